/*
 * Applies results from the loader threads on the handler's thread. Messages that carry an obj are
 * comment results: they are applied only if their tag equals activity.lastLoadedId, and stale ones
 * just reset loadState to 0. Messages without an obj report the article import: 0 closes the
 * progress dialog, marks magId as done in UserPrefs and loads the page list, and 1 shows an error
 * toast.
 */
package com.bratevel.reader.html;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bratevel.reader.util.UserPrefs;

final class ContentHandler extends Handler { 
  final ReadContentActivity activity;

  ContentHandler(ReadContentActivity activity) {
	super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
	String jsCall;
    if (msg.obj != null) {
      if (!msg.obj.equals(this.activity.lastLoadedId)) {
        this.activity.loadState = 0;
      } else {
        // arg1 carries the last comment id, or -1 when there is none or it is not numeric.
        this.activity.loadState = msg.arg1; 
        switch (msg.what) {
          // 100 means more comments remain and 101 means none remain; both push the whole
          // accumulated commentBuffer into the page, differing only in the second argument.
          case 100:
            jsCall = "javascript:chkdiv('" + this.activity.commentBuffer.toString() + "',\"\")";
            this.activity.contentView.runScript(jsCall);
            break;
          case 101:
            jsCall = "javascript:chkdiv('" + this.activity.commentBuffer.toString() + "',\"none\")";
            this.activity.contentView.runScript(jsCall);
            break;
          // 102 is an empty first request; 103 is an empty follow-up request.
          case 102:
            this.activity.contentView.runScript("javascript:nocomment()");
            break;
          case 103:
            this.activity.contentView.runScript("javascript:chkdiv(\"\", \"none\")");
            break;
        }
      }
    } else {
      switch (msg.what) {
        case 0:
          if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
          }
          UserPrefs.saveValue(this.activity.getApplication(), this.activity.magId, "ok");
          this.activity.loadPageList();
          break;
        case 1:
          Toast.makeText(this.activity, "数据出错", Toast.LENGTH_SHORT).show();
          break;
      }
    }
  }
}
