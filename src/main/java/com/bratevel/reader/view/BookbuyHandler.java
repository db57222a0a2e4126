/*
 * Turns result codes from the purchase threads and the payment web page into UI feedback on the
 * BookbuyView: toasts for network errors, failure, success and an existing subscription; for code
 * 2 it shows the web container and loads returnUrl, and for code 3 it shows the chapter in obj.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratevel.reader.model.ChapterInfo;

final class BookbuyHandler extends Handler {
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case -3:
			owner.loadingDialog.showToast("当前网络不给力，请稍候再试");
			break;
		case -2:
			owner.loadingDialog.showToast("当前网络不给力，请稍候再试");
			break;
		case -1:
			// Both -1 (already subscribed) and 1 (bought) notify the listener, so it fires
			// whenever the user ends up owning the magazine.
			if (owner.onActionListener != null)
				owner.onActionListener.onAction();
			owner.loadingDialog.showToast("你已订阅本杂志，请到订阅列表下载");
			break;
		case 0:
			owner.loadingDialog.showToast("购买失败");
			break;
		case 1:
			if (owner.onActionListener != null)
				owner.onActionListener.onAction();
			owner.loadingDialog.showToast("购买成功");
			break;
		case 2:
			owner.loadingDialog.showToast("登录网上支付");
			owner.webContainer.setVisibility(View.VISIBLE);
			owner.webView.loadUrl(owner.returnUrl);
			break;
		case 3:
			owner.showChapter((ChapterInfo) message.obj);
			break;
		}
		// Every message, including unknown codes, ends the loading indicator.
		owner.loadingDialog.hideLoading();
	}
	
	final BookbuyView owner;
	
	BookbuyHandler(BookbuyView bookbuyView) {
		this.owner = bookbuyView;
	}

}
