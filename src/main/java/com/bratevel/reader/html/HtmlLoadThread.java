/*
 * Loads a magazine's content on a background thread. The data file is copied to a temp file, the
 * copy is transformed by AndroidCode with the value from gs(), and pages are parsed from it. When
 * a record file exists, its previews replace AppPaths.objectCache, the map PageView reads to gray
 * out visited titles. The thread ends by sending 0 on success or -1 on any failure.
 */
package com.bratevel.reader.html;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public final class HtmlLoadThread extends Thread {
  final ReadHtmlActivity activity;

  public HtmlLoadThread(ReadHtmlActivity activity) {
	super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      // Working on a copy leaves the stored data file unchanged by the in-place transform.
      FileUtils.copyFile(AppPaths.getDataFile(this.activity.magId), AppPaths.getTempDataFile(this.activity.magId));
      // decode the copied data file in place
      AndroidCode crypto = AndroidCode.getInstance();
      String keyParam = crypto.gs();
      crypto.op(AppPaths.getTempDataFile(this.activity.magId), keyParam);

      FileInputStream dataStream = new FileInputStream(AppPaths.getTempDataFile(this.activity.magId));
      // parsePages receives the cache as it is before the record file replaces it.
      this.activity.pages = ContentJsonParser.parsePages(dataStream, AppPaths.objectCache);
      if (new File(AppPaths.getRecordFile(this.activity.magId)).exists()) {
        FileInputStream recordStream = new FileInputStream(AppPaths.getRecordFile(this.activity.magId));
        AppPaths.objectCache = ContentJsonParser.parsePreviews(recordStream);
      }
      this.activity.handler.sendEmptyMessage(0);
    } catch (Exception e) {
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(-1);
    }
  }
}
