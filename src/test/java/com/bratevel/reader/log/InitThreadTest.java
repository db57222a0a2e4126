package com.bratevel.reader.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.BookstoreServer;

/** Job 1: the application's InitThread against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitThreadTest {
	private static BookstoreServer server;
	private final List<Integer> statuses = new CopyOnWriteArrayList<>();
	private int size = -1;
	private CrashApplication app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BookstoreServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void device() {
		app = (CrashApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((ShadowTelephonyManager) Shadow.extract(app.getSystemService(Context.TELEPHONY_SERVICE))).setDeviceId("353000000000001");
		HandlerThread receiverThread = new HandlerThread("statuses");
		receiverThread.start();
		// statuses are read off the paused main looper
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("status", 99));
				if (intent.getIntExtra("status", 99) == 0) {
					size = intent.getIntExtra("size", -1);
				}
			}
		}, new IntentFilter("mobile_bratevel_init_single"), null, new Handler(receiverThread.getLooper()));
	}

	@Test
	public void applicationStartSyncsStoreFreeListAndAds() throws Exception {
		awaitInitThreads();
		assertEquals(Arrays.asList(0, 1, 2), statuses);
		assertEquals(4, size);
		DownloadStore store = new DownloadStore(app);
		assertEquals(4, store.getAllItems().size());
		assertEquals("1004", store.getLastKey());
		assertEquals(Arrays.asList("1002", "1003"), AppPaths.favorites);
		assertEquals(AppPaths.favorites, ResponseParser.parseIds(FileUtils.decryptFile("6773", AppPaths.getFreeDir())));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/ads/splash.png")),
				Files.readAllBytes(Paths.get(AppPaths.getAdIconDir())));
		assertEquals(2, AppPaths.sharedItems.size());
	}

	@Test
	public void nothingNewGivesMinus2AndServerDownWithEmptyDbGivesMinus1() throws Exception {
		awaitInitThreads();
		statuses.clear();
		new InitThread(app).start();
		awaitInitThreads();
		assertEquals(Arrays.asList(-2, 1, 2), statuses);

		server.stop();
		try {
			app.deleteDatabase("bratevel_db");
			statuses.clear();
			new InitThread(app).start();
			awaitInitThreads();
			assertEquals(Arrays.asList(-1, 1), statuses);
		} finally {
			server = BookstoreServer.start();
		}
	}

	private static void awaitInitThreads() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			boolean running = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				running |= t instanceof InitThread && t.isAlive();
			}
			if (!running) {
				Thread.sleep(200); // the last broadcast is handled on the receiver thread
				return;
			}
			Thread.sleep(100);
		}
		assertFalse("InitThread still running", true);
	}
}
