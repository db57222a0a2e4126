package com.bratevel.reader.contract;

import com.bratevel.reader.api.ApiClient;
import com.bratevel.reader.download.DownloadStore;

public interface PageView {
	public void setTitle(String title);

	public ApiClient getReader();

	public DownloadStore getPageInfo();

	void showPage(String file, int page);

	void showError(String error);
}
