/*
 * Robolectric tests for MainActivity's subscription tab, login and register popups, settings list
 * and about popup, run against the test server that the class rule sets up once for the whole
 * class. Each test gets a new device id from device() and a freshly built MainActivity. It then
 * checks toasts, view visibility, started intents and files written under AppPaths. The login,
 * register and rows helpers fill in the popup forms and unwrap the header-wrapped list adapters.
 * settle() waits for the app's threads after each test so their work cannot leak into the next
 * test.
 */
package com.bratevel.reader.ui;

import static com.bratevel.reader.TestHost.awaitAppThreads;
import static com.bratevel.reader.TestHost.click;
import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.text;
import static com.bratevel.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.log.CrashApplication;
import com.bratevel.reader.pdf.PdfReaderActivity;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;
import com.bratevel.reader.view.CustomListView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Subscriptions, login, register, recommended apps, account, about, update dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AccountJobsTest.App.class)
public class AccountJobsTest {
	/** The app without its start-up sync, which would open its own update dialog. */
	public static class App extends CrashApplication {
		/**
		 * Assigns the inherited instance field and does not call super.onCreate, so none of
		 * CrashApplication's own start-up work runs under these tests.
		 */
		@Override
		public void onCreate() {
			instance = this;
		}
	}

	Context ctx;
	MainActivity main;
	/**
	 * Kept so the rotation test can push a configuration change through it and then read the
	 * current activity with get().
	 */
	ActivityController<MainActivity> controller;

