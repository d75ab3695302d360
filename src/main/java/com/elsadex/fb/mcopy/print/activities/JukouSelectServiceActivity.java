/*
 * Shows the file-type selection layout under an action bar styled with the header color. The back
 * key and the Up button both lead through backToMainMenu, which finishes this screen and brings
 * the main menu to the front.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouSelectServiceActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("JukouSelectFileTypeActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionbar = getActionBar();

        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
        }

        setContentView(R.layout.activity_select_file_type);
    }

    @Override
    public void onBackPressed() {

        // backToMainMenu has already called finish, so the default back handling that follows acts
        // on an activity that is already finishing.
        backToMainMenu();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // When the click gate refuses, the item is reported as handled without navigating.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    backToMainMenu();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    private void backToMainMenu() {

        // Finishing first removes this screen. CLEAR_TOP then clears any activities above an
        // existing main menu instead of stacking a new copy on top.
        finish();
        Intent intent = new Intent(this, JukouMainMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
