/*
 * When the backward slide on PageFlipLayout's hideView ends, moves the shared pageIndex back by
 * one, shows the placeholder in showView, has the activity render that page and hides hideView.
 */
package com.bratevel.reader.pdf;

import android.view.View;
import android.view.animation.Animation;

final class PrevPageListener implements Animation.AnimationListener {
	
	final PageFlipLayout flipLayout;
	
	PrevPageListener(PageFlipLayout flipLayout) {
		this.flipLayout = flipLayout;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {

		flipLayout.pageIndex -= 1;
		
		// 加载上一页
		flipLayout.showView.loadBitmap(flipLayout.activity.getPlaceholder(),
				flipLayout.activity.getPageWidth(), flipLayout.activity.getPageHeight());
		flipLayout.activity.renderPage(flipLayout.pageIndex);
		flipLayout.hideView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
