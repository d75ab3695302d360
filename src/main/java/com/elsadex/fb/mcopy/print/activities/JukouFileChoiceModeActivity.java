/*
 * Shows the screen where the user picks where to add files from: local storage, other documents,
 * scan, gallery or image picker, or documents. Each button click goes through handleViewOnClick,
 * which checks image permission where needed, sets the selected-local-folder flag in AppSettings
 * and starts the matching next activity with a FILE_SEARCH_TYPE extra, then finishes this screen.
 * For the gallery button with picker apps available, a ChooseApplicationDialog is shown instead,
 * and onAppSelected chooses between the in-app bucket list and ImportImageFromImagePickerActivity.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.activities.JukouPermissionErrorActivity;
import com.elsadex.fb.mcopy.main.activities.ImportImageFromImagePickerActivity;
import com.elsadex.fb.mcopy.ui.dialog.ChooseApplicationDialog;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that show choice mode screen when add file.
 */
public class JukouFileChoiceModeActivity extends TouchAutoDisableActivity implements ChooseApplicationDialog.OnApplicationChooseListener {

    /**
     * Extra key that carries the chosen picker app's package name to
     * ImportImageFromImagePickerActivity.
     */
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String TAG = LogHelper.makeLogTag("JukouChoiceAddModeActivity");
    /**
     * Created only when the gallery button opens the picker dialog; onAppSelected dismisses it.
     */
    private ChooseApplicationDialog mChooseApplicationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request the action bar feature
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // The home icon is hidden through the display-options mask, while the up arrow, title and
        // header colour are set on the same bar.
        if (getActionBar() != null) {
            getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.title_select_file);
            getActionBar().setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_file_choice_mode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
        // The backward slide is applied after the back press has closed this screen.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // Only the home item is acted on, but the method returns true on every path, so every
        // item, including unknown ones, is reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
                return true;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        LogHelper.LOGI(TAG, "onClick");

        // A null view is ignored before the base onClick runs.
        if (v == null) {
            return;
        }

        // The base handler runs first, then the view's id picks the destination.
        super.onClick(v);
        int viewId = v.getId();
        handleViewOnClick(viewId);
    }

    @Override
    public void onAppSelected(String packageName) {
        // The dialog is dismissed first, so it is closed on every path, including the permission
        // error.
        mChooseApplicationDialog.dismiss();
        Intent intent;

        // This app's own package name selects the in-app gallery bucket list, which needs image
        // permission. Any other package goes to the picker import screen with the package name
        // attached.
        if ("com.elsadex.fb.mcopy".equals(packageName)) {
            if (AppSettings.checkPermissionImage(this)) {
                intent = new Intent(getApplicationContext(), JukouBucketSelectActivity.class);
                intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.GALLERY);
            } else {
                // On failure the error screen is shown but this screen stays open, unlike the
                // startNextActivity path.
                showPermissionErrorAppSelected();
                return;
            }
        } else {
            intent = new Intent(getApplicationContext(), ImportImageFromImagePickerActivity.class);
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        }

        startNextActivity(intent);

    }

    private void showPermissionErrorAppSelected() {
        Intent intent = new Intent(this, JukouPermissionErrorActivity.class);
        intent.putExtra("KEY_INTENT_FROM", "KEY_INTENT_FROM_ADD_FILE");
        intent.putExtra("KEY_INTENT_TITLE", getResources().getString(R.string.menu_folder_select));
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        startActivity(intent);
    }

    private void showPermissionError(int viewId) {
        Intent intent = new Intent(this, JukouPermissionErrorActivity.class);
        intent.putExtra("KEY_INTENT_FROM", "KEY_INTENT_FROM_ADD_FILE");
        // The title stays null for ids other than the three checked below. For example,
        // add_from_local without permission reaches the error screen with a null title.
        String title = null;

        if (viewId == R.id.search_and_add_from_document) {
            title = getResources().getString(R.string.menu_document_add);
        } else if (viewId == R.id.select_others_button) {
            title = getResources().getString(R.string.menu_other_add);
        } else if (viewId == R.id.search_and_add_from_gallery_or_image_picker) {
            title = getResources().getString(R.string.menu_folder_select);
        }
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        intent.putExtra("KEY_INTENT_TITLE", title);
        startActivity(intent);
    }

    /**
     * Uses the forward slide and then finishes, so this choice screen is removed once a source is
     * picked.
     */
    private void startNextActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        finish();
    }

    private void handleViewOnClick(int viewId) {
        Intent intent = null;
        // Empty by default, so appList.size() is 0 for every button except the gallery one.
        List<String> appList = new ArrayList<String>();
        if (viewId == R.id.search_and_add_from_gallery_or_image_picker) {
            appList = AndroidHelper.getSupportedImagePickerApp(getApplicationContext());
        }

        // Scan and the image picker dialog need no permission check.
        if ((viewId != R.id.search_and_add_from_scan)
                && !((viewId == R.id.search_and_add_from_gallery_or_image_picker) && appList.size() >= 1)) {
            // Example: the gallery button with two picker apps skips this check. The gallery
            // button with zero apps, and the document, others and local buttons, all require image
            // permission.
            if (!AppSettings.checkPermissionImage(this)) {
                showPermissionError(viewId);
                return;
            }
        }

        // Local files use LocalFileListActivity; others open documents by SAF.
        if (viewId == R.id.add_from_local) {
            // Local files set the selected-local-folder flag to true. Scan, others and document
            // set it to false, and the gallery paths leave it unchanged.
            intent = new Intent(this, LocalFileListActivity.class);
            intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.OTHER);
            // Send file from local
            AppBean.getAppSettings().setSelectedLocalFolder(true);
        } else if (viewId == R.id.select_others_button) {
            intent = new Intent(getApplicationContext(), JukouDocumentFileSelectBySafActivity.class);
            intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.OTHER);
            AppBean.getAppSettings().setSelectedLocalFolder(false);
        } else {
            switch (viewId) {
                case R.id.search_and_add_from_scan:
                    intent = new Intent(getApplicationContext(), JukouMultiFileSelectActivity.class);
                    intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.SCAN);
                    AppBean.getAppSettings().setSelectedLocalFolder(false);
                    break;
                case R.id.search_and_add_from_gallery_or_image_picker:

                    // With no picker app, the gallery button falls back to SAF selection with the
                    // GALLERY type. Otherwise the dialog takes over and this method returns
                    // without starting anything, so onAppSelected continues the flow.
                    if (appList.size() < 1) {
                        intent = new Intent(getApplicationContext(), JukouDocumentFileSelectBySafActivity.class);
                        intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.GALLERY);
                        break;
                    }
                    mChooseApplicationDialog = new ChooseApplicationDialog(this);
                    mChooseApplicationDialog.setListener(this);
                    mChooseApplicationDialog.show();
                    return;

                case R.id.search_and_add_from_document:
                    intent = new Intent(getApplicationContext(), JukouDocumentFileSelectBySafActivity.class);
                    intent.putExtra("FILE_SEARCH_TYPE", FileSearchType.DOCUMENT);
                    AppBean.getAppSettings().setSelectedLocalFolder(false);
                    break;
                default:
                    // Unknown ids start nothing.
                    return;
            }
        }

        // Every path that reaches here has assigned intent, because the gallery-dialog and
        // unknown-id cases return earlier.
        startNextActivity(intent);
    }
}
