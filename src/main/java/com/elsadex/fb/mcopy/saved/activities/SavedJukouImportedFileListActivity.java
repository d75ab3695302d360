/*
 * Shows the imported-file list held in a fragment that the layout declares, and passes this
 * activity's resume and pause on to that fragment. On each resume it sets the action bar title
 * from the app settings and applies the header colour. The up button and back both close the
 * screen with a slide animation. onCreate must run before onResume because the fragment reference
 * is only set there.
 */
package com.elsadex.fb.mcopy.saved.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.saved.fragment.SavedJukouImportedFileListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class SavedJukouImportedFileListActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("SavedJukouImportedFileListActivity");
    private SavedJukouImportedFileListFragment mSavedImportedFileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_imported_file_list);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment comes from the inflated layout, so setContentView must run first; if the
        // layout has no such fragment this is null and onResume would throw.
        mSavedImportedFileListFragment = (SavedJukouImportedFileListFragment) fm.findFragmentById(R.id.fragment_saved_imported_file_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");
        if (getActionBar() != null) {
            // This runs on every resume rather than once, so the title follows the current
            // settings whenever the screen comes back.
            getActionBar().setTitle(AppBean.getAppSettings().getTitleByServiceType());
            getActionBar().setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        // The fragment hook runs before super.onResume, so the fragment's work is done before the
        // framework's resume steps.
        mSavedImportedFileListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");
        mSavedImportedFileListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
            }
        } else {
            // When the click guard refuses, the item is still reported as handled, so a rapid
            // repeat tap does nothing.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through this override, so each one plays the same left-to-right
        // slide.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
