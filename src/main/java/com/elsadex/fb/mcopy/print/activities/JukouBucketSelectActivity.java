/*
 * Shows the image bucket (folder) selection screen, which is started with a FILE_SEARCH_TYPE
 * extra. Without image permission it forwards to the permission error screen and closes itself
 * before any layout is set. Leaving by back or by the home item restarts
 * JukouFileChoiceModeActivity with a backward slide. SD card eject and mount events from the base
 * activity are passed on to the fragment.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.help.activities.JukouPermissionErrorActivity;
import com.elsadex.fb.mcopy.main.activities.EjectSDcardReceivableActivity;
import com.elsadex.fb.mcopy.print.fragment.JukouBucketSelectFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouBucketSelectActivity extends EjectSDcardReceivableActivity {

    private static final String TAG = LogHelper.makeLogTag("JukouBucketSelectActivity");

    private JukouBucketSelectFragment mBucketSelectFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request the action bar feature
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // Clearing DISPLAY_SHOW_HOME through the mask argument hides the home icon while keeping
        // the bar itself.
        if (getActionBar() != null) {
            getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        }

        // The early return skips the layout and fragment binding entirely, because
        // showPermissionError has already asked the activity to finish.
        if (!AppSettings.checkPermissionImage(this)) {
            showPermissionError();
            return;
        }

        // retrieve the search type from extra
        Intent intent = getIntent();
        FileSearchType fileSearchSource = (FileSearchType) intent.getSerializableExtra("FILE_SEARCH_TYPE");
        LogHelper.LOGD(TAG, "FileSearchType" + fileSearchSource);

        // UI
        setContentView(R.layout.activity_bucket_select);
        mBucketSelectFragment = (JukouBucketSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_bucket_select);

        {
            // ActionBar
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The header colour comes from R.color.header_background_color, the same colour the
            // choice mode and imported list screens use.
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }
    }

    private void showPermissionError() {
        Intent intent = new Intent(this, JukouPermissionErrorActivity.class);
        // KEY_INTENT_FROM_ADD_FILE marks the error screen as reached from the add-file flow, and
        // the current activity title is passed as its title.
        intent.putExtra("KEY_INTENT_FROM", "KEY_INTENT_FROM_ADD_FILE");
        intent.putExtra("KEY_INTENT_TITLE", getTitle());
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        startActivity(intent);
        // Finishing keeps this screen off the back stack behind the error screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        // The choice screen is started before super.onBackPressed closes this activity, so back
        // leads to the choice mode screen.
        returnToFileChoiceMode();
        super.onBackPressed();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // Throttled taps are consumed without acting, so the home item cannot start the choice
        // screen twice.
        if (!UIHelper.canExecuteClickEvent()) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                returnToFileChoiceMode();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void returnToFileChoiceMode() {
        // Start the file choice mode screen again.
        Context activityContext = getApplicationContext();
        Intent intent = new Intent(activityContext, JukouFileChoiceModeActivity.class);
        startActivity(intent);
        // The left-in, right-out slide gives the backward transition that matches leaving this
        // screen.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void handleEjectEvent() {
        // The fragment owns the bucket list, so it reacts to the card being removed or mounted.
        mBucketSelectFragment.handleEjectEvent();
    }

    @Override
    public void handleMountedEvent() {
        mBucketSelectFragment.handleMountedEvent();
    }

}
