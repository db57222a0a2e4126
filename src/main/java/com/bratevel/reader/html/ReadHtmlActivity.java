/*
 * Activity that shows a magazine's HTML pages in an HtmlPagerLayout. onCreate records the screen
 * size, reads magId and magTitle from the intent, loads the favorites string into HtmlCache and
 * starts HtmlLoadThread. Content opens in ReadContentActivity, and the options menu shows an
 * ArticleToolbar once menuItems has entries. Back clears the shared caches and the temp data file
 * before going to MainActivity. onDestroy writes the preview flags from AppPaths.objectCache to
 * the record file as JSON.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;

import com.bratevel.reader.R;
import com.bratevel.reader.log.CrashApplication;
import com.bratevel.reader.ui.MainActivity;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadHtmlActivity extends Activity implements ReaderNavigator,
		PageDataListener {

	String magId;
	private String magTitle;

	HtmlPagerLayout contentView;

	List pages;
	/**
	 * Stays null until assigned; the toolbar is neither built nor shown until it holds at least
	 * one entry.
	 */
	ArrayList menuItems;
	private ArticleToolbar menu;

	Handler handler = new HtmlHandler(this);

	/**
	 * 将分章节的页面列表展开为目录项，并按pk缓存
	 */
	static ArrayList toPageRefs(List pages) {
		// Flattens the chapters in order, so [[p1,p2],[p3]] gives refs p1, p2, p3. Each ref is
		// also cached under its pk, so a repeated pk leaves the later ref in the cache while the
		// list keeps both.
		ArrayList refs = new ArrayList();
		for (int i = 0; i < pages.size(); i++) {
			for (int j = 0; j < ((List) pages.get(i)).size(); j++) {
				ChapterInfo pageInfo = (ChapterInfo) ((List) pages.get(i)).get(j);
				PageRef ref = new PageRef();
				ref.setPk(pageInfo.getPageId());
				ref.setTitle(pageInfo.getTitle());
				refs.add(ref);
				HtmlCache.cache.put(pageInfo.getPageId(), ref);
			}
		}
		return refs;
	}

	@Override
	public final void returnToMain() {
		// The temp file and the shared statics are reset before leaving, so the next magazine
		// starts with no favorites or cached refs.
		File tempFile = new File(AppPaths.getTempDataFile(magId));
		if (tempFile.isFile()) {
			tempFile.delete();
		}
		HtmlCache.favorites = "";
		HtmlCache.cache.clear();
		Intent intent = new Intent(ReadHtmlActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public final void onTagClick(String pk) {
		// Tag clicks always pass true for isMenuList.
		openContent(pk, true);
	}

	/**
	 * 打开内容或文件夹
	 * 
	 * @param key
	 *            文件夹pk或文件名
	 * @param isChapter
	 *            是否为文件夹
	 */
	@Override
	public final void openContent(String key, boolean isChapter) {

		Intent intent = new Intent(ReadHtmlActivity.this,
				ReadContentActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("magId", magId);
		intent.putExtra("magTitle", magTitle);
		intent.putExtra("isMenuList", isChapter);

		startActivity(intent);
		// The zoom transition only applies when called right after startActivity.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();

		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		CrashApplication.screenWidth = screenWidth;
		// The page height is the display height less 30 pixels, so an 800-pixel display gives 770;
		// both values are stored as shared statics.
		CrashApplication.pageHeight = screenHeight - 30;
		// getExtras() is used without a null check, so this activity must be started with the
		// magId and magTitle extras.
		magId = getIntent().getExtras().getString("magId");
		magTitle = getIntent().getExtras().getString("magTitle");

		contentView = new HtmlPagerLayout(this, magId, magTitle);
		setContentView(contentView);

		try {
			// The path is built from the same base dir, magId and html/tempFav parts that
			// CancelFavoriteListener writes to. A read failure is only logged and leaves
			// HtmlCache.favorites unchanged.
			HtmlCache.favorites = FileUtils.readTextFile(AppPaths.getBaseDir()
					+ "/" + magId + "/html/" + "tempFav");
		} catch (Exception e) {
			e.printStackTrace();
		}

		new HtmlLoadThread(this).start();

		contentView.setListener(new HtmlActivityListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Each objectCache entry becomes {pk, preview}, the same shape parsePreviews reads
			// back.
			String recordPath = AppPaths.getRecordFile(magId);
			Map<String, Boolean> map = AppPaths.objectCache;
			JSONArray array = new JSONArray();
			Iterator<Map.Entry<String, Boolean>> iterator = map.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				JSONObject obj = new JSONObject();
				java.util.Map.Entry<java.lang.String, java.lang.Boolean> entry = iterator
						.next();
				String key = entry.getKey();

				Boolean value = entry.getValue();
				obj.put("pk", key);
				obj.put("preview", value);
				array.put(obj);
			}
			File file = new File(recordPath);
			// Any existing record is deleted and rewritten in full; any failure is only logged.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(array.toString().getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches the default handler, so leaving always goes through returnToMain's
		// cleanup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToMain();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The toolbar is built once and reused, and each menu press shows and refreshes it.
		// Returning true lets the menu be displayed.
		if(menuItems!=null && menuItems.size()>0){
			if(this.menu==null){
				this.menu = new ArticleToolbar(this,this,magId,contentView,menuItems);
			}
			this.menu.show();
			this.menu.refresh();
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		contentView.clearViews();
	}
}
