/*
 * Imports the magazine's articles through ArticleHtml on a background thread, then sends 0 on
 * success or 1 on any exception to activity.handler, which ContentHandler handles.
 */
package com.bratevel.reader.html;

final class ResourceSaveThread extends Thread { 
  final ReadContentActivity activity;

  ResourceSaveThread(ReadContentActivity activity) {
	super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      ArticleHtml articleHtml = new ArticleHtml();
      articleHtml.importArticles(this.activity, this.activity.magId, this.activity.magTitle);
      this.activity.handler.sendEmptyMessage(0);
    } catch (Exception e) {
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(1);
    }
  }
}
