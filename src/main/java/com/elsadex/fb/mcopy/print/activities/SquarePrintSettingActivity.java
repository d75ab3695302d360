/*
 * Full-screen host for the square print settings. Before the layout that supplies
 * SquarePrintSettingFragment is set, it requests action bar overlay mode and hides the bar. When
 * the click guard allows it, Up closes the screen; other menu items go to the superclass, and the
 * back key uses default handling.
 */
package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SquarePrintSettingFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class SquarePrintSettingActivity extends TouchAutoDisableActivity {
    private static final String NAME = "SquarePrintSettingActivity";
    private static final String TAG = LogHelper.makeLogTag("SquarePrintSettingActivity");
    private SquarePrintSettingFragment mSquarePrintSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGI(TAG, "onCreate");
        //ActionBarをオーバーレイ表示にして非表示にする
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // The overlay feature is requested before setContentView, because Android refuses window
        // features once content exists.
        this.getActionBar().hide();

        this.setContentView(R.layout.activity_square_print_setting);

        // The fragment can be found by id only after setContentView has inflated the layout that
        // holds it.
        mSquarePrintSettingFragment = (SquarePrintSettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_square_print_setting);
    }

    @Override
    public void onBackPressed() {
        LOGI(TAG, "onBackPressed");
        super.onBackPressed();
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
                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }
}
