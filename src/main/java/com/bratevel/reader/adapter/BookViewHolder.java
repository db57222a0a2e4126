/*
 * Wraps one BookGridAdapter cell and resolves each child view lazily on its first request, caching
 * it so recycled cells avoid repeated findViewById. The adapter sets text, images, visibility and
 * listeners through these getters on every bind, and other classes find two of these views by tag.
 */
package com.bratevel.reader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.reader.R;

final class BookViewHolder {
	final BookGridAdapter adapter;
	private View itemView;
	private TextView titleView;
	private LinearLayout actionLayout;
	private TextView statusView;
	private TextView progressView;
	private ImageView deleteButton;
	private ImageView coverView;
	private ImageView overlayIcon;
	private TextView badgeView;

	public BookViewHolder(BookGridAdapter adapter, View view) {
		this.adapter = adapter;
		this.itemView = view;
	}

	public final TextView getTitleView() {
		if (titleView == null)
			titleView = (TextView) this.itemView.findViewById(R.id.book_title);
		return titleView;
	}

	public final ImageView getCoverView() {
		if (coverView == null)
			coverView = (ImageView) this.itemView.findViewById(R.id.book_image);
		return coverView;
	}

	public final TextView getStatusView() {
		if (statusView == null)
			statusView = (TextView) this.itemView
					.findViewById(R.id.downloadmanager_book_status);
		return statusView;
	}

	/**
	 * BookGridAdapter tags this view with the book key, and DownloadProgressHandler writes the
	 * percentage into it.
	 */
	public final TextView getProgressView() {
		if (progressView == null)
			progressView = (TextView) this.itemView
					.findViewById(R.id.book_progress);
		return progressView;
	}

	/**
	 * Shown only while the adapter is in edit mode; its click listener deletes the cell's book.
	 */
	public final ImageView getDeleteButton() {
		if (deleteButton == null)
			deleteButton = (ImageView) this.itemView
					.findViewById(R.id.delete_book_button);
		return deleteButton;
	}

	/**
	 * Its background is chosen from the book's type.
	 */
	public final TextView getBadgeView() {
		if (badgeView == null)
			badgeView = (TextView) this.itemView
					.findViewById(R.id.downloadmanager_book_type);
		return badgeView;
	}

	/**
	 * Visible only for completed books whose isNew is not "1".
	 */
	public final ImageView getOverlayIcon() {
		if (overlayIcon == null)
			overlayIcon = (ImageView) this.itemView
					.findViewById(R.id.overlay_icon);
		return overlayIcon;
	}

	/**
	 * The book_card layout serves as the download status bar; getView shows it only for incomplete
	 * books and binds the toggle listener to it.
	 */
	public final LinearLayout getActionLayout() {
		if (actionLayout == null)
			actionLayout = (LinearLayout) this.itemView
					.findViewById(R.id.book_card);
		return actionLayout;
	}
}
