/*
 * Full-screen host for editing a shuffle print image. The action bar is put in overlay mode and
 * hidden before the layout is set, so the content is not pushed below a bar. When the click guard
 * allows it, Up closes the screen; other menu items go to the superclass.
 */
package com.elsadex.fb.mcopy.print.activities;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * このクラスはランダムプリント画像編集を行う為のActivity
 */
public class ShufflePrintImageEditActivity extends TouchAutoDisableActivity {
    private static final String NAME = "ShufflePrintImageEditActivity";
    private static final String TAG = LogHelper.makeLogTag("ShufflePrintImageEditActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    LOGI(TAG, "onCreate");

        //ActionBarをオーバーレイ表示にして非表示にする
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // requestFeature above must come before setContentView, because Android rejects window
        // features once content has been added.
        this.getActionBar().hide();

        this.setContentView(R.layout.activity_shuffle_print_image_edit);
    }

	@Override
	public void onBackPressed() {
		LOGI(TAG, "onBackPressed");
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		LOGI(TAG, "onOptionsItemSelected");
		// A refused click does nothing but is still reported as handled, because the method falls
		// through to return true.
		if (UIHelper.canExecuteClickEvent()) {
			// ActionBarアイテムのIDによって処理を分岐
			switch (item.getItemId()) {
				case android.R.id.home:
					// ActionBarの戻るアイコンをクリックされた時の処理
					finish();
					break;

				default:
					return super.onOptionsItemSelected(item);
			}
		}

		return true;
	}

}
