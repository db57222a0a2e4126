/*
 * Confirm action for SelectableWebView's offline dialog; it opens the system wireless settings
 * screen through the view's context.
 */
package com.bratevel.reader.html;

import android.content.Intent;

import com.bratevel.reader.view.DialogAction;

final class WirelessSettingsListener implements DialogAction {

	final SelectableWebView webView;

	WirelessSettingsListener(SelectableWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onConfirm() {
		webView.getContext().startActivity(
				new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));

	}

}
