/*
 * Receives the binding flow's results on the main thread. Code 0 loads the authorization URL
 * carried by a WeiboAuthUrl. Code 1 saves login status 1 and closes with a success toast, and -1
 * closes with a failure toast. Other codes are ignored.
 */
package com.bratevel.reader.weibo;

import android.os.Handler;
import android.os.Message;

import com.bratevel.reader.util.UserPrefs;

final class WeiboLoginHandler extends Handler
{
    final WeiboLoginActivity activity;

    WeiboLoginHandler(WeiboLoginActivity weibologinactivity)
    {
        super();
        activity = weibologinactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case -1: 
            activity.showToast("登录失败！");
            activity.finish();
            return;

        case 0:
            // Code 0 must carry a WeiboAuthUrl in obj, as WeiboLoginUrlTask sets it.
            WeiboAuthUrl weiboauthurl = (WeiboAuthUrl)message.obj;
            activity.webView.loadUrl(weiboauthurl.url);
            return;

        case 1:
            // A status of 1 is what the send screens read as logged in.
            UserPrefs.saveLoginStatus(activity, 1);
            activity.showToast("绑定成功！");
            activity.finish();
            return;
        }
    }
}
