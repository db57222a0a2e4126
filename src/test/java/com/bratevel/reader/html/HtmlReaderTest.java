/*
 * Drives the HTML article reader end to end under Robolectric. It covers the contents screen
 * ReadHtmlActivity, the article pager ReadContentActivity, the picture viewer FindPicActivity, the
 * in-app browser CopyExtraActivity and the page templates. Before each test, the edition's two
 * plists and its picture zip are fetched from the test server into the directories AppPaths names,
 * and the static caches the screens share are reset. Tests move between screens by taking the
 * intent the previous activity started and building the next activity from it. They then poll with
 * waitFor until that screen's loading has filled its list. Favourites live in a tempFav file of
 * comma-terminated keys, and read marks live in record.plist.
 */
package com.bratevel.reader.html;

import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.waitFor;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.ui.MainActivity;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.weibo.CommentSendAcitivty;
import com.bratevel.reader.weibo.WeiboSendActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The article reader on the stand-in's article edition 1003, laid out as the download leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlReaderTest {
	/**
	 * Edition id used for every path, intent extra and server file in this class.
	 */
	private static final String MAG = "1003";
	private Context ctx;
	/**
	 * The edition's html directory, set in edition(); data.plist, fullDatas.plist and tempFav are
	 * written there.
	 */
	private String html;

	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Before
	public void edition() throws Exception {
		// Tests read and write preferences through this context.
		ctx = TestHost.device("860001");
		// HtmlCache and AppPaths.objectCache are statics that outlive a single test under
		// Robolectric. Without this reset, favourites and read marks from one test would leak into
		// the next.
		HtmlCache.favorites = "";
		HtmlCache.cache.clear();
		AppPaths.objectCache = new HashMap();
		// The two plists as served (encoded), the pictures unzipped into tempImages.
		html = AppPaths.getBaseDir() + "/" + MAG + "/html";
		// pics must end with a separator, since zip entry names and picture names are appended to
		// it directly.
		String src = AndroidCode.base() + "files/" + MAG + "/", pics = AppPaths.getTempImagesDir(MAG);
		new File(pics).mkdirs();
		for (String f : new String[] {"data.plist", "fullDatas.plist"}) {
			// The plists are copied as served, still encoded; contents() undoes the encoding when
			// a test needs the JSON.
			try (InputStream in = new URL(src + f).openStream()) {
				Files.copy(in, new File(html, f).toPath(), REPLACE_EXISTING);
			}
		}
		try (ZipInputStream zip = new ZipInputStream(new URL(src + "images.zip").openStream())) {
			// Each entry is copied into pics by its bare name. Files.copy reads the ZipInputStream
			// only to the end of the current entry, so each loop pass writes exactly one file.
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) Files.copy(zip, new File(pics + e.getName()).toPath(), REPLACE_EXISTING);
		}
	}

	/**
	 * Takes the next started activity's intent off the shadow and asserts its target class. If
	 * nothing was started, this fails with a NullPointerException rather than an assertion
	 * message.
	 */
	private static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Opens the reader the way the shelf does, through AppPaths.openHtmlReader on a plain
	 * activity, then builds ReadHtmlActivity from the intent that call started. menuItems is
	 * filled asynchronously, so the controller is returned only once it is non-null.
	 */
	private ActivityController<ReadHtmlActivity> tocController() throws Exception {
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		AppPaths.openHtmlReader(shelf, MAG, "Spring Kitchen");
		ActivityController<ReadHtmlActivity> c = Robolectric.buildActivity(ReadHtmlActivity.class, next(shelf, ReadHtmlActivity.class)).setup();
		waitFor(() -> c.get().menuItems != null);
		return c;
	}

	private ReadHtmlActivity toc() throws Exception {
		return tocController().get();
	}

	/**
	 * A non-empty pkList marks the article keys as loaded; tests read pages only after that.
	 */
	private ReadContentActivity article(Intent intent) throws Exception {
		ReadContentActivity a = Robolectric.buildActivity(ReadContentActivity.class, intent).setup().get();
		waitFor(() -> a.pkList.size() > 0);
		return a;
	}

	/**
	 * Starts the article through the contents screen's own openContent, then builds the reader
	 * from the intent it fires.
	 */
	private ReadContentActivity open(ReadHtmlActivity toc, String pk) throws Exception {
		toc.openContent(pk, true);
		return article(next(toc, ReadContentActivity.class));
	}

	/**
	 * Scans the pager's children for the web view showing pk. There is no bound, so pk must be
	 * among the loaded pages; otherwise getChildAt returns null and reading pageId throws.
	 */
	private static SelectableWebView page(ReadContentActivity a, String pk) {
		for (int i = 0;; i++) {
			SelectableWebView w = (SelectableWebView) a.contentView.getChildAt(i);
			if (pk.equals(w.pageId)) return w;
		}
	}

	/** The edition's contents file (data.plist) as the app reads it. */
	private String contents() throws Exception {
		String data = AppPaths.getDataFile(MAG);
		AndroidCode ac = AndroidCode.getInstance();
		// Applies op with the key from gs once to make the file readable. The second call after
		// reading leaves the file encoded again for the app.
		ac.op(data, ac.gs());
		String json = FileUtils.readTextFile(data);
		ac.op(data, ac.gs());
		return json;
	}

	/** Writes the edition's contents file, encoded as the download leaves it. */
	private void contents(String json) throws Exception {
		FileUtils.writeText(html, "data.plist", json);
		// Same op call that contents() uses, applied once to the plain JSON just written, so the
		// file ends encoded.
		AndroidCode.getInstance().op(AppPaths.getDataFile(MAG), AndroidCode.getInstance().gs());
	}

	/**
	 * Tiles are the children of the page's items group; line picks the tile's child at that index,
	 * cast to TextView.
	 */
	private static TextView tileText(PageView page, int tile, int line) {
		ViewGroup items = page.findViewById(R.id.items);
		return (TextView) ((ViewGroup) items.getChildAt(tile)).getChildAt(line);
	}

	/** A 300 px swipe, leftwards if toNext. */
	private static void swipe(View v, boolean toNext) {
		// Positions step 100 px at a fixed y over 250 ms, so the gesture is a 300 px purely
		// horizontal swipe.
		float[] xs = toNext ? new float[] {400, 300, 200, 100} : new float[] {100, 200, 300, 400};
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
		for (int i = 1; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, xs[3], 100, 0));
		// Lets the posted page-change work run before the caller checks the current page.
		idle();
	}

	/**
	 * The application shadow records the latest PopupWindow shown, so panels from any activity are
	 * found here.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Menu key, icon, then a button of its panel. */
	private static void menu(Activity a, int icon, int button) {
		// The readers show their own popup panel from onPrepareOptionsMenu, so a null menu is
		// enough to open it.
		a.onPrepareOptionsMenu(null);
		popup().findViewById(icon).performClick();
		// A zero button means the icon alone opens the wanted view, as it does for the chapter and
		// favourite lists.
		if (button != 0) popup().findViewById(button).performClick();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void contentsPagesFromTemplatesOpenArticlesSwipeAndGreyReadOnes() throws Exception {
		ActivityController<ReadHtmlActivity> c = tocController();
		ReadHtmlActivity toc = c.get();
		// Child 0 of contentView is the first of the three contents pages, so its counter reads
		// 1/3.
		PageView first = (PageView) toc.contentView.getChildAt(0);
		// Tile 0 has a cover, so its title is the caption.
		assertEquals("Soups for a cold spring", text(tileText(first, 0, 1)));
		assertEquals("Why slow cooking works", text(tileText(first, 1, 0)));
		assertEquals("2024-03-01", text(tileText(first, 1, 1)));
		assertEquals("1/3", text(first.findViewById(R.id.pagecounter)));
		// Unread articles show black; once 3002 is opened below, its tile turns grey.
		assertEquals(Color.BLACK, tileText(first, 1, 0).getCurrentTextColor());

		((View) tileText(first, 1, 0).getParent()).performClick();
		Intent open = next(toc, ReadContentActivity.class);
		assertEquals("3002", open.getStringExtra("key"));
		assertEquals(MAG, open.getStringExtra("magId"));
		assertTrue(open.getBooleanExtra("isMenuList", false));

		// A swipe back on the first page only raises a toast. The three forward swipes go to page
		// 2, then page 3, then raise the end toast.
		swipe(toc.contentView, false);
		assertEquals("第一篇!", ShadowToast.getTextOfLatestToast());
		swipe(toc.contentView, true);
		swipe(toc.contentView, true);
		swipe(toc.contentView, true);
		assertEquals("最后一篇!", ShadowToast.getTextOfLatestToast());

		// Opening 3002 marks it read; the pause and resume make the contents screen show that
		// mark.
		article(open);
		c.pause().resume();
		assertEquals(Color.GRAY, tileText(first, 1, 0).getCurrentTextColor());

		// A vertical swipe goes back to the main screen.
		toc.contentView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moves 200 px straight down with no horizontal travel.
		toc.contentView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0));
		next(toc, MainActivity.class);
		assertTrue(toc.isFinishing());
		// Leaving the contents screen removes the edition's temporary data file.
		assertFalse(new File(AppPaths.getTempDataFile(MAG)).exists());

		// The read marks outlive the screen in record.plist.
		c.pause().stop().destroy();
		// Destroying the screen writes 3002's read mark, with preview true, into record.plist.
		assertTrue(FileUtils.readTextFile(AppPaths.getRecordFile(MAG)).contains("{\"pk\":\"3002\",\"preview\":true}"));
		// With objectCache emptied, the new contents screen can only get the grey mark from
		// record.plist.
		AppPaths.objectCache = new HashMap();
		assertEquals(Color.GRAY, tileText((PageView) toc().contentView.getChildAt(0), 1, 0).getCurrentTextColor());

		// An edition of two contents pages shows both, with its menu.
		JSONArray pages = new JSONArray(contents());
		// Removing the third element of data.plist leaves two contents pages.
		pages.remove(2);
		contents(pages.toString());
		ReadHtmlActivity two = toc();
		assertEquals("1/2", text(two.contentView.getChildAt(0).findViewById(R.id.pagecounter)));
		assertEquals("2/2", text(two.contentView.getChildAt(1).findViewById(R.id.pagecounter)));
		menu(two, R.id.html_chapters, 0);
		// The chapter popup has one row per menu item.
		assertEquals(two.menuItems.size(), ((ListView) popup().findViewById(R.id.html_chapter_list)).getAdapter().getCount());
	}

	@Test
	public void chaptersAndFavouritesFromTheMenuKeyAndCancelIsForGood() throws Exception {
		// tempFav holds favourite keys, each followed by a comma.
		FileUtils.writeText(html, "tempFav", "3001,3004,");
		ReadHtmlActivity toc = toc();
		menu(toc, R.id.html_chapters, 0);
		ListView chapters = popup().findViewById(R.id.html_chapter_list);
		// One row per article: six in this edition.
		assertEquals(6, chapters.getAdapter().getCount());
		View row = chapters.getAdapter().getView(2, null, chapters);
		// Row numbers are one-based and zero-padded to two digits, so position 2 shows 03.
		assertEquals("03", text(row.findViewById(R.id.html_item_seq)));
		assertEquals("A market morning", text(row.findViewById(R.id.html_item_title)));
		chapters.performItemClick(row, 2, 2);
		Intent chapter = next(toc, ReadContentActivity.class);
		assertEquals("3003", chapter.getStringExtra("key"));
		// Chapter rows open with isMenuList true; favourite rows open with it false.
		assertTrue(chapter.getBooleanExtra("isMenuList", false));

		menu(toc, R.id.html_favorites, 0);
		ListView favs = popup().findViewById(R.id.html_favorite_list);
		// Two rows, for 3001 and 3004 from tempFav.
		assertEquals(2, favs.getAdapter().getCount());
		row = favs.getAdapter().getView(1, null, favs);
		assertEquals("Green sauce, three ways", text(row.findViewById(R.id.html_item_title)));
		favs.performItemClick(row, 1, 1);
		Intent fav = next(toc, ReadContentActivity.class);
		assertFalse(fav.getBooleanExtra("isMenuList", true));
		// With exactly two favourites the second one is the current article.
		ReadContentActivity reader = article(fav);
		assertEquals("3004", reader.contentView.getCurrentPage());
		assertEquals("Green sauce, three ways", reader.getCurrentTitle());

		// The position argument picks what is cancelled, not the row view: position 0 is 3001, so
		// 3001 goes and 3004 stays. Confirming updates the list, the file and, once a contents
		// screen loads, HtmlCache.favorites.
		favs.getOnItemLongClickListener().onItemLongClick(favs, row, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消收藏？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals("3004,", FileUtils.readTextFile(html + "/tempFav"));
		toc();
		assertEquals("3004,", HtmlCache.favorites);

		// Cancelling 3004 keeps 13004, a key that ends with it.
		contents(new JSONArray(contents()).toString().replace("\"pk\":\"3006\"", "\"pk\":\"13004\""));
		FileUtils.writeText(html, "tempFav", "13004,3004,");
		menu(toc(), R.id.html_favorites, 0);
		ListView two = popup().findViewById(R.id.html_favorite_list);
		// Position 1 is 3004, the second key in tempFav.
		two.getOnItemLongClickListener().onItemLongClick(two, two.getAdapter().getView(1, null, two), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("13004,", FileUtils.readTextFile(html + "/tempFav"));
		assertEquals(1, two.getAdapter().getCount());
		two.getAdapter().getView(0, null, two); // its row shows
	}

	@Test
	public void firstOpenImportsThenShowsWithSavedFontAndSwipes() throws Exception {
		// Saved before the article opens, so the first rendering must take 12 from html_fontsize.
		ctx.getSharedPreferences("html_fontsize", Context.MODE_PRIVATE).edit().putInt("fontsize", 12).commit();
		ReadContentActivity a = open(toc(), "3002");
		String d = AppPaths.getTempFullDatasDir(MAG) + "/";
		// The first open imports fullDatas. pklist lists every article key in order, and the
		// <key>pic file names that article's pictures, each followed by a comma.
		assertEquals("3001,3002,3003,3004,3005,3006", FileUtils.readTextFile(d + "pklist"));
		assertEquals("3005_1.png,3005_2.png,", FileUtils.readTextFile(d + "3005pic"));
		// After the import, the acrcle_id preferences hold "ok" under the edition id.
		assertEquals("ok", ctx.getSharedPreferences("acrcle_id", Context.MODE_PRIVATE).getString(MAG, null));
		// Articles are loaded as HTML with a base URL, and the shadow keeps the last such load.
		String shown = shadowOf(page(a, "3002")).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains("<h2>Why slow cooking works</h2>") && shown.contains("font-size:12px"));
		// The neighbouring page 3001 is loaded too, with picture paths pointing into tempImages.
		assertTrue(shadowOf(page(a, "3001")).getLastLoadDataWithBaseURL().data.contains(AppPaths.getTempImagesDir(MAG) + "3001_1.png"));

		swipe(a.contentView, false);
		assertEquals("3001", a.contentView.getCurrentPage());
		swipe(a.contentView, false);
		assertEquals("第一篇!", ShadowToast.getTextOfLatestToast());
		swipe(a.contentView, true);
		assertEquals("3002", a.contentView.getCurrentPage());
		// Showing 3001 leaves Boolean.TRUE under its key in objectCache, the in-memory read mark.
		assertEquals(Boolean.TRUE, AppPaths.objectCache.get("3001"));
	}

	@Test
	public void readMenuFontBookmarkMailAndWeibo() throws Exception {
		// 13002 is already a favourite, so bookmarking 3002 must add its own key and not treat the
		// longer key as a match.
		FileUtils.writeText(html, "tempFav", "13002,");
		ReadContentActivity a = open(toc(), "3002");
		menu(a, R.id.menu_fontsize, R.id.font_size);
		// Item 0 of the size list is 20 px; it is stored in preferences and applied to the current
		// page at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(20, ctx.getSharedPreferences("html_fontsize", Context.MODE_PRIVATE).getInt("fontsize", 0));
		assertTrue(shadowOf(page(a, "3002")).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));

		menu(a, R.id.menu_fontsize, R.id.font_bookmark);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// New favourites are appended after the existing keys.
		assertEquals("13002,3002,", FileUtils.readTextFile(html + "/tempFav"));
		menu(a, R.id.menu_fontsize, R.id.font_bookmark);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		menu(a, R.id.menu_more, R.id.items_bookmark);
		// The share goes through a chooser, so the mail intent is the EXTRA_INTENT inside the
		// started one.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【分享】Why slow cooking works", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Second paragraph: enough text"));

		menu(a, R.id.menu_more, R.id.items_settings);
		// The send screen gets the article id, the title and the edition id as extras.
		Intent weibo = next(a, WeiboSendActivity.class);
		assertEquals("3002", weibo.getStringExtra("articleId"));
		assertEquals("Why slow cooking works", weibo.getStringExtra("title"));
		assertEquals(MAG, weibo.getStringExtra("magId"));

		menu(a, R.id.menu_toc, 0);
		// The contents icon finishes the article reader instead of starting another screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentsLoadAtTheBottomMoreAndReply() throws Exception {
		ReadContentActivity a = open(toc(), "3001");
		SelectableWebView web = page(a, "3001");
		// Reaching the bottom fetches comments and injects them into the page through a
		// javascript:chkdiv( call.
		web.webListener.onReachBottom(web.pageId);
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:chkdiv("));
		String first = shadowOf(web).getLastLoadedUrl();
		assertEquals(5, first.split("class=\"name\"").length - 1);
		// The first batch holds five names and ends with an empty last argument. The last batch
		// below ends with "none", and hasMore becomes false.
		assertTrue(first.endsWith(",\"\")"));

		// Links inside the page arrive as loads of these marker hosts, which the web client
		// intercepts.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.loadmorecomment.example");
		waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("\"none\")"));
		// The second batch adds to the first, making seven names in the injected HTML.
		assertEquals(7, shadowOf(web).getLastLoadedUrl().split("class=\"name\"").length - 1);
		assertEquals(1, a.parseComments("[{\"commentID\":\"9\"},{\"commentID\":\"-1\"},{\"commentID\":\"8\"}]").size());
		assertFalse(a.hasMore);

		// The name is URL-decoded from the query and passed to the reply screen.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.commentname.example/?name=Li%20Hua");
		Intent reply = next(a, CommentSendAcitivty.class);
		assertEquals("Li Hua", reply.getStringExtra("name"));
		assertEquals("3001", reply.getStringExtra("articleId"));
		assertEquals(MAG, reply.getStringExtra("magId"));
		web.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.sendcomment.example/");
		// A plain send link opens the same screen with no name.
		assertNull(next(a, CommentSendAcitivty.class).getStringExtra("name"));

		// The reload of 3003 on resume, still running when 3001 loads its own, adds nothing to 3001's.
		a.contentView.setPages(a.pkList, 2);
		page(a, "3003").webListener.onReachBottom("3003");
		TestHost.awaitAppThreads();
		a.contentView.setPages(a.pkList, 0);
		a.onResume();
		web.webListener.onReachBottom("3001");
		TestHost.awaitAppThreads();
		// 3001's buffer holds only its own five comments.
		assertEquals(5, a.commentBuffer.toString().split("class=\"name\"").length - 1);
	}

	@Test
	public void selectionToolbarAsFarAsTheHostAllows() throws Exception {
		ReadContentActivity a = open(toc(), "3002");
		SelectableWebView web = page(a, "3002");
		// A long press followed by a lift is the gesture that starts text selection.
		web.performLongClick();
		web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		idle(600);
		// SDK 35's WebView has no mSelectingText, so the toolbar never shows.
		assertFalse(web.isSelectingText());
		assertNull(web.popup);
		// The pager still swipes after the failed selection.
		swipe(a.contentView, true);
		assertEquals("3003", a.contentView.getCurrentPage());
		swipe(a.contentView, false);

		// The toolbar is reached through its factory, since it was never shown.
		View bar = web.popupFactory.getRootView();
		bar.findViewById(R.id.control_bar_btn2).performClick();
		// Buttons 2 and 3 open the browser screen with a search URL and a translation URL built
		// from the selection.
		assertTrue(next(a, CopyExtraActivity.class).getStringExtra("url").startsWith("http://www.baidu.com/s?wd="));
		bar.findViewById(R.id.control_bar_btn3).performClick();
		assertTrue(next(a, CopyExtraActivity.class).getStringExtra("url").startsWith("http://dict.youdao.com/dp/fy?i="));
		bar.findViewById(R.id.control_bar_btn4).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【分享】Why slow cooking works", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("", share.getStringExtra(Intent.EXTRA_TEXT)); // no selection to be had

		// With no active network, the search button first shows a dialog, and confirming it opens
		// the wireless settings.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bar.findViewById(R.id.control_bar_btn2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // an unreadable picture decodes to null, as on a device
	public void pictureViewerFlingTapAndSave() throws Exception {
		ReadContentActivity a = open(toc(), "3005");
		SelectableWebView web = page(a, "3005");
		String dir = AppPaths.getTempImagesDir(MAG);
		// The blank placeholder asset is ignored when tapped.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file:///android_asset/wilte.png"));
		web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
		assertNull(shadowOf(a).getNextStartedActivity()); // the blank placeholder is no picture
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file://" + dir + "3005_2.png"));
		web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
		// Tapping a real picture opens the viewer with all of the article's pictures in their
		// listed order; the tapped one, index 1, is current.
		Intent pics = next(a, FindPicActivity.class);
		assertEquals(java.util.Arrays.asList(dir + "3005_1.png", dir + "3005_2.png"), pics.getStringArrayListExtra("imgList"));

		FindPicActivity v = Robolectric.buildActivity(FindPicActivity.class, pics).setup().get();
		assertEquals(1, v.currentIndex);
		// A 200 px drag to the right moves back to the previous picture, index 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 250, 300, 0));
		idle();
		assertEquals(0, v.currentIndex);
		// Saving copies only the current picture into bratevel_pic on external storage.
		v.findViewById(R.id.savebt).performClick();
		assertEquals("下载图片成功", ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "bratevel_pic/3005_1.png");
		assertTrue(saved.exists());
		assertFalse(new File(saved.getParent(), "3005_2.png").exists());

		View bar = v.findViewById(R.id.toolbar_layout);
		// A short tap on the picture hides the toolbar after the delay that idle(400) covers.
		v.picView.onTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 100, 300, 0));
		v.picView.onTouchEvent(MotionEvent.obtain(100, 120, MotionEvent.ACTION_UP, 100, 300, 0));
		idle(400);
		assertEquals(View.INVISIBLE, bar.getVisibility());

		// a picture wider and taller than a landscape screen fits both ways
		RuntimeEnvironment.setQualifiers("+land");
		// After the switch to landscape, the view is given the new screen size so fitting uses the
		// landscape width and height.
		v.picView.setScreenSize(v.getWindowManager().getDefaultDisplay());
		int sw = v.getWindowManager().getDefaultDisplay().getWidth(), sh = v.getWindowManager().getDefaultDisplay().getHeight();
		v.picView.setBitmap(Bitmap.createBitmap(sw + 100, sh + 80, Bitmap.Config.ARGB_8888));
		// imageMatrix is private; the test reads it to map the bitmap's bounds onto the screen.
		java.lang.reflect.Field f = v.picView.getClass().getDeclaredField("imageMatrix");
		f.setAccessible(true);
		android.graphics.RectF fit = new android.graphics.RectF(0, 0, sw + 100, sh + 80);
		((android.graphics.Matrix) f.get(v.picView)).mapRect(fit);
		// A bitmap 100 px wider and 80 px taller than the screen must shrink enough to fit both
		// dimensions.
		assertTrue(fit + " in " + sw + "x" + sh, fit.width() <= sw && fit.height() <= sh);

		// A picture missing from the card leaves its thumbnail blank.
		new File(dir + "3005_1.png").delete();
		Robolectric.buildActivity(FindPicActivity.class, pics).setup();
	}

	@Test
	public void browserLoadsTheUrlAndBackGoesThroughHistory() throws Exception {
		String url = AndroidCode.base() + "files/ad-page.html", link = AndroidCode.base() + "files/app-page.html";
		// The url extra is loaded as soon as the activity is set up.
		CopyExtraActivity a = Robolectric.buildActivity(CopyExtraActivity.class, new Intent().putExtra("url", url)).setup().get();
		WebView web = a.findViewById(R.id.extra_web);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The host keeps no history of its own: the pages' loads enter it as a browser's would.
		shadowOf(web).pushEntryToHistory(url);
		// Returning true, together with the link becoming the last loaded URL, shows the view
		// loads the link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(link);
		// With history present, Back calls goBack once and keeps the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// After that goBack, no earlier page remains, so a full key press finishes the activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void templatesPlaceTilesAndAOneBlockPageDraws() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Template positions scale against these static screen metrics, so fixing them makes the
		// positions predictable.
		com.bratevel.reader.log.CrashApplication.screenWidth = 480;
		com.bratevel.reader.log.CrashApplication.pageHeight = 1000;
		PageTemplate photo = TemplateLoader.loadTemplate(host, "tpl_config.2.photo_1.plist.json");
		assertEquals(1, photo.getBgLines().size());
		PageView page = new PageView(host, null, MAG, "Spring Kitchen");
		page.layoutTemplate(photo);
		AbsoluteLayout.LayoutParams second = (AbsoluteLayout.LayoutParams) ((View) tileText(page, 1, 0).getParent()).getLayoutParams();
		assertEquals(480, second.width);
		// The second tile starts at 0.6 and is 0.4 high, both scaled by 0.826. On a 1000 px page
		// that gives y 495 (from 495.6) and height 330 (from 330.4), at full width 480.
		assertEquals((int) (0.6f * 1000 * 0.826), second.y);
		assertEquals((int) (0.4f * 1000 * 0.826), second.height);

		PageTemplate single = new PageTemplate();
		HashMap blocks = new HashMap();
		// A single block, id 1, spanning 0,0 to 1,1.
		blocks.put(1, "0,0,1,1");
		single.setBlockMap(blocks);
		page.layoutTemplate(single);
		// Tiles without a block are hidden.
		assertEquals(View.GONE, ((View) tileText(page, 1, 0).getParent()).getVisibility());
		// Measuring, laying out and drawing must all succeed for a page with only one block.
		page.measure(480, 1000);
		page.layout(0, 0, 480, 1000);
		page.draw(new Canvas(Bitmap.createBitmap(480, 1000, Bitmap.Config.ARGB_8888)));
	}
}
