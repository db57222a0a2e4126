package com.bratevel.reader.weibo;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WeiboWebChromeClient extends WebChromeClient
{
    final WeiboLoginActivity activity;

    public WeiboWebChromeClient(WeiboLoginActivity weibologinactivity)
    {
        super();
        activity = weibologinactivity;
    }

    public final void onProgressChanged(WebView webview, int newProgress)
    {
        try{
			if (activity.progressBar.getVisibility() != 0)
				activity.progressBar.setVisibility(0);
        activity.progressBar.setProgress(newProgress);
        if (newProgress > 95)
        activity.progressBar.setVisibility(8);
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onProgressChanged(webview, newProgress);
    }
}
