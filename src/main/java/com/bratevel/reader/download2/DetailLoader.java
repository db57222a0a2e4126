/*
 * Loads magazine data for a given method on a background thread and reports it to a Handler. run
 * requests the data from the server and falls back to the cached info file when the request
 * returns null. It parses the result with ResponseParser and sends what=3 with the ChapterInfo. A
 * successful "detail" response is then saved to that same info file for later fallback. Any
 * exception before the message, or a null parse, ends with what=-3.
 */
package com.bratevel.reader.download2;

import android.os.Handler;
import android.os.Message;

import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.model.ChapterInfo;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class DetailLoader extends Thread {
    private String magId;
    private String method;
    private Handler handler;
    private ApiClient dataHelper;
    
    public DetailLoader(String magId, Handler handler, String method) {
        this.magId = magId;
        this.method = method;
        this.handler = handler;
        this.dataHelper = ApiClient.getInstance();
    }
    
    @Override
    public final void run() {
        try {
            String query = "&method=" + this.method + "&sort_id=6773" 
                    + "&mag_id=" + this.magId;
            String jsonString = this.dataHelper.buildReadUrl(query);
            // Only a null result triggers the cached copy; an empty string goes to the parser
            // as-is.
            if (jsonString == null) {   // 读取网络数据错误
                String infoFile = AppPaths.getInfoFile(this.magId);
                jsonString = FileUtils.readTextFile(infoFile);
            }
            ChapterInfo chapterInfo = ResponseParser.parseBookInfo(jsonString, this.method);
            if (chapterInfo != null){
                Message msg = this.handler.obtainMessage();
                msg.obj = chapterInfo;
        	    msg.what = 3;
        	    this.handler.sendMessage(msg);
        	    
        	    // The response is cached only for "detail" and only when chapterInfo.getId() is
        	    // non-null, and only after the message has been sent.
        	    if (this.method.equals("detail") && chapterInfo.getId() != null) {
        	        String infoFilePath = AppPaths.getInfoFile(this.magId);
        	        File file = new File(infoFilePath);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(jsonString.getBytes());
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
        	    }
        	    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.sendEmptyMessage(-3);
    }
}
