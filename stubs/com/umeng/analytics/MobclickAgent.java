/*
 * Stand-in for the analytics service's agent (com.umeng.analytics.MobclickAgent): the two calls that the
 * activities make in onResume and onPause, doing nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
