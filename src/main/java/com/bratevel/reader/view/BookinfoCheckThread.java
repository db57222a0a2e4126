/*
 * Asks the server on a background thread for the current magazine's status for this user and
 * device, then sends the status to the BookinfoView's handler with the book id attached, so the
 * handler can ignore replies for a book no longer shown. Any network, parse or number error
 * becomes code -2.
 */
package com.bratevel.reader.view;

import android.os.Message;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

import org.json.JSONObject;

final class BookinfoCheckThread extends Thread {
	
	@Override
	public final void run() {
		// The message is obtained before the try so the success and failure paths fill and send
		// the same object.
		Message message = owner.handler.obtainMessage();
		try {
			String requestApi = "&sort_id=6773&mag_id=" + owner.bookId + "&user_id="
                    + UserPrefs.getUserId(owner.getContext())
                    + "&udid=" + AppPaths.getDeviceId2(owner.getContext()) + "&version="
                    + AppPaths.getVersionCode(owner.getContext())
                    + "&hashcode=" + AppPaths.getDeviceToken(owner.getContext());
			owner.loadingDialog.showLoading("正在获取杂志信息...");
			String result = ApiClient.getMagazineStatus(requestApi);
			JSONObject jsonObject = new JSONObject(result);
			int status = Integer.valueOf(jsonObject.optString("status"));
			message.obj = owner.bookId;
			message.what = status;
			owner.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = owner.bookId;
			message.what = -2;
			owner.handler.sendMessage(message);
		}
	}
	
	final BookinfoView owner;
	
	BookinfoCheckThread(BookinfoView bookinfoView) {
		this.owner = bookinfoView;
	}
	
}
