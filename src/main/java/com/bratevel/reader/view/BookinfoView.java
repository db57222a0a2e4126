/*
 * Detail panel for one magazine. loadBook resets every field through clear, records the id and
 * starts both a DetailLoader given this view's handler and a BookinfoCheckThread; showChapter then
 * fills title, date, sizes, description and contents and fetches the cover. The three buttons pass
 * the stored book id to the ReaderView callback to open the PDF edition, the article edition or
 * the purchase panel, so setCallback must come before any click.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.contract.ReaderView;
import com.bratevel.reader.download2.DetailLoader;
import com.bratevel.reader.imagecache.BitmapCache;
import com.bratevel.reader.imagecache.BitmapCallback;
import com.bratevel.reader.model.ChapterInfo;
import com.bratevel.reader.util.AppPaths;

/**
 * 杂志详情弹出框
 */
public class BookinfoView extends LinearLayout implements View.OnClickListener, BitmapCallback {
	Handler handler = new BookinfoHandler(this);
	String bookId;
	ReaderView loadingDialog;
	View loadingView;
	View contentView;
	View buyButton;
	ChapterInfo chapterInfo;
	private ImageView coverView;
	private ImageView flagView;
	private TextView titleView;
	private TextView dateView;
	private TextView sizeView;
	private TextView descView;
	private TextView contentsView;
	private View pdfButton;
	private View htmlButton;
	private BitmapCache imageLoader = new BitmapCache();

	public BookinfoView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bookinfo, this);
		this.loadingView = findViewById(R.id.bookinfo_loading);
		this.contentView = findViewById(R.id.bookinfo_content);
		this.coverView = (ImageView) findViewById(R.id.bookinfo_cover);
		this.flagView = (ImageView) findViewById(R.id.bookinfo_flag);
		this.titleView = (TextView) findViewById(R.id.bookinfo_title);
		this.dateView = (TextView) findViewById(R.id.bookinfo_date);
		this.sizeView = (TextView) findViewById(R.id.bookinfo_size);
		this.descView = (TextView) findViewById(R.id.bookinfo_desc);
		this.contentsView = (TextView) findViewById(R.id.bookinfo_contents);
		this.pdfButton = findViewById(R.id.bookinfo_pdf);
		this.htmlButton = findViewById(R.id.bookinfo_html);
		this.buyButton = findViewById(R.id.bookinfo_buy);
		this.pdfButton.setOnClickListener(this);
		this.htmlButton.setOnClickListener(this);
		this.buyButton.setOnClickListener(this);
	}

	public void setCallback(ReaderView callback) {
		this.loadingDialog = callback;
	}

	public void loadBook(String id) {
		// clear runs first because it sets bookId to null; the id is stored afterwards so the
		// loaders and later clicks see it.
		clear();
		this.bookId = id;
		new DetailLoader(id, this.handler, "detail").start();
		new BookinfoCheckThread(this).start();
	}

	/**
	 * 免费(2)或收费(1)标记
	 */
	public void setMode(int mode) {
		this.flagView.setImageResource(mode == 2 ? R.drawable.btn_collect02 : R.drawable.bookshelf_download_bg);
	}

	public void clear() {
		this.bookId = null;
		this.chapterInfo = null;
		this.loadingView.setVisibility(VISIBLE);
		this.contentView.setVisibility(INVISIBLE);
		this.coverView.setImageResource(R.drawable.bookstore_img_load);
		this.titleView.setText("");
		this.dateView.setText("");
		this.sizeView.setText("");
		this.descView.setText("");
		this.contentsView.setText("");
	}

	void showChapter(ChapterInfo info) {
		this.titleView.setText(info.getTitle());
		this.dateView.setText(info.getAddTime());
		this.sizeView.setText("原版：" + info.getPdfSize() + "  图文版：" + info.getArtSize());
		this.descView.setText(info.getDescription());
		StringBuilder contents = new StringBuilder();
		if (info.getContents() != null) {
			// Each contents entry becomes one line ending in a newline, e.g. three titles give
			// three lines; a null list leaves the view empty.
			for (Object title : info.getContents()) {
				contents.append(title).append("\n");
			}
		}
		this.contentsView.setText(contents.toString());
		// Only a size equal to the string "0" hides that edition's button; any other value keeps
		// it visible.
		this.pdfButton.setVisibility("0".equals(info.getPdfSize()) ? GONE : VISIBLE);
		this.htmlButton.setVisibility("0".equals(info.getArtSize()) ? GONE : VISIBLE);
		// The cover is read from local storage first; only when that gives null is the BitmapCache
		// asked, with this view passed as its callback.
		Bitmap bitmap = AppPaths.loadPicture(info.getId());
		if (bitmap == null) {
			bitmap = this.imageLoader.load(info.getWebPicUrl(), AppPaths.getPictureDir(info.getId()), this);
		}
		if (bitmap != null) {
			this.coverView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// The image is applied only when its URL matches the current chapter's cover URL, so an
		// image for another book is ignored; with chapterInfo null nothing is set.
		if (bitmap != null && this.chapterInfo != null && url.equals(this.chapterInfo.getWebPicUrl())) {
			this.coverView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.pdfButton) {
			this.loadingDialog.openMagazine(this.bookId);
		} else if (v == this.htmlButton) {
			this.loadingDialog.openArticle(this.bookId);
		} else {
			this.loadingDialog.openBookbuy(this.bookId);
		}
	}
}
