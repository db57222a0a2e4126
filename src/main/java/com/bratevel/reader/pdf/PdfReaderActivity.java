/*
 * Opens one magazine PDF through the native AndroidPDFInter wrapper. It shows the document in
 * VerticalPageLayout when the screen is taller than wide and in PageFlipLayout otherwise, with
 * PageControlBar on top. The views call back through PageNavigator. Every render is queued on a
 * single PdfRenderThread via the private goToPage, and the busy flag stops a second region request
 * while one is pending. onCreate may run decodeFile before opening and offers to resume at the
 * saved page. onDestroy stops the thread, runs decodeFile again and stores currentPage under the
 * book id.
 */
package com.bratevel.reader.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.dooland.AndroidCode;
import com.android.pdf.AndroidPDFInter;
import com.bratevel.reader.R;
import com.bratevel.reader.ui.MainActivity;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.weibo.WeiboSendActivity;

import java.io.File;

/**
 * PDF 阅读界面的Activity及PDF文档操作.
 */
public class PdfReaderActivity extends Activity implements PageNavigator{

	// ---------include PDF document view---------
	PdfMessageHandler pageHandler = null; // 界面更新消息处理
	AndroidPDFInter pdfDocument = null;  // 该类封装Native方法
	
	private int animationDuration = 600;
	public int pageCount = 0;
	/**
	 * Zero-based. goToPage(int) converts the one-based number the user picks.
	 */
	int currentPage = 0;
	Bitmap pageBitmap = null; // 当前页内容
	int pageWidth; // 该页实际宽度
	int pageHeight;// 该页实际高度
	
	VerticalPageLayout verticalView; // 竖屏视图，负责上下滚动和局部放大和显示
	PageFlipLayout flipLayout; // 横屏视图，负责左右翻页和滑动
	PageControlBar overlay; // 工具栏
	
	int[] pixels = null; 
	ProgressDialog loadingDialog = null;

	private PdfRenderThread goToPageThread = null; // 渲染页面
	private String filename = null; // 杂志文件名
	private String bookId = null; // 杂志ID
	private String sortName = null;
	
	int screenWidth = -1; // 当前屏幕宽度
	int screenHeight = -1; // 当前屏幕高度
	boolean busy = false; // 视图处于忙状态
	private boolean toolbarVisible = true; // 工具栏是否可见
	
	Bitmap placeholder = null; // 渲染页面时减少画面变化而设定的占位图
	
	boolean portrait = true; // 是否为竖屏模式
	
	/**
	 * Returns null in both cases, so a caller can clear a field in one step, as renderPage does
	 * with pageBitmap.
	 */
	private static Bitmap recycleBitmap(Bitmap src) {
		if (src != null) {
			src.recycle();
			src = null;
			System.gc();
		}
		return src;
	}
	
	/**
	 * Builds the thread on first use, or again after finishRenderThread drops it, and starts it
	 * when it is not alive. The request is stored before interrupt() signals the thread.
	 */
	private void goToPage(int left, int top, int width, int height,
			int canvasWidth, int canvasHeight, int pageNumber, int mode) {
		overlay.setPageNumber(pageNumber);
		if (goToPageThread == null) {
			goToPageThread = new PdfRenderThread(this);
			System.out.println("new GoToPage()");
		}
		
		if (!goToPageThread.isAlive()) {
			goToPageThread.start();
			System.out.println("goToPage is start()");
		}
		goToPageThread.setRenderArgs(left, top, width, height, canvasWidth,
				canvasHeight, pageNumber, mode);
		// 唤醒渲染线程
		goToPageThread.interrupt();
	}
	
	/**
	 * INVISIBLE rather than GONE, so the hidden layout keeps its place in the layout.
	 */
	public static void setViewVisible(View view, boolean visible) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 关闭文档并释放位图.
	 */
	static void closeDocument(PdfReaderActivity activity) {
		// Sets AppPaths.enabled to true, as the failed-open path in onCreate also does, then drops
		// the handler, page bitmap and pixel references.
		if (activity.pdfDocument != null) {
			activity.pdfDocument.close();
			AppPaths.enabled = true;
		}
		activity.pageHandler = null;
		activity.pageBitmap = null;
		activity.pixels = null;
		recycleBitmap(activity.pageBitmap);
		recycleBitmap(activity.placeholder);
		System.out.println("pdf close");
	}

	/**
	 * 读取屏幕尺寸
	 */
	private void readScreenSize() {
		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// Landscape only when width exceeds height, so a square display counts as portrait;
		// 800x480 gives portrait false.
		if(screenWidth > screenHeight) {
			portrait = false;
		}else {
			portrait = true;
		}
	}
	
