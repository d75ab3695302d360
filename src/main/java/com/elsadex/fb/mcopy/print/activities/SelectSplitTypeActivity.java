/*
 * Shows the screen for choosing the split type, under an action bar titled for split print.
 * Choosing Up resets both the split photo type and the split type in the shared photo print
 * settings, saves them once through AppBean, and then closes the screen with a slide animation.
 * The back key only closes the screen, so both values are kept.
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
 * このクラスでは分割の種類を選択する
 */
public class SelectSplitTypeActivity extends TouchAutoDisableActivity {

	private static final String TAG = LogHelper.makeLogTag("SelectSplitTypeActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar reference is taken before setContentView but is only styled after the
		// layout is set.
		ActionBar actionBar = this.getActionBar();
		this.setContentView(R.layout.activity_select_split_type);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(this.getString(R.string.menu_sub_photo_split_print));
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R
					.color.header_background_color)));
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
		LOGI(TAG, "onBackPressed");
		super.onBackPressed();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LOGI(TAG, "onOptionsItemSelected");
		// The method returns true for every item, including ids that fall to the empty default.
		switch (item.getItemId()) {
			case android.R.id.home:
				// ActionBarの戻るアイコンをクリックされた時の処理
				removePrintSettings();
				this.finish();
				this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
				break;

			default:
				break;
		}
		return true;
	}

	/**
	 * Clears two related fields together so that neither is left behind without the other; null
	 * settings leave everything unchanged.
	 */
	private void removePrintSettings() {
		final PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
		if (photoPrintSettings == null) {
			return;
		}
		photoPrintSettings.setSplitPhotoType(null);
		photoPrintSettings.setSplitType(null);
		// A single update after both fields are cleared stores them together.
		AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
	}
}
