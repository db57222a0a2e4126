/* Stand-in for the native library "decode": empty, so that System.loadLibrary("decode") passes. Its work is com.android.dooland.AndroidCode in stubs/. */
