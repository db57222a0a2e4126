/*
 * Flips the attachedView of a MyImageView between VISIBLE and INVISIBLE on each confirmed single
 * tap, and reports the tap as handled only when a view is attached.
 */
package com.bratevel.reader.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final MyImageView imageView;
	
	GestureListener(MyImageView myimageview) {
		super();
		imageView = myimageview;
	}
	

	/**
	 * GestureDetector calls this only after the double-tap timeout passes, so a double tap does
	 * not toggle the view.
	 */
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		boolean handled = false;
		if (imageView.attachedView != null) {
			// Any state other than VISIBLE, including GONE, becomes VISIBLE.
			if (imageView.attachedView.getVisibility() == View.VISIBLE) {
				imageView.attachedView.setVisibility(View.INVISIBLE);
			} else {
				imageView.attachedView.setVisibility(View.VISIBLE);
			}
			handled = true;
		} 
		return handled;
	}
}
