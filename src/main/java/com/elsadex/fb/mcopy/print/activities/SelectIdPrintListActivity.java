/*
 * Hosts the list of chosen ID photo prints, which lives in a fragment declared in the layout and
 * located after setContentView. The activity forwards its resume and pause to that fragment's
 * handleOnResume and handleOnPause before the superclass calls. Leaving through the up arrow also
 * deletes the modified photo folder and files, and every finish plays a slide-out animation.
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
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectIdPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * Activity show the selected id print list
 */
public class SelectIdPrintListActivity extends TouchAutoDisableActivity {
	private static final String TAG = LogHelper.makeLogTag("SelectIdPrintListActivity");

	private SelectIdPrintListFragment mSelectIdPrintListFragment;

	/*
	 *  Callbacks
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.LOGI(TAG, "onCreate");

		final ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R.color.header_background_color)));
			actionBar.setTitle(getString(R.string.menu_sub_photo_id_print));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.activity_selected_id_print_list);

		FragmentManager fm = getSupportFragmentManager();
		// The fragment must exist in activity_selected_id_print_list under this id, because
		// onResume and onPause use it without a null check.
		mSelectIdPrintListFragment = (SelectIdPrintListFragment) fm.findFragmentById(R.id.fragment_selected_id_print_list);
	}

	@Override
	public void onResume() {
		LogHelper.LOGI(TAG, "onResume");

		mSelectIdPrintListFragment.handleOnResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		LogHelper.LOGI(TAG, "onPause");

		mSelectIdPrintListFragment.handleOnPause();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.LOGI(TAG, "onOptionsItemSelected");
		if (UIHelper.canExecuteClickEvent()) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Files are removed only on this path; the back key goes through finish without
				// deleting them.
				SubServiceSettingsUtils.deletePhotoModifiedFolderAndFiles();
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

	/**
	 * Overridden so the left-to-right slide transition follows every way of closing, including the
	 * up arrow and the back key.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
