/*
 * Hosts the image-selection screen for plain-paper batch printing and passes the list work to a
 * fragment declared in its layout. onCreate inflates the layout and looks up that fragment.
 * onResume restyles the action bar, taking its title from the shared plain-paper print settings,
 * then forwards resume and pause to the fragment before the base lifecycle call. The header up
 * button deletes the plain-paper modified folder and files before finishing. Every finish plays a
 * slide-in-left, slide-out-right transition.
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
import com.elsadex.fb.mcopy.print.fragment.SelectPlainTogetherPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * 普通紙一括プリントの画像選択画面のアクティビティ
 */
public class SelectPlainTogetherPrintListActivity extends TouchAutoDisableActivity {
    private final static String TAG = LogHelper.makeLogTag("SelectPlainTogetherPrintListActivity");

    /**
     * Assigned in onCreate from the layout; onResume and onPause dereference it, so they depend on
     * that lookup having found the fragment.
     */
    private SelectPlainTogetherPrintListFragment mTogetherPrintListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        setContentView(R.layout.activity_selected_plain_together_print_list);

        // The fragment is declared in the layout, so this lookup must follow setContentView.
        mTogetherPrintListFragment = (SelectPlainTogetherPrintListFragment)getSupportFragmentManager().
                findFragmentById(R.id.fragment_selected_plain_together_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        // The header is styled on every resume rather than once, so the title follows whichever
        // plain-paper sub-service type the app settings hold at that moment.
        final ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
            actionBar.setTitle(getString(AppBean.getAppSettings().getPlainPaperPrintSettings()
                    .getTitleByPlainPaperPrintSubServiceType()));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment's resume work runs before the base onResume, just as its pause work runs
        // before the base onPause.
        mTogetherPrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");

        mTogetherPrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // While UIHelper refuses click events, the item is consumed by returning true, with no
        // deletion or navigation.
        if (UIHelper.canExecuteClickEvent()) {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    // Only the up button removes the plain-paper modified files; the back key path
                    // below finishes without this cleanup.
                    SubServiceSettingsUtils.deletePlainPaperModifiedFolderAndFiles();
                    this.finish();
                    break;

                default:
                    // Items other than up are left to the base class, which decides the return
                    // value.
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

        // Because finish is overridden, both the up button and the back key leave with the same
        // slide transition.
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish runs first so the slide transition is set, and the base back handling then
        // follows.
        finish();
        super.onBackPressed();
    }
}
