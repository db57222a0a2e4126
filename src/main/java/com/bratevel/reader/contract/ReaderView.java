package com.bratevel.reader.contract;

import com.bratevel.reader.api.ApiClient;

public interface ReaderView {
	
	void showLoading();
	
	void hideLoading();
	
	void showError(String error);
	
	void showMessage(String message);
	
	ApiClient getReader();
	
	void showPage(String file);
	
	void showChapter(String chapterId);
	
	void setTitle(String title);
}
