/*
 * Tracks gallery selection: it shows the selected item's title, records the item's id on the
 * bookstore for the click listener, and picks the favorite icon by whether that id is in the
 * favorites set.
 */
package com.bratevel.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.util.AppPaths;

final class BookstoreItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener
{
    final BookstoreView bookstore;

    BookstoreItemSelectedListener(BookstoreView bookstoreview)
    {
        super();
        bookstore = bookstoreview;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        // The adapter must hold AuthorInfo items, because any other type makes this cast throw.
        AuthorInfo authorinfo = (AuthorInfo)adapterview.getItemAtPosition(position);
        bookstore.titleText.setText(authorinfo.getTitle());
        bookstore.selectedId = authorinfo.getId();
        if (AppPaths.favorites.contains(bookstore.selectedId))
        {
            bookstore.favoriteIcon.setImageResource(0x7f020046);
            return;
        }
        else
        {
            bookstore.favoriteIcon.setImageResource(0x7f020013);
            return;
        }
    }

    /**
     * Nothing is reset, so the last title, id and icon stay in place.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
