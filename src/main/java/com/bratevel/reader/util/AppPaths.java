/*
 * Builds on-disk locations for the reader from one base under the external storage root. It also
 * gathers app-wide helpers: version lookup, an MD5 hex digest, a per-device token, bitmap loading
 * from disk or over HTTP, and launching the PDF or HTML reader. Per-magazine paths follow
 * base/<magId>/html, /pdf or /picture, so the reader activities, the plist helpers and directory
 * creation agree on the layout as long as they go through these getters. The public static lists
 * and map are shared mutable state with no locking, open to any caller.
 */
package com.bratevel.reader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.bratevel.reader.html.ReadHtmlActivity;
import com.bratevel.reader.pdf.PdfReaderActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 路径配置，程序初始化
 * 
 * 
 */
public final class AppPaths {

	/**
	 * Global switches that default to on; any code can change them because they are public and
	 * non-final.
	 */
	public static boolean enabled = true;
	public static boolean autoUpdate = true;
	
	/**
	 * Raw-typed shared collections; no element type is fixed here, so code that reads from them
	 * must cast what it takes out.
	 */
	public static ArrayList magazines = new ArrayList();

	public static ArrayList readHistory = new ArrayList();

	public static ArrayList favorites = new ArrayList();

	public static ArrayList pendingTasks = new ArrayList();

	public static Map objectCache = new HashMap();
	
	public static ArrayList sharedItems = new ArrayList();
	
	/**
	 * Same root as getBaseDir without the trailing /mag segment; the literal 6773 also appears in
	 * the device token.
	 */
	public static String getAppDataDir(){
		return getExternalRoot() + "/bratevel_mobile_single/6773";
	}
	
	public static String getBaseDir() {
		return getExternalRoot() + "/bratevel_mobile_single/6773/mag";
	}

