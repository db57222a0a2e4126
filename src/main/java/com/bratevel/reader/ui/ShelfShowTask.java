/*
 * Runs on the UI thread when downloading starts. If the shelf tab is current, it redraws the list
 * and starts progress updates.
 */
package com.bratevel.reader.ui;

final class ShelfShowTask
  implements Runnable
{
  final DownloadCallback owner;

  ShelfShowTask(DownloadCallback owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (this.owner.activity.currentTabId == this.owner.activity.bookshelfTab.getId()) {
      this.owner.activity.bookshelfView.refreshList();
      this.owner.activity.bookshelfView.startProgressUpdate();
    }
  }
}
