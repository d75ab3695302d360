/*
 * Shows the screen for choosing the square print type, titled with the border setting string. The
 * layout supplies a fragment, and a help button in the options menu asks that fragment to show its
 * dialog. Choosing Up clears the square print type in the shared photo print settings, stores them
 * back, and closes the screen with a slide animation. The back key also slides out but does not
 * clear the choice.
 */
package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectSquareTypeFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * このクラスは縁なしか、縁ありか設定
 */
public class SelectSquareTypeActivity extends TouchAutoDisableActivity {

	private static final String TAG = LogHelper.makeLogTag("SelectSquareTypeActivity");
	/**
	 * Set in onCreate; the help button's listener uses it without a null check, so the layout must
	 * supply this fragment.
	 */
	protected SelectSquareTypeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = this.getActionBar();
		this.setContentView(R.layout.activity_select_square_type);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(this.getString(R.string.set_item_border));
			actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this, R
					.color.header_background_color)));
		}

		// Found by id only after setContentView has inflated the layout that holds it.
		mFragment = (SelectSquareTypeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_select_square_type);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onBackPressed() {
		LOGI(TAG, "onBackPressed");
		super.onBackPressed();
		// Set after super.onBackPressed has finished the activity, so the back key gets the same
		// slide as Up.
		this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		LOGI(TAG, "onOptionsItemSelected");
		// The method returns true for all items, so nothing reaches the superclass.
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
	 * Inflates the help menu and attaches the fragment's dialog to its button; returning true
	 * makes the menu visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		LOGI(TAG, "onCreateOptionsMenu");

		// メニューインフレーター取得
		final MenuInflater menuInflater = getMenuInflater();

		// xmlからオプションメニューへのインフレート
		menuInflater.inflate(R.menu.activity_menu_help, menu);

		// ヘルプボタンがあるレイアウトを取得
		View actionView = menu.findItem(R.id.menu_help).getActionView();
		// Only a LinearLayout action view is searched for the button; any other view leaves help
		// without a click listener.
		if (actionView instanceof LinearLayout) {

			LinearLayout layout = (LinearLayout) actionView;

			// ヘルプボタンの取得
			ImageButton button = (ImageButton) layout.findViewById(R.id.help_button);

			// ヘルプボタンタップ時の動作
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.showDialog();
				}
			});
		}

		return true;
	}

	/**
	 * Clears only the square print type; null settings mean there is nothing to reset.
	 */
	private void removePrintSettings() {
		final PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
		if (photoPrintSettings == null) {
			return;
		}
		photoPrintSettings.setSquarePrintType(null);
		// Stores the changed settings back so that the cleared type is kept.
		AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
	}
}
