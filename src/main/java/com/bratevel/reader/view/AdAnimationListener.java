/*
 * Dismisses the owning AdView's popup window when a hide animation ends, so the popup closes only
 * after the animation has played; start and repeat events do nothing.
 */
package com.bratevel.reader.view;

import android.view.animation.Animation;

final class AdAnimationListener implements Animation.AnimationListener {
	
	@Override
	public final void onAnimationEnd(Animation ainmation) {
		// The checks skip the dismiss when no popup exists or it is no longer showing.
		if (owner.popupWindow != null && owner.popupWindow.isShowing())
			owner.popupWindow.dismiss();
	}
	
	@Override
	public final void onAnimationRepeat(Animation ainmation) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation ainmation) {
		
	}
	
	final AdView owner;
	
	AdAnimationListener(AdView adView) {
		this.owner = adView;
	}

}
