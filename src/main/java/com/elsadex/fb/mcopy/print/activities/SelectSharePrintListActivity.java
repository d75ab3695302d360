/*
 * Hosts the image-selection screen for the share-print sub-service and passes the list work to a
 * fragment declared in its layout. onCreate styles the action bar once, with a fixed share-print
 * title, then inflates the layout and finds the fragment. Resume and pause go to the fragment
 * before the base lifecycle calls. The header up button deletes the photo modified folder and
 * files, then finishes. Every finish plays a slide-in-left, slide-out-right transition.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectSharePrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * シェアプリントのサブサービスの画像選択のアクティビティ
 */
public class SelectSharePrintListActivity extends TouchAutoDisableActivity {
    // デバッグログタグ
    private final static String TAG = LogHelper.makeLogTag("SelectSharePrintListActivity");

    /**
     * Found in onCreate and dereferenced without a check in onResume and onPause.
     */
    private SelectSharePrintListFragment mSharePrintListFragment;


    /**
     * Create
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getActionBar();
        // The header is configured only once here, with a fixed string resource rather than a
        // title derived from the settings.
        if (actionBar != null) {
            // ヘッダバーの戻るボタンを表示する。
            actionBar.setDisplayHomeAsUpEnabled(true);
            // ヘッダバーのタイトル表示を設定する。
            actionBar.setTitle(getString(R.string.menu_sub_photo_share_print));
            // ヘッダバーの背景色を設定する。
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        setContentView(R.layout.activity_selected_share_print_list);

        // The fragment exists only after setContentView has inflated the layout, so the lookup
        // must follow it.
        mSharePrintListFragment = (SelectSharePrintListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_selected_share_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");
        // The fragment resumes before the base onResume, and pauses before the base onPause in the
        // same fragment-first order.
        mSharePrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");
        mSharePrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // While UIHelper blocks click events, the method returns true and the tap does nothing.
        if (UIHelper.canExecuteClickEvent()) {
            switch (menuItem.getItemId()) {
                // ヘッダバーの戻るボタン
                case android.R.id.home:
                    // The photo modified folder and files are removed only on this up-button path;
                    // onBackPressed finishes without deleting them.
                    SubServiceSettingsUtils.deletePhotoModifiedFolderAndFiles();
                    this.finish();
                    break;

                default:
                    // Items other than up are passed to the base class, whose result is returned.
                    return super.onOptionsItemSelected(menuItem);
            }
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        LogHelper.LOGD(TAG, "onNewIntent");
    }

    @Override
    public void finish() {
        super.finish();

        // With finish overridden, the up button and the back key both leave with the same slide
        // transition.
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish runs first so its transition is set, and the base back handling follows.
        finish();
        super.onBackPressed();
    }
}
