/*
 * Checks an order on a background thread and forwards the server's status code to the
 * BookbuyView's handler. When status is 2 the payment return and back URLs are stored on the view
 * before the message is sent, so the handler can load the page.
 */
package com.bratevel.reader.view;

import com.bratevel.reader.net.ApiClient;

import org.json.JSONObject;

final class BookbuyOrderCheckThread extends Thread {
	private final String orderId;
	
	@Override
	public final void run() {
		try {
			this.owner.loadingDialog.showLoading("正在提交订单...");
			String result = ApiClient.checkOrder(this.orderId);
			JSONObject jsonObject = new JSONObject(result);
			// A missing or non-numeric status, or a reply that is not valid JSON, throws and is
			// reported as -2.
			int status = Integer.valueOf(jsonObject.optString("status"));
			if (status == 2) {
				this.owner.returnUrl = jsonObject.optString("return_url");
				this.owner.backUrl = jsonObject.optString("back_url");
			}
			this.owner.handler.sendEmptyMessage(status);
		} catch (Exception e) {
			e.printStackTrace();
			owner.handler.sendEmptyMessage(-2);
		}
	}
	
	final BookbuyView owner;
	
	BookbuyOrderCheckThread(BookbuyView bookbuyView, String orderIdString) {
		this.owner = bookbuyView;
		this.orderId = orderIdString;
	}
}
