/*
 * Vertical picker that draws a PageRange adapter's labels around currentIndex as one multi-line
 * StaticLayout. It also draws a separate layout for the selected item, an optional fixed label to
 * the right, a selection band, and gradient shades at the top and bottom. Measuring sizes the text
 * from the longest label and lazily creates the paints and drawables that onDraw relies on.
 * Touches go to a GestureDetector with a WheelGestureListener, and scroll messages 0 and 1 go to a
 * WheelScrollHandler. doScroll shifts scrollOffset and moves currentIndex one item per full row
 * height, and settleScroll animates the remainder on release so the wheel stops on a row.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.bratevel.reader.R;
import com.bratevel.reader.adapter.PageRange;

public class WheelView extends View {
	private TextPaint itemPaint;
	private StaticLayout itemLayout;
	private TextPaint labelPaint;
	private StaticLayout labelLayout;
	private String label;
	private StaticLayout selectedLayout;
	private GestureDetector gestureDetector;
	private Drawable selectionDrawable;
	/**
	 * Supplies the item labels and count. With null, nothing is drawn as text and touches have no
	 * effect.
	 */
	PageRange adapter = null;
	int currentIndex = 0;
	private int itemWidth = 0;
	private int labelWidth = 0;
	/**
	 * Number of visible rows. Measured height, the middle row, the band and the shade sizes all
	 * depend on it.
	 */
	private int visibleCount = 5;
	/**
	 * Cached row height in pixels. It stays 0 until a built itemLayout has more than two lines.
	 */
	private int itemHeight = 0;
	/**
	 * When true, indexes wrap around the adapter size in both directions.
	 */
	boolean cyclic = false;
	/**
	 * True while a scroll is in progress. The current item is then drawn inside itemLayout,
	 * because selectedLayout is dropped.
	 */
	boolean scrolling;
	Scroller scroller;
	/**
	 * Pixel shift of the text from its rest position, where positive values move it down.
	 */
	int scrollOffset;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private static final int[] gradientColors = new int[]{0x70555555, 0xAAAAAA, 0xAAAAAA};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGesture(context);
	}

	/**
	 * The width comes from measureWidth, which also builds the layouts. The height is the exact
	 * spec, or visibleCount rows minus 27 pixels, capped by an AT_MOST limit. Example: 40-pixel
	 * rows and five visible rows give 200 - 12 - 15 = 173. The wanted height stays 0 while
	 * itemLayout is null.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = measureWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			int desired = 0;
			if (itemLayout != null) {
				desired = getItemHeight() * visibleCount - 12 - 15;
				desired =  Math.max(desired, getSuggestedMinimumHeight());
			}
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(desired, heightSize);
			} else {
				height = desired;
			}
		}
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Besides returning the width, this creates the paints, band and shade drawables on first use,
	 * sets the background and rebuilds the text layouts, so it must run before onDraw. The item
	 * width is the longest label length times the width of a "0" glyph, plus 10 pixels. Example:
	 * labels of up to 3 characters with a 17-pixel "0" give 3 * 17 + 10 = 61.
	 */
	private int measureWidth(int widthSize, int mode) {
		if (itemPaint == null) {
			itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
           itemPaint.setTextSize(30);
		}
		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			labelPaint.setTextSize(30);
			labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}
		if (selectionDrawable == null) {
			selectionDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
		}
		setBackgroundResource(R.drawable.wheel_bg);
		int maxLength = getMaxTextLength();
		if (maxLength > 0) {
			String str;
				str = "0";
			// Every character is assumed to be as wide as the digit 0.
			itemWidth = (int)(maxLength * (float) Math.ceil(Layout.getDesiredWidth(str, itemPaint)));
		} else {
			itemWidth = 0;
		}
		itemWidth += 10;
		labelWidth = 0;
		if (label != null) {
			if (label.length() > 0) {
				labelWidth = (int)(float) Math.ceil(Layout.getDesiredWidth(label, labelPaint));
			}
		}
		boolean recalc = false;
		int newWidthSize;
		// An exact spec makes the item and label widths get recomputed to fit widthSize.
		if (mode == MeasureSpec.EXACTLY) {
			newWidthSize = widthSize;
			recalc = true;
		} else {
			// Without a fixed width, the wanted width is item plus label plus 10 pixels of padding
			// on each side, plus an 8-pixel gap when there is a label.
			newWidthSize = itemWidth + labelWidth + 2 * 10;
			if (labelWidth > 0) {
				newWidthSize += 8;
			} 
			newWidthSize = Math.max(newWidthSize, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < newWidthSize) {
				newWidthSize = widthSize;
				recalc = true;
			}
		}
		// The room left after padding and gap is split between item and label in the ratio of
		// their natural widths. Example: widthSize 200 gives pureWidth 172, and widths 60 and 30
		// become 114 and 58. Without a label, the item also takes the unused 8-pixel gap.
		if (recalc) {
			int pureWidth = widthSize - 8 - 2 * 10;
			// Both widths are zeroed, so the else branch sets itemWidth to pureWidth + 8, which is
			// at most 8, and a value at or below 0 skips layout.
			if (pureWidth <= 0) {
				itemWidth = labelWidth = 0;
			}
			if (labelWidth > 0) {
				double newWidthItems = (double)itemWidth * pureWidth / (itemWidth + labelWidth);
				itemWidth = (int)newWidthItems;
				labelWidth = pureWidth - itemWidth;
			} else {
				itemWidth = pureWidth + 8;
			}
		}
		if (itemWidth > 0) {
			layoutItems(itemWidth, labelWidth);
		}
		return newWidthSize;
	}
	
	/**
	 * Returns the label at index, wrapping out-of-range indexes only when cyclic. Otherwise it
	 * returns null, as it also does for a null or empty adapter. Example: cyclic with 10 items,
	 * index -3 becomes 7 and index 12 becomes 2.
	 */
	private String getItemText(int index) {
		if (adapter != null && adapter.size() != 0) {
			int count = adapter.size();
			if (index >= 0 && index < count) {
				return adapter.getPageLabel(index);
			} else if (cyclic) {
				// Cyclic
				while (index < 0) {
					index += count;
				}
				return adapter.getPageLabel(index%count);
			}
		}
		return null;
	}
	
	/**
	 * Builds one line per row, from currentIndex - (visibleCount/2 + 1) to currentIndex + the same
	 * amount. With five visible rows this gives 7 lines, one spare above and one below. The
	 * current row is left empty at rest, because selectedLayout draws it then. Missing labels stay
	 * as empty lines, so row positions stay aligned.
	 */
	private String buildVisibleText(boolean scrolling) {
		StringBuilder text = new StringBuilder();
		int size = visibleCount / 2 + 1;
		for (int i = currentIndex - size; i <= currentIndex + size; i++) {
			if (scrolling || i != currentIndex) {
				String item = getItemText(i);
				if (item != null) {
					text.append(item);
				}
			}
			if (i < currentIndex + size) {
				text.append("\n");
			}
		}
		return text.toString();
	}

	/**
	 * Field initializers run before the constructor body, so this listener and scrollHandler
	 * already exist when initGesture runs.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
	
	private final int initialState = 1;
	private final int initialMode = 0;
	Handler scrollHandler = new WheelScrollHandler(this);
	/**
	 * Long press is turned off because, once GestureDetector registers a long press, it stops
	 * sending scroll callbacks for that gesture.
	 */
	private void initGesture(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}
	
	/**
	 * Missing layouts are rebuilt first, with a full measure when no width is known and with
	 * layoutItems alone otherwise. The text is shifted 10 pixels right to match the measured
	 * padding. Selection band and shades are drawn even when no text is.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemLayout == null) {
			// itemWidth 0 means no measure has run yet, so it measures against the current width
			// as if that width were exact.
			if (itemWidth == 0) {
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			} else {
				layoutItems(itemWidth, labelWidth);
			}
		}
		if (itemWidth > 0) {
			canvas.save();
			canvas.translate(10, -6);
			canvas.save();
			canvas.translate(0, -itemLayout.getLineTop(1) + scrollOffset);
			itemPaint.setColor(0xFF000000);
			itemPaint.drawableState = getDrawableState();
			itemLayout.draw(canvas);
			canvas.restore();
			labelPaint.setColor(0xF0000000);
			labelPaint.drawableState = getDrawableState();
			Rect bounds = new Rect();
			// In the unshifted canvas, the top of line visibleCount/2 is where the middle visible
			// row lands after the one-line shift above.
			itemLayout.getLineBounds(visibleCount / 2, bounds);
			if (labelLayout != null) {
				canvas.save();
				canvas.translate(itemLayout.getWidth() + 8, bounds.top);
				labelLayout.draw(canvas);
				canvas.restore();
			}	
			if (selectedLayout != null) {
				canvas.save();
				canvas.translate(0, bounds.top + scrollOffset);
				selectedLayout.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}
		// The band is one row high and centred on the view, and each shade covers one fifth of the
		// height when five rows are visible.
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		selectionDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		selectionDrawable.draw(canvas);
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleCount);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleCount, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	/**
	 * Reuses an existing layout by widening it when it fits, and builds a new one when it is
	 * missing or wider than the new width, since a layout can only be widened in place. Row
	 * spacing adds 15 pixels, which sets the height that getItemHeight reads. Text is
	 * right-aligned when a label sits to its right and centred otherwise.
	 */
	private void layoutItems(int itemWidth2, int labelWidth2) {

		// A kept itemLayout keeps its old text, so new labels appear only after clearLayouts has
		// nulled it.
		if (itemLayout != null && itemLayout.getWidth() <= itemWidth2) {
			itemLayout.increaseWidthTo(itemWidth2);
		} else {
			itemLayout = new StaticLayout(buildVisibleText(scrolling), itemPaint, itemWidth2,
					labelWidth2 > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
		}
		// At rest the selected label gets its own layout in labelPaint. While scrolling that
		// layout is dropped, because itemLayout holds the current row then.
		if (!scrolling && (selectedLayout == null || selectedLayout.getWidth() > itemWidth2)) {
			String text = adapter != null ? adapter.getPageLabel(currentIndex) : null;
			text = text != null ? text : "";
			selectedLayout = new StaticLayout(text, labelPaint, itemWidth2,
					labelWidth2 > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
		} else if (scrolling) {
			selectedLayout = null;
		} else {
			selectedLayout.increaseWidthTo(itemWidth2);
		}
		if (labelWidth2 > 0) {
			if (labelLayout == null || labelLayout.getWidth() > labelWidth2) {
				labelLayout = new StaticLayout(label, labelPaint, labelWidth2, Layout.Alignment.ALIGN_NORMAL, 1, 15, false);
			} else {
				labelLayout.increaseWidthTo(labelWidth2);
			}
		}
	}
	
	/**
	 * Forces both text layouts to be rebuilt on the next draw and returns the text to rest. It is
	 * used after the adapter or current index changes and when scrolling ends.
	 */
	final void clearLayouts() {
		itemLayout = null;
		selectedLayout = null;
		scrollOffset = 0;
	}

	/**
	 * Pending 0 and 1 messages are removed first, so only the newest of them stays queued.
	 */
	final void sendScrollMessage(int what) {
		removeScrollMessages();
		scrollHandler.sendEmptyMessage(what);
	}

	/**
	 * Uses the adapter's label width when it reports a value above 0. Otherwise it takes the
	 * longest label from visibleCount/2 rows before currentIndex up to visibleCount rows after it,
	 * clamped to the adapter range. Example: currentIndex 10, five visible rows and 100 items scan
	 * indexes 8 to 14.
	 */
	private int getMaxTextLength() {
		PageRange adapter = this.adapter;
		if (adapter == null) {
			return 0;
		}
		int adapterLength = adapter.getLabelWidth();
		if (adapterLength > 0) {
			return adapterLength;
		} else {
			String maxText = null;
			int index = visibleCount / 2;
			index = Math.max(currentIndex - index, 0);
			for (int i = index, count = Math.min(currentIndex + visibleCount, adapter.size()); i < count; i++) {
				String text = adapter.getPageLabel(i);
				if (text == null) {
					continue;
				}
				if (maxText == null || maxText.length() < text.length()) {
					maxText = text;
				}
			}
			return maxText != null ? maxText.length() : 0;
		}
	}
	
	final int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		} else if (itemLayout != null && itemLayout.getLineCount() > 2) {
			itemHeight = itemLayout.getLineTop(2) - itemLayout.getLineTop(1);
			return itemHeight;
		}
		return getHeight() / visibleCount;
	}
	
	final void removeScrollMessages() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
	}

	int lastOffset;
	
	/**
	 * Chooses how far to animate after release so the wheel stops on a row. If the offset exceeds
	 * half a row and the wheel may move that way, or is cyclic, it targets the neighbouring row
	 * one pixel past it. Example: 40-pixel rows and offset 25 give 25 - 41 = -16, while offset 15
	 * stays 15. A result of one pixel or less ends the scroll at once instead of animating.
	 */
	final void settleScroll() {
		if (adapter == null) {
			return;
		}
		int scroll = scrollOffset;
		int offset = scroll;
		int itemSize = getItemHeight();
		boolean canMove = false;
		if (scroll > 0) {
			canMove = currentIndex < adapter.size();
		} else {
			canMove = currentIndex > 0;
		}
		if ((cyclic || canMove) && Math.abs((float)offset) > (float)itemSize / 2) {
			if (offset < 0) {
				offset += itemSize + 1;
			} else {
				offset -= itemSize + 1;
			}
		}
		if (Math.abs(offset) > 1) {
			lastOffset = 0;
			// The Scroller runs that distance over 400 ms, and message 1 is queued to drive it.
			scroller.startScroll(0, 0, 0, offset, 400);
			sendScrollMessage(1);
		} else {
			lastOffset = 0;
			resetScroll();
		}
	}
	
	/**
	 * Ends scrolling and drops the layouts, so the next draw shows the resting layout with the
	 * selected item drawn separately.
	 */
	final void resetScroll() {
		if (scrolling) {
			scrolling = false;
		}
		clearLayouts();
		invalidate();
	}

	// Moves the wheel by delta pixels and switches the current item for every whole item passed
	void doScroll(int delta) {
		int index = 0;
		scrollOffset += delta;
		// count is the number of whole rows that scrollOffset spans, since integer division rounds
		// toward zero. Example: 40-pixel rows and offset 95 give count 2 and pos currentIndex - 2.
		int count = scrollOffset / getItemHeight();
		int pos = currentIndex - count;
		if (cyclic && adapter.size() > 0) {
			while (pos < 0) {
				pos += adapter.size();
			}
			index = pos % adapter.size();
		} else if (scrolling) {
			if (pos < 0) {
				count = currentIndex;
			} else if (pos >= adapter.size()) {
				count = currentIndex - adapter.size() + 1;
				index = adapter.size() - 1;
			} else {
				index = pos;
			}
		} else {
			index = Math.min(Math.max(pos, 0), adapter.size() - 1);
		}
		int offset = scrollOffset;
		if (index != currentIndex) {
			if (adapter != null && adapter.size() != 0
					&& (cyclic || (index >= 0 && index < adapter.size()))) {
				while (index < 0) {
					index += adapter.size();
				}
				index %= adapter.size();
				if (index != currentIndex) {
					clearLayouts();
					currentIndex = index;
					invalidate();
				}
			}
		} else {
			invalidate();
		}
		// Subtracts the rows consumed into the index. Example: offset 95, 40-pixel rows and count
		// 2 leave 15.
		scrollOffset = offset - getItemHeight() * count;
		// Positive leftovers beyond the view height are folded to at least one and under two view
		// heights.
		if (scrollOffset > getHeight()) {
			scrollOffset = scrollOffset % getHeight() + getHeight();
		}
	}

	void startScrolling() {
		if (!scrolling) {
			scrolling = true;
		}
	}

	/**
	 * Queues message 0 on scrollHandler in place of any pending 0 or 1.
	 */
	void scheduleScroll() {
		sendScrollMessage(0);
	}
	
	/**
	 * Returns null when there is no adapter or it is empty.
	 */
	public final String getCurrentItem() {
		return getItemText(currentIndex);
	}
	
	/**
	 * currentIndex is kept, and dropping the layouts makes the next draw use the new adapter's
	 * labels.
	 */
	public final void setAdapter(PageRange adapter) {
		this.adapter = adapter;
		clearLayouts();
		invalidate();
	}
	
	/**
	 * Only a changed label drops labelLayout. labelWidth is recomputed only on the next measure.
	 */
	public final void setLabel(String label) {
		if (this.label == null || !this.label.equals(label)) {
			this.label = label;
			labelLayout = null;
			invalidate();
		}
	}
	
	/**
	 * The event is always consumed, so the view receives the whole gesture. An ACTION_UP that the
	 * detector reports as unhandled triggers settleScroll. Without an adapter, touches are
	 * swallowed with no effect.
	 */
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
		if (adapter != null) {
			if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
				settleScroll();
			}
		}
		return true;
	}
}
