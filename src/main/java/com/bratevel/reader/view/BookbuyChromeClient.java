/*
 * Mirrors a WebView's page-load progress onto the BookbuyView's progress bar, making the bar
 * visible while loading and hiding it near completion.
 */
package com.bratevel.reader.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BookbuyChromeClient extends WebChromeClient {
	
	@Override
	public final void onProgressChanged(WebView webview, int newProgress) {
		try {
			if (owner.progressBar.getVisibility() != View.VISIBLE) {
				owner.progressBar.setVisibility(View.VISIBLE);
			}
			owner.progressBar.setProgress(newProgress);
			// The bar is hidden once progress exceeds 95, so 96 already hides it; any later lower
			// value makes it visible again.
			if (newProgress > 95) {
				owner.progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onProgressChanged(webview, newProgress);
	}
	
	final BookbuyView owner;
	
	BookbuyChromeClient(BookbuyView bookbuyView) {
		this.owner = bookbuyView;
	}
}
