/*
 * Pull-to-refresh ListView: a zero-height TextView header grows while the list is dragged down
 * from its top row, and when released past a threshold it stays visible while the callback
 * refreshes. onInterceptTouchEvent records where each gesture starts and onTouchEvent tracks it;
 * onRefreshComplete must be called to collapse the header and accept new pulls.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表
 */
public class CustomListView extends ListView {
	private TextView headerView;
	private LoginCallback callback;
	private boolean refreshing = false;
	private boolean pulling = false;
	private float startY;
	private int pullHeight;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 60 dp in pixels, e.g. 120 px at density 2.
		this.pullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		this.headerView = new TextView(context);
		this.headerView.setGravity(Gravity.CENTER);
		this.headerView.setHeight(0);
		addHeaderView(this.headerView, null, false);
	}

	public void setOnRefreshListener(LoginCallback callback) {
		this.callback = callback;
	}

	public boolean isRefreshComplete() {
		return !this.refreshing;
	}

	public void onRefreshComplete() {
		this.refreshing = false;
		this.headerView.setHeight(0);
	}

	/** Every gesture's DOWN passes here first, whether or not a row takes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.pulling = getFirstVisiblePosition() == 0;
			this.startY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!this.refreshing) {
			// The header follows half the finger travel: with a 120 px threshold a 300 px drag
			// gives 150 px, past the threshold, so release starts a refresh; height is capped at
			// twice the threshold.
			float dy = ev.getY() - this.startY;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (this.pulling && dy > 0) {
					this.headerView.setText(dy / 2 > this.pullHeight ? "松开刷新" : "下拉刷新");
					this.headerView.setHeight((int) Math.min(dy / 2, this.pullHeight * 2));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (this.pulling && dy / 2 > this.pullHeight && this.callback != null) {
					this.refreshing = true;
					this.headerView.setText("正在刷新...");
					this.headerView.setHeight(this.pullHeight);
					this.callback.onRefresh();
				} else {
					this.headerView.setHeight(0);
				}
				this.pulling = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
