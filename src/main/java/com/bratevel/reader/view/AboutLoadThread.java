/*
 * Fetches the about-page text on a background thread and reports the result to the owning
 * AboutView through its updateHandler, so the network call stays off the UI thread. The message
 * code carries the outcome: 0 with no payload for a null, empty, literal "null" or unparseable
 * reply; 1 with the server's msg when status is "1"; and -1 with msg otherwise.
 */
package com.bratevel.reader.view;

import android.os.Message;

import com.bratevel.reader.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

final class AboutLoadThread extends Thread {
	private final String url;
	
	@Override
	public final void run() {
		ApiClient.init();
		String result = ApiClient.fetchAboutInfo(url);
        if (result == null || result.equals("") || result.equals("null")) {
        	this.owner.updateHandler.sendEmptyMessage(0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.optString("status");
                // optString returns an empty string for a missing key, so a reply with no status
                // field falls into the -1 branch.
                String message = jsonObject.optString("msg");
                if (status.equals("1")) {
                	 Message msg = this.owner.updateHandler.obtainMessage(1, message);
                     this.owner.updateHandler.sendMessage(msg);
                } else {
                	Message msg = this.owner.updateHandler.obtainMessage(-1, message);
                    this.owner.updateHandler.sendMessage(msg);
                }               
            } catch (JSONException e) {
                e.printStackTrace();
                this.owner.updateHandler.sendEmptyMessage(0);
            }
        }
	}
	
	final AboutView owner;
	
	AboutLoadThread(AboutView aboutView, String urlString) {
		this.owner = aboutView;
		this.url = urlString;
	}

}
