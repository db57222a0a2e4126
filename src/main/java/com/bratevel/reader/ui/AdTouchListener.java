/*
 * Opens the ad popup when a touch starts on the view this listener is attached to, and consumes
 * every touch event.
 */
package com.bratevel.reader.ui;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener
  implements View.OnTouchListener
{
  final MainActivity activity;

  AdTouchListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      this.activity.showAd();
    return true;
  }
}
