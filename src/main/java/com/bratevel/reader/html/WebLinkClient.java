/*
 * Every link the page opens is loaded into the activity's webView, and default handling is
 * suppressed.
 */
package com.bratevel.reader.html;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebLinkClient extends WebViewClient {
	final CopyExtraActivity activity;

	WebLinkClient(CopyExtraActivity activity) {
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		activity.webView.loadUrl(url);
		return true;
	}
}
