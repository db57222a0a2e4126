/*
 * Removes a book from the grid: it shows a toast, takes the book out of ArrayAdapter storage and
 * the shared readHistory and magazines lists, and refreshes the view. The store deletion, download
 * cancel and file removal then go to DeleteThread.
 */
package com.bratevel.reader.adapter;

import static com.bratevel.reader.util.AppPaths.magazines;
import static com.bratevel.reader.util.AppPaths.readHistory;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.bratevel.reader.model.ShelfInfo;

final class DeleteClickListener implements OnClickListener {
	final BookGridAdapter adapter;
	private final ShelfInfo book;
	
	DeleteClickListener(BookGridAdapter adapter, ShelfInfo book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		// 删除项目，清空文件夹
		Toast.makeText(this.adapter.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
		adapter.remove(this.book);
		// This removal is what makes the cell disappear, because getCount and getView read
		// readHistory.
		readHistory.remove(this.book);
		magazines.remove(this.book);
		this.adapter.notifyDataSetChanged();
		
		// The slower cleanup starts after the grid has been refreshed and runs on its own thread.
		new DeleteThread(this, this.book).start();
	}
}
