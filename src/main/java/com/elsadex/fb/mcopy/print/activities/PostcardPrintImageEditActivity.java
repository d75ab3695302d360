/*
 * Full-screen host for the postcard image edit fragment. It requests the action bar as an overlay
 * and hides it, so the fragment's layout fills the window. Up simply finishes, and the back key
 * keeps its default behavior.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.PostcardPrintImageEditFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class PostcardPrintImageEditActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("PostcardPrintImageEditActivity");
    private static final String NAME = "PostcardPrintImageEditActivity";

    private PostcardPrintImageEditFragment mImagePreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        Window window = this.getWindow();
        // The overlay feature must be requested before setContentView.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // The hidden bar leaves the whole window to the layout; getActionBar is not null-checked
        // here.
        getActionBar().hide();

        setContentView(R.layout.activity_postcard_print_image_edit);
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        mImagePreviewFragment = (PostcardPrintImageEditFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_postcard_print_image_edit);
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When the click gate refuses, the item is consumed and the screen stays open.
        if (UIHelper.canExecuteClickEvent()) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

}
