/*
 * Downloads one shelf item on a background thread: first a head file, then either three
 * article-magazine parts or one single file, each resumed from the bytes already on disk. Progress
 * lives in shared byte counters, is turned into a percentage and is written back into the
 * ShelfInfo through setDownProgress(). When the counters reach the total, downloadPart runs the type-specific
 * finishing step and calls onComplete. Any exception sets cancelled, and calls onError unless the
 * task was already cancelled. The cancelled flag also serves as the stop signal, checked between
 * parts and inside the read loops.
 */
package com.bratevel.reader.download2;

import android.content.Context;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.html.ArticleHtml;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.net.ZipExtractor;
import com.bratevel.reader.util.AppPaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public final class DownloadTask extends Thread {
    private DownloadCallback listener;
    private Context context;
    private ArticleHtml htmlHelper;
    /**
     * Set by cancel(), by any failure and at the end of run, so isCancelled() is also true after a
     * normal finish.
     */
    private volatile boolean cancelled = false;
    private long totalSize= 0;
    private long magSize = 0;
    private long pageSize = 0;
    private long extraSize = 0;
    /**
     * Sum of all expected part sizes plus the head file; this is the denominator for the
     * percentage.
     */
    private long totalBytes = 0;
    /**
     * Running count across every part, including bytes already on disk, so progress continues from
     * where an earlier run stopped.
     */
    private long downloadedBytes = 0;
    private ShelfInfo item;
    private ApiClient dataHelper;
    
    public DownloadTask(Context context, ShelfInfo shelfInfo) {
        this.context = context;
        this.item = shelfInfo;
        this.dataHelper = ApiClient.getInstance();
    }
    
    /**
     * 返回当前正在执行的下载任务
     */
    public final ShelfInfo getItem(){
    	return this.item;
    }

    public final void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public final void cancel(){
        this.cancelled = true;
    }
    
    public final boolean isCancelled(){
        return this.cancelled==true;
    }
    
    @Override
    public final void run() {
        ShelfInfo info = this.item;
        this.totalSize = Long.valueOf(info.getWebPicSize());
    	String headUrl = info.getWebPicUrl();
    	String headFile = AppPaths.getPictureDir(info.getId());
    	
        try {
        	File destFile = new File(headFile);
        	// A file at least as long as the expected size is reused without any network request.
        	if (destFile.exists() && destFile.length() >= this.totalSize) { // 文件已经存在且是完整的
        	    this.downloadedBytes = this.totalSize;
        	} else { // 需要从网络读取
        	    // The whole response is buffered in memory and written only after the loop ends. A
        	    // cancel mid-read still writes the bytes read so far, and the shorter file is
        	    // fetched again on the next run.
        	    ByteArrayOutputStream out = new ByteArrayOutputStream();  
                byte[] buffer = new byte[512];
                
                HttpURLConnection conn = ApiClient.openConnection(headUrl);
                if (conn.getResponseCode() == 200) {
                    FileOutputStream fos = new FileOutputStream(headFile);
                    BufferedInputStream instream = new BufferedInputStream(conn.getInputStream());
                    while (!this.cancelled) {
                        int n = instream.read(buffer);
                        if (n == -1) {
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                    fos.write(out.toByteArray());
                    fos.flush();
                    conn.disconnect();
                    instream.close();
                    fos.close();
                } else {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                this.downloadedBytes = this.totalSize;
        	}
        } catch (Exception e) {
            e.printStackTrace();
            boolean wasCancelled = this.cancelled;
            this.cancelled = true;
            if (this.listener != null && !wasCancelled) {
                this.listener.onError();
            }
            return;
        }
        
        if (this.cancelled) {
            return;
            
        } if (info.getMagType().equals("article_mag")) { // 下载文章式期刊
            this.magSize = Long.valueOf(info.getTwFileSize());
            this.pageSize = Long.valueOf(info.getWebFileSize());
            this.extraSize = Long.valueOf(info.getTwImageSize());
            // Example: mag 400, page 300, extra 200 and a head of 100 bytes give totalBytes 1000.
            this.totalBytes = this.magSize + this.pageSize + this.extraSize + this.downloadedBytes;
            
            String magFileName = AppPaths.getDataFile(info.getId());
            String magUrl = info.getTwFileUrl();
            downloadPart(magFileName, magUrl, this.magSize);
            // downloadPart sets cancelled on failure, so this check also stops the remaining parts
            // after an error.
            if (this.cancelled){
                return;
            }
            
            String pageFileName = AppPaths.getFullDataFile(info.getId());
            String pageUrl = info.getWebFileUrl();
            downloadPart(pageFileName, pageUrl, this.pageSize);
            if (this.cancelled){
                return;
            }
            
            String extraFileName = AppPaths.getImagesDir(info.getId());
            String extraUrl = info.getTwImageUrl();
            downloadPart(extraFileName, extraUrl, this.extraSize);
        } else {
            String mangFileName = AppPaths.getPdfMagazineFile(info.getId());
            this.magSize = Long.valueOf(info.getWebFileSize());
            this.totalBytes = this.magSize + this.downloadedBytes;
            
            String magUrl = info.getWebFileUrl();
            downloadPart(mangFileName, magUrl, this.magSize);
        }
        // Marks the thread as done, so callers polling isCancelled() see true once run returns.
        this.cancelled = true;
    }
    
    /**
     * 分段下载，每次下载一部分文件并展示下载进度
     */
    private void downloadPart(String fileName, String urlString, long totalRange) {
        try (RandomAccessFile raf = new RandomAccessFile(new File(fileName), "rw")) {
            // Opening in "rw" mode creates the file if it is absent, so its current length is the
            // resume offset. For example, a 300-byte file for a 400-byte part requests
            // "bytes=300-".
            long beginPos = raf.length();
            if (beginPos < totalRange) {
                raf.seek(beginPos);
                HttpURLConnection conn = ApiClient.openConnection(urlString);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setUseCaches(false);
                conn.setRequestProperty("User-Agent", "NetFox");
                conn.setRequestProperty("RANGE", "bytes=" + beginPos + "-");
                InputStream inputStream = conn.getInputStream();
                
                byte[] buffer = new byte[1024];
                int len = -1;
                
                // Bytes already on disk are credited once before reading, so the percentage stays
                // continuous with earlier runs.
                this.downloadedBytes = this.downloadedBytes + beginPos;
                while (!this.cancelled && (len = inputStream.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    this.downloadedBytes = this.downloadedBytes + len;
                    // With totalBytes 1000 and downloadedBytes 550 this yields 55. The float math
                    // keeps the division from truncating to zero before scaling.
                    int totalProgress = (int) (this.downloadedBytes * 1f / this.totalBytes * 100);
                    this.item.setDownProgress(String.valueOf(totalProgress));
                    // Reading stops once the counter exceeds the declared total.
                    if (this.downloadedBytes > this.totalBytes) {
                        break;
                    }
                }
                
                inputStream.close();
                conn.disconnect();
                
            } else {    // 已经下载过的文件
                // A part already complete on disk counts its full declared size, not its actual
                // file length.
                this.downloadedBytes += totalRange;
            }

            // The check runs after every part. In the article path the total is reached only once
            // all parts are counted, so the finishing work runs after the last part.
            if (this.downloadedBytes >= this.totalBytes) {
                if (this.item.getMagType().equals("magazine")
                         || this.item.getMagType().equals("book")) {
                    String filePath = AppPaths.getPdfMagazineFile(this.item.getId());
                    // For magazine and book types, the PDF path, decoder.gs() and a key built by
                    // decoder.os from the device id are passed to decoder.optp before completion
                    // is reported.
                    AndroidCode decoder = AndroidCode.a();
                    String newKey = decoder.os(AppPaths.getDeviceId2(this.context));
                    decoder.optp(filePath, decoder.gs(), newKey);
                } else if (this.item.getMagType().equals("article_mag")) {
                    String imgFileName = AppPaths.getImagesDir(this.item.getId());
                    String destPath = AppPaths.getTempImagesDir(this.item.getId());
                    // The images archive is unpacked into the temp images directory before
                    // ArticleHtml.importArticles runs.
                    ZipExtractor.unzip(new File(imgFileName), new File(destPath));

                    // The helper is created lazily and kept for the rest of the thread's life.
                    if (this.htmlHelper == null) {
                        this.htmlHelper = new ArticleHtml();
                    }
                    this.htmlHelper.importArticles(this.context, this.item.getId(), this.item.getTitle());
                }

                if (this.listener != null) {
                    this.listener.onComplete();
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            boolean wasCancelled = this.cancelled;
            this.cancelled = true;
            if (this.listener != null && !wasCancelled) {
                this.listener.onError();
            }
        }
    }
}
