/*
 * Hosts the file-send fragment and routes menu items and button clicks to it. Subclasses swap the
 * layout and fragment through setContentViewAndFragment, and the cancel source through isCancel.
 * onCreate calls setContentViewAndFragment before the menu is rebuilt. The fragment supplies the
 * options menu resource and, through canFinish, decides whether finish may close the screen at
 * all.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.dfe.DFEConnectionService;
import com.elsadex.fb.mcopy.print.fragment.JukouFileSendFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouFileSendActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("JukouFileSendActivity");

    /**
     * Bound by setContentViewAndFragment; it is protected so subclasses can store their own
     * fragment type here.
     */
    protected JukouFileSendFragment mJukouFileSendFragment;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndFragment();
        // The menu is rebuilt after the fragment is bound, so onCreateOptionsMenu can ask it for
        // the menu resource.
        invalidateOptionsMenu();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (!UIHelper.canExecuteClickEvent()) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_send_file_cancel:
                // The result parameter is built on the fragment before finishing, so the result is
                // in place when the screen closes.
                mJukouFileSendFragment.createSetResultParameter();
                finish();
                return true;
            case R.id.action_send_file_stop:
                // Stop shows the confirmation dialog only while isCancel reports no cancel in
                // progress; either way the item is consumed.
                if (!isCancel()) {
                    mJukouFileSendFragment.showSendCancelDialog();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // Only finish when the fragment allows it
        if (!mJukouFileSendFragment.canFinish()) {
            // Every finish path, including the home item, the cancel item and the print-list
            // button, does nothing while canFinish is false.
            return;
        }
        super.finish();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }

        super.onClick(v);

        switch (v.getId()) {
            case R.id.go_back_to_main_menu_button:
                // Go to Main Menu
                mJukouFileSendFragment.gotoMainMenu();
                break;
            case R.id.go_back_to_print_list_button:
                // Go back to the print list.
                mJukouFileSendFragment.createSetResultParameter();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogHelper.LOGI(TAG, "onCreateOptionsMenu");
        if (mJukouFileSendFragment != null) {
            int menuId = mJukouFileSendFragment.getMenuResId();
            // -1 means the fragment wants no menu, so nothing is inflated; true is still returned.
            if (menuId != -1) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(menuId, menu);
            }
        }
        return true;
    }

    protected void setContentViewAndFragment() {
        setContentView(R.layout.activity_file_send);
        mJukouFileSendFragment = (JukouFileSendFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_file_send);
    }

    /**
     * Overridden by subclasses whose sending runs through a different connection service.
     */
    protected boolean isCancel() {
        return DFEConnectionService.isCancel();
    }
}
