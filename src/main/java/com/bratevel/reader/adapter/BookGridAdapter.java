/*
 * Shows the shared readHistory list of ShelfInfo as a grid, each cell with a cover, title, type
 * badge and either an unread marker or a download status bar. Per-cell behaviour lives in listener
 * objects created in getView (download toggle, delete, long-press edit mode, open), which reach
 * back into this adapter's dataStore, downloadManager, editMode and gridView.
 * DownloadProgressHandler updates a cell's percentage in place by finding the progress view tagged
 * with the book key, without rebuilding the grid. bindSession has to supply the store and manager
 * before the delete, toggle or open handlers run.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.loadPicture;
import static com.bratevel.reader.util.AppPaths.readHistory;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.bratevel.reader.R;
import com.bratevel.reader.download.DownloadManager;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.contract.DataSource;

/**
 * 阅读历史列表
 *
 */
public final class BookGridAdapter extends ArrayAdapter {
	/**
	 * Receives messages whose obj is a ShelfInfo and rewrites that book's progress text; exposed
	 * through getHandler.
	 */
	public Handler handler = new DownloadProgressHandler(this);// 下载进度显示Handler
	public DownloadStore dataStore; // 数据管理类
	public DownloadManager downloadManager; // 下载管理类
	GridView gridView;

	/**
	 * Flipped by long press; while true, delete buttons show and open taps do nothing.
	 * DeleteThread sets it back to false once readHistory is empty.
	 */
	boolean editMode = false; // 是否在编辑状态
	private LayoutInflater inflater;
	private int layoutResId;
	private CountListener countListener;
	public BookGridAdapter(Context context, GridView gridView) {
		super(context, R.layout.book_grid_item);
		// 获得布局文件解释器
		this.inflater = LayoutInflater.from(context);
		// 为布局控件赋值
		this.layoutResId = R.layout.book_grid_item;
		this.gridView = gridView;
	}

	/**
	 * 获得书籍信息
	 * @param position 第几项
	 * @return
	 */
	private static ShelfInfo getBookItem(int position) {
		// Reads the shared static readHistory, not ArrayAdapter storage, so positions index
		// straight into that list.
		return (ShelfInfo) readHistory.get(position);
	}

	/**
	 * 获得下载进度显示Handler
	 *
	 * @return
	 */
	public final Handler getHandler() {
		return this.handler;
	}
	
	/**
	 * 设定计数监听器
	 * @param countListener
	 */
	public final void setCountListener(CountListener countListener) {
		this.countListener = countListener;
	}
	
	/**
	 * 绑定上下文对象
	 * @param dataSource 提供数据管理类和下载管理类
	 */
	public final void bindSession(DataSource dataSource) {
		this.dataStore = dataSource.getDownloadStore();
		this.downloadManager = dataSource.getDownloadManager();
	}
	
	@Override
	public final int getCount() {
		// Each getCount call also reports the count to the listener; the framework calls getCount
		// often, so the listener sees the same value repeatedly.
		int count = readHistory == null ? 0 : readHistory.size();
		if(countListener != null) {
			countListener.onCountChanged(count);
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getBookItem(position);
	}

	/**
	 * 显示列表
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder;

		// 为没有初始化的记录做初始化
		if (convertView == null) {
			// 加载初始化该条的View信息
			convertView = this.inflater.inflate(this.layoutResId, null);
			holder = new BookViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}

		// 显示基本信息：封面、书名
		final ShelfInfo book = getBookItem(position);
		holder.getTitleView().setText(book.getTitle());
		// A null from loadPicture clears the cover a recycled cell showed before.
		holder.getCoverView().setImageBitmap(loadPicture(book.getId()));

		// 以标识作为进度文字控件的标记
		holder.getProgressView().setTag(book.getKey());
		
		// 显示书籍类型标记
		if (book.getMagType().equals("article_mag")) {
			holder.getBadgeView().setBackgroundResource(
					R.drawable.downloadmanager_readed_article);
		} else {
			holder.getBadgeView().setBackgroundResource(
					R.drawable.downloadmanager_readed_magazine);
		}
		
		// When isNew is "1" the overlay is hidden; null or any other value shows it, and
		// OpenBookClickListener sets "1" after opening.
		if (book.getDownStatus().equals("0")) {
			// 下载完成：隐藏下载状态栏，未阅读时显示标记
			holder.getActionLayout().setVisibility(View.GONE);
			if (book.getIsNew() != null && book.getIsNew().equals("1")) {
				holder.getOverlayIcon().setVisibility(View.GONE);
			} else {
				holder.getOverlayIcon().setVisibility(View.VISIBLE);
			}
		} else {
			// 未下载完成：显示下载状态栏
			holder.getActionLayout().setVisibility(View.VISIBLE);
			holder.getOverlayIcon().setVisibility(View.GONE);
			// The text is cleared first so that only the current download shows a percentage.
			holder.getProgressView().setText("");
			// Status is chosen in order: current download, then waiting, then an error state
			// containing "1", else stopped. For example, a waiting book with error "1" shows
			// waiting.
			if (this.downloadManager != null
					&& this.downloadManager.isCurrent(book)) {
				// 正在下载，显示下载进度
				holder.getStatusView().setText("下载中");
				holder.getProgressView().setText(book.getDownProgress() + "%");
				holder.getProgressView().setBackgroundResource(
						R.drawable.bookshelf_stop_download_bg);
			} else {
				if (book.isWaiting()) {
					// 等待下载
					holder.getStatusView().setText("等待中");
					holder.getProgressView().setBackgroundResource(
							R.drawable.bookshelf_start_download_bg);
				} else {
					if (book.getErrorState() != null && book.getErrorState().contains("1")) {
						// 下载时网络异常
						holder.getStatusView().setText("网络异常");
						holder.getProgressView().setBackgroundResource(
								R.drawable.bookshelf_stop_download_unkonw_bg);
					} else {
						// 已停止下载
						holder.getStatusView().setText("已停止");
						holder.getProgressView().setBackgroundResource(
								R.drawable.bookshelf_download_stopped_bg);
					}
				}
			}

			// A fresh toggle listener is bound for each incomplete book; completed cells hide the
			// bar with GONE, so it cannot be tapped.
			holder.getActionLayout().setOnClickListener(
					new DownloadToggleListener(this, book));
		}

		if (this.editMode) {
			holder.getDeleteButton().setVisibility(View.VISIBLE);
		} else {
			holder.getDeleteButton().setVisibility(View.INVISIBLE);
		}
		// A new listener is bound on every call so the button acts on the book now in this cell.
		holder.getDeleteButton()
				.setOnClickListener(new DeleteClickListener(this, book));
		
		// 绑定长按，切换编辑模式
		convertView.setOnLongClickListener(new EditModeLongClickListener(this));
		// 绑定打开事件
		convertView.setOnClickListener(new OpenBookClickListener(this, book));

		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Data comes straight from readHistory on each getCount and getView, so nothing is
		// reloaded before the refresh.
		super.notifyDataSetChanged();
	}
}
