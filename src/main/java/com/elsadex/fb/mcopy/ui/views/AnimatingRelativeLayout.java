package com.elsadex.fb.mcopy.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that is shown and hidden with an optional fade.
 */
public class AnimatingRelativeLayout extends RelativeLayout {

    private static final long FADE_DURATION_MS = 300L;

    /**
     * True while a fade-out runs; the view is still VISIBLE then but counts as hidden.
     */
    private boolean mHiding = false;

    public AnimatingRelativeLayout(Context context) {
        super(context);
    }

    public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE && !mHiding;
    }

    /**
     * Makes the layout visible, fading it in when withAnimation is true. A running fade-out is
     * cancelled.
     */
    public void show(boolean withAnimation) {
        animate().cancel();
        mHiding = false;
        if (withAnimation && getVisibility() != View.VISIBLE) {
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
            animate().alpha(1.0f).setDuration(FADE_DURATION_MS);
        } else {
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the layout (GONE), after a fade-out when withAnimation is true.
     */
    public void hide(boolean withAnimation) {
        animate().cancel();
        if (getVisibility() != View.VISIBLE) {
            mHiding = false;
            return;
        }
        if (withAnimation) {
            mHiding = true;
            animate().alpha(0.0f).setDuration(FADE_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mHiding = false;
                    setVisibility(View.GONE);
                    setAlpha(1.0f);
                }
            });
        } else {
            mHiding = false;
            setVisibility(View.GONE);
        }
    }
}
