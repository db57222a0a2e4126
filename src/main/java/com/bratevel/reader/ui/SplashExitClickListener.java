/*
 * Dialog click listener that finishes the held SplashActivity for any button, ignoring both the
 * dialog and which button was pressed.
 */
package com.bratevel.reader.ui;

import android.content.DialogInterface;

final class SplashExitClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	SplashExitClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
