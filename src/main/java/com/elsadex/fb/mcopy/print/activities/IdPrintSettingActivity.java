package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.IdPrintSettingFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * このクラスは、証明写真プリント印刷設定画面表示Activity
 * Started for result (request 6) from the ID print image edit screen, which passes the original
 * and edited documents and the smooth-skin flag; the fragment reads them from this intent.
 */
public class IdPrintSettingActivity extends TouchAutoDisableActivity {
    private static final String TAG = LogHelper.makeLogTag("IdPrintSettingActivity");
    private IdPrintSettingFragment mIdPrintSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGI(TAG, "onCreate");
        this.setContentView(R.layout.activity_id_print_setting);

        mIdPrintSettingFragment = (IdPrintSettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_id_print_setting);
    }

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        if (getActionBar() != null) {
            //アクションバーにホーム アップ ボタンを表示
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(getString(R.string.menu_sub_photo_id_print));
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
