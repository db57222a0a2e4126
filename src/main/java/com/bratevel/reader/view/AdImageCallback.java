/*
 * Delivers an asynchronously loaded bitmap to the ad image whose tag equals the image URL,
 * searched inside the AdView's adScroller.
 */
package com.bratevel.reader.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bratevel.reader.imagecache.BitmapCallback;

final class AdImageCallback implements BitmapCallback {
	
	AdImageCallback(AdView adView) {
		this.owner = adView;
	}
	
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView imageView = (ImageView) owner.adScroller.findViewWithTag(url);
        // A null lookup means no view in the scroller carries that URL tag, so the bitmap is
        // dropped.
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
	}
	
	final AdView owner;

}
