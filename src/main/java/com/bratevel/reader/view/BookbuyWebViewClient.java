/*
 * Drives the in-app payment WebView: failed loads are replaced by a page with a retry link, and
 * the URLs that end a payment are intercepted. A URL containing the view's backUrl closes the
 * payment page; the order-return URL is parsed for its status, sent to the handler as 1 or 0, and
 * the page is closed.
 */
package com.bratevel.reader.view;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BookbuyWebViewClient extends WebViewClient {
	
	@Override
	public final void onReceivedError(WebView webView, int i, String s, String url) {
		super.onReceivedError(webView, i, s, url);
		// The failing URL is HTML-escaped so it can sit inside the href attribute; tapping the
		// link requests it again.
		String content = "<html><head><meta content='text/html; charset=utf-8' http-equiv='Content-Type' /></head><body><center>加载内容失败，请点击<a href='" + TextUtils.htmlEncode(String.valueOf(url)) + "'>刷新</a></center></body></html>";
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean result;
		if (url.contains(owner.backUrl)) {
			owner.dismissPayPage();
			return true;
		} else if (url.contains("http://iphone.reader.example/androidmobile/mobile_order_return.php?status")) {
			// the payment page returns the result as the value after "status="
			String statuString = url.substring(url.indexOf("status") + 7);
			if (statuString.equals("1")) {
				owner.handler.sendEmptyMessage(1);;
			} else {
				owner.handler.sendEmptyMessage(0);
			}
			result = true;
			owner.dismissPayPage();
		} else {
			result = super.shouldOverrideUrlLoading(webView, url);
		}
		return result;
	}
	
	final BookbuyView owner;
	
	BookbuyWebViewClient(BookbuyView bookbuyView) {
		this.owner = bookbuyView;
	}

}
