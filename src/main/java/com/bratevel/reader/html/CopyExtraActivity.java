/*
 * Shows the page whose address arrives in the "url" extra inside a WebView, with JavaScript and
 * zoom controls enabled and WebLinkClient set as its client. Back first steps through the WebView
 * history and closes the screen only when none is left. Closing uses a fade animation.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bratevel.reader.R;

public class CopyExtraActivity extends Activity {
	WebView webView;
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_extra);
		webView = (WebView) findViewById(R.id.extra_web);
		webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true); // 可用JS
        webView.getSettings().setBuiltInZoomControls(true);	// 显示缩放按钮
        webView.setWebViewClient(new WebLinkClient(this)); // 设置Web视图
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
