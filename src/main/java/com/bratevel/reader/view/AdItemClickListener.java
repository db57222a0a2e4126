/*
 * Opens one ad item's link when its view is clicked. Links beginning with "doolandopenurl:" lose
 * that prefix and open inside the app's WebActivity; any other link goes to an ACTION_VIEW intent
 * whose MIME type depends on the item's type field.
 */
package com.bratevel.reader.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratevel.reader.model.BookDetail;
import com.bratevel.reader.ui.WebActivity;

final class AdItemClickListener implements View.OnClickListener {
	private final BookDetail adItem;
	
	@Override
	public final void onClick(View view) {
		Intent intent;
		if (this.adItem.getLinkUrl().startsWith("doolandopenurl:")) {
			String urlString = this.adItem.getLinkUrl().replace("doolandopenurl:", "");
			intent = new Intent(owner.getContext(), WebActivity.class);
			intent.putExtra("url", urlString);
			owner.getContext().startActivity(intent);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
		    Uri content_url = Uri.parse(this.adItem.getLinkUrl());
		    if (this.adItem.getType().equals("2"))
		         intent.setDataAndType(content_url, "text/html");
		    else if (this.adItem.getType().equals("3"))
		    	 intent.setDataAndType(content_url, "video/*");
		    else
		    	 intent.setData(content_url);
		    owner.getContext().startActivity(intent);
		}
	  }
	
	final AdView owner;
	
	AdItemClickListener(AdView adView, BookDetail adItem) {
		this.owner = adView;
		this.adItem = adItem;
	}

}
