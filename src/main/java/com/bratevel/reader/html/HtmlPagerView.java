/*
 * Pages horizontally through a list of page file names with three SelectableWebView children; page
 * i is shown by view i % 3 at x = i × width. setPages loads up to three pages around the starting
 * index, and onLayout moves the views to their page slots. Each later turn lays out the view freed
 * on the far side and loads the new neighbour at once. Every touch-down marks the current page in
 * AppPaths.objectCache. Other methods return the current page's title from HtmlCache, its plain
 * text from its decrypted file, or a bitmap snapshot.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.text.Html;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.bratevel.reader.log.CrashApplication;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Horizontal pager for web pages. It keeps the previous, current and next
 * pages laid out at one time, and supports both dragging and paging.
 */
public final class HtmlPagerView extends ViewGroup {
	/**
	 * Strings used as keys into AppPaths.objectCache and HtmlCache.cache and as file names under
	 * the temp data directory.
	 */
	private ArrayList pages;
	private int startX;
	private int downX;
	private int downY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private SelectableWebView leftView, centerView, rightView;
	private Map views;
	private int currentIndex;
	private String magId;
	/**
	 * Page whose neighbours onLayout places around it; updated on each turn that loads a new
	 * neighbour.
	 */
	private int centerIndex;
	/**
	 * Release velocity threshold in px/s; the drag-distance threshold is a fixed 100 px in
	 * onTouchEvent.
	 */
	private final int flingThreshold = 250;

