package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved postcard positioning print. The SavedPostcardPositioningPrintDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedPostcardPositioningPrintDetailActivity extends FixedTitleHostActivity {
    public SavedPostcardPositioningPrintDetailActivity() {
        super(R.layout.activity_saved_postcard_positioning_print_detail, R.string.menu_sub_postcard_positioning_print);
    }
}
