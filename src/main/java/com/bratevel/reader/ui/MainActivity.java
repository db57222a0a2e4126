/*
 * Hosts the four-tab home screen and the popups opened from it. onClick records the chosen tab in
 * currentTabId and swaps a lazily built view into contentLayout. The listener classes and
 * MainActivityHandler read and change this shared state. The book info, purchase, login, register
 * and ad popups are each built on first use and then reused. Opening a magazine or article uses
 * the locally stored item, or else starts a fetch thread behind a loading dialog. onCreate also
 * rebuilds the read history in AppPaths and registers a broadcast receiver, which onDestroy
 * removes.
 */
package com.bratevel.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.contract.BookListView;
import com.bratevel.reader.contract.DataSource;
import com.bratevel.reader.contract.DetailView;
import com.bratevel.reader.contract.PageView;
import com.bratevel.reader.contract.ReaderView;
import com.bratevel.reader.contract.RefreshView;
import com.bratevel.reader.download.DownloadManager;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.model.ShelfInfo;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.DialogUtils;
import com.bratevel.reader.view.AdView;
import com.bratevel.reader.view.BookbuyView;
import com.bratevel.reader.view.BookinfoView;
import com.bratevel.reader.view.BookshelfView;
import com.bratevel.reader.view.BookstoreView;
import com.bratevel.reader.view.LoginView;
import com.bratevel.reader.view.RegisterView;
import com.bratevel.reader.view.SettingView;
import com.bratevel.reader.view.SubscibeView;

import java.util.ArrayList;

