/*
 * Wraps one inflated ArticleListAdapter row and finds its title, cover and two buttons lazily.
 * Each view is looked up on its first request and cached, so getView's repeated calls on a
 * recycled row avoid further findViewById calls. The holder is bound to the single view passed to
 * its constructor.
 */
package com.bratevel.reader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.reader.R;

final class ArticleViewHolder {
	final ArticleListAdapter adapter;
	private View itemView;
	private TextView titleView;
	private ImageView coverView;
	private TextView pdfButton;
	private TextView htmlButton;

	public ArticleViewHolder(ArticleListAdapter adapter, View view) {
		this.adapter = adapter;
		this.itemView = view;
	}

	public final TextView getTitleView() {
		// The lookup runs only while the cached field is null; later calls return the same
		// TextView.
		if (titleView == null)
			titleView = (TextView) this.itemView
					.findViewById(R.id.magzine_page_text);
		return titleView;
	}

	public final ImageView getCoverView() {
		if (coverView == null)
			coverView = (ImageView) this.itemView
					.findViewById(R.id.magzine_page_image);
		return coverView;
	}

	public final TextView getPdfButton() {
		if (pdfButton == null)
			pdfButton = (TextView) this.itemView
					.findViewById(R.id.magzine_button_pdf);
		return pdfButton;
	}

	public final TextView getHtmlButton() {
		if (htmlButton == null)
			htmlButton = (TextView) this.itemView
					.findViewById(R.id.magzine_button_html);
		return htmlButton;
	}
}
