/*
 * Shows a dialog-style screen that hides its action bar, if one exists, and fills itself from the
 * confirm-update dialog layout; creation and finishing are each logged at info level.
 */
package com.elsadex.fb.mcopy.setting.activities;

import android.app.ActionBar;
import android.os.Bundle;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class ConfirmUpdateDialogActivity extends TouchAutoDisableActivity {
    private static final String NAME = "ConfirmUpdateDialogActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //Hide ActionBar
        ActionBar actionBar = getActionBar();
        // getActionBar can return null when the theme supplies no action bar, so the hide call is
        // guarded.
        if(actionBar != null) {
            actionBar.hide();
        }

        //Set Layout
        setContentView(R.layout.activity_confirm_update_dialog);
    }

    @Override
    public void finish() {
        LogHelper.LOGI(TAG, "finish");
        super.finish();
    }

}
