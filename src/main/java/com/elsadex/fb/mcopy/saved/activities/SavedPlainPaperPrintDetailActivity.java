package com.elsadex.fb.mcopy.saved.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Detail screen for a saved plain paper print. The SavedPlainPaperPrintDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent, and
 * no reference to it is kept.
 */
public class SavedPlainPaperPrintDetailActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("SavedPlainPaperPrintDetailActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        setContentView(R.layout.activity_saved_plain_paper_print_detail);
        FragmentManager fm = getSupportFragmentManager();
        fm.findFragmentById(R.id.fragment_saved_plain_paper_print_detail);

        initActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // A blocked click is still reported as handled, so super.onOptionsItemSelected is not
        // reached.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
            }
        } else {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // Fixed title, because this screen only ever shows plain paper prints.
            ab.setTitle(getString(R.string.menu_sub_document_normal_print));
            ab.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set in finish so Up and Back share the slide-out-right animation.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }
}
