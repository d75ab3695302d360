/*
 * Shows the screen for choosing the shuffle print type, under an action bar that has an Up button
 * and the header color. Choosing Up clears the shuffle print type in the shared photo print
 * settings, stores those settings back through AppBean, and then closes the screen with a slide
 * animation. The back key closes the screen without clearing anything.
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
 * このクラスではランダムプリントの種類を選択する
 */
public class SelectShufflePrintTypeActivity extends TouchAutoDisableActivity {

	/**
	 * Log tag used with LOGI for the back and menu events below.
	 */
	private static final String TAG = LogHelper.makeLogTag
			("SelectShufflePrintTypeActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_shuffle_print_type);

		final ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R
					.color.header_background_color)));
			actionBar.setTitle(this.getString(R.string.menu_sub_photo_shuffle_print));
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
	public boolean onOptionsItemSelected(final MenuItem item) {
		LOGI(TAG, "onOptionsItemSelected");
		// The method returns true for every item, so each item counts as handled, including ids
		// that this switch ignores.
		switch (item.getItemId()) {
		case android.R.id.home:
			// ActionBarの戻るアイコンをクリックされた時の処理
			removePrintSettings();
			this.finish();
			// The slide-in-left and slide-out-right pair must be set right after finish() so that
			// it applies to this closing transition.
			this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Clears only the shuffle print type; when no photo print settings exist, it returns and
	 * nothing is stored.
	 */
	private void removePrintSettings() {
		final PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
		if (photoPrintSettings == null) {
			return;
		}
		photoPrintSettings.setShufflePrintType(null);
		// Writes the changed object back so that the cleared type is kept in the app settings.
		AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
	}

}
