/*
 * Finishes a backward flip in VerticalPageLayout when the incoming view's animation ends: it moves
 * the layout's page back by one, shows the placeholder at page size in showView, asks the activity
 * to render that page, then hides hideView.
 */
package com.bratevel.reader.pdf;

import android.view.View;
import android.view.animation.Animation;

final class PrevPageAnimListener implements Animation.AnimationListener{
	final VerticalPageLayout layout;
	
	PrevPageAnimListener(final VerticalPageLayout layout){
		this.layout = layout;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layout.currentPage -= 1;
		layout.showView.loadBitmap(layout.activity.getPlaceholder(),
				layout.activity.getPageWidth(), layout.activity.getPageHeight());
		layout.activity.renderPage(layout.currentPage);
		layout.hideView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
}
