/*
 * A tap on a grid cell opens the book in the reader for its type, marks it as read, saves that to
 * the store and refreshes the grid.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.openHtmlReader;
import static com.bratevel.reader.util.AppPaths.openPdfReader;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.reader.model.ShelfInfo;

final class OpenBookClickListener implements OnClickListener {
	final BookGridAdapter adapter;
	private final ShelfInfo book;
	
	OpenBookClickListener(BookGridAdapter adapter, ShelfInfo book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		// Any download status other than "1" can be opened, including "0"; a status of "1" ignores
		// the tap.
		if (!this.book.getDownStatus().equals("1")) {
			// In edit mode, taps are ignored.
			if (this.adapter.editMode) {
				return;
			} else {
				// "magazine" and "book" open in the PDF reader and "article_mag" in the HTML
				// reader; other types open nothing but are still marked read.
				if (this.book.getMagType().equals("magazine")
						|| this.book.getMagType().equals("book")) {
					openPdfReader(this.adapter.getContext(), this.book.getId(),
							this.book.getTitle());
				} else if (this.book.getMagType().equals("article_mag")) {
					openHtmlReader(this.adapter.getContext(), this.book.getId(),
							this.book.getTitle());
				}

				// 刷新阅读标志
				this.book.setIsNew("1");
				this.adapter.dataStore.updateItem(book);
				this.adapter.notifyDataSetChanged();
			}
		}
	}
}
