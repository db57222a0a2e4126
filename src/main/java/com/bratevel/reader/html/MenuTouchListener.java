/*
 * Closes the toolbar's favorites popup on a downward swipe that starts while the list shows its
 * first item, using the toolbar's touchY and atTop fields as shared state.
 */
package com.bratevel.reader.html;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {
	final ArticleToolbar menu;

	MenuTouchListener(ArticleToolbar toolbar) {
		this.menu = toolbar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent evt) {

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			menu.touchY = evt.getY();
			if (menu.favoriteList.getFirstVisiblePosition() == 0) {
				menu.atTop = true;
			} else {
				menu.atTop = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Needs more than 10 pixels of downward travel with the list still at its top;
			// returning false keeps normal list scrolling.
			if (menu.atTop && evt.getY() - menu.touchY > 10) {
				if (menu.favoriteList.getFirstVisiblePosition() == 0) {
					menu.favoritePopup.dismiss();
				}
			}
			break;
		}
		return false;
	}
}
