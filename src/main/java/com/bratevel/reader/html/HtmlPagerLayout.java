/*
 * Pages horizontally through a list of pages using only three PageView children: page i is drawn
 * by view i % 3 and placed at x = i × screen width. setPages must run first, because it loads and
 * places the first three pages. Each later turn moves the view freed on the far side to the new
 * neighbour slot, and PageHandler loads that page into it 500 ms later. Dragging scrolls the
 * layout directly. On release, velocity and distance pick the previous, same or next page, and
 * Scroller animates the snap, advanced frame by frame in computeScroll.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.bratevel.reader.log.CrashApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Horizontal pager that keeps the previous, current and next pages laid out
 * at one time, and supports both dragging and paging.
 */
public final class HtmlPagerLayout extends AbsoluteLayout
{
	/**
	 * Each element is itself a List whose first item is the ChapterInfo that chooses the page's
	 * template.
	 */
	private List pages;
	private int startX;
	private int downX;
	int downY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private PageView leftView, centerView, rightView;
	private Handler handler;
	private Map views;
	private int currentIndex;
	private int count;
	private String magId, magTitle;
	private PageTurnListener listener;
	/**
	 * Page held by centerView after setPages; setPages resets currentIndex to 0 first, so this is
	 * 1 there.
	 */
	private int centerIndex;
	/**
	 * Release thresholds: velocity in pixels per second (from computeCurrentVelocity(1000)) and,
	 * as limit - limit/5, a drag distance of 80 px.
	 */
	private final int limit = 100;
	
