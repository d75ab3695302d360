package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.PostcardPrintSettingFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * このクラスは、はがきプリント印刷設定画面表示Activity
 * Started from the postcard print list with the one selected document.
 */
public class PostcardPrintSettingActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("PostcardPrintSettingActivity");
    private PostcardPrintSettingFragment mPostcardPrintSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGI(TAG, "onCreate");
        this.setContentView(R.layout.activity_postcard_print_setting);

        mPostcardPrintSettingFragment = (PostcardPrintSettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_postcard_print_setting);
    }

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        if (getActionBar() != null) {
            //アクションバーにホーム アップ ボタンを表示
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.menu_sub_postcard_normal_print));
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
