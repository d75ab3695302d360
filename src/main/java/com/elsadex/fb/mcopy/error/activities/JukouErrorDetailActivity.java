/*
 * Hosts the error-detail fragment in a layout chosen by the overridable setContentView() and
 * passes the system back key to that fragment. It offers back() as the shared exit. For the scan
 * service that exit returns to the scan file list; otherwise it returns to the main menu after
 * clearing all sub-service settings.
 */
package com.elsadex.fb.mcopy.error.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.error.fragment.JukouErrorDetailFragment;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;

public class JukouErrorDetailActivity extends TouchAutoDisableActivity {

    protected JukouErrorDetailFragment mJukouErrorDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // The layout must contain a fragment with this id, or findFragmentById returns null and
        // onBackPressed has nothing to call.
        mJukouErrorDetailFragment = (JukouErrorDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_init_command_error);
    }

    @Override
    public void onBackPressed() {
        mJukouErrorDetailFragment.gotoPreviousActivity();
    }

    public void back() {
        Intent intent;
        if (AppBean.getAppSettings().getServiceType() == ServiceType.SCAN) {
            intent = new Intent(this, JukouScanFileListActivity.class);
        } else {
            intent = new Intent(this, JukouMainMenuActivity.class);

            SubServiceSettingsUtils.removeAllSettings();
        }
        // CLEAR_TOP drops the activities stacked above the target when it is already in the task,
        // so the error screen does not stay behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    protected void setContentView() {
        setContentView(R.layout.activity_error_detail);
    }
}