	public HtmlPagerView(Context context, String magId, WebContentListener listener) {
		super(context);
		this.startX = 0;
		this.currentIndex = 0;
		this.centerIndex = 0;
		this.views = new HashMap();
		this.magId = magId;
		scroller = new Scroller(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		try {
			// 初始化页面
			leftView = new SelectableWebView(context);
			centerView = new SelectableWebView(context);
			rightView = new SelectableWebView(context);
			// Added in this order, so the sequential pass in onLayout puts left, center and right
			// at 0, width and 2 × width.
			addView(leftView, params);
			addView(centerView, params);
			addView(rightView, params);
			views.put(0, leftView);
			views.put(1, centerView);
			views.put(2, rightView);
			leftView.setWebListener(listener);
			centerView.setWebListener(listener);
			rightView.setWebListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SelectableWebView getPageView(int index) {
		return (SelectableWebView) views.get(index % 3);
	}

	/**
	 * 翻页操作
	 */
	private void scrollToPage(int currentIndex) {
		if (getScrollX() != getWidth() * currentIndex) {
			int delta = getWidth() * currentIndex - getScrollX();
			// Same snap as a page turn, animated over 500 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, 500);
			postInvalidate();
		}
	}

	/**
	 * Flag the current page in the shared cache.
	 */
	private void markPageRead() {
		// Stores true under the current page key; runs in setPages' multi-page branch and on every
		// touch-down.
		Map cache = AppPaths.objectCache;
		String key = (String) this.pages.get(this.currentIndex);
		cache.put(key, true);
	}

	/**
	 * @return current show page index
	 */
	public final int getCurrentIndex() {
		return this.currentIndex;
	}

	/**
	 * Set the font size of all three visible page
	 * 
	 * @param size
	 */
	public final void setFontSize(int size) {
		leftView.setFontSize(size);
		centerView.setFontSize(size);
		rightView.setFontSize(size);
	}

	/**
	 * Pass the given setting to all three visible pages
	 * 
	 * @param mode
	 */
	public final void setMenuListener(TouchStyle listener) {
		leftView.setPageListener(listener);
		centerView.setPageListener(listener);
		rightView.setPageListener(listener);
	}

	/**
	 * Forward the string to the current page
	 * 
	 * @param script
	 */
	public final void runScript(String script) {
		// Only the view of the current page receives the string.
		getPageView(currentIndex).loadPage(script);
	}

	/**
	 * Set the page list and load the pages around the given index.
	 * 
	 * @param pages
	 *            list of page content
	 */
	public final void setPages(ArrayList pages, int chapterIndex) {
		this.pages = pages;
		int count = pages.size();
		// With two pages, views 0 and 1 hold pages 0 and 1 in their sequential slots; starting on
		// page 1 just scrolls one screen to the right.
		if (count == 2) {
			/*
			 * 只有两页时
			 */
			leftView.loadContent(magId, (String) pages.get(0));
			centerView.loadContent(magId, (String) pages.get(1));
			this.currentIndex = chapterIndex;
			this.centerIndex = 1;
			if (chapterIndex == 1) {
				scrollTo(CrashApplication.screenWidth, 0);
			}
		} else if (count == 1) {
			// A single page goes into leftView at x = 0, and currentIndex keeps its previous
			// value.
			leftView.loadContent(magId, (String) pages.get(0));
		} else {
			this.currentIndex = chapterIndex;
			// The center is pulled inward so both neighbours exist: e.g. 10 pages and chapterIndex
			// 9 give centerIndex 8, loading pages 8, 7 and 9 into views 2, 1 and 0.
			if (chapterIndex == 0)
				centerIndex = 1;
			else if (chapterIndex == count - 1)
				centerIndex = count - 2;
			else
				centerIndex = chapterIndex;
			markPageRead();
			getPageView(centerIndex).loadContent(magId,
					(String) pages.get(centerIndex));
			getPageView(centerIndex - 1).loadContent(magId,
					(String) pages.get(centerIndex - 1));
			getPageView(centerIndex + 1).loadContent(magId,
					(String) pages.get(centerIndex + 1));
			// onLayout reads getWidth() and getHeight() itself, so these arguments don't affect
			// placement. When currentIndex is above 0, the call moves the three views to their
			// slots and scrolls to that page.
			onLayout(false, 0/* left */, 0/* top */, getWidth()/* right */,
					getTop()/* bottom */);
		}
	}

	/**
	 * @return snapshot of current page
	 */
	public final Bitmap captureSnapshot() {
		Bitmap image = null;
		try {
			// Pages taller than 2000 return null, as does any exception; RGB_565 keeps the bitmap
			// at 2 bytes per pixel.
			if (getPageView(currentIndex).getContentHeight() <= 2000) {
				Picture picture = getPageView(currentIndex).capturePicture();
				Bitmap snapshot = Bitmap.createBitmap(picture.getWidth(),
						picture.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(snapshot);
				picture.draw(canvas);
				image = snapshot;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public final String getCurrentPage() {
		return (String) this.pages.get(this.currentIndex);
	}

	public final void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * @return cached title of current page
	 */
	public final String getCurrentTitle() {
		// The entry stored in HtmlCache.cache under the current page key supplies the title.
		PageRef page = (PageRef) HtmlCache.cache.get(this.pages
				.get(this.currentIndex));
		return page.getTitle();
	}

	public final String getCurrentText() {
		String text = "";

		try {
			// The page's file sits under the temp data directory for magId and is named by its
			// page string.
			String path = AppPaths.getTempFullDatasDir(magId) + "/"
					+ this.pages.get(this.currentIndex);
			String content = FileUtils.decryptFile(magId, path);

			// 去除样式、脚本和加载提示
			Pattern pattern = Pattern.compile("<style>.*?</style>|<script language=\"javascript\">.*?</script>|<div id=\"pre\" style=\"text-align:center\">内容加载中....</div>", Pattern.DOTALL);
			content = pattern.matcher(content).replaceAll("");

			text = Html.fromHtml(content).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every touch-down marks the shown page, so reading is recorded before any turn.
			markPageRead();
			startX = (int) ev.getX();
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			result = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = ev.getX() - downX;
			float offsetY = ev.getY() - downY;
			// Intercepts only a mostly horizontal move: more than 20 px across and less than 20 px
			// vertically from the reference point. Otherwise the reference moves to this point.
			// E.g. (100,100) to (125,110) intercepts, while (100,100) to (110,130) resets the
			// reference to (110,130).
			if (Math.abs(offsetX) > 20F && Math.abs(offsetY) < 20F) {
				result = true;
			} else {
				downX = (int) ev.getX();
				downY = (int) ev.getY();
			}
			break;
		default:
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	protected final void onLayout(boolean changed, int l, int t, int w, int h) {
		int count = getChildCount();
		// Children are first laid side by side at their measured widths, which puts views 0, 1 and
		// 2 on the slots of pages 0, 1 and 2.
		int locate = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				int width = view.getMeasuredWidth();
				view.layout(locate, 0, locate + width, view.getMeasuredHeight());
				locate = locate + width;
			}
		}

		// 重新摆放当前页及其左右两页
		if (currentIndex > 0) {
			getPageView(centerIndex).layout(centerIndex * getWidth(), 0,
					(centerIndex + 1) * getWidth(), getHeight());
			getPageView(centerIndex + 1).layout((centerIndex + 1) * getWidth(),
					0, (centerIndex + 2) * getWidth(), getHeight());
			getPageView(centerIndex - 1).layout((centerIndex - 1) * getWidth(),
					0, centerIndex * getWidth(), getHeight());
			scrollTo(currentIndex * getWidth(), 0);
		}
	}

	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		// Each child gets the parent's own specs, so every page measures to the pager's size.
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public final boolean onTouchEvent(MotionEvent ev) {
		// While the current page reports a long press, touches are consumed without scrolling or
		// paging.
		if (getPageView(currentIndex) != null
				&& getPageView(currentIndex).isLongPressed())
			return true;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			// Stopping a running animation lets the drag continue from the offset reached so far.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (downX - ev.getX()), 0);
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			// 根据速度和距离判断需要跳到第几页
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity above 250 px/s or a rightward drag over 100 px turns back, slower
			// moves within 100 px snap back, and all others turn forward. startX is the
			// intercept's down point, and downX is the last move point.
			if (velocityX > flingThreshold
					|| startX - downX < -100) {
				if (currentIndex <= 0)
					Toast.makeText(this.getContext(), "第一篇!", Toast.LENGTH_SHORT)
							.show();
				else {
					currentIndex--;
					// Away from the ends, the view for page currentIndex - 1, which held
					// currentIndex + 2, moves to its slot and loads that page at once. centerIndex
					// follows, so a later onLayout keeps these positions.
					if (currentIndex > 0 && currentIndex < pages.size() - 2) {
						// 加载左边视图
						SelectableWebView leftViews = (SelectableWebView) views.get((currentIndex - 1) % 3);
						leftViews.layout((currentIndex - 1) * getWidth(), 0,
								currentIndex * getWidth(), getHeight());
						centerIndex = currentIndex;
						leftViews.loadContent(
								magId,
								(String) pages.get(currentIndex - 1));
					}
				}
				scrollToPage(currentIndex);
			} else if (velocityX >= -flingThreshold
					&& startX - downX <= 100) {
				scrollToPage(currentIndex);
			} else {
				if (currentIndex >= pages.size() - 1)
					Toast.makeText(this.getContext(), "最后一篇!",
							Toast.LENGTH_SHORT).show();
				else {
					currentIndex++;
					// Mirror of the backward case: the view that held currentIndex - 2 moves to
					// slot currentIndex + 1 and loads it. At page 1 or the last page the neighbour
					// already exists.
					if (currentIndex > 1 && currentIndex < pages.size() - 1) {
						// 加载右边视图
						SelectableWebView rightViews = (SelectableWebView) views.get((currentIndex + 1) % 3);
						rightViews.layout((currentIndex + 1) * getWidth(), 0,
								(currentIndex + 2) * getWidth(), getHeight());
						centerIndex = currentIndex;
						rightViews.loadContent(
								magId,
								(String) pages.get(currentIndex + 1));
					}
				}
				scrollToPage(currentIndex);
			}
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return true;
	}

	public final void scrollBy(int x, int y) {
		// Drops the whole step if it would leave 0 to (pages.size() - 1) × width.
		if (getScrollX() + x < 0 || getScrollX() + x > (pages.size() - 1) * getWidth())
			return;

		super.scrollBy(x, y);
	}
}