	/**
	 * 更改布局设置.
	 */
	private void updateLayout() {
	
		// Exactly one layout is enabled and visible, and it is sized to the screen before it is
		// shown.
		if (portrait) {
			verticalView.setEnabled(true);
			verticalView.setViewSize(screenWidth, screenHeight);
			setViewVisible(verticalView, true);
			flipLayout.setEnabled(false);
			setViewVisible(flipLayout, false);
		}
		else {
			flipLayout.setViewSize(screenWidth, screenHeight);
			flipLayout.setEnabled(true);
			setViewVisible(flipLayout, true);
			verticalView.setEnabled(false);
			setViewVisible(verticalView, false);
		}
	}
	
	/**
	 * 用设备密钥处理杂志文件.
	 */
	private void decodeFile() {
		
		// Does nothing when AppPaths.getDeviceId2 returns null. It runs before opening (when the
		// decode preference asks or the first open fails) and again in onDestroy.
		AndroidCode ac = AndroidCode.getInstance();
		String path = AppPaths.getPdfMagazineFile(bookId);
		String os = AppPaths.getDeviceId2(this);
		if(os != null) {
			ac.op(path, ac.os(os));
		}
	}
	
	/**
	 * 重置视图.
	 */
	private void resetViews() {

		// exitReader and the back key call this just before backToMain.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		verticalView.setBitmap(null);
		flipLayout.setBitmap(null);
		overlay.setVisibility(View.GONE);
		verticalView.setBackgroundColor(Color.WHITE);
		flipLayout.setBackgroundColor(Color.WHITE);
	}
	
	private void backToMain() {
		
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
    	this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
	}
	
