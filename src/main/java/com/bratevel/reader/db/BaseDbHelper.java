/*
 * Opens a named SQLite database file under the application's database directory and stamps it with
 * schema version 2, letting subclasses build or upgrade it first; close releases only the most
 * recently opened handle.
 */
package com.bratevel.reader.db;

import android.database.sqlite.SQLiteDatabase;

import com.bratevel.reader.log.CrashApplication;

import java.io.File;

public abstract class BaseDbHelper {
	
	private static final int VERSION = 2;
	private String name;
	private SQLiteDatabase database;
	
	public BaseDbHelper(final String name) {
		this.name = name;
	}
	
	public abstract void onCreate(final SQLiteDatabase db);
	
	public abstract void onUpgrade(final SQLiteDatabase db);
	
	public SQLiteDatabase openWritable() {
		final File file = CrashApplication.instance.getDatabasePath(name);
		file.getParentFile().mkdirs();
		final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		synchronized (BaseDbHelper.class) {
			final int version = db.getVersion();
			// A mismatch runs one hook: a stored version of 0 means a new file and goes to
			// onCreate, any other value such as 1 goes to onUpgrade, and both then store 2.
			if (version != VERSION) {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db);
				}
				db.setVersion(VERSION);
			}
		}
		database = db;
		return db;
	}
	
	public SQLiteDatabase openReadable() {
		return openWritable();
	}
	
	public void close() {
		if (database != null) {
			database.close();
		}
	}
	
}
