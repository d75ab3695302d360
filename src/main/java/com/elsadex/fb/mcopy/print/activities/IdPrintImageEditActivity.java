/*
 * Hosts the ID print image editing fragment in a window whose action bar is requested as an
 * overlay and then hidden. The activity itself only logs lifecycle events, finishes on the home
 * item, and passes menu taps through UIHelper's click throttle. The editing work lives in the
 * fragment bound from the layout.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.IdPrintImageEditFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class IdPrintImageEditActivity extends TouchAutoDisableActivity {

    private static final String NAME = "IdPrintImageEditActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private IdPrintImageEditFragment mImagePreviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        // Overlay action bar, hidden on this screen.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // The feature request above must come before setContentView, so hiding the bar happens
        // here, ahead of the layout being set.
        getActionBar().hide();

        setContentView(R.layout.activity_id_print_image_edit);
        mImagePreviewFragment = (IdPrintImageEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_id_print_image_edit);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");
        // When UIHelper reports that a click cannot run yet, the item is still reported as
        // handled, so no other handler acts on the tap.
        if (!UIHelper.canExecuteClickEvent()) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        super.onBackPressed();
    }
}