    /**
     * 返回上一页.
     */
    @Override
    public final void previousPage() {
    	
    	cancelZoom();
    	
    	if (portrait) {
    		
    		verticalView.previousPage();
    	}
    	else {
    		flipLayout.showPreviousPage();
    	}
    }
    
    
    /**
     * 跳转到指定页.
     * @param pageNumber 页面页码.
     */
    @Override
    public final void goToPage(int pageNumber) {
    	
    	// Entering 5 gives index 4, which is used only if it differs from currentPage and lies in
    	// 0..pageCount-1. The toolbar toggles either way.
    	pageNumber -= 1;
    	
    	if (pageNumber != currentPage && pageNumber < pageCount && pageNumber >= 0) {
    		
    		currentPage = pageNumber;
    		renderPage(pageNumber);
    		overlay.setProgressVisible(true);
    		cancelZoom();

    		verticalView.refreshPage();
    		// The landscape showView gets the placeholder at the current page size, while the
    		// vertical layout refreshes itself.
    		flipLayout.showView.loadBitmap(placeholder, pageWidth, pageHeight);
    	}

    	toggleToolbar();
    }
    
    
    /**
     * 提示信息.
     */
    public final void showToast(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 请求渲染页面区域.
     * 
     * @param args left, top, width, height, canvasWidth, canvasHeight, mode.
     */
	@Override
	public final void requestRender(int... args) {

		// args[6] is the mode. Mode 12, which VerShowView.updateClip sends, is dropped while the
		// vertical view shows the placeholder; mode 17 is dropped while the flip layout's bitmap
		// is the placeholder; any other mode passes. A passing request is queued with currentPage
		// only when not busy, but progress shows either way.
		if (args[6] == 12 ? verticalView.getCurrentBitmap() != placeholder
				: args[6] != 17 || flipLayout.getBitmap() != placeholder) {
			if (busy == false) {
				busy = true;
				goToPage(args[0], args[1], args[2], args[3], args[4], args[5],
						currentPage, args[6]);
			}
			overlay.setProgressVisible(true);
		}
	}
	
	
    /**
     * 翻到下一页.
     */
    @Override
    public final void nextPage() {
    	
    	cancelZoom();
    	
    	if (portrait) {
    		verticalView.nextPage();
    	}
    	else {
    		flipLayout.showNextPage();
    	}
    }
	
	
	/**
	 * 渲染指定页.
	 * 
	 * @param pageNumber
	 */
    public final void renderPage(int pageNumber) {

    	// Queues a whole-page render: width and height -1, mode 15 in portrait or 16 in landscape.
    	// Unlike requestRender, it ignores busy.
    	pageBitmap = recycleBitmap(pageBitmap);
		currentPage = pageNumber;
		
		if (portrait) {
			goToPage(0, 0, -1, -1, 0, 0, pageNumber, 15);
		}
		else {
			goToPage(0, 0, -1, -1, 0, 0, pageNumber, 16);
		}
	}
    
    
    /**
     * 结束忙状态并隐藏进度.
     */
    @Override
    public final void reloadPage() {
    	
    	// Clearing busy lets requestRender queue again.
    	busy = false;
    	overlay.setProgressVisible(false);
    }
    
    /**
     * 关闭加载对话框.
     */
    final void dismissLoadingDialog() {
    	if (loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
    	}
    }
    
    /**
     * 区域渲染完成, 结束忙状态.
     */
    final void clearRenderRequest() {
    	// Unlike reloadPage, this leaves the progress indicator as it is.
    	busy = false;
    }
    
    /**
     * 渲染线程结束: 释放线程并关闭文档.
     */
    final void finishRenderThread() {
    	// With the reference null, the next goToPage builds a fresh PdfRenderThread.
    	goToPageThread = null;
    	closeDocument(this);
    }
    
    /**
     * 发送信息，提示更新界面.
     * @param msgId Message ID.
     */
    public final void sendMessage(int msgId) {
    	
    	// pageHandler is created in onCreate and nulled by closeDocument.
    	pageHandler.sendEmptyMessage(msgId);
    }
    
    @Override
    public final boolean isBusy() {
    	return busy;
    }
    
    /**
     * 隐藏或显示工具栏.
     */
    @Override
    public final void toggleToolbar() {
	     // Passes the flag before flipping it, so the first call passes true and the next passes
	     // false.
	     overlay.setBarsVisible(toolbarVisible);
		 toolbarVisible = !toolbarVisible;
	}
    
    /**
     * 截取当前页并打开微博分享界面.
     */
    @Override
    public final void sharePage() {
    	
    	String uploadImgPath = null;
    	Bitmap uploadImg = null;
    	
    	// Only the active layout is captured. The capture is written to uploadImage.jpg in the
    	// share directory, which is created if missing, and then recycled.
    	if (portrait) {
    		verticalView.setDrawingCacheEnabled(true);
    		uploadImg = verticalView.getDrawingCache();
    	}
    	else {
    		flipLayout.setDrawingCacheEnabled(true);
    		uploadImg = flipLayout.getDrawingCache();
    	}
    	
    	if (uploadImg != null) {

			String weiboDir = AppPaths.getWeiboDir();
			File weiboDirFile = new File(weiboDir);
			
			if (!weiboDirFile.exists()) {
				weiboDirFile.mkdirs();
			}
		
			try {
	    		// 保存截图
				uploadImgPath = weiboDir + "/uploadImage.jpg";
	    		FileUtils.saveBitmap(uploadImg, uploadImgPath);
	    		uploadImg.recycle();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	}
    	
		verticalView.setDrawingCacheEnabled(false);
		flipLayout.setDrawingCacheEnabled(false);

		// The share screen opens even without a capture; imagePath is added only when a capture
		// existed.
		Intent intent = new Intent(this, WeiboSendActivity.class);
		intent.putExtra("magId", bookId);
		intent.putExtra("title", sortName);
		if (uploadImgPath != null) {
			intent.putExtra("imagePath", uploadImgPath);
		}
		startActivity(intent);
    }
    
    /**
     * 退出阅读界面
     */
    public final void exitReader() {
    	
    	resetViews();
    	backToMain();
    }
    
    
    public final int getCurrentPage() {
    	return currentPage;
    }
    
    
    
	public final int getAnimationDuration() {
		return animationDuration;
	}

	public final void cancelZoom() {
		
		if (verticalView.isZoomed()) {
			verticalView.resetZoom();
		}
		
		if (flipLayout.isZoomed()) {
			flipLayout.resetZoom();
		}
	}
	
	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final int getPageWidth() {
		return pageWidth;
	}

	public final int getPageHeight() {
		return pageHeight;
	}

	public final Bitmap getPlaceholder() {
		return placeholder;
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
    	// Re-measures and swaps layouts, then clears zoom, progress and busy so a new region
    	// request can be queued. The current page bitmap goes to whichever layout is now active.
    	readScreenSize();
        updateLayout(); 
        cancelZoom();
        
        overlay.setProgressVisible(false);
		
		busy = false;
		
		if (portrait) {
			verticalView.setBitmap(pageBitmap);
		}else {
			flipLayout.setBitmap(pageBitmap);
		}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    // Android requires requestWindowFeature before any content is set, so this must precede
	    // setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readScreenSize();
		
		/*
		 * 初始化 Dialog
		 */
		
		loadingDialog = new ProgressDialog(PdfReaderActivity.this);
		loadingDialog.setIcon(R.drawable.icon);
		loadingDialog.setTitle("掌上书阁");
		loadingDialog.setMessage("正在读取文件,请稍候...");
		// Closed on a failed open or before the resume prompt; the first-page path leaves it
		// showing.
		loadingDialog.show();

		setContentView(R.layout.activity_read);
		
		/*
		 * 添加 verticalView flipLayout overlay 三个layout
		 */
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		verticalView = new VerticalPageLayout(this);
		flipLayout = new PageFlipLayout(this);
		overlay = new PageControlBar(this, this);
		
		// Added in this order, the overlay sits above both page layouts.
		this.addContentView(flipLayout, layoutParams);
	    this.addContentView(verticalView, layoutParams);
	    this.addContentView(overlay, layoutParams);
	    
		updateLayout();
		
		pageHandler = new PdfMessageHandler(this);

		Intent intent = getIntent();
		
		filename = intent.getExtras().getString("filename");
		bookId = intent.getExtras().getString("id");
		sortName = intent.getExtras().getString("sort_name");

		SharedPreferences preferences = getSharedPreferences("decode", MODE_PRIVATE);
		
		// A book with no stored entry counts as encoded, so decodeFile runs before the first open.
		boolean encoded = preferences.getBoolean(bookId, true);

		try {
			if (encoded) {
				decodeFile();
			}

			// Gets false here and true in onDestroy, after decodeFile runs again.
			AnimationUtil.saveDecodeState(PdfReaderActivity.this, bookId, false);
			pdfDocument = AndroidPDFInter.getInstance();
			long codecContext = pdfDocument.OpenDocument(new File(filename).getAbsolutePath());
			
			// A context of 0 means the open failed. decodeFile then runs once more, and the open
			// is retried a single time.
			if (codecContext == 0) {
				decodeFile();
				codecContext = pdfDocument.OpenDocument(new File(filename).getAbsolutePath());
			}
			
			if (codecContext == 0) { // 加载文件失败
				
				if (loadingDialog != null) {
					if (loadingDialog.isShowing())
						loadingDialog.cancel();
					loadingDialog = null;
				}
				showToast("杂志异常，请重新下载！");
				backToMain();
				AppPaths.enabled = true;
			} else {
			
				pdfDocument.setCodecContext(codecContext);
				
				pageCount = pdfDocument.GetPageCount(codecContext);
	    		overlay.setStatusText("/"+pageCount); // 显示总页数
	    		overlay.setTitle(sortName);
	    		
	    		SharedPreferences page = this.getSharedPreferences("page", MODE_PRIVATE);
	    		
	    		// Saved by onDestroy. 0, saved or missing, skips the prompt and renders
	    		// currentPage directly.
	    		int oldpage = page.getInt(bookId, 0); // 获取阅读记录
	    		/*
	    		 * 是否从上一次阅读的页面阅读
	    		 */
	    		if(oldpage!=0){
	    			if (loadingDialog.isShowing()) {
	    				
	    				loadingDialog.dismiss();
	    			}
	    			
	    			// The prompt shows the one-based page capped at pageCount: oldpage 9 with 8
	    			// pages reads page 8. The dialog can only be closed by its buttons.
	    			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    			alert.setIcon(R.drawable.icon)
	    			.setMessage("上次阅读到第"+ (oldpage+1>pageCount?pageCount:oldpage+1) +"页，是否打开继续阅读...") 
	    			.setPositiveButton("确定", new PageSelectListener(this, oldpage))
	    			.setNegativeButton("取消", new ReloadListener(this))
	    			.setCancelable(false);
	    			alert.create().show();
	    			
	    		}else{
	    				//显示首次页面
	    				renderPage(currentPage);
	    		}
			}
			
		} 

		catch (Exception e) {
			e.printStackTrace();
		}
   
		// Bitmap Factory 位图工厂
		placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.pagebackground);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// The thread is cancelled, then interrupted, which is the same signal goToPage uses.
		if (goToPageThread != null) {
			goToPageThread.cancel();
			goToPageThread.interrupt();
		}
		
		decodeFile();
		AnimationUtil.saveDecodeState(PdfReaderActivity.this, bookId, true);
		
		SharedPreferences page = this.getSharedPreferences("page", MODE_PRIVATE);

		// commit() writes synchronously; onCreate reads the value back as oldpage.
		page.edit().putInt(bookId, currentPage).commit();
		System.out.println(currentPage+"===over");
        System.gc();
        System.gc();
        System.gc();
	}
	
	/*
	 * 手机实体按键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// After going back to MainActivity, the key event still goes to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			resetViews();
			backToMain();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
