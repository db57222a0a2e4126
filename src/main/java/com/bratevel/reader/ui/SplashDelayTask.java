/*
 * Runnable that, when run, hands its SplashActivity to SplashActivity.openMainActivity.
 */
package com.bratevel.reader.ui;

final class SplashDelayTask implements Runnable {
	final SplashActivity activity;
	SplashDelayTask(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		SplashActivity.openMainActivity(activity);
	}
}
