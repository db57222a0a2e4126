package com.bratevel.reader.contract;

import com.bratevel.reader.api.ApiClient;
import com.bratevel.reader.download.DownloadStore;

public interface DetailView{
	
	void showLoading();
	
	void showError(String msg);
	
	ApiClient getReader();
	
	void showChapter(String chapterId);
	
	void showPage(String file, int pageCount);
	
	DownloadStore getPageInfo();
	
	void setTitle(String title);
}
