/*
 * Builds a bottom toolbar with three buttons and shows it in a popup over the anchor view: return
 * to main, a chapter list popup and a favorites popup. Views and popups are created lazily on
 * first use and reused afterwards. Clicks are forwarded to the ReaderNavigator. The package-level
 * listeners read and write this toolbar's package-visible fields to dismiss popups, track swipes
 * and open content. Favorites load from HtmlCache only when refresh runs.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public final class ArticleToolbar extends LinearLayout implements View.OnClickListener {
	/**
	 * touchY and atTop are written on touch-down by DismissTouchListener and read on touch-up to
	 * detect a downward swipe from the top of the chapter list.
	 */
	float touchY;
	boolean atTop  = false;
	FavoriteAdapter favoriteAdapter;
	Context context;
	ReaderNavigator listener;
	private View anchor;
	private ArrayList chapters;
	private LayoutInflater inflater;
	PopupWindow chapterPopup;
	ListView chapterList;
	private View chapterView;
	PopupWindow favoritePopup;
	ListView favoriteList;
	private View favoriteView;
	private View rootView;
	private PopupWindow toolbarPopup;
	private ImageView backButton;
	private ImageView chapterButton;
	private ImageView favoriteButton;
	String magId;

	public ArticleToolbar(Context context, ReaderNavigator listener, String magId, View anchor, ArrayList chapters) {
		super(context);
		// The favorites adapter starts with no keys and stays empty until refresh triggers
		// notifyDataSetChanged.
		this.favoriteAdapter = new FavoriteAdapter(getContext());
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.anchor = anchor;
		this.chapters = chapters;
		this.listener = listener;
		this.magId = magId;
		this.rootView = this.inflater.inflate(2130903060, null);
		this.backButton = ((ImageView)this.rootView.findViewById(2131230807));
		this.chapterButton = ((ImageView)this.rootView.findViewById(2131230808));
		this.favoriteButton = ((ImageView)this.rootView.findViewById(2131230809));
		this.backButton.setOnClickListener(this);
		this.chapterButton.setOnClickListener(this);
		this.favoriteButton.setOnClickListener(this);
		addView(this.rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A null anchor makes show do nothing. The popup is created once and shown only when not
	 * already showing, so repeated calls never stack it.
	 */
	public final void show() {
		if (this.anchor != null) {
			if (this.toolbarPopup == null) {
				this.toolbarPopup = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				this.toolbarPopup.setBackgroundDrawable(new BitmapDrawable());
			}
			if (!this.toolbarPopup.isShowing())
				this.toolbarPopup.showAtLocation(this.anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	public final void refresh() {
		this.favoriteAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onClick(View v) {
		// Any button click first hides the toolbar popup, before the chosen action runs.
		if ((this.toolbarPopup != null) && (this.toolbarPopup.isShowing()))
			this.toolbarPopup.dismiss();
		switch (v.getId()) {
		case 2131230807:
			this.listener.returnToMain();
			break;

		case 2131230808:
			if (this.anchor != null) {
				// The chapter view and its adapter are built once, over the chapters list passed
				// to the constructor. Later changes to that list appear on redraw.
				if (this.chapterView == null) {
					this.chapterView = LayoutInflater.from(this.context).inflate(
							2130903062, null);
					chapterList = ((ListView) this.chapterView
							.findViewById(2131230811));
					this.chapterList
							.setAdapter(new ArticleAdapter(getContext(),
									this.chapters));
					this.chapterList.setOnItemClickListener(new ChapterClickListener(this));
				}
				if (this.chapterPopup == null) {
					this.chapterPopup = new PopupWindow(this.chapterView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
							true);
					this.chapterPopup.setBackgroundDrawable(new BitmapDrawable());
					// The interceptor lets a downward swipe starting at the top of the list close
					// the popup.
					this.chapterPopup.setTouchInterceptor(new DismissTouchListener(this));
				}
				if (!this.chapterPopup.isShowing())
					this.chapterPopup.showAtLocation(this.anchor, Gravity.NO_GRAVITY, 0, 0);
			}
			break;

		case 2131230809:
			if (this.anchor != null) {
				if (this.favoriteView == null) {
					this.favoriteView = LayoutInflater.from(this.context).inflate(
							2130903061, null);
					this.favoriteList = ((ListView) this.favoriteView
							.findViewById(2131230810));
					// The list uses the shared favoriteAdapter, so refresh updates it even after
					// the popup has been built.
					this.favoriteList.setAdapter(this.favoriteAdapter);
					this.favoriteList.setOnItemClickListener(new FavoriteClickListener(this));
					this.favoriteList
							.setOnItemLongClickListener(new FavoriteLongClickListener(this));
				}
				if (this.favoritePopup == null) {
					this.favoritePopup = new PopupWindow(this.favoriteView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
							true);
					this.favoritePopup.setBackgroundDrawable(new BitmapDrawable());
					this.favoritePopup.setTouchInterceptor(new MenuTouchListener(this));
				}
				if (!this.favoritePopup.isShowing())
					this.favoritePopup.showAtLocation(this.anchor, Gravity.NO_GRAVITY, 0, 0);
			}
			break;

		default:
			break;
		}
	}
}
