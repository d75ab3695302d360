/*
 * Shows the postcard type selection screen, whose content comes entirely from its layout resource.
 * onCreate gives the action bar an up button, a title chosen from the shared postcard print
 * settings, and the header color. The up button clears only the postcard type in those settings,
 * passes them back to the app settings, then finishes with a slide-out-to-the-right transition.
 * The back key only logs and defers to the base class, so the chosen postcard type is kept.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Classname        SelectPostcardTypeActivity
 * Description      はがきタイプを選択するアクティビティ
 */
public class SelectPostcardTypeActivity extends TouchAutoDisableActivity{

    private final static String TAG = LogHelper.makeLogTag("SelectPostcardTypeActivity");

    /**
     * Create.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The action bar is fetched before setContentView, and its styling is applied after the
        // layout is set.
        final ActionBar actionBar = getActionBar();

        setContentView(R.layout.activity_select_postcard_type);

        //ヘッダバー表示処理
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title resource id comes from the postcard settings according to the current
            // postcard sub-service type.
            actionBar.setTitle(getString(AppBean.getAppSettings().getPostCardPrintSettings()
                    .getTitleByPostCardPrintSubServiceType()));

            // ヘッダバーの背景色を設定する。
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
        }
    }

    /**
     * Resume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pause
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 戻りボタン押下イベント
     */
    @Override
    public void onBackPressed() {
        // On the back-key path, removePrintSettings is not called and no custom transition is
        // requested.
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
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

        // All menu items are consumed by returning true; only the up button clears a setting and
        // closes the screen.
        switch (item.getItemId()) {
            // ヘッダバーの戻るボタン
            case android.R.id.home:
                //選択した印刷設定を初期化
                removePrintSettings();

                this.finish();
                // This class does not override finish, so the slide transition is requested here
                // and applies only to the up-button exit.
                overridePendingTransition(R.anim.activity_slide_in_left,
                        R.anim.activity_slide_out_right);
                break;
            default:
                // 戻るボタン以外はなにもしない.
                return true;
        }
        return true;
    }

    /**
     * 選択した印刷設定を初期化します。
     */
    private void removePrintSettings() {
        // The shared settings object is changed in place and then passed to
        // updatePostcardPrintSettings, so the reset goes through the app settings.
        final PostCardPrintSettings postCardPrintSettings =
                AppBean.getAppSettings().getPostCardPrintSettings();

        // A missing postcard settings object leaves nothing to reset, so update is skipped.
        if (postCardPrintSettings == null) {
            return;
        }

        // はがきタイプのみ初期化する
        postCardPrintSettings.setPostcardType(null);

        AppBean.getAppSettings().updatePostcardPrintSettings(postCardPrintSettings);
    }
}
