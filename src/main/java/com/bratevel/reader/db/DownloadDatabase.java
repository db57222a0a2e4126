/*
 * Reads and writes the bookstore and bookshelf tables through one BookDbHelper, mapping rows to
 * AuthorInfo and ShelfInfo objects by column position. Every method opens its own handle, runs its
 * SQL, and closes cursor and handle before returning, so no connection stays open between calls.
 * Bookstore rows are addressed by id alone, and bookshelf rows by the pair id and magType. On
 * bookshelf, downStatus '1' selects the rows read by queryPending, and '0' those read by
 * queryFinished and queryRecent.
 */
package com.bratevel.reader.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.model.ShelfInfo;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDatabase {
	
	/**
	 * Shared by every method; each call opens a fresh handle from it and closes that handle
	 * itself.
	 */
	private BookDbHelper dbHelper;
	
	/**
	 * Opens a writable handle once at construction and closes it straight away; no handle is kept
	 * in the instance afterwards.
	 */
	public DownloadDatabase() {
		dbHelper = new BookDbHelper();
		dbHelper.openWritable();
		dbHelper.close();
	}
	
	/**
	 * Returns null when no row matches. Otherwise only title and downStatus are filled, and every
	 * other ShelfInfo field keeps its default. The key (id, magType) allows at most one row.
	 */
	public ShelfInfo queryByKey(final String id, final String magType) {
		ShelfInfo shelfInfo = null;
		
		final SQLiteDatabase db = dbHelper.openReadable();
		final Cursor cursor = db.rawQuery("select title, downStatus from bookshelf where id = ? and magType =? ;", new String[] { id, magType });
		if (cursor.moveToNext()) {
			shelfInfo = new ShelfInfo();
			shelfInfo.setTitle(cursor.getString(0));
			shelfInfo.setDownStatus(cursor.getString(1));
		}
		cursor.close();
		db.close();
		
		return shelfInfo;
	}
	
	/**
	 * The result is never null; an empty table gives an empty list.
	 */
	public ArrayList<AuthorInfo> queryAll() {
		final ArrayList<AuthorInfo> bookstoreInfoList = new ArrayList<AuthorInfo>();
		
		final SQLiteDatabase db = dbHelper.openReadable();
		// addDate is a text column, so the sort compares characters, not numbers: "9" comes before
		// "10" in this descending order.
		final Cursor cursor = db.rawQuery("select id, sortId, title, webPicUrl, addYear, addDate from bookstore order by addDate desc;", null);
		while (cursor.moveToNext()) {
			final AuthorInfo bookstoreInfo = new AuthorInfo();
			bookstoreInfo.setId(cursor.getString(0));
			bookstoreInfo.setSortId(cursor.getString(1));
			bookstoreInfo.setTitle(cursor.getString(2));
			bookstoreInfo.setWebPicUrl(cursor.getString(3));
			bookstoreInfo.setAddYear(cursor.getString(4));
			bookstoreInfo.setAddDate(cursor.getString(5));
			bookstoreInfoList.add(bookstoreInfo);
		}
		cursor.close();
		db.close();
		
		return bookstoreInfoList;
	}
	
	/**
	 * Acts as an upsert on (id, magType). It looks for an existing row first, then updates or
	 * inserts it. Neither branch writes isStart, so an updated row keeps its old isStart and a new
	 * row leaves it null.
	 */
	public void insert(final ShelfInfo shelfInfo) {
		final SQLiteDatabase db = dbHelper.openWritable();
		
		// The cursor is used only to test whether a row exists; its columns are never read.
		final Cursor cursor = db.rawQuery(
				"select * from bookshelf where id = ? and magType = ?;", 
				new String[] { shelfInfo.getId(), shelfInfo.getMagType() });
		if (cursor.moveToNext()) {
			// id and magType go last in the argument array because they fill the two placeholders
			// of the where clause.
			db.execSQL(
					"update bookshelf set sortId=?, title=?, fileType=?, webFileUrl=?, webFileSize=?, webPicUrl=?, webPicSize=?, downStatus=?, downProgress=?, downTime=?, twImageUrl=?, twImageSize=?, twFileUrl=?, twFileSize=?, isNew=? where id = ? and magType = ?;", 
					new Object[] { shelfInfo.getSortId(), 
							shelfInfo.getTitle(), 
							shelfInfo.getFileType(), 
							shelfInfo.getWebFileUrl(), 
							shelfInfo.getWebFileSize(), 
							shelfInfo.getWebPicUrl(), 
							shelfInfo.getWebPicSize(), 
							shelfInfo.getDownStatus(), 
							shelfInfo.getDownProgress(), 
							shelfInfo.getDownTime(), 
							shelfInfo.getTwImageUrl(), 
							shelfInfo.getTwImageSize(), 
							shelfInfo.getTwFileUrl(), 
							shelfInfo.getTwFileSize(), 
							shelfInfo.getIsNew(), 
							shelfInfo.getId(), 
							shelfInfo.getMagType() });
		} else {
			// Values must stay in the same order as the 17 listed columns.
			db.execSQL(
					"insert into bookshelf (id , sortId, title, magType, fileType, webFileUrl, webFileSize, webPicUrl, webPicSize, downStatus, downProgress, downTime, twImageUrl, twImageSize, twFileUrl, twFileSize, isNew) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", 
					new Object[] { shelfInfo.getId(), 
							shelfInfo.getSortId(), 
							shelfInfo.getTitle(), 
							shelfInfo.getMagType(), 
							shelfInfo.getFileType(), 
							shelfInfo.getWebFileUrl(), 
							shelfInfo.getWebFileSize(), 
							shelfInfo.getWebPicUrl(), 
							shelfInfo.getWebPicSize(), 
							shelfInfo.getDownStatus(), 
							shelfInfo.getDownProgress(), 
							shelfInfo.getDownTime(), 
							shelfInfo.getTwImageUrl(), 
							shelfInfo.getTwImageSize(), 
							shelfInfo.getTwFileUrl(), 
							shelfInfo.getTwFileSize(), 
							shelfInfo.getIsNew() });
		}
		cursor.close();
		db.close();
	}
	
	/**
	 * Upserts each AuthorInfo by id inside a single transaction, so either all rows are written or
	 * none are. An empty list commits nothing. If the list repeats an id, the later entry updates
	 * the row the earlier one inserted, because the select runs inside the same transaction.
	 */
	public void insertAll(List<AuthorInfo> bookstoreInfoList) throws Exception {
		final SQLiteDatabase db = dbHelper.openWritable();
		db.beginTransaction();
		try {
			for (final AuthorInfo bookstoreInfo : bookstoreInfoList) {
				// The per-row select sees rows inserted earlier in this loop, which keeps
				// duplicate ids from hitting the primary key.
				final Cursor cursor = db.rawQuery("select * from bookstore where id = ?;", new String[] { bookstoreInfo.getId() });
				if (cursor.moveToNext()) {
					db.execSQL("update bookstore set sortId=?, title=?, webPicUrl=?, addYear=?, addDate=? where id = ?;", 
							new Object[] { bookstoreInfo.getSortId(), 
									bookstoreInfo.getTitle(), 
									bookstoreInfo.getWebPicUrl(), 
									bookstoreInfo.getAddYear(), 
									bookstoreInfo.getAddDate(), 
									bookstoreInfo.getId() });
				} else {
					db.execSQL("insert into bookstore (id , sortId, title, webPicUrl, addYear, addDate) values (?, ?, ?, ?, ?, ?);", 
							new Object[] { bookstoreInfo.getId(), 
									bookstoreInfo.getSortId(), 
									bookstoreInfo.getTitle(), 
									bookstoreInfo.getWebPicUrl(), 
									bookstoreInfo.getAddYear(), 
									bookstoreInfo.getAddDate() });
				}
				cursor.close();
			}
			// Marked successful only after the whole loop. If any statement throws first,
			// endTransaction rolls every row back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The original exception becomes the cause of the new one, so callers see a plain
			// Exception wrapping the SQL error.
			throw new Exception(e);
		} finally {
			// endTransaction commits or rolls back, and the close after it runs on both paths.
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Returns the greatest id by text order, or null when bookstore is empty.
	 */
	public String lastKey() {
		String latestBookId = null;
		
		final SQLiteDatabase db = dbHelper.openReadable();
		// Ids are compared as text, so "99" ranks above "100". Only the first row is read.
		final Cursor cursor = db.rawQuery("select id from bookstore order by id desc;", null);
		if (cursor.moveToFirst()) {
			latestBookId = cursor.getString(0);
		}
		cursor.close();
		db.close();
		
		return latestBookId;
	}
	
	/**
	 * Matches on both id and magType; if no row matches, nothing changes.
	 */
	public void delete(final ShelfInfo shelfInfo) {
		final SQLiteDatabase db = dbHelper.openWritable();
		db.execSQL("delete from bookshelf where id = ? and magType = ?;", 
				new Object[] { shelfInfo.getId(), shelfInfo.getMagType() });
		db.close();
	}
	
	/**
	 * Returns every bookshelf row with downStatus '1', with all columns except isStart.
	 */
	public ArrayList<ShelfInfo> queryPending() {
		final ArrayList<ShelfInfo> bookshelfInfoList = new ArrayList<ShelfInfo>();
		final SQLiteDatabase db = dbHelper.openReadable();
		// The getString indexes below follow this select list, so adding or reordering a column
		// means shifting every index after it.
		final Cursor cursor = db.rawQuery("select id, sortId, title, magType, fileType, webFileUrl, webFileSize, webPicUrl, webPicSize, downStatus, downProgress, downTime, twImageUrl, twImageSize, twFileUrl, twFileSize, isNew from bookshelf where downStatus = '1';", null);
		while (cursor.moveToNext()) {
			final ShelfInfo bookshelfInfo = new ShelfInfo();
			bookshelfInfo.setId(cursor.getString(0));
			bookshelfInfo.setSortId(cursor.getString(1));
			bookshelfInfo.setTitle(cursor.getString(2));
			bookshelfInfo.setMagType(cursor.getString(3));
			bookshelfInfo.setFileType(cursor.getString(4));
			bookshelfInfo.setWebFileUrl(cursor.getString(5));
			bookshelfInfo.setWebFileSize(cursor.getString(6));
			bookshelfInfo.setWebPicUrl(cursor.getString(7));
			bookshelfInfo.setWebPicSize(cursor.getString(8));
			bookshelfInfo.setDownStatus(cursor.getString(9));
			bookshelfInfo.setDownProgress(cursor.getString(10));
			bookshelfInfo.setDownTime(cursor.getString(11));
			bookshelfInfo.setTwImageUrl(cursor.getString(12));
			bookshelfInfo.setTwImageSize(cursor.getString(13));
			bookshelfInfo.setTwFileUrl(cursor.getString(14));
			bookshelfInfo.setTwFileSize(cursor.getString(15));
			bookshelfInfo.setIsNew(cursor.getString(16));
			
			bookshelfInfoList.add(bookshelfInfo);
		}
		cursor.close();
		db.close();
		
		return bookshelfInfoList;
	}
	
	/**
	 * Unlike insert, this never creates a row. If (id, magType) is missing, the statement changes
	 * nothing. isStart is left as it was.
	 */
	public void update(final ShelfInfo shelfInfo) {
		final SQLiteDatabase db = dbHelper.openWritable();
		db.execSQL(
				"update bookshelf set sortId=?, title=?, fileType=?, webFileUrl=?, webFileSize=?, webPicUrl=?, webPicSize=?, downStatus=?, downProgress=?, downTime=?, twImageUrl=?, twImageSize=?, twFileUrl=?, twFileSize=?, isNew=? where id = ? and magType = ?;", 
				new Object[] { shelfInfo.getSortId(), 
						shelfInfo.getTitle(), 
						shelfInfo.getFileType(), 
						shelfInfo.getWebFileUrl(), 
						shelfInfo.getWebFileSize(), 
						shelfInfo.getWebPicUrl(), 
						shelfInfo.getWebPicSize(), 
						shelfInfo.getDownStatus(), 
						shelfInfo.getDownProgress(), 
						shelfInfo.getDownTime(), 
						shelfInfo.getTwImageUrl(), 
						shelfInfo.getTwImageSize(), 
						shelfInfo.getTwFileUrl(), 
						shelfInfo.getTwFileSize(), 
						shelfInfo.getIsNew(), 
						shelfInfo.getId(), 
						shelfInfo.getMagType() });
		db.close();
	}
	
	/**
	 * Builds one name per row with downStatus '0' by appending a suffix to the id, chosen by
	 * magType.
	 */
	public ArrayList<String> queryFinished() {
		final ArrayList<String> archiveNameList = new ArrayList<String>();
		
		final SQLiteDatabase db = dbHelper.openReadable();
		final Cursor cursor = db.rawQuery("select id, magType from bookshelf where downStatus = '0';", null);
		while (cursor.moveToNext()) {
			final String magType = cursor.getString(1);
			// For example, id "42" with magType "article_mag" gives "42_html", and id "42" with
			// any other magType gives "42_pdf".
			if (magType.equals("article_mag")) {
				archiveNameList.add(cursor.getString(0) + "_html");
			} else {
				archiveNameList.add(cursor.getString(0) + "_pdf");
			}
		}
		cursor.close();
		db.close();
		
		return archiveNameList;
	}
	
	/**
	 * Same mapping as queryPending, but for downStatus '0', ordered by downTime.
	 */
	public ArrayList<ShelfInfo> queryRecent() {
		final ArrayList<ShelfInfo> bookshelfInfoList = new ArrayList<ShelfInfo>();
		
		final SQLiteDatabase db = dbHelper.openReadable();
		// downTime is text, so the descending order is by characters; values of unequal length may
		// not order as numbers would.
		final Cursor cursor = db.rawQuery("select id, sortId, title, magType, fileType, webFileUrl, webFileSize, webPicUrl, webPicSize, downStatus, downProgress, downTime, twImageUrl, twImageSize, twFileUrl, twFileSize, isNew from bookshelf where downStatus = '0' order by downTime desc;", null);
		while (cursor.moveToNext()) {
			final ShelfInfo bookshelfInfo = new ShelfInfo();
			bookshelfInfo.setId(cursor.getString(0));
			bookshelfInfo.setSortId(cursor.getString(1));
			bookshelfInfo.setTitle(cursor.getString(2));
			bookshelfInfo.setMagType(cursor.getString(3));
			bookshelfInfo.setFileType(cursor.getString(4));
			bookshelfInfo.setWebFileUrl(cursor.getString(5));
			bookshelfInfo.setWebFileSize(cursor.getString(6));
			bookshelfInfo.setWebPicUrl(cursor.getString(7));
			bookshelfInfo.setWebPicSize(cursor.getString(8));
			bookshelfInfo.setDownStatus(cursor.getString(9));
			bookshelfInfo.setDownProgress(cursor.getString(10));
			bookshelfInfo.setDownTime(cursor.getString(11));
			bookshelfInfo.setTwImageUrl(cursor.getString(12));
			bookshelfInfo.setTwImageSize(cursor.getString(13));
			bookshelfInfo.setTwFileUrl(cursor.getString(14));
			bookshelfInfo.setTwFileSize(cursor.getString(15));
			bookshelfInfo.setIsNew(cursor.getString(16));
			
			bookshelfInfoList.add(bookshelfInfo);
		}
		cursor.close();
		db.close();
		
		return bookshelfInfoList;
	}
	
}
