/*
 * Shows the print price layout under a tinted action bar with an up arrow, and closes with a slide
 * transition unless the launching intent asks to skip it. The up arrow and every other finish call
 * go through the overridden finish, which checks the flag read in onCreate.
 */
package com.elsadex.fb.mcopy.unitprice.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * This activity is used to show the print price for each service.
 */
public class ShowPrintPriceActivity extends FragmentActivity {

    private static final String TAG = LogHelper.makeLogTag(ShowPrintPriceActivity.class.getSimpleName());

    private boolean mSlideDisableFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_print_price);
        // The action bar can be absent under a theme without one, so both calls are guarded.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar()
                    .setBackgroundDrawable(
                            new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        // A missing extra reads as false, so the slide plays by default.
        mSlideDisableFlag = getIntent().getBooleanExtra("INTENT_KEY_SLIDE_ANIMATION_DISABLE", false);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When this check rejects the click, nothing happens but the item is still reported as
        // handled.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * This function is used to close activity, and add animation.
     */
    @Override
    public void finish() {

        LogHelper.LOGI(TAG, "finish");
        super.finish();
        // This must come after super.finish so the slide animations replace the default closing
        // transition.
        if (!mSlideDisableFlag) {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }
}
