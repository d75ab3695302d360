package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved split print. The SavedSplitPrintDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedSplitPrintDetailActivity extends FixedTitleHostActivity {
    public SavedSplitPrintDetailActivity() {
        super(R.layout.activity_saved_split_print_detail, R.string.menu_sub_photo_split_print);
    }
}