	/**
	 * Returns null when external storage is not mounted, and the getters concatenate the result
	 * without a check, so their paths then begin with the text "null".
	 */
	private static String getExternalRoot() {
		String root = null;
		String sdState = android.os.Environment.getExternalStorageState();
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File sdDir = android.os.Environment.getExternalStorageDirectory();
			root = sdDir.toString();
		}
		return root;
	}

	/**
	 * 取得设备令牌
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDeviceToken(Context ctx) {
		// Null unless a user id is saved and it is not the literal string "null". Otherwise the
		// token is the MD5 hex of the user id, the device id and "6773" joined in that order, so
		// changing the order or the suffix changes every token.
		String token = null;
		String appId = UserPrefs.getUserId(ctx);
		
		if (appId != null && !"null".equals(appId)) {
			StringBuffer sb = new StringBuffer();
			sb.append(appId);
			sb.append(getDeviceId2(ctx));
			sb.append("6773");
			token = md5(sb.toString());
		}
		return token;
	}

	public static String getDeviceId2(Context ctx) {
		// The value comes from TelephonyManager.getDeviceId, which needs the phone-state
		// permission.
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();

	}

	/**
	 * 版本号
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getVersionCode(Context ctx) {
		// -1 is returned when the package lookup throws, so callers can tell a failed lookup from
		// a real version code.
		int versionCode = -1;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 版本名称
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersionName(Context ctx) {
		// Returns an empty string, not null, when the lookup fails.
		String versionName = "";
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** 创建目录 **/
	public static boolean createDir(String dir) {
		// The path is relative to the mag base. Returns true when the directory already exists,
		// otherwise the result of mkdirs, which also creates missing parents.
		String path = getBaseDir() + "/" + dir;
		File file = new File(path);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	public static boolean createSubDir(String dir, String subdir) {
		String path = getBaseDir() + "/" + dir + "/" + subdir;
		File file = new File(path);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	public static String getFreeDir() {
		return getBaseDir() + "/cfree";
	}
	public static String getWeiboDir(){
		return getBaseDir() + "/weibo";
	}
	/** record.plist **/
	public static String getRecordFile(String magId) {
		return getBaseDir() + "/" + magId + "/html/record.plist";
	}

	/** data.plist **/
	public static String getDataFile(String magId) {
		return getBaseDir() + "/" + magId + "/html/data.plist";
	}

	/** tempdata.plist **/
	public static String getTempDataFile(String magId) {
		return getBaseDir() + "/" + magId + "/html/tempdata.plist";
	}

	/** fullDatas.plist **/
	public static String getFullDataFile(String magId) {
		return getBaseDir() + "/" + magId + "/html//fullDatas.plist";
	}

	/** tempfullDatas.plist **/
	public static String getTempFullDataFile(String magId) {
		return getBaseDir() + "/" + magId + "/html//tempfullDatas.plist";
	}

	/** get a temp images dir **/
	public static String getTempImagesDir(String magId) {
		// Unlike the other getters this path ends with a slash, so callers append a file name
		// directly.
		return getBaseDir() + "/" + magId + "/html/tempImages/";
	}
	public static String getImagesDir(String magId) {
		return getBaseDir() + "/" + magId + "/html/images";
	}

	/** get temp full datas dir **/
	public static String getTempFullDatasDir(String magId) {
		return getBaseDir() + "/" + magId + "/html/tempFullDatas";
	}

	public static String getInfoFile(String filename) {
		// Ensures base/info exists before returning a path inside it, so callers can write the
		// file at once.
		AppPaths.createDir("/info");
		String path = getBaseDir() + "/info/" + filename;
		return path;
	}

	public static Bitmap loadPicture(String id) {
		Bitmap bitmap = null;
		try {
			// decodeFile yields null when the file is missing or cannot be decoded; catching Error
			// also turns an OutOfMemoryError during decoding into a null return.
			bitmap = BitmapFactory.decodeFile(getPictureDir(id));

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getPictureDir(String magId) {
		// Side effect: creates base/<magId>, not the picture path itself.
		AppPaths.createDir(magId);
		return getBaseDir() + "/" + magId + "/picture";
	}

	public static String getHtmlDir(String magId) {
		return getBaseDir() + "/" + magId + "/html";
	}

	/** get pdf dir by mag id **/
	public static String getPdfDir(String magId) {
		return getBaseDir() + "/" + magId + "/pdf";
	}

	/** get pdf magazine dir by mag id **/
	public static String getPdfMagazineFile(String magId) {
		return getBaseDir() + "/" + magId + "/pdf/magazine";
	}

	/** 广告列表图标保存目录 **/
	public static String getAdListDir() {
		return getBaseDir() + "/ad_list";
	}

	/** 广告展示图标保存目录 **/
	public static String getAdIconDir() {
		return getBaseDir() + "/ad_icon";
	}
	
	public static String getAppPushDir(){
		return getBaseDir()+"/app_push";
	}

	/**
	 * 打开阅读杂志
	 * 
	 * @param act
	 * @param id
	 */
	public static void openPdfReader(Context act, String id, String sortName) {
		// The PDF reader receives id, sort_name and the magazine file path. The HTML reader below
		// uses the keys magId and magTitle instead, so each receiving activity must read its own
		// key names.
		Intent in = new Intent(act, PdfReaderActivity.class);
		in.putExtra("id", id);
		in.putExtra("sort_name", sortName);
		in.putExtra("filename", AppPaths.getPdfMagazineFile(id));
		act.startActivity(in);
	}

	public static void openHtmlReader(Context act, String id, String sortName) {
		Intent in = new Intent(act, ReadHtmlActivity.class);
		in.putExtra("magId", id);
		in.putExtra("magTitle", sortName);
		act.startActivity(in);

	}

	public static String md5(String s) {
		String hash = "";
		try {
			// Each char is cast to one byte, which keeps only its low 8 bits, before hashing.
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			char[] cc = s.toCharArray();
			byte[] md5byte = new byte[cc.length];
			for (int i = 0; i < cc.length; i++) {
				md5byte[i] = (byte) cc[i];
			}
			byte[] result = messageDigest.digest(md5byte);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				// Masking turns the signed byte into 0..255, and values under 16 get a leading
				// zero: 0x0a becomes "0a", not "a". Each of the 16 digest bytes therefore gives
				// exactly two characters, 32 in all; on an exception the result is "".
				int val = result[i] & 0xff;
				if (val < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(val));
			}
			hash = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hash;
	}

	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			// Only the connect timeout is set, to 6 seconds, so reads can still block. Any
			// failure, including a malformed URL, yields null.
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
