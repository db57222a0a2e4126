/*
 * Intercepts touches on the chapter popup, recording on the toolbar whether a touch began with the
 * list at its top and closing the popup on a qualifying release.
 */
package com.bratevel.reader.html;

import android.view.MotionEvent;
import android.view.View;

/**
 * 针对于阅读器中章节列表的监听
 * 
 */
final class DismissTouchListener implements View.OnTouchListener {
	final ArticleToolbar toolbar;

	DismissTouchListener(ArticleToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.toolbar.touchY = event.getY();
			if (this.toolbar.chapterList.getFirstVisiblePosition() == 0)
				this.toolbar.atTop = true;
			else
				this.toolbar.atTop = false;
			break;
		// The release must be more than 10 pixels lower than the press, e.g. down at y=100 and up
		// at y=115, with the list still at its top.
		case MotionEvent.ACTION_UP:
			// a downward swipe starting at the top of the list closes the popup
			if ((this.toolbar.atTop)
					&& (event.getY() - this.toolbar.touchY > 10.0F)
					&& (this.toolbar.chapterList.getFirstVisiblePosition() == 0)) {
				this.toolbar.chapterPopup.dismiss();
			}
			break;
		default:
			break;
		}
		// Returning false lets the list still receive every touch, so scrolling and item taps work
		// as usual.
		return false;
	}
}
