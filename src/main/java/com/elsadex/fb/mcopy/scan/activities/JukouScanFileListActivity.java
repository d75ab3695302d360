/*
 * Shows the list of imported scan files and hands almost all behaviour to a
 * JukouImportedScanFileListFragment2 found in its layout. Resume, menu setup, new intents, the
 * three footer buttons and storage eject and mount events are all forwarded to that fragment. The
 * activity itself only sets up the action bar, closes with a slide animation, and shows a success
 * message when an intent reports a successful external send. The fragment reference is set in
 * onCreate and used without a null check by most callbacks, so they depend on the layout
 * containing it.
 */
package com.elsadex.fb.mcopy.scan.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.main.activities.EjectSDcardReceivableActivity;
import com.elsadex.fb.mcopy.scan.fragment.JukouImportedScanFileListFragment2;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * 取り込んだスキャンファイルの一覧を表示するActivity
 */
public class JukouScanFileListActivity extends EjectSDcardReceivableActivity {

    private final static String TAG = LogHelper.makeLogTag("JukouScanFileListActivity");
    private JukouImportedScanFileListFragment2 mImportedScanFileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        // The fragment lookup must follow setContentView, because the fragment only exists once
        // that layout is inflated.
        setContentView(R.layout.activity_imported_scan_file_list);
        mImportedScanFileListFragment = (JukouImportedScanFileListFragment2)
                getSupportFragmentManager().findFragmentById(R.id.fragment_imported_scan_file_list);

    }

    @Override
    public void onResume() {
        super.onResume();
        mImportedScanFileListFragment.handleOnResumeEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        LogHelper.LOGI(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.activity_menu_scan_file_list, menu);
        // The fragment adjusts icons in the menu just inflated, so inflation has to come first.
        mImportedScanFileListFragment.initActionBarIcon(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When a click is not allowed, the method still returns true at the end, so the event is
        // consumed and not passed to the superclass.
        if(UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding the transition right after finish makes the screen slide out to the right.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.LOGD(TAG, "onNewIntent");

        // フラグメントに、未読のIntentを渡す
        if (mImportedScanFileListFragment != null) {
            mImportedScanFileListFragment.receiveNewIntent(intent);
        }

        // フラグメントにて処理しにくい全画面遷移に伴う画面制御はここで実行する
        // 外部アプリ送信から戻った場合のメッセージ
        String key = intent.getStringExtra("INTENT_KEY_DFE_SERVICE_RESULT");
        // Only this exact key shows the message; a missing extra yields null, for which equals
        // returns false.
        if ("DFE_SERVICE_RESULT_SUCCESS".equals(key)) {
            mImportedScanFileListFragment.showResultSuccess();
        }
    }

    //-------------------
    // 下部メニューのクリックイベント
    //-------------------
    @Override
    public void onClick(View v) {
        LogHelper.LOGI(TAG, "onClick");
        // A null view is dropped before the superclass sees it. Other views go to the superclass
        // first and are then dispatched by footer button id.
        if (v == null) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_button_1_of_3_in_footer:
                mImportedScanFileListFragment.showListItemDeleteDialog();
                break;
            case R.id.image_button_2_of_3_in_footer:
                mImportedScanFileListFragment.sendExternalApp(JukouHelper.IntentType.OPEN_APP);
                break;
            case R.id.image_button_3_of_3_in_footer:
                mImportedScanFileListFragment.sendExternalApp(JukouHelper.IntentType.SEND);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleEjectEvent() {
        // Eject and mount notifications from the base activity are passed straight to the
        // fragment.
        mImportedScanFileListFragment.handleEjectEvent();
    }

    @Override
    public void handleMountedEvent() {
        mImportedScanFileListFragment.handleMountedEvent();
    }
}
