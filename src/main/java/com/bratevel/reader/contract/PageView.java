/*
 * Screen callbacks for loading and toast feedback, showing book info, and reaching the API client
 * and download store.
 */
package com.bratevel.reader.contract;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.download.DownloadStore;

public interface PageView {
	public void showLoading(String text);

	public ApiClient getApiClient();

	public DownloadStore getDownloadStore();

	void showBookinfo(String bookid, int mode);

	void showToast(String error);

	void hideLoading();
}
