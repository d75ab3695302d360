/*
 * Shows the layout for selecting documents by SAF once image permission is granted. Without that
 * permission it opens the permission error screen instead, tagged as coming from the share flow
 * and titled with the document-add menu string, and finishes before any layout is set.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.help.activities.JukouPermissionErrorActivity;

public class JukouDocumentFileSelectBySafActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.checkPermissionImage(this)) {
            showPermissionError();
            return;
        }
        setContentView(R.layout.activity_multi_file_select_document_by_saf);

    }

    private void showPermissionError() {
        Intent intent = new Intent(this, JukouPermissionErrorActivity.class);
        intent.putExtra("KEY_INTENT_FROM", "KEY_INTENT_FROM_SHARE");
        intent.putExtra("KEY_INTENT_TITLE", getResources().getString(R.string.menu_document_add));
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        startActivity(intent);
        finish();
    }
}
