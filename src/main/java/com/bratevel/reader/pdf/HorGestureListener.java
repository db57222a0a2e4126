/*
 * Turns gestures on a HorShowView into reader actions: a double tap toggles zoom, a confirmed
 * single tap toggles the toolbar, and a long enough horizontal fling turns the page through the
 * view's pageListener unless the view is zoomed.
 */
package com.bratevel.reader.pdf;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorShowView view;

	HorGestureListener(HorShowView view) {
		this.view = view;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		HorShowView.toggleZoom(this.view);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean response = true;

		// While zoomed, no page turn happens and returning false reports the fling as unhandled.
		if (view.zoomed)
			response = false;
		else if ((e1.getX() - e2.getX()) > 150
				&& Math.abs(velocityX) > 150)
			view.pageListener.previousPage();
		else if ((e2.getX() - e1.getX()) > 150
				&& Math.abs(velocityX) > 150) 
			view.pageListener.nextPage();
		else
			response = super.onFling(e1, e2, velocityX, velocityY);
		return response;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		view.pageListener.toggleToolbar();
		return true;
	}
}
