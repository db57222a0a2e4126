/*
 * Fetches account details on a background thread and passes them to SettingView's handler. It
 * builds a query fragment from a fixed sort_id, the stored user id, the device token, the device
 * id and the version code, and sends it through ApiClient.buildRankUrl. It copies end_time, sum
 * and credits from the JSON reply into a CategoryInfo, together with the username saved in
 * preferences. The result is sent as message 0, while a null reply or any parse failure sends -1.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import org.json.JSONObject;

import com.bratevel.reader.model.CategoryInfo;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

final class UserDetailThread extends Thread {

	final SettingView settingView;

	UserDetailThread(SettingView settingView) {
		this.settingView = settingView;
	}

	@Override
	public final void run() {
		StringBuilder sb = new StringBuilder("&sort_id=6773");
		sb.append("&user_id=").append(UserPrefs.getUserId(this.settingView.getContext()));
		sb.append("&hashcode=").append(AppPaths.getDeviceToken(this.settingView.getContext()));
		sb.append("&udid=").append(AppPaths.getDeviceId2(this.settingView.getContext()));
		sb.append("&version=").append(AppPaths.getVersionCode(this.settingView.getContext()));

		ApiClient.getInstance();
		String info = ApiClient.buildRankUrl(sb.toString());
		if (info == null) {
			this.settingView.handler.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(info);
				CategoryInfo cat = new CategoryInfo();
				// optString turns missing keys into empty strings, so only a reply that is not a
				// JSON object reaches the catch.
				cat.setEndTime(jsonObject.optString("end_time"));
				cat.setBalance(jsonObject.optString("sum"));
				cat.setCredits(jsonObject.optString("credits"));

				SharedPreferences sp = this.settingView.getContext().getSharedPreferences("user_info",
						Context.MODE_WORLD_WRITEABLE);
				// The username is read from the user_info preferences and is null if it was never
				// saved.
				cat.setUserName(sp.getString("username", null));

				// obtainMessage takes a pooled Message that is already bound to this handler.
				Message msg = this.settingView.handler.obtainMessage();
				msg.obj = cat;
				msg.what = 0;
				this.settingView.handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				this.settingView.handler.sendEmptyMessage(-1);
			}
		}
	}


}
