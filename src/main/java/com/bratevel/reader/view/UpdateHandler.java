/*
 * Reflects download progress in the update dialog: code 10 shows the downloaded amount carried in
 * obj when present, 12 shows a network error, and 11 switches to the finished layout.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	
	UpdateHandler(UpdateDialog updateDialog) {
		this.owner = updateDialog;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			Object obj = message.obj;
			if (obj != null)
				this.owner.statusText.setText("已下载:" + obj.toString());
			break;
		case 12:
			this.owner.statusText.setText("网络出错");
			break;
		case 11:
			this.owner.showFinished();
			break;
		}
	}
	
	final UpdateDialog owner;
}
