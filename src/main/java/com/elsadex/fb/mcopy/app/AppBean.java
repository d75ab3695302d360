/*
 * Sets up the application process. On creation it publishes itself and its settings through static
 * getters and installs a crash handler. It then creates the print, scan, import and work
 * directories, clears leftover temporary files, prepares thumbnail loading and empties the
 * shared-file list. It receives every activity lifecycle callback, logging each one, and passes
 * creations and destructions to a running-activity tracker so other code can ask which activity is
 * current. A screen wake lock can be held across work with acquireWakeLock and releaseWakeLock,
 * and the crash handler releases it when an uncaught exception arrives.
 */
package com.elsadex.fb.mcopy.app;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.appsflyer.AppsFlyerLib;
import com.elsadex.fb.mcopy.exception.MyUncaughtExceptionHandler;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;

/**
 * Application class.
 */
public class AppBean extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = LogHelper.makeLogTag("AppBean");

    /**
     * Set in onCreate and used by every static getter here, so getAppBean returns null and
     * getContext throws before onCreate runs.
     */
    private static AppBean mAppBean;
    /**
     * Stays null until onCreate builds it, so getAppSettings returns null before then.
     */
    private static AppSettings mAppSettings = null;
    /**
     * Static and built when the class loads, so it does not depend on an AppBean instance; only
     * onActivityCreated and onActivityDestroyed change it.
     */
    private static final RunningActivityManager mRunningActivityManager = new RunningActivityManager();
    /**
     * Null when no lock has been taken or after a release; releaseWakeLock checks for this, so
     * extra calls do nothing.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so that getContext works for everything onCreate calls afterwards, such
        // as FileHelper.removeTempDir(getContext()).
        mAppBean = this;

        // Registered before any activity can start, so the running-activity list also records the
        // first activity created.
        registerActivityLifecycleCallbacks(this);

        //create exception handler
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this, new MyUncaughtExceptionHandler.UncaughtExceptionListener() {
            // Runs when an uncaught exception reaches the handler and releases any screen wake
            // lock that acquireWakeLock took.
            @Override
            public void onUncaughtException() {
                releaseWakeLock();
            }
        }));

        //create setting values
        mAppSettings = new AppSettings(getApplicationContext());

        //create directory -------------------------------------------------------------
        // packing directory
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getPhotoPrintDirectory())) {
            // A failed directory is only logged and startup carries on, so code that writes into
            // these folders cannot assume they exist.
            LOGE(TAG, "create photo print directory failed");
        }

        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getPostcardPrintDirectory())) {
            LOGE(TAG, "create postcard print directory failed");
        }

        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getPlainPaperPrintDirectory())) {
            LOGE(TAG, "create paper print directory failed");
        }

        if (!mAppSettings.createTemporaryImportDirectory()) {
            LOGE(TAG, "create temporary import directory failed");
        }
        if (!mAppSettings.createScanUseDirectory()) {
            // Unlike the other directory failures, this one is logged at info level rather than as
            // an error.
            LOGI(TAG, "createScanUseDirectory failed");
        }
        if (!mAppSettings.createWorkDirectoryRoot()) {
            LOGE(TAG, "createWorkDirectory failed");
        }

        // child packing directory
        // [Photo]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.PhotoLPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Photo2L]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.Photo2LPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Square]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.SquarePrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Split]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.SplitPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Share]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.SharePrint))) {
            LOGE(TAG, "create photo print directory failed");
        }

        // [Shuffle]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.ShufflePrint))) {
            LOGE(TAG, "create photo print directory failed");
        }

        // [IdPhoto]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPhotoPrintSubTypeDirectory(PhotoPrintSettings.SubServiceType.IdPhotoPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Normal]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPlainPaperPrintSubTypeDirectory(PlainPaperPrintSettings.SubServiceType.NormalPrint))) {
            // From here the sub-type folders come from the plain-paper settings and then the
            // postcard settings, and each of those enums has its own NormalPrint value.
            LOGE(TAG, "create photo print directory failed");
        }
        // [Together]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPlainPaperPrintSubTypeDirectory(PlainPaperPrintSettings.SubServiceType.TogetherPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Normal]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPostCardPrintSubTypeDirectory(PostCardPrintSettings.SubServiceType.NormalPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }
        // [Positioning]
        if (!mAppSettings.createPrintUseDirectory(mAppSettings.getTargetPostCardPrintSubTypeDirectory(PostCardPrintSettings.SubServiceType.PositioningPrint))) {
            LOGE(TAG, "create photo print directory failed");
        }

        //clear temporary file
        FileHelper.removeTempDir(getContext());

        // Runs after temporary files have been removed and receives the application context rather
        // than this instance.
        ThumbnailLoader.initialize(getApplicationContext());

        // clear ShareFileList
        ShareFileManager.getInstance().clear();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppBean getAppBean() {
        return mAppBean;
    }

    /**
     * Get application context
     *
     * @return context
     */
    public static Context getContext() {
        // Throws NullPointerException before onCreate; FileSearchType reads its labels through
        // this method when it is first loaded.
        return mAppBean.getApplicationContext();
    }

    /**
     * Get application setting parameter
     *
     * @return AppSettings parameter
     */
    public static AppSettings getAppSettings() {
        return mAppSettings;
    }

    public static String getCurrentActivityCanonicalName() {
        // Answers from the list kept by onActivityCreated and onActivityDestroyed.
        return mRunningActivityManager.getCurrentActivityCanonicalName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Logs whether the activity is being rebuilt from saved state, then records it as running.
        LOGI(TAG, activity.getClass().getSimpleName() + " : Created has savedInstanceState ? " + (savedInstanceState != null));
        mRunningActivityManager.addRunningList(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LOGI(TAG, activity.getClass().getSimpleName() + " : Destroyed");
        // Removes the activity, so the list holds only activities that were created and not yet
        // destroyed.
        mRunningActivityManager.removeRunningList(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LOGI(TAG, activity.getClass().getSimpleName() + " : Paused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LOGI(TAG, activity.getClass().getSimpleName() + " : Resumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LOGI(TAG, activity.getClass().getSimpleName() + " : SaveInstanceState has outState ? " + (outState != null));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LOGI(TAG, activity.getClass().getSimpleName() + " : Started");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LOGI(TAG, activity.getClass().getSimpleName() + " : Stopped");
    }

    public void acquireWakeLock() {
        LOGD(TAG, "acquireWakeLock");
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // The flags dim-lock the screen, turn it on when the lock is acquired and keep it on
        // briefly after release. acquire() is given no timeout, so the lock lasts until
        // releaseWakeLock is called.
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        mWakeLock.acquire();
    }

    public void releaseWakeLock() {
        LOGD(TAG, "releaseWakeLock");
        // Releases only a lock that is still held, then drops the reference so a second call does
        // nothing.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            LOGD(TAG, "start-releaseWakeLock");
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public static void initAppsFlyerLib(Context context) {
        // Initialises the AppsFlyer SDK with no conversion listener, then starts it for the given
        // context.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, context);
        AppsFlyerLib.getInstance().start(context);
    }

}
