/*
 * Closes the purchase popup when its view reports an action. Nothing happens if the popup was
 * never built or is already hidden.
 */
package com.bratevel.reader.ui;

import com.bratevel.reader.view.OnActionListener;

final class BookbuyListener
  implements OnActionListener
{
  final MainActivity activity;

  BookbuyListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onAction()
  {
    if ((this.activity.bookbuyPopup != null) && (this.activity.bookbuyPopup.isShowing()))
      this.activity.bookbuyPopup.dismiss();
  }
}
