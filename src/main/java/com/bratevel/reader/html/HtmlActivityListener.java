/*
 * Forwards a PageTurnListener swipe to ReadHtmlActivity.returnToMain.
 */
package com.bratevel.reader.html;

final class HtmlActivityListener implements PageTurnListener {
  final ReadHtmlActivity activity;

  HtmlActivityListener(ReadHtmlActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onSwipe() {
    this.activity.returnToMain();
  }
}
