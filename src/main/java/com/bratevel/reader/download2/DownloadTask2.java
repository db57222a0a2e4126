/*
 * Streams a URL to a file on a background thread and posts progress to a Handler. It sends what=10
 * after each chunk with the cumulative byte count, 11 with the final count when done, and 12 with
 * no payload on any error.
 */
package com.bratevel.reader.download2;

import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask2 extends Thread {
    private Handler handler;
    private String url;
    private String filePath;  
    
    public DownloadTask2(String url, String filePath, Handler handler) {
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
    }
    
    /**
     * A new Message is built each time, and obj carries the long count boxed as a Long.
     */
    private void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }
    
    @Override
    public final void run() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(this.filePath);
            byte[] buffer = new byte[1024];
            long pos = 0;
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                pos += len;
                // One message is posted per read of up to 1024 bytes, so a 10 KB file posts at
                // least ten progress messages.
                this.postMessage(10, pos);
            }
            
            if (is != null) {
                is.close();
            }
            fos.close();
            this.postMessage(11, pos);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 12;
            this.handler.sendMessage(msg);
        }
    }
}
