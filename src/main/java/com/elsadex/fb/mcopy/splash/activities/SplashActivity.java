/*
 * Shows the splash layout, gets the splash fragment declared in it, and asks that fragment whether
 * the launch intent carries shared content to import. Only when it does not is a second running
 * copy of the app checked for, and in that case this activity closes at once, so share launches
 * are never closed here.
 */
package com.elsadex.fb.mcopy.splash.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.splash.fragment.JukouSplashFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * スプラッシュ画面用アクティビティです
 */
public class SplashActivity extends FragmentActivity {

    private static final String TAG = LogHelper.makeLogTag("SplashActivity");

    protected JukouSplashFragment mJukouSplashFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        // The fragment is created by the inflated layout, so setContentView must run before this
        // lookup; the cast expects the layout to declare a JukouSplashFragment under this id.
        mJukouSplashFragment = (JukouSplashFragment) mFragmentManager.findFragmentById(R.id.splash_fragment);

        // This call also stores the intent's action and type in the fragment's static fields,
        // which its delayed runnable reads later.
        if (!mJukouSplashFragment.isGoToImportFile()) {
            if (AndroidHelper.isDuplicateApp(this)) {
                LogHelper.LOGI(TAG, "duplicate start application");
                finish();
            }
        }
    }
}
