/*
 * Loads the current download list into the BookshelfView, updates the UI, then keeps posting that
 * list to the grid adapter's handler every two seconds while the view's running flag stays set.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public final class BookshelfLoadThread extends Thread {	
	@Override
	public final void run() {
		SystemClock.sleep(500L);
		owner.items = owner.downloadManager.getCurrent();
		// A null list skips both the UI update and the polling loop, so the thread ends at once.
		if (owner.items != null) {
			owner.updateUI();
			while (true) {
				if (!owner.running) {
					break;
				}
				try {
					Thread.sleep(2000L);
					Handler handler = owner.gridAdapter.getHandler();
					Message message = handler.obtainMessage();
					message.obj = owner.items;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the thread.
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	final BookshelfView owner;
	
	public BookshelfLoadThread(BookshelfView bookshelfView) {
		this.owner = bookshelfView;
	}
}
