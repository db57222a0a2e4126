/*
 * A Handler holding a reference to an AdView; it adds no message handling of its own.
 */
package com.bratevel.reader.view;

import android.os.Handler;

final class AdHandler extends Handler {
	final AdView owner;
	
	AdHandler(AdView adView) {
		this.owner = adView;
	}
}
