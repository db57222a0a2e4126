/*
 * Shows a logo for two seconds before opening MainActivity, or stops with a dialog when the device
 * can't run the app. onCreate uses a stored logo image if it is usable, then checks that external
 * storage is mounted and that a device id is available. Only after both checks pass does it
 * schedule SplashDelayTask. openMainActivity starts the main screen and closes this one with a
 * fade.
 */
package com.bratevel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.bratevel.reader.R;
import com.bratevel.reader.util.AppPaths;

public class SplashActivity extends Activity {
	private ImageView logoView;

	/**
	 * Finishing the splash keeps it off the back stack. The fade animations replace the default
	 * transition.
	 */
	static void openMainActivity(SplashActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because requesting a window feature after content
		// is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.start);
		this.logoView = ((ImageView) findViewById(R.id.logo));

		// Fall back to the built-in image when the stored one is missing or too small
		try {
			// decodeFile returns null when the file can't be decoded, so getRowBytes throws and
			// control reaches the fallback. An image whose rows take 10 bytes or fewer also falls
			// back: at 4 bytes per pixel, width 2 gives 8 and is rejected, while width 3 gives 12
			// and is kept.
			Bitmap bm = BitmapFactory
					.decodeFile(AppPaths.getAdIconDir());
			if (bm.getRowBytes() > 10) {
				this.logoView.setImageBitmap(bm);
			} else
				throw new Exception();
		} catch (Exception e) {
			this.logoView.setImageResource(R.drawable.logo);
			e.printStackTrace();
		}

		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			// Each failed check shows a dialog instead of scheduling the main screen, so the
			// splash stays until the dialog's button is pressed.
			new AlertDialog.Builder(this).setMessage("请插入SD卡...")
					.setPositiveButton("确定", new SplashFinishClickListener(this))
					.show();
		} else if ((AppPaths.getDeviceId2(this) == null)
				|| ("".equals(AppPaths.getDeviceId2(this).trim()))) {
			new AlertDialog.Builder(this).setMessage("获取机器码失败，无法启动应用...")
					.setPositiveButton("确定", new SplashExitClickListener(this))
					.show();
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new SplashDelayTask(this), 2000L);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at once, not just the splash screen.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);

	}
}
