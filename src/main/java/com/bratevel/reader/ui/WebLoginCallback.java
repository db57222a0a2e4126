/*
 * Login listener for WebActivity: on success it shows a toast, closes the login popup if it is
 * showing and reloads the stored URL; a register request opens the register screen.
 */
package com.bratevel.reader.ui;

import android.net.Uri;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.view.LoginStatusListener;

/** 登录回调 */
final class WebLoginCallback implements LoginStatusListener {
	final WebActivity activity;
	private final String url;
	WebLoginCallback( WebActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onLoginSuccess() {
		activity.showToast("登录成功");
		if (activity.loginPopup != null && activity.loginPopup.isShowing()) {
			activity.loginPopup.dismiss();
		}
		// The activity's query string is appended only when the URL's host matches the login
		// server's host; URLs on other hosts load unchanged.
		activity.webView.loadUrl(new StringBuilder(String.valueOf(url)).append(Uri.parse(ApiClient.loginUrl).getHost().equals(Uri.parse(url).getHost()) ? activity.buildQueryString() : "").toString());
	}

	@Override
	public final void onRegisterRequested() {
		activity.showRegister();
	}
}
