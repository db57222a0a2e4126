/*
 * Turns the status extra of a refresh broadcast into MainActivity actions: posting message 17,
 * reloading the bookstore list, starting an update check, or ending the refresh with a true or
 * false flag.
 */
package com.bratevel.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratevel.reader.download2.UpdateChecker;
import com.bratevel.reader.util.AppPaths;

/**
 * 后台返回刷新状态
 * 
 */
final class RefreshStatusReceiver extends BroadcastReceiver {
	final MainActivity activity;
	RefreshStatusReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing status reads as -3, which matches no case and is ignored.
		int status = intent.getIntExtra("status", -3);
		switch (status) {
		case 2:
			activity.handler.sendEmptyMessage(17);
			break;
		case 1:
			if (AppPaths.favorites.size() > 0) {
				activity.bookstoreView.refreshList();
			}
			new UpdateChecker(activity, activity.handler).start();
			break;
		case 0:
			// A missing size reads as -1 and skips the reload; a size of zero still reloads.
			int size = intent.getIntExtra("size", -1);
			if (size >= 0) {
				activity.bookstoreView.refreshList();
			}
			break;
		case -1:
			activity.showToast("刷新数据失败");
			activity.bookstoreView.onRefreshEnd(true);
			break;
		case -2:
			activity.bookstoreView.onRefreshEnd(false);
			break;
		}
	}
}
