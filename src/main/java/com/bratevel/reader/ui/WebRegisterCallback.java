/*
 * Register listener for WebActivity that, on completion, shows a toast and dismisses the register
 * popup and, if it is showing, the login popup too.
 */
package com.bratevel.reader.ui;

import com.bratevel.reader.view.RegisterListener;

/** 注册回调 */
final class WebRegisterCallback implements RegisterListener {
	final WebActivity activity;
	WebRegisterCallback( WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		activity.showToast("注册成功");
		if (activity.registerPopup != null) {
			activity.registerPopup.dismiss();
		}
		if (activity.loginPopup != null && activity.loginPopup.isShowing()) {
			activity.loginPopup.dismiss();
		}
	}

}
