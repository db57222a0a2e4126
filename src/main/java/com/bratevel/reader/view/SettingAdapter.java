/*
 * List adapter for SettingView that keeps its BookInfo entries in its own list rather than in
 * ArrayAdapter's storage, so getCount and getItem are overridden. Each row reuses a
 * SettingViewHolder, shows the book's name and content, and chooses an icon. It uses the bitmap
 * cached under the book's name in the app push directory when that file decodes. Otherwise it
 * shows a default image while SettingView's dataLoader downloads the icon URL into that file with
 * a TagImageCallback. Clicking a row passes its book to a BookLinkClickListener.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.bratevel.reader.R;
import com.bratevel.reader.model.BookInfo;
import com.bratevel.reader.util.AppPaths;

public final class SettingAdapter extends ArrayAdapter {
	final SettingView settingView;
	private ArrayList<BookInfo> items;
	private int layoutResId = R.layout.app_item_2;
	
	public SettingAdapter(SettingView settingview, Context context) {
		super(context, R.layout.app_item_2);
		settingView = settingview;
	}
	
	/**
	 * The list is kept by reference, and notifyDataSetChanged redraws the rows. Passing null makes
	 * getCount return 0.
	 */
	public final void setItems(ArrayList<BookInfo> arraylist) {
		items = arraylist;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		int i;
		if (items == null) {
			i = 0;
		} else {
			i = items.size();
		}
		return i;
	}
	
	/**
	 * Valid only for positions below getCount, because the list is indexed directly.
	 */
	public final Object getItem(int i) {
		return getBookItem(i);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SettingViewHolder holder;
		View view;
		// A new row inflates the layout and stores its holder as the view tag. A recycled row
		// takes its holder back from that tag.
		if (convertView == null) {
			holder = new SettingViewHolder(settingView);
			view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
			view.setTag(holder);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.titleView = (TextView) view.findViewById(R.id.book_name);
			holder.summaryView = (TextView) view.findViewById(R.id.book_desc);
			
		} else {
			view = convertView;
			holder = (SettingViewHolder) view.getTag();
		}
		BookInfo book = getBookItem(position);
		// Set on every bind, so a recycled row's icon carries the URL of the book it shows now.
		holder.icon.setTag(book.getIconUrl());
		// Example: push dir /d and book name Foo give /d/Foo.
		String filePath = (new StringBuilder(String.valueOf(AppPaths.getAppPushDir())))
						.append("/")
						.append(book.getName()).toString();
		// A name such as ../x resolves outside the push dir. The row then decodes nothing, starts
		// no download and keeps the default image.
		boolean inPushDir = isInsideDir(new File(AppPaths.getAppPushDir()), new File(filePath));
		Bitmap pushBitmap = inPushDir ? BitmapFactory.decodeFile(filePath) : null;
		if (pushBitmap != null) {
			holder.icon.setImageBitmap(pushBitmap);
		} else {
			holder.icon.setImageResource(R.drawable.default_image);
			if (inPushDir) {
				settingView.dataLoader.load(book.getIconUrl(), filePath, new TagImageCallback(this));
			}
		}
		holder.titleView.setText(book.getName());
		holder.summaryView.setText(book.getContent());
		view.setOnClickListener(new BookLinkClickListener(this, book));
		return view;
	}

	private BookInfo getBookItem(int i) {
		return items.get(i);
	}

	/**
	 * Compares canonical paths with a trailing separator added, so /d/abc does not count as inside
	 * /d/ab, and the base dir itself is not inside. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
