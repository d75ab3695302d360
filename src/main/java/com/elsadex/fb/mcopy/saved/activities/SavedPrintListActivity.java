/*
 * Lists saved prints in a fragment declared in the layout and passes resume and pause on to it.
 * The system action bar is hidden, and a menu button in the layout closes the screen. Any close
 * goes through finish, which opens the main menu activity with CLEAR_TOP before this screen ends.
 * OpenMode names three ways of opening the list, but this class does not read them.
 */
package com.elsadex.fb.mcopy.saved.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.saved.fragment.SavedPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SavedPrintListActivity extends TouchAutoDisableActivity {
    /**
     * There are three open modes; nothing in this class checks which one is in use.
     */
    public enum OpenMode {
        Normal,
        Delete,
        SaveComplete
    }

    private static final String TAG = LogHelper.makeLogTag("SavedPrintListActivity");
    private SavedPrintListFragment mSavedPrintListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar ab = getActionBar();
        if (ab != null) {
            // With the action bar hidden, the layout's own menu button is the only visible way to
            // leave apart from back.
            ab.hide();
        }

        setContentView(R.layout.activity_saved_print_list);

        (findViewById(R.id.menu_button)).setOnClickListener(e -> finish());

        FragmentManager fm = getSupportFragmentManager();
        mSavedPrintListFragment = (SavedPrintListFragment) fm.findFragmentById(R.id.fragment_saved_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");
        mSavedPrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");
        mSavedPrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public void finish() {
        LogHelper.LOGI(TAG, "finish");

        Intent intent = new Intent(AppBean.getContext(), JukouMainMenuActivity.class);
        // With CLEAR_TOP, if the main menu is already in the task, the activities above it are
        // removed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The transition is set right after the start call, so it applies to the move into the
        // main menu.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        // With no other back handler, super ends in finish, so back also leads to the main menu.
        super.onBackPressed();
    }
}
