/*
 * Full-screen host for the photo print setting fragment. The action bar is requested as an overlay
 * and then hidden, so the layout fills the window. The Up item only finishes the screen; the back
 * key keeps its default behavior.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.PhotoPrintSettingFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class PhotoPrintSettingActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PhotoPrintSettingActivity");
    private static final String NAME = "PhotoPrintSettingActivity";

    private PhotoPrintSettingFragment mPhotoPrintSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        Window window = this.getWindow();
        // The overlay feature must be requested before setContentView, which is why it comes
        // first.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // getActionBar is used without a null check here, unlike the sub-menu screens.
        getActionBar().hide();

        setContentView(R.layout.activity_photo_print_setting);

        mPhotoPrintSettingFragment = (PhotoPrintSettingFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_photo_print_setting);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When the click gate refuses, the item is reported as handled and the screen stays open.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Up closes the screen without clearing any print settings.
                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

}
