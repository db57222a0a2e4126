/*
 * Store screen showing the same magazines as a rotating cover gallery or a thumbnail list, with a
 * loading view until data arrives. setCallback gives the PageView to the list adapter and keeps it
 * in two fields. The refresh button disables itself and starts a BookstoreFetchThread, and
 * onRefreshEnd re-enables it and picks loading or content; refreshList notifies both adapters and
 * replays the gallery's item-selected listener for the current position.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.adapter.GalleryAdapter;
import com.bratevel.reader.adapter.ThumbnailListAdapter;
import com.bratevel.reader.contract.PageView;

/**
 * 书城：封面画廊与列表两种显示方式
 */
public class BookstoreView extends LinearLayout implements View.OnClickListener {
	Button refreshButton;
	PageView toaster;
	Handler handler = new BookstoreHandler(this);
	PageView dataManager;
	GalleryFlow gallery;
	String selectedId;
	TextView titleText;
	ImageView favoriteIcon;
	private View galleryPanel;
	private ListView listView;
	private View contentView;
	private View loadingView;
	private GalleryAdapter galleryAdapter;
	private ThumbnailListAdapter listAdapter;
	private int displayMode = 0;

	public BookstoreView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bookstore, this);
		this.contentView = findViewById(R.id.bookstore_content);
		this.loadingView = findViewById(R.id.bookstore_loading);
		this.galleryPanel = findViewById(R.id.bookstore_gallery_panel);
		this.gallery = (GalleryFlow) findViewById(R.id.bookstore_gallery);
		this.titleText = (TextView) findViewById(R.id.bookstore_title);
		this.favoriteIcon = (ImageView) findViewById(R.id.bookstore_flag);
		this.listView = (ListView) findViewById(R.id.bookstore_list);
		this.refreshButton = (Button) findViewById(R.id.bookstore_refresh);

		this.galleryAdapter = new GalleryAdapter(context, this.gallery);
		this.gallery.setAdapter(this.galleryAdapter);
		this.gallery.setOnItemSelectedListener(new BookstoreItemSelectedListener(this));
		this.gallery.setOnItemClickListener(new BookstoreItemClickListener(this));
		this.listAdapter = new ThumbnailListAdapter(context, this.listView);
		this.listView.setAdapter(this.listAdapter);
		this.refreshButton.setOnClickListener(this);
		// The panel starts on the loading view whenever the gallery adapter has no items yet.
		setLoading(this.galleryAdapter.getCount() == 0);
	}

	public void setCallback(PageView callback) {
		this.dataManager = callback;
		this.toaster = callback;
		this.listAdapter.setListener(callback);
	}

	/**
	 * 切换画廊(0)与列表(1)
	 */
	public int toggleDisplayMode() {
		// 1 - mode flips between the two values: 0 becomes 1 (list shown, gallery hidden) and 1
		// becomes 0.
		this.displayMode = 1 - this.displayMode;
		this.galleryPanel.setVisibility(this.displayMode == 0 ? VISIBLE : GONE);
		this.listView.setVisibility(this.displayMode == 1 ? VISIBLE : GONE);
		return this.displayMode;
	}

	public void refreshList() {
		loadData();
		// Loading is cleared here only when the gallery has items; an empty result leaves the
		// loading view up.
		if (this.galleryAdapter.getCount() > 0) {
			setLoading(false);
		}
	}

	public void onRefreshEnd(boolean failed) {
		this.refreshButton.setEnabled(true);
		if (failed) {
			this.refreshButton.setText("点击刷新");
		}
		// A failed refresh relabels the button and keeps the loading view; success shows the
		// content.
		setLoading(failed);
	}

	void loadData() {
		this.galleryAdapter.notifyDataSetChanged();
		this.listAdapter.notifyDataSetChanged();
		int position = this.gallery.getSelectedItemPosition();
		// getSelectedItemPosition gives -1 with no selection, and the upper bound guards a list
		// that shrank; otherwise the selection listener is called by hand with the position as
		// both position and id.
		if (position >= 0 && position < this.galleryAdapter.getCount()) {
			this.gallery.getOnItemSelectedListener().onItemSelected(this.gallery,
					this.gallery.getSelectedView(), position, position);
		}
	}

	void setLoading(boolean loading) {
		this.loadingView.setVisibility(loading ? VISIBLE : GONE);
		this.contentView.setVisibility(loading ? GONE : VISIBLE);
	}

	@Override
	public void onClick(View v) {
		this.refreshButton.setEnabled(false);
		new BookstoreFetchThread(this).start();
	}
}
