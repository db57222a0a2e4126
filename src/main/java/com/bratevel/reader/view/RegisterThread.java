/*
 * Sends a registration request on a background thread and reports the outcome to RegisterView's
 * handler as a message code. It builds a query fragment from the URL-encoded username, password
 * and email plus the device id and version code, passes it to ApiClient.buildDetailUrl, and parses
 * the reply as JSON. Code 0 means there was no reply. Code 3 means success after the user is saved
 * to preferences, and code 4 means failure and carries a message string.
 */
package com.bratevel.reader.view;

import android.os.Message;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

final class RegisterThread extends Thread {
	final RegisterView registerView;
	private String encodedPassword;
	private String username;
	private String email;
	
	public RegisterThread(RegisterView registerview, String username, String password, String email) {
		super();
		registerView = registerview;
		this.username = username;
		// The password is stored already encoded, and run both appends and hashes this encoded
		// form.
		encodedPassword = URLEncoder.encode(password);
		this.email = email;
	}
	
	public final void run() {
		JSONObject jsonOrigin;
		// Example: username "a b" and email "x@y" give
		// &username=a+b&password=…&email=x%40y&udid=…&version=….
		StringBuilder sb = new StringBuilder("&username=");
		sb.append(URLEncoder.encode(username));
		sb.append("&password=");
		sb.append(encodedPassword);
		sb.append("&email=");
		sb.append(URLEncoder.encode(email));
		sb.append("&udid=");
		sb.append(AppPaths.getDeviceId2(registerView.getContext()));
		sb.append("&version=");
		sb.append(AppPaths.getVersionCode(registerView.getContext()));
		String response = ApiClient.buildDetailUrl(sb.toString());
		if (response == null) {
			registerView.handler.sendEmptyMessage(0);
		} else {
			try {
				jsonOrigin = new JSONObject(response);
				// status is compared as text, so a numeric 1 and a string "1" both count as
				// success. A missing status key throws JSONException and ends in the catch.
				if (jsonOrigin.get("status").toString().equals("1")) {
					String userId = jsonOrigin.optString("user_id");
					// The saved hash is AppPaths.md5 of the URL-encoded password, not of the raw
					// one.
					UserPrefs.saveUser(registerView.getContext(), userId, username, AppPaths.md5(encodedPassword));
					registerView.handler.sendEmptyMessage(3);
				} else {
					// msg is read with get, so a failure reply without it is reported with the
					// fixed text in the catch.
					String errorMsg = jsonOrigin.get("msg").toString();
					Message message = new Message();
					message.what = 4;
					message.obj = errorMsg;
					registerView.handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = 4;
				message.obj = "网络异常";
				registerView.handler.sendMessage(message);
			}
		}
	}
}
