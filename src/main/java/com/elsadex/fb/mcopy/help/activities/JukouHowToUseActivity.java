/*
 * Shows the help topics and lets the user pick one with the layout's buttons. The fragment opens
 * the print, scan or Wi-Fi help page or the contact page. The up button closes the screen through
 * the overridden finish, which adds a slide to the right.
 */
package com.elsadex.fb.mcopy.help.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.HelpType;
import com.elsadex.fb.mcopy.help.fragment.JukouHowToUseFragment;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Hosts JukouHowToUseFragment; the buttons of its layout call onClick.
 */
public class JukouHowToUseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
        }
        setContentView(R.layout.activity_how_to_use);
    }

    /**
     * The fragment is looked up again on every click instead of being kept in a field. A view id
     * other than the four buttons falls through the switch and does nothing.
     */
    public void onClick(View v) {
        JukouHowToUseFragment fragment = (JukouHowToUseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_how_to_use);
        switch (v.getId()) {
            case R.id.how_to_use_print_button:
                fragment.goToHowToUsePage(HelpType.PRINT_HELP);
                break;
            case R.id.how_to_use_scan_button:
                fragment.goToHowToUsePage(HelpType.SCAN_HELP);
                break;
            case R.id.how_to_use_wifi_button:
                fragment.goToHowToUsePage(HelpType.WIFI_HELP);
                break;
            case R.id.how_to_use_contact_button:
                fragment.showContactPage();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both conditions must hold. A home tap that UIHelper.canExecuteClickEvent refuses is
        // passed to the superclass instead of closing the screen.
        if (item.getItemId() == android.R.id.home && UIHelper.canExecuteClickEvent()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish() so that it replaces the default exit
        // animation with a slide to the right.
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
