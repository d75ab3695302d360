/*
 * Forwards the end of a touch gesture to the wrapped scroll listener. On release or cancel it
 * reports a fling state and then an idle state. The touched view must be an AbsListView, or the
 * cast throws.
 */
package com.elsadex.fb.mcopy.ui.views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class FingerTracker implements View.OnTouchListener {

    private AbsListView.OnScrollListener myOnScrollListener;

    public FingerTracker(AbsListView.OnScrollListener onScrollListener) {
        super();
        myOnScrollListener = onScrollListener;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.myOnScrollListener.onScrollStateChanged(
            		(AbsListView) v,
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            this.myOnScrollListener.onScrollStateChanged(
            		(AbsListView) v,
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // Returning false leaves the event unconsumed, so the list's own touch handling still
        // runs.
        return false;
	}
}
