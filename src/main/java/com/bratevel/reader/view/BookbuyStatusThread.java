/*
 * Fetches the buy status of an order on a background thread and reports it to the BookbuyView's
 * handler; on status 2 the payment return and back URLs are saved on the view before the message
 * goes out.
 */
package com.bratevel.reader.view;

import com.bratevel.reader.net.ApiClient;

import org.json.JSONObject;

final class BookbuyStatusThread extends Thread {
	private final String orderId;
	
	@Override
	public final void run() {
		try {
			owner.loadingDialog.showLoading("正在提交订单...");
			String result = ApiClient.getBuyStatus(orderId);
			
			// A null reply is sent as -2, the network-failure code, without parsing.
			if (result == null) {
				this.owner.handler.sendEmptyMessage(-2);
			} else {
				JSONObject jsonObject = new JSONObject(result);
				// optInt yields 0 for a missing or non-numeric status, so such a reply is reported
				// as a failed purchase rather than a network error.
				int status = jsonObject.optInt("status");
				if (status == 2) {
					this.owner.returnUrl = jsonObject.optString("return_url");
					this.owner.backUrl = jsonObject.optString("back_url");
				}
				this.owner.handler.sendEmptyMessage(status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.owner.handler.sendEmptyMessage(-2);
		}
	}

	final BookbuyView owner;
	
	BookbuyStatusThread(BookbuyView bookbuyView, String orderIdString) {
		this.owner = bookbuyView;
		this.orderId = orderIdString;
	}
}
