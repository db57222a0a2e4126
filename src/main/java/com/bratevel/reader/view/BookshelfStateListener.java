/*
 * Switches the bookshelf between its empty placeholder and the shelf view whenever the item count
 * changes: zero shows the placeholder, any other count shows the shelf.
 */
package com.bratevel.reader.view;

import android.view.View;

import com.bratevel.reader.adapter.CountListener;

final class BookshelfStateListener implements CountListener {

	@Override
	public final void onCountChanged(int count) {
		if (count == 0) {
			owner.emptyView.setVisibility(View.VISIBLE);
			owner.shelfView.setVisibility(View.GONE);
		} else {
			owner.emptyView.setVisibility(View.GONE);
			owner.shelfView.setVisibility(View.VISIBLE);
		}
	}	

	final BookshelfView owner;
	
	BookshelfStateListener(BookshelfView bookshelfView) {
		this.owner = bookshelfView;
	}

}
