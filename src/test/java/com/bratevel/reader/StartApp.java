package com.bratevel.reader;

import static com.bratevel.reader.TestHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): `mvn -B test -Dtest=StartApp`. It does the host's part only: the stand-in
 * server on loopback, the device's id and mounted card, then the manifest's Application and launcher intent. It
 * follows the splash into the main screen, writes target/splash.png and target/main.png and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@BeforeClass
	public static void startServer() throws Exception {
		// Before the Application: its InitThread asks the server at once.
		TestHost.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	@Test
	public void start() throws Exception {
		{
			Context ctx = TestHost.device("860000000000001");

			Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			Activity splash = launch(launcher);
			print("launcher", splash);
			snapshot(splash, "target/splash.png");

			idle(2000);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity main = launch(next);
			AdapterView<?> gallery = main.findViewById(R.id.bookstore_gallery);
			// The magazines come from the start-up refresh, their covers from the server: wait for both, up to 20 s.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !coverShown(gallery);) {
				idle(100);
				Thread.sleep(100);
			}
			idle();
			snapshot(main, "target/main.png");
			print("after the splash", main);
			System.out.println("StartApp: magazines in the gallery: " + gallery.getCount() + " (server " + TestHost.server().baseUrl() + ")");
		}
	}

	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static boolean coverShown(AdapterView<?> gallery) {
		View selected = gallery.getSelectedView();
		ImageView cover = selected == null ? null : (ImageView) selected.findViewById(R.id.album_thumbnail);
		return cover != null && cover.getDrawable() instanceof BitmapDrawable;
	}

	private static void print(String when, Activity activity) {
		System.out.println("StartApp: " + when + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
	}

	private static void snapshot(Activity activity, String file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartApp: wrote " + file);
	}
}
