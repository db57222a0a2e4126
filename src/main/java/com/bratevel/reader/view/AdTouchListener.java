/*
 * Hides the owning AdView on the first touch-down and consumes every touch event.
 */
package com.bratevel.reader.view;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener {
		
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			this.owner.hideWithAnimation();
		// Returning true for all actions keeps the following move and up events from reaching
		// other handlers.
		return true;
	}
	
	final AdView owner;
	
	AdTouchListener(AdView adView) {
		this.owner = adView;
	}

}
