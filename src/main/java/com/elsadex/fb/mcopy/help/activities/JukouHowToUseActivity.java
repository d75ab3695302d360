package com.elsadex.fb.mcopy.help.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.HelpType;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.fragment.JukouHowToUseFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Hosts JukouHowToUseFragment. The buttons of its layout call onClick, which opens the help page
 * of each function or the contact page.
 */
public class JukouHowToUseActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouHowToUseActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private JukouHowToUseFragment mHowToUseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_how_to_use);

        mHowToUseFragment = (JukouHowToUseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_how_to_use);
    }

    @Override
    public void onClick(View v) {
        LogHelper.LOGI(TAG, "onClick");
        if (v == null) {
            return;
        }
        super.onClick(v);

        switch (v.getId()) {
            case R.id.how_to_use_print_button:
                mHowToUseFragment.goToHowToUsePage(HelpType.PRINT_HELP);
                break;
            case R.id.how_to_use_scan_button:
                mHowToUseFragment.goToHowToUsePage(HelpType.SCAN_HELP);
                break;
            case R.id.how_to_use_wifi_button:
                mHowToUseFragment.goToHowToUsePage(HelpType.WIFI_HELP);
                break;
            case R.id.how_to_use_contact_button:
                mHowToUseFragment.showContactPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (UIHelper.canExecuteClickEvent()) {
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
    public void finish() {
        LogHelper.LOGI(TAG, "finish");
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
