package com.elsadex.fb.mcopy.main.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Base of the screens that list files on external storage. While the screen is shown (onResume to
 * onPause) it listens for the SD card being ejected (ACTION_MEDIA_EJECT, sent before the volume
 * goes) or mounted and hands the event to the subclass.
 */
public abstract class EjectSDcardReceivableActivity extends TouchAutoDisableActivity {

    private static final String TAG = LogHelper.makeLogTag("EjectSDcardReceivableActivity");

    private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogHelper.LOGD(TAG, "onReceive : " + action);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                handleMountedEvent();
            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                handleEjectEvent();
            }
        }
    };

    private boolean mIsReceiverRegistered = false;

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry the volume path as a file: URI and match only with this scheme.
        filter.addDataScheme("file");
        registerReceiver(mMediaReceiver, filter);
        mIsReceiverRegistered = true;
    }

    @Override
    protected void onPause() {
        if (mIsReceiverRegistered) {
            unregisterReceiver(mMediaReceiver);
            mIsReceiverRegistered = false;
        }
        super.onPause();
    }

    /**
     * The SD card is being ejected. Called on the main thread.
     */
    public abstract void handleEjectEvent();

    /**
     * The SD card was mounted. Called on the main thread.
     */
    public abstract void handleMountedEvent();
}
