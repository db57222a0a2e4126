/*
 * Puts a loaded thumbnail into the gallery ImageView whose tag equals the URL; if no view carries
 * that tag, the bitmap is dropped.
 */
package com.bratevel.reader.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bratevel.reader.imagecache.BitmapCallback;

final class GalleryLoadCallback implements BitmapCallback {
	final GalleryAdapter adapter;
	
	GalleryLoadCallback(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView targetView = (ImageView) this.adapter.gallery
				.findViewWithTag(url);
		if (targetView != null) {
			targetView.setImageBitmap(bitmap);
		}
	}
}
