/*
 * Stand-in for the analytics service's agent (com.umeng.a.a_2): the two calls that the
 * activities make in onResume and onPause, doing nothing.
 */
package com.umeng.a;

import android.content.Context;

public class a_2 {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
