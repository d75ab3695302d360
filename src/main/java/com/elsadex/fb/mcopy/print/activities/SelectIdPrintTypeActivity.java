/*
 * Screen where the user picks an ID print type, titled as photo ID print. The up arrow clears the
 * ID print type stored in the photo print settings, writes the settings back through the app
 * settings, and closes with a slide animation. The back key closes without clearing.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectIdPrintTypeActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("SelectIdPrintTypeActivity");

	/*
	 *  Callbacks
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logs before super.onCreate, so the entry is written even if the base setup then fails.
		LogHelper.LOGI(TAG, "onCreate");

		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = getActionBar();
		setContentView(R.layout.activity_select_id_print_type);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getString(R.string.menu_sub_photo_id_print));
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
		// Every menu item returns true; only the up arrow clears and closes.
		switch (item.getItemId()) {
		case android.R.id.home:
			removePrintSettings();
			finish();
			overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
            break;
        }
        return true;
    }
	
	/**
	 * With no photo print settings it returns without change; otherwise the type is set to null
	 * and the same object is passed to updatePhotoPrintSettings, leaving other photo fields as
	 * they were.
	 */
	private void removePrintSettings() {
		PhotoPrintSettings idPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
		if (idPrintSettings == null) {
			return;
		}
		
		idPrintSettings.setIdPrintType(null);
		AppBean.getAppSettings().updatePhotoPrintSettings(idPrintSettings);
	}

}
