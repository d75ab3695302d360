/*
 * Hosts the local file list fragment and forwards resume and pause to it. The back key and the Up
 * button both finish this screen and start the file choice mode screen. finish is overridden so
 * that every exit plays the same slide animation.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.LocalFileListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class LocalFileListActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("LocalFileListActivity");

    private LocalFileListFragment mLocalFileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file_list);
        // The fragment is declared in the layout, so it can only be found after setContentView.
        mLocalFileListFragment = (LocalFileListFragment)getSupportFragmentManager()
            .findFragmentById(R.id.fragment_local_file_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        // The title and background are applied on every resume rather than once in onCreate.
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.menu_local_file_add));
            getActionBar().setBackgroundDrawable(new ColorDrawable(
                ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        // The fragment's resume handler runs before super.onResume; on pause, the fragment's
        // handler likewise runs before super.onPause.
        mLocalFileListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");
        mLocalFileListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // A refused click is consumed and reported as handled.
        if(UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    returnToFileChoiceMode();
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
    public void onBackPressed() {
        // returnToFileChoiceMode already finishes the activity before the default back handling
        // runs.
        returnToFileChoiceMode();
        super.onBackPressed();
    }

    private void returnToFileChoiceMode() {

        // The overridden finish below already sets the slide animation; the call after
        // startActivity sets the same pair again for the new screen.
        finish();

        //ファイル選択メニュー画面にIntent
        startActivity(new Intent(getApplicationContext(), JukouFileChoiceModeActivity.class));
        //アニメーションをつける
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after super.finish applies the slide to this
        // activity's exit, whoever calls finish.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
