/*
 * Reader screen that pages through an issue's article HTML with HtmlPagerView and handles menu
 * actions as a WebContentListener: comments, favourites, sharing and font size. On create it loads
 * the ordered list of article keys and opens at the requested one. If the issue is not prepared
 * yet, it shows a progress dialog and starts ResourceSaveThread instead. CommentLoadThread fetches
 * comments lazily when an article is scrolled to the bottom, and loadState tracks whether the
 * current article still needs a load.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.model.PublishInfo;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.weibo.CommentSendAcitivty;
import com.bratevel.reader.weibo.WeiboSendActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadContentActivity extends Activity implements WebContentListener, TouchStyle {
	public String articleKey;
	HtmlPagerView contentView;
	ProgressDialog progressDialog;
	String magId;
	String magTitle;
	private ReadMenuView menu;
	private boolean isMenuList = true;
	public ArrayList pkList = new ArrayList();
	private boolean destroyed = false;
	StringBuffer commentBuffer;
	boolean hasMore = true;
	/**
	 * -2 means no resume has happened yet, 0 asks for a fresh load, and -1 means the current
	 * article's first batch was already requested.
	 */
	int loadState = -2;
	/**
	 * The article whose comments were last requested; onResume reloads this one.
	 */
	String lastLoadedId = "";
	int commentIndex = 0;
	Handler handler = new ContentHandler(this);
	private void loadComments(String magId, String articleId, int maxId) {
		// The reset depends on the field, not the maxId argument. A call with maxId 0 while
		// loadState is -1 keeps the existing buffer and comment index.
		if(loadState == 0) {
			commentIndex = 0;
			commentBuffer.delete(0, commentBuffer.length());
		}
		String requestUrl = "&mag_id="+magId+"&article_id="+articleId+"&max_id="+maxId+"&_udid="+AppPaths.getDeviceId2(this)+"&_version="+AppPaths.getVersionCode(this)+"&_appname=21sjsypl";
		new CommentLoadThread(this, requestUrl, articleId, maxId).start();
	}
	
	final void loadPageList() {
		try {
			// A missing entry for this magId in the "acrcle_id" preferences is diverted into the
			// catch block, which starts preparation.
			if(getSharedPreferences("acrcle_id", MODE_WORLD_READABLE).getString(magId, null) == null) {
				throw new Exception();
			}
			// isMenuList selects the full key list; otherwise the favourites file written by
			// onFavorite is read.
			String listText = isMenuList?FileUtils.readTextFile(AppPaths.getTempFullDatasDir(magId)+"/pklist"):FileUtils.readTextFile(AppPaths.getBaseDir()+"/"+magId+"/html/"+"tempFav");
			// Keys are comma separated. For example, "a1,a2,a3," splits into three keys because
			// String.split drops trailing empty strings, and articleKey "a2" then opens at index
			// 1.
			String[] keys = listText.split(",");
			for(String key : keys) {
				this.pkList.add(key);
			}
			contentView.setPages(this.pkList, this.pkList.indexOf(this.articleKey));
		} catch (Exception e) {
			e.printStackTrace();
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(true);
				progressDialog.setMessage("解析数据中...");
			}
			if(progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			// Any failure in this method, not only the missing entry, shows the dialog and starts
			// ResourceSaveThread.
			new ResourceSaveThread(this).start();
		}
	}
	
	@Override
	public final void onWeibo() { // 设置微博分享
		// The current page's snapshot is saved as uploadImage.jpg in the weibo folder and recycled
		// before the share screen starts.
		Bitmap bitmap = contentView.captureSnapshot();
		String snapshotPath = null;
		if(bitmap!=null) {
			String weiboDir= AppPaths.getWeiboDir();
			File imagePathDir = new File(weiboDir);
			if(!imagePathDir.exists()) {
				imagePathDir.mkdirs();
			}
	
			try {
				snapshotPath = weiboDir+"/uploadImage.jpg";
				FileUtils.saveBitmap(bitmap, snapshotPath);
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
				snapshotPath = null;
				bitmap.recycle();
			}
	
		}
		String key = contentView.getCurrentPage();
		String title = contentView.getCurrentTitle();
		Intent intent = new Intent(this, WeiboSendActivity.class);
		intent.putExtra("articleId", key);
		intent.putExtra("title", title);
		intent.putExtra("magId", magId);
		if(snapshotPath!=null){
			intent.putExtra("imagePath", snapshotPath);
		}
		this.startActivity(intent);
	}
	
	@Override
	public final void onFontSizeChanged(int level) {
		contentView.setFontSize(level);
		// Re-setting the same key list at the current index re-renders the pages at the new font
		// size.
		contentView.setPages(this.pkList, contentView.getCurrentIndex());
	}
	
	@Override
	public final void onComment(String user) { // 评论
		String articleId = contentView.getCurrentPage();
		Intent intent = new Intent(this, CommentSendAcitivty.class);
		intent.putExtra("articleId", articleId);
		intent.putExtra("name", user);
		intent.putExtra("magId", magId);
		startActivity(intent);
	}

	@Override
	public final void onMail() { // 分享
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, "【分享】"+contentView.getCurrentTitle());
		intent.putExtra(Intent.EXTRA_TEXT, contentView.getCurrentText());
		startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
	}

	@Override
	public final void onReachBottom(String articleId) {
		// Reaching the bottom of a different article resets loadState, so that article gets its
		// own first load.
		if(!this.lastLoadedId.equals(articleId)) {
			this.loadState = 0;
		}
		// Only the page currently shown triggers a load. Setting loadState to -1 afterwards stops
		// repeated bottom events from reloading the same article.
		if(this.contentView.getCurrentPage().equals(articleId)) {
			this.lastLoadedId = articleId;
			if(this.loadState==0) {
				this.loadComments(this.magId, articleId, this.loadState);
				this.loadState=-1;
			} 
		}
	}

	@Override
	public final void onContents() {
		finish();
		overridePendingTransition(R.anim.zoom_in1, R.anim.zoom_out1);
	}

	@Override
	public final void onNameClick(String user) {
		this.onComment(user);
	}

	@Override
	public final String getCurrentTitle() {
		// Returns the current page's title.
		return this.contentView.getCurrentTitle();
	}

	@Override
	public final void onFavorite() { // 收藏
		try {
			// Favourites are held in HtmlCache.favorites as a comma-terminated key list. It is
			// rewritten to tempFav after each append, and loadPageList reads that file back.
			if(("," + HtmlCache.favorites).contains("," + contentView.getCurrentPage() + ",")){
			    Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
			} else{
				HtmlCache.favorites =HtmlCache.favorites +contentView.getCurrentPage()+",";
				FileUtils.writeText(AppPaths.getBaseDir()+"/"+magId, "/html/tempFav", HtmlCache.favorites);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onLoadMoreComments(String articleId) {
		this.loadComments(this.magId, articleId, this.loadState);
	}
	
	public final LinkedList parseComments(String responseText) {
		if(responseText == null) return null;
		LinkedList commentList = new LinkedList();
		try {
			JSONArray array = new JSONArray(responseText);
			for(int i=0; i<array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				PublishInfo info = new PublishInfo();
				info.setId(object.optString("commentID"));
				// A commentID of "-1" marks the end: hasMore becomes false, and that entry and any
				// after it are dropped. For example, ids 5, 4, -1 give two comments.
				if(!info.getId().equals("-1")) {
					hasMore = true;
				} else {
					hasMore = false;
					break;
				}
				info.setAvatarUrl(object.optString("user_profile"));
				info.setUserName(object.optString("userName"));
				info.setContent(object.optString("content"));
				info.setDate(object.optString("date"));
				commentList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}
		return commentList;
	}
	
	@Override
	public final void onSendComment() {
		this.onComment(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		articleKey = getIntent().getStringExtra("key");
		magId = getIntent().getExtras().getString("magId");
		magTitle = getIntent().getExtras().getString("magTitle");
		isMenuList = getIntent().getExtras().getBoolean("isMenuList");
		contentView = new HtmlPagerView(this, magId, this);
		setContentView(contentView);
		contentView.setMenuListener(this);
		commentBuffer = new StringBuffer();
		loadPageList();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.destroyed = true;
		this.loadState = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onContents();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(this.menu == null) {
			this.menu = new ReadMenuView(this, contentView);
			this.menu.setListener(this);
		}
		this.menu.showMenu();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// destroyed is set in onDestroy. When it is true, the page list is re-applied at the
		// current index.
		if(this.destroyed) {
			contentView.setPages(this.pkList, contentView.getCurrentIndex());
		}
		commentBuffer.delete(0, commentBuffer.length());
		// The first resume after creation only arms loading. Later resumes reload comments for the
		// last article with state 0.
		if(loadState == -2) {
			this.loadState = 0;
		} else {
			this.loadComments(this.magId, this.lastLoadedId, 0);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
