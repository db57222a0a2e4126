/*
 * Steps the wheel's scroller animation: each message advances the scroller, applies the change
 * since the previous step through doScroll, and posts itself again until the scroller finishes.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler {
	
	@Override
	public final void handleMessage(Message message) {
	      this.owner.scroller.computeScrollOffset();
	      int currentY = this.owner.scroller.getCurrY();
	      // Only the change since the last step is applied: lastOffset 130 and currY 120 give
	      // doScroll(10).
	      int delta = this.owner.lastOffset - currentY;
	      this.owner.lastOffset = currentY;
	      if (delta != 0) {
	    	  this.owner.doScroll(delta);
	    	  }
	      // Reaching the final Y ends the scroller at once instead of waiting for its duration.
	      if (Math.abs(currentY - this.owner.scroller.getFinalY()) <= 0) {
	    	  this.owner.scroller.getFinalY();
	    	  this.owner.scroller.forceFinished(true);
	    	  }
	      if (!this.owner.scroller.isFinished()) {
	    	  this.owner.scrollHandler.sendEmptyMessage(message.what);
	      } else {
	    	  // The message code picks the closing step: 0 settles the wheel and any other code
	    	  // resets it.
	    	  if (message.what == 0) {
	    		  this.owner.settleScroll();
	    	  } else {
	    		  this.owner.resetScroll();
	    		  }
	      }
	  }
	
	final WheelView owner;
	
	WheelScrollHandler(WheelView wheelView) {
		this.owner = wheelView;
	}

}
