package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved postcard print. The SavedPostcardPrintDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedPostcardPrintDetailActivity extends FixedTitleHostActivity {
    public SavedPostcardPrintDetailActivity() {
        super(R.layout.activity_saved_postcard_print_detail, R.string.menu_sub_postcard_normal_print);
    }
}
