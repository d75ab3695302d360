/*
 * Shows the share-print type selection screen, whose content comes entirely from its layout
 * resource. onCreate sets the layout, then gives the action bar an up button, a fixed share-print
 * title, and the header color. The up button clears the photo size and the share-print type in the
 * shared photo print settings, passes them back to the app settings, then finishes with a
 * slide-out-to-the-right transition. The back key only logs and defers to the base class, so those
 * selections are kept.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Classname        SelectSharePrintTypeActivity
 * Description      シェアプリントサブサービスに選択するアクティビティ
 */
public class SelectSharePrintTypeActivity extends TouchAutoDisableActivity {

    // デバッグ用タグ
    private final static String TAG = LogHelper.makeLogTag("SelectSharePrintTypeActivity");

    /**
     * Create.
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_share_print_type);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // ヘッダバーの戻るボタンを表示する。
            actionBar.setDisplayHomeAsUpEnabled(true);
            // ヘッダバーのタイトル表示を設定する。
            actionBar.setTitle(getString(R.string.menu_sub_photo_share_print));
            // ヘッダバーの背景色を設定する。
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
        }

    }

    /**
     * オプションメニューのアイテム選択時のイベント
     *
     * @param item アイテム
     * @return     true:呼び出し元へ伝搬
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // Every menu item is consumed by returning true; only the up button resets the settings
        // and closes the screen.
        switch (item.getItemId()) {
            // ヘッダバーの戻るボタン
            case android.R.id.home:
                //選択した印刷設定を初期化
                removePrintSettings();

                this.finish();
                // finish is not overridden here, so this transition is requested explicitly and
                // applies only to the up-button exit.
                overridePendingTransition(R.anim.activity_slide_in_left,
                        R.anim.activity_slide_out_right);
                break;
            default:
                // 戻るボタン以外はなにもしない.
                return true;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 戻るボタン押下時のイベント
     */
    @Override
    public void onBackPressed() {
        // Unlike the up button, this path leaves the photo size and the share-print type
        // unchanged.
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    /**
     * 選択した印刷設定を初期化します。
     */
    private void removePrintSettings() {
        // The shared photo settings object is changed in place and handed to
        // updatePhotoPrintSettings, so the reset goes through the app settings.
        final PhotoPrintSettings photoPrintSettings =
                AppBean.getAppSettings().getPhotoPrintSettings();

        // Without a photo settings object there is nothing to clear, so update is not called.
        if (photoPrintSettings == null) {
            return;
        }

        // 写真サイズ、シェアプリントタイプのみ初期化する
        photoPrintSettings.setPhotoSize(null);
        // Both fields are cleared together, while all other photo print settings are left
        // untouched.
        photoPrintSettings.setSharePrintType(null);

        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

}
