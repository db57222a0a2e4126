/*
 * Puts a loaded bitmap into the image view in the settings list whose tag equals the image URL; if
 * no view carries that tag the bitmap is dropped.
 */
package com.bratevel.reader.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bratevel.reader.imagecache.BitmapCallback;

final class TagImageCallback implements BitmapCallback {
	final SettingAdapter owner;
	
	TagImageCallback(SettingAdapter settingAdapter) {
		this.owner = settingAdapter;
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String urlStr) {
		ImageView imageView = (ImageView) this.owner.settingView.listView.findViewWithTag(urlStr);
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
	}
}
