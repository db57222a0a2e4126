/*
 * Purchase panel for one magazine. loadBook blanks the price labels, hides the payment web page
 * and starts a DetailLoader given this view's handler, while showChapter fills the labels from a
 * ChapterInfo. A buy click builds one query from the book id, user id, device token, device id and
 * version code, and hands it with a buy type to a status thread for a single issue or an
 * order-check thread for a year or half year. The handler, web view clients and threads all
 * receive this view, so its package-visible fields are shared with them.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.contract.ReaderView;
import com.bratevel.reader.download2.DetailLoader;
import com.bratevel.reader.model.ChapterInfo;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

/**
 * 杂志购买弹出框
 */
public class BookbuyView extends LinearLayout implements View.OnClickListener {
	ProgressBar progressBar;
	ReaderView loadingDialog;
	String returnUrl;
	String backUrl;
	Handler handler = new BookbuyHandler(this);
	OnActionListener onActionListener;
	View webContainer;
	WebView webView;
	private String bookId;
	private TextView titleView;
	private TextView yearText;
	private TextView halfText;
	private TextView singleText;
	private View yearButton;
	private View halfButton;
	private View singleButton;

	public BookbuyView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bookbuy, this);
		this.titleView = (TextView) findViewById(R.id.bookbuy_title);
		this.yearText = (TextView) findViewById(R.id.bookbuy_year);
		this.halfText = (TextView) findViewById(R.id.bookbuy_half);
		this.singleText = (TextView) findViewById(R.id.bookbuy_single);
		this.yearButton = findViewById(R.id.bookbuy_year_button);
		this.halfButton = findViewById(R.id.bookbuy_half_button);
		this.singleButton = findViewById(R.id.bookbuy_single_button);
		this.webContainer = findViewById(R.id.bookbuy_web);
		this.progressBar = (ProgressBar) findViewById(R.id.bookbuy_progress);
		this.webView = (WebView) findViewById(R.id.bookbuy_webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new BookbuyWebViewClient(this));
		this.webView.setWebChromeClient(new BookbuyChromeClient(this));
		this.yearButton.setOnClickListener(this);
		this.halfButton.setOnClickListener(this);
		this.singleButton.setOnClickListener(this);
	}

	public void setCallback(ReaderView callback) {
		this.loadingDialog = callback;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.onActionListener = listener;
	}

	public void loadBook(String id) {
		this.bookId = id;
		this.titleView.setText("");
		this.yearText.setText("");
		this.halfText.setText("");
		this.singleText.setText("");
		// Hiding the web container here keeps a newly loaded book from opening with the previous
		// book's payment page showing.
		dismissPayPage();
		new DetailLoader(id, this.handler, "buy").start();
	}

	/**
	 * 正在网上支付时，返回键只关闭支付页面
	 */
	public boolean needsReshow() {
		// Returns true only when the back press was used up by hiding a visible payment page;
		// false leaves back handling to the caller.
		if (this.webContainer.getVisibility() == VISIBLE) {
			dismissPayPage();
			return true;
		}
		return false;
	}

	void showChapter(ChapterInfo info) {
		this.titleView.setText("订阅期：" + info.getBeginYear() + " - " + info.getEndYear());
		this.yearText.setText("全年订阅（" + info.getSize() + "期）：￥" + info.getYearPrice());
		this.halfText.setText("半年订阅（" + info.getHalfYearNum() + "期）：￥" + info.getHalfYearPrice());
		this.singleText.setText("单期购买：￥" + info.getPrice());
	}

	void dismissPayPage() {
		this.webContainer.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		Context ctx = getContext();
		String query = "&sort_id=6773&mag_id=" + this.bookId + "&user_id=" + UserPrefs.getUserId(ctx)
				+ "&hashcode=" + AppPaths.getDeviceToken(ctx) + "&udid=" + AppPaths.getDeviceId2(ctx)
				+ "&version=" + AppPaths.getVersionCode(ctx);
		if (v == this.singleButton) {
			new BookbuyStatusThread(this, query + "&buy_type=single").start();
		} else {
			// Any click that is not the single button goes to the order check; there only the year
			// button gives year, so the half button gives half, e.g. the year click appends
			// &buy_type=year to the shared query.
			new BookbuyOrderCheckThread(this, query + (v == this.yearButton ? "&buy_type=year" : "&buy_type=half")).start();
		}
	}
}
