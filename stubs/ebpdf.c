/* Stand-in for the native library "ebpdf": empty, so that System.loadLibrary("ebpdf") passes. The renderer is com.android.pdf.AndroidPDFInter in stubs/. */
