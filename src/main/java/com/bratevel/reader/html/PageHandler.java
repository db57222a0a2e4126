/*
 * Runs the delayed loads that HtmlPagerLayout queues, passing the view and page index on.
 */
package com.bratevel.reader.html;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
	final HtmlPagerLayout owner;

	PageHandler(HtmlPagerLayout owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		
		owner.loadPage((PageView) msg.obj, msg.arg1);
	}
}
