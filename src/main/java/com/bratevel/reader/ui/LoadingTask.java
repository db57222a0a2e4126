/*
 * Runnable that, when run, asks its MainActivity to show the loading indicator with the stored
 * text.
 */
package com.bratevel.reader.ui;

final class LoadingTask implements Runnable {
	final MainActivity activity;
	private final String text;

	LoadingTask(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		this.activity.showLoading(this.text);
	}
}
