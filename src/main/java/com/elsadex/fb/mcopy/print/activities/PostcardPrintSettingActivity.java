package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、はがきプリント印刷設定画面表示Activity
 * Started from the postcard print list with the one selected document.
 */
public class PostcardPrintSettingActivity extends FixedTitleHostActivity {
    public PostcardPrintSettingActivity() {
        super(R.layout.activity_postcard_print_setting, R.string.menu_sub_postcard_normal_print);
    }
}
