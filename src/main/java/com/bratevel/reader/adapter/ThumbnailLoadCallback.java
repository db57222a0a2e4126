/*
 * Puts a loaded thumbnail into the ListView ImageView tagged with its URL; if no visible row has
 * that tag, the bitmap is dropped.
 */
package com.bratevel.reader.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bratevel.reader.imagecache.BitmapCallback;

final class ThumbnailLoadCallback implements BitmapCallback {
	final ThumbnailListAdapter adapter;
	
	ThumbnailLoadCallback(ThumbnailListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView targetView = (ImageView) this.adapter.listView
				.findViewWithTag(url);
		if (targetView != null) {
			targetView.setImageBitmap(bitmap);
		}
	}
}
