/*
 * Defines the SQLite schema of the database named "bratevel_db": a bookstore table keyed by id and
 * a bookshelf table keyed by id plus magType, and adds the isNew column to bookshelf when
 * onUpgrade runs.
 */
package com.bratevel.reader.db;

import android.database.sqlite.SQLiteDatabase;

public final class BookDbHelper extends BaseDbHelper {
	
	public BookDbHelper() {
		super("bratevel_db");
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("create table bookstore(id text primary key, sortId text, title text, webPicUrl text, addYear text, addDate text);");
		// The composite key lets one id hold one row per magType.
		db.execSQL("create table bookshelf(id text, sortId text, title text, magType text, fileType text, webFileUrl text, webFileSize text, webPicUrl text, webPicSize text, downStatus text, downProgress text, downTime text, twImageUrl text, twImageSize text, twFileUrl text, twFileSize text, isStart boolean,isNew text, primary key (id, magType));");
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE bookshelf ADD COLUMN isNew text");
	}

}
