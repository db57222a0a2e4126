/*
 * Mirrors WebView load progress in the login activity's progress bar, showing it while a page
 * loads and hiding it once progress passes 95.
 */
package com.bratevel.reader.weibo;

import android.view.View;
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
        // Any exception from the bar is printed and skipped, so the default progress handling
        // below still runs.
        try{
			if (activity.progressBar.getVisibility() != View.VISIBLE)
				activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(newProgress);
        // The bar hides above 95 rather than waiting for 100, and the visibility check above shows
        // it again on the next load.
        if (newProgress > 95)
        activity.progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onProgressChanged(webview, newProgress);
    }
}
