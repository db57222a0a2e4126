/*
 * WebView that shows decrypted magazine pages and adds a long-press text menu. loadContent
 * decrypts a page file, substitutes the stored font size and loads the result as HTML. Touch
 * handling detects long presses and a pull-down at the page top, and taps go to
 * TapGestureListener. Selection is read, copied and ended through hidden WebView members found by
 * reflection and cached in fields. Search, translate and share go ahead only after the network
 * check passes. UrlInterceptClient turns marker links into WebContentListener calls, and
 * computeScroll reports reaching the bottom.
 */
package com.bratevel.reader.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bratevel.reader.contract.ControlView;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.view.MessageDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * 可选择的WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SelectableWebView extends WebView implements ControlView {

	/**
	 * Delay in milliseconds before SelectionPopupTask checks whether a long press produced a
	 * selection.
	 */
	private static final int SET_SELECTION_TASK_DELAY = 500;
	/**
	 * Reflective handles are looked up on first use and reused afterwards; each stays null until
	 * then.
	 */
	private Field selectingTextField;
	private Method nativeGetSelectionMethod;

	private Method selectionDoneMethod;
	private Method copySelectionMethod;

	/**
	 * scrollOrigin is 0 when a press starts at the page top and -1 otherwise; downY and upY hold
	 * the press and release y positions.
	 */
	private float scrollOrigin;
	private float downY;

	private GestureDetector gestureDetector;

	private boolean longPressed = false;

	/**
	 * Supplies the title for sharing and the pull-down contents action; it stays null until
	 * setPageListener is called.
	 */
	private TouchStyle listener;

	/**
	 * Created once on first show and then reused. popupFactory supplies its view and is only set
	 * in setPageListener, so setPageListener must run before showSelectionPopup.
	 */
	PopupWindow popup;
	ToolbarPanel popupFactory;
	float upY;

	WebContentListener webListener;
	String pageId;
	String magId;

	private int fontSize;

	public final void setWebListener(WebContentListener webListener) {
		this.webListener = webListener;
	}

	@SuppressWarnings("deprecation")
	public SelectableWebView(Context ctx) {
		super(ctx);
		// The font size comes from the html_fontsize preferences and is 16 when never saved;
		// setFontSize writes the same key.
		fontSize = ctx.getSharedPreferences("html_fontsize", Context.MODE_PRIVATE).getInt("fontsize", 16);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// These file URL settings exist only from API 16, so they are set behind a version check,
		// and both are turned off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.getSettings().setAllowFileAccessFromFileURLs(false);
			this.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// In onTouchEvent the detector sees every touch first; the client handles marker links.
		this.gestureDetector = new GestureDetector(ctx,
				new TapGestureListener(this));
		this.setWebViewClient(new UrlInterceptClient(this));
	}

	/**
	 * 在抬起位置下方显示长按菜单
	 */
	void showSelectionPopup(int y) {
		if (this.popup == null) {
			View popupView = this.popupFactory.getRootView();
			PopupWindow popupWindow = new PopupWindow(
					popupView.getContext());

			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setContentView(popupView);
			this.popup = popupWindow;
		}
		// The popup sits 50 pixels below the release point at full width, so a release at y=300
		// places it at y=350.
		this.popup.showAtLocation(this, Gravity.NO_GRAVITY, 0, y + 50);
	}

	private String getSelectedText() {
		try {
			if (nativeGetSelectionMethod == null) {
				// Any failure, including a null selection object, returns the empty string.
				nativeGetSelectionMethod = WebView.class
						.getDeclaredMethod("nativeGetSelection");
				nativeGetSelectionMethod.setAccessible(true);
			}
			Object selectObj = nativeGetSelectionMethod.invoke(this);
			return selectObj.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager mgrConn = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgrConn.getActiveNetworkInfo();
		// When offline, a dialog offers the wireless settings and the caller's action is skipped.
		if (info != null && info.isConnected()) {
			return true;
		}
		MessageDialog md = new MessageDialog(getContext());
		md.setTitle("无法连接到网络，\n请检查网络配置。");
		md.setConfirmText("设置");
		md.setOnConfirmListener(new WirelessSettingsListener(this));
		md.show();
		return false;
	}

	@Override
	public final void clearSelection() {
		// Works whether or not the popup exists. longPressed is cleared before the reflective
		// call, so a failure there still leaves the flag reset.
		if ( this.popup != null) {
			this.popup.dismiss();
		}
		longPressed = false;
		try {
			if (selectionDoneMethod == null) {
				selectionDoneMethod = WebView.class
						.getDeclaredMethod("selectionDone");
				selectionDoneMethod.setAccessible(true);
			}
			selectionDoneMethod.invoke(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置字号
	 * @param fontSize
	 */
	@SuppressWarnings("deprecation")
	public final void setFontSize(int fontSize) {
		// This only stores and saves the size; the page picks it up the next time loadContent
		// substitutes the placeholder.
		this.fontSize = fontSize;
		SharedPreferences sp = getContext().getSharedPreferences("html_fontsize", Context.MODE_PRIVATE);
		sp.edit().putInt("fontsize", fontSize).commit();
	}

	public final void setPageListener(TouchStyle delegate) {
		this.listener = delegate;
		// A new ToolbarPanel is made on each call, but an existing popup keeps the view of the
		// panel it was built from.
		popupFactory = new ToolbarPanel(getContext(), this);
	}

	public final void loadPage(String url) {
		loadUrl(url);
	}

	public final void loadContent(String magId, String pageId) {
		// Scrolling is reset so the new page starts at the top. The ids are stored for later use
		// by taps, links and bottom detection.
		scrollTo(0, 0);
		this.magId = magId;
		this.pageId = pageId;
		String page;
		try {
			page = FileUtils.decryptFile(magId, AppPaths.getTempFullDatasDir(magId)+"/"+pageId);
			// Each #fontsize# placeholder becomes the current size, for example 16. A decrypt
			// failure is only logged, and nothing is loaded.
			page=page.replace("#fontsize#", fontSize+"");
			loadDataWithBaseURL("file:///sdcard/",page,"text/html", "UTF-8","");
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}

	public final boolean isSelectingText() {
		try {
			// Any reflection failure counts as not selecting, which makes SelectionPopupTask end
			// the selection.
			if (selectingTextField == null) {
				selectingTextField = WebView.class
						.getDeclaredField("mSelectingText");
				selectingTextField.setAccessible(true);
			}
			return selectingTextField.getBoolean(this);

		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public final void searchSelection() {
		if(isNetworkAvailable()){
			String text = getSelectedText();
			// The selected text is URL-encoded into the query, the URL opens in CopyExtraActivity,
			// and the selection ends.
			String searchUrl = "http://www.baidu.com/s?wd=" + URLEncoder.encode(text);
			Intent intent = new Intent(getContext(), CopyExtraActivity.class);
			intent.putExtra("url", searchUrl);
			getContext().startActivity(intent);
			clearSelection();
		}	
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		// The bottom is reached when the scaled content height equals the view height plus the
		// scroll offset: content 2000 at scale 1 with height 800 matches at scrollY 1200. A page
		// that fits on screen never reports, and the callback may fire on each pass while the view
		// rests at the bottom.
		if (getScrollY() > 0 && (int) (getContentHeight() * getScale())== this.getHeight()+getScrollY()) {
			if(null!=webListener){
				webListener.onReachBottom(pageId);
			}	
		}
	}

	@Override
	public final void translateSelection() {
		if(isNetworkAvailable()){
			String text = getSelectedText();
			String searchUrl = "http://dict.youdao.com/dp/fy?i=" + URLEncoder.encode(text);
			Intent intent = new Intent(getContext(), CopyExtraActivity.class);
			intent.putExtra("url", searchUrl);
			getContext().startActivity(intent);
			clearSelection();
		}
	}

	@Override
	public final void copySelectedText() {
		try {
			if (copySelectionMethod == null) {
				copySelectionMethod = WebView.class
						.getDeclaredMethod("copySelection");
				copySelectionMethod.setAccessible(true);
			}
			// The selection is ended whether or not the copy succeeds.
			copySelectionMethod.invoke(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		clearSelection();
	}

	@Override
	public final void shareSelection() {
		if(isNetworkAvailable()){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, getSelectedText());
			// The subject uses the delegate's current title, so listener must be set before
			// sharing.
			intent.putExtra(Intent.EXTRA_SUBJECT, "【分享】"+this.listener.getCurrentTitle());
			intent.setType("text/plain");
			intent = Intent.createChooser(intent, "分享给朋友");
			getContext().startActivity(intent);
			clearSelection();
		}
	}

	public final boolean isLongPressed() {
		return longPressed;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent evt) {
		boolean handled;
		// Events the detector consumes skip both the manual handling and the WebView's own
		// handling.
		if ((this.gestureDetector != null)
				&& (this.gestureDetector.onTouchEvent(evt))) {
			handled = true;
		} else {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.downY = evt.getY();
				// A new press closes a menu left open by the previous long press.
				if (longPressed && this.popup != null && this.popup.isShowing()) {
					this.popup.dismiss();
				}
				if (this.getScrollY() == 0) {
					this.scrollOrigin = 0;
				} else {
					this.scrollOrigin = -1F;
				}
				break;
			case MotionEvent.ACTION_UP:
				this.upY = (int) evt.getY();
				// After a long press, the popup decision is posted with a delay, so
				// SelectionPopupTask checks the selection state after super has processed this
				// release.
				if (longPressed) {
					new Handler().postDelayed(new SelectionPopupTask(this),
							SET_SELECTION_TASK_DELAY);
				} else {
					// Pull-down gesture: more than 10 pixels down, with both press and release at
					// scroll 0. For example, down at 100 and up at 120 at the top opens the
					// contents.
					if (this.upY - this.downY > 10F
							&& this.scrollOrigin == 0F
							&& this.getScrollY() == 0
							&& this.listener != null && !longPressed) {
						this.listener.onContents();
					}
				}
				break;
			}

			// Super still gets every event the detector did not consume, so scrolling and
			// selection keep working.
			handled = super.onTouchEvent(evt);
		}
		return handled;
	}

	@Override
	public final boolean performLongClick() {
		// The flag is set before the default handling, so the next ACTION_UP schedules the popup
		// check.
		this.longPressed = true;
		return super.performLongClick();
	}
}
