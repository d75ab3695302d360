/*
 * Lets the user pick a color mode for plain paper or postcard printing, choosing between them by
 * the service type held in the shared app settings. The action bar title comes from the matching
 * settings object's sub-service type. On the up arrow the color mode is cleared in the settings of
 * the current service and written back through the app settings, then the screen closes with a
 * slide animation. The back key leaves the stored color mode untouched.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectColorModeActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("SelectColorModeActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_color_mode);
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
            // Any service type other than PLAIN_PAPER_PRINT, not only POSTCARD_PRINT, takes its
            // title from the postcard settings.
            if (AppBean.getAppSettings().getServiceType() == ServiceType.PLAIN_PAPER_PRINT) {
                actionBar.setTitle(getString(AppBean.getAppSettings().getPlainPaperPrintSettings().getTitleByPlainPaperPrintSubServiceType()));
            } else {
                actionBar.setTitle(getString(AppBean.getAppSettings().getPostCardPrintSettings().getTitleByPostCardPrintSubServiceType()));
			}
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		LogHelper.LOGI(TAG, "onBackPressed");
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.LOGI(TAG, "onOptionsItemSelected");
		// Every menu item is reported as handled; only the up arrow has an action.
		switch (item.getItemId()) {
			case android.R.id.home:
                // Unlike the title logic, clearing checks POSTCARD_PRINT explicitly, so for any
                // other service type nothing is cleared before finishing.
                if (AppBean.getAppSettings().getServiceType() == ServiceType.PLAIN_PAPER_PRINT) {
                    removePlainPaperPrintSettings();
                } else if (AppBean.getAppSettings().getServiceType() == ServiceType.POSTCARD_PRINT) {
                    removePostCardPrintSettings();
                }
				finish();
				overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
				break;
		}
		return true;
	}

	/**
	 * Returns early when there are no plain paper settings; otherwise setting the color mode to
	 * null and passing the same object to updatePlainPaperPrintSettings stores the cleared choice.
	 */
	private void removePlainPaperPrintSettings() {
		PlainPaperPrintSettings settings = AppBean.getAppSettings().getPlainPaperPrintSettings();
		if (settings == null) {
			return;
		}
		
		settings.setColorMode(null);
		AppBean.getAppSettings().updatePlainPaperPrintSettings(settings);
	}

	/**
	 * Same steps as the plain paper case, but the cleared object is saved with
	 * updatePostcardPrintSettings.
	 */
	private void removePostCardPrintSettings() {
		PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
		if (settings == null) {
			return;
		}
		
		settings.setColorMode(null);
		AppBean.getAppSettings().updatePostcardPrintSettings(settings);
	}	
}
