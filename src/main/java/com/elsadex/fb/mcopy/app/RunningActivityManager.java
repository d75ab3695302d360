/*
 * Tracks the app's open activities in the order they were added and reports which one counts as
 * current. Each entry is a snapshot of an activity's component name and task-root flag, and
 * entries are matched by component name rather than by instance. The current activity is the last
 * entry, found after entries for `ImportFileFromExternalAppActivity` are purged. When nothing is
 * left, the splash activity's name is returned instead.
 */
package com.elsadex.fb.mcopy.app;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

import android.app.Activity;
import android.content.ComponentName;

import com.elsadex.fb.mcopy.main.activities.ImportFileFromExternalAppActivity;
import com.elsadex.fb.mcopy.splash.activities.SplashActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.Iterator;
import java.util.LinkedList;

public class RunningActivityManager {
    private static final String TAG = LogHelper.makeLogTag("RunningActivityManager");

    /**
     * Kept in insertion order; the tail is treated as the current activity.
     */
    private final LinkedList<ActivityData> mRunningActivityList;

    public RunningActivityManager() {
        mRunningActivityList = new LinkedList<>();
    }

    public void init() {
        LOGD(TAG, "##### init #####");
        mRunningActivityList.clear();
    }

    /**
     * Duplicates are allowed: adding two instances of the same activity class makes two entries.
     */
    public void addRunningList(final Activity activity) {
        LOGD(TAG, "##### addRunningList #####");
        if (activity == null || activity.isFinishing()) {
            LOGW(TAG, "Activity is NULL or Finishing");
            return;
        }
        final ActivityData activityData = new ActivityData(activity);
        mRunningActivityList.add(activityData);
        LOGD(TAG, "add=>" + activityData.getActivityCanonicalName());
        LOGD(TAG, "RunningList size=>" + mRunningActivityList.size());
    }

    /**
     * Removes only the first, oldest entry with the same component name, which need not be the
     * instance passed in. Returns the removed entry, or null when none matches. The activity must
     * be non-null, since the snapshot reads it directly.
     */
    public ActivityData removeRunningList(final Activity activity) {
        LOGD(TAG, "##### removeStack #####");
        final ActivityData activityData = new ActivityData(activity);

        final Iterator<ActivityData> iterator = mRunningActivityList.iterator();
        while (iterator.hasNext()) {
            final ActivityData removeData = iterator.next();
            if (removeData.isActivityEquals(activityData)) {
                LOGD(TAG, "remove=>" + activityData.getActivityCanonicalName());

                iterator.remove();
                LOGD(TAG, "RunningList size=>" + mRunningActivityList.size());
                return removeData;
            }
        }
        return null;
    }

    public String getCurrentActivityCanonicalName() {
        LOGD(TAG, "##### getCurrentActivityCanonicalName #####");
        if (mRunningActivityList.isEmpty()) {
            LOGD(TAG, "起動数=>0");
            return SplashActivity.class.getCanonicalName();
        }

        // Deletes these entries from the list permanently, so the emptiness check has to be
        // repeated afterwards.
        removeIgnoreActivityName();

        if (mRunningActivityList.isEmpty()) {
            return SplashActivity.class.getCanonicalName();
        }

        // `ComponentName.getClassName()` gives the fully qualified class name, which is compared
        // with canonical names elsewhere.
        final String currentActivityName = mRunningActivityList.getLast().mComponentName.getClassName();
        LOGD(TAG, "起動中Activity=>" + currentActivityName);
        return currentActivityName;
    }

    /**
     * ImportFileFromExternalAppActivityを、RunningActivityListから除外する。
     */
    private void removeIgnoreActivityName() {
        final Iterator<ActivityData> iterator = mRunningActivityList.iterator();
        while (iterator.hasNext()) {
            final ActivityData stack = iterator.next();
            if (stack.mComponentName.getClassName().equals(ImportFileFromExternalAppActivity.class.getCanonicalName())) {
                LOGD(TAG, "起動中リストから不要なActivityを除外");
                iterator.remove();
                LOGD(TAG, "起動数=>" + mRunningActivityList.size());
            }
        }
    }

    public void dumpRunningList() {
        LOGD(TAG, "##### dumpStack #####");
        for (final ActivityData data : mRunningActivityList) {
            LOGD(TAG, "" + data.mComponentName.flattenToString());
            // The task-root flag is recorded for every entry but only read here.
            LOGD(TAG, "" + data.mIsTaskRoot);
        }
    }

    static class ActivityData {
        private final ComponentName mComponentName;

        private final boolean mIsTaskRoot;

        public ActivityData(final Activity activity) {
            mComponentName = activity.getComponentName();
            mIsTaskRoot = activity.isTaskRoot();
        }

        public String getActivityCanonicalName() {
            if (mComponentName == null) {
                LOGW(TAG, "ComponentName is NULL");
                return "";
            }
            return mComponentName.getClassName();
        }

        /**
         * Compares package plus class through `flattenToString`, so any two instances of one
         * activity class are equal. Returns false when either this component or the argument is
         * null.
         */
        public boolean isActivityEquals(final ActivityData activityData) {
            if ((mComponentName == null || activityData == null)) {
                return false;
            }
            return activityData.mComponentName.flattenToString().equals(mComponentName.flattenToString());
        }
    }
}
