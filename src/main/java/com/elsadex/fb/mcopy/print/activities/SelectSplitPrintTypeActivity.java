/*
 * Shows the screen for choosing the split print type, under an action bar that has an Up button
 * and the header color. Choosing Up clears the split print type in the shared photo print
 * settings, writes those settings back through AppBean, and closes the screen with a slide
 * animation. The back key closes the screen without clearing the choice.
 */
package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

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

/**
 * このクラスでは分割印刷の種類を選択する
 */
public class SelectSplitPrintTypeActivity extends TouchAutoDisableActivity {

	private static final String TAG = LogHelper.makeLogTag
			("SelectSplitPrintTypeActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_split_print_type);

		final ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(this.getString(R.string.menu_sub_photo_split_print));
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R
					.color.header_background_color)));
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		LOGI(TAG, "onOptionsItemSelected");
		// The method returns true for every item, so ids other than home also count as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			// ActionBarの戻るアイコンをクリックされた時の処理
			removePrintSettings();
			this.finish();
			// The transition must follow finish() so that it applies to this closing.
			this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
			break;

		default:
			break;
		}
		return true;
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
		LOGI(TAG, "onBackPressed");
		super.onBackPressed();
	}

	/**
	 * Clears only the split print type; when the settings object is null, it returns without
	 * storing anything.
	 */
	private void removePrintSettings() {
		final PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
		if (photoPrintSettings == null) {
			return;
		}
		photoPrintSettings.setSplitPrintType(null);
		// Stores the changed object back so that the cleared type is kept in the app settings.
		AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
	}
}
