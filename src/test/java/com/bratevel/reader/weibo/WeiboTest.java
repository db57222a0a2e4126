/*
 * Drives the weibo activities under Robolectric against the HTTP server that the class rule
 * starts, checking binding, posting and commenting end to end. Each test gets its own udid from
 * device(), and its UserPrefs are read through the context built for that udid. Screens are built
 * with launch() and pressed with click(). waitForSend() covers the asynchronous sends. fetch()
 * makes the page requests a browser would make, so the login flow can be stepped through the
 * WebViewClient callbacks by hand.
 */
package com.bratevel.reader.weibo;

import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.server;
import static com.bratevel.reader.TestHost.text;
import static com.bratevel.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.UserPrefs;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Weibo binding, weibo post and comment post, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboTest {
	/**
	 * Host that the weibo pages redirect to; fetch() swaps it for the server base so those pages
	 * can be requested locally.
	 */
	private static final String PAGES = "http://mobile.example/";
	private Context ctx;
	private String udid;

	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Before
	public void device() {
		// A new udid per test keeps per-device server state, such as the binding that isWeiboBound
		// checks, apart between tests.
		udid = "86000" + System.nanoTime();
		// Login-status assertions read UserPrefs through this context, so it must be the one the
		// launched activities write to.
		ctx = TestHost.device(udid);
	}

	@Test
	public void bindingFollowsTheCallbackToNotifyReturn() throws Exception {
		WeiboSendActivity send = launch(WeiboSendActivity.class, new Intent().putExtra("magId", "1003").putExtra("title", "T"));
		// No login status has been saved for this udid, so pressing send opens the login screen
		// instead of posting, with the action's name as its title extra.
		click(send, R.id.send_button);
		Intent login = shadowOf(send).getNextStartedActivity();
		assertEquals(WeiboLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("发送微博", login.getStringExtra("title"));

		WeiboLoginActivity activity = launch(WeiboLoginActivity.class, login);
		assertEquals("发送微博", text(activity, R.id.comment_title_txt));
		idle(1000);
		idle();
		WebView web = activity.findViewById(R.id.comment_web_view);
		String auth = shadowOf(web).getLastLoadedUrl();
		assertTrue(auth, auth.startsWith(AndroidCode.base() + "weibo/authorize?state="));

		// The page steps, as the browser would take them: the allow link, the callback, its redirect.
		Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(auth, null));
		// The first href on the authorize page is the allow link, and the browser would follow it
		// to the callback.
		assertTrue(allow.find());
		String callback = allow.group(1);
		WebViewClient client = web.getWebViewClient();
		// Starting the bare callback makes the client reload it with the mobile, app and udid
		// parameters appended.
		client.onPageStarted(web, callback, null);
		String reloaded = shadowOf(web).getLastLoadedUrl();
		assertEquals(callback + "&_ismobile=1&from=android_single&_appname=sampleapp&_udid=" + udid, reloaded);
		// Starting the already-extended URL must not reload it; otherwise the parameters would be
		// appended a second time.
		client.onPageStarted(web, reloaded, null);
		assertEquals(reloaded, shadowOf(web).getLastLoadedUrl());
		// One-slot array through which fetch hands back the redirect's Location header.
		String[] location = new String[1];
		fetch(reloaded, location);
		assertTrue(location[0], location[0].startsWith(PAGES + "weibo/android/notify_return.php?"));
		// The redirect target is requested as the browser would request it, before the client is
		// told the page finished loading.
		fetch(location[0], null);
		client.onPageFinished(web, location[0]);
		idle();

		// Finishing on notify_return must save login status 1, toast success, leave the server
		// binding in place and close the login screen.
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, UserPrefs.getLoginStatus(ctx));
		assertTrue(server().isWeiboBound(udid));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weiboPostCountsSendsWithPictureRefusesRepeatAndLogsOut() throws Exception {
		bind();
		File picture = new File(ctx.getCacheDir(), "uploadImage.jpg");
		Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		Intent intent = new Intent().putExtra("magId", "1003").putExtra("title", "春季号").putExtra("articleId", "3001")
				.putExtra("imagePath", picture.getPath());
		WeiboSendActivity activity = launch(WeiboSendActivity.class, intent);
		// The prefilled text is the app's string resource, a space, then the title extra.
		String text = ctx.getString(0x7f060000) + " 春季号";
		assertEquals(text, text(activity, R.id.content_edit));
		// The counter shows how many of 120 characters are left: for text of length n it reads 120
		// - n, and appending one "!" lowers it by one.
		assertEquals(String.valueOf(120 - text.length()), text(activity, R.id.text_count));
		((EditText) activity.findViewById(R.id.content_edit)).append("!");
		assertEquals(String.valueOf(119 - text.length()), text(activity, R.id.text_count));

		click(activity, R.id.send_button);
		// The imagePath extra is queued for upload under the key "files".
		assertEquals(picture, activity.uploadFiles.get("files"));
		waitForSend(activity);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The same intent plus the same appended "!" posts identical content again, and the server
		// refuses it. The refusal shows as a toast and in the status line, and the screen stays
		// open.
		WeiboSendActivity again = launch(WeiboSendActivity.class, intent);
		((EditText) again.findViewById(R.id.content_edit)).append("!");
		click(again, R.id.send_button);
		waitForSend(again);
		assertEquals("不能重复发送相同内容！", ShadowToast.getTextOfLatestToast());
		assertEquals("不能重复发送相同内容！", text(again, R.id.weibo_send_status_text));
		assertFalse(again.isFinishing());

		// Logout sets login status to -1 and relabels the button; pressing it a second time opens
		// the login screen.
		assertEquals("注销", text(again, R.id.logout_button));
		click(again, R.id.logout_button);
		assertEquals(-1, UserPrefs.getLoginStatus(ctx));
		assertEquals("登录", text(again, R.id.logout_button));
		click(again, R.id.logout_button);
		assertEquals(WeiboLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weiboPostChecksLengthAndServerBinding() throws Exception {
		// Login status 1 is saved on the device only; the server holds no binding for this fresh
		// udid.
		UserPrefs.saveLoginStatus(ctx, 1);
		WeiboSendActivity activity = launch(WeiboSendActivity.class, new Intent().putExtra("magId", "1003").putExtra("title", "T"));
		EditText edit = activity.findViewById(R.id.content_edit);
		// 121 characters is one over the limit.
		edit.setText(new String(new char[121]).replace('\0', 'x'));
		click(activity, R.id.send_button);
		assertEquals("字数超出限制！", ShadowToast.getTextOfLatestToast());
		// Text of only blanks counts as empty.
		edit.setText(" ");
		click(activity, R.id.send_button);
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());

		// Bound here but not on the server: the answer login_status 0 opens the binding.
		edit.setText("hello");
		click(activity, R.id.send_button);
		waitForSend(activity);
		assertEquals(WeiboLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A refusal with no error text: a magazine the server does not know.
		WeiboSendActivity unknown = launch(WeiboSendActivity.class, new Intent().putExtra("magId", "9999").putExtra("title", "T"));
		click(unknown, R.id.send_button);
		waitForSend(unknown);
		// For an unknown mag_id the server answers status "0" with error_code 10008 and no
		// message, so the activity falls back to its generic failure text.
		assertEquals("发送失败！", text(unknown, R.id.weibo_send_status_text));
	}

	@Test
	public void commentPostNeedsBindingAndAppearsInTheList() throws Exception {
		Intent intent = new Intent().putExtra("articleId", "3003").putExtra("name", "ann").putExtra("magId", "1003");
		CommentSendAcitivty activity = launch(CommentSendAcitivty.class, intent);
		// The name extra prefills the reply prefix.
		assertEquals("回复@ann:", text(activity, R.id.comment_content_edit));
		click(activity, R.id.comment_send_button);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiboLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("评论", login.getStringExtra("title"));

		// Saving login status lets the same open screen send without going through the login
		// screen again.
		UserPrefs.saveLoginStatus(ctx, 1);
		((EditText) activity.findViewById(R.id.comment_content_edit)).append("在城东市场");
		click(activity, R.id.comment_send_button);
		// The status line shows while the send runs, and the screen finishes once the server
		// accepts the comment.
		assertEquals("发送评论中...", text(activity, R.id.comment_send_status_text));
		waitFor(activity::isFinishing);
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());

		// The returned string is searched for the posted reply, so it must carry the list answer
		// for magazine 1003, article 3003, starting from max_id 0, the newest comments.
		String list = ApiClient.buildCommentUrl("&mag_id=1003&article_id=3003&max_id=0&_udid=" + udid + "&_version=1&_appname=21sjsypl");
		assertTrue(list, list.contains("回复@ann:在城东市场"));
	}

	/**
	 * Binds without the browser steps: it requests notify_return for this udid directly, then
	 * saves the login status that a completed binding leaves behind.
	 */
	private void bind() throws Exception {
		fetch(AndroidCode.base() + "weibo/android/notify_return.php?_udid=" + udid, null);
		UserPrefs.saveLoginStatus(ctx, 1);
	}

	private static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// The intent is pointed at the activity class, and setup() runs it through creation to
		// resumed, so the views can be read at once.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Call this right after pressing send. The status text must be visible and the button disabled
	 * while sending; the wait ends when the button is enabled again.
	 */
	private static void waitForSend(WeiboSendActivity activity) {
		Button send = activity.findViewById(R.id.send_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.weibo_send_status_text).getVisibility());
		assertFalse(send.isEnabled());
		waitFor(send::isEnabled);
	}

	/** A GET on the stand-in, with the weibo pages' host mapped onto it; the redirect target goes to location[0]. */
	private static String fetch(String url, String[] location) throws Exception {
		// Redirects are not followed, so a 3xx answer's Location header stays readable.
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(PAGES, AndroidCode.base())).openConnection();
		c.setInstanceFollowRedirects(false);
		if (location != null) {
			// The header is read before the status check, so a redirect's target is captured.
			location[0] = c.getHeaderField("Location");
		}
		// Any 4xx or 5xx fails the test; 2xx and 3xx answers pass.
		assertTrue(url + " -> " + c.getResponseCode(), c.getResponseCode() < 400);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
