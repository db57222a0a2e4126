/*
 * Supplies callers with the download manager and the download store.
 */
package com.bratevel.reader.contract;

import com.bratevel.reader.download.DownloadManager;
import com.bratevel.reader.download.DownloadStore;

public interface DataSource {

	DownloadManager getDownloadManager();

	public DownloadStore getDownloadStore();
}
