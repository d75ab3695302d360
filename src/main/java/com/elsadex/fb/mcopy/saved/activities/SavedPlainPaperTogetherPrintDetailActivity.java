package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved plain paper together print. The SavedPlainPaperTogetherPrintDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedPlainPaperTogetherPrintDetailActivity extends FixedTitleHostActivity {
    public SavedPlainPaperTogetherPrintDetailActivity() {
        super(R.layout.activity_saved_plain_paper_together_print_detail, R.string.menu_sub_document_together_print);
    }
}
