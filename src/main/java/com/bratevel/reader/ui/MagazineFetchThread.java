/*
 * Fetches one magazine's shelf details on a background thread and reports the outcome to
 * MainActivity's handler. The constructor builds the request query, stores it both here and in
 * activity.currentQuery, and sets activity.apiClient, which run then uses for the request. run
 * parses the JSON reply into a ShelfInfo. It sends message 5 when no reply came, 6 with the
 * ShelfInfo on success, or 7 with an error text when the status fails, a required size is missing
 * or the data can't be parsed.
 */
package com.bratevel.reader.ui;

import android.content.Context;
import android.os.Message;

import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

import org.json.JSONObject;

final class MagazineFetchThread extends Thread {
	final MainActivity activity;
	private final String query;
	public MagazineFetchThread(MainActivity activity, String mag_id, String type, Context context) {
		this.activity = activity;
		this.activity.apiClient = ApiClient.getInstance();
		this.query = this.activity.currentQuery = (new StringBuilder(
				"&sort_id=6773&mag_id=")).append(mag_id).append("&type=").append(type).append("&user_id=").append(UserPrefs.getUserId(activity)).append("&udid=").append(AppPaths.getDeviceId2(context))
				.append("&version=").append(AppPaths.getVersionCode(context)).append("&hashcode=").append(AppPaths.getDeviceToken(context)).toString();
	}

	@Override
	public void run() {
		ShelfInfo shelfInfo = null;
		// A null reply sends only the empty message 5; every other path below ends by sending
		// exactly one message.
		String result = this.activity.apiClient.fetchMagazineInfo(this.query);
		if(result == null){
			this.activity.handler.sendEmptyMessage(5);
		} else{
			Message message = this.activity.handler.obtainMessage();
			try {
				JSONObject json = new JSONObject(result);
				// The status test checks only the last character, so "1" passes and "0" falls to
				// the error_msg branch; a missing status key throws and ends in the catch.
				if (json.get("status").toString().endsWith("1")) {
					// 任一必需的大小字段为空时视为数据出错
					parse: {
						shelfInfo = new ShelfInfo();
						shelfInfo.setId(json.optString("id"));
						shelfInfo.setTitle(json.optString("title"));
						String pic_size = json.optString("pic_size");
						if (!pic_size.equals(""))
							shelfInfo.setWebPicSize(pic_size);
						else {
							shelfInfo = null;
							break parse;
						}
						String file_size = json.optString("xfile_size");
						if (!file_size.equals(""))
							shelfInfo.setWebFileSize(file_size);
						else {
							shelfInfo = null;
							break parse;
						}
						shelfInfo.setMagType(json.optString("m_type"));
						// file_size and images_size are required only for the article_mag type;
						// other types skip both checks.
						if (shelfInfo.getMagType().equals("article_mag")) {
							String article_file_size = json.optString("file_size");
							if (!article_file_size.equals(""))
								shelfInfo.setTwFileSize(article_file_size);
							else {
								shelfInfo = null;
								break parse;
							}
							String images_size = json.optString("images_size");
							if (!images_size.equals(""))
								shelfInfo.setTwImageSize(images_size);
							else {
								shelfInfo = null;
								break parse;
							}
						}
						shelfInfo.setFileType(json.optString("xtype"));
						shelfInfo.setDownStatus("0");
						shelfInfo.setSortId(json.optString("sort_id"));
						shelfInfo.setWebPicUrl(json.optString("pic"));
						shelfInfo.setWebFileUrl(json.optString("xfile_url"));
						// The "0" set above is replaced here by the reply's status, which has
						// already passed the ends-with-1 test.
						shelfInfo.setDownStatus(json.optString("status"));
						shelfInfo.setTwFileUrl(json.optString("file_url"));
						shelfInfo.setTwImageUrl(json.optString("images_url"));
					}
					if(shelfInfo == null){
						message.obj = "数据出错！";
						message.what = 7;
					} else{
						message.what = 6;
						message.obj = shelfInfo;
					}
				} else {
					message.obj = json.get("error_msg").toString();
					message.what = 7;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.obj = "服务器返回数据出错！";
				message.what = 7;
			}
			this.activity.handler.sendMessage(message);
		}
	}
}
