/*
 * Tapping a gallery item makes it the current index and shows the bitmap decoded from the adapter
 * item's string form, used as a file path.
 */
package com.bratevel.reader.html;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

final class PicItemClickListener implements AdapterView.OnItemClickListener {
	final FindPicActivity activity;

	PicItemClickListener(FindPicActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapter, View view, int index, long id) {
		activity.currentIndex = index;
		activity.picView.setBitmap(BitmapFactory.decodeFile(adapter.getItemAtPosition(index).toString()));
	}
}
