/*
 * Shows the permission error page in a fragment declared in the layout. The system back key and
 * the action bar's up button both go to that fragment's onBackPressed, which chooses the screen to
 * return to. The fragment is found only once, in onCreate, so it must be part of
 * activity_permission_error for either handler to work.
 */
package com.elsadex.fb.mcopy.help.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.fragment.JukouPermissionErrorFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Tells the user that a permission is missing. The fragment reads KEY_INTENT_TITLE and
 * KEY_INTENT_FROM, and KEY_INTENT_FROM decides where back and up return to.
 */
public class JukouPermissionErrorActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouPermissionErrorActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private JukouPermissionErrorFragment mPermissionErrorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_permission_error);

        // Looked up only after setContentView, because the fragment comes into being when this
        // layout is inflated.
        mPermissionErrorFragment = (JukouPermissionErrorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_permission_error);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so the activity does not close itself; leaving
        // the screen is up to the fragment.
        LogHelper.LOGI(TAG, "onBackPressed");
        // The fragment starts the screen to return to and finishes this one.
        mPermissionErrorFragment.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When canExecuteClickEvent refuses the tap, true is still returned below. The home item
        // then counts as handled even though nothing happens.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    mPermissionErrorFragment.onBackPressed();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }
}
