package com.bratevel.reader.log;

import static com.bratevel.reader.TestHost.awaitInitThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bratevel.reader.TestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception on a thread writes log/crash-<ms>.cr under the app folder, and the app exits. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/** Records the app's System.exit and stops it there, so the test JVM lives on. */
	private static final class ExitTrap extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void uncaughtExceptionWritesCrashFileAndExits() throws Exception {
		TestHost.device("353000000000001"); // the manifest's CrashApplication installed the handler
		awaitInitThread(); // the start-up sync (no server here) ends without a crash of its own

		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		long before = System.currentTimeMillis();
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("crash test boom");
			}, "worker");
			worker.start();
			worker.join(20000);
		} finally {
			System.setSecurityManager(null);
		}
		long after = System.currentTimeMillis();

		assertEquals(Integer.valueOf(10), trap.status);
		File dir = new File(Environment.getExternalStorageDirectory(), "bratevel_mobile_single/6773/mag/log");
		File[] logs = dir.listFiles();
		assertNotNull(dir + " missing", logs);
		assertEquals(1, logs.length);
		String name = logs[0].getName();
		assertTrue(name, name.matches("crash-\\d+\\.cr"));
		long ms = Long.parseLong(name.substring(6, name.length() - 3));
		assertTrue(name, ms >= before && ms <= after);
		String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("java.lang.IllegalStateException: crash test boom"));
		assertTrue(text, text.contains("at com.bratevel.reader.log.CrashHandlerTest"));
		assertTrue(text, text.contains("versionName=1.0"));
		assertTrue(text, text.contains("MODEL="));
	}
}
