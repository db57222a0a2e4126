package com.bratevel.reader.ui;

import android.widget.PopupWindow;

final class BookbuyDismissListener
  implements PopupWindow.OnDismissListener
{
  final MainActivity activity;

  BookbuyDismissListener(MainActivity activity)
  {
    this.activity = activity;
  }

  // Shows the purchase popup again when the view asks for it
  @Override
  public final void onDismiss()
  {
    if (this.activity.bookbuyView.needsReshow())
      this.activity.bookbuyPopup.showAsDropDown(this.activity.rootLayout, 0, 0);
  }
}
