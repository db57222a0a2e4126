/*
 * When the gallery's currently selected item is clicked, this opens its book info. It passes mode
 * 2 if the item's id is in the favorites set and mode 1 otherwise.
 */
package com.bratevel.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.bratevel.reader.util.AppPaths;

final class BookstoreItemClickListener implements AdapterView.OnItemClickListener
{
    final BookstoreView bookstore;

    BookstoreItemClickListener(BookstoreView bookstoreview)
    {
        super();
        bookstore = bookstoreview;
    }

	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // Clicks on neighbouring items that are not selected are ignored. This keeps selectedId,
        // which the selection listener sets, matched to the clicked item.
        if (bookstore.gallery.getSelectedItemPosition() != position)
            return;
        if (AppPaths.favorites.contains(bookstore.selectedId))
        {
            bookstore.dataManager.showBookinfo(bookstore.selectedId, 2);
            return;
        }
        else
        {
            bookstore.dataManager.showBookinfo(bookstore.selectedId, 1);
            return;
        }
    }
}
