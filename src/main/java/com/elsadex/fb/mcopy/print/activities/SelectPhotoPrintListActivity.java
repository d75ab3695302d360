/*
 * Hosts the list of photos chosen for photo printing, held in a fragment found after
 * setContentView, and forwards resume and pause to it. Leaving by the up arrow or the back key
 * runs one check. If any print option in the fragment's adapter is marked as edited, a
 * confirmation dialog asks before discarding; otherwise the activity finishes at once. The
 * overridden finish deletes the modified photo folder and files and plays a slide animation, so
 * edits are dropped whenever the screen closes.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectPhotoPrintListFragment;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Activity show the selected photo print list
 */
public class SelectPhotoPrintListActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("SelectPhotoPrintListActivity");

    private SelectPhotoPrintListFragment mSelectPhotoPrintListFragment;
    /**
     * Teal applied to the confirmation dialog's title text and title divider when it is shown.
     */
    private static final int COLOR_TEAL = Color.rgb(0, 131, 141);

    /**
     * Holds the builder of the most recent confirmation dialog; each check that finds edits
     * replaces it.
     */
    private AlertDialog.Builder alertDialog;

    /*
     *  Callbacks
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        final ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
            actionBar.setTitle(getString(AppBean.getAppSettings().getPhotoPrintSettings().getTitleByPhotoPrintSubServiceType()));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_selected_photo_print_list);

        FragmentManager fm = getSupportFragmentManager();
        mSelectPhotoPrintListFragment = (SelectPhotoPrintListFragment) fm.findFragmentById(R.id.fragment_selected_photo_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        // Uses the fragment found in onCreate without a null check, so the layout must declare it
        // under the expected id.
        mSelectPhotoPrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");

        mSelectPhotoPrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The up arrow shares the back key's path; while canExecuteClickEvent returns
                    // false the tap is ignored but still reported as handled.
                    checkShowDeleteEditDialog();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogHelper.LOGD(TAG, "onNewIntent");
    }

    @Override
    public void finish() {
        super.finish();
        // Deletion follows super.finish inside finish itself, so it runs on every close path,
        // including the dialog's Yes button.
        SubServiceSettingsUtils.deletePhotoModifiedFolderAndFiles();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        // Leaving is decided by the confirmation dialog, which finishes the activity itself
        checkShowDeleteEditDialog();
    }

    /**
     * Example: with three options where only the second has isEdit true, isExistEditInfo returns
     * true and the dialog appears; No dismisses it and the screen stays, while Yes calls finish.
     * With no edited options, or an empty list, finish runs directly.
     */
    private void checkShowDeleteEditDialog() {
        if (isExistEditInfo()) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.title_confirm)).setMessage(getString(R.string.message_delete_edit_settings))
                    .setPositiveButton(getString(R.string.act_item_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.act_item_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object
            AlertDialog dialog = alertDialog.create();
            // Styling is done in the show listener because the dialog's views are in place only
            // once it is displayed.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Dialog d = (Dialog) dialogInterface;
                    // The title and divider are looked up by their platform resource names; if
                    // either lookup finds no view, that view keeps its default color.
                    int titleId = d.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView title = (TextView) d.findViewById(titleId);
                    if (title != null) {
                        title.setTextColor(COLOR_TEAL);
                    }

                    int dividerId = d.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = d.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(COLOR_TEAL);
                    }
                }
            });

            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Scans the adapter's print options in order and stops at the first one marked as edited.
     */
    private boolean isExistEditInfo() {
        for (PhotoPrintOptions printOptions : mSelectPhotoPrintListFragment.getAdapter().getPrintOptionsList()) {
            if (printOptions.isEdit()) {
                return true;
            }
        }
        return false;
    }

}
