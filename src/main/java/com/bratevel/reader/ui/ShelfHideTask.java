/*
 * Runs on the UI thread when all downloads finish. If the shelf tab is current, it stops progress
 * updates and redraws the list.
 */
package com.bratevel.reader.ui;

final class ShelfHideTask
  implements Runnable
{
  final DownloadCallback owner;

  ShelfHideTask(DownloadCallback owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (this.owner.activity.currentTabId == this.owner.activity.bookshelfTab.getId()) {
      this.owner.activity.bookshelfView.stopProgressUpdate();
      this.owner.activity.bookshelfView.refreshList();
    }
  }
}
