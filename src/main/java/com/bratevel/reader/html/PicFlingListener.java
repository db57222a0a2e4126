/*
 * Turns a fast fling into a gallery step: above 500 px/s moves back one image, below -500 forward
 * one, clamped to the list's ends. Slower flings get the default handling.
 */
package com.bratevel.reader.html;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PicFlingListener extends GestureDetector.SimpleOnGestureListener {
	final FindPicActivity activity;

	PicFlingListener(FindPicActivity activity) {
		this.activity = activity;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		boolean result = true;
		if(vx > 500) {
			activity.currentIndex = Math.max(activity.currentIndex - 1, 0);
			activity.gallery.setSelection(activity.currentIndex);
		} else if(vx < -500) {
			activity.currentIndex = Math.min(activity.currentIndex + 1, activity.imageList.size() - 1);
			activity.gallery.setSelection(activity.currentIndex);
		} else {
			result = super.onFling(e1, e2, vx, vy);
		}
		return result;
	}
}
