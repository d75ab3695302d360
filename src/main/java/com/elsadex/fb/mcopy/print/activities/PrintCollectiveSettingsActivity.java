package com.elsadex.fb.mcopy.print.activities;

import android.os.Bundle;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Full-screen host for PrintCollectiveSettingsFragment with the action bar hidden. Started for
 * result (request 4) from the photo print list; the fragment's save button sets the result, and
 * save and cancel finish.
 */
public class PrintCollectiveSettingsActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PrintCollectiveSettingsActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        Window window = this.getWindow();
        // The overlay feature has to be requested before setContentView. With the bar hidden, the
        // layout can use the full height.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        getActionBar().hide();

        setContentView(R.layout.activity_print_collective_settings);
    }
}
