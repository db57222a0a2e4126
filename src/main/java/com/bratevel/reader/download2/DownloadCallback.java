/*
 * Callbacks that DownloadTask invokes from its run method when a download finishes or fails.
 */
package com.bratevel.reader.download2;

public abstract interface DownloadCallback {
    public abstract void onComplete();

    public abstract void onError();
}
