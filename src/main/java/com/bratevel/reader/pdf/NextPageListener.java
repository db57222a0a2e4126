/*
 * When the forward slide on PageFlipLayout's hideView ends, advances the layout's shared
 * pageIndex, shows the placeholder in showView, has the activity render that page and hides
 * hideView.
 */
package com.bratevel.reader.pdf;

import android.view.View;
import android.view.animation.Animation;

final class NextPageListener implements Animation.AnimationListener {
	
	final PageFlipLayout flipLayout;
	
	NextPageListener(PageFlipLayout flipLayout) {
		this.flipLayout = flipLayout;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {

		flipLayout.pageIndex += 1;
		
		// 先显示占位图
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
