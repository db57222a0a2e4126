/*
 * An Android Handler that carries a load result back to the thread that created it, then passes it
 * with the stored URL to the callback.
 */
package com.bratevel.reader.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class CacheHandler extends Handler {
	private final BitmapCallback callback;
	private final String url;

	final BitmapCache cache;

	CacheHandler(final BitmapCache bitmapCache, final BitmapCallback callback,
			final String url) {
		super();
		cache = bitmapCache;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(final Message msg) {
		callback.onBitmapLoaded(((Bitmap) msg.obj), url);
	}

}
