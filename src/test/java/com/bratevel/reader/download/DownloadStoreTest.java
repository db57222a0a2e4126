/*
 * Checks DownloadStore against Robolectric's SQLite. Each test builds a store on the test
 * Application, writes ShelfInfo or AuthorInfo rows through it, and reads them back through its
 * lookup and listing methods. The item helper fills only the fields the assertions depend on: id,
 * magazine type, download status and download time. ids reduces a returned list to its ids in
 * order, so list ordering can be compared. The last test writes an older schema by hand before the
 * store opens, so the store has to cope with that file on open.
 */
package com.bratevel.reader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bratevel.reader.TestHost;
import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.model.ShelfInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's rules over the bookshelf and bookstore tables. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {
	/**
	 * Robolectric's application, used as the context each store opens its database through.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Gives each row the title "t" plus its id. In these tests status "1" is a queued item and "0"
	 * a finished one. A null time is allowed for a queued item.
	 */
	private static ShelfInfo item(String id, String type, String status, String time) {
		ShelfInfo item = new ShelfInfo();
		item.setId(id);
		item.setMagType(type);
		item.setTitle("t" + id);
		item.setDownStatus(status);
		item.setDownTime(time);
		return item;
	}

	/**
	 * Takes a raw list because the store's list methods return raw ArrayLists. Each element is
	 * cast to ShelfInfo, so a list holding any other type throws ClassCastException.
	 */
	private static ArrayList<String> ids(ArrayList items) {
		ArrayList<String> ids = new ArrayList<>();
		for (Object o : items) {
			ids.add(((ShelfInfo) o).getId());
		}
		return ids;
	}

	@Test
	public void saveUpsertsAndListsSplitQueuedFromFinished() {
		DownloadStore store = new DownloadStore(app);
		ShelfInfo queued = item("1", "magazine", "1", null);
		store.saveItem(queued);
		queued.setTitle("renamed");
		// Saving the same id and type again replaces the row rather than adding one, as the
		// renamed title and the single pending entry show.
		store.saveItem(queued);
		store.saveItem(item("2", "magazine", "0", "100"));
		store.saveItem(item("3", "article_mag", "0", "200"));

		assertEquals("renamed", store.findItem("1", "magazine").getTitle());
		// Rows are keyed on id together with type, so id 1 under another type is not found.
		assertNull(store.findItem("1", "article_mag"));
		assertEquals(Arrays.asList("1"), ids(store.getPendingItems()));
		// Recent items come newest first: time 200 (id 3) before time 100 (id 2).
		assertEquals(Arrays.asList("3", "2"), ids(store.getRecentItems()));
		assertEquals(2, store.getFinishedItems().size());
		// Finished entries come back as id-plus-suffix strings: type magazine gives "_pdf" and
		// article_mag gives "_html".
		assertTrue(store.getFinishedItems().containsAll(Arrays.asList("2_pdf", "3_html")));

		// a finished download is updated, not removed; a deleted one is gone
		queued.setDownStatus("0");
		queued.setDownTime("300");
		assertTrue(store.updateItem(queued));
		// Time 300 puts the now-finished id 1 ahead of 3 and 2.
		assertEquals(Arrays.asList("1", "3", "2"), ids(store.getRecentItems()));
		assertTrue(store.deleteItem(queued));
		assertNull(store.findItem("1", "magazine"));
		assertEquals(Arrays.asList("3", "2"), ids(store.getRecentItems()));
		assertEquals(0, store.getPendingItems().size());
	}

	@Test
	public void bookstoreItemsUpsertByIdAndLastKeyIsTheHighest() {
		DownloadStore store = new DownloadStore(app);
		AuthorInfo a = new AuthorInfo();
		a.setId("9001");
		a.setTitle("old");
		AuthorInfo b = new AuthorInfo();
		b.setId("9002");
		store.saveItems(Arrays.asList(a, b));
		a.setTitle("new");
		// Only a is saved again, so b must survive, and a's row must be replaced rather than
		// duplicated; the counting loop checks both.
		store.saveItems(Arrays.asList(a));
		int count = 0;
		for (Object o : store.getAllItems()) {
			if (((AuthorInfo) o).getId().equals("9001")) {
				count++;
				assertEquals("new", ((AuthorInfo) o).getTitle());
			}
		}
		assertEquals(1, count);
		// getLastKey gives the highest stored id, 9002, even though 9001 was the last one saved.
		assertEquals("9002", store.getLastKey());
	}

	@Test
	public void aVersion1DatabaseGainsIsNewOnOpen() throws InterruptedException {
		TestHost.awaitInitThread();
		app.deleteDatabase("bratevel_db");
		// openOrCreateDatabase with a File needs the databases directory to exist, and
		// deleteDatabase can leave it missing.
		app.getDatabasePath("bratevel_db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bratevel_db"), null);
		// These two tables have no isNew column, so the save below keeps isNew only if opening the
		// store adds that column.
		old.execSQL("create table bookstore(id text primary key, sortId text, title text, webPicUrl text, addYear text, addDate text);");
		old.execSQL("create table bookshelf(id text, sortId text, title text, magType text, fileType text, webFileUrl text, webFileSize text, webPicUrl text, webPicSize text, downStatus text, downProgress text, downTime text, twImageUrl text, twImageSize text, twFileUrl text, twFileSize text, isStart boolean, primary key (id, magType));");
		// Sets the file's user_version to 1, so the store opens a database recorded as schema
		// version 1.
		old.setVersion(1);
		old.close();
		DownloadStore store = new DownloadStore(app);
		ShelfInfo read = item("5", "magazine", "0", "1");
		read.setIsNew("1");
		assertTrue(store.saveItem(read));
		// Reading isNew back as "1" shows the column exists after the store opened the old file.
		assertEquals("1", ((ShelfInfo) store.getRecentItems().get(0)).getIsNew());
	}
}
