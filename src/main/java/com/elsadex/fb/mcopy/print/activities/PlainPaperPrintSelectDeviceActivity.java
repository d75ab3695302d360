/*
 * Shows device selection for plain paper printing under a titled action bar with an Up arrow. Up
 * clears the plain paper print settings before finishing. The back key finishes without clearing
 * them. The sub-service type is not reset here, unlike in the plain paper sub-menu.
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

public class PlainPaperPrintSelectDeviceActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PlainPaperPrintSelectDeviceActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the action bar is configured, the reverse of the order used in
        // the sub-menu screens.
        setContentView(R.layout.activity_plain_paper_print_select_device);

        // アクションバーにタイトルを設定する
        final ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(getString(R.string.menu_service_print_plain_paper));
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
        // The default back handling leaves the plain paper settings in place.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // A refused click is reported as handled, and no settings are removed.
        if(UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Only the stored settings are cleared; the plain paper sub-service type in
                    // the app settings is left unchanged.
                    SubServiceSettingsUtils.removePlainPaperPrintSettings();

                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }
}
