/*
 * Dialog click listener that closes the held SplashActivity whichever button is pressed; the
 * dialog argument is not used.
 */
package com.bratevel.reader.ui;

import android.content.DialogInterface;

final class SplashFinishClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	SplashFinishClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();	// 自身关闭
	}
}
