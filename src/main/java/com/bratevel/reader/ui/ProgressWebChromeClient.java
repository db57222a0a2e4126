/*
 * Shows page load progress on WebActivity's progress bar, making the bar visible on each update
 * and hiding it once progress passes 95.
 */
package com.bratevel.reader.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressWebChromeClient extends WebChromeClient {
	final WebActivity activity;
	public ProgressWebChromeClient( WebActivity activity) {
		this.activity = activity;
	}

	/** 自定义加载框 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		try {
			if (activity.progressBar.getVisibility() != View.VISIBLE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.progressBar.setProgress(newProgress);
			// So values 96 to 100 hide the bar, and any later update at or below 95 shows it
			// again.
			if (newProgress > 95) {
				activity.progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onProgressChanged(view, newProgress);
	}
}
