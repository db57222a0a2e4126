/*
 * Applies magazine-status results on the BookinfoView: network toasts for -3 and -2, the purchase
 * flow for 0, revealing the content and choosing the buy button for 1, and displaying the chapter
 * in obj for 3.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratevel.reader.model.ChapterInfo;

final class BookinfoHandler extends Handler {
	
	BookinfoHandler(BookinfoView bookinfoView) {
		owner = bookinfoView;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case -3:
				this.owner.loadingDialog.showToast("当前网络不给力，请稍候再试");
				break;
			case -2:
				// Status replies carry the book id they were requested for; a reply for a
				// different book is ignored.
				if (message.obj.equals(owner.bookId))
					this.owner.loadingDialog.showToast("当前网络不给力，请稍候再试");
				break;
			case 0:
				if (message.obj.equals(owner.bookId))
					this.owner.loadingDialog.openBookbuy(owner.bookId);
				break;
			case 1:
				if (message.obj.equals(owner.bookId)) {
					this.owner.loadingView.setVisibility(View.INVISIBLE);
					this.owner.contentView.setVisibility(View.VISIBLE);
					// The buy button shows only for a loaded chapter with a non-null price other
					// than the exact string "0"; for example "0.00" still shows it.
					if (owner.chapterInfo != null && owner.chapterInfo.getPrice() != null && !owner.chapterInfo.getPrice().equals("0")) {
						this.owner.buyButton.setVisibility(View.VISIBLE);
					} else {
						this.owner.buyButton.setVisibility(View.GONE);
					}
				}
				break;
			case 3:
				this.owner.chapterInfo = (ChapterInfo) message.obj;
				this.owner.showChapter(owner.chapterInfo);
				break;
		}
		// The loading indicator is hidden for every code, handled or not.
		this.owner.loadingDialog.hideLoading();
	}
	
	final BookinfoView owner;
}
