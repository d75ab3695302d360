/*
 * Screen for choosing a photo size, titled as photo split print. The up arrow sets the photo size
 * in the photo print settings to null, saves them through the app settings and closes with a slide
 * animation. The back key closes and keeps the stored size.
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

public class SelectPhotoSizeActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("SelectPhotoSizeActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getActionBar();
		setContentView(R.layout.activity_select_photo_size);
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title is the fixed split print string, not one derived from the settings'
			// sub-service type.
			actionBar.setTitle(getString(R.string.menu_sub_photo_split_print));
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
	 * Without photo print settings it returns untouched; only the photo size field is cleared, so
	 * other photo print choices survive.
	 */
	private void removePrintSettings() {
		PhotoPrintSettings settings = AppBean.getAppSettings().getPhotoPrintSettings();
		if (settings == null) {
			return;
		}

		settings.setPhotoSize(null);
		AppBean.getAppSettings().updatePhotoPrintSettings(settings);
	}
}
