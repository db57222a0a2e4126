/*
 * Robolectric tests that drive MainActivity's magazine download queue and shelf grid against the
 * local bookstore server and a small HTTP server of the test's own. Each test starts from a fresh
 * activity and a cleared DownloadManager singleton through restart, seeds rows through
 * DownloadStore, then polls with await until a row reaches status "0". Helpers read back shelf
 * cards, status and progress texts, files on disk and open descriptors. The /slow handler blocks
 * on the hold latch, so a test can pause, resume or cut a transfer at a known byte count.
 */
package com.bratevel.reader.download;

import static com.bratevel.reader.TestHost.awaitInitThread;
import static com.bratevel.reader.TestHost.idle;
import static com.bratevel.reader.TestHost.roomOnCard;
import static com.bratevel.reader.TestHost.server;
import static com.bratevel.reader.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.R;
import com.bratevel.reader.TestHost;
import com.bratevel.reader.html.ReadHtmlActivity;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.pdf.PdfReaderActivity;
import com.bratevel.reader.ui.MainActivity;
import com.bratevel.reader.util.AppPaths;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Fetching, queueing and downloading magazines, and the shelf, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real height, for the cards' layout
public class DownloadShelfTest {
	/**
	 * Device id set on the telephony shadow before each test and passed again to the calls that
	 * precede the byte comparisons with the sample PDF.
	 */
	private static final String UDID = "860000000000001";
	/** A part server of the test's own: "/fail" answers 500, "/slow" sends 1000 bytes of the PDF, waits, then cuts. */
	private static HttpServer parts;
	private static ExecutorService pool;
	/**
	 * Counts /fail requests so a test can check the number of tries; reset before each test.
	 */
	private static final AtomicInteger failures = new AtomicInteger();
	/**
	 * Range headers received by /slow in arrival order; a copy-on-write list because the server's
	 * pool threads add to it while the test reads it.
	 */
	private static final List<String> ranges = new CopyOnWriteArrayList<>();
	/**
	 * Set afresh by each test that uses /slow; volatile so the handler thread sees the latest
	 * latch.
	 */
	private static volatile CountDownLatch hold;

	private Context ctx;
	private MainActivity activity;

