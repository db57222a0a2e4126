/*
 * Watches the login WebView for two server pages. When the callback page starts, it reloads that
 * page once with the activity's pending app parameters appended. When the notify-return page
 * finishes, it reports binding success to the handler. Load errors are replaced by a small page
 * whose link retries the failing URL, escaped for the attribute.
 */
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

    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        // The notify-return page marks the end of the binding flow.
        if (url.startsWith("http://mobile.example/weibo/android/notify_return.php?"))
        {
            String parts[] = url.substring(url.indexOf("http://mobile.example/weibo/android/notify_return.php?")).split("&");
            if (parts.length > 0)
            {
                // Code 1 makes WeiboLoginHandler save the logged-in status and close the screen.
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

    public final void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        super.onPageStarted(webview, url, favicon);
        // The app parameters are appended to the callback URL only once
        if (url.startsWith("http://mobile.example/weibo/android/callback.php?state=") && activity.pendingParams.length() > 1)
        {
            // Loading the extended URL triggers this callback again for it. Clearing pendingParams
            // below keeps that second start from passing the length check.
            String callbackUrl = url + activity.pendingParams;
            activity.webView.loadUrl(callbackUrl);
            activity.pendingParams = "";
        }
    }

    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        // The failing URL goes inside a single-quoted href, so it is escaped first. Tapping the
        // link retries that URL.
        webview.loadDataWithBaseURL(null, "<html><head><meta content='text/html; charset=utf-8' http-equiv='Content-Type' /></head><body><center>加载内容失败，请点击<a href='" + escapeHtml(failingUrl) + "'>刷新</a></center></body></html>", "text/html", "utf-8", null);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Returns the default result, so the WebView handles every navigation itself and the
        // callbacks above see each page.
        return super.shouldOverrideUrlLoading(webview, url);
    }

    // Escapes a value for use inside an HTML attribute; null stays null
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        // & is replaced first so the entities added afterwards are not escaped again; for example,
        // a'b&c becomes a&#39;b&amp;c.
        return s.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
