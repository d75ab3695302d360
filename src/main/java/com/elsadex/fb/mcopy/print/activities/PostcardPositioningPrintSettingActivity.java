package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、はがき位置合わせプリント印刷設定画面表示Activity
 * Started for result (request 3) from the positioning print list with the selected documents.
 */
public class PostcardPositioningPrintSettingActivity extends FixedTitleHostActivity {
    public PostcardPositioningPrintSettingActivity() {
        super(R.layout.activity_postcard_positioning_print_setting, R.string.menu_sub_postcard_positioning_print);
    }
}
