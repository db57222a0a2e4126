/*
 * Handles a tap in the chapter list: it closes the chapter popup, then opens the tapped PageRef
 * through the toolbar's navigator by its pk with true, where the favorites list passes false.
 */
package com.bratevel.reader.html;

import android.view.View;
import android.widget.AdapterView;

final class ChapterClickListener implements AdapterView.OnItemClickListener {
	final ArticleToolbar toolbar;

	ChapterClickListener(ArticleToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if ((this.toolbar.chapterPopup != null)
				&& (this.toolbar.chapterPopup.isShowing()))
			this.toolbar.chapterPopup.dismiss();
		PageRef item = (PageRef) parent.getItemAtPosition(position);
		this.toolbar.listener.openContent(item.getPk(), true);
	}
}
