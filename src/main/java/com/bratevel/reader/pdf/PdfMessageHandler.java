/*
 * Applies render results on the looper of the thread that created the handler, keyed by msg.what.
 * Codes 3 and 4 put a full page bitmap into the vertical or flip layout, 33 and 44 put tile pixels
 * into them, and 110 cancels zoom after memory ran out. The four display codes hide the progress
 * bar, the tile codes only once the activity is no longer busy.
 */
package com.bratevel.reader.pdf;

import android.os.Handler;
import android.os.Message;

// 更新界面的消息处理
public final class PdfMessageHandler extends Handler {
	final PdfReaderActivity activity;

	public PdfMessageHandler(final PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 3:// 刷新竖向布局
			// Taken together, the two checks dismiss a showing loading dialog whether or not a
			// bitmap arrived, so a render that fails still clears it.
			if (activity.pageBitmap == null && activity.loadingDialog != null) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
					activity.dismissLoadingDialog();
				}
			}
			
			if(activity.loadingDialog != null && activity.pageBitmap != null){
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
					activity.dismissLoadingDialog();
				}
			}

			activity.verticalView.setBitmap(activity.pageBitmap);

			// 隐藏进度条
			activity.overlay.setProgressVisible(false);;
			break;

		case 4:// 刷新横向布局
			if (activity.pageBitmap == null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
				activity.dismissLoadingDialog();
			}

			if (activity.loadingDialog != null && activity.pageBitmap != null) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				activity.dismissLoadingDialog();
			}

			activity.flipLayout.setBitmap(activity.pageBitmap);
			activity.overlay.setProgressVisible(false);;
			break;

		case 110:// 内存不足
			activity.cancelZoom();
			break;

		case 33:// 刷新竖向view
			activity.clearRenderRequest();

			// Tiles are applied only while the view is still zoomed, and pixels is then cleared so
			// the same buffer is not applied twice.
			if (activity.pixels != null && activity.verticalView.isZoomed()) {
				activity.verticalView.setTiles(activity.pixels);

				activity.pixels = null;
			}

			// 隐藏进度条
			if (!activity.busy)
				activity.overlay.setProgressVisible(false);;
			break;

		case 44:// 刷新横向view
			activity.clearRenderRequest();

			if (activity.pixels != null && activity.flipLayout.isZoomed()) {
				activity.flipLayout.setTiles(activity.pixels);

				activity.pixels = null;
			}

			if (!activity.busy)
				activity.overlay.setProgressVisible(false);;
			break;
		}
	}
}
