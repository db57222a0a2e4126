/*
 * Selecting a gallery item makes it the current index and shows the bitmap decoded from that
 * item's string form, used as a file path.
 */
package com.bratevel.reader.html;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

final class PicItemSelectListener implements AdapterView.OnItemSelectedListener
{
	final FindPicActivity activity;

	PicItemSelectListener(FindPicActivity activity)
	{
		
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		
		activity.currentIndex = position;
		activity.picView.setBitmap(BitmapFactory.decodeFile(parent.getItemAtPosition(position).toString()));
	}

	/**
	 * Clearing the selection leaves the index and the picture unchanged.
	 */
	public final void onNothingSelected(AdapterView adapter)
	{
	}
}