	/**
	 * Because this is a ClassRule, the resource from TestHost.standIn is set up before the first
	 * test of the class and torn down after the last, not around each test.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Before
	public void device() {
		// The nanoTime suffix gives each test a different device id, for example "86000" followed
		// by the current nanosecond count.
		ctx = TestHost.device("86000" + System.nanoTime());
		AppPaths.autoUpdate = true;
		// setup() takes the activity through create, start and resume, so its views exist before
		// any test clicks them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void settle() {
		awaitAppThreads(); // none of them reaches into the next test
		idle(500);
	}

	@Test
	public void subscriptionsGateLoginListRefreshAndRowButtons() {
		click(main.findViewById(R.id.tab_subscribe));
		// While no user is stored, the subscription tab answers with a toast and shows the login
		// panel instead of the list.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.subscibe_login).getVisibility());
		login("reader", "123456");
		waitFor(() -> !main.loginPopup.isShowing(), 50);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast().trim());
		CustomListView list = main.findViewById(R.id.subscibe_list);
		// Rows load after the login answer arrives on another thread, so the count is polled
		// rather than asserted at once.
		waitFor(() -> rows(list).getCount() == 2, 50);
		assertEquals(View.GONE, main.findViewById(R.id.subscibe_login).getVisibility());

		// a pull that starts on a row
		idle(100);
		// The gesture starts 10 px below the top of the second visible child, so the pull begins
		// on a row rather than above the list.
		float y = list.getChildAt(1).getTop() + 10;
		int[] moves = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < moves.length; i++) {
			// Traced: events at 0, 10, 20 and 30 ms with y at y, y+200, y+300 and y+400, so the
			// finger travels 400 px downward at a fixed x of 10.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, moves[i], 10, i == 0 ? y : y + 100 * i + 100, 0));
		}
		// The refresh has already started by the time the ACTION_UP is handled, so the flag is
		// false before any waiting.
		assertFalse(list.isRefreshComplete());
		waitFor(list::isRefreshComplete, 50);
		assertEquals(2, rows(list).getCount());
		// a turn keeps the list
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(ctx.getResources().getConfiguration());
		idle(500);
		// The list is looked up again through controller.get() because the configuration change
		// may hand back a different activity instance.
		assertEquals(2, rows(controller.get().findViewById(R.id.subscibe_list)).getCount());

		// getView with a null convertView builds a new row from the adapter, and clicks on its
		// buttons reach the adapter's listeners.
		View row = rows(list).getView(0, null, list);
		click(row.findViewById(R.id.magzine_page_image));
		assertNotNull(main.bookinfoView);
		TestHost.roomOnCard();
		click(row.findViewById(R.id.magzine_button_pdf));
		// The PDF button of row 0 saves a "magazine" item with id 1002, and the HTML button of row
		// 1 saves an "article_mag" item with id 1003.
		waitFor(() -> main.dataManager.findItem("1002", "magazine") != null, 50);
		click(rows(list).getView(1, null, list).findViewById(R.id.magzine_button_html));
		waitFor(() -> main.dataManager.findItem("1003", "article_mag") != null, 50);
		// once downloaded, the row's button opens the reader instead
		waitFor(() -> "0".equals(main.dataManager.findItem("1002", "magazine").getDownStatus())
				&& "0".equals(main.dataManager.findItem("1003", "article_mag").getDownStatus()), 50);
		((ArrayAdapter<?>) rows(list)).notifyDataSetChanged();
		row = rows(list).getView(0, null, list);
		assertTrue(text(row, R.id.magzine_button_pdf).contains("原版阅读"));
		click(row.findViewById(R.id.magzine_button_pdf));
		// getNextStartedActivity removes the intent from the shadow's queue, so a later call
		// returns the next activity started.
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(PdfReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("1002", reader.getStringExtra("id"));
	}

	@Test
	public void loginFailuresShowTheirMessages() throws Exception {
		main.showLogin();
		// Each row holds an account, a password and the expected toast. The popup checks these
		// before sending any request, which is why the toast is asserted without waiting.
		String[][] rules = {{"", "x", "账号不能为空"}, {"a b", "x", "账号不能有空格"}, {"reader", "", "密码不能为空"},
				{"reader", "1 2", "密码不能有空格"}};
		for (String[] r : rules) {
			login(r[0], r[1]);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		login("reader", "wrong-password");
		// The login button stays disabled while a request is in flight, so its return to enabled
		// marks the server's answer.
		waitFor(() -> main.loginPopup.getContentView().findViewById(R.id.login_btn).isEnabled(), 50);
		assertEquals("Wrong username or password.", text(main.loginPopup.getContentView(), R.id.login_status));

		TestHost.serverDown(() -> {
			int port = URI.create(System.getProperty("bookstore.url")).getPort();
			// A throwaway HttpServer binds the same host port as bookstore.url and answers every
			// path with status 200 and the 4-byte body "oops", which the login code cannot use.
			HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			junk.createContext("/", x -> { x.sendResponseHeaders(200, 4); x.getResponseBody().write("oops".getBytes()); x.close(); });
			junk.start();
			try {
				login("reader", "123456");
				waitFor(() -> "登录请求失败".equals(text(main.loginPopup.getContentView(), R.id.login_status)), 50);
			} finally {
				// Stopping in finally frees the port even when the wait fails, before serverDown's
				// block returns.
				junk.stop(0);
			}
		});
		// None of the failed attempts above stored a user id.
		assertNull(UserPrefs.getUserId(ctx));
	}

	@Test
	public void registerRulesThenNewUserIsLoggedInWithNoSubscriptions() {
		click(main.findViewById(R.id.tab_subscribe));
		click(main.loginPopup.getContentView().findViewById(R.id.register));
		assertTrue(main.registerPopup.isShowing());
		View form = main.registerPopup.getContentView();
		// Each row holds a name, a password, its confirmation, an email and the expected toast.
		// "ab" (2 characters) and "abcdefghijklm" (13) both fail the length rule, which puts the
		// accepted length at 3 to 12.
		String[][] rules = {{"", "secret1", "secret1", "a@b.c", "账号不能为空"}, {"a b", "secret1", "secret1", "a@b.c", "账号不能有空格"},
				{"ab", "secret1", "secret1", "a@b.c", "账号必须在3~12字符之间"}, {"abcdefghijklm", "secret1", "secret1", "a@b.c", "账号必须在3~12字符之间"},
				{"ab!c", "secret1", "secret1", "a@b.c", "账号不能含有非法字符"}, {"newbie", "", "", "a@b.c", "密码不能为空"},
				{"newbie", "12345", "12345", "a@b.c", "密码长度不能少于6个字符"}, {"newbie", "secret1", "secret2", "a@b.c", "两次输入的密码不一致"},
				{"newbie", "secret1", "secret1", "ab.c", "您输入的Email格式不对"}};
		for (String[] r : rules) {
			register(form, r[0], r[1], r[2], r[3]);
			assertEquals(r[4], ShadowToast.getTextOfLatestToast());
		}
		register(form, "reader", "secret1", "secret1", "a@b.c");
		waitFor(() -> form.findViewById(R.id.register_btn).isEnabled(), 50);
		// The status line puts the server's own message directly after the local failure prefix,
		// with no separator between them.
		assertEquals("注册失败The username is already taken.", text(form, R.id.register_status));

		// The suffix is nanoTime modulo 100000 (0 to 99999), so repeated runs against the same
		// server are unlikely to hit a name already taken. The non-ASCII characters also pass the
		// illegal-character rule that rejects "ab!c".
		String name = "读者小王" + (System.nanoTime() % 100000L);
		register(form, name, "secret1", "secret1", "a@b.c");
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast().trim()), 50);
		assertNotNull(UserPrefs.getUserId(ctx));
		assertEquals(name, ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", null));
		assertFalse(main.registerPopup.isShowing());
		waitFor(() -> "无订阅数据！".equals(text(main.subscribeView, R.id.subscibe_empty)), 50);
		// the new account logs in with its password
		UserPrefs.saveUser(ctx, null, null, null);
		main.showLogin();
		login(name, "secret1");
		waitFor(() -> UserPrefs.getUserId(ctx) != null, 50);
	}

	@Test
	public void settingsAppsAccountAndLogout() {
		click(main.findViewById(R.id.tab_setting));
		ListView list = main.findViewById(R.id.setting_list);
		// Before a tab is chosen, the wrapped adapter holds one row; position 0 of the outer
		// adapter is the header with the tab and account buttons.
		waitFor(() -> rows(list).getCount() == 1, 50);
		View header = list.getAdapter().getView(0, null, list);
		click(header.findViewById(R.id.setting_tab_one));
		assertEquals(2, rows(list).getCount());
		click(rows(list).getView(0, null, list));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/html", open.getType());
		assertTrue(open.getDataString().endsWith("app-page.html"));
		// Opening an app row also saves "Map Notes" and a "json" file into the push directory in
		// the background.
		waitFor(() -> new File(AppPaths.getAppPushDir(), "Map Notes").length() > 0, 50);
		assertTrue(new File(AppPaths.getAppPushDir(), "json").exists());

		click(header.findViewById(R.id.setting_account));
		assertTrue(main.loginPopup.isShowing());
		login("reader", "123456");
		waitFor(() -> !main.loginPopup.isShowing(), 50);
		// The header's account button changes its label once a user is stored.
		assertEquals("个人账户", text(header, R.id.setting_account));
		click(header.findViewById(R.id.setting_account));
		Dialog user = ShadowDialog.getLatestDialog();
		assertTrue(user.isShowing());
		waitFor(() -> text(user.getWindow().getDecorView(), R.id.user_loading_text).startsWith("VIP"), 50);
		View d = user.getWindow().getDecorView();
		assertEquals("reader", text(d, R.id.username_detail));
		assertEquals("账户余额：25.00", text(d, R.id.user_id_detail));
		assertEquals("积分：120", text(d, R.id.user_expire_date_detail));
		assertEquals("VIP结束时间：2026-12-31", text(d, R.id.user_loading_text));
		// The cancel button in the user dialog logs out, clears the stored user id, closes the
		// dialog and resets the header label.
		click(d.findViewById(R.id.cancel_user));
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertNull(UserPrefs.getUserId(ctx));
		assertFalse(user.isShowing());
		// The spaces inside the expected label are part of the text being compared.
		assertEquals("登        录", text(header, R.id.setting_account));
	}

	@Test
	public void aboutVersionCheckUpdateDialogAndFeedback() throws Exception {
		click(main.findViewById(R.id.tab_setting));
		ListView list = main.findViewById(R.id.setting_list);
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.setting_about));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View about = popup.getContentView();

		click(about.findViewById(R.id.btn_feedback));
		// The email is checked before the feedback text, so an empty form reports the email first.
		assertEquals("Email不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) about.findViewById(R.id.txt_email)).setText("me@example.com");
		click(about.findViewById(R.id.btn_feedback));
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) about.findViewById(R.id.txt_feedback)).setText("Please add a dark mode");
		click(about.findViewById(R.id.btn_feedback));
		waitFor(() -> about.findViewById(R.id.btn_feedback).isEnabled(), 50);
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(about, R.id.txt_email));
		assertEquals("", text(about, R.id.txt_feedback));
		// The server records each message as the email, a colon and the feedback text.
		assertTrue(TestHost.server().feedback().contains("me@example.com: Please add a dark mode"));

		click(about.findViewById(R.id.btn_checkupdate));
		// The dialog that holds the download button is waited for, because getLatestDialog may
		// briefly return a different dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.download) != null, 50);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(text(update.getWindow().getDecorView(), R.id.updateInfo).contains("最新版本：1.1"));
		click(update.findViewById(R.id.download));
		waitFor(() -> update.findViewById(R.id.layoutSuccess).getVisibility() == View.VISIBLE, 50);
		assertTrue(text(update.getWindow().getDecorView(), R.id.txt_status).startsWith("已下载:"));
		// The downloaded package is written as update.apk in the app data directory, and the
		// install intent points at that exact path.
		File apk = new File(AppPaths.getAppDataDir(), "update.apk");
		assertTrue(apk.length() > 0);
		click(update.findViewById(R.id.install));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		click(update.findViewById(R.id.cancel));
		assertFalse(update.isShowing());

		// the version comparison: an app as new as the server's latest is up to date
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 2;
		// The about popup is still open after the update dialog closes, so its button can be
		// clicked again.
		click(about.findViewById(R.id.btn_checkupdate));
		waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 50);
	}

	/**
	 * Needs main.loginPopup to exist already, which is done by showLogin, the subscription tab or
	 * the account button. It fills both fields before clicking, so the validation sees both
	 * values.
	 */
	void login(String account, String password) {
		View v = main.loginPopup.getContentView();
		((EditText) v.findViewById(R.id.account)).setText(account);
		((EditText) v.findViewById(R.id.password)).setText(password);
		click(v.findViewById(R.id.login_btn));
	}

	/**
	 * form is the content view of the register popup. All four fields are set before the click, so
	 * each run replaces the previous one's values.
	 */
	static void register(View form, String name, String pw, String pw2, String email) {
		((EditText) form.findViewById(R.id.username)).setText(name);
		((EditText) form.findViewById(R.id.password)).setText(pw);
		((EditText) form.findViewById(R.id.confirm_password)).setText(pw2);
		((EditText) form.findViewById(R.id.email)).setText(email);
		click(form.findViewById(R.id.register_btn));
	}

	static ListAdapter rows(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter only when it has headers or
		// footers. Unwrapping keeps the header rows out of the counts and positions.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
