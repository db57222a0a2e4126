/*
 * On a long press in the favorites list, asks for confirmation before cancelling that favorite.
 * The positive button hands the pressed pk to CancelFavoriteListener, while the negative button
 * just closes the dialog.
 */
package com.bratevel.reader.html;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class FavoriteLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ArticleToolbar toolbar;

  FavoriteLongClickListener(ArticleToolbar toolbar)
  {
    this.toolbar = toolbar;
  }

  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    String pk = (String)parent.getItemAtPosition(position);
    new AlertDialog.Builder(view.getContext()).setMessage("确定取消收藏？").setPositiveButton("确定", new CancelFavoriteListener(this, pk)).setNegativeButton("取消", null).show();

    // Returning true consumes the long press, so no ordinary item click follows.
    return true;
  }
}
