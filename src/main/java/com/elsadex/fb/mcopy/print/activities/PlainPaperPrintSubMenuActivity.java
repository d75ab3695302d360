/*
 * Shows the plain paper print sub-menu under a titled action bar with an Up arrow. Up discards the
 * plain paper print settings and resets the plain paper sub-service type in the shared app
 * settings to NotSettingPrint before finishing. The back key finishes through the default handling
 * and keeps both.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class PlainPaperPrintSubMenuActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("DocumentPrintSubMenuActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is fetched before setContentView and styled after it.
        final ActionBar actionbar = getActionBar();

        setContentView(R.layout.activity_plainpaper_print_sub_menu);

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
        // Unlike Up, the back key neither removes the settings nor resets the sub-service type.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // A refused click changes no state and is still reported as handled.
        if(UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Settings are removed before the sub-service type is reset. Both steps must
                    // finish before the screen closes, so the previous screen sees no plain paper
                    // selection.
                    SubServiceSettingsUtils.removePlainPaperPrintSettings();

                    AppBean.getAppSettings().setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType.NotSettingPrint);

                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }
}
