/*
 * Receives a loaded bitmap, or null when loading failed, together with its URL.
 */
package com.bratevel.reader.imagecache;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap, String url);
}
