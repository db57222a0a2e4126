/*
 * Downloads one bitmap on its own thread, caches a soft reference to it, saves a PNG copy to path
 * and posts the result.
 */
package com.bratevel.reader.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.bratevel.reader.util.AppPaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

final class CacheLoadThread extends Thread {
	private final String url;
	private final String path;
	private final Handler handler;

	final BitmapCache cache;

	CacheLoadThread(final BitmapCache bitmapCache, final String url,
			final String path, final Handler handler) {
		super();
		cache = bitmapCache;
		this.url = url;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bitmap = null;
		try {
			bitmap = AppPaths.downloadBitmap(url);
			// Stored even when the download returned null, so load later finds a null referent and
			// starts another download.
			cache.cache.put(url, new SoftReference<Object>(bitmap));
			File file = new File(path);
			if (bitmap != null) {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					// PNG is lossless, so the quality value 80 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached after an IOException, so the callback still runs: the bitmap is null if the
		// download failed, and non-null if only the file write failed.
		Message message = handler.obtainMessage(0, bitmap);
		handler.sendMessage(message);
	}
}
