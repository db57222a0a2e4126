/*
 * Builds a bottom popup menu with contents, font, more and share icons, anchored to the bottom of
 * anchorView, whose actions go to a TouchStyle. The font and more icons open secondary
 * bottom popups whose views are inflated once on first use and then reused. One onClick handles
 * the icons and every secondary-panel button, switching on view id, and it always closes the main
 * menu first. With no listener set, actions only close popups; font-size choices go through a
 * dialog handled by FontSizeListener, which reads the package-visible listener field.
 */
package com.bratevel.reader.html;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratevel.reader.R;

public final class ReadMenuView extends LinearLayout implements View.OnClickListener {
	/**
	 * Package-visible so FontSizeListener can call it when a dialog choice is made.
	 */
	TouchStyle listener;

	private Context context;
	private LayoutInflater inflater;
	private PopupWindow menuPopup;
	private PopupWindow fontPopup;
	private PopupWindow moreActionsPopup;
	private View anchorView;
	private View rootView;
	private View fontPanelView;
	private View moreActionsView;
	
	private ImageView btnToc;
	private ImageView btnFont;
	private ImageView btnMore;
	private ImageView btnShare;

	public ReadMenuView(Context context, View anchor) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.anchorView = anchor;
		this.rootView = inflater.inflate(R.layout.html_read_menu, null);

		btnToc = (ImageView) rootView.findViewById(R.id.menu_toc);
		btnFont = (ImageView) rootView.findViewById(R.id.menu_fontsize);
		btnMore = (ImageView) rootView.findViewById(R.id.menu_more);
		btnShare = (ImageView) rootView.findViewById(R.id.menu_share);

		btnToc.setOnClickListener(this);
		btnFont.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	private void dismissMoreActions() {
		if ((moreActionsPopup != null) && (moreActionsPopup.isShowing())) {
			moreActionsPopup.dismiss();
		}
	}

	private void dismissFontPanel() {
		if ((fontPopup != null) && (fontPopup.isShowing())) {
			fontPopup.dismiss();
		}
	}

	/**
	 * Does nothing without an anchor; the popup is created once and not shown twice while open.
	 */
	public final void showMenu() {
		if (this.anchorView != null) {
			if (this.menuPopup == null) {
				// A focusable popup with a background drawable can be closed by touching outside
				// it or by pressing back.
				this.menuPopup = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
			}
			if (!this.menuPopup.isShowing()) {
				// Gravity.BOTTOM makes the menu slide in along the bottom edge of the
				// anchor's window.
				this.menuPopup.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	public final void setListener(TouchStyle listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Closing the main menu first means it never stays behind a secondary panel or dialog.
		if ((this.menuPopup != null) && (this.menuPopup.isShowing())) {
			this.menuPopup.dismiss();
		}
		switch (v.getId()) {
		case R.id.menu_toc:
			if (listener != null) {
				listener.onContents();
			}
			break;
		case R.id.menu_share:
			if (listener != null) {
				listener.onComment(null);
			}
			break;
		case R.id.menu_fontsize:
			if (anchorView != null) {
				// Panel buttons are wired to this same listener only once, when the panel is first
				// inflated.
				if (fontPanelView == null) {
					fontPanelView = LayoutInflater.from(context).inflate(R.layout.html_font_panel, null);
					Button btnFontSize = (Button) fontPanelView.findViewById(R.id.font_size);
					Button btnBookmark = (Button) fontPanelView.findViewById(R.id.font_bookmark);
					Button btnCancel = (Button) fontPanelView.findViewById(R.id.font_cancel);
					btnFontSize.setOnClickListener(this);
					btnBookmark.setOnClickListener(this);
					btnCancel.setOnClickListener(this);
				}
				if (fontPopup == null) {
					fontPopup = new PopupWindow(fontPanelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					fontPopup.setBackgroundDrawable(new BitmapDrawable());
				}
				if (!fontPopup.isShowing()) {
					fontPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.menu_more:
			if (anchorView != null) {
				if (moreActionsView == null) {
					moreActionsView = LayoutInflater.from(context).inflate(R.layout.html_items_more, null);
					Button btnBookmark = (Button) moreActionsView.findViewById(R.id.items_bookmark);
					Button btnSetting = (Button) moreActionsView.findViewById(R.id.items_settings);
					Button btnHelp = (Button) moreActionsView.findViewById(R.id.items_help);
					btnBookmark.setOnClickListener(this);
					btnSetting.setOnClickListener(this);
					btnHelp.setOnClickListener(this);
				}
				if (moreActionsPopup == null) {
					moreActionsPopup = new PopupWindow(moreActionsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					moreActionsPopup.setBackgroundDrawable(new BitmapDrawable());
				}
				if (!moreActionsPopup.isShowing()) {
					moreActionsPopup.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.font_size:
			dismissFontPanel();
			// The three choices, in order, become sizes 20, 16 and 12 in FontSizeListener.
			new AlertDialog.Builder(getContext()).setTitle(
					"修改字体").setItems(
					new String[] { "大", "中", "小" }, new FontSizeListener(this)).show();
			break;
		case R.id.font_cancel:
			dismissFontPanel();
			break;
		case R.id.font_bookmark:
			dismissFontPanel();
			if (listener != null) {
				listener.onFavorite();
			}
			break;
		// Help only closes the panel.
		case R.id.items_help:
			dismissMoreActions();
			break;
		case R.id.items_bookmark:
			dismissMoreActions();
			if (listener != null) {
				listener.onMail();
			}
			break;
		case R.id.items_settings:
			dismissMoreActions();
			if (listener != null) {
				listener.onWeibo();
			}
			break;
		}
	}
}
