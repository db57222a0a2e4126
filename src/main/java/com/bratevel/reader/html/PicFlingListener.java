package com.bratevel.reader.html;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PicFlingListener extends GestureDetector.SimpleOnGestureListener {
	final FindPicActivity activity;

	private PicFlingListener(FindPicActivity activity) {
		this.activity = activity;
	}

	PicFlingListener(FindPicActivity activity, byte b) {
		this(activity);
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		boolean result = true;
		if(vx > 500) {
			activity.selectedIndex = Math.max(activity.selectedIndex - 1, 0);
			activity.gallery.setSelection(activity.selectedIndex);
		} else if(vx < -500) {
			activity.selectedIndex = Math.min(activity.selectedIndex + 1, activity.picPaths.size() - 1);
			activity.gallery.setSelection(activity.selectedIndex);
		} else {
			result = super.onFling(e1, e2, vx, vy);
		}
		return result;
	}
}
