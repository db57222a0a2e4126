/*
 * Robolectric tests for the ad popup that MainActivity opens from its badge, and for WebActivity's
 * progress bar, error page, back key and login link. The ad test loads ads from the test server
 * into AppPaths.sharedItems before building the activity. It then checks the intent each ad
 * starts, a drag between ads and the close animation. The web test drives WebActivity's chrome and
 * view clients through ShadowWebView and checks which URL is loaded after logging in. The same
 * application class as AccountJobsTest is used here.
 */
package com.bratevel.reader.ui;

import static com.bratevel.reader.TestHost.click;
import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.model.BookDetail;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

import java.io.File;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The ad popup and WebActivity with its login link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AccountJobsTest.App.class)
public class AdWebJobsTest {
	Context ctx;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own id; the web test also
	 * uses it to build the expected URL.
	 */
	String udid = "86000" + System.nanoTime();

	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Before
	public void device() {
		ctx = TestHost.device(udid);
	}

	@Test
	public void badgeOpensAdPagerWhoseAdsOpenTheirLinksAndClose() {
		// The ads are stored before the activity is built so that the popup finds them; the pager
		// below then holds one child per ad, two here.
		AppPaths.sharedItems = ResponseParser.parseAds(ApiClient.requestAds("&sort_id=6773&version=1&ad_location=2"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A bare ACTION_DOWN on the badge is enough to open the popup, with no up event or click.
		main.findViewById(R.id.badge_count).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup pager = popup.getContentView().findViewById(R.id.ad_scroller);
		assertEquals(2, pager.getChildCount());
		// Each ad image is downloaded to the ad list directory in the background, hence the
		// polling.
		waitFor(() -> new File(AppPaths.getAdListDir(), "ad-2.png").length() > 0 && new File(AppPaths.getAdListDir(), "ad-3.png").length() > 0, 50);

		click(pager.getChildAt(0));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The first ad opens WebActivity with its link in the "url" extra.
		assertEquals(AndroidCode.base() + "files/ad-page.html", web.getStringExtra("url"));
		click(pager.getChildAt(1));
		// The second ad's type makes it start a video viewer instead.
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		((BookDetail) AppPaths.sharedItems.get(1)).setType("1"); // another ad_type: the link alone
		click(pager.getChildAt(1));
		Intent other = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertTrue(other.getDataString().endsWith("ad-page.html"));
		// a slow drag past half way rests on the next ad through the next layout
		int w = pager.getWidth(), h = pager.getHeight();
		for (int i = 0; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 200 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 8 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, w - 1 - i * w * 3 / 32f, 10, 0));
		}
		pager.forceLayout();
		pager.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		// A scroll offset equal to one page width means the pager now shows the second ad.
		assertEquals(w, pager.getScrollX());

		main.showAd();
		View close = popup.getContentView().findViewById(R.id.ad_close);
		// A down event on the close button starts the out animation on ad_bottom instead of
		// dismissing the popup at once.
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Animation out = popup.getContentView().findViewById(R.id.ad_bottom).getAnimation();
		out.getTransformation(0, new Transformation()); // the frames the screen would draw
		// Asking for a frame past the duration ends the animation, and the popup is gone after the
		// following idle.
		out.getTransformation(out.getDuration() + 1, new Transformation());
		idle(100);
		assertFalse(popup.isShowing());
	}

	@Test
	public void webPageCarriesUserParamsAndItsLoginLinkLogsInAndReloads() {
		String url = AndroidCode.base() + "files/ad-page.html";
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent(ctx, WebActivity.class).putExtra("url", url)).setup().get();
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals(url, web.getLastLoadedUrl());
		// Progress below 100 shows the bar, and 100 hides it.
		web.getWebChromeClient().onProgressChanged(activity.webView, 40);
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		web.getWebChromeClient().onProgressChanged(activity.webView, 100);
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The client replaces the page with inline HTML
		// whose refresh link points back at the failing URL.
		web.getWebViewClient().onReceivedError(activity.webView, -2, "offline", url);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("加载内容失败，请点击<a href='" + url + "'>刷新</a>"));

		// Returning true means the client handles "doolandlogin:" links itself, here by opening
		// the login popup.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "doolandlogin:" + url));
		assertTrue(activity.loginPopup.isShowing());
		View login = activity.loginPopup.getContentView();
		((EditText) login.findViewById(R.id.account)).setText("reader");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		click(login.findViewById(R.id.login_btn));
		waitFor(() -> !activity.loginPopup.isShowing(), 50);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast().trim());
		// After login, the page after the prefix is reloaded with user_id 501, the device udid,
		// version 1 and a hashcode equal to the MD5 of "501", the udid and "6773" joined in that
		// order.
		assertEquals(url + "?user_id=501&udid=" + udid + "&version=1&hashcode=" + AppPaths.md5("501" + udid + "6773"), web.getLastLoadedUrl());
		assertEquals("501", UserPrefs.getUserId(ctx));

		web.setCanGoBack(true);
		// While the view can go back, the back key goes back in the WebView rather than closing
		// the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());

		// a login link to another host gets no user parameters
		WebActivity away = Robolectric.buildActivity(WebActivity.class, new Intent(ctx, WebActivity.class).putExtra("url", url)).setup().get();
		shadowOf(away.webView).getWebViewClient().shouldOverrideUrlLoading(away.webView, "doolandlogin:http://elsewhere.example/p");
		login = away.loginPopup.getContentView();
		((EditText) login.findViewById(R.id.account)).setText("reader");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		click(login.findViewById(R.id.login_btn));
		waitFor(() -> !away.loginPopup.isShowing(), 50);
		// For a different host, the address after the prefix is loaded unchanged.
		assertEquals("http://elsewhere.example/p", shadowOf(away.webView).getLastLoadedUrl());
	}
}
