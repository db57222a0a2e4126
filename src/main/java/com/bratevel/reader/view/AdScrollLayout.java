/*
 * Horizontal pager for ad images: each child is measured to the full size of the layout, the
 * children sit side by side, and scrollX selects which one shows. While drawing, each visible
 * child turns about the Y axis in proportion to the scroll, pivoting on the edge it shares with
 * its neighbour, which gives a rotating-cube look. Touches drag the content. On release,
 * scrollToScreen snaps to a neighbour after a fast fling or to the nearest screen otherwise,
 * animated through the Scroller and computeScroll.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 会动的一串图片
 * 
 */
public class AdScrollLayout extends ViewGroup {
	private Scroller scroller;
	private int currentScreen = 0;
	private int touchSlop;
	private float lastTouchX;
	private int touchState = 0; // 0是静止 1是滑动
	/**
	 * Degrees a child turns for each full screen width scrolled.
	 */
	private float rotationStep = 60.0f; // 广告条旋转角度
	private Camera camera;
	private Matrix matrix;
	private VelocityTracker velocityTracker;

	public AdScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		camera = new Camera();
		matrix = new Matrix();
	}

	/**
	 * 滚动到哪个广告
	 */
	private void scrollToScreen(int screen) {
		// Only the upper bound is clamped: with 3 children a request for 5 becomes 2, and with no
		// children it becomes -1.
		screen = Math.min(screen, getChildCount() - 1);
		currentScreen = screen;
		if (getScrollX() != (screen * getWidth())) {
			final int delta = screen * getWidth() - getScrollX();
			// Example: width 480, target 2 and scrollX 500 give a delta of 460, animated over 1000
			// ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, 1000);
			postInvalidate(); // 当View树相应需要重绘时，onDraw又会被间接调用
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate(); // 同样，当View树相应需要重绘时，dispatchDraw()又会被间接调用
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// 检查当前屏幕是否可见
			final int width = getWidth();
			final int scrollX = getScrollX();
			final int left = i * width;
			if ((left > scrollX + width) || (left + width < scrollX)) {
				continue; // 当前屏幕不可见直接进行下一轮循环,不用draw当前canvas.
			}

			final View child = getChildAt(i);
			// Example: width 480 and scrollX 240 give child 0 30 degrees and child 1 -30, so the
			// two faces meet at an angle.
			final float degrees = getScrollX() * (rotationStep / getMeasuredWidth()) - (i * rotationStep);
			if ((degrees > 90) || (degrees < -90)) {
				continue; // 大于90度根本不用画的
			}

			// In that example child 0 lies left of scrollX and pivots on its right edge at 480,
			// while child 1 pivots on its left edge, also at 480, so both turn about their shared
			// edge.
			final float centerX = ((left < scrollX) ? left + width : left);
			final float centerY = getHeight() / 2;
			final Camera camera = this.camera;
			final Matrix matrix = this.matrix;

			canvas.save();
			camera.save();
			camera.rotateY(-degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the pivot to the origin before the rotation and back after it makes the
			// camera turn happen around centerX, centerY.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

			canvas.concat(matrix);
			drawChild(canvas, child, drawingTime);
			canvas.restore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		final int action = ev.getAction();
		// Once a drag has started, each further move is taken without checking the slop again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}

		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(lastTouchX - x);
			if (xDiff > touchSlop) {
				touchState = 1;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			// A press during a running snap counts as a drag, so this layout keeps the gesture
			// instead of passing it to a child.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		default:
			break;
		}
		if (touchState != 0) {
		} else {
			intercept = false;
		}
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// Both dimensions must be exact or measuring throws; the children get the same specs, so
		// each one is as large as this layout.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int childCount = getChildCount();
		if (childCount == 1) {
			// 只有一个图片不用滚动
			return true;
		} else {
			// Touches are swallowed while a snap animation is running.
			if (!scroller.isFinished()) {
				return true;
			}
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			final int action = event.getAction();
			final float x = event.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left gives a positive delta and scrolls toward later children.
				int deltaX = (int) (lastTouchX - x);
				scrollBy(deltaX, 0);
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second. Over 600 rightward goes back a screen and
				// under -600 goes forward; otherwise it snaps to the nearest screen, so with width
				// 480, scrollX 700 gives (700+240)/480 = 1 and scrollX 730 gives 2.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > 600 && currentScreen > 0) {
					currentScreen--;
					scrollToScreen(currentScreen);
				} else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
					currentScreen++;
					scrollToScreen(currentScreen);
				} else {
					scrollToScreen((getScrollX() + (getWidth() / 2)) / getWidth());
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			default:
				break;
			}
		}
		return true;
	}
}
