/*
 * Relays download-manager events to the shelf. The start of downloading, the end of all downloads
 * and each finished item are each wrapped in a Runnable and posted with runOnUiThread, so shelf
 * views are only touched on the UI thread.
 */
package com.bratevel.reader.ui;

import com.bratevel.reader.download.DownloadListener;
import com.bratevel.reader.model.ShelfInfo;

final class DownloadCallback
  implements DownloadListener
{
  final MainActivity activity;

  DownloadCallback(MainActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public final void onStart() {
    this.activity.runOnUiThread(new ShelfShowTask(this));
  }

  @Override
  public final void onAllDone()
  {
    this.activity.runOnUiThread(new ShelfHideTask(this));
  }

  @Override
  public final void onItemDownloaded(ShelfInfo task)
  {
    this.activity.runOnUiThread(new DownloadDoneTask(this, task));
  }
}
