/*
 * Shows one document's image full screen, with an action bar laid over it and a three-button
 * footer. onCreate reads the document from the launching intent, titles the action bar with the
 * document's file name and hands a scaled bitmap to the preview fragment declared in the layout.
 * Footer clicks reach onClick. The first button asks the fragment for the detail dialog, and the
 * other two pass the document, wrapped in a one-element list, to the fragment for an external app.
 * The home button closes the activity.
 */
package com.elsadex.fb.mcopy.common.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.fragment.JukouImagePreviewFragment;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;

/**
 * Preview画像を表示するActivity.<br>
 *
 */
public class JukouImagePreviewActivity extends FragmentActivity {

    /**
     * Log
     */
    private static final String TAG = LogHelper.makeLogTag("JukouImagePreviewActivity");

    /**
     * Document received through the intent extra; it supplies the title, the image path and the
     * input to every footer action.
     */
    private JukouDocument mDocument;

    /**
     * Fragment declared in the layout under R.id.image_preview; image display, the detail dialog
     * and external sending are all delegated to it.
     */
    private JukouImagePreviewFragment mScanPreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature must be requested before setContentView; the overlay lets the action bar
        // float above the image, so hiding or showing it does not resize the content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ActionBar actionBar = getActionBar();
        setContentView(R.layout.image_preview);

        Intent intent = getIntent();
        // The caller must put the document under this key, because it is dereferenced below for
        // the title and the image path without a null check.
        this.mDocument = intent.getParcelableExtra("INTENT_KEY_SCAN_SELECTED_DOCUMENT");

        if (actionBar != null) {
            actionBar.setTitle(this.mDocument.getFileName());
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        // get Fragment and set image
        this.mScanPreviewFragment = (JukouImagePreviewFragment)getSupportFragmentManager().findFragmentById(R.id.image_preview);
        // The image is loaded only on a fresh start, with 1540 passed to loadImageWithResize as
        // its resize argument.
        if (savedInstanceState == null) {
            this.mScanPreviewFragment.setImageBitmap(
                        ImageHelper.loadImageWithResize(1540, this.mDocument.getFilePath(), null));
        }
    }

    /**
     * バックキーをハンドル
     */
    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    /**
     * クリックをハンドルします.<br>
     * 
     * @param item Activityのツールバーアイテム
     * @return true:ハンドル済み、false:未ハンドル
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // When canExecuteClickEvent refuses the click, no item is handled but true is still
        // returned, so the event is consumed instead of reaching the superclass.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // ホームボタンがクリックされた場合
                    finish();
                    break;
                default:
                    // Items other than home go to the default handling, and its result is returned
                    // as is.
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }
    
    /**
     * ボタン押下時の処理を行います.<br>
     * 
     * @param view ボタンView
     */
    public void onClick(View view) {
        LogHelper.LOGI(TAG, "onClick");
        // A null view returns before the click guard is consulted.
        if (view == null) {
            return;
        }
        if (UIHelper.canExecuteClickEvent()) {
            final int viewId = view.getId();
            JukouHelper.IntentType intentType = null;
            // リストの生成
            ArrayList<JukouDocument> selectedList = new ArrayList<>();
            // sendExternalApp takes a list, so the single previewed document is wrapped in a
            // one-element list.
            selectedList.add(this.mDocument);

            // 押下されたボタンの判別
            switch (viewId) {
                // The detail button shows its dialog directly and leaves intentType null, so it
                // ends in the log branch below rather than in sendExternalApp.
                case R.id.image_button_1_of_3_in_footer:
                    // 「説明」ボタン
                    this.mScanPreviewFragment.showDetail(this.mDocument);
                    break;
                case R.id.image_button_2_of_3_in_footer:
                    // 「アプリで開く」ボタン
                    intentType = JukouHelper.IntentType.OPEN_APP;
                    break;
                case R.id.image_button_3_of_3_in_footer:
                    // 「送信」ボタン
                    intentType = JukouHelper.IntentType.SEND;
                    break;
                default:
                    break;
            }
            // Only the second and third buttons set intentType; any other id, including the first
            // button, is just logged.
            if (intentType != null) {
                this.mScanPreviewFragment.sendExternalApp(intentType, selectedList);
            } else {
                LogHelper.LOGI(TAG, "IntentType empty viewId=>" + view);
            }
        }
    }
}
