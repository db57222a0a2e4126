/*
 * A tap on the favourite flag in a ThumbnailListAdapter row asks the adapter's PageView listener
 * to show the item's info. It passes 2 when the id is in the shared favorites list and 1
 * otherwise.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.favorites;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratevel.reader.model.AuthorInfo;

final class FavoriteClickListener implements OnClickListener {
	private final AuthorInfo item;
	final ThumbnailListAdapter adapter;
	
	FavoriteClickListener(ThumbnailListAdapter adapter, AuthorInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// The adapter's setListener must have been called, since the listener is used without a
		// check.
		if (favorites.contains(this.item.getId())) {
			this.adapter.listener.showBookinfo(this.item.getId(), 2);
		} else {
			this.adapter.listener.showBookinfo(this.item.getId(), 1);
		}
	}
}
