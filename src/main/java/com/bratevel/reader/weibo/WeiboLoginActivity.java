/*
 * Web-based Weibo binding screen. After a one-second delay, WeiboLoginUrlTask asks the server for
 * the authorization URL, and WeiboLoginHandler loads it into the WebView. WeiboWebViewClient then
 * appends the app parameters to the callback page and reports binding success through the handler.
 * WeiboWebChromeClient drives the progress bar from the page's load progress.
 */
package com.bratevel.reader.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.util.AppPaths;

public class WeiboLoginActivity extends Activity
{
    WebView webView;
    private TextView titleText;
    ProgressBar progressBar;
    /**
     * App parameters to append to the server callback URL. WeiboWebViewClient empties this after
     * using it once.
     */
    String pendingParams;
    public Handler handler;

    public WeiboLoginActivity()
    {
        pendingParams ="";
        handler = new WeiboLoginHandler(this);
    }

    public final void showToast(String s)
    {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        String title = getIntent().getStringExtra("title");
        setContentView(0x7f03001a);
        webView = (WebView)findViewById(R.id.comment_web_view);
        titleText = (TextView)findViewById(R.id.comment_title_txt);
        progressBar = (ProgressBar)findViewById(R.id.login_progressbar);
        titleText.setText(title);
        // JavaScript is enabled because the authorization pages loaded here are served from the
        // web.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WeiboWebChromeClient(this));
        webView.setWebViewClient(new WeiboWebViewClient(this));
        // Starts with &, so it can be appended directly to a callback URL that already has a
        // query.
        pendingParams = "&_ismobile=1&from=android_single&_appname=sampleapp&_udid=" + AppPaths.getDeviceId2(this);
        // Posted on the handler, the task runs on the handler's thread 1000 ms later, after the
        // views and both WebView clients above are in place.
        handler.postDelayed(new WeiboLoginUrlTask(this), 1000L);
    }

    public void weiboclose(View view)
    {
        finish();
    }
}
