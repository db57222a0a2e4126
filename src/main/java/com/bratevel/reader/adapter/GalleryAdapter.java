/*
 * Feeds a GalleryFlow with cover thumbnails for every AuthorInfo item in DownloadStore. Items are
 * loaded in the constructor and reread on each notifyDataSetChanged. A cover comes from the local
 * picture first; if that is missing, BitmapCache fetches the web picture into the picture
 * directory, and GalleryLoadCallback later finds the ImageView tagged with that URL.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.getPictureDir;
import static com.bratevel.reader.util.AppPaths.loadPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bratevel.reader.R;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.imagecache.BitmapCache;
import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.view.GalleryFlow;

import java.util.ArrayList;

/**
 * 本地获取的期刊阅读历史封面列表
 *
 */
public final class GalleryAdapter extends ArrayAdapter {
	private DownloadStore dataStore;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Read by GalleryLoadCallback to find a thumbnail view by its URL tag.
	 */
	GalleryFlow gallery;
	private int layoutResId;
	private BitmapCache imageLoader;
	private GalleryHost host;

	public GalleryAdapter(Context context, GalleryFlow gallery) {
		super(context, R.layout.album_item);
		this.gallery = gallery;
		this.layoutResId = R.layout.album_item;
		// 获得布局文件解释器
		this.inflater = LayoutInflater.from(context);
		// 初始化数据管理类
		this.dataStore = new DownloadStore(context);
		// getCount calls size on this list without a null check, so the store's list must be
		// non-null.
		this.items = this.dataStore.getAllItems();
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

	/**
	 * 获得项目数目
	 */
	@Override
	public final int getCount() {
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
			// No holder is kept, so the thumbnail view is looked up again on every bind.
			convertView = this.inflater.inflate(this.layoutResId, null);
		}

		ImageView galleryView = (ImageView) convertView
				.findViewById(R.id.album_thumbnail);
		
		// 读取缓存中已有的缩小图
		galleryView.setImageResource(R.drawable.bookstore_img_load);
		AuthorInfo item = getThumbnailItem(position);
		Bitmap bitmap = loadPicture(item.getId());
		galleryView.setImageBitmap(bitmap);
		// The URL tag is what GalleryLoadCallback matches; a recycled view gets the new URL, so a
		// late image for its old item misses it.
		galleryView.setTag(item.getWebPicUrl());
		
		// 加载异步缩小图
		if (bitmap == null) {
			// Whatever load returns is shown at once; a later image goes through the callback.
			bitmap = this.imageLoader.load(item.getWebPicUrl(), getPictureDir(item.getId()),
					new GalleryLoadCallback(this));
			galleryView.setImageBitmap(bitmap);
		}

		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		// The list is reread before super so the getCount and getView calls that follow see the
		// store's current contents.
		this.items = this.dataStore.getAllItems();

		if (this.host != null) {
			this.items.size();
		}

		super.notifyDataSetChanged();
	}
}
