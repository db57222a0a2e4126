/*
 * Clears the book-info view each time its popup closes, so the next showing starts from an empty
 * view.
 */
package com.bratevel.reader.ui;

import android.widget.PopupWindow;

final class BookinfoDismissListener
  implements PopupWindow.OnDismissListener
{
  final MainActivity activity;

  BookinfoDismissListener(MainActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public final void onDismiss() {
    this.activity.bookinfoView.clear();
  }
}
