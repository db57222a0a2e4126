/*
 * Static helpers for the PDF reader's views: a horizontal page-turn animation, a
 * scale-back-to-full-size animation, a short toast, a per-book flag kept in the private
 * preferences file named decode, and hiding the soft keyboard. Each helper stands alone, and the
 * create-prefixed methods only forward to the animation builders.
 */
package com.bratevel.reader.pdf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public final class AnimationUtil {

	// 翻页动画(不设置fillAfter, 结束后动画被清除)
	public static TranslateAnimation translateAnimation(int fromXDelta, int toXDelta, int duration) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setDuration(duration);
		return animation;
	}

	public static TranslateAnimation createTranslateAnimation(int fromXDelta, int toXDelta, int duration) {
		return translateAnimation(fromXDelta, toXDelta, duration);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 记录文件是否为加密状态
	public static void saveDecodeState(Context context, String bookId, boolean encoded) {
		// commit writes synchronously, so the caller waits until the flag is stored; the key is
		// the book id, so a second save for the same book overwrites the first.
		context.getSharedPreferences("decode", Context.MODE_PRIVATE).edit().putBoolean(bookId, encoded).commit();
	}

	// 缩放还原动画
	public static Animation createScaleAnimation(float fromX, float fromY) {
		// Scales from the given factors back to 1 around the view's own centre (pivot 0.5, 0.5)
		// over 300 ms; e.g. a start of 0.8 grows the view by a quarter.
		ScaleAnimation animation = new ScaleAnimation(fromX, 1, fromY, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		return animation;
	}

	public static Animation createAnimation(float fromX, float fromY) {
		return createScaleAnimation(fromX, fromY);
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void startLoading(Activity activity) {
		hideSoftInput(activity);
	}
}
