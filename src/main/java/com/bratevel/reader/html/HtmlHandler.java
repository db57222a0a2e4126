/*
 * Applies HtmlLoadThread results on the handler's thread: -1 shows an error toast, and 0 gives the
 * parsed pages to contentView and builds menuItems from them.
 */
package com.bratevel.reader.html;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HtmlHandler extends Handler {
  final ReadHtmlActivity activity;

  HtmlHandler(ReadHtmlActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case -1:
        Toast.makeText(this.activity.getApplicationContext(), "杂志异常", Toast.LENGTH_SHORT).show();
        break;
      case 0:
        // If setPages throws, the error is logged and menuItems keeps its previous value.
        try {
          this.activity.contentView.setPages(this.activity.pages, this.activity);
          this.activity.menuItems = ReadHtmlActivity.toPageRefs(this.activity.pages);
        } catch (Exception e) {
          e.printStackTrace();
          break;
        }
    }
  }
}
