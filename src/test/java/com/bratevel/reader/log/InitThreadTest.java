/*
 * Runs the application's InitThread against a local test server held up for the whole class, then
 * checks the statuses it broadcasts and what it stores. statuses() collects the status extra of
 * every broadcast with the init action, in send order. Each test therefore awaits the thread
 * before reading statuses, and clears earlier broadcasts before starting another run.
 */
package com.bratevel.reader.log;

import static com.bratevel.reader.TestHost.awaitInitThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratevel.reader.TestHost;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application's InitThread against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitThreadTest {
	private CrashApplication app;

	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Before
	public void device() {
		// The cast requires the application under test to be a CrashApplication, because
		// statuses() reads the broadcasts it sent.
		app = (CrashApplication) TestHost.device("353000000000001");
	}

	/** The statuses that the application has broadcast, in order. */
	private List<Integer> statuses() {
		List<Integer> statuses = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals("mobile_bratevel_init_single")) {
				// A matching intent that has no status extra shows up as 99, which no assertion
				// expects.
				statuses.add(intent.getIntExtra("status", 99));
			}
		}
		return statuses;
	}

	@Test
	public void applicationStartSyncsStoreFreeListAndAds() throws Exception {
		awaitInitThread();
		assertEquals(Arrays.asList(0, 1, 2), statuses());
		// The first broadcast's size extra, 4, matches the four rows the sync left in the store.
		assertEquals(4, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("size", -1));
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
		awaitInitThread();
		// Clearing first keeps the start-up run's 0, 1, 2 out of the list, so the second run's
		// statuses are checked alone; with nothing new on the server it reports -2 in place of 0.
		shadowOf(app).clearBroadcastIntents();
		new InitThread(app).start();
		awaitInitThread();
		assertEquals(Arrays.asList(-2, 1, 2), statuses());

		TestHost.serverDown(() -> {
			// With the database deleted and the server down, the run reports -1 and stops after
			// status 1; no 2 follows.
			app.deleteDatabase("bratevel_db");
			shadowOf(app).clearBroadcastIntents();
			new InitThread(app).start();
			awaitInitThread();
			assertEquals(Arrays.asList(-1, 1), statuses());
		});
	}
}
