/*
 * Robolectric tests for SplashActivity, MainActivity's four tabs and the bookstore tab, using the
 * real application and the test server. device() waits for the application's init thread so the
 * bookstore table is filled before any activity starts. start() goes through the splash like a
 * user and builds MainActivity from the intent the splash started. broadcast() sends the init
 * status intent that the main screen reacts to. content() and flag() read the current tab view and
 * the resource id behind the bookstore flag drawable.
 */
package com.bratevel.reader.ui;

import static com.bratevel.reader.TestHost.awaitInitThread;
import static com.bratevel.reader.TestHost.click;
import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.text;
import static com.bratevel.reader.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.view.BookshelfView;
import com.bratevel.reader.view.GalleryFlow;
import com.bratevel.reader.view.SettingView;
import com.bratevel.reader.view.SubscibeView;

import java.io.File;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The splash, the main screen and the bookstore tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private Context ctx;

	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Before
	public void device() throws Exception {
		// Every test in this class uses the same fixed device id.
		ctx = TestHost.device("860000000000042");
		// The Application's InitThread fills the bookstore table and the free list; let it finish first.
		awaitInitThread();
	}

	@Test
	public void splashShowsTheLogoThenOpensTheMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((ImageView) splash.findViewById(R.id.logo)).getDrawable() != null);
		idle(1900);
		// No activity has started by 1900 ms but one has by 2000 ms, which places the splash delay
		// in that window.
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Back exits: the splash ends the process (exit status 0), so its 2 s task dies with it.
		SplashActivity back = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array lets the anonymous SecurityManager record the status from inside its
		// method.
		int[] exit = {-1};
		// Allowing every permission but throwing from checkExit turns System.exit into a catchable
		// SecurityException, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException expected) {
		} finally {
			// The manager is removed in finally so no later test runs under it.
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
	}

	@Test
	public void splashWithoutCardOrDeviceIdShowsItsDialogAndCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		checkSplashStops("请插入SD卡...");
		TestHost.device(" ");
		// A blank device id stops the splash with its own message.
		checkSplashStops("获取机器码失败，无法启动应用...");
	}

	@Test
	public void mainHasFourTabsAndASecondBackExits() throws Exception {
		MainActivity main = start();
		{
			assertTrue(main.findViewById(R.id.tab_store).isSelected());
			// The store tab is selected at start and its content is MainActivity's own
			// bookstoreView instance.
			assertTrue(content(main) == main.bookstoreView);
			click(main.findViewById(R.id.tab_subscribe));
			assertTrue(content(main) instanceof SubscibeView);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast().trim());
			// While logged out, the subscription tab opens the login popup; it is dismissed before
			// the next tab is clicked.
			main.loginPopup.dismiss();
			click(main.findViewById(R.id.tab_shelf));
			assertTrue(content(main) instanceof BookshelfView);
			click(main.findViewById(R.id.tab_setting));
			assertTrue(content(main) instanceof SettingView);
			assertFalse(main.findViewById(R.id.tab_store).isSelected());
			// The action button is shown only on the store tab.
			assertEquals(View.GONE, main.findViewById(R.id.action_button).getVisibility());
			click(main.findViewById(R.id.tab_store));
			assertEquals(View.VISIBLE, main.findViewById(R.id.action_button).getVisibility());
		}
		// The handler accepts a null event here. The first back only shows a toast, and a second
		// one finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast().trim());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startUpStatusesReachTheBookstore() throws Exception {
		// First start: the main screen opens on an empty store, and the sync's magazines come after it.
		java.util.List stored = new DownloadStore(ctx).getAllItems();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("bratevel_db").getPath(), null, 0);
		db.delete("bookstore", null, null);
		db.close();
		MainActivity main = start();
		// With an empty table, the store opens on its loading panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookstore_loading).getVisibility());
		new DownloadStore(ctx).saveItems(stored);
		// Status 0 makes the store reload from the table, which now holds the four magazines
		// again.
		broadcast(0);
		idle(100);
		assertEquals(View.GONE, main.findViewById(R.id.bookstore_loading).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookstore_content).getVisibility());
		assertEquals(4, ((GalleryFlow) main.findViewById(R.id.bookstore_gallery)).getCount());
		assertEquals("Weekend Travel", text(main, R.id.bookstore_title));
		// Status -1 shows a failure toast and puts the loading panel back with the refresh
		// button's retry label. -2 hides the panel, and 2 shows the badge.
		broadcast(-1);
		assertEquals("刷新数据失败", ShadowToast.getTextOfLatestToast().trim());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookstore_loading).getVisibility());
		assertEquals("点击刷新", ((Button) main.findViewById(R.id.bookstore_refresh)).getText().toString());
		broadcast(-2);
		assertEquals(View.GONE, main.findViewById(R.id.bookstore_loading).getVisibility());
		broadcast(2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.badge_count).getVisibility());
		// 1: the free list is known (the flag follows it) and the version check offers the stand-in's version 1.1.
		AppPaths.favorites.add("1004");
		broadcast(1);
		// With 1004 added to AppPaths.favorites, status 1 switches the flag to the drawable that
		// the gallery test expects for its second magazine.
		assertEquals(0x7f020046, flag(main));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The update dialog offers version 1.1 from the server.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.updateInfo)).getText().toString().contains("1.1"));
	}

	@Test
	public void galleryShowsTheStoredMagazinesWithCoversAndFreeOrPaidFlags() throws Exception {
		MainActivity main = start();
		GalleryFlow gallery = main.findViewById(R.id.bookstore_gallery);
		assertEquals(4, gallery.getCount());
		assertEquals("Weekend Travel", text(main, R.id.bookstore_title));
		assertEquals(0x7f020013, flag(main));
		gallery.setSelection(1);
		// idle(0) lets the selection change reach the listener that updates the title and flag.
		idle(0);
		assertEquals("Spring Kitchen", text(main, R.id.bookstore_title));
		assertEquals(0x7f020046, flag(main));
		File cover = new File(AppPaths.getPictureDir("1003"));
		// The cover for 1003 is downloaded in the background into its picture directory.
		waitFor(() -> cover.length() > 0);
	}

	@Test
	public void actionButtonTogglesGalleryAndList() throws Exception {
		MainActivity main = start();
		ImageView action = main.findViewById(R.id.action_button);
		click(main.findViewById(R.id.action_button));
		ListView list = main.findViewById(R.id.bookstore_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bookstore_gallery_panel).getVisibility());
		// Each toggle switches the action button's drawable resource. The two ids asserted here
		// differ between list mode and gallery mode.
		assertEquals(2130837552, shadowOf(action.getDrawable()).getCreatedFromResId());
		assertEquals(4, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.magazine_image).performClick();
		assertTrue(main.bookinfoView != null);
		PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(info.getContentView() == main.bookinfoView);
		info.dismiss();
		// The favorite flag of a row opens the same info popup as the cover, shown again on the
		// same PopupWindow instance.
		list.getChildAt(1).findViewById(R.id.magazine_favorite_flag).performClick();
		assertTrue(info.isShowing());
		click(main.findViewById(R.id.action_button));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookstore_gallery_panel).getVisibility());
		assertEquals(2130837529, shadowOf(action.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void refreshButtonFetchesNewMagazinesAndReportsFailure() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("bratevel_db").getPath(), null, 0);
		// Removing 1004 leaves three rows, so the count rising to four after refresh shows that
		// the refresh fetched it.
		db.delete("bookstore", "id=?", new String[] {"1004"});
		db.close();
		MainActivity main = start();
		GalleryFlow gallery = main.findViewById(R.id.bookstore_gallery);
		assertEquals(3, gallery.getCount());
		Button refresh = main.findViewById(R.id.bookstore_refresh);
		refresh.performClick();
		// The button stays disabled until the refresh finishes on its background thread, then is
		// enabled again.
		assertFalse(refresh.isEnabled());
		waitFor(refresh::isEnabled);
		assertEquals(4, gallery.getCount());
		assertEquals(View.GONE, main.findViewById(R.id.bookstore_loading).getVisibility());

		TestHost.serverDown(() -> {
			refresh.performClick();
			waitFor(refresh::isEnabled);
		});
		assertEquals("刷新数据失败", ShadowToast.getTextOfLatestToast().trim());
		assertEquals("点击刷新", refresh.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bookstore_loading).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void centredCoverOpensTheInfoPopupThatFollowsThePurchaseStatus() throws Exception {
		MainActivity main = start();
		GalleryFlow gallery = main.findViewById(R.id.bookstore_gallery);
		// A click on a position other than the selected one opens nothing. Only the centred cover
		// opens the info popup.
		gallery.performItemClick(null, 1, 1);
		assertNull(main.bookinfoView);
		gallery.setSelection(1);
		idle(0);
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		View content = main.bookinfoView.findViewById(R.id.bookinfo_content);
		waitFor(() -> content.getVisibility() == View.VISIBLE && text(main.bookinfoView, R.id.bookinfo_title).length() > 0);
		assertEquals("Spring Kitchen", text(main.bookinfoView, R.id.bookinfo_title));
		// For this magazine, only the HTML button is shown; the PDF and buy buttons are hidden.
		assertEquals(View.GONE, main.bookinfoView.findViewById(R.id.bookinfo_pdf).getVisibility());
		assertEquals(View.VISIBLE, main.bookinfoView.findViewById(R.id.bookinfo_html).getVisibility());
		assertEquals(View.GONE, main.bookinfoView.findViewById(R.id.bookinfo_buy).getVisibility());
		TestHost.roomOnCard();
		main.bookinfoView.findViewById(R.id.bookinfo_html).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("下载"));

		// Not bought: the buy popup opens. No answer: the network toast.
		main.showBookinfo("1001", 1);
		waitFor(() -> main.bookbuyPopup != null && main.bookbuyPopup.isShowing());
		assertEquals(View.INVISIBLE, main.bookinfoView.findViewById(R.id.bookinfo_content).getVisibility());
		TestHost.serverDown(() -> {
			// With the server down, showing the info popup ends in the network toast.
			main.showBookinfo("1004", 1);
			waitFor(() -> "当前网络不给力，请稍候再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
		});
	}

	@Test
	public void buyPopupShowsThePricesAndBillingAnswersUnpaid() throws Exception {
		MainActivity main = start();
		main.openBookbuy("1001");
		waitFor(() -> text(main.bookbuyView, R.id.bookbuy_year).contains("60.00"));
		// The buy popup shows a yearly price of 60.00 and a single-issue price of 6.00 from the
		// server.
		assertTrue(text(main.bookbuyView, R.id.bookbuy_single).contains("6.00"));
		assertTrue(main.bookbuyPopup.isShowing());
		main.bookbuyView.findViewById(R.id.bookbuy_single_button).performClick();
		waitFor(() -> "购买失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
		// Resetting the toasts makes the second wait pass only on a toast caused by the year
		// button.
		ShadowToast.reset();
		main.bookbuyView.findViewById(R.id.bookbuy_year_button).performClick();
		waitFor(() -> "购买失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
		assertEquals(View.GONE, main.bookbuyView.findViewById(R.id.bookbuy_web).getVisibility());
	}

	/**
	 * Idling 2000 ms lets the splash start MainActivity. Building from that intent keeps any
	 * extras the splash put on it.
	 */
	private MainActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(0);
		return main;
	}

	private void checkSplashStops(String message) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Each startup failure shows an AlertDialog whose positive button finishes the splash.
		assertEquals(message, dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(splash.isFinishing());
		idle(2000);
		// Even after the full splash delay, nothing is started once the dialog has stopped the
		// splash.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private void broadcast(int status) {
		// The status extra selects the main screen's reaction, and size is always 0 here. idle(0)
		// then runs the receiver and whatever it posts.
		ctx.sendBroadcast(new Intent("mobile_bratevel_init_single").putExtra("status", status).putExtra("size", 0));
		idle(0);
	}

	private static View content(MainActivity main) {
		// The first child of content_part is the view of the currently selected tab.
		return ((android.view.ViewGroup) main.findViewById(R.id.content_part)).getChildAt(0);
	}

	private static int flag(MainActivity main) {
		// Returns the resource id the flag's drawable was created from, so tests can compare flags
		// without comparing bitmaps.
		return shadowOf(((ImageView) main.findViewById(R.id.bookstore_flag)).getDrawable()).getCreatedFromResId();
	}
}
