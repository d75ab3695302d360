/*
 * Shows the settings screen, whose up button closes it and whose two buttons open the license
 * information screen, each passing a different license type string as an extra. Menu selections
 * pass UIHelper.canExecuteClickEvent first, and clicks go through the parent onClick before the
 * button id is switched on. Opening and closing transitions use slide animations in mirrored
 * directions.
 */
package com.elsadex.fb.mcopy.setting.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouSettingScreenActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("JukouSettingScreenActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting for action bar
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(
                    new ColorDrawable(
                            ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_setting_screen);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When the guard returns false, the selection is consumed by returning true with no
        // action, even for items other than home.
        if (UIHelper.canExecuteClickEvent()){
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onClick(final View v) {
        LogHelper.LOGI(TAG, "onClick");

        // A null view ends the handler before the parent onClick is called, so nothing is passed
        // up.
        if (v == null) {
            return;
        }
        super.onClick(v);

        Intent intent = null;

        switch (v.getId()) {
            case R.id.license_button:
                intent = new Intent(getApplicationContext(), JukouLicenseInformationActivity.class);
                intent.putExtra("INTENT_KEY_LICENSE_TYPE", "KEY_LICENSE");

                startActivity(intent);
                // Called right after startActivity so the new screen slides in from the right
                // while this one slides out to the left.
                overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                break;

            case R.id.license_gdpa_button:
                intent = new Intent(getApplicationContext(), JukouLicenseInformationActivity.class);
                intent.putExtra("INTENT_KEY_LICENSE_TYPE", "KEY_LICENSE_EULA");

                startActivity(intent);
                overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition mirrors the opening one: this screen
        // leaves to the right as the previous one enters from the left.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