	@BeforeClass
	public static void startServers() throws Exception {
		TestHost.startServer();
		// Port 0 lets the OS pick a free port, which parts() reads back for URLs.
		parts = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		parts.createContext("/fail", ex -> {
			failures.incrementAndGet();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		parts.createContext("/slow", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			byte[] pdf = remote("files/pdf/sample.pdf");
			// Keeping only the digits of the Range header gives the start offset, e.g.
			// "bytes=1000-" gives 1000.
			int from = Integer.parseInt(range.replaceAll("\\D", ""));
			// Length 0 means a chunked body; a first request gets 200 with only the first 1000
			// bytes, a resumed one gets 206 with everything from the offset.
			ex.sendResponseHeaders(from == 0 ? 200 : 206, 0);
			OutputStream out = ex.getResponseBody();
			out.write(pdf, from, from == 0 ? 1000 : pdf.length - from);
			out.flush();
			// The first request then stalls until the test counts hold down, and the thrown
			// exception ends the exchange before the body is complete, so the client sees a cut
			// transfer.
			if (from == 0) {
				try {
					hold.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				throw new IOException("cut"); // the server drops the connection
			}
			out.close();
		});
		// A cached pool gives each exchange its own thread, so a /slow request blocked on hold
		// does not hold up other requests.
		pool = Executors.newCachedThreadPool();
		parts.setExecutor(pool);
		parts.start();
	}

	@AfterClass
	public static void stopServers() {
		parts.stop(0);
		// shutdownNow interrupts any handler still waiting on hold.
		pool.shutdownNow();
		TestHost.stopServer();
	}

	@Before
	public void device() throws InterruptedException {
		awaitInitThread(); // the start-up sync ends before the test begins
		ctx = TestHost.device(UDID);
		// Registers free space on the card so downloads are not refused for lack of room.
		roomOnCard();
		failures.set(0);
		ranges.clear();
		restart();
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void freePdfIsFetchedQueuedDownloadedAndShownAsNew() throws Exception {
		activity.openMagazine("1002");
		await(() -> finished("1002", "magazine"));
		assertTrue(ShadowToast.showedToast("        开始下载中...        "));
		String base = AppPaths.getBaseDir() + "/1002";
		TestHost.awaitAppThreads();
		// Zero descriptors on the PDF shows the download closed its file once finished.
		assertEquals("file left open", 0, openHandles(base + "/pdf/magazine"));
		assertArrayEquals(local("covers/1002.png"), read(base + "/picture"));
		AndroidCode.a().op(base + "/pdf/magazine", AndroidCode.a().os(UDID));
		// After the call above with the device id, the file must match the sample PDF from the
		// local stubs byte for byte.
		assertArrayEquals(local("pdf/sample.pdf"), read(base + "/pdf/magazine"));
		View card = shelfCard(0);
		// A finished, unread item shows the overlay icon and hides its progress card.
		assertEquals(View.VISIBLE, card.findViewById(R.id.overlay_icon).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.book_card).getVisibility());
	}

	@Test
	public void articleEditionIsUnzippedImportedAndMarkedForTheReader() throws Exception {
		shelfCard(-1);
		activity.openArticle("1003");
		// The article download is taken as done when the acrcle_id preferences map 1003 to ok.
		await(() -> "ok".equals(ctx.getSharedPreferences("acrcle_id", 0).getString("1003", null)));
		assertTrue(finished("1003", "article_mag"));
		String html = AppPaths.getBaseDir() + "/1003/html";
		// Each entry of the server's images.zip must exist as a file under tempImages, so the
		// archive was unpacked with its names kept.
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File("stubs/data/files/1003/images.zip").toPath()))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				assertTrue(e.getName(), new File(html + "/tempImages/" + e.getName()).isFile());
			}
		}
		String pklist = new String(read(html + "/tempFullDatas/pklist"));
		// pklist holds comma-separated names; each must exist as a file beside it, and 3001 must
		// be among them.
		for (String pk : pklist.split(",")) {
			assertTrue(pk, new File(html + "/tempFullDatas/" + pk).isFile());
		}
		assertTrue(pklist.contains("3001"));
		assertEquals(View.VISIBLE, shelfCard(0).findViewById(R.id.overlay_icon).getVisibility());
	}

	@Test
	public void tappingTheCardPausesAndResumesTheDownloadWithRange() throws Exception {
		hold = new CountDownLatch(1);
		// Queues an unfinished PDF whose file URL is the /slow handler, so its first transfer
		// stops after 1000 bytes.
		queue(pdfItem(parts() + "/slow"));
		ShelfInfo item = (ShelfInfo) AppPaths.readHistory.get(0);
		// A restored unfinished item shows the stopped status until its card is tapped.
		assertEquals("已停止", status(shelfCard(0)));
		assertEquals(View.GONE, shelfCard(0).findViewById(R.id.overlay_icon).getVisibility());
		shelfCard(0).findViewById(R.id.book_card).performClick();
		File pdf = new File(AppPaths.getPdfMagazineFile("1002"));
		await(() -> pdf.length() == 1000);
		int cover = local("covers/1002.png").length;
		// Progress counts cover and PDF bytes together with the cover already fetched: e.g. a
		// 5000-byte cover and 20000-byte PDF give (5000 + 1000) / 25000 × 100 = 24%, truncated by
		// the int cast.
		String percent = (int) ((cover + 1000) * 1f / (cover + local("pdf/sample.pdf").length) * 100) + "%";
		await(() -> percent.equals(progress(shelfCard(0))));
		assertEquals("下载中", status(shelfCard(0)));

		shelfCard(0).findViewById(R.id.book_card).performClick();
		DownloadManager dm = DownloadManager.getInstance(activity);
		// The second tap pauses: the manager is idle and the status returns to stopped while the
		// server still holds the connection.
		assertTrue(dm.isIdle());
		assertEquals("已停止", status(shelfCard(0)));
		hold.countDown(); // the stalled transfer is cut after the pause: it stays paused
		TestHost.awaitAppThreads();
		assertEquals("已停止", status(shelfCard(0)));
		// Only one request so far: cutting the paused transfer led to no retry.
		assertEquals(Arrays.asList("bytes=0-"), ranges);

		shelfCard(0).findViewById(R.id.book_card).performClick();
		await(() -> finished("1002", "magazine"));
		// The resume asks from byte 1000, the length already on disk, so the handler answers 206
		// with the rest.
		assertEquals(Arrays.asList("bytes=0-", "bytes=1000-"), ranges);
		assertEquals("0", item.getDownStatus());
		AndroidCode.a().op(pdf.getPath(), AndroidCode.a().os(UDID));
		assertArrayEquals(local("pdf/sample.pdf"), read(pdf.getPath()));
	}

	@Test
	public void openingAFinishedItemStartsItsReaderAndMarksItRead() throws Exception {
		ShelfInfo done = pdfItem("");
		done.setDownStatus("0");
		queue(done);
		// Tapping the whole card of a finished item, not its progress card, opens the reader.
		shelfCard(0).performClick();
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(PdfReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("1002", reader.getStringExtra("id"));
		assertEquals(View.GONE, shelfCard(0).findViewById(R.id.overlay_icon).getVisibility());
		// After a restart the row is read back, so isNew "1" shows that opening it was saved.
		restart();
		assertEquals("1", ((ShelfInfo) AppPaths.readHistory.get(0)).getIsNew());

		ShelfInfo article = pdfItem("");
		article.setId("1003");
		article.setMagType("article_mag");
		article.setDownStatus("0");
		queue(article);
		// The card position of 1003 is read from the first history entry rather than assumed.
		int pos = "1003".equals(((ShelfInfo) AppPaths.readHistory.get(0)).getId()) ? 0 : 1;
		assertEquals(View.VISIBLE, shelfCard(pos).findViewById(R.id.overlay_icon).getVisibility());
		shelfCard(pos).performClick();
		reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadHtmlActivity.class.getName(), reader.getComponent().getClassName());
		// The HTML reader receives the id under magId, the PDF reader under id.
		assertEquals("1003", reader.getStringExtra("magId"));
		assertEquals(View.GONE, shelfCard(pos).findViewById(R.id.overlay_icon).getVisibility());
		restart();
		for (Object read : AppPaths.readHistory) {
			assertEquals(((ShelfInfo) read).getId(), "1", ((ShelfInfo) read).getIsNew());
		}
	}

	@Test
	public void aSecondItemQueuedWhileOneDownloadsShowsWaiting() throws Exception {
		hold = new CountDownLatch(1);
		queue(pdfItem(parts() + "/slow"));
		// Starts 1002, which stalls after 1000 bytes, so the article asked for next has to wait.
		shelfCard(0).findViewById(R.id.book_card).performClick();
		await(() -> new File(AppPaths.getPdfMagazineFile("1002")).length() == 1000);
		activity.openArticle("1003");
		await(() -> AppPaths.readHistory.size() == 2);
		activity.findViewById(R.id.tab_store).performClick(); // the shelf lists new items when it is opened
		assertEquals("1003", ((ShelfInfo) AppPaths.readHistory.get(0)).getId());
		// The newer item leads the grid and waits while the stalled PDF still downloads.
		assertEquals("等待中", status(shelfCard(0)));
		assertEquals("下载中", status(shelfCard(1)));
		shelfCard(1).findViewById(R.id.book_card).performClick(); // pausing the current one starts the waiting one
		// Releasing hold only cuts the already paused PDF; the article must then finish on its
		// own.
		hold.countDown();
		await(() -> finished("1003", "article_mag"));
	}

	@Test
	public void editModeDeleteRemovesTheRowAndTheFiles() throws Exception {
		ShelfInfo done = pdfItem("");
		done.setDownStatus("0");
		queue(done);
		String base = AppPaths.getBaseDir() + "/1002";
		new File(base + "/pdf").mkdirs();
		// Writes a 10-byte PDF and the cover so the deletion's effect on disk can be checked.
		Files.write(new File(base + "/pdf/magazine").toPath(), new byte[10]);
		Files.write(new File(base + "/picture").toPath(), local("covers/1002.png"));
		View card = shelfCard(0);
		assertEquals(View.INVISIBLE, card.findViewById(R.id.delete_book_button).getVisibility());
		// A long click enters edit mode, turning the invisible delete button visible.
		card.performLongClick();
		card = shelfCard(0);
		assertEquals(View.VISIBLE, card.findViewById(R.id.delete_book_button).getVisibility());
		card.findViewById(R.id.delete_book_button).performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		await(() -> !new File(base + "/pdf").exists());
		// Deleting removes the pdf folder but leaves the cover file.
		assertTrue(new File(base + "/picture").exists());
		shelfCard(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bookshelf_empty).getVisibility());
		restart();
		// After a restart neither the stored row nor a history entry comes back.
		assertNull(new DownloadStore(ctx).findItem("1002", "magazine"));
		assertEquals(0, AppPaths.readHistory.size());
	}

	@Test
	public void aCardReusedFromAFinishedUnreadItemHidesTheNewMarkForAQueuedOne() throws Exception {
		ShelfInfo done = pdfItem("");
		done.setId("1003");
		done.setMagType("article_mag");
		done.setDownStatus("0");
		queue(done);
		View card = shelfCard(0);
		assertEquals(View.VISIBLE, card.findViewById(R.id.overlay_icon).getVisibility());
		// Registering zero free space makes the next queued download stop at once with the
		// low-space toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 0, 0, 0); // the queued one stops at once
		activity.openMagazine("1002");
		await(() -> ShadowToast.showedToast("磁盘空间不足"));
		activity.findViewById(R.id.tab_store).performClick();
		// The grid reuses the same card view for the new stopped item, which must then hide the
		// overlay it showed for the finished one.
		assertSame(card, shelfCard(0));
		assertEquals("已停止", status(card));
		assertEquals(View.GONE, card.findViewById(R.id.overlay_icon).getVisibility());
	}

	@Test
	public void anUnfinishedCardKeepsItsBarClearOfTheNextRowWhenTheRestOfItsRowIsFinished() throws Exception {
		DownloadStore store = new DownloadStore(ctx);
		// Three finished items follow the unfinished one in the first row; the test takes card 3
		// as the first of the next row.
		for (String id : new String[] {"1004", "1005", "1006"}) {
			ShelfInfo done = pdfItem("");
			done.setId(id);
			done.setDownStatus("0");
			store.saveItem(done);
		}
		queue(pdfItem(parts() + "/slow")); // the unfinished one leads the grid
		View bar = shelfCard(0).findViewById(R.id.book_card);
		// Finished cards hide their progress card, so only the first card in the row shows one.
		assertEquals(View.GONE, shelfCard(1).findViewById(R.id.book_card).getVisibility());
		int[] barAt = new int[2];
		int[] nextRowAt = new int[2];
		bar.getLocationInWindow(barAt);
		shelfCard(3).getLocationInWindow(nextRowAt);
		// The next row's top must lie at or below the bar's bottom, so the row grew to fit the
		// bar.
		assertTrue(nextRowAt[1] + " < " + barAt[1] + " + " + bar.getHeight(), nextRowAt[1] >= barAt[1] + bar.getHeight());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void aCutArticleDownloadResumesEachPartFromTheBytesOnDisk() throws Exception {
		activity.openArticle("1003");
		await(() -> finished("1003", "article_mag"));
		ShelfInfo item = (ShelfInfo) AppPaths.readHistory.get(0);
		// Marks the finished article unfinished again and truncates its full-data file to 700
		// bytes, so the next tap must resume from there.
		item.setDownStatus("1");
		new DownloadStore(ctx).updateItem(item);
		String full = AppPaths.getFullDataFile("1003");
		try (RandomAccessFile f = new RandomAccessFile(full, "rw")) {
			f.setLength(700);
		}
		restart();
		shelfCard(0).findViewById(R.id.book_card).performClick();
		await(() -> finished("1003", "article_mag"));
		// Both files must then equal what the bookstore server serves, so the 700 bytes on disk
		// were extended, not written twice.
		assertArrayEquals(remote("files/1003/fullDatas.plist"), read(full));
		assertArrayEquals(remote("files/1003/data.plist"), read(AppPaths.getDataFile("1003")));
	}

	@Test
	public void aCutDownloadIsRetriedAndTheNextItemWithoutRoomStopsWithAToast() throws Exception {
		hold = new CountDownLatch(1);
		ShelfInfo big = pdfItem("");
		big.setId("1003");
		big.setMagType("article_mag");
		// Ten trillion bytes is far above the free space roomOnCard registers, so this item cannot
		// start.
		big.setWebFileSize("10000000000000");
		new DownloadStore(ctx).saveItem(big);
		queue(pdfItem(parts() + "/slow"));
		// Finds which card holds 1002; the other is the oversized article.
		int pdf = "1002".equals(((ShelfInfo) AppPaths.readHistory.get(0)).getId()) ? 0 : 1;
		shelfCard(pdf).findViewById(R.id.book_card).performClick();
		await(() -> new File(AppPaths.getPdfMagazineFile("1002")).length() == 1000);
		shelfCard(1 - pdf).findViewById(R.id.book_card).performClick();
		// Asked while the PDF is downloading, the article only waits.
		assertEquals("等待中", status(shelfCard(1 - pdf)));
		hold.countDown();
		await(() -> finished("1002", "magazine"));
		// The cut first transfer is retried from byte 1000, unlike the paused case, where no retry
		// follows.
		assertEquals(Arrays.asList("bytes=0-", "bytes=1000-"), ranges);
		// Only after the PDF finishes does the article get its turn and stop for lack of room.
		await(() -> ShadowToast.showedToast("磁盘空间不足"));
		assertEquals("已停止", status(shelfCard(1 - pdf)));
	}

	@Test
	public void aFailingServerIsTriedTenTimesThenShowsNetworkError() throws Exception {
		queue(pdfItem(parts() + "/fail"));
		shelfCard(0).findViewById(R.id.book_card).performClick();
		await(() -> "网络异常".equals(status(shelfCard(0))));
		// Ten requests reached /fail before the card showed the network error, and the queue is
		// idle afterwards.
		assertEquals(10, failures.get());
		assertTrue(DownloadManager.getInstance(activity).isIdle());
	}

	@Test
	public void afterARestartPendingItemsComeFirstAndAskingAgainOpensOrWaits() throws Exception {
		ShelfInfo done = pdfItem("");
		done.setDownStatus("0");
		ShelfInfo pending = pdfItem("");
		pending.setId("1003");
		pending.setMagType("article_mag");
		DownloadStore store = new DownloadStore(ctx);
		store.saveItem(done);
		store.saveItem(pending);
		restart();
		// Of the two saved rows, only the pending one is in AppPaths.magazines, and it leads the
		// grid ahead of the finished one.
		assertEquals(1, AppPaths.magazines.size());
		assertEquals("已停止", status(shelfCard(0)));
		assertEquals(View.VISIBLE, shelfCard(1).findViewById(R.id.overlay_icon).getVisibility());
		activity.openMagazine("1002");
		// Asking for a finished magazine opens its reader; asking for a queued one only toasts
		// that it is already in the shelf's download list.
		assertEquals(PdfReaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.openArticle("1003");
		assertTrue(ShadowToast.showedToast("        已在书架下载列表中...        "));
	}

	// ------------------------------------------------------------------ helpers

	private void restart() {
		// Clearing the singleton means each new activity gets a new manager instead of the
		// previous activity's one with its state.
		DownloadManager.instance = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Saves the item as not finished, then restarts, so the shelf lists it as the app does on start. */
	private void queue(ShelfInfo item) {
		new DownloadStore(ctx).saveItem(item);
		restart();
	}

	/**
	 * The item is unfinished (status "1"), its cover comes from the bookstore server, and both
	 * sizes are the local files' lengths; callers pass an empty file URL for items that need no
	 * transfer.
	 */
	private ShelfInfo pdfItem(String fileUrl) throws Exception {
		ShelfInfo item = new ShelfInfo();
		item.setId("1002");
		item.setTitle("Free Sampler");
		item.setMagType("magazine");
		item.setDownStatus("1");
		item.setWebPicUrl(server().baseUrl() + "files/covers/1002.png");
		item.setWebPicSize(String.valueOf(local("covers/1002.png").length));
		item.setWebFileUrl(fileUrl);
		item.setWebFileSize(String.valueOf(local("pdf/sample.pdf").length));
		return item;
	}

	/** The shelf tab's card at pos, after the shelf has been laid out. */
	private View shelfCard(int pos) {
		activity.findViewById(R.id.tab_shelf).performClick();
		// Moving the looper clock on by 100 ms lets the grid lay out before its children are read;
		// getChildAt gives null for a position with no card.
		idle(100);
		return ((GridView) activity.findViewById(R.id.bookshelf_grid)).getChildAt(pos);
	}

	private static String status(View card) {
		return ((TextView) card.findViewById(R.id.downloadmanager_book_status)).getText().toString();
	}

	private static String progress(View card) {
		return ((TextView) card.findViewById(R.id.book_progress)).getText().toString();
	}

	private boolean finished(String id, String type) {
		ShelfInfo row = new DownloadStore(ctx).findItem(id, type);
		// A missing row counts as not finished.
		return row != null && "0".equals(row.getDownStatus());
	}

	private static void await(BooleanSupplier done) {
		// Polls with a 50 ms looper step, then runs whatever is still due.
		waitFor(done, 50);
		idle();
	}

	private static String parts() {
		return "http://127.0.0.1:" + parts.getAddress().getPort();
	}

	private static byte[] local(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/data/files/" + name).toPath());
	}

	private static byte[] remote(String path) throws java.io.IOException {
		// Fetches the bytes the bookstore server actually serves, for comparison with files on
		// disk.
		return new URL(server().baseUrl() + path).openStream().readAllBytes();
	}

	/** This process's file descriptors on the file (Linux). */
	private static int openHandles(String path) throws IOException {
		String real = new File(path).getCanonicalPath();
		int n = 0;
		// Each entry in /proc/self/fd links to what that descriptor has open; counting links equal
		// to the canonical path gives the open handles.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				n += Files.readSymbolicLink(fd.toPath()).toString().equals(real) ? 1 : 0;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return n;
	}

	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}
}
