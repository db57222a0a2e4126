/*
 * Shows a list of article entries, each with a title, a cover image and two buttons, one for the
 * PDF edition and one for the HTML edition, and routes taps either to a local reader or to the
 * DetailView listener. Whether an edition is downloaded is decided by the list of finished keys
 * read from DownloadStore, where each key is the item id plus "_pdf" or "_html". That list is
 * reread on every notifyDataSetChanged, so button labels and click decisions use the same data.
 * Covers come from loadPicture first; when that misses, BitmapCache fetches the web picture and
 * ArticleThumbnailCallback later finds the cover view by its tag. Taps need setListener to have
 * been called first, because onClick uses the listener without a null check.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.FileUtils.formatFileSize;
import static com.bratevel.reader.util.AppPaths.getPictureDir;
import static com.bratevel.reader.util.AppPaths.loadPicture;
import static com.bratevel.reader.util.AppPaths.openHtmlReader;
import static com.bratevel.reader.util.AppPaths.openPdfReader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratevel.reader.R;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.imagecache.BitmapCache;
import com.bratevel.reader.model.CoverInfo;
import com.bratevel.reader.contract.DetailView;

import java.util.ArrayList;

/**
 * 稿件目录列表
 *
 */
public final class ArticleListAdapter extends ArrayAdapter implements
		OnClickListener {
	private DetailView listener;// 稿件目录详情监听器
	/**
	 * Keys of finished downloads, of the form id + "_pdf" or id + "_html"; getView and onClick
	 * both accept null here.
	 */
	private ArrayList downloadedKeys; // 已下载文件存表
	private ArrayList items; // 稿件目录列表
	private int layoutResId = R.layout.magzine_page_item; // 布局id
	private LayoutInflater inflater; // 布局文件解释器
	private BitmapCache imageLoader; // 图片异步加载类
	/**
	 * Created in the constructor and replaced by the listener's store in setListener; each later
	 * reload reads from the store held at that moment.
	 */
	private DownloadStore dataStore;
	/**
	 * Read by ArticleThumbnailCallback to find the cover view that carries an item as its tag.
	 */
	ListView listView;

	public ArticleListAdapter(Context context, ListView listView,
			ArrayList items) {
		// The resource goes to ArrayAdapter, but counts, items and views come from this class's
		// own items list through the overrides below.
		super(context, R.layout.magzine_page_item);
		// 初始化解释器
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listView = listView;
		// 初始化图片异步加载类
		this.imageLoader = new BitmapCache();
		this.dataStore = new DownloadStore(context);
		// Loads the finished keys once so the first getView has them before any
		// notifyDataSetChanged.
		reloadDownloadedKeys();
	}

	/**
	 * 获得稿件信息
	 * 
	 * @param i
	 *            第几项
	 */
	private CoverInfo getArticleItem(int i) {
		// Casts without a bounds check; every element must be a CoverInfo.
		return (CoverInfo) this.items.get(i);
	}

	private void reloadDownloadedKeys() {
		downloadedKeys = dataStore.getFinishedItems();
	}

	public final void setListener(DetailView listener) {
		// Swapping the store does not reload the keys; the keys read from the constructor's store
		// stay in use until the next notifyDataSetChanged.
		this.dataStore = listener.getDownloadStore();
		this.listener = listener;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
		// This also rereads the finished keys, through the override below.
		notifyDataSetChanged();
	}

	/**
	 * 获得项目总数
	 */
	@Override
	public final int getCount() {
		// A null list counts as zero rows.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getArticleItem(position);
	}

	/**
	 * 显示列表
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ArticleViewHolder holder;

		// 为没有初始化的记录做初始化
		if (convertView == null) {
			// 加载初始化该条的View信息
			convertView = this.inflater.inflate(this.layoutResId, null);
			// The holder caches child lookups for this row, so recycled rows skip findViewById.
			holder = new ArticleViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}

		// 显示稿件基本信息：封面、名称、下载
		final CoverInfo item = getArticleItem(position);
		// 显示稿件名称
		holder.getTitleView().setText(item.getTitle());

		// 显示图片缓存或幕布
		Bitmap bitmap = loadPicture(item.getId());
		// Tagging the cover with the item lets the async callback find this view; when a recycled
		// row is retagged, a late image for the earlier item no longer matches it.
		holder.getCoverView().setTag(item);
		// Setting the cached bitmap, even null, replaces the image a recycled row showed for its
		// previous item.
		holder.getCoverView().setImageBitmap(bitmap);
		if (bitmap == null) {
			// Whatever load returns is shown at once; if the image arrives later,
			// ArticleThumbnailCallback sets it on the view still tagged with this item.
			bitmap = this.imageLoader.load(item.getWebPicUrl(),
					getPictureDir(item.getId()), new ArticleThumbnailCallback(this,item));
			holder.getCoverView().setImageBitmap(bitmap);
		}

		holder.getPdfButton().setTag(item);
		holder.getHtmlButton().setTag(item);

		// A size of "0" hides the button with INVISIBLE, so the row keeps its layout.
		if (item.getPdfSize().equals("0")) {
			holder.getPdfButton().setVisibility(View.INVISIBLE);
		} else {
			holder.getPdfButton().setVisibility(View.VISIBLE);
			// For item id "42" the key checked is "42_pdf"; a match gives the reading label and
			// the download background, and no match gives the download label and the gray
			// background.
			if (downloadedKeys != null && downloadedKeys.contains(item.getId() + "_pdf")) {
				holder.getPdfButton().setText(
						"    原版阅读    " + formatFileSize(item.getPdfSize()));
				holder.getPdfButton().setBackgroundResource(
						R.drawable.btn_magzine_download);
			} else {
				holder.getPdfButton().setText(
						"    原版下载    " + formatFileSize(item.getPdfSize()));
				holder.getPdfButton().setBackgroundResource(
						R.drawable.btn_magzine_gray);
			}
		}

		if (item.getArtSize().equals("0")) {
			holder.getHtmlButton().setVisibility(View.INVISIBLE);
		} else {
			holder.getHtmlButton().setVisibility(View.VISIBLE);
			// Same rule as the PDF button, using the "_html" key and the article size.
			if (downloadedKeys != null && downloadedKeys.contains(item.getId() + "_html")) {
				holder.getHtmlButton().setText(
						"    图文版阅读  " + formatFileSize(item.getArtSize()));
				holder.getHtmlButton().setBackgroundResource(
						R.drawable.btn_magzine_download);
			} else {
				holder.getHtmlButton().setText(
						"    图文版下载  " + formatFileSize(item.getArtSize()));
				holder.getHtmlButton().setBackgroundResource(
						R.drawable.btn_magzine_gray);
			}
		}

		// All three views share the adapter as their listener; onClick tells them apart by view id
		// and reads the CoverInfo from the tag set above.
		holder.getCoverView().setOnClickListener(this);
		holder.getPdfButton().setOnClickListener(this);
		holder.getHtmlButton().setOnClickListener(this);
		// Leaves the row itself without a click handler; only the cover and the buttons have one.
		convertView.setOnClickListener(null);

		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		// The keys are reread before super, so the getView calls that follow see the new download
		// state.
		reloadDownloadedKeys();
		super.notifyDataSetChanged();
	}

	@Override
	public final void onClick(View v) {
		boolean opened;
		// Ids other than the three handled here are ignored.
		switch (v.getId()) {
		case R.id.magzine_page_image:
			CoverInfo infoItem = (CoverInfo) v.getTag();
			this.listener.showBookinfo(infoItem.getId(), 0);
			break;
		case R.id.magzine_button_pdf:
			CoverInfo pdfItem = (CoverInfo) v.getTag();
			opened = false;
			// A finished PDF opens in the local reader; otherwise the listener is asked to open
			// the magazine for this id.
			if (downloadedKeys != null && downloadedKeys.contains(pdfItem.getId() + "_pdf")) {
				opened = true;
				openPdfReader(this.getContext(), pdfItem.getId(), pdfItem.getTitle());
			}
			if (!opened) {
				listener.openMagazine(pdfItem.getId());
			}
			break;
		case R.id.magzine_button_html:
			CoverInfo htmlItem = (CoverInfo) v.getTag();
			opened = false;
			// Same decision for the HTML edition, using the "_html" key and openArticle.
			if (downloadedKeys != null && downloadedKeys.contains(htmlItem.getId() + "_html")) {
				opened = true;
				openHtmlReader(this.getContext(), htmlItem.getId(), htmlItem.getTitle());
			}
			if (!opened) {
				listener.openArticle(htmlItem.getId());
			}
			break;
		}
	}
}
