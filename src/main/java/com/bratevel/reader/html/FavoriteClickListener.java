/*
 * Handles a tap in the favorites list: it closes the favorites popup, then opens the tapped pk
 * through the toolbar's navigator with false, where the chapter list passes true.
 */
package com.bratevel.reader.html;

import android.view.View;
import android.widget.AdapterView;

final class FavoriteClickListener implements AdapterView.OnItemClickListener {
  final ArticleToolbar toolbar;

	FavoriteClickListener(ArticleToolbar toolbar)
  {
    this.toolbar = toolbar;
  }

  @Override
  public final void onItemClick(AdapterView parent, View parentView, int position, long id)
  {
    if ((this.toolbar.favoritePopup != null) && (this.toolbar.favoritePopup.isShowing())) {
      this.toolbar.favoritePopup.dismiss();
    }
    String pk = (String)parent.getItemAtPosition(position);
    this.toolbar.listener.openContent(pk, false);
  }
}
