/*
 * Hosts the imported file list fragment and forwards lifecycle calls and new intents to it. On
 * resume it sets the action bar title from the service type in AppSettings and applies the header
 * colour. When the starting intent carried IS_SHARE_FILE as true, finishing returns to the main
 * menu; otherwise it plays the backward slide animation.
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
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.fragment.JukouImportedFileListFragment2;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouImportedFileListActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("JukouImportedFileListActivity");

    // UI
    private JukouImportedFileListFragment2 mImportedFileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imported_file_list);
        mImportedFileListFragment = (JukouImportedFileListFragment2) getSupportFragmentManager().findFragmentById(R.id.fragment_imported_file_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        if (getActionBar() != null) {
            getActionBar().setTitle(AppBean.getAppSettings().getTitleByServiceType());
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        // The fragment's handleOnResume runs before super.onResume, and likewise handleOnPause
        // runs before super.onPause below.
        mImportedFileListFragment.handleOnResume();

        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");

        mImportedFileListFragment.handleOnPause();

        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (!UIHelper.canExecuteClickEvent()) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.LOGD(TAG, "onNewIntent");

        if (mImportedFileListFragment != null) {
            // An intent delivered again to this running instance is handed to the fragment rather
            // than recreating the screen.
            mImportedFileListFragment.receiveNewIntent(intent);
        }
    }

    private void backToMainMenu() {
        Intent intent = new Intent(this, JukouMainMenuActivity.class);
        // CLEAR_TOP removes activities above an existing main menu in its task, so a share launch
        // ends on the main menu.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
        // Example: when launched with IS_SHARE_FILE true, finishing opens the main menu. Without
        // the extra, the value defaults to false and only the slide animation runs.
        if (getIntent().getBooleanExtra("IS_SHARE_FILE", false)) {
            backToMainMenu();
        } else {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
