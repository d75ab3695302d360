/*
 * Hosts the list of chosen plain paper prints, held in a fragment located after setContentView,
 * and passes resume and pause to it. The action bar is styled on each resume rather than in
 * onCreate, so its title follows the current plain paper sub-service type whenever the screen
 * returns to the front. The up arrow deletes the plain paper modified folder and files before
 * closing, and finish always adds a slide animation.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectPlainPaperPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Activity show the selected plain paper print list
 */
public class SelectPlainPaperPrintListActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("SelectPlainPaperPrintListActivity");

	private SelectPlainPaperPrintListFragment mSelectPlainPrintListListFragment;

	/*
	 *  Callbacks
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogHelper.LOGI(TAG, "onCreate");

		setContentView(R.layout.activity_selected_plainpaper_print_list);

		FragmentManager fm = getSupportFragmentManager();
		// The fragment is expected under this id in activity_selected_plainpaper_print_list,
		// because onResume and onPause use it unchecked.
		mSelectPlainPrintListListFragment = (SelectPlainPaperPrintListFragment) fm.findFragmentById(R.id.fragment_selected_plain_print_list);
	}

	@Override
	public void onResume() {
		LogHelper.LOGI(TAG, "onResume");

		final ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
			actionBar.setTitle(getString(AppBean.getAppSettings().getPlainPaperPrintSettings().getTitleByPlainPaperPrintSubServiceType()));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mSelectPlainPrintListListFragment.handleOnResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		LogHelper.LOGI(TAG, "onPause");

		mSelectPlainPrintListListFragment.handleOnPause();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.LOGI(TAG, "onOptionsItemSelected");
		if (UIHelper.canExecuteClickEvent()) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Only the up arrow removes the modified files; the back key closes through finish
				// and leaves them in place.
				SubServiceSettingsUtils.deletePlainPaperModifiedFolderAndFiles();
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogHelper.LOGD(TAG, "onNewIntent");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// Closing goes through the overridden finish, so the slide animation also applies to the
		// back key.
		finish();
		super.onBackPressed();
	}
}
