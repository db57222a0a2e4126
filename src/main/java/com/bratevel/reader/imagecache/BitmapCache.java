/*
 * Returns a bitmap cached for the URL, or returns null and starts a CacheLoadThread that downloads
 * it and delivers it to the callback through a CacheHandler.
 */
package com.bratevel.reader.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {
	/**
	 * Synchronized because load threads write into it concurrently with callers of load.
	 */
	Map cache = Collections.synchronizedMap(new HashMap());

	public final Bitmap load(final String url, final String path,
			final BitmapCallback callback) {
		if (cache.containsKey(url)) {
			// 从缓存中获取
			SoftReference softReference = (SoftReference) cache.get(url);
			Bitmap bmp = (Bitmap) softReference.get();
			if (null != bmp) {
				return bmp;
			}
		}
		CacheHandler handler = new CacheHandler(this, callback, url);
		CacheLoadThread cacheLoadThread = new CacheLoadThread(this, url, path, handler);
		cacheLoadThread.start();
		return null;
	}

}
