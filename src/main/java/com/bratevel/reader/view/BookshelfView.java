/*
 * Shelf grid of downloaded and downloading magazines, backed by a BookGridAdapter whose count
 * listener receives this view. setCallback binds the adapter to the DataSource and takes its
 * DownloadManager; startProgressUpdate sets the volatile running flag and starts a
 * BookshelfLoadThread, and stopProgressUpdate clears the flag, which that thread can read from its
 * own thread.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bratevel.reader.R;
import com.bratevel.reader.adapter.BookGridAdapter;
import com.bratevel.reader.contract.DataSource;
import com.bratevel.reader.download.DownloadManager;

/**
 * 书架：已下载和下载中的杂志
 */
public class BookshelfView extends LinearLayout {
	View emptyView; // 书架为空时的提示
	View shelfView; // 书架网格
	Object items; // 正在下载的项目
	DownloadManager downloadManager; // 下载管理类
	volatile boolean running; // 是否刷新下载进度
	BookGridAdapter gridAdapter;

	public BookshelfView(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.bookshelf, null);
		emptyView = contentView.findViewById(R.id.bookshelf_empty);
		shelfView = contentView.findViewById(R.id.bookshelf_grid);
		gridAdapter = new BookGridAdapter(context, (GridView) shelfView);
		gridAdapter.setCountListener(new BookshelfStateListener(this));
		((GridView) shelfView).setAdapter(gridAdapter);
		addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public final void setCallback(DataSource callback) {
		gridAdapter.bindSession(callback);
		downloadManager = callback.getDownloadManager();
	}

	public final void refreshList() {
		gridAdapter.notifyDataSetChanged();
	}

	final void updateUI() {
		// Posting moves the adapter refresh onto the thread that handles this view's messages, so
		// callers on other threads can use updateUI.
		post(new Runnable() {
			@Override
			public void run() {
				refreshList();
			}
		});
	}

	public final void startProgressUpdate() {
		running = true;
		new BookshelfLoadThread(this).start();
	}

	public final void stopProgressUpdate() {
		running = false;
	}
}
