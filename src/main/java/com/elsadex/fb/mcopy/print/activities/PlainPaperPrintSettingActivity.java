package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、普通紙プリント印刷設定画面表示Activity
 * Started from the plain paper print list with the one selected document.
 */
public class PlainPaperPrintSettingActivity extends FixedTitleHostActivity {
    public PlainPaperPrintSettingActivity() {
        super(R.layout.activity_plain_paper_print_setting, R.string.menu_sub_document_normal_print);
    }
}
