/*
 * Screen callbacks for loading and toast feedback, opening books, magazines or articles, prompting
 * login, and reaching the API client and download store.
 */
package com.bratevel.reader.contract;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.download.DownloadStore;

public interface DetailView{
	
	void showLoading(String text);
	
	void showToast(String msg);
	
	ApiClient getApiClient();
	
	void showBookinfo(String bookid, int mode);
	
	void openMagazine(String fid);
	
	DownloadStore getDownloadStore();
	
	void openArticle(String aid);
	
	void showLogin();
	
	void hideLoading();
}
