/*
 * Checks the app's cold start under Robolectric: the application object is the manifest's AppBean,
 * and the package manager's launch intent opens SplashActivity with a JukouSplashFragment in its
 * splash_fragment container.
 */
package com.elsadex.fb.mcopy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.splash.activities.SplashActivity;
import com.elsadex.fb.mcopy.splash.fragment.JukouSplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheSplashUnderTheManifestsApplication() throws Exception {
        // Robolectric builds the application from the manifest, so this checks that the manifest
        // names AppBean.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppBean);
        Activity activity = AppDriver.launch();
        assertTrue(activity instanceof SplashActivity);
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.splash_fragment) instanceof JukouSplashFragment);
    }
}
