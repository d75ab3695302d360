/*
 * Hosts a JukouScanProcessFragment and routes the action bar through it. The fragment supplies the
 * menu resource and handles the stop and cancel items through dialogs. It also blocks finishing
 * while it reports a send in progress. Subclasses swap the layout and fragment by overriding
 * setContentViewAndFragment, which onCreate calls last.
 */
package com.elsadex.fb.mcopy.scan.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.scan.fragment.JukouScanProcessFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * スキャン処理を行う画面のActivity
 */
public class JukouScanProcessActivity extends FragmentActivity {

    private final static String TAG = LogHelper.makeLogTag("JukouScanProcessActivity");
    protected JukouScanProcessFragment mScanFileSaveFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar feature has to be requested before content is set, which
        // setContentViewAndFragment does afterward.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        if (getActionBar() != null) {
            // Passing 0 with the DISPLAY_SHOW_HOME mask clears only that one display option.
            getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            getActionBar().setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentViewAndFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        LogHelper.LOGI(TAG, "onCreateOptionsMenu");
        // Without a fragment nothing is inflated, yet true is still returned.
        if (mScanFileSaveFragment != null) {
            getMenuInflater().inflate(mScanFileSaveFragment.getMenuResId(), menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if(UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.action_send_file_stop:
                    mScanFileSaveFragment.showSendCancelDialog();
                    return true;
                case R.id.action_send_file_cancel:
                    mScanFileSaveFragment.showConnectionConfirmCancelDialog();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void finish() {
        // While the fragment is sending, finish does nothing, so the home button and any other
        // finish call cannot close the screen mid-send.
        if (!mScanFileSaveFragment.isSending()) {
            super.finish();
        }
    }

    /**
     * Overrides must assign a fragment found under the id fragment_scan_file_save. The menu,
     * finish and item handlers all use it.
     */
    protected void setContentViewAndFragment() {
        setContentView(R.layout.activity_scan_process);
        mScanFileSaveFragment = (JukouScanProcessFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_scan_file_save);
    }
}
