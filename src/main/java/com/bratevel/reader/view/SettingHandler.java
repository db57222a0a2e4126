/*
 * Applies SettingView's background results on the handler thread. Code -1 shows a failure text.
 * Code 0 fills the user name, balance, credits and a VIP line from a CategoryInfo. Code 17 parses
 * the JSON string from LoadSettingsThread into the two tab lists and shows the second tab.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;

import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.model.CategoryInfo;

final class SettingHandler extends Handler {
	final SettingView settingView;
	
	SettingHandler(SettingView settingview) {
		super();
		settingView = settingview;
	}
	
	public final void handleMessage(Message message) {
		switch (message.what) {
		case -1: 
			settingView.loadingText.setText("获取信息失败，请重新再试");
			break;
		case 0: 
			CategoryInfo cat = (CategoryInfo)message.obj;
			settingView.userNameText.setText(cat.getUserName());
			settingView.balanceText.setText("账户余额："+cat.getBalance());
			settingView.creditsText.setText("积分："+cat.getCredits());
			// Only the exact string "0" selects the fixed text. Any other value, including an
			// empty one, is shown as the VIP end time.
			if (cat.getEndTime().equals("0")) {
				settingView.loadingText.setText("当前您还是普通用户哟");
			} else {
				settingView.loadingText.setText("VIP结束时间："+cat.getEndTime());
			}
			break;
		case 17:
			// ResponseParser fills both tab lists in place, but only tabTwoItems is loaded, as tab
			// index 1.
			ResponseParser.parseApps(message.obj.toString(), settingView.tabOneItems, settingView.tabTwoItems);
			settingView.loadItems(settingView.tabTwoItems, 1);
			break;
		}
	}
}
