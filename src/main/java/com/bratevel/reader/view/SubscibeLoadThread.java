/*
 * Loads the user's subscriptions on a background thread: it builds a query from user id, device
 * token, device id and app version, fetches the JSON, parses it into the view's items and signals
 * the handler with 16. A null reply sends 5 instead and leaves items unchanged.
 */
package com.bratevel.reader.view;

import android.os.SystemClock;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

final class SubscibeLoadThread extends Thread {
	
	@Override
	public final void run() {
		String query = "&sort_id=6773&user_id=" + UserPrefs.getUserId(owner.getContext()) + "&hashcode="
                + AppPaths.getDeviceToken(owner.getContext()) + "&udid=" + AppPaths.getDeviceId2(owner.getContext())
                + "&version=" + AppPaths.getVersionCode(owner.getContext());
        owner.subscribeListener.showLoading("正在加载中...");
        String jsonStr = ApiClient.getSubscriptions(query);
        if (jsonStr == null) {
        	this.owner.handler.sendEmptyMessage(5);
            return;
        }
        SystemClock.sleep(200);
        // items is assigned before message 16 is sent, so the handler reads the new list.
        owner.items = new ResponseParser().parseBriefs(jsonStr);
        this.owner.handler.sendEmptyMessage(16);
	}
	
	final SubscibeView owner;
	
	SubscibeLoadThread(SubscibeView subscibeView) {
		this.owner = subscibeView;
	}

}
