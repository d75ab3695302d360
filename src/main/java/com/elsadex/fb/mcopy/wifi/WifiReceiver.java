/*
 * Relays each received broadcast to a single registered callback, which must be set before
 * broadcasts arrive.
 */
package com.elsadex.fb.mcopy.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WifiReceiver extends BroadcastReceiver {

    public interface WifiCallback {
        void onWifiChanged();
    }

    private WifiCallback wifiCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        wifiCallback.onWifiChanged();
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    public void setWifiCallback(WifiCallback wifiCallback) {
        this.wifiCallback = wifiCallback;
    }
}
