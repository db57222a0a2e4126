/*
 * Shows list rows for every AuthorInfo item in DownloadStore, each with a thumbnail, a title and a
 * favourite flag. Taps on the flag or the thumbnail go to the PageView listener through
 * FavoriteClickListener and ThumbnailDownloadClickListener. Items are read in the constructor and
 * again on each notifyDataSetChanged. Thumbnails come from the local picture first; otherwise
 * BitmapCache fetches them, and ThumbnailLoadCallback matches the ListView child tagged with the
 * URL.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.favorites;
import static com.bratevel.reader.util.AppPaths.getPictureDir;
import static com.bratevel.reader.util.AppPaths.loadPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.imagecache.BitmapCache;
import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.contract.PageView;

import java.util.ArrayList;

/**
 * 本地获取的期刊阅读历史封面列表
 *
 */
public final class ThumbnailListAdapter extends ArrayAdapter {
	private DownloadStore dataStore;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Read by ThumbnailLoadCallback to find a thumbnail by its URL tag.
	 */
	ListView listView;
	private int layoutResId;
	/**
	 * Read directly by both click listeners; setListener has to run before rows are tapped.
	 */
	PageView listener;
	private BitmapCache imageLoader;
	private ThumbnailAdapterHost host;

	public ThumbnailListAdapter(Context context, ListView listView) {
		super(context, R.layout.magzine_list_item);
		
		this.listView = listView;
		// 为布局控件赋值
		this.layoutResId = R.layout.magzine_list_item;
		// 获得布局文件解释器
		this.inflater = LayoutInflater.from(context);
		// 初始化数据管理类
		this.dataStore = new DownloadStore(context);
		// getCount uses this list without a null check, so the store must return a list.
		this.items = dataStore.getAllItems();
		// 初始化图片异步加载类
		this.imageLoader = new BitmapCache();
	}

	/**
	 * 获得期刊信息
	 * @param position 第几项
	 * @return
	 */
	private AuthorInfo getThumbnailItem(int position) {
		return (AuthorInfo) this.items.get(position);
	}

	public final void setListener(PageView listener) {
		this.listener = listener;
	}

	/**
	 * 获得项目数目
	 */
	@Override
	public final int getCount() {
		// Throws if items is null.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getThumbnailItem(position);
	}

	/**
	 * 获得布局视图
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 为没有初始化的记录做初始化
		if (convertView == null) {
			// No holder is kept; the three child views are looked up on every bind.
			convertView = this.inflater.inflate(this.layoutResId, null);
		}

		TextView titleView = (TextView) convertView
				.findViewById(R.id.magazine_title);
		ImageView favoriteView = (ImageView) convertView
				.findViewById(R.id.magazine_favorite_flag);
		ImageView thumbnailView = (ImageView) convertView
				.findViewById(R.id.magazine_image);
		
		// The placeholder is set first, then replaced by the cached bitmap or by null.
		thumbnailView.setImageResource(R.drawable.bookstore_img_load);
		// 显示已有缓存
		AuthorInfo item = getThumbnailItem(position);
		Bitmap bitmap = loadPicture(item.getId());
		thumbnailView.setImageBitmap(bitmap);
		// 以图片地址作为标记
		thumbnailView.setTag(item.getWebPicUrl());
		// Whatever load returns is shown at once, and a later image arrives through
		// ThumbnailLoadCallback.
		if (bitmap == null) {
			bitmap = this.imageLoader.load(item.getWebPicUrl(), getPictureDir(item.getId()),
					new ThumbnailLoadCallback(this));
			thumbnailView.setImageBitmap(bitmap);
		}

		// 显示期刊标题
		titleView.setText(item.getTitle());
		// 显示收藏标记
		if (favorites.contains(item.getId())) {
			// Ids in the shared favorites list get the collected icon; all others get the other
			// drawable.
			favoriteView.setImageResource(R.drawable.btn_collect02);
		} else {
			favoriteView.setImageResource(R.drawable.bookshelf_download_bg);
		}

		// 绑定收藏标记和封面的点击监听器
		favoriteView.setOnClickListener(new FavoriteClickListener(this, item));
		// New listeners are bound on every call so a recycled row acts on its current item.
		thumbnailView
				.setOnClickListener(new ThumbnailDownloadClickListener(this,
						item));
		// Leaves the row itself without a click handler; only the flag and the thumbnail have one.
		convertView.setOnClickListener(null);

		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Rereading before super lets the refresh show the store's current items.
		this.items = dataStore.getAllItems();

		if (this.host != null) {
			items.size();
		}

		super.notifyDataSetChanged();
	}
}
