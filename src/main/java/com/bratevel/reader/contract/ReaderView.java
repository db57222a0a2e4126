/*
 * Screen callbacks for loading and toast feedback, opening magazines or articles, the two bookbuy
 * calls keyed by book id, and the API client.
 */
package com.bratevel.reader.contract;

import com.bratevel.reader.net.ApiClient;

public interface ReaderView {
	
	void showLoading(String text);
	
	void hideLoading();
	
	void openBookbuy(String bookid);
	
	void showToast(String message);
	
	ApiClient getApiClient();
	
	void openMagazine(String fid);
	
	void openArticle(String aid);
	
	void showBookbuy(String bookid);
}
