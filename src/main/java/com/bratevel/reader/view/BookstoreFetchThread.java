/*
 * Background fetch that asks the server for bookstore items after the last stored key, saves the
 * parsed list into the download store and reports the outcome to the bookstore's handler. Message
 * 0 follows a successful save, and message -1 means the request returned nothing.
 */
package com.bratevel.reader.view;

import java.util.ArrayList;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.util.AppPaths;

final class BookstoreFetchThread extends Thread
{
    final BookstoreView bookstore;

    BookstoreFetchThread(BookstoreView bookstoreview)
    {
        super();
        bookstore = bookstoreview;
    }

    public final void run()
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("&sort_id=6773&max_id=");
		// The last stored key becomes max_id, so only items after it are requested. A null or
		// empty key falls back to "0".
		String maxId = bookstore.dataManager.getDownloadStore().getLastKey();
		if (maxId == null || maxId.equals(""))
		    maxId = "0";
        String query = stringbuilder.append(maxId).append("&udid=").append(AppPaths.getDeviceId2(bookstore.getContext())).append("&version=").append(AppPaths.getVersionCode(bookstore.getContext())).toString();
        bookstore.dataManager.showLoading("正在刷新数据...");
        // Runs on this worker thread rather than the UI thread. A null response is the only
        // failure case checked here.
        String response = ApiClient.httpGet(query);
        if (response != null)
        {
            ArrayList list = ResponseParser.parseMagazines(response);
            bookstore.dataManager.getDownloadStore().saveItems(list);
            bookstore.handler.sendEmptyMessage(0);
            return;
        }
        else
        {
            bookstore.handler.sendEmptyMessage(-1);
            return;
        }
    }
}
