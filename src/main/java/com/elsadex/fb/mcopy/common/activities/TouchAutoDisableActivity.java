/*
 * Base activity that blocks further touches after a click and routes back presses through an
 * overridable hook. onClick makes the layout's TouchAutoDisableLayer visible when the layout has
 * one, and subclasses call it before handling their own buttons. onCreate registers an enabled
 * back callback that calls execBackPressed, and onDestroy removes that callback. By default
 * execBackPressed turns the callback off, dispatches the back press again so the next handler or
 * the system default runs, and then turns it back on.
 */
package com.elsadex.fb.mcopy.common.activities;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.ui.views.TouchAutoDisableLayer;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * タッチ無効を行うレイヤーを配置するActivityの基底クラス
 *  
 */
public abstract class TouchAutoDisableActivity extends FragmentActivity {

    /**
     * Log
     */
    private static final String TAG = LogHelper.makeLogTag("TouchDisableActivity");

    /**
     * Registered in onCreate and removed in onDestroy; execBackPressed dereferences it, so that
     * method needs onCreate to have run.
     */
    private OnBackPressedCallback mCallback;

    /**
     * 押下されたボタンごとにそれぞれの処理を分配します.
     * 
     * @param view View
     */
    public void onClick(View view) {
        LogHelper.LOGI(TAG, "onClick");
    	TouchAutoDisableLayer disableLayer = (TouchAutoDisableLayer)findViewById(R.id.touch_disable_layout);
    	if(disableLayer == null){
    		return;
    	}
    	disableLayer.setVisibility(View.VISIBLE);
    }

    /**
     * 初期化処理を行います.
     * @param savedInstanceState セーブされたインスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is enabled from the start, so every back press goes to execBackPressed,
        // which by default runs the default back handling.
        mCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LogHelper.LOGI(TAG, "onBackPressed");
                execBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(mCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallback != null) {
            mCallback.remove();
        }
    }

    /**
     * バックボタン押下時の処理
     */
    protected void execBackPressed() {
        // Without disabling first, the dispatcher would hand the press straight back to this
        // callback and recurse.
        mCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
        mCallback.setEnabled(true);
    }
}
