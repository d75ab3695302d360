package com.elsadex.fb.mcopy.main.activities;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.main.fragment.ImportImageFromImagePickerFragment;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * Opens the image picker app named by the "extra_package_name" extra and hands the picked images
 * to ImportImageFromImagePickerFragment, which adds them to the current print and opens its
 * screen.
 */
public class ImportImageFromImagePickerActivity extends TouchAutoDisableActivity {
    private static final String NAME = "ImportImageFromImagePickerActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private static final int REQUEST_CODE_IMAGE_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //Hide ActionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_import_image_from_image_picker);

        // A recreated activity is already waiting for the picker's result.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(AndroidHelper.INTENT_TYPE_IMAGE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setPackage(getIntent().getStringExtra(JukouFileChoiceModeActivity.EXTRA_PACKAGE_NAME));
            startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGI(TAG, "onActivityResult resultCode=>" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_IMAGE_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            returnToFileChoiceMode();
            return;
        }

        // One image comes in getData(), several in getClipData().
        ArrayList<Uri> pickedUris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                pickedUris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            pickedUris.add(data.getData());
        }

        ArrayList<Uri> fileUris = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        for (Uri uri : pickedUris) {
            if (AndroidHelper.isUriContentProvider(uri)) {
                fileUris.add(uri);
            } else {
                filePaths.add(uri.getPath());
            }
        }

        // The fragment starts the import when its view is made, so it gets the data first.
        ImportImageFromImagePickerFragment fragment = new ImportImageFromImagePickerFragment();
        fragment.setImportData(fileUris, filePaths);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_import_image_from_image_picker, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        ShareFileManager.getInstance().clear();
        returnToFileChoiceMode();
    }

    /**
     * The file choice screen closed itself when it opened this one, so it is started again.
     */
    private void returnToFileChoiceMode() {
        finish();
        startActivity(new Intent(getApplicationContext(), JukouFileChoiceModeActivity.class));
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
