/*
 * Turns result messages into UI changes on AboutView on the handler's thread. It first dismisses
 * any loading dialog, then branches on message.what. Codes -1, 0 and 1 re-enable the submit button
 * and show a toast, and code 1 also clears the email and content fields. Code 8 opens an
 * UpdateDialog for a ProgressInfo payload, and code 9 shows a fixed toast.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bratevel.reader.model.ProgressInfo;

final class AboutHandler extends Handler {
	final AboutView aboutView;
	
	AboutHandler(AboutView aboutview) {
		super();
		aboutView = aboutview;
	}
	
	public final void handleMessage(Message message) {
		// The dialog is dismissed for every message, including codes the switch ignores.
		if (aboutView.loadingDialog != null) {
			aboutView.loadingDialog.dismiss();
		}
		switch (message.what) {
		case -1:
			aboutView.submitButton.setEnabled(true);
			Toast.makeText(aboutView.getContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			aboutView.submitButton.setEnabled(true);
			Toast.makeText(aboutView.getContext(), "网络数据异常", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			aboutView.submitButton.setEnabled(true);
			Toast.makeText(aboutView.getContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
			aboutView.emailInput.setText("");
			aboutView.contentInput.setText("");
			break;
		default:
			// Codes other than 8 and 9 reach neither case and only get the dismissal above.
			switch (message.what) {
			case 8:
				ProgressInfo pi = (ProgressInfo) message.obj;
				UpdateDialog update = new UpdateDialog(this.aboutView.getContext(), pi);
				update.show();
				break;
			case 9:
				Toast.makeText(aboutView.getContext(), "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}
	}
}
