package com.elsadex.fb.mcopy.saved.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.FixedTitleHostActivity;

/**
 * Detail screen for a saved ID photo print. The SavedIdPrintSettingFragment declared in the layout reads
 * INTENT_SAVED_ITEM_INDEX and INTENT_KEY_SAVED_PRINT_LIST_TYPE (delete mode) from this intent.
 */
public class SavedIdPrintSettingActivity extends FixedTitleHostActivity {
    public SavedIdPrintSettingActivity() {
        super(R.layout.activity_saved_id_print_setting, R.string.menu_sub_photo_id_print);
    }
}
