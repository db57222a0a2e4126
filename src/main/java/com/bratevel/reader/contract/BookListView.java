/*
 * Screen callbacks for loading state, toast messages and obtaining the API client.
 */
package com.bratevel.reader.contract;

import com.bratevel.reader.net.ApiClient;

public interface BookListView {
	
	void showLoading(String text);
	
	void hideLoading();
	
	void showToast(String message);
	
	ApiClient getApiClient();
	
}
