/*
 * Hosts the image-selection screen for positioning print and passes the list work to a fragment
 * declared in its layout. onCreate styles the action bar once, with a fixed split-print title,
 * then inflates the layout and looks up the fragment. Resume and pause are forwarded to that
 * fragment before the base lifecycle calls. The header up button deletes the postcard modified
 * folder and files, then finishes. Both the up button and the back key leave through the
 * overridden finish, which plays a slide-in-left, slide-out-right transition.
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
import com.elsadex.fb.mcopy.print.fragment.SelectPostcardPositioningPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * ポジショニングプリント一括画像選択のアクティビティ
 */
public class SelectPostcardPositioningPrintListActivity extends TouchAutoDisableActivity {
    // デバッグログタグ
    private final static String TAG = LogHelper.makeLogTag("SelectPostcardPositioningPrintListActivity");

    /**
     * Looked up in onCreate and dereferenced in onResume and onPause, so those callbacks rely on
     * the layout containing this fragment id.
     */
    private SelectPostcardPositioningPrintListFragment mPositioningPrintListFragment;

    /**
     * Create
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is set once here with a fixed title resource, unlike the screens that rebuild
        // the title from the settings on every resume.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // ヘッダバーの戻るボタンを表示する。
            actionBar.setDisplayHomeAsUpEnabled(true);
            // ヘッダバーのタイトル表示を設定する。
            actionBar.setTitle(getString(R.string.menu_sub_photo_split_print));
            // ヘッダバーの背景色を設定する。
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        setContentView(R.layout.activity_selected_postcard_positioning_print_list);

        // The lookup must come after setContentView, because the fragment only exists once the
        // layout has been inflated.
        mPositioningPrintListFragment = (SelectPostcardPositioningPrintListFragment)getSupportFragmentManager().
                findFragmentById(R.id.fragment_selected_positioning_print_list);
    }

    /**
     * 復帰時のライフサイクルメソッド
     */
    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");
        // The fragment resumes before the activity's base onResume runs.
        mPositioningPrintListFragment.handleOnResume();
        super.onResume();
    }

    /**
     * 画面非表示時のライフサイクルメソッド
     */
    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");
        // The fragment pauses before the base onPause runs, mirroring the order used in onResume.
        mPositioningPrintListFragment.handleOnPause();
        super.onPause();
    }


    /**
     * オプションメニューのアイテム選択時のイベント
     * @param menuItem アイテム
     * @return true:呼び出し元へ伝搬
     *         false:呼び出し元へ伝搬しない
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // If UIHelper currently blocks click events, the method returns true without cleanup or
        // navigation, so the event is swallowed.
        if (UIHelper.canExecuteClickEvent()) {
            switch (menuItem.getItemId()) {
                // ヘッダバーの戻るボタン
                case android.R.id.home:
                    // The postcard modified folder and files are deleted only on the up-button
                    // path; onBackPressed finishes without calling this.
                    SubServiceSettingsUtils.deletePostCardModifiedFolderAndFiles();
                    this.finish();
                    break;

                default:
                    // Items other than up are handled by the base class, and its result is
                    // returned as is.
                    return super.onOptionsItemSelected(menuItem);
            }
        }
        return true;
    }

    /**
     * インテントが更新された際の処理のイベント
     * @param newIntent 新しいインテント
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        LogHelper.LOGD(TAG, "onNewIntent");
    }

    /**
     * アクティビティ終了時のライフサイクルメソッド
     */
    @Override
    public void finish() {
        super.finish();

        // Overriding finish gives every exit from this screen, whatever triggered it, the same
        // slide transition.
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    /**
     * 戻るボタン押下時のイベント
     */
    @Override
    public void onBackPressed() {
        // finish is called first so its transition is set, and the base back handling then runs.
        finish();
        super.onBackPressed();
    }
}
