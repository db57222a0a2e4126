/*
 * Posts the Weibo form, with any files the activity set, on a worker thread and turns the JSON
 * reply into handler codes. Code 1 means log in again, 0 means posted, -1 carries an error text,
 * and -2 means the request or its parsing threw.
 */
package com.bratevel.reader.weibo;

import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

import com.bratevel.reader.net.ApiClient;

final class WeiboSendThread extends Thread
{
    final WeiboSendActivity activity;
    private final Map params;

    WeiboSendThread(WeiboSendActivity weibosendactivity, Map map)
    {
        super();
        activity = weibosendactivity;
        params = map;
    }

    public final void run()
    {
        try
        {
            JSONObject jsonobject;
            // uploadFiles is read here, so it has to be set before this thread starts.
            String response = ApiClient.postFormWithFiles(params, activity.uploadFiles);
            jsonobject = new JSONObject(response);
            // login_status is checked first, so "0" there gives code 1 whatever status says.
            String loginStatus = jsonobject.optString("login_status");
            if (loginStatus.equals("0"))
            {
                activity.handler.sendEmptyMessage(1);
                return;
            }else{
                String status = jsonobject.optString("status");
                if (status.equals("1"))
                {
                    activity.handler.sendEmptyMessage(0);
                    return;
                }
                // From here on the reply counts as rejected, and the message carries the text to
                // show.
                Message message = activity.handler.obtainMessage();
                message.what = -1;
                String errorCode = jsonobject.optString("error_code");
                // Error code 20019 maps to a fixed duplicate-content message. Any other error uses
                // the reply's error field, or a generic failure text when that field is missing.
                if (errorCode.equals("20019"))
                {
                    message.obj = "不能重复发送相同内容！";
                }
                else
                {
                    message.obj = jsonobject.optString("error", "发送失败！");
                }
                activity.handler.sendMessage(message);
            }
        }
        catch (Exception exception)
        {
            // Any exception, including a reply that is not JSON, ends as -2.
            exception.printStackTrace();
            activity.handler.sendEmptyMessage(-2);
        }
    }
}
