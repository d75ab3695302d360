package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved share print. The SavedSharePrintSettingDetailFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedSharePrintSettingDetailActivity extends FixedTitleHostActivity {
    public SavedSharePrintSettingDetailActivity() {
        super(R.layout.activity_saved_share_print_setting_detail, R.string.menu_sub_photo_share_print);
    }
}
