package com.bratevel.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.BookstoreServer;

/** What the tests share: the device, the stand-in server, and waiting on the app's threads and main looper. */
public final class TestHost {
	/** A block of a test that may throw. */
	public interface Body {
		void run() throws Exception;
	}

	private static BookstoreServer server;

	private TestHost() {
	}

	/** Gives the device a mounted card and the device id; returns the application. */
	public static Context device(String udid) {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((ShadowTelephonyManager) Shadow.extract(app.getSystemService(Context.TELEPHONY_SERVICE))).setDeviceId(udid);
		return app;
	}

	/** Room for downloads on the card. */
	public static void roomOnCard() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
	}

	/** Starts the stand-in server on the port of the system property bookstore.url. */
	public static BookstoreServer startServer() throws IOException {
		return server = BookstoreServer.start();
	}

	public static void stopServer() {
		server.stop();
	}

	/** The stand-in server for a whole test class: {@code @ClassRule public static final ExternalResource SERVER = TestHost.standIn();} */
	public static ExternalResource standIn() {
		return new ExternalResource() {
			@Override
			protected void before() throws IOException {
				startServer();
			}

			@Override
			protected void after() {
				stopServer();
			}
		};
	}

	public static BookstoreServer server() {
		return server;
	}

	/** Runs the body with the server down, then starts it again. */
	public static void serverDown(Body body) throws Exception {
		server.stop();
		try {
			body.run();
		} finally {
			startServer();
		}
	}

	/** Waits until no InitThread (the application's start-up sync) is running. */
	public static void awaitInitThread() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		for (Thread t = initThread(); t != null; t = initThread()) {
			assertTrue("InitThread still running", System.currentTimeMillis() < end);
			t.join(Math.max(1, end - System.currentTimeMillis()));
		}
	}

	/** Waits until the app's own threads (loads, logins, downloads) have ended, running what they post. */
	public static void awaitAppThreads() {
		long end = System.currentTimeMillis() + 30000;
		while (Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.isAlive() && t.getClass().getName().startsWith("com.bratevel.reader."))) {
			assertTrue("app threads still running", System.currentTimeMillis() < end);
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	private static Thread initThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("InitThread") && t.isAlive()) {
				return t;
			}
		}
		return null;
	}

	/** Polls until done, running the main looper's due tasks in between; fails after 20 s. */
	public static void waitFor(BooleanSupplier done) {
		waitFor(done, 0);
	}

	/** Polls until done, moving the main looper's clock on by stepMs in between; fails after 20 s. */
	public static void waitFor(BooleanSupplier done, long stepMs) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(stepMs);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper's due tasks. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on by ms, running the tasks that fall due. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Clicks the view and runs what it posts. */
	public static void click(View v) {
		v.performClick();
		idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
