/*
 * Shows the main menu through a fragment declared in the activity's layout and routes each menu
 * button click to its next screen. onCreate colours the action bar and keeps the fragment, which
 * onClick needs to show the saved-print-limit message. For the three print buttons, the saved
 * print count is checked before any service type is stored. Scan also records a service type,
 * while the saved list, help, setting and fee items leave it unchanged. Each screen opens with a
 * slide from the right.
 */
package com.elsadex.fb.mcopy.main.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.activities.JukouHowToUseActivity;
import com.elsadex.fb.mcopy.main.fragment.JukouMainMenuFragment;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.setting.activities.JukouSettingScreenActivity;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Main menu. The menu items of the fragment's layout call onClick, which stores the chosen
 * service and opens its first screen.
 */
public class JukouMainMenuActivity extends TouchAutoDisableActivity {
    private static final String NAME = "JukouMainMenuActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * At this many saved prints a print service asks for deletion first, as on the service
     * selection screen.
     */
    public static final int SAVED_PRINT_LIMIT = 20;

    private JukouMainMenuFragment mMainMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_main_menu);

        // This lookup must follow setContentView, because the fragment only exists once the layout
        // has been inflated. onClick then relies on this field being non-null for the limit check.
        mMainMenuFragment = (JukouMainMenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_main_menu);
    }

    @Override
    public void onClick(View v) {
        LogHelper.LOGI(TAG, "onClick");
        // A null view returns before super.onClick, so the base class never receives null.
        if (v == null) {
            return;
        }
        super.onClick(v);

        int id = v.getId();
        // The check is an exact equality with SAVED_PRINT_LIMIT. For example, with a count of 20
        // and the postcard button pressed, the message is shown, no service type is stored and no
        // screen opens. Scan, saved list and the other items are never blocked here.
        if (AppBean.getAppSettings().getSavedPrintCount() == SAVED_PRINT_LIMIT
                && (id == R.id.select_photo_print_item_button
                || id == R.id.select_plain_paper_print_item_button
                || id == R.id.select_postcard_print_item_button)) {
            mMainMenuFragment.showSavedPrintLimit();
            return;
        }

        // The intent stays null for any id the switch does not list, so the default case starts
        // nothing.
        Intent intent = null;
        switch (id) {
            case R.id.select_photo_print_item_button:
                // The service type is written to the shared AppBean settings before the screen
                // starts, replacing any type stored by an earlier choice.
                AppBean.getAppSettings().setServiceType(ServiceType.PHOTO_PRINT);
                intent = new Intent(this, PhotoPrintSubMenuActivity.class);
                break;
            case R.id.select_plain_paper_print_item_button:
                AppBean.getAppSettings().setServiceType(ServiceType.PLAIN_PAPER_PRINT);
                intent = new Intent(this, PlainPaperPrintSelectDeviceActivity.class);
                break;
            case R.id.select_postcard_print_item_button:
                AppBean.getAppSettings().setServiceType(ServiceType.POSTCARD_PRINT);
                intent = new Intent(this, PostcardPrintSelectDeviceActivity.class);
                break;
            case R.id.select_scan_item_button:
                AppBean.getAppSettings().setServiceType(ServiceType.SCAN);
                intent = new Intent(this, JukouScanFileListActivity.class);
                break;
            case R.id.select_saved_item_button:
                intent = new Intent(this, SavedPrintListActivity.class);
                // The mode is passed as the enum constant's name string, so the receiver must map
                // the string back to OpenMode.
                intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.Normal.name());
                break;
            case R.id.select_how_to_use_item_button:
                intent = new Intent(this, JukouHowToUseActivity.class);
                break;
            case R.id.select_setting_item_button:
                intent = new Intent(this, JukouSettingScreenActivity.class);
                break;
            case R.id.select_usage_fee_item_button:
                intent = new Intent(this, ShowPrintPriceActivity.class);
                // This flag tells the fee screen that it was opened from the main menu.
                intent.putExtra("IS_SEGUE_MAIN_MENU", true);
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
            // This runs right after startActivity, so the new screen slides in from the right
            // while the menu slides out to the left.
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }
}
