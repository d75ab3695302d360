/*
 * Hosts the license screen with the header-coloured action bar and an up arrow. Selecting home
 * calls finish, and the overridden finish plays the slide back toward the setting screen. Menu
 * items pass through UIHelper.canExecuteClickEvent first; when it refuses, the item is consumed
 * and nothing else happens.
 */
package com.elsadex.fb.mcopy.setting.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Shows the open source licenses ("KEY_LICENSE") or the EULA ("KEY_LICENSE_EULA"), as chosen by
 * the "INTENT_KEY_LICENSE_TYPE" extra that the fragment reads.
 */
public class JukouLicenseInformationActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouLicenseInformationActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_license_information);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When canExecuteClickEvent is false, the switch is skipped and true is returned. The item
        // is therefore consumed without finishing the screen or reaching the superclass.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // This calls the overridden finish below, so leaving by the up arrow gets the
                    // same slide as any other finish.
                    finish();
                    break;
                default:
                    // Items other than home go to the superclass, and its result is returned as
                    // is.
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void finish() {
        LogHelper.LOGI(TAG, "finish");
        super.finish();
        // Mirrors the slide with which the setting screen opened this one.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
