/*
 * Hosts the list of items ready for split printing, which is held in a fragment taken from its
 * layout. The activity forwards resume and pause to that fragment before running its own lifecycle
 * calls. Each close goes through an overridden finish that adds a slide animation. When the click
 * guard allows it, choosing Up deletes the folder of modified photos before closing; other menu
 * items go to the superclass.
 */
package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectSplitPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * このクラスはスプリット印刷可能一覧を管理する
 */
public class SelectSplitPrintListActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("SelectSplitPrintListActivity");

    /**
     * Set once in onCreate. onResume and onPause call it without a null check, so the layout must
     * supply this fragment.
     */
    private SelectSplitPrintListFragment mSplitPrintListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGI(TAG, "onCreate");

        if (getActionBar() != null) {
            //アクションバーにホーム アップ ボタンを表示
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.menu_sub_photo_split_print));
            getActionBar().setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        // The content view is set after the action bar is styled, and findFragmentById below can
        // find the fragment only once this layout is inflated.
        setContentView(R.layout.activity_selected_split_print_list);
        mSplitPrintListFragment = (SelectSplitPrintListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_selected_split_print_list);
    }

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        mSplitPrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LOGI(TAG, "onPause");
        mSplitPrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LOGI(TAG, "onOptionsItemSelected");
        // When the guard refuses the click, nothing runs, but the item is still reported as
        // handled.
        if (UIHelper.canExecuteClickEvent()) {
            // ActionBarアイテムのIDによって処理を分岐
            switch (item.getItemId()) {
                case android.R.id.home:
                    // ActionBarの戻るアイコンをクリックされた時の処理
                    SubServiceSettingsUtils.deletePhotoModifiedFolderAndFiles();
                    // This calls the overridden finish below, so the slide animation plays after
                    // the modified photos are deleted.
                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        LOGD(TAG, "onNewIntent");
    }

    /**
     * Both Up and the back key close the screen through here, so the slide animation is set
     * immediately after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish runs first so that the slide animation is set, and then the default back handling
        // runs.
        this.finish();
        super.onBackPressed();
    }
}
