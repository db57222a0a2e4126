/*
 * Background thread that fetches a JSON string through ApiClient and posts it to SettingView's
 * handler as message 17. It then caches the same string in a file named json under the app push
 * directory. A null result sends nothing and writes nothing, and any exception, including a failed
 * write, is only printed.
 */
package com.bratevel.reader.view;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;

final class LoadSettingsThread extends Thread {
	final SettingView settingView;
	
	LoadSettingsThread(SettingView settingview) {
		super();
		settingView = settingview;
	}
	
	public final void run() {
		try {
			ApiClient.getInstance();
			String appsJson = ApiClient.buildAppInfoUrl();
			if (appsJson != null) {
				// The message goes out before the file is written, so the UI still updates if
				// caching fails.
				Message message = this.settingView.handler.obtainMessage();
				message.obj = appsJson;
				message.what = 17;
				this.settingView.handler.sendMessage(message);
				String appPushDir = AppPaths.getAppPushDir();
				File appFile = new File(appPushDir);
				if (!appFile.exists()) {
					appFile.mkdirs();
				}
				// Each run overwrites the earlier cache, and getBytes uses the platform default
				// charset.
				FileOutputStream outputStream = new FileOutputStream(new File(appPushDir, "json"));
				outputStream.write(appsJson.getBytes());
				outputStream.flush();
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
