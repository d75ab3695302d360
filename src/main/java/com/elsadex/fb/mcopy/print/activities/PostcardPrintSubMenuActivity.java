/*
 * Shows the postcard print sub-menu screen and gives its action bar an up arrow, the postcard
 * print title and the header color. Choosing the up arrow clears the stored postcard print
 * settings and resets the postcard sub-service type to NotSettingPrint before closing, so the next
 * visit starts without a selection. The system back key closes the screen without that reset.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class PostcardPrintSubMenuActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("PostcardPrintSubMenuActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getActionBar();

		setContentView(R.layout.activity_postcard_print_sub_menu);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getString(R.string.menu_service_print_postcard));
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

		// Up-arrow taps act only when UIHelper.canExecuteClickEvent returns true; otherwise the
		// item is ignored but still reported as handled by returning true.
		if (UIHelper.canExecuteClickEvent()) {
			switch (item.getItemId()) {
			case android.R.id.home:
				SubServiceSettingsUtils.removePostCardPrintSettings();
				AppBean.getAppSettings().setPostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType.NotSettingPrint);
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}
}
