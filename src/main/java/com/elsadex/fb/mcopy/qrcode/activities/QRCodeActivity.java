/*
 * Screen that hosts QRCodeFragment and raises the screen brightness while it is visible.
 * Brightness is read and set in onStart and restored in onStop, so each start and stop pair puts
 * back the level captured at that start. Up navigation from the action bar goes through finish,
 * which also calls the fragment's onBackPressed.
 */
package com.elsadex.fb.mcopy.qrcode.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.qrcode.fragment.QRCodeFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * QR Code Activity
 */
public class QRCodeActivity extends TouchAutoDisableActivity {

    private static final String NAME = "QRCodeActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private QRCodeFragment mQRCodeFragment;
    private int mBrightnessLevelBefore;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Clears only DISPLAY_SHOW_HOME, leaving the other display options as they are.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_qrcode);

        // Found once from the layout; finish relies on this lookup having returned the fragment.
        mQRCodeFragment = (QRCodeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_qrcode);
    }

    @Override
    protected void onStart() {
        LogHelper.LOGI(TAG, "onStart");
        super.onStart();

        // Read fresh on every start, so the level saved is whatever was in effect just before this
        // screen showed.
        mBrightnessLevelBefore = AndroidHelper.getScreenBrightnessLevel();
        AndroidHelper.setScreenBrightnessLevel(this, 204);
    }

    @Override
    protected void onStop() {
        LogHelper.LOGI(TAG, "onStop");
        super.onStop();

        // Uses the level saved in onStart, so onStop must follow a matching onStart.
        AndroidHelper.setScreenBrightnessLevel(this, mBrightnessLevelBefore);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // Returning true consumes the click without running the home handling or the superclass.
        if (!UIHelper.canExecuteClickEvent()) {
            // false means not allow the event process.
            return true;
        }

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void finish() {
        LogHelper.LOGI(TAG, "finish");
        super.finish();

        // Runs after super.finish, so the fragment's back handling happens on every finish,
        // including the home button path.
        mQRCodeFragment.onBackPressed();
    }
}
