package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved plain paper print. The SavedPlainPaperPrintDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedPlainPaperPrintDetailActivity extends FixedTitleHostActivity {
    public SavedPlainPaperPrintDetailActivity() {
        super(R.layout.activity_saved_plain_paper_print_detail, R.string.menu_sub_document_normal_print);
    }
}
