/*
 * Holder that carries the authorization URL from WeiboLoginUrlTask to WeiboLoginHandler inside a
 * Message's obj.
 */
package com.bratevel.reader.weibo;

public final class WeiboAuthUrl
{
    String url;
    final WeiboLoginActivity activity;

    public WeiboAuthUrl(WeiboLoginActivity weibologinactivity)
    {
        super();
        activity = weibologinactivity;
    }
}
