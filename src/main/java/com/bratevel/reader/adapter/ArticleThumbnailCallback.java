/*
 * Puts a cover bitmap loaded by BitmapCache into the ArticleListAdapter row that still shows the
 * same article.
 */
package com.bratevel.reader.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bratevel.reader.imagecache.BitmapCallback;
import com.bratevel.reader.model.CoverInfo;

final class ArticleThumbnailCallback implements BitmapCallback {
	final ArticleListAdapter adapter;
	private final CoverInfo article;
	
	ArticleThumbnailCallback(ArticleListAdapter adapter, CoverInfo article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		// The lookup returns null when no visible row carries this article as its tag, and then
		// the bitmap is dropped.
		ImageView targetView = (ImageView) this.adapter.listView
				.findViewWithTag(article);
		if (targetView != null) {
			targetView.setImageBitmap(bitmap);
		}
	}
}
