/*
 * Opens a book's link URL in an external viewer when the attached view is clicked, starting the
 * activity from the adapter's context.
 */
package com.bratevel.reader.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratevel.reader.model.BookInfo;

final class BookLinkClickListener implements View.OnClickListener {
	final SettingAdapter owner;
	private final BookInfo bookLink;
	
	BookLinkClickListener(SettingAdapter settingAdapter, BookInfo bookInfo) {
		owner = settingAdapter;
		bookLink = bookInfo;
	}
	
	 @Override
	 public final void onClick(View view) {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         Uri content_url = Uri.parse(bookLink.getLinkUrl());
         // Pairing the URI with text/html makes the intent resolve to apps that declare they
         // handle HTML pages.
         intent.setDataAndType(content_url, "text/html");
         owner.getContext().startActivity(intent);
	 }
}
