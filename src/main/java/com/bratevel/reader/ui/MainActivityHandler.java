/*
 * Turns worker messages into UI actions on the activity. Every message first hides the loading
 * dialog. Then msg.what selects a toast, an update dialog, queuing a fetched item for download, or
 * a refresh of the tab buttons.
 */
package com.bratevel.reader.ui;

import android.os.Handler;
import android.os.Message;

import com.bratevel.reader.model.ProgressInfo;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.view.UpdateDialog;

final class MainActivityHandler extends Handler {
  final MainActivity activity;

  MainActivityHandler(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    this.activity.hideLoading();
    switch (msg.what)
    {
    // Code 7 needs a non-null obj, whose toString() becomes the toast text. Codes not listed here
    // only hide the loading dialog.
    case 7:
      this.activity.showToast(msg.obj.toString());
      break;
    case 5:
      this.activity.showToast("当前网络不给力，请稍候再试");
      break;
    case 8:
      ProgressInfo info = (ProgressInfo)msg.obj;
      new UpdateDialog(this.activity, info).show();
      break;
    case 6:
      // Save the fetched item to the shelf and queue its download
      ShelfInfo item = (ShelfInfo)msg.obj;
      // Only an item that was saved gets queued. It is marked waiting and added to both the
      // waiting list and the task list. The download starts at once only when the manager is idle;
      // otherwise the item waits its turn.
      if (this.activity.dataManager.saveItem(item)) {
        item.setWaiting(true);
        this.activity.downloadManager.addWaiting(item);
        this.activity.downloadManager.addTask(item);
        if (this.activity.downloadManager.isIdle())
          try {
            this.activity.downloadManager.startDownload(item);
            this.activity.showToast("开始下载中...");
          } catch (Exception e) {
            e.printStackTrace();
            this.activity.showToast("下载出错，请手动调整");
          }
        else
          this.activity.showToast("已加入到书架界面，等待下载...");
      } else {
        this.activity.showToast("加入数据时出错，请重新选择下载");
      }
      break;
    case 17:
      this.activity.refreshTabButtons();
    }
  }
}
