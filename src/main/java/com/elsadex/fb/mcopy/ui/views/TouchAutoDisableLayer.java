/*
 * A transparent, clickable overlay that, once made visible, takes the touches meant for views
 * beneath it and then hides itself after one second. It starts hidden, and every
 * setVisibility(VISIBLE) schedules the return to GONE.
 */
package com.elsadex.fb.mcopy.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Auto Disable views on touch
 */
public class TouchAutoDisableLayer extends View {

  // The period of disable touch event
  private static final long TOUCH_DISABLE_TIME = 1000L;

  private final Runnable mGone = new Runnable() {
    @Override
    public void run() {
      setVisibility(GONE);
    }
  };

  private final Handler mUIHandler = new Handler();

  public TouchAutoDisableLayer(Context context) {
    this(context, null);
  }

  public TouchAutoDisableLayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TouchAutoDisableLayer(Context context, AttributeSet attrs, int defStyleAttr) {

    super(context, attrs, defStyleAttr);

    // A fully transparent background leaves the views beneath visible, while being clickable makes
    // this view consume the touches.
    setBackgroundColor(Color.argb(0, 0, 0, 0));
    setClickable(true);

    setVisibility(GONE);
  }

  /**
   * Only VISIBLE schedules the hide; the delayed runnable calls back in here with GONE, so it
   * schedules nothing further.
   */
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility == View.VISIBLE) {
      mUIHandler.postDelayed(mGone, TOUCH_DISABLE_TIME);
    }
  }

}
