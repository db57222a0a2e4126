/*
 * A tap on a cell's download bar toggles whether the book waits to be downloaded, then refreshes
 * the grid so the status text follows.
 */
package com.bratevel.reader.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.reader.model.ShelfInfo;

final class DownloadToggleListener implements OnClickListener {
	final BookGridAdapter adapter;
	private ShelfInfo book;

	public DownloadToggleListener(BookGridAdapter adapter, ShelfInfo book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		// 切换等待下载状态
		if (this.book.isWaiting()) {
			// Stopping clears waiting and cancels the transfer only if this book is the current
			// one.
			this.book.setWaiting(false);
			if (this.adapter.downloadManager.isCurrent(this.book)) {
				this.adapter.downloadManager.cancelCurrent();
			}
		} else {
			this.book.setWaiting(true);
			// Clearing the error state keeps getView from showing the network-error status once
			// the book is waiting again.
			this.book.setErrorState("");
			// The download starts at once only when the manager is idle; otherwise the book stays
			// marked as waiting.
			if (this.adapter.downloadManager.isIdle()) {
				this.adapter.downloadManager.startDownload(book);
			}
		}

		this.adapter.notifyDataSetChanged();
	}
}