/**
 * Implements the callback interfaces it hands to its child views through setCallback and similar
 * calls, so those views can reach its services, popups and loading dialog.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		BookListView, ReaderView, DataSource, PageView, RefreshView,
		DetailView {
	LinearLayout bookshelfTab;
	RelativeLayout rootLayout;
	private LinearLayout bookstoreTab;
	private LinearLayout subscribeTab;
	private LinearLayout settingTab;

	/**
	 * Holds the view id of the selected tab. It starts at 0, which matches no tab id, so the first
	 * showBookstore call always switches. The listener classes compare it with R.id constants,
	 * which equal the tab views' ids.
	 */
	int currentTabId;
	private LinearLayout contentLayout;
	BookstoreView bookstoreView;
	SubscibeView subscribeView;

	BookshelfView bookshelfView;
	SettingView settingView;
	ApiClient apiClient;
	DownloadStore dataManager;

	DownloadManager downloadManager;
	/**
	 * Created while the activity is being constructed on the main thread, so its messages are
	 * handled on the main looper.
	 */
	Handler handler = new MainActivityHandler(this);

	String currentQuery;
	private Dialog loadingDialog;

	private TextView loadingText;
	private ImageView badgeView;

	private ImageView storeActionButton;
	BookinfoView bookinfoView;
	BookbuyView bookbuyView;
	private LoginView loginView;
	private RegisterView registerView;
	PopupWindow loginPopup;
	PopupWindow registerPopup;
	private AdView adView;
	private PopupWindow adPopup;

	private PopupWindow bookinfoPopup;
	PopupWindow bookbuyPopup;
	/**
	 * Holds the time of the last back press that showed the exit hint, and is 0 until the first
	 * one.
	 */
	private long lastBackPressTime = 0;
	private RefreshStatusReceiver statusReceiver;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A second back press within two seconds exits the app
			long currTime = System.currentTimeMillis();
			// For example, a press 1500 ms after the hint exits, while a press 2500 ms after it
			// shows the hint again and restarts the window. Because the stored time starts at 0,
			// the first press always shows the hint.
			if (currTime - lastBackPressTime > 2000) {

				showToast("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {

				this.finish();
				// finish only closes the activity. Killing the process also ends every thread
				// still running in it.
				Process.killProcess(Process.myPid());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void selectTab(LinearLayout selectedTab) {

		// Clearing all four tabs before selecting one leaves exactly one tab in the selected
		// state.
		this.bookstoreTab.setSelected(false);
		this.subscribeTab.setSelected(false);
		this.bookshelfTab.setSelected(false);
		this.settingTab.setSelected(false);

		selectedTab.setSelected(true);
	}

	private void showBookstore() {
		// Does nothing when the store tab is already current, so repeated clicks keep the existing
		// view and its state.
		if (this.currentTabId != this.bookstoreTab.getId()) {
			this.currentTabId = this.bookstoreTab.getId();
			this.selectTab(this.bookstoreTab);
			if (this.bookstoreView == null) {

				this.bookstoreView = new BookstoreView(this);
				this.bookstoreView.setCallback(this);
			}
			this.contentLayout.removeAllViews();
			this.contentLayout
					.addView(this.bookstoreView, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Called after each click and for handler message 17. The action button shows only on the
	 * store tab. The badge shows only on the store tab, and only when AppPaths.sharedItems holds
	 * at least one item.
	 */
	final void refreshTabButtons() {
		if (currentTabId == bookstoreTab.getId()) {
			storeActionButton.setVisibility(View.VISIBLE);
		} else {
			storeActionButton.setVisibility(View.GONE);
		}

		if ((currentTabId == this.bookstoreTab.getId())
				&& (AppPaths.sharedItems != null)
				&& (AppPaths.sharedItems.size() > 0)) {
			badgeView.setVisibility(View.VISIBLE);
		} else
			badgeView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_button:
			// The icon follows the value toggleDisplayMode returns: one image for 0 and the other
			// image for any other value.
			if (bookstoreView.toggleDisplayMode() == 0) {
				storeActionButton.setImageResource(2130837529);
			} else {
				storeActionButton.setImageResource(2130837552);
			}
			break;
		case R.id.tab_store:
			showBookstore();
			break;
		case R.id.tab_subscribe:
			if (this.currentTabId != this.subscribeTab.getId()) {
				this.currentTabId = this.subscribeTab.getId();
				this.selectTab(subscribeTab);

				this.contentLayout.removeAllViews();
				if (this.subscribeView == null) {

					this.subscribeView = new SubscibeView(this);
					this.subscribeView.setSubscribeListener(this);
				}
				this.contentLayout.addView(this.subscribeView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				// Runs on every switch to this tab, so the list reflects the current login state.
				this.subscribeView.reloadOnLogin();
			}
			break;

		case R.id.tab_shelf:

			if (this.currentTabId != this.bookshelfTab.getId()) {
				this.currentTabId = this.bookshelfTab.getId();
				this.selectTab(this.bookshelfTab);
				this.contentLayout.removeAllViews();
				if (this.bookshelfView == null) {
					this.bookshelfView = new BookshelfView(this);
					this.bookshelfView.setCallback(this);

					// The download listener is attached only when the shelf view is first built.
					// DownloadCallback's tasks can therefore rely on bookshelfView being set.
					// Download events are not routed here until the shelf tab has been opened
					// once.
					this.downloadManager.setListener(new DownloadCallback(this));
				}
				this.contentLayout.addView(this.bookshelfView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// The list is refreshed and progress updates restarted on every entry, because
				// downloads may have advanced while another tab was shown.
				this.bookshelfView.refreshList();
				this.bookshelfView.startProgressUpdate();
			}
			break;
		case R.id.tab_setting:

			if (this.currentTabId != this.settingTab.getId()) {
				this.currentTabId = this.settingTab.getId();
				this.selectTab(this.settingTab);
				this.contentLayout.removeAllViews();
				if (this.settingView == null) {
					this.settingView = new SettingView(this);
					this.settingView.setLoginRequestListener(this);
					this.settingView.setAnchorView(this.rootLayout);
				}
				this.contentLayout.addView(this.settingView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				this.settingView.refreshLoginState();
			}
			break;
		}

		// Leaving the shelf tab stops its progress updates. This check also runs after
		// action-button clicks and after clicks on the tab that is already current.
		if ((this.currentTabId != this.bookshelfTab.getId())
				&& (this.bookshelfView != null)) {
			this.bookshelfView.stopProgressUpdate();
		}
		refreshTabButtons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.contentLayout = (LinearLayout) findViewById(R.id.content_part);
		this.rootLayout = ((RelativeLayout) findViewById(R.id.home_main));
		this.bookstoreTab = ((LinearLayout) findViewById(R.id.tab_store));
		this.subscribeTab = ((LinearLayout) findViewById(R.id.tab_subscribe));
		this.bookshelfTab = ((LinearLayout) findViewById(R.id.tab_shelf));
		this.settingTab = ((LinearLayout) findViewById(R.id.tab_setting));
		this.badgeView = ((ImageView) findViewById(R.id.badge_count));
		this.storeActionButton = ((ImageView) findViewById(R.id.action_button));
		this.bookstoreTab.setOnClickListener(this);
		this.subscribeTab.setOnClickListener(this);
		this.bookshelfTab.setOnClickListener(this);
		this.settingTab.setOnClickListener(this);

		this.storeActionButton.setOnClickListener(this);
		// Touching the badge opens the ad popup through AdTouchListener.
		this.badgeView.setOnTouchListener(new AdTouchListener(this));

		// The store tab is shown before apiClient, downloadManager and dataManager are assigned
		// below.
		showBookstore();

		this.apiClient = ApiClient.getInstance();
		this.downloadManager = DownloadManager.getInstance(this);
		this.dataManager = new DownloadStore(this);

		AppPaths.magazines = this.dataManager.getPendingItems();
		// The history is rebuilt from scratch: it is cleared, pending items go at the front and
		// recent items follow. For example, 2 pending and 3 recent items give a 5-entry list with
		// the pending ones first.
		AppPaths.readHistory.clear();

		AppPaths.magazines = this.dataManager.getPendingItems();
		if (AppPaths.magazines.size() > 0) {
			AppPaths.readHistory.addAll(0, AppPaths.magazines);
		}
		ArrayList<ShelfInfo> list = this.dataManager.getRecentItems();
		AppPaths.readHistory.addAll(list);

		IntentFilter singleFilter = new IntentFilter(
				"mobile_bratevel_init_single");

		// The receiver is kept in statusReceiver so that onDestroy unregisters this same instance.
		registerReceiver(this.statusReceiver = new RefreshStatusReceiver(this), singleFilter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(this.statusReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);

	}

	@Override
	public final void showLogin() {
		if (this.loginView == null) {
			this.loginView = new LoginView(this);
			this.loginView.setListener(new LoginListener(this));
			this.loginPopup = DialogUtils.createPopupWindow(this.loginView);
		}
		// The popup is shown only when hidden, so repeated calls don't stack it. The account field
		// gets focus only when the popup is newly shown.
		if (!this.loginPopup.isShowing()) {
			this.loginPopup.showAsDropDown(this.rootLayout, 0, 0);
			this.loginView.focusAccount();
		}
	}

	@Override
	public final void showToast(String text) {
		// Pads the message with eight spaces on each side and centers the toast on screen.
		Toast toast = Toast
				.makeText(this, "        " + text + "        ", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public final void showRegister() {
		if (this.registerView == null) {
			this.registerView = new RegisterView(this);
			this.registerView.setListener(new RegisterDoneListener(this));
			this.registerPopup = DialogUtils
					.createPopupWindow(this.registerView);
		}
		if (!this.registerPopup.isShowing()) {
			this.registerPopup.showAsDropDown(this.rootLayout, 0, 0);
		}
	}

	/**
	 * The popup and its dismiss listener are built once. Each call loads the given book and mode
	 * into the shared view, even when the popup is already open.
	 */
	@Override
	public final void showBookinfo(String bookid, int mode) {
		if (this.bookinfoView == null) {
			this.bookinfoView = new BookinfoView(this);
			this.bookinfoView.setCallback(this);

			this.bookinfoPopup = DialogUtils
					.createPopupWindow(this.bookinfoView);
			this.bookinfoPopup
					.setOnDismissListener(new BookinfoDismissListener(this));
		}

		this.bookinfoView.loadBook(bookid);
		this.bookinfoView.setMode(mode);
		if (!this.bookinfoPopup.isShowing()) {
			this.bookinfoPopup.showAsDropDown(this.rootLayout, 0, 0);
		}
	}

	/**
	 * Looks the magazine up in the local store. If there is no record, it starts a
	 * MagazineFetchThread in "pdf" mode behind a loading dialog. Status "0" opens the stored copy
	 * in the PDF reader, status "1" reports that it is already queued on the shelf, and any other
	 * status does nothing. getDownStatus must be non-null.
	 */
	@Override
	public final void openMagazine(String fid) {
		ShelfInfo item = this.dataManager.findItem(fid, "magazine");
		if (item == null) {
			new MagazineFetchThread(this, fid, "pdf", this).start();
			showLoading("正在获取杂志信息...");
		} else if (item.getDownStatus().equals("0")) {
			AppPaths.openPdfReader(this, fid, item.getTitle());
		} else if (item.getDownStatus().equals("1")) {
			showToast("已在书架下载列表中...");
		}
	}

	@Override
	public final void openBookbuy(String bookid) {
		showBookbuy(bookid);
	}

	@Override
	public final void showLoading(String text) {
		// When called off the main thread, the call is reposted through LoadingTask and returns at
		// once, because dialogs may only be touched on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new LoadingTask(this, text));
			return;
		}
		// The dialog is built once, but its text is set on every call, so a later call just
		// changes the message of an open dialog.
		if (this.loadingDialog == null) {
			this.loadingDialog = DialogUtils.createMessageDialog(this, text,
					false);
			this.loadingText = ((TextView) this.loadingDialog
					.findViewById(R.id.dtvMessage));
		}
		this.loadingText.setText(text);
		if (!this.loadingDialog.isShowing()) {
			this.loadingDialog.show();
		}
	}

	/**
	 * The popup is built once with two listeners: BookbuyListener closes it when the view reports
	 * an action, and BookbuyDismissListener may show it again after it closes. Each call loads the
	 * given book.
	 */
	@Override
	public final void showBookbuy(String bookid) {
		if (this.bookbuyView == null) {
			this.bookbuyView = new BookbuyView(this);
			this.bookbuyView.setCallback(this);
			this.bookbuyView.setOnActionListener(new BookbuyListener(this));
			this.bookbuyPopup = DialogUtils
					.createPopupWindow(this.bookbuyView);
			this.bookbuyPopup
					.setOnDismissListener(new BookbuyDismissListener(this));
		}
		this.bookbuyView.loadBook(bookid);
		if (!this.bookbuyPopup.isShowing()) {
			this.bookbuyPopup.showAsDropDown(this.rootLayout, 0, 0);
		}
	}

	/**
	 * The view and popup are created even when there is nothing to show. If AppPaths.sharedItems
	 * is null or empty, the method returns before touching the popup.
	 */
	public final void showAd() {
		if (this.adView == null) {
			this.adView = new AdView(this);
			this.adPopup = DialogUtils.createPopupWindow(this.adView);
			this.adView.setPopupWindow(this.adPopup);
		}
		if ((AppPaths.sharedItems == null)
				|| (AppPaths.sharedItems.size() == 0)) {
			return;
		}
		this.adView.showAds(AppPaths.sharedItems);
		// Items are passed to the view on every call, but the entry animation plays only when the
		// popup was hidden.
		if (!this.adPopup.isShowing()) {
			this.adPopup.showAtLocation(this.rootLayout, Gravity.NO_GRAVITY, 0, 0);
			this.adView.showWithAnimation();
		}
	}

	/**
	 * Does nothing when the dialog was never built or is already hidden.
	 */
	@Override
	public final void hideLoading() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
			this.loadingDialog.dismiss();
	}

	/**
	 * Follows the same flow as openMagazine, using the "article_mag" store type, the "art" fetch
	 * mode and the HTML reader.
	 */
	@Override
	public final void openArticle(String aid) {
		ShelfInfo item = this.dataManager.findItem(aid, "article_mag");
		if (item == null) {
			new MagazineFetchThread(this, aid, "art", this).start();
			showLoading("正在获取杂志信息...");
		} else if (item.getDownStatus().equals("0")) {
			AppPaths.openHtmlReader(this, aid, item.getTitle());
		} else if (item.getDownStatus().equals("1")) {
			showToast("已在书架下载列表中...");
		}
	}

	/**
	 * These accessors return the service objects assigned in onCreate, and return null if called
	 * before that point.
	 */
	@Override
	public final DownloadManager getDownloadManager() {
		return this.downloadManager;
	}

	@Override
	public final DownloadStore getDownloadStore() {
		return this.dataManager;
	}

	@Override
	public final ApiClient getApiClient() {
		return this.apiClient;
	}
}
