/*
 * Requests the authorization URL using the activity's pending parameters and sends it to the
 * handler as message 0. It sends -1 when the request returns null, throws, or returns a reply that
 * is not JSON.
 */
package com.bratevel.reader.weibo;

import android.os.Message;

import org.json.JSONObject;

import com.bratevel.reader.net.ApiClient;

final class WeiboLoginUrlTask
    implements Runnable
{
    final WeiboLoginActivity activity;

    WeiboLoginUrlTask(WeiboLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void run()
    {
        // The message is obtained up front but only sent on success. The failure paths use
        // sendEmptyMessage instead.
        Message message = activity.handler.obtainMessage();
        try
        {
            String response = ApiClient.requestAuthUrl(activity.pendingParams);
            if (response != null)
            {
                JSONObject jsonobject;
                try
                {
                    jsonobject = new JSONObject(response);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    activity.handler.sendEmptyMessage(-1);
                    return;
                }
                WeiboAuthUrl weiboauthurl = new WeiboAuthUrl(activity);
                // optString gives "" when url_sina is absent, so such a reply still goes out as
                // code 0 with an empty URL.
                weiboauthurl.url = jsonobject.optString("url_sina");
                message.obj = weiboauthurl;
                message.what = 0;
                activity.handler.sendMessage(message);
                return;
            }
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        // Reached only when the response was null.
        activity.handler.sendEmptyMessage(-1);
    }
}
