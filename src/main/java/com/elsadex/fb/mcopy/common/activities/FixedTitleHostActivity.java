package com.elsadex.fb.mcopy.common.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Host of the fragment its layout declares, with the header of the print setting and saved print
 * detail screens: an up button, a fixed title and the header colour. Up and Back close the
 * screen, and every finish slides it out to the right.
 */
public abstract class FixedTitleHostActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("FixedTitleHostActivity");

    private final int mLayoutId;
    private final int mTitleId;

    protected FixedTitleHostActivity(int layoutId, int titleId) {
        mLayoutId = layoutId;
        mTitleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate " + getClass().getSimpleName());
        setContentView(mLayoutId);
    }

    @Override
    public void onResume() {
        // Set on every resume, so the header is right whenever this screen returns.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(mTitleId));
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Throttled clicks are consumed with no action.
        if (UIHelper.canExecuteClickEvent()) {
            if (item.getItemId() != android.R.id.home) {
                return super.onOptionsItemSelected(item);
            }
            finish();
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
