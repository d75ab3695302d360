/*
 * Shows the notice screen for an interrupted process and offers a return to one of two list
 * screens. onClick first runs the base class handling, which shows the touch-blocking layer. For
 * either return button it then starts the target activity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes itself, and other ids do nothing more.
 */
package com.elsadex.fb.mcopy.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;

/**
 * 処理が途中で中断された場合の案内メッセージを表示するActivity.
 * 
 */
public class JukouProcessCancelActivity extends TouchAutoDisableActivity {


    /**
     * 初期化処理を行います.
     * @param savedInstanceState セーブされたインスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_process_cancel);
    }

    /**
     * 押下されたボタンごとにそれぞれの処理を分配します.
     * 
     * @param view View
     */
    @Override
    public void onClick(View view) {
        if(view == null){
            return;
        }
        // Runs after the null check, so the disable layer is shown only for real clicks, including
        // clicks on ids that match no case below.
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.go_back_to_print_list_button:
                intent = new Intent(this.getApplicationContext(), JukouMainMenuActivity.class);
                break;
            case R.id.go_back_to_scan_list_button:
                intent = new Intent(this.getApplicationContext(), JukouScanFileListActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            // CLEAR_TOP removes the activities above an existing instance of the target in the
            // task instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
