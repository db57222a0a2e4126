/*
 * A long press on any grid cell flips edit mode for the whole grid and refreshes it so delete
 * buttons appear or hide. Returning true consumes the press so no click follows it.
 */
package com.bratevel.reader.adapter;

import android.view.View;
import android.view.View.OnLongClickListener;

final class EditModeLongClickListener implements OnLongClickListener {
	final BookGridAdapter adapter;
	
	EditModeLongClickListener(BookGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View view) {
		adapter.editMode = !adapter.editMode;
		adapter.notifyDataSetChanged();
		return true;
	}
}
