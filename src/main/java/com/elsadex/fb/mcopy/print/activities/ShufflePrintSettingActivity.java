package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、シャッフルプリント印刷設定画面表示Activity
 * Started for result (request 6) from the shuffle print list; the result is only logged there.
 */
public class ShufflePrintSettingActivity extends FixedTitleHostActivity {
    public ShufflePrintSettingActivity() {
        super(R.layout.activity_shuffle_print_setting, R.string.menu_sub_photo_shuffle_print);
    }
}
