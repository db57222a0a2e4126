/*
 * Hides the owning AdView with its animation whenever the attached view is clicked.
 */
package com.bratevel.reader.view;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(View view) {
		this.owner.hideWithAnimation();
	}
	
	final AdView owner;
	
	AdClickListener(AdView adView) {
		this.owner = adView;
	}

}
