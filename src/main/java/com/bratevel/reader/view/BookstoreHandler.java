/*
 * Handles a bookstore refresh result: every message re-enables the refresh button and hides
 * loading; -1 then toasts a failure, relabels the button and calls setLoading(true), while 0 calls
 * setLoading(false) and reloads the data.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;

final class BookstoreHandler extends Handler {
	
	@Override
	public final void handleMessage(Message message) {
		owner.refreshButton.setEnabled(true);
		owner.toaster.hideLoading();
		switch (message.what) {
		case -1:
			this.owner.toaster.showToast("刷新数据失败");
			this.owner.refreshButton.setText("点击刷新");
			this.owner.setLoading(true);
			break;
		case 0:
			this.owner.setLoading(false);
			this.owner.loadData();
			break;
		}
	}

	final BookstoreView owner;
	
	BookstoreHandler(BookstoreView bookstoreView) {
		this.owner = bookstoreView;
	}
	
}
