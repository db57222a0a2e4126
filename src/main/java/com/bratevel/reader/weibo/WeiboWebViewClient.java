package com.bratevel.reader.weibo;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WeiboWebViewClient extends WebViewClient
{
    final WeiboLoginActivity activity;

    public WeiboWebViewClient(WeiboLoginActivity weibologinactivity)
    {
        super();
        activity = weibologinactivity;
    }

    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        if (s.startsWith("http://mobile.example/weibo/android/notify_return.php?"))
        {
            String as[] = s.substring(s.indexOf("http://mobile.example/weibo/android/notify_return.php?")).split("&");
            if (as.length > 0)
            {
                activity.handler.sendEmptyMessage(1);
                return;
            }
            else
            {
                activity.handler.sendEmptyMessage(-1);
                return;
            }
        }
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        // The app parameters are appended to the callback URL only once
        if (s.startsWith("http://mobile.example/weibo/android/callback.php?state=") && activity.pendingParams.length() > 1)
        {
            String s1 = (new StringBuilder(String.valueOf(s))).append(activity.pendingParams).toString();
            activity.webView.loadUrl(s1);
            activity.pendingParams = "";
        }
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
        webview.loadDataWithBaseURL(null, (new StringBuilder("<html><head><meta content='text/html; charset=utf-8' http-equiv='Content-Type' /></head><body><center>加载内容失败，请点击<a href='")).append(escapeHtml(s1)).append("'>刷新</a></center></body></html>").toString(), "text/html", "utf-8", null);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        return super.shouldOverrideUrlLoading(webview, s);
    }

    // Escapes a value for use inside an HTML attribute; null stays null
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        return s.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
