/*
 * On a separate thread, deletes the book's record from the store, clears its waiting flag and
 * cancels it if it is the current download. It then removes its files and leaves edit mode once no
 * books remain.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.getHtmlDir;
import static com.bratevel.reader.util.AppPaths.getPdfDir;
import static com.bratevel.reader.util.AppPaths.readHistory;

import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.util.FileUtils;

final class DeleteThread extends Thread {
	final DeleteClickListener listener;
	private final ShelfInfo book;
	
	DeleteThread(DeleteClickListener listener, ShelfInfo book) {
		this.listener = listener;
		this.book = book;
	}

	@Override
	public final void run() {
		this.listener.adapter.dataStore.deleteItem(book);
		this.book.setWaiting(false);

		if (this.listener.adapter.downloadManager.isCurrent(book)) {
			this.listener.adapter.downloadManager.cancelCurrent();
		}

		// "article_mag" removes the HTML directory; every other type removes the PDF directory.
		if (this.book.getMagType().equals("article_mag")) {
			FileUtils.deleteDir(getHtmlDir(this.book.getId()));
		} else {
			FileUtils.deleteDir(getPdfDir(this.book.getId()));
		}

		// DeleteClickListener removed the book before starting this thread, so a size of zero
		// means the last book is gone; the grid is not refreshed here.
		if (readHistory.size() <= 0) {
			this.listener.adapter.editMode = false;
		}
	}
}
