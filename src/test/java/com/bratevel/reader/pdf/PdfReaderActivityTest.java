/*
 * Drives PdfReaderActivity over a four-page sample PDF. setUp writes the sample, encoded, to the
 * file path for ID; launch starts the reader with the id, title and path extras; open also waits
 * for page 1 to render. Rendering happens off the main thread, so checks go through waitShown,
 * which polls the reader's fields, and through exit, which destroys the reader and waits for its
 * page handler to clear. Two preference files keyed by ID carry state between launches: page holds
 * the last page index read, and decode says whether the file on disk is still encoded.
 */
package com.bratevel.reader.pdf;

import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.text;
import static com.bratevel.reader.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.dooland.AndroidCode;
import com.android.pdf.AndroidPDFInter;
import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.download.DownloadManager;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.log.CrashApplication;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.ui.MainActivity;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.weibo.WeiboSendActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The PDF reader on the stand-in's sample magazine (4 pages). The open test downloads it through the
 * main screen from the stand-in server; the others place it as the download leaves it (keyed to the device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderActivityTest {
	/**
	 * Serves as the id extra, the key in both preference files and the key that selects the
	 * magazine's file path.
	 */
	private static final String ID = "1002";
	private static final String TITLE = "Free Sampler";
	private static final String DEVICE = "355000000000001";
	private Context ctx;
	private String path;
	private byte[] pdf;
	/**
	 * Set by launch, or directly by the download test; tearDown and exit act on whichever reader
	 * it holds last.
	 */
	private ActivityController<PdfReaderActivity> controller;

	@Before
	public void setUp() throws Exception {
		ctx = TestHost.device(DEVICE);
		path = AppPaths.getPdfMagazineFile(ID);
		pdf = Files.readAllBytes(new File("stubs/data/files/pdf/sample.pdf").toPath());
		// Every test starts from the encoded file; tests that need a plain or damaged file
		// overwrite it themselves.
		place(true);
	}

	@After
	public void tearDown() {
		// A test that already called exit leaves a destroyed reader, and destroying it again
		// through the controller is skipped.
		if (controller != null && !controller.get().isDestroyed()) {
			exit();
		}
	}

	/** Writes the sample where the download puts it, keyed to the device as the download leaves it, or plain. */
	private void place(boolean encoded) throws Exception {
		// The directory may be missing, because the download test deletes the magazine's folder.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), pdf);
		if (encoded) {
			AndroidCode ac = AndroidCode.getInstance();
			ac.op(path, ac.os(DEVICE));
		}
	}

	private PdfReaderActivity launch() {
		Intent intent = new Intent(ctx, PdfReaderActivity.class).putExtra("id", ID).putExtra("sort_name", TITLE)
				.putExtra("filename", path);
		// setup() runs create, start and resume, so loading begins here; when a resume offer is
		// shown, this returns before any page renders.
		controller = Robolectric.buildActivity(PdfReaderActivity.class, intent).setup();
		return controller.get();
	}

	/** Opens the reader on a fresh history: page 1 renders. */
	private PdfReaderActivity open() {
		PdfReaderActivity a = launch();
		waitShown(a, 0);
		return a;
	}

	/** Destroys the reader and waits for its render thread to close the document. */
	private void exit() {
		PdfReaderActivity a = controller.get();
		controller.pause().stop().destroy();
		// The wait runs only when a document opened (pageCount above zero), so a reader that
		// failed on a damaged file does not block here.
		if (a.pageCount > 0) {
			waitFor(() -> a.pageHandler == null, 10);
		}
	}

	/** Waits until the page is rendered and shown by the layout of the current orientation. */
	private static void waitShown(PdfReaderActivity a, int page) {
		// The view check uses identity: the orientation's view must hold this exact bitmap, so a
		// stale bitmap from the previous page, or one not yet handed to the view, does not satisfy
		// it.
		waitFor(() -> a.currentPage == page && a.pageBitmap != null && !a.pageBitmap.isRecycled()
				&& (a.portrait ? a.verticalView.getCurrentBitmap() : a.flipLayout.getBitmap()) == a.pageBitmap, 10);
		// The page field is zero-based while the input box shows one-based numbers, so page 2
		// shows "3".
		assertEquals(String.valueOf(page + 1), text(a, R.id.page_input));
	}

	private static void click(PdfReaderActivity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	private static boolean hasInk(int[] argb) {
		for (int c : argb) {
			// Tests the low byte, the blue channel of an ARGB int: white 0xffffffff has 0xff and
			// is not ink, while black 0xff000000 has 0x00 and is.
			if ((c & 0xff) < 0x80) {
				return true;
			}
		}
		return false;
	}

	private static void touch(View v, long time, int action, float x) {
		// Every event is at y = 200 with no meta state; only x and time vary.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, 200, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A fast horizontal swipe across the page, from x to x + dx. */
	private static void fling(View v, float x, float dx) {
		// Three events 20 ms apart make a fast swipe; from x = 50 with dx = 250 the move lands at
		// 175 and the up at 300.
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, x);
		touch(v, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2);
		touch(v, t + 40, MotionEvent.ACTION_UP, x + dx);
	}

	private static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		// Two 50 ms taps at the same point, 120 ms apart, fall within the platform's double-tap
		// timeout.
		touch(v, t, MotionEvent.ACTION_DOWN, 100);
		touch(v, t + 50, MotionEvent.ACTION_UP, 100);
		touch(v, t + 120, MotionEvent.ACTION_DOWN, 100);
		touch(v, t + 170, MotionEvent.ACTION_UP, 100);
	}

	private void rotate(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		// The tests keep checking the same activity object after this call, so they rely on the
		// reader taking the change without being recreated.
		controller.configurationChange(ctx.getResources().getConfiguration());
	}

	private SharedPreferences prefs(String name) {
		return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Whether the file opens as a PDF; for use once the reader is gone. */
	private boolean opensAsPdf() {
		// OpenDocument returns nonzero on success; close releases the document from the shared
		// instance before the next check or test opens one.
		boolean opens = AndroidPDFInter.getInstance().OpenDocument(path) != 0;
		AndroidPDFInter.getInstance().close();
		return opens;
	}

	private void assertBackToMain(PdfReaderActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the open main screen comes back, not a second one
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().resolveActivity(next, 0).activityInfo.launchMode);
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(application = CrashApplication.class)
	public void opensTheDownloadedMagazineDecodedWithPageCountTitleAndFirstPage() throws Exception {
		// Removing the magazine's folder forces a real download, so the later byte comparison
		// proves the downloaded file was decoded.
		FileUtils.deleteDir(AppPaths.getBaseDir() + "/" + ID);
		TestHost.startServer();
		try {
			TestHost.roomOnCard();
			// Clearing the static instance means this test's main screen gets a new download
			// manager instead of one left by an earlier test.
			DownloadManager.instance = null;
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The first call starts the download; the wait ends when the store row's download
			// status becomes "0", and the second call then opens the reader, whose intent is
			// captured.
			main.openMagazine(ID);
			waitFor(() -> {
				ShelfInfo row = new DownloadStore(ctx).findItem(ID, "magazine");
				return row != null && "0".equals(row.getDownStatus());
			}, 10);
			main.openMagazine(ID);
			controller = Robolectric.buildActivity(PdfReaderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		} finally {
			// The server is stopped even if the download wait fails, so later tests do not inherit
			// it.
			TestHost.stopServer();
		}
		PdfReaderActivity a = controller.get();
		waitShown(a, 0);
		// While open, the file on disk is the plain sample, byte for byte.
		assertArrayEquals(pdf, Files.readAllBytes(new File(path).toPath()));
		assertEquals("/4", text(a, R.id.page_total));
		assertEquals(TITLE, text(a, R.id.page_title));
		assertFalse(a.loadingDialog.isShowing());
		// The default true makes a missing key fail, so this proves the reader recorded the file
		// as decoded.
		assertFalse(prefs("decode").getBoolean(ID, true));
		Bitmap page = a.pageBitmap;
		assertEquals(a.screenWidth, page.getWidth());
		// The page is scaled to the screen width and keeps the 612 by 792 page ratio: for a
		// 480-pixel width the height is 480 × 792 / 612 = 621, within one pixel.
		assertEquals(a.screenWidth * 792 / 612, page.getHeight(), 1);
		int[] argb = new int[page.getWidth() * page.getHeight()];
		page.getPixels(argb, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
		assertTrue(hasInk(argb));
		// The top-left pixel must be opaque white.
		assertEquals(0xffffffff, argb[0]); // white paper
	}

	@Test
	public void offersTheLastPageReadAndBothAnswersWork() {
		// The stored index is zero-based, so 2 produces an offer naming page 3.
		prefs("page").edit().putInt(ID, 2).commit();
		PdfReaderActivity a = launch();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上次阅读到第3页，是否打开继续阅读...", shadowOf(offer).getMessage().toString());
		// Back does not dismiss the offer, so only the two buttons end it.
		offer.onBackPressed(); // the offer waits for an answer
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitShown(a, 2);
		exit();
		// Accepting keeps page index 2, which exit saves unchanged.
		assertEquals(2, prefs("page").getInt(ID, -1));

		a = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitShown(a, 0);
		exit();
		// Declining starts at page 0, and that is what exit saves.
		assertEquals(0, prefs("page").getInt(ID, -1));

		// no offer for the first page; an offer past the end names the last page
		ShadowAlertDialog.reset();
		a = open();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		exit();
		// Index 9 is past the four pages; the offer names page 4, the last one.
		prefs("page").edit().putInt(ID, 9).commit();
		launch();
		assertEquals("上次阅读到第4页，是否打开继续阅读...",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitShown(controller.get(), 0);
	}

	@Test
	public void turnsPagesInPortraitAndLandscapeWithToastsAtTheEnds() {
		PdfReaderActivity a = open();
		click(a, R.id.prev_image);
		// At page 0 the previous button only shows the first-page toast.
		assertEquals("第一页了", ShadowToast.getTextOfLatestToast());
		fling(a.verticalView.showView, 50, 250); // left to right turns to the next page, as the listeners are written
		waitShown(a, 1);

		rotate("+land");
		assertFalse(a.portrait);
		assertEquals(View.VISIBLE, a.flipLayout.getVisibility());
		assertEquals(View.INVISIBLE, a.verticalView.getVisibility());
		assertEquals(a.pageBitmap, a.flipLayout.getBitmap());
		for (int page = 2; page <= 3; page++) {
			click(a, R.id.next_image);
			waitShown(a, page);
		}
		// In landscape the page is fitted to the screen height, not the width.
		assertEquals(a.screenHeight, a.pageBitmap.getHeight());
		click(a, R.id.next_image);
		assertEquals("最后一页了", ShadowToast.getTextOfLatestToast());
		// previous_page and next_page are the controls over the page; prev_image and next_image
		// are a second pair, and both pairs turn pages.
		click(a, R.id.previous_page);
		waitShown(a, 2);

		rotate("+port");
		assertTrue(a.portrait);
		assertEquals(View.VISIBLE, a.verticalView.getVisibility());
		assertEquals(View.INVISIBLE, a.flipLayout.getVisibility());
		assertEquals(a.pageBitmap, a.verticalView.getCurrentBitmap());
		click(a, R.id.next_page);
		waitShown(a, 3);
		click(a, R.id.next_page);
		assertEquals("最后一页了", ShadowToast.getTextOfLatestToast());
		// A right-to-left swipe turns back a page.
		fling(a.verticalView.showView, 300, -250);
		waitShown(a, 2);
	}

	@Test
	public void doubleTapZoomsAndASharpRegionRenders() {
		PdfReaderActivity a = open();
		VerShowView v = a.verticalView.showView;
		doubleTap(v);
		assertTrue(v.zoomed);
		// The sharp region renders asynchronously, so the test waits for tilePixels before
		// checking it.
		waitFor(() -> v.tilePixels != null, 10);
		// Zoom doubles the content width, and the tile holds one pixel for each point of the clip
		// area.
		assertEquals(2 * a.pageBitmap.getWidth(), v.contentWidth);
		assertEquals(v.clipWidth * v.clipHeight, v.tilePixels.length);
		assertTrue(hasInk(v.tilePixels));
		// Once the tile is done the reader is no longer busy and its progress bar is hidden.
		assertFalse(a.busy);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_bar).getVisibility());

		doubleTap(v);
		assertFalse(v.zoomed);
		// Leaving zoom drops the tile.
		assertNull(v.tilePixels);
	}

	@Test
	public void goesToTheNumberedPageAndIgnoresOneOutOfRange() {
		PdfReaderActivity a = open();
		EditText input = a.findViewById(R.id.page_input);
		click(a, R.id.page_input);
		input.setText("3");
		click(a, R.id.page_go);
		// "3" goes to page index 2.
		waitShown(a, 2);
		input.setText("9");
		click(a, R.id.page_go);
		idle();
		// Page 9 is out of range, so the page stays at index 2 and the input box is reset to "3".
		assertEquals(2, a.currentPage);
		assertEquals("3", input.getText().toString());

		rotate("+land");
		input.setText("1");
		click(a, R.id.page_go);
		// A draw pass of the flip layout into an offscreen bitmap runs before waiting for page 1
		// in landscape.
		a.flipLayout.draw(new Canvas(Bitmap.createBitmap(a.screenWidth, a.screenHeight, Bitmap.Config.ARGB_8888)));
		waitShown(a, 0);
	}

	@Test
	public void aTapShowsAndHidesTheBars() {
		PdfReaderActivity a = open();
		int[] bars = { R.id.pagebar, R.id.top_bar, R.id.next_page, R.id.previous_page };
		// The first tap shows all four bars and the second hides them, so they start hidden.
		for (int visibility : new int[] { View.VISIBLE, View.INVISIBLE }) {
			long t = SystemClock.uptimeMillis();
			touch(a.verticalView.showView, t, MotionEvent.ACTION_DOWN, 100);
			touch(a.verticalView.showView, t + 50, MotionEvent.ACTION_UP, 100);
			// The 400 ms idle lets the pending single tap be confirmed, since a second tap could
			// still have made it a double tap.
			idle(400);
			for (int bar : bars) {
				assertEquals(visibility, a.findViewById(bar).getVisibility());
			}
		}
	}

	@Test
	public void shareSavesASnapshotAndOpensWeiboSend() throws Exception {
		PdfReaderActivity a = open();
		click(a, R.id.btn_share);
		File image = new File(AppPaths.getWeiboDir(), "uploadImage.jpg");
		byte[] head = Files.readAllBytes(image.toPath());
		// Bytes 1 and 2 are P and N from the PNG signature, so the snapshot is PNG data despite
		// the .jpg name.
		assertEquals('P', head[1]);
		assertEquals('N', head[2]);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiboSendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ID, next.getStringExtra("magId"));
		assertEquals(TITLE, next.getStringExtra("title"));
		assertEquals(image.getPath(), next.getStringExtra("imagePath"));
	}

	@Test
	public void closeAndBackReencodeSaveThePageAndReturn() {
		PdfReaderActivity a = open();
		click(a, R.id.next_image);
		waitShown(a, 1);
		// Close returns to the main screen; after exit the file is recorded as encoded again, page
		// index 1 is saved, and the file no longer opens as a PDF.
		click(a, R.id.btn_close);
		assertBackToMain(a);
		exit();
		assertTrue(prefs("decode").getBoolean(ID, false));
		assertEquals(1, prefs("page").getInt(ID, -1));
		assertFalse(opensAsPdf());

		a = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitShown(a, 1);
		// The back key follows the same path as the close button.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertBackToMain(a);
		exit();
		assertTrue(prefs("decode").getBoolean(ID, false));
		assertFalse(opensAsPdf());
	}

	@Test
	public void aDamagedFileShowsTheMessageAndReturns() throws Exception {
		// Four arbitrary bytes replace the file, so the document cannot open.
		Files.write(new File(path).toPath(), new byte[] { 1, 2, 3, 4 });
		PdfReaderActivity a = launch();
		assertEquals("杂志异常，请重新下载！", ShadowToast.getTextOfLatestToast());
		assertBackToMain(a);
	}

	@Test
	public void theDecodeStateSaysWhetherTheFileIsStillEncoded() throws Exception {
		// left plain by a reader that never closed: read as it is
		place(false);
		prefs("decode").edit().putBoolean(ID, false).commit();
		PdfReaderActivity a = open();
		assertEquals(4, a.pageCount);
		exit();
		assertFalse(opensAsPdf());
		// said to be encoded but plain: the failed open decodes once more
		place(false);
		a = open();
		assertEquals(4, a.pageCount);
		// A nonzero width shows a real page rendered after the second decode.
		assertNotEquals(0, a.pageBitmap.getWidth());
	}
}
