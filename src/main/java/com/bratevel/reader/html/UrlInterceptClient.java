/*
 * WebViewClient that turns three marker URLs into WebContentListener calls: load more comments, a
 * commenter name, or send a comment. It consumes those URLs even when no listener is set; other
 * URLs get the default handling.
 */
package com.bratevel.reader.html;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

public final class UrlInterceptClient extends WebViewClient {
	final SelectableWebView view;

	public UrlInterceptClient(SelectableWebView view) {
		this.view = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView wView, String url) {
		if (url.contains("http://www.loadmorecomment.example")) {
			if (null != view.webListener) {
				view.webListener.onLoadMoreComments(view.pageId);
			}
		} else if (url.contains("http://www.commentname.example/?name=")) {
			// The text after ?name= is URL-decoded before it is passed on, so a%20b gives "a b".
			int p = url.indexOf("?name=");
			url = url.substring(p + 6);
			if (null != view.webListener) {
				view.webListener.onNameClick(URLDecoder.decode(url));
			}
		} else if (url.contains("http://www.sendcomment.example/")) {
			if (null != view.webListener) {
				view.webListener.onSendComment();
			}
		} else {
			return super.shouldOverrideUrlLoading(wView, url);
		}
		return true;
	}
}
