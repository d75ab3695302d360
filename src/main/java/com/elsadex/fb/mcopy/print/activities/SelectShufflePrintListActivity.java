/*
 * Hosts the image-selection screen for shuffle printing and passes the list work to a fragment
 * declared in its layout. onCreate inflates the layout and locates the fragment. onResume restyles
 * the action bar, taking its title from the shared photo print settings, then forwards resume and
 * pause to the fragment before the base calls. The header up button deletes the photo modified
 * folder and files before finishing. Every finish plays a slide-in-left, slide-out-right
 * transition.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectShufflePrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * シャッフルプリントの画像選択画面のアクティビティ
 */
public class SelectShufflePrintListActivity extends TouchAutoDisableActivity {
    private final static String TAG = LogHelper.makeLogTag("SelectShufflePrintListActivity");

    /**
     * Assigned in onCreate from the inflated layout; onResume and onPause use it without a null
     * check.
     */
    private SelectShufflePrintListFragment mSelectShufflePrintListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        setContentView(R.layout.activity_selected_shuffle_print_list);
        // The fragment lookup depends on setContentView having inflated the layout just before.
        mSelectShufflePrintListFragment = (SelectShufflePrintListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_selected_shuffle_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        // The header is rebuilt on each resume, so the title follows the photo sub-service type
        // held in the app settings at that moment.
        final ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
            actionBar.setTitle(getString(AppBean.getAppSettings().getPhotoPrintSettings().
                    getTitleByPhotoPrintSubServiceType()));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment resumes before the base onResume, and onPause keeps the same fragment-first
        // order.
        mSelectShufflePrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");

        mSelectShufflePrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // When UIHelper blocks click events, returning true swallows the tap with no cleanup or
        // navigation.
        if (UIHelper.canExecuteClickEvent()) {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    // Only the up button deletes the photo modified files; the back key path
                    // finishes without doing so.
                    SubServiceSettingsUtils.deletePhotoModifiedFolderAndFiles();
                    this.finish();
                    break;

                default:
                    // Items other than up are left to the base class and its return value.
                    return super.onOptionsItemSelected(menuItem);
            }
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        LogHelper.LOGD(TAG, "onNewIntent");
    }

    @Override
    public void finish() {
        super.finish();

        // Overriding finish gives both the up-button exit and the back-key exit this slide
        // transition.
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish is called first so its transition is set, then the base back handling runs.
        finish();
        super.onBackPressed();
    }
}
