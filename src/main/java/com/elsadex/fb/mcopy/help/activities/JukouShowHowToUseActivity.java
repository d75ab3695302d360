/*
 * Shows a help page chosen by the caller and closes when up is pressed. The fragment declared in
 * the layout supplies the title and content. finish plays a slide to the right unless the caller
 * asked for no slide animation, so closing can match the way the page was opened.
 */
package com.elsadex.fb.mcopy.help.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Shows the help page of the "HELP_TYPE" extra, which the fragment reads for the title and URL.
 */
public class JukouShowHowToUseActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouShowHowToUseActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Set from "INTENT_KEY_SLIDE_ANIMATION_DISABLE" by callers that open this page without a slide.
     */
    private boolean mSlideDisableFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_show_how_to_use);

        // A missing extra gives false, so by default the slide plays when the page closes.
        mSlideDisableFlag = getIntent().getBooleanExtra("INTENT_KEY_SLIDE_ANIMATION_DISABLE", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        // Also reached when the click guard refuses the tap. The item is then consumed without
        // closing the screen.
        return true;
    }

    @Override
    public void finish() {
        LogHelper.LOGI(TAG, "finish");
        super.finish();
        // overridePendingTransition follows super.finish() so that it replaces the exit animation.
        // When the flag is set, the default transition stays.
        if (!mSlideDisableFlag) {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }
}
