package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.PlainPaperTogetherPrintSettingFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * このクラスは、普通紙まとめてプリント印刷設定画面表示Activity
 * Started for result (request 3) from the together print list; the fragment reads the documents
 * and INTENT_KEY_PRINT_SELECTED_DOCUMENT_COUNT from this intent.
 */
public class PlainPaperTogetherPrintSettingActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("PlainPaperTogetherPrintSettingActivity");
    private PlainPaperTogetherPrintSettingFragment mPlainPaperTogetherPrintSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGI(TAG, "onCreate");
        this.setContentView(R.layout.activity_plain_paper_together_print_setting);

        mPlainPaperTogetherPrintSettingFragment = (PlainPaperTogetherPrintSettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_plain_paper_together_print_setting);
    }

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        if (getActionBar() != null) {
            //アクションバーにホーム アップ ボタンを表示
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.menu_sub_document_together_print));
            getActionBar().setBackgroundDrawable(
                    new ColorDrawable(
                            ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        LOGI(TAG, "onOptionsItemSelected");
        // ActionBarアイテムのIDによって処理を分岐
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The overridden finish below adds the slide animation.
                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    /**
     * Every finish, from the up icon or the back key, slides the screen out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        LOGI(TAG, "onBackPressed");
        super.onBackPressed();
        this.finish();
    }
}
