/*
 * Hosts the image-selection screen for postcard printing and passes the list work to a fragment
 * declared in its layout. onCreate inflates the layout and looks up the fragment. onResume
 * restyles the action bar, taking its title from the shared postcard print settings, then forwards
 * resume and pause to the fragment ahead of the base calls. The header up button deletes the
 * postcard modified folder and files before finishing. Every finish plays a slide-in-left,
 * slide-out-right transition.
 */
package com.elsadex.fb.mcopy.print.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.print.fragment.SelectPostcardPrintListFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * はがきプリントの画像選択画面のアクティビティ
 */
public class SelectPostcardPrintListActivity extends TouchAutoDisableActivity {

    private final static String TAG = LogHelper.makeLogTag("SelectPostcardPrintListActivity");

    /**
     * Set in onCreate from the inflated layout and used unguarded in onResume and onPause.
     */
    private SelectPostcardPrintListFragment mSelectPostcardPrintListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");

        setContentView(R.layout.activity_selected_postcard_print_list);
        // This lookup only succeeds after setContentView has inflated the layout that declares
        // this fragment.
        mSelectPostcardPrintListFragment = (SelectPostcardPrintListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_selected_postcard_print_list);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        // The header is restyled on each resume, so the title reflects the postcard sub-service
        // type held in the app settings at that time.
        final ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(this, R.color.header_background_color)));
            actionBar.setTitle(getString(AppBean.getAppSettings().getPostCardPrintSettings().getTitleByPostCardPrintSubServiceType()));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment's resume handling precedes the base onResume; onPause keeps the same
        // fragment-first order.
        mSelectPostcardPrintListFragment.handleOnResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogHelper.LOGI(TAG, "onPause");

        mSelectPostcardPrintListFragment.handleOnPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LogHelper.LOGI(TAG, "onOptionsItemSelected");

        // When UIHelper blocks click events, returning true consumes the tap with no deletion or
        // navigation.
        if (UIHelper.canExecuteClickEvent()) {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    // ヘッダバーの戻るの「<」ボタンを押下した際の処理
                    SubServiceSettingsUtils.deletePostCardModifiedFolderAndFiles();
                    this.finish();
                    break;

                default:
                    // Items other than up go to the base class, which decides the return value.
                    return super.onOptionsItemSelected(menuItem);
            }
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        LogHelper.LOGD(TAG, "onNewIntent");
    }

    @Override
    public void finish() {
        super.finish();

        // Because finish is overridden, both the up-button exit and the back-key exit get this
        // slide transition.
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // finish runs first so its transition is set; the back key path does not delete the
        // postcard modified files.
        finish();
        super.onBackPressed();
    }
}
