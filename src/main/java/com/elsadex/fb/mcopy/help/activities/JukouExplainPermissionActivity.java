package com.elsadex.fb.mcopy.help.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.fragment.JukouExplainPermissionFragment;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Explains the location and image permissions before asking for them. Whatever the user answers,
 * the main menu comes next.
 */
public class JukouExplainPermissionActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouExplainPermissionActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Whether this screen should be shown: a permission is still missing and the permission
     * dialog has never been requested.
     */
    public static boolean canShowRequestPermissionDialog(Activity activity) {
        boolean isGranted = AppSettings.checkPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                && AppSettings.checkPermissionImage(activity);
        return !isGranted && !AppBean.getAppSettings().hasRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //Hide ActionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_explain_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogHelper.LOGI(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted or not, the main menu follows; screens that need a refused permission show
        // JukouPermissionErrorActivity.
        if (requestCode == JukouExplainPermissionFragment.REQUEST_PERMISSION_CODE) {
            Intent intent = new Intent(AppBean.getContext(), JukouMainMenuActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            finish();
        }
    }
}
