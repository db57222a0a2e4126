/*
 * Handler for BookGridAdapter that takes a ShelfInfo from message.obj and rewrites that book's
 * percentage text in place.
 */
package com.bratevel.reader.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.bratevel.reader.model.ShelfInfo;

final class DownloadProgressHandler extends Handler {
	final BookGridAdapter adapter;

	DownloadProgressHandler(BookGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message message) {
		ShelfInfo book = (ShelfInfo) message.obj;
		// Messages are ignored before bindSession and for any book that is not the current
		// download.
		if (book != null && adapter.downloadManager != null
				&& adapter.downloadManager.isCurrent(book)) {
			// The lookup returns null when the book's cell is not on screen, and then nothing
			// changes.
			TextView progressView = (TextView) adapter.gridView
					.findViewWithTag(book.getKey());
			if (progressView != null) {
				progressView.setText(book.getDownProgress() + "%");
			}
		}
	}
}
