package com.bratevel.reader.html;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
	final HtmlPagerLayout owner;

	PageHandler(HtmlPagerLayout h) {
		owner = h;
	}

	public final void handleMessage(Message msg) {
		
		owner.loadPage((PageView) msg.obj, msg.arg1);
	}
}
