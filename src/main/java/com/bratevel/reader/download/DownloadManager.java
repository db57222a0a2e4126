/*
 * Runs one download at a time from the shared magazine queue in AppPaths, through a single
 * process-wide instance. startDownload checks free external storage and creates the item's folders
 * before starting a DownloadTask, which reports back through onComplete or onError. onComplete
 * marks the item finished, saves it through DownloadStore and calls scheduleNext. scheduleNext
 * starts the first item still flagged waiting, or, when none is left, clears every waiting flag
 * and fires onAllDone. onError restarts the same item, and on the tenth error in a row flags it as
 * errored and moves on.
 */
package com.bratevel.reader.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;

import com.bratevel.reader.download2.DownloadCallback;
import com.bratevel.reader.download2.DownloadTask;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.util.AppPaths;

/** 下载管理类. */
public final class DownloadManager implements DownloadCallback {
	/**
	 * Created lazily by getInstance with the first caller's context.
	 */
	public static DownloadManager instance;
	private Context context;
	/**
	 * A null or cancelled task means the manager is idle (see isIdle).
	 */
	private DownloadTask task;
	private DownloadListener listener;
	/**
	 * Item last taken from the task; onError restarts it, and cancelCurrent records it before
	 * dropping the task.
	 */
	private ShelfInfo currentItem;
	private DownloadStore store;
	/**
	 * Consecutive errors for the current item; static, and reset to 0 when scheduleNext runs on a
	 * non-empty queue and after onError gives up.
	 */
	private static int retryCount;

	static {
		DownloadManager.retryCount = 0;
	}

	private DownloadManager(Context context) {
		this.task = null;
		this.context = context;
		this.store = new DownloadStore(context);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two managers; later calls ignore
	 * their context argument.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (DownloadManager.instance == null) {
			DownloadManager.instance = new DownloadManager(context);
		}
		return DownloadManager.instance;
	}

	/**
	 * Puts the item at the front of the read-history list, not into the download queue.
	 */
	public synchronized void addWaiting(ShelfInfo item) {
		AppPaths.readHistory.add(0, item);
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public boolean isIdle() {
		return this.task == null || this.task.isCancelled();
	}

	/**
	 * Cancels and forgets the running task, sleeps 200 ms on the calling thread, then lets
	 * scheduleNext pick the next waiting item.
	 */
	public void cancelCurrent() {
		if (this.task != null) {
			this.task.cancel();
			this.currentItem = this.task.getItem();
			this.task = null;
			SystemClock.sleep(200L);
		}
		scheduleNext();
	}

	public synchronized void addTask(ShelfInfo item) {
		AppPaths.magazines.add(item);
	}

	public ShelfInfo getCurrent() {
		if(task != null) return task.getItem();
		return null;
	}

	public synchronized void removeTask(ShelfInfo item) {
		AppPaths.magazines.remove(item);
	}

	@Override
	public void onComplete() {
		// Status "0" with progress "100" is what this code writes for a finished item; the
		// listener hears of it only if the database update succeeds, but the queue advances either
		// way.
		this.currentItem = this.task.getItem();
		this.currentItem.setDownStatus("0");
		this.currentItem.setDownProgress("100");
		this.currentItem.setDownTime(String.valueOf(System.currentTimeMillis()));
		this.currentItem.setWaiting(false);
		if (this.store.updateItem(this.currentItem) && this.listener != null) {
			this.listener.onItemDownloaded(this.currentItem);
		}
		scheduleNext();
	}

	/**
	 * The 300 ms sleep and the retry reset happen before the walk, which starts the first waiting
	 * item in queue order; an empty queue just clears the task without notifying anyone.
	 */
	private void scheduleNext() {
		if (AppPaths.magazines.size() > 0) {
			SystemClock.sleep(300L);
			this.task = null;
			retryCount = 0;
			for (Object obj : AppPaths.magazines) {
				ShelfInfo item = (ShelfInfo) obj;
				if (item.isWaiting()) {
					startDownload(item);
					return;
				}
			}
			resetQueue();
			if (this.listener != null) {
				this.listener.onAllDone();
			}
		} else {
			this.task = null;
		}
	}

	/**
	 * Clears the waiting flag on every queued item, so a later scheduleNext finds nothing to
	 * start.
	 */
	private void resetQueue() {
		if (this.task != null) {
			this.task.cancel();
		}
		for (Object obj : AppPaths.magazines) {
			ShelfInfo item = (ShelfInfo) obj;
			item.setWaiting(false);
		}
		this.task = null;
	}

	public boolean isCurrent(ShelfInfo item) {
		// Compares by identity, so an equal but separate ShelfInfo instance does not count as
		// current.
		return this.task != null && this.task.getItem() == item;
	}

	@Override
	public void onError() {
		if (this.task != null) {
			this.currentItem = this.task.getItem();
		}
		// retryCount runs 1 to 9 for nine restarts of the same item; the tenth error in a row
		// falls through to the give-up branch.
		if (++retryCount < 10) {
			this.task = null;
			startDownload(this.currentItem);
		} else {
			this.currentItem.setWaiting(false);
			if (this.currentItem != null) {
				this.currentItem.setErrorState("1");
			}
			// After the item is marked with error state "1", cancelCurrent cancels the task and
			// advances to the next waiting item.
			cancelCurrent();
			retryCount = 0;
		}
	}

	public void startDownload(ShelfInfo item) {
		// Does nothing unless idle; a task already running is left alone.
		if (isIdle()) {
			boolean success = false;
			long maxSpace = 0;
			String sdCardStatus = Environment.getExternalStorageState();
			if(Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				maxSpace = blockSize * availCount;
			}
			// Free space is block size times available blocks on mounted storage, otherwise 0, and
			// at least 100,000,000 bytes must remain after the file. Example: 4,096-byte blocks ×
			// 50,000 free = 204,800,000; a 120,000,000-byte file leaves 84,800,000, so a toast is
			// posted and the queue is reset.
			long leftSpace = maxSpace - Long.parseLong(item.getWebFileSize());
			long reservedSpace = 100000000;
			if(leftSpace < reservedSpace) {
				// The Toast is posted to the main looper because this method may run on the task's
				// callback thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "磁盘空间不足", Toast.LENGTH_SHORT)
						.show();
					}
				});
				resetQueue();
			} else {
				String bookId = item.getId();
				String type = item.getMagType();
				// Items of type "article_mag" get an html subfolder and all others get pdf; if
				// either folder cannot be created, the item is dropped and the queue is reset.
				String dir = "pdf";
				if (type.equals("article_mag")) {
					dir = "html";
				}
				if (!AppPaths.createDir(bookId) || !AppPaths.createSubDir(bookId, dir)) {
					item.setWaiting(false);
					resetQueue();
				} else {
					if (this.task == null) {
						this.task = new DownloadTask(context, item);
						this.task.setListener(this);
						this.task.start();
						if (this.listener != null) {
							this.listener.onStart();
						}
						success = true;
					}
				}
			}
			// After a reset, the scheduleNext inside cancelCurrent finds no waiting item and so
			// ends in onAllDone.
			if (!success) {
				cancelCurrent();
			}
		}
	}
}
