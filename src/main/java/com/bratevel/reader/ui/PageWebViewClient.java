/*
 * Customises page handling for WebActivity's WebView: it turns network images back on when a page
 * finishes, swaps a failed load for a small local page that links back to the failing URL, and
 * routes doolandlogin: links to the login screen.
 */
package com.bratevel.reader.ui;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageWebViewClient extends WebViewClient {
	final WebActivity activity;
	public PageWebViewClient( WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.webView.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}

	/** 超时或断开连接 */
	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		// The URL is HTML-escaped before it goes into the href; a null URL ends up as the text
		// null in the link.
		String safeUrl = failingUrl == null ? null : TextUtils.htmlEncode(failingUrl);
		String html = "<html><head><meta content='text/html; charset=utf-8' http-equiv='Content-Type' /></head><body><center>加载内容失败，请点击<a href='"
				+ safeUrl + "'>刷新</a></center></body></html>";
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/** 拦截"登录" */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("doolandlogin:")) {
			String rUrl = url.replace("doolandlogin:", "");
			activity.showLogin(rUrl);
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
