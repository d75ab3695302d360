/*
 * Shows the consent-to-use screen: the action bar, when present, is switched to show only a custom
 * header layout on the header background colour, then the content layout is set; creation and
 * finishing are logged.
 */
package com.elsadex.fb.mcopy.setting.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class ConsentToUseActivity extends TouchAutoDisableActivity {
    private static final String NAME = "ConsentToUseActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //Setting for ActionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the title, home
            // icon and up arrow are hidden and just the custom view is drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.layout_action_bar_consent_to_use);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        //Set Layout
        setContentView(R.layout.activity_consent_to_use);
    }

    @Override
    public void finish() {
        LogHelper.LOGI(TAG, "finish");
        super.finish();
    }
}
