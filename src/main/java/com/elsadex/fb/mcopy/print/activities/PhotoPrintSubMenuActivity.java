/*
 * Shows the photo print sub-menu under a titled action bar with an Up arrow. Leaving through Up
 * discards the photo print settings and resets the sub-service type in the shared app settings to
 * NotSettingPrint. Leaving with the back key only logs and finishes, so those settings are kept.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class PhotoPrintSubMenuActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PhotoPrintSubMenuActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionbar = getActionBar();

        // The action bar reference is taken before the layout is set, and it is configured
        // afterwards.
        setContentView(R.layout.activity_photo_print_sub_menu);

        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(getString(R.string.menu_service_print_photo));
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
        // The back key leaves the settings and the sub-service type as they are.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // If the click gate refuses, nothing is cleared and the item still counts as handled.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Settings are removed first, then the sub-service type is set to
                    // NotSettingPrint, and only then does the screen finish.
                    SubServiceSettingsUtils.removePhotoPrintSettings();

                    AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.NotSettingPrint);

                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }
}
