package com.elsadex.fb.mcopy.help.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.fragment.JukouHowToConnectDfeFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Guides the connection to the multicopy machine. The fragment reads "INTENT_KEY_APP_TYPE" ("01"
 * send files, with the documents and service type; "02" scan) and sets the title, and it passes
 * the file send result back to this screen's caller.
 */
public class JukouHowToConnectDfeActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouHowToConnectDfeActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private JukouHowToConnectDfeFragment mHowToConnectDfeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_how_to_connect_dfe);

        mHowToConnectDfeFragment = (JukouHowToConnectDfeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_how_to_connect_dfe);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        backToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    backToPrevious();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * The fragment's onBackPressed only sets the slide-back animation, so it follows finish().
     */
    private void backToPrevious() {
        finish();
        mHowToConnectDfeFragment.onBackPressed();
    }
}
