package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、シェアプリント印刷設定画面表示Activity
 * Started for result (request 3) from the share print list with the selected documents.
 */
public class SharePrintSettingActivity extends FixedTitleHostActivity {
    public SharePrintSettingActivity() {
        super(R.layout.activity_share_print_setting, R.string.menu_sub_photo_share_print);
    }
}