	public HtmlPagerLayout(Context context, String magId, String magTitle)
	{
		super(context);
		this.count = 0;
		this.currentIndex = 0;
		this.centerIndex = 0;
		this.views = new HashMap();
		this.handler = new PageHandler(this);
		this.magId = magId;
		this.magTitle = magTitle;
		setBackgroundColor(Color.WHITE);
		scroller = new Scroller(context);
		try
		{
			Typeface font = Typeface.create(Typeface.DEFAULT_BOLD,
					Typeface.BOLD);
			// 初始化页面
			leftView = new PageView(context, font, this.magId, this.magTitle);
			centerView = new PageView(context, font, this.magId, this.magTitle);
			rightView = new PageView(context, font, this.magId, this.magTitle);
			views.put(0, leftView);
			views.put(1, centerView);
			views.put(2, rightView);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 翻页操作
	 */
	private void scrollToPage(int currentIndex)
	{
		// Animates over 600 ms from the current offset to index × width; e.g. width 480, offset
		// 960, target page 3 scrolls by 480. If the offset already matches, nothing starts.
		if (getScrollX() != getWidth() * currentIndex)
		{
			int delta = getWidth() * currentIndex - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, 600);
			postInvalidate();
		}
	}

	private PageView getPageView(int index)
	{
		// Pages 3, 4, 5 reuse the views of pages 0, 1, 2, so at most three pages are loaded at
		// once.
		return (PageView) views.get(index % 3);
	}

	public final void clearViews()
	{
		leftView.updateItemColors();
		centerView.updateItemColors();
		rightView.updateItemColors();
	}

	/**
	 * 加载指定页的模板和数据
	 */
	public final void loadPage(PageView view, int index)
	{
		List data = (List) pages.get(index);
		// Text versus photo depends only on whether the first ChapterInfo's picture list is null.
		boolean isText = ((ChapterInfo) data.get(0)).getPictures() == null;
		Context context = getContext();
		ChapterInfo first = (ChapterInfo) data.get(0);
		String configPath;
		// E.g. group 2, style 3 gives tpl_config.2.3.plist.json for text and
		// tpl_config.2.photo_3.plist.json for photos.
		switch (isText ? 0 : 1)
		{
		case 0:
			configPath = "tpl_config." + first.getTemplateGroup() + "."
					+ first.getTemplateStyle() + ".plist.json";
			break;
		default:
			configPath = "tpl_config." + first.getTemplateGroup() + ".photo_"
					+ first.getTemplateStyle() + ".plist.json";
		}
		view.layoutTemplate(TemplateLoader.loadTemplate(context, configPath));
		// Passes the total count and the 1-based page number; index % 5 cycles 0 to 4 across
		// pages.
		view.setData(data, this.count, index + 1, index % 5);
	}

	public final void setListener(PageTurnListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 设置页面数据
	 * @param pages list of page content
	 */
	public final void setPages(List pages, PageDataListener listener)
	{
		this.count = pages.size();
		this.pages = pages;
		this.currentIndex = 0;
		// currentIndex was just set to 0, so this chain picks centerIndex 1; pages 1, 0 and 2 then
		// go to centerView, leftView and rightView.
		if (this.currentIndex == 0)
			this.centerIndex = 1;
		else if (this.currentIndex == pages.size() - 1)
			this.centerIndex = pages.size() - 2;
		else
			this.centerIndex = this.currentIndex;
		for (int i = 0; i < views.size(); i++)
			((PageView) views.get(i)).setOnTagClickListener(listener);
		if (centerIndex < count)
			loadPage(getPageView(centerIndex), centerIndex);
		loadPage(getPageView(centerIndex - 1), centerIndex - 1);
		if (centerIndex + 1 < count)
			loadPage(getPageView(centerIndex + 1), centerIndex + 1);
		// Places the views at x = 0, screenWidth and 2 × screenWidth, the slots of pages 0, 1 and
		// 2.
		AbsoluteLayout.LayoutParams leftlayout = new AbsoluteLayout.LayoutParams(
				CrashApplication.screenWidth,CrashApplication.pageHeight,CrashApplication.screenWidth
						* (centerIndex - 1), 0);
		addView(leftView, leftlayout);
		AbsoluteLayout.LayoutParams centerlayout = new AbsoluteLayout.LayoutParams(
				CrashApplication.screenWidth,CrashApplication.pageHeight,CrashApplication.screenWidth * centerIndex, 0);
		addView(centerView, centerlayout);
		AbsoluteLayout.LayoutParams rightparams = new AbsoluteLayout.LayoutParams(
				CrashApplication.screenWidth,CrashApplication.pageHeight,CrashApplication.screenWidth
						* (centerIndex + 1), 0);
		addView(rightView, rightparams);
	}

	public final void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public final boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean result = false;
		switch (event.getAction())
		{
		// startX stays fixed for the whole gesture while onTouchEvent's moves overwrite downX, so
		// at release startX - downX is the net drag.
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			startX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float offsetY = event.getY() - downY;
			// A vertical travel of more than 50 px at release reports a swipe to the listener and
			// consumes the event.
			if (Math.abs(offsetY) > 50f && listener != null)
			{
				listener.onSwipe();
				result = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = event.getX() - downX;
			// Horizontal travel of more than 80 px from the down point steals the gesture so that
			// onTouchEvent drags the pages.
			if (Math.abs(offsetX) > 80f)
				result = true;
			break;
		}
		if (!result)
			result = super.onInterceptTouchEvent(event);
		return result;
	}

	/*
	 * 触摸滑屏
	 */
	public final boolean onTouchEvent(MotionEvent ev)
	{
		// Obtained lazily and recycled and cleared at release, so each gesture starts with a fresh
		// tracker.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (downX - ev.getX());
			// Scrolls by the step since the last event; a finger moving left gives a positive
			// delta and moves toward later pages.
			scrollBy(delta, 0);
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			// 根据速度和距离判断需要跳到第几页
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity above 100 px/s or a rightward drag over 80 px turns back; slower
			// moves within 80 px snap back; anything else turns forward. E.g. velocity 0 and a 120
			// px leftward drag give startX - downX = 120, so the page advances.
			if (velocityX > limit
					|| startX - downX < -(limit - (limit / 5)))
			{
				if (currentIndex <= 0)
					Toast.makeText(this.getContext(), "第一篇!", Toast.LENGTH_SHORT)
							.show();
				else
				{
					currentIndex--;
					// A new left page is needed only away from the ends. E.g. with 10 pages, going
					// from 5 to 4 moves the view that held page 6 (6 % 3 = 0) to slot 3 and loads
					// page 3 into it. Nearer the ends the neighbour is already loaded.
					if (currentIndex > 0 && currentIndex < pages.size() - 2)
					{
						// 通过Handler加载左边视图
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
								CrashApplication.screenWidth,CrashApplication.pageHeight,CrashApplication.screenWidth
										* (currentIndex - 1), 0);
						PageView leftViews = getPageView(currentIndex - 1);
						leftViews.setLayoutParams(layoutParams);
						Message msg = handler.obtainMessage();
						msg.obj = leftViews;
						msg.arg1 = currentIndex - 1;
						msg.what = 1;
						// The load waits 500 ms on the handler's queue; PageHandler then calls
						// loadPage with this view and page index.
						handler.sendMessageDelayed(msg, 500L);
					}
				}
				scrollToPage(currentIndex);
			} else if (velocityX >= -limit
					&& startX - downX <= (limit - (limit / 5)))
			{
				scrollToPage(currentIndex);
			} else
			{
				if (currentIndex >= pages.size() - 1)
					Toast.makeText(this.getContext(), "最后一篇!",
							Toast.LENGTH_SHORT).show();
				else
				{
					currentIndex++;
					// E.g. going from page 1 to 2 moves the view that held page 0 to slot 3 and
					// loads page 3. Arriving at page 1 or at the last page needs no new neighbour.
					if (currentIndex > 1 && currentIndex < pages.size() - 1)
					{
						// 通过Handler加载右边视图
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
								CrashApplication.screenWidth,CrashApplication.pageHeight,CrashApplication.screenWidth
										* (currentIndex + 1), 0);
						PageView rightViews = getPageView(currentIndex + 1);
						rightViews.setLayoutParams(layoutParams);
						Message msg = handler.obtainMessage();
						msg.obj = rightViews;
						msg.arg1 = currentIndex + 1;
						msg.what = 1;
						handler.sendMessageDelayed(msg, 500L);
					}
				}
				scrollToPage(currentIndex);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
	
	public final void scrollBy(int x, int y)
	{
		// The whole step is dropped rather than clamped if it would leave 0 to (count - 1) ×
		// width; e.g. count 5 and width 480 allow 0 to 1920.
		if (getScrollX() + x < 0 || getScrollX() + x > (count - 1) * getWidth())
			return;
		super.scrollBy(x, y);
	}
}
