/*
 * Wraps DownloadDatabase so that its exceptions do not reach callers. Each accessor first makes
 * sure a database object exists, then runs one query or write. On an exception it prints the stack
 * trace and reports failure as null for reads or false for writes. DownloadManager uses updateItem
 * to save finished downloads.
 */
package com.bratevel.reader.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.bratevel.reader.db.DownloadDatabase;
import com.bratevel.reader.model.ShelfInfo;

public final class DownloadStore {
	private Context context;
	/**
	 * Built in the constructor; ensureDatabase rebuilds it if the field is ever null.
	 */
	private DownloadDatabase database;

	public DownloadStore(Context context) {
		this.context = context;
		this.database = new DownloadDatabase();
	}

	/**
	 * Called first by every accessor, so that no database call runs on a null field.
	 */
	private void ensureDatabase() {
		if (this.database == null) {
			this.database = new DownloadDatabase();
		}
	}

	public ShelfInfo findItem(String id, String type) {
		ensureDatabase();
		try {
			return this.database.queryByKey(id, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null return signals a failed query, distinct from any list that queryAll itself returns.
	 */
	public ArrayList getAllItems() {
		ensureDatabase();
		try {
			return this.database.queryAll();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * true only means that insert returned without throwing.
	 */
	public boolean saveItem(ShelfInfo item) {
		ensureDatabase();
		try {
			this.database.insert(item);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean saveItems(List items) {
		ensureDatabase();
		try {
			this.database.insertAll(items);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getLastKey() {
		ensureDatabase();
		try {
			return this.database.lastKey();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * DownloadManager notifies its listener only when this returns true.
	 */
	public boolean updateItem(ShelfInfo item) {
		ensureDatabase();
		try {
			this.database.update(item);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public ArrayList getPendingItems() {
		ensureDatabase();
		try {
			return this.database.queryPending();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean deleteItem(ShelfInfo item) {
		ensureDatabase();
		try {
			this.database.delete(item);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public ArrayList getFinishedItems() {
		ensureDatabase();
		try {
			return this.database.queryFinished();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public ArrayList getRecentItems() {
		ensureDatabase();
		try {
			return this.database.queryRecent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
