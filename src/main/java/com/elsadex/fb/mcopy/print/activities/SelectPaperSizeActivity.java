/*
 * Screen for choosing a plain paper size, titled from the plain paper settings' sub-service type.
 * The up arrow resets the stored paper size to null in those settings, saves them through the app
 * settings and closes with a slide animation. The back key only closes.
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
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectPaperSizeActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("SelectPaperSizeActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paper_size);

		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title depends on the current plain paper sub-service type, so the same screen
			// shows a different title for each plain paper sub-service.
			actionBar.setTitle(getString(AppBean.getAppSettings().getPlainPaperPrintSettings().getTitleByPlainPaperPrintSubServiceType()));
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
				removePrintSettings();
				finish();
				overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
				break;
		}
		return true;
	}

	/**
	 * Returns early when there are no plain paper settings; otherwise only the paper size is
	 * cleared and the other fields are kept.
	 */
	private void removePrintSettings() {
		PlainPaperPrintSettings settings = AppBean.getAppSettings().getPlainPaperPrintSettings();
		if (settings == null) {
			return;
		}

		settings.setPaperSize(null);
		AppBean.getAppSettings().updatePlainPaperPrintSettings(settings);
	}
}
