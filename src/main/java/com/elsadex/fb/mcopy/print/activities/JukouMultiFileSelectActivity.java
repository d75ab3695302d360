/*
 * Hosts a file-chooser fragment for picking several files of one search type, read from the
 * "FILE_SEARCH_TYPE" intent extra. onCreate checks image permission before anything else. If the
 * check fails, it hands off to a permission-error screen and finishes without inflating a layout.
 * Otherwise it picks a layout by type and looks up the fragment, which then receives
 * decision-button clicks and SD card eject and mount events. Back and Up both start the previous
 * screen: bucket selection for the gallery type, file choice mode for any other type. Public
 * setters let other code enable the decision button or lock the menu.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.help.activities.JukouPermissionErrorActivity;
import com.elsadex.fb.mcopy.main.activities.EjectSDcardReceivableActivity;
import com.elsadex.fb.mcopy.print.fragment.FileChooserFragmentIF;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouMultiFileSelectActivity extends EjectSDcardReceivableActivity {

    private static final String TAG = LogHelper.makeLogTag("JukouMultiFileSelectActivity");

    /**
     * Created in onCreateOptionsMenu, so it is null until the options menu has been built.
     */
    private Button mDecisionButton;

    /**
     * While false, the Up button in onOptionsItemSelected is consumed without leaving the screen.
     */
    private boolean mIsMenuEnabled = true;

    /**
     * Stays null when onCreate returns at the permission check or when no type branch sets a
     * layout.
     */
    private FileChooserFragmentIF mFileChooserFragment;

    private FileSearchType mFileSearchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // requestFeature has to run before any content is set, which is why it precedes the
        // permission check and the layout choice.
        window.requestFeature(Window.FEATURE_ACTION_BAR);

        final ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            // A mask of DISPLAY_SHOW_HOME with value 0 hides the home icon, while the next line
            // still shows the Up arrow.
            actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        Intent intent = getIntent();
        // A missing extra gives null, which matches none of the layout branches below.
        mFileSearchType = (FileSearchType)intent.getSerializableExtra("FILE_SEARCH_TYPE");

        // This check comes before setContentView, so the error path never inflates a layout or
        // looks up the fragment.
        if(!AppSettings.checkPermissionImage(this)) {
            showPermissionError();
            return;
        }

        if (mFileSearchType == FileSearchType.GALLERY) {
            setContentView(R.layout.activity_multi_file_select);
        } else if (mFileSearchType == FileSearchType.SCAN) {
            setContentView(R.layout.activity_multi_file_select_scan);
        } else if (mFileSearchType == FileSearchType.DOCUMENT) {
            setContentView(R.layout.activity_multi_file_select_document);
        } else if (mFileSearchType == FileSearchType.OTHER) {
            // The OTHER type shares the document layout.
            setContentView(R.layout.activity_multi_file_select_document);
        }

        // The fragment found under this id must implement FileChooserFragmentIF for the cast to
        // succeed.
        mFileChooserFragment = (FileChooserFragmentIF)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_multi_file_select);
    }

    /**
     * The title follows the search type; for SCAN or a null type it stays null and is passed on as
     * null.
     */
    private void showPermissionError(){

        String title = null;
        if(mFileSearchType == FileSearchType.GALLERY){
            title = getResources().getString(R.string.menu_photo_add);
        } else if(mFileSearchType == FileSearchType.DOCUMENT){
            title = getResources().getString(R.string.menu_document_add);
        } else if(mFileSearchType == FileSearchType.OTHER){
            title = getResources().getString(R.string.menu_other_add);
        }

        Intent intent = new Intent(this, JukouPermissionErrorActivity.class);
        // These extras tell the error screen which flow opened it and what title to show.
        intent.putExtra("KEY_INTENT_FROM", "KEY_INTENT_FROM_ADD_FILE");
        intent.putExtra("KEY_INTENT_TITLE" , title);

        //アニメーションをかける
        overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_right);
        startActivity(intent);
        // Finishing keeps this activity, which has no layout, off the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");

        // Starts the previous screen first; the default back handling then finishes this one.
        returnToFileChoiceMode();

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogHelper.LOGI(TAG, "onCreateOptionsMenu");

        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.activity_menu_search_image, menu);

        // The item's action view is replaced by a custom layout so that its button can be enabled
        // and disabled on its own.
        MenuItem decisionMenu = menu.findItem(R.id.action_decide);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View actionView = layoutInflater.inflate(R.layout.action_item_decision, null);
        decisionMenu.setActionView(actionView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mDecisionButton = (Button)actionView.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileChooserFragment.startImportFileTask();
            }
        });
        // The button starts disabled and is enabled later through setDecisionButtonEnabled.
        mDecisionButton.setEnabled(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // When the click gate refuses, the event is still reported as handled, and nothing
        // happens.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    if (mIsMenuEnabled) {
                        returnToFileChoiceMode();
                        finish();
                    }
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    private void returnToFileChoiceMode() {

        // The default target is file choice mode; only the gallery type returns to bucket
        // selection.
        Intent returnIntent = new Intent(getApplicationContext(), JukouFileChoiceModeActivity.class);

        if (mFileSearchType == FileSearchType.GALLERY){
            returnIntent = new Intent(getApplicationContext(), JukouBucketSelectActivity.class);
        }

        startActivity(returnIntent);

        //アニメーションをつける
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    /**
     * EjectSDcardReceivableActivityのフックメソッド。
     *
     * @see EjectSDcardReceivableActivity
     */
    @Override
    public void handleEjectEvent() {
        mFileChooserFragment.handleEjectEvent();
    }

    /**
     * EjectSDcardReceivableActivityのフックメソッド。
     *
     * @see EjectSDcardReceivableActivity
     */
    @Override
    public void handleMountedEvent() {
        mFileChooserFragment.handleMountedEvent();
    }

    /**
     * Does nothing until onCreateOptionsMenu has created the button.
     */
    public void setDecisionButtonEnabled(boolean enabled) {
        if (mDecisionButton != null) {
            mDecisionButton.setEnabled(enabled);
        }
    }

    /**
     * Activityのメニューを有効/無効にする。
     *
     * @param status メニュー活性/非活性
     */
    public void setActivityMenuEnabled(boolean status) {
        // Unlike setDecisionButtonEnabled, this reads mDecisionButton without a null check, so the
        // options menu must already exist.
        mDecisionButton.setClickable(status);
        mIsMenuEnabled = status;
    }
}
