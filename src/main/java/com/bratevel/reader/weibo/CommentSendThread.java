/*
 * Posts the comment form on a worker thread and maps the JSON reply to handler codes. Status "1"
 * gives 0, any other status gives -1, and any exception gives -2.
 */
package com.bratevel.reader.weibo;

import java.util.Map;

import org.json.JSONObject;

import com.bratevel.reader.net.ApiClient;

final class CommentSendThread extends Thread
{
    final CommentSendAcitivty activity;
    private final Map params;

    CommentSendThread(CommentSendAcitivty commentsendacitivty, Map map)
    {
        super();
        activity = commentsendacitivty;
        params = map;
    }

    public final void run()
    {
        try
        {
            // A response that is not a JSON object makes the constructor below throw, so it ends
            // as -2 rather than -1.
            String response = ApiClient.postForm(params);
            JSONObject jsonobject = new JSONObject(response);
            // optString gives "" for a missing status, so a reply without it is reported as -1.
            String status = jsonobject.optString("status");
            if (status.equals("1"))
            {
                activity.handler.sendEmptyMessage(0);
                return;
            }
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(-2);
    }
}
