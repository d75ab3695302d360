package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、証明写真プリント印刷設定画面表示Activity
 * Started for result (request 6) from the ID print image edit screen, which passes the original
 * and edited documents and the smooth-skin flag; the fragment reads them from this intent.
 */
public class IdPrintSettingActivity extends FixedTitleHostActivity {
    public IdPrintSettingActivity() {
        super(R.layout.activity_id_print_setting, R.string.menu_sub_photo_id_print);
    }
}
