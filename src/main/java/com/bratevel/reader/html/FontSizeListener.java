/*
 * Maps the font dialog's selected index to a size for the menu's listener: 0 gives 20, 1 gives 16
 * and 2 gives 12. Other indices, or a null listener at click time, do nothing.
 */
package com.bratevel.reader.html;

import android.content.DialogInterface;

final class FontSizeListener implements DialogInterface.OnClickListener {
  final ReadMenuView menuView;

  FontSizeListener(ReadMenuView menuView) {
    this.menuView = menuView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0:
        if (this.menuView.listener != null) {
          this.menuView.listener.onFontSizeChanged(20);
        }
        break;
      case 1:
        if (this.menuView.listener != null) {
          this.menuView.listener.onFontSizeChanged(16);
        }
        break;
      case 2:
        if (this.menuView.listener != null) {
          this.menuView.listener.onFontSizeChanged(12);
        }
        break;
    }
  }
}
