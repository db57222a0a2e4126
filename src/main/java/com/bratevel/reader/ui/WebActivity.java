/*
 * Shows a web page in a WebView, with the logged-in user's parameters appended to its address, and
 * can open login and register popups over the page. The address comes from the "url" intent extra,
 * and without one the activity closes immediately. PageWebViewClient and ProgressWebChromeClient
 * handle page and progress events. Back presses step through the page history first.
 */
package com.bratevel.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.DialogUtils;
import com.bratevel.reader.util.UserPrefs;
import com.bratevel.reader.view.LoginView;
import com.bratevel.reader.view.RegisterView;

public class WebActivity extends Activity {
	WebView webView;
	ProgressBar progressBar;
	PopupWindow loginPopup;
	PopupWindow registerPopup;
	private LoginView loginView;
	private RegisterView registerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		if ((url == null) || ("".equals(url))) {

			// Returning before setContentView leaves webView unset, so none of the setup below
			// runs.
			finish();
			return;
		}

		setContentView(2130903116);

		UserPrefs.getUserInfo(this);

		this.progressBar = ((ProgressBar) findViewById(R.id.web_progress));
		this.webView = ((WebView) findViewById(R.id.webView));

		// With nobody logged in, the address is loaded unchanged.
		this.webView.loadUrl(url + buildQueryString());

		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		// While this setting is on, images are not fetched from the network.
		this.webView.getSettings().setBlockNetworkImage(true);
		this.webView.setWebViewClient(new PageWebViewClient(this));
		this.webView.setWebChromeClient(new ProgressWebChromeClient(this));
	}

	// Appends the logged-in user's parameters; empty when nobody is logged in
	final String buildQueryString() {
		// For example, user id "42" and version 3 give "?user_id=42&udid=…&version=3&hashcode=…",
		// with the device id and token filled in. Values are inserted exactly as returned.
		String userId = UserPrefs.getUserId(this);
		if (userId == null) {
			return "";
		}
		String udid = AppPaths.getDeviceId2(this);
		int version = AppPaths.getVersionCode(this);
		String devicetoken = AppPaths.getDeviceToken(this);
		return "?user_id=" + userId + "&udid=" + udid + "&version=" + version
				+ "&hashcode=" + devicetoken;
	}

	public final void showRegister() {
		if (this.registerView == null) {
			this.registerView = new RegisterView(this);
			this.registerView.setListener(new WebRegisterCallback(this));
			this.registerPopup = DialogUtils
					.createPopupWindow(this.registerView);
		}
		if (!this.registerPopup.isShowing()) {
			// The popup is placed at the top-left of the WebView's window rather than dropped
			// below an anchor, and showLogin does the same.
			this.registerPopup.showAtLocation(this.webView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * camefrom is captured only when the login view is first built. Later calls reuse that
	 * listener and ignore the new value.
	 */
	public final void showLogin(String camefrom) {
		if (this.loginView == null) {
			this.loginView = new LoginView(this);
			this.loginView.setListener(new WebLoginCallback(this, camefrom));
			this.loginPopup = DialogUtils.createPopupWindow(this.loginView);
		}
		if (!this.loginPopup.isShowing()) {
			this.loginPopup.showAtLocation(this.webView, Gravity.NO_GRAVITY, 0, 0);
			this.loginView.focusAccount();
		}
	}

	public final void showToast(String text) {
		Toast toast = Toast
				.makeText(this, "        " + text + "        ", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first. Only when there is no earlier page does it reach the
		// default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
