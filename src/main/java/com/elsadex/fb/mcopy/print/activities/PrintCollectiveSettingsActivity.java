package com.elsadex.fb.mcopy.print.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.PrintCollectiveSettingsFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Full-screen host for PrintCollectiveSettingsFragment with the action bar hidden. Started for
 * result (request 4) from the photo print list; the fragment's save button sets the result, and
 * save and cancel finish.
 */
public class PrintCollectiveSettingsActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PrintCollectiveSettingsActivity");

    private PrintCollectiveSettingsFragment mPrintCollectiveSettingsFragment;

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

        mPrintCollectiveSettingsFragment = (PrintCollectiveSettingsFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_print_collective_settings);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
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

        // Throttled clicks are consumed with no action.
        return true;
    }

}
