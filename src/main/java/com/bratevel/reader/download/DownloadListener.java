/*
 * Callbacks for the start of a queue run, each finished item, and the end of all downloads.
 */
package com.bratevel.reader.download;

import com.bratevel.reader.model.ShelfInfo;

public abstract interface DownloadListener
{
    public abstract void onAllDone();

    public abstract void onItemDownloaded(ShelfInfo item);

    public abstract void onStart();
}
