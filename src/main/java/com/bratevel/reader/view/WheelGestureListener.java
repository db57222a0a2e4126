/*
 * Turns touch gestures into WheelView movement: a drag scrolls by the finger distance, a fling
 * starts the scroller from the wheel's current pixel offset, and a touch-down while scrolling
 * stops the motion.
 */
package com.bratevel.reader.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	WheelGestureListener(WheelView wheelView) {
		this.owner = wheelView;
	}
	
	@Override
	public final boolean onDown(MotionEvent motionEvent) {
        boolean ret = false;
        // The down event is claimed only while scrolling, after the scroller is halted and pending
        // scroll messages are dropped.
        if (this.owner.scrolling) {
            this.owner.scroller.forceFinished(true);
            this.owner.removeScrollMessages();
            ret = true;
        }

        return ret;
    }
	
	@Override
	public final boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
        // Absolute pixel offset of the wheel: index 3 with item height 40 and scrollOffset 10
        // gives 130, the fling's start Y.
        this.owner.lastOffset = this.owner.currentIndex * this.owner.getItemHeight() + this.owner.scrollOffset;
        // A cyclic wheel may fling over nearly the whole int range in both directions; a
        // non-cyclic one is limited to 0 through size times item height.
        int maxY;
        if (owner.cyclic)
            maxY = Integer.MAX_VALUE;
        else
            maxY = this.owner.adapter.size() * this.owner.getItemHeight();
        int minY;
        if (owner.cyclic)
            minY = -maxY;
        else
            minY = 0;
        
        // Velocity is negated and halved: a fling with velocityY -800 moves the scroller forward
        // at 400.
        this.owner.scroller.fling(0, this.owner.lastOffset, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
        this.owner.scheduleScroll();
        return true;
    }
	
	@Override
	public final boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
        owner.startScrolling();
        // distanceY is the previous position minus the new one, so negating it gives the finger's
        // movement.
        this.owner.doScroll((int) (-distanceY));
        return true;
    }
	
	final WheelView owner;

}
