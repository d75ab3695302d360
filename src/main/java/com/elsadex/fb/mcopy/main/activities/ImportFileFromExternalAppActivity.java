package com.elsadex.fb.mcopy.main.activities;

import android.app.ActionBar;
import android.os.Bundle;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Hosts ImportFileFromExternalAppFragment, which imports the files shared by another app and goes
 * on to the service selection. JukouSplashFragment starts this screen with request code 1 and
 * closes the splash when the result is RESULT_CANCELED.
 */
public class ImportFileFromExternalAppActivity extends TouchAutoDisableActivity {
    private static final String NAME = "ImportFileFromExternalAppActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //Hide ActionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_import_file_from_external_app);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        // Leaving the import cancels it, and the waiting splash screen closes too.
        setResult(RESULT_CANCELED);
        finish();
    }
}
