/*
 * Runs on the UI thread after one item finishes downloading. It halts shelf progress updates,
 * redraws the list and removes the item from the manager's tasks.
 */
package com.bratevel.reader.ui;

import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.util.UserPrefs;

final class DownloadDoneTask
  implements Runnable
{
  private final ShelfInfo book;
  final DownloadCallback owner;

  DownloadDoneTask(DownloadCallback owner, ShelfInfo book)
  {
    this.owner = owner;
    this.book = book;
  }

  @Override
  public final void run()
  {
    this.owner.activity.bookshelfView.stopProgressUpdate();
    this.owner.activity.bookshelfView.refreshList();
    this.owner.activity.downloadManager.removeTask(this.book);
    // Only article_mag items get a preference entry keyed by their id with the value "ok".
    // getMagType() must be non-null here, or equals throws.
    if (this.book.getMagType().equals("article_mag"))
    {
      UserPrefs.saveValue(this.owner.activity.getApplication(), this.book.getId(), "ok");
    }
  }
}
