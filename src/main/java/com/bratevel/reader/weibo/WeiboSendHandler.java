/*
 * Receives WeiboSendThread's results on the main thread. Code 1 opens login, 0 toasts success and
 * closes, -1 shows the text in obj in both the status line and a toast, and -2 reports a network
 * error. The send button is re-enabled first for every code.
 */
package com.bratevel.reader.weibo;

import android.os.Handler;
import android.os.Message;

final class WeiboSendHandler extends Handler
{
    final WeiboSendActivity activity;

    WeiboSendHandler(WeiboSendActivity weibosendactivity)
    {
        super();
        activity = weibosendactivity;
    }

    public final void handleMessage(Message message)
    {
        activity.sendButton.setEnabled(true);
        switch (message.what)
        {
        default:
            return;

        case 1:
            activity.startLogin();
            return;

        case 0:
            activity.showToast("发送成功！");
            activity.finish();
            return;

        case -1: 
            // Code -1 relies on a non-null obj, which WeiboSendThread sets on both of its -1
            // paths.
            activity.statusText.setText(message.obj.toString());
            activity.showToast(message.obj.toString());
            return;

        // Sets the status text, then breaks to the shared toast after the switch.
        case -2: 
            activity.statusText.setText("网络出错，发送失败！");
            break;
        }
        activity.showToast("网络出错，发送失败！");
    }
}
