package com.bratevel.reader.contract;

import com.bratevel.reader.api.ApiClient;

public interface BookListView {
	
	void showLoading();
	
	void hideLoading();
	
	void showMessage(String message);
	
	ApiClient getReader();
	
	void setTitle(String title);
}
