/*
 * Receives CommentSendThread's results on the main thread. Code 0 toasts success and closes the
 * screen, -1 reports a rejected comment, and -2 reports a network failure. The send button is
 * re-enabled first for every code.
 */
package com.bratevel.reader.weibo;

import android.os.Handler;
import android.os.Message;

final class CommentSendHandler extends Handler
{
    final CommentSendAcitivty activity;

    CommentSendHandler(CommentSendAcitivty commentsendacitivty)
    {
        super();
        activity = commentsendacitivty;
    }

    public final void handleMessage(Message message)
    {
        activity.sendButton.setEnabled(true);
        switch (message.what)
        {
        default:
            return;

        case 0:
            activity.showToast("评论成功！");
            activity.finish();
            return;

        case -1: 
            activity.statusText.setText("评论失败！");
            activity.showToast("评论失败！");
            return;

        // The -2 case sets the status text, then breaks to the toast shared after the switch.
        case -2: 
            activity.statusText.setText("网络出错，提交评论失败！");
            break;
        }
        activity.showToast("网络出错，提交评论失败！");
    }
}
