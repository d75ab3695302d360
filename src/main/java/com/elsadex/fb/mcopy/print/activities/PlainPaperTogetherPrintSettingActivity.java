package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * このクラスは、普通紙まとめてプリント印刷設定画面表示Activity
 * Started for result (request 3) from the together print list; the fragment reads the documents
 * and INTENT_KEY_PRINT_SELECTED_DOCUMENT_COUNT from this intent.
 */
public class PlainPaperTogetherPrintSettingActivity extends FixedTitleHostActivity {
    public PlainPaperTogetherPrintSettingActivity() {
        super(R.layout.activity_plain_paper_together_print_setting, R.string.menu_sub_document_together_print);
    }
}
