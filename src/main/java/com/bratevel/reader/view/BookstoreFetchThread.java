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
		String s = bookstore.dataManager.getDownloadStore().getLastKey();
		if (s == null || s.equals(""))
		    s = "0";
        String s1 = stringbuilder.append(s).append("&udid=").append(AppPaths.getDeviceId2(bookstore.getContext())).append("&version=").append(AppPaths.getVersionCode(bookstore.getContext())).toString();
        bookstore.dataManager.showLoading("正在刷新数据...");
        String s2 = ApiClient.httpGet(s1);
        if (s2 != null)
        {
            ArrayList list = ResponseParser.parseMagazines(s2);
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
