/*
 * Shows the details of one saved print, chosen by its position in the app settings' saved print
 * list. The position arrives in the intent; the matching entry gives the action bar its title. A
 * fragment declared in the layout shows the list, and this activity passes resume and pause on to
 * it. The up button and back both close the screen with a slide animation.
 */
package com.elsadex.fb.mcopy.saved.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.saved.fragment.SavedPhotoPrintDetailListFragment;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class SavedPhotoPrintDetailListActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("SavedPhotoPrintDetailListActivity");
    private SavedPhotoPrintDetailListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        Intent intent = getIntent();
        // The default is -1 when the extra is missing, and get(-1) throws, so any caller must pass
        // a valid index into the saved print list.
        int index = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);

        // The index is resolved against the list as it stands now, so it has to match the order
        // the caller used when it picked the item.
        SavedPrintInfo savedPrintInfo = AppBean.getAppSettings().getSavedPrintList().get(index);
        initActionBar(savedPrintInfo);

        setContentView(R.layout.activity_saved_photo_print_list);
        FragmentManager fm = getSupportFragmentManager();
        mFragment = (SavedPhotoPrintDetailListFragment) fm.findFragmentById(R.id.fragment_saved_photo_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");
        // The fragment hook runs before super.onResume, as in the pause path.
        mFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");
        mFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
            }
        } else {
            // A refused click is consumed so that a quick second tap cannot close the screen
            // twice.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar(SavedPrintInfo savedPrintInfo) {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
            // The sub-service type holds a string resource id, which getString turns into the
            // visible title.
            ab.setTitle(getString(savedPrintInfo.getSubServiceType().getStringId()));
            // The up arrow arrives in onOptionsItemSelected as android.R.id.home and finishes the
            // screen.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }
}
