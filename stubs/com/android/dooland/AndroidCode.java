/*
 * Stand-in for com.android.dooland.AndroidCode, the app's native "decode" library.
 * Its URL getters point at the stand-in bookstore server (stubserver.BookstoreServer); the
 * base comes from the system property "bookstore.url" (default http://127.0.0.1:8765/).
 * Its keys and file transform are the stand-in's own: a symmetric XOR, so op() twice restores
 * a file and optp() re-keys it. The stand-in server encodes what it serves with gs().
 */
package com.android.dooland;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class AndroidCode {
	private static final AndroidCode INSTANCE = new AndroidCode();

	public static AndroidCode getInstance() {
		return INSTANCE;
	}

	public static AndroidCode a() {
		return INSTANCE;
	}

	/** The server's base address, always ending in "/". */
	public static String base() {
		String url = System.getProperty("bookstore.url", "http://127.0.0.1:8765/");
		return url.endsWith("/") ? url : url + "/";
	}

	private static String url(String path) {
		return base() + path + "?";
	}

	public String cl() { return url("version"); }
	public String il() { return url("shelf"); }
	public String gl() { return url("read"); }
	public String pl() { return url("search"); }
	public String sl() { return url("login"); }
	public String bl() { return url("feedback"); }
	public String ll() { return url("notice"); }
	public String rl() { return url("detail"); }
	public String dl() { return url("list"); }
	public String fl() { return url("cover"); }
	public String ul() { return url("rank"); }
	public String bsl() { return url("booksearch"); }
	public String ql() { return url("userinfo"); }
	public String ap() { return url("appinfo"); }
	public String gg() { return url("catalog"); }
	public String fb() { return url("payment"); }
	public String cmgl() { return url("comments"); }
	public String wblg() { return url("weibo/login"); }
	public String wbsb() { return url("weibo/submit"); }
	public String cmsb() { return url("comment/submit"); }

	/** The key that served content is encoded with. */
	public String gs() {
		return "stand-in-stock-key";
	}

	/** A key bound to the device. */
	public String os(String deviceId) {
		return deviceId == null ? null : "device-" + deviceId;
	}

	/** Toggles the file's encoding with the key, in place. */
	public boolean op(String path, String key) {
		return optp(path, key, null);
	}

	/** Re-keys the file in place from oldKey to newKey. */
	public boolean optp(String path, String oldKey, String newKey) {
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			xor(data, 0, oldKey);
			xor(data, 0, newKey);
			file.seek(0);
			file.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** XORs data with the key, as if data began at offset of the whole file. */
	public static void xor(byte[] data, long offset, String key) {
		if (key == null || key.isEmpty()) {
			return;
		}
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= k[(int) ((offset + i) % k.length)];
		}
	}
}
