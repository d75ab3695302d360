/*
 * Shows device selection for postcard printing under a titled action bar with an Up arrow. Up
 * removes the postcard print settings before finishing. The back key finishes through the default
 * handling and keeps them. No sub-service type is reset on this screen.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class PostcardPrintSelectDeviceActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PostcardPrintSelectDeviceActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the action bar is configured.
        setContentView(R.layout.activity_postcard_print_select_device);

        // アクションバーにタイトルを設定する
        final ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(getString(R.string.menu_service_print_postcard));
            actionbar.setBackgroundDrawable(new ColorDrawable(
                ActivityCompat.getColor(this, R.color.header_background_color)));
        }
    }

    /**
     * onResume and onPause only call their super methods.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        // The default back handling leaves the postcard settings stored.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // A refused click removes nothing and is still reported as handled.
        if(UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The postcard settings are cleared before finish, so the screen that returns
                    // into view no longer has them.
                    SubServiceSettingsUtils.removePostCardPrintSettings();

                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }
}
