/*
 * Supplies gallery thumbnails from a list of image file paths held by the adapter itself rather
 * than by ArrayAdapter's storage; count and items both come from that list. Each row reuses or
 * inflates page_thumbnail and shows a downsampled square crop of the image as the ImageView
 * background.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bratevel.reader.R;

import java.util.ArrayList;

public final class ThumbnailAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	private ArrayList paths;
	private int layoutRes;

	public ThumbnailAdapter(Context context, ArrayList paths) {
		super(context, R.layout.page_thumbnail);
		inflater = LayoutInflater.from(context);
		layoutRes = R.layout.page_thumbnail;
		this.paths = paths;
	}

	public final int getCount() {
		return paths.size();
	}

	public final Object getItem(int i) {
		return paths.get(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View view, ViewGroup group) {
		if(view == null) {
			view = inflater.inflate(layoutRes, null);
		}
		ImageView imagePage = (ImageView)view.findViewById(R.id.imagePage);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one fifth of width and height; e.g. 1000 × 750 becomes 200 × 150.
		options.inSampleSize = 5;
		Bitmap image = BitmapFactory.decodeFile((String)paths.get(i), options);
		// An unreadable file clears the background, so a reused row shows no stale image.
		if (image == null) {
			imagePage.setBackgroundDrawable(null);
			return view;
		}
		// Crops the top-left square on the shorter side; the 200 × 150 example gives 150 × 150.
		int size = Math.min(image.getWidth(), image.getHeight());
		Bitmap square = Bitmap.createBitmap(image, 0, 0, size, size);
		imagePage.setBackgroundDrawable(new BitmapDrawable(square));
		imagePage.setAdjustViewBounds(true);
		return view;
	}
}
