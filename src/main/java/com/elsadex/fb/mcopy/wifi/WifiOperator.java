/*
 * Connects the device to a target Wi-Fi network and can later put back the Wi-Fi state that was
 * active before. A worker thread calls connectWifi or restoreWifi. Below Android 10 these register
 * a broadcast receiver, start scans, connects or disconnects through WifiHelper, and then block in
 * synchronized wait calls that the receiver ends with notifyAll. From Android 10 a NetworkRequest
 * callback does that job instead. Threads share volatile waiting flags, mIsError, mIsCancel and
 * the worker thread reference, and every wait is bounded by a three-minute budget counted from
 * mStart. Another thread may call cancel at any time, and each outcome comes back as a
 * ConnectionResult while a detailed error type is recorded in AppSettings.
 */
package com.elsadex.fb.mcopy.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.Objects;

/**
 * Wi-Fi切断・接続・通信状態変更のすべて操作を担う
 * Wi-Fiの設定値の保持と変更があった場合は復元も行う
 */
public class WifiOperator {

    private static final String TAG = LogHelper.makeLogTag("WifiOperator");

    /**
     * Three-minute budget (3 * 60 * 1000 = 180000 ms) for a whole connectWifi or restoreWifi run,
     * counted from mStart; getWaitTime and isTimeout both derive from it.
     */
    private static final long CONNECT_WIFI_TIMEOUT_MS = 3 * 60 * 1000;
    /**
     * Upper bound on one scan wait; getScanResultWaitTime uses the smaller of this 20000 ms and
     * the remaining budget.
     */
    private static final long SCAN_RESULTS_AVAILABLE_WAIT_MS = 20 * 1000;
    /**
     * Pause before every scan round after the first in connectTargetSSID.
     */
    private static final long SCAN_RESULTS_SEARCH_TARGET_WAIT_MS = 5 * 1000;

    /**
     * One receiver instance serves every operation on this object; each registerWiFiReceiver call
     * is paired with unregisterWiFiReceiver in a finally block.
     */
    private final WifiReceiver mWifiReceiver = new WifiReceiver();

    // 接続する機器のSSID
    private final String mTargetSSID;
    // 接続する機器のPassword
    private final String mTargetPassword;
    // 元々接続している端末のSSID
    private final AppSettings.PreviousWiFiSettings mRestoreSettings;
    // 復元処理をするかどうか
    private final boolean mIsRestore;
    // 処理開始時刻(ms)
    private long mStart;

    /**
     * Set only by cancel, usually from another thread; volatile so the worker's checks between
     * steps see it.
     */
    private volatile boolean mIsCancel;
    /**
     * Set by onWifiStateChanged when Wi-Fi leaves the enabled state during a disable or connect
     * wait; nothing in this class resets it, so once set, later waits on the same instance report
     * ERROR.
     */
    private volatile boolean mIsError;
    // 接続・復元処理を実行しているスレッド
    private volatile Thread mWorkerThread;

    /**
     * These three flags tell the callbacks which wait is in progress: a wait method sets its flag
     * before calling wait, and the matching on* method clears it and calls notifyAll, so events
     * that arrive with no wait active are ignored.
     */
    private volatile boolean mIsScanResultWaiting;
    private volatile boolean mIsDisableNetworkWaiting;
    private volatile boolean mIsConnectWaiting;
    /**
     * Outcome reported by the Android 10+ NetworkCallback: reset to SUCCESS before each
     * requestNetwork and set to ERROR by onUnavailable or onLost while a connect wait is pending.
     */
    private WifiOperationResult mResultRequestNetwork;

    /**
     * WifiChanger コンストラクター
     *
     * @param targetSSID     : 接続するデバイスのSSID
     * @param targetPassword : 接続するデバイスのPassword
     */
    private WifiOperator(String targetSSID, String targetPassword) {
        // Changer mode: there are no restore settings, so mIsRestore is false and connect waits
        // for the target connection instead of only starting it.
        mTargetSSID = targetSSID;
        mTargetPassword = targetPassword;
        mRestoreSettings = null;
        mIsRestore = false;
    }

    /**
     * WifiRestore コンストラクター
     *
     * @param settings : 戻す設定のSSID
     */
    private WifiOperator(AppSettings.PreviousWiFiSettings settings) {
        // Restore mode: mTargetSSID is null, which makes receiveStateChangedAction ignore every
        // network state broadcast.
        mTargetSSID = null;
        mTargetPassword = null;
        mRestoreSettings = settings;
        mIsRestore = true;
    }

    /**
     * プリンターと接続するためのサービスを生成する.
     * <p>
     * コンストラクタがprivateなのでこちらを使用する
     *
     * @param targetSSID     TargetのSSID
     * @param targetPassword TargetのSSID用のパスワード
     * @return {@link WifiOperator}
     */
    public static WifiOperator createWifiChanger(String targetSSID, String targetPassword) {
        return new WifiOperator(targetSSID, targetPassword);
    }

    /**
     * Wi-Fiの設定値を戻すサービスを生成する.
     * <p>
     * コンストラクタがprivateなのでこちらを使用する
     *
     * @param settings 前の状態のWi-Fi設定値
     * @return {@link WifiOperator}
     */
    public static WifiOperator createWifiRestorer(AppSettings.PreviousWiFiSettings settings) {
        return new WifiOperator(settings);
    }

    /**
     * プリンターと接続する
     *
     * @return {@link ConnectionResult}
     */
    public ConnectionResult connectWifi() {
        // mStart is reset on each call, so each connect gets a fresh 180 s budget that isTimeout
        // and getWaitTime read.
        mStart = System.currentTimeMillis();
        ConnectionResult result = null;
        // With a null or empty target no Wi-Fi change is made, and only the generic system error
        // type is recorded.
        if (TextUtils.isEmpty(mTargetSSID)) {
            LogHelper.LOGE(TAG, "TargetSSID EMPTY");
            return createOtherErrorType();
        }
        final String CURRENT_SSID = WifiHelper.getCurrentSSID();
        LogHelper.LOGD(TAG, "currentSSID => " + CURRENT_SSID);
        // Snapshot of the state before any change; the finally block stores it in AppSettings
        // whatever the outcome, including error and cancel.
        final AppSettings.PreviousWiFiSettings CURRENT_WIFI_SETTINGS = new AppSettings.PreviousWiFiSettings(
                WifiHelper.isWifiEnabled(), CURRENT_SSID);
        // Published so cancel can interrupt this thread while it blocks in wait.
        mWorkerThread = Thread.currentThread();
        try {
            // Below Android 10 progress is signalled by broadcasts; from 10 on a NetworkCallback
            // is used, so the receiver is not registered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                registerWiFiReceiver();
            }

            // Wi-Fi has to be on before scanning; the cancel and timeout checks come after this
            // call because switching Wi-Fi on may take time.
            if (!WifiHelper.changeWifiState(true)) {
                result = ConnectionResult.createErrorResult();
                AppSettings.setCurrentErrorType(
                        Constant.JukouErrorType.WIFI_ERR_CAN_NOT_ON);
            } else if (mIsCancel) {
                result = ConnectionResult.createCancelResult();
            } else if (isTimeout()) {
                result = createOtherErrorType();
            } else {
                WifiOperationResult wor;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    wor = connectTargetSSID();
                } else {
                    wor = connectTargetSSIDForApi29OrLater();
                }
                // The WifiOperationResult, including MODIFY_ERROR, is wrapped unchanged.
                result = new ConnectionResult(wor);
            }
        } finally {
            // Cleared first, so a cancel that arrives once the waits are over no longer interrupts
            // this thread.
            mWorkerThread = null;
            AppBean.getAppSettings().setPreviousWiFiSettings(CURRENT_WIFI_SETTINGS);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                unregisterWiFiReceiver();
            }
            // A reported success is checked once more: if WifiHelper.isAvailableSSID rejects the
            // target, the result becomes an error and the cannot-get-IP-address error type is
            // recorded.
            if (result != null && result.isSuccess()) {
                LogHelper.LOGD(TAG, "現在接続中のWi-Fi => " + WifiHelper.getCurrentSSID());
                if (!WifiHelper.isAvailableSSID(mTargetSSID)) {
                    result = ConnectionResult.createErrorResult();
                    AppSettings.setCurrentErrorType(
                            Constant.JukouErrorType.WIFI_ERR_CONNECT_CAN_NOT_GET_IP_ADDRESS);
                }
            }
        }
        return result;
    }

    /**
     * 前の状態に戻す
     *
     * @return {@link ConnectionResult}
     */
    public ConnectionResult restoreWifi() {
        // Android 10以上では復元処理を行わない
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ConnectionResult.createSuccessResult();
        }
        // The restore budget starts here, after the Android version check and before the null
        // check.
        mStart = System.currentTimeMillis();
        // A null settings object means there is nothing to restore.
        if (mRestoreSettings == null) {
            LogHelper.LOGD(TAG, "restoreWifi() operation not needed");
            return ConnectionResult.createSuccessResult();
        }
        final String CURRENT_SSID = WifiHelper.getCurrentSSID();
        final boolean CURRENT_WIFI_ENABLED = WifiHelper.isWifiEnabled();
        LogHelper.LOGD(TAG, "currentSSID => " + CURRENT_SSID);
        LogHelper.LOGD(TAG, "wifiEnabled => " + CURRENT_WIFI_ENABLED);
        LogHelper.LOGD(TAG, "RestoreSettings.ssid => " + mRestoreSettings.ssid);
        LogHelper.LOGD(TAG, "RestoreSettings.wifiEnable => " + mRestoreSettings.wifiEnable);
        // Example: saved (enabled, "HomeAP") against current (enabled, "HomeAP") matches, so
        // nothing is touched; a difference in either field leads to the branch below.
        if (CURRENT_SSID.equals(mRestoreSettings.ssid) &&
                CURRENT_WIFI_ENABLED == mRestoreSettings.wifiEnable) {
            // 設定の変化がないのでなにもせず終了
            LogHelper.LOGD(TAG, "restoreWifi() operation not needed");
            return ConnectionResult.createSuccessResult();
        } else {
            try {
                // Registered before any of the branches below and unregistered in finally, which
                // also runs on each early return.
                registerWiFiReceiver();
                // When Wi-Fi was off before, turning it off is the whole restore, and the result
                // depends only on changeWifiState.
                if (!mRestoreSettings.wifiEnable) {
                    // Wi-Fi OFF
                    if (WifiHelper.changeWifiState(false)) {
                        return ConnectionResult.createSuccessResult();
                    } else {
                        return ConnectionResult.createErrorResult();
                    }
                } else {
                    // Only a usable SSID is reconnected: an empty one or one containing "0x" or
                    // "unknown ssid" is not, and WifiHelper.disableNetworkForRestore is called
                    // instead.
                    if (!mRestoreSettings.ssid.isEmpty()
                            && !mRestoreSettings.ssid.contains("0x")
                            && !mRestoreSettings.ssid.contains("unknown ssid")) {
                        // Wi-Fi ON 再接続処理
                        LogHelper.LOGD(TAG, "restoreWifi() reconnect wifi");
                        // Cancel is checked after switching Wi-Fi on because that call may take
                        // time; no timeout check is done here, but the scan wait inside returns
                        // ERROR once the budget is spent.
                        if (!WifiHelper.changeWifiState(true)) {
                            return ConnectionResult.createErrorResult();
                        } else if (mIsCancel) {
                            return ConnectionResult.createCancelResult();
                        }
                        return waitForResoreWifiConnection();
                    } else if (!WifiHelper.disableNetworkForRestore()) {
                        // すべてのネットワークを無効化
                        return ConnectionResult.createErrorResult();
                    } else {
                        // そのまま
                        return ConnectionResult.createSuccessResult();
                    }
                }
            } finally {
                unregisterWiFiReceiver();
            }
        }
    }

    /**
     * Wi-Fi接続をキャンセルする
     */
    public void cancel() {
        LogHelper.LOGD(TAG, "cancel");
        // The flag is set before the interrupt because the wait methods map an
        // InterruptedException to CANCEL only when mIsCancel is already true.
        mIsCancel = true;
        LogHelper.LOGD(TAG, "workerThread.interrupt()");
        // Read once into a local because the worker clears mWorkerThread in its finally block;
        // without the copy the field could turn null between the check and the interrupt.
        Thread worker = mWorkerThread;
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * The receiver listens for network state, scan result and Wi-Fi state changes, which
     * WifiReceiver dispatches; the network ID and RSSI actions match none of its branches unless
     * they carry resultsUpdated as true, so they are only logged.
     */
    private void registerWiFiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        AppBean.getContext().registerReceiver(mWifiReceiver, intentFilter);
    }

    private void unregisterWiFiReceiver() {
        AppBean.getContext().unregisterReceiver(mWifiReceiver);
    }

    /**
     * Broadcasts arrive on the main thread, separate from the worker, and the receiver wakes the
     * worker only through the synchronized on* methods.
     */
    private class WifiReceiver extends BroadcastReceiver {
        private final String WIFI_LOG_TAG = LogHelper.makeLogTag("WifiReceiver");

        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.LOGD(WIFI_LOG_TAG, "###onReceive###");

            if (intent == null) {
                LogHelper.LOGW(WIFI_LOG_TAG, "Intent is NULL");
                return;
            }
            String action = intent.getAction();
            LogHelper.LOGD(WIFI_LOG_TAG, "action => " + action);

            // The resultsUpdated extra is checked before the action, so any intent carrying it as
            // true is handled as a scan result, whatever its action.
            final boolean resultsUpdated = intent.getBooleanExtra("resultsUpdated", false);
            if (resultsUpdated
                    || WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                receiveScanResultsAvailableAction(intent);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                receiveStateChangedAction(intent);
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                receiveWifiStateChangedAction(intent);
            }
        }

        private void receiveStateChangedAction(Intent intent) {
            // Restore instances have no target SSID, so they take nothing from state changes.
            if (mTargetSSID == null) {
                return;
            }

            LogHelper.LOGD(WIFI_LOG_TAG, "###receiveStateChangedAction###");
            NetworkInfo nwInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (nwInfo != null) {
                String currentSSID = WifiHelper.getCurrentSSID();
                LogHelper.LOGD(WIFI_LOG_TAG, "getCurrentSSID => " + currentSSID);

                // Ends a pending waitForDisableNetwork once WifiHelper reports that the old
                // network is disconnected.
                if (mIsDisableNetworkWaiting && WifiHelper.isWifiDisconnected()) {
                    onDisableNetwork();
                }

                if (mIsRestore) {
                    return;
                }

                // A connection counts only when the current SSID equals the target exactly,
                // NetworkInfo says connected, and a connect wait is pending; a connection to any
                // other network does not wake the worker.
                if (mTargetSSID.equals(currentSSID)
                        && nwInfo.isConnected()
                        && mIsConnectWaiting) {
                    onAvailableWiFi();
                }
            } else {
                LogHelper.LOGW(WIFI_LOG_TAG, "nwInfo is NULL");
            }
        }

        private void receiveScanResultsAvailableAction(Intent intent) {
            LogHelper.LOGD(WIFI_LOG_TAG, "##### receiveScanResultsAvailableAction #####");
            // Quick filter outside the lock; onScanResultAvailable checks the flag again under the
            // monitor.
            if (mIsScanResultWaiting) {
                onScanResultAvailable();
            }
        }

        private void receiveWifiStateChangedAction(Intent intent) {
            LogHelper.LOGD(WIFI_LOG_TAG, "##### receiveWifiStateChangedAction #####");

            // If the extra is missing the default is used, which is not WIFI_STATE_ENABLED, so
            // onWifiStateChanged handles it like a change away from the enabled state.
            int wifiState = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, -10000);
            LogHelper.LOGD(WIFI_LOG_TAG, "wifiState=>" + wifiState);
            onWifiStateChanged(wifiState);
        }
    }
    ;

    /**
     * Android 9 and below: up to 12 rounds that scan, find or add the configuration, and check
     * that the target is in range, then connect with the network id from the last round. The worst
     * case of 12 scans of 20 s plus 11 pauses of 5 s is 295 s, more than the 180 s budget, so with
     * slow scans isTimeout ends the loop first.
     */
    private WifiOperationResult connectTargetSSID() {
        final String CURRENT_SSID = WifiHelper.getCurrentSSID();
        LogHelper.LOGD(TAG, "CURRENT_SSID => " + CURRENT_SSID + ", TARGET_SSID  => " + mTargetSSID);
        // Starts as ERROR and is overwritten in every round, so the last round's outcome is what
        // is returned when no round succeeds.
        WifiOperationResult result = WifiOperationResult.ERROR;
        int networkId = 0;
        retry_search_target_ssid:
        for (int retryCount = 0; retryCount < 12; retryCount++) {
            // Checked at the top of every round, the first one included.
            if (mIsCancel) {
                return WifiOperationResult.CANCEL;
            } else if (isTimeout()) {
                return createWifiOperationOtherErrorType();
            }

            if (retryCount > 0) {
                // SystemClock.sleep finishes the full pause even when interrupted and keeps the
                // interrupt status, so a cancel here surfaces in the next wait or at the next
                // round's check.
                SystemClock.sleep(SCAN_RESULTS_SEARCH_TARGET_WAIT_MS);
            }

            result = waitForScanResultAvailable();
            // A failed or cancelled scan records the scan error type and moves on to the next
            // round, where a cancel is returned as CANCEL.
            if (result != WifiOperationResult.SUCCESS) {
                AppSettings.setCurrentErrorType(
                        Constant.JukouErrorType.WIFI_ERR_SCAN_711_NOT_SUCCESS);
                LogHelper.LOGD(TAG, "result scan Wi-Fi : " + result);
                continue;
            }
            // An existing saved configuration is reused; otherwise one is added, without a
            // password when mTargetPassword is empty.
            WifiConfiguration config = WifiHelper.searchWifiConfigurationFromSSID(mTargetSSID);
            if (config == null) {
                LogHelper.LOGD(TAG, "New Register WifiConfiguration");
                if (TextUtils.isEmpty(mTargetPassword)) {
                    networkId = WifiHelper.settingSSID(mTargetSSID);
                } else {
                    networkId = WifiHelper.settingSSID(mTargetSSID, mTargetPassword);
                }
                if (networkId == WifiConfiguration.INVALID_NETWORK_ID) {
                    LogHelper.LOGD(TAG, "waitForConnectTargetSSID ADD_NETWORK_FAILURE");
                    result = WifiOperationResult.ERROR;
                    continue;
                }
            } else {
                LogHelper.LOGD(TAG, "Found WifiConfiguration");
                networkId = config.networkId;
                // From Android 8 the found configuration is passed back through updateNetwork and
                // the returned id is used; a failure gives MODIFY_ERROR for this round.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Context context = AppBean.getContext().getApplicationContext();
                    WifiManager wifiManager =
                            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    networkId = wifiManager.updateNetwork(config);
                    if (networkId == WifiConfiguration.INVALID_NETWORK_ID) {
                        LogHelper.LOGD(TAG, "connectTargetSSID UPDATE_NETWORK_FAILURE");
                        result = WifiOperationResult.MODIFY_ERROR;
                        continue;
                    }
                }
            }

            // In range ends the retries; out of range retries, and on the last round (index 11)
            // one of two scan error types is recorded, chosen by
            // WifiHelper.isOtherCompanyWifiAvailable.
            if (WifiHelper.isEnableSSID(mTargetSSID)) {
                result = WifiOperationResult.SUCCESS;
                break;
            } else {
                LogHelper.LOGD(TAG, "out of range SSID : " + mTargetSSID);
                result = WifiOperationResult.ERROR;
                if (retryCount == 12 - 1) {
                    if (WifiHelper.isOtherCompanyWifiAvailable()) {
                        AppSettings.setCurrentErrorType(
                                Constant.JukouErrorType.WIFI_ERR_SCAN_FOUND_OTHER_COMPANY);
                    } else {
                        AppSettings.setCurrentErrorType(
                                Constant.JukouErrorType.WIFI_ERR_SCAN_711_NOT_SUCCESS);
                    }
                    break retry_search_target_ssid;
                }
            }
        }

        // Cancel and timeout are checked again even after a successful search, because the last
        // round may have spent up to 20 s scanning.
        if (result != WifiOperationResult.SUCCESS) {
            LogHelper.LOGD(TAG, "result retry search target ssid : " + result);
            return result;
        } else if (mIsCancel) {
            return WifiOperationResult.CANCEL;
        } else if (isTimeout()) {
            return createWifiOperationOtherErrorType();
        }

        LogHelper.LOGD(TAG, "start connect networkId =>" + networkId);
        result = connect(networkId);
        LogHelper.LOGD(TAG, "end connect => " + result);
        return result;
    }

    /**
     * Android 10+: registers the target through WifiHelper.settingSSID up to 3 times with 5 s
     * pauses, then requests the network from ConnectivityManager; no scan is made on this path.
     */
    private WifiOperationResult connectTargetSSIDForApi29OrLater() {
        final String CURRENT_SSID = WifiHelper.getCurrentSSID();
        LogHelper.LOGD(TAG, "CURRENT_SSID => " + CURRENT_SSID);
        LogHelper.LOGD(TAG, "TARGET_SSID  => " + mTargetSSID);
        WifiOperationResult result = WifiOperationResult.ERROR;
        for (int retryCount = 0; retryCount < 3; retryCount++) {
            if (mIsCancel) {
                return WifiOperationResult.CANCEL;
            } else if (isTimeout()) {
                return createWifiOperationOtherErrorType();
            }
            if (retryCount > 0) {
                try {
                    // An interrupt ends this pause early and clears the interrupt status; the
                    // cancel is then caught by the next mIsCancel check, either at the top of the
                    // loop or after it.
                    Thread.sleep(5 * 1000L);
                } catch (InterruptedException e) {
                    LogHelper.LOGD(TAG, "connectTargetSSID Interrupted", e);
                }
            }
            int networkId;
            if (TextUtils.isEmpty(mTargetPassword)) {
                networkId = WifiHelper.settingSSID(mTargetSSID);
            } else {
                networkId = WifiHelper.settingSSID(mTargetSSID, mTargetPassword);
            }
            if (networkId == WifiConfiguration.INVALID_NETWORK_ID) {
                LogHelper.LOGD(TAG, "settingSSID ADD_NETWORK_FAILURE");
                result = WifiOperationResult.ERROR;
                continue;
            } else {
                LogHelper.LOGD(TAG, "new register WifiNetworkSuggestion");
                result = WifiOperationResult.SUCCESS;
                break;
            }
        }

        // Cancel and timeout are checked again before the network request, which can wait for the
        // rest of the budget.
        if (result != WifiOperationResult.SUCCESS) {
            LogHelper.LOGD(TAG, "result register network suggestion : " + result);
            return result;
        } else if (mIsCancel) {
            return WifiOperationResult.CANCEL;
        } else if (isTimeout()) {
            return createWifiOperationOtherErrorType();
        }

        LogHelper.LOGD(TAG, "start connect");
        result = connectForApi29OrLater();
        LogHelper.LOGD(TAG, "end connect => " + result);
        return result;
    }

    /**
     * Restore reconnect below Android 10 needs a saved configuration for the previous SSID; a
     * missing one, or one with id -1 (WifiConfiguration.INVALID_NETWORK_ID), fails at once without
     * scanning.
     */
    private ConnectionResult waitForResoreWifiConnection() {
        Objects.requireNonNull(mRestoreSettings, "RestoreSettings must not be null!");
        WifiConfiguration restoreConfig =
                WifiHelper.searchWifiConfigurationFromSSID(mRestoreSettings.ssid);
        if (restoreConfig == null || restoreConfig.networkId == -1) {
            LogHelper.LOGD(TAG, "restoreConfig is null");
            return ConnectionResult.createErrorResult();
        }

        // A scan wait comes first; only CANCEL and ERROR stop here, and SUCCESS leads to connect
        // in restore mode, which does not wait for the connection.
        WifiOperationResult result = waitForScanResultAvailable();
        LogHelper.LOGD(TAG, "waitForScanResultAvailable WifiOperationResult =>" + result);
        if (result == WifiOperationResult.CANCEL) {
            return ConnectionResult.createCancelResult();
        } else if (result == WifiOperationResult.ERROR) {
            return ConnectionResult.createErrorResult();
        }

        LogHelper.LOGD(TAG, "start ResoreWifiConnection");
        result = connect(restoreConfig.networkId);
        LogHelper.LOGD(TAG, "end ResoreWifiConnection => " + result);
        return new ConnectionResult(result);
    }

    /**
     * In restore mode this only asks WifiHelper to connect and returns its boolean. In connect
     * mode every failure records the cannot-connect error type.
     */
    private WifiOperationResult connect(int networkId) {
        if (mIsRestore) {
            boolean result = WifiHelper.connectWifi(networkId);
            return result ? WifiOperationResult.SUCCESS : WifiOperationResult.ERROR;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Before Android 8 the current network is disabled and the disconnect is awaited
                // before connecting to the target; from 8 on this step is skipped.
                WifiOperationResult result = waitForDisableNetwork();
                if (result != WifiOperationResult.SUCCESS) {
                    AppSettings.setCurrentErrorType(
                            Constant.JukouErrorType.WIFI_ERR_CAN_NOT_CONNECT_711);
                    return result;
                }
            }
            WifiOperationResult result = waitForAvailableWifi(networkId);
            if (result != WifiOperationResult.SUCCESS) {
                AppSettings.setCurrentErrorType(
                        Constant.JukouErrorType.WIFI_ERR_CAN_NOT_CONNECT_711);
            }
            return result;
        }
    }

    private WifiOperationResult connectForApi29OrLater() {
        WifiOperationResult result = WifiOperationResult.ERROR;
        result = waitForAvailableWifiForApi29OrLater();
        if (result != WifiOperationResult.SUCCESS) {
            AppSettings.setCurrentErrorType(
                    Constant.JukouErrorType.WIFI_ERR_CAN_NOT_CONNECT_711);
        }
        return result;
    }

    /**
     * Synchronized because wait and notifyAll need the monitor; wait releases it, which lets
     * onScanResultAvailable enter from the receiver thread.
     */
    private synchronized WifiOperationResult waitForScanResultAvailable() {
        if (!WifiHelper.startScan()) {
            LogHelper.LOGD(TAG, "startScan failed");
            return WifiOperationResult.ERROR;
        }
        try {
            LogHelper.LOGD(TAG, "wait ScanResult start");
            mIsScanResultWaiting = true;
            // Example: 10 s into the run the remaining budget is 170000 ms, capped to 20000; at
            // 175 s it is 5000; after 180 s it is below 1, and ERROR is returned without waiting.
            long waitTime = getScanResultWaitTime();
            if (waitTime < 1) {
                return WifiOperationResult.ERROR;
            }

            LogHelper.LOGD(TAG, "wait ScanResult time : " + waitTime);
            // wait returns on notifyAll or when the time runs out, and the code does not tell the
            // two apart: if the 20 s cap passes without a broadcast and the budget is not spent,
            // the scan still counts as SUCCESS unless mIsError is set.
            wait(waitTime);
            if (isTimeout()) {
                return WifiOperationResult.ERROR;
            }
            mIsScanResultWaiting = false;
            LogHelper.LOGD(TAG, "wait ScanResult end");
            return !mIsError ? WifiOperationResult.SUCCESS : WifiOperationResult.ERROR;
        } catch (InterruptedException e) {
            LogHelper.LOGD(TAG, "ScanResultAvailable Interrupted", e);
            // An interrupt means cancel only when mIsCancel is set; any other interrupt is
            // reported as an error.
            return mIsCancel ? WifiOperationResult.CANCEL : WifiOperationResult.ERROR;
        }
    }

    /**
     * Called from the receiver; because the flag is cleared on the first call, repeated broadcasts
     * notify only once.
     */
    private synchronized void onScanResultAvailable() {
        if (mIsScanResultWaiting) {
            mIsScanResultWaiting = false;
            notifyAll();
            LogHelper.LOGD(TAG, "onScanResult notifyAll");
        }
    }

    /**
     * Disconnects the network currently in use before the target is connected. If there is no
     * saved configuration for the current SSID, there is nothing to disable and SUCCESS is
     * returned at once.
     */
    private synchronized WifiOperationResult waitForDisableNetwork() {
        final String CURRENT_SSID = WifiHelper.getCurrentSSID();
        WifiConfiguration config = WifiHelper.searchWifiConfigurationFromSSID(CURRENT_SSID);
        if (config == null) {
            return WifiOperationResult.SUCCESS;
        } else if (!WifiHelper.disableNetwork(config.networkId)) {
            LogHelper.LOGD(TAG, "disableNetwork failed");
            return WifiOperationResult.ERROR;
        } else {
            try {
                LogHelper.LOGD(TAG, "wait DisableNetwork start");
                mIsDisableNetworkWaiting = true;
                // Uses the whole remaining budget, not the 20 s scan cap.
                long waitTime = getWaitTime();
                if (waitTime < 1) {
                    return WifiOperationResult.ERROR;
                }
                // Woken by onDisableNetwork once the receiver sees the disconnect, or by
                // onWifiStateChanged with mIsError set if Wi-Fi leaves the enabled state.
                wait(waitTime);
                if (isTimeout()) {
                    return WifiOperationResult.ERROR;
                }
                mIsDisableNetworkWaiting = false;
                LogHelper.LOGD(TAG, "wait DisableNetwork end");
                return !mIsError ? WifiOperationResult.SUCCESS : WifiOperationResult.ERROR;
            } catch (InterruptedException e) {
                LogHelper.LOGD(TAG, "DisableNetwork Interrupted", e);
                return mIsCancel ? WifiOperationResult.CANCEL : WifiOperationResult.ERROR;
            }
        }
    }

    /**
     * Reached from receiveStateChangedAction; the flag check keeps it from notifying when no
     * disable wait is pending.
     */
    private synchronized void onDisableNetwork() {
        if (mIsDisableNetworkWaiting) {
            mIsDisableNetworkWaiting = false;
            notifyAll();
            LogHelper.LOGD(TAG, "onDisableNetwork notifyAll");
        }
    }

    /**
     * Starts the connection through WifiHelper, then waits for receiveStateChangedAction to see
     * the target SSID connected, or for a Wi-Fi state change to set mIsError.
     */
    private synchronized WifiOperationResult waitForAvailableWifi(int networkId) {
        if (!WifiHelper.connectWifi(networkId)) {
            LogHelper.LOGD(TAG, "connectWifi failed");
            return WifiOperationResult.ERROR;
        }
        try {
            LogHelper.LOGD(TAG, "wait AvailableWifi start");
            mIsConnectWaiting = true;
            long waitTime = getWaitTime();
            if (waitTime < 1) {
                return WifiOperationResult.ERROR;
            }
            // If the remaining budget runs out in this wait, isTimeout catches it right after.
            wait(waitTime);
            if (isTimeout()) {
                return WifiOperationResult.ERROR;
            }
            mIsConnectWaiting = false;
            LogHelper.LOGD(TAG, "wait AvailableWifi end");
            return !mIsError ? WifiOperationResult.SUCCESS : WifiOperationResult.ERROR;
        } catch (InterruptedException e) {
            LogHelper.LOGD(TAG, "AvailableWifi Interrupted", e);
            return mIsCancel ? WifiOperationResult.CANCEL : WifiOperationResult.ERROR;
        }
    }

    /**
     * Android 10+: builds a NetworkRequest for the target through WifiHelper.prepareConnectWifi
     * and waits for the callback. Example: if onAvailable wakes it while mResultRequestNetwork is
     * still SUCCESS, the result is SUCCESS; if onUnavailable or onLost sets it to ERROR first, the
     * result is ERROR.
     */
    private synchronized WifiOperationResult waitForAvailableWifiForApi29OrLater() {
        NetworkRequest request = WifiHelper.prepareConnectWifi(mTargetSSID, mTargetPassword).build();
        ConnectivityManager connectivityManager = getConnectivityManager();
        // Reset before each request so an ERROR from an earlier request on this instance does not
        // carry over.
        mResultRequestNetwork = WifiOperationResult.SUCCESS;
        final ConnectivityManager.NetworkCallback callback = networkCallback();
        boolean isSuccess = false;
        // The callback may fire before wait begins, but its on* methods are synchronized and block
        // until wait releases the monitor, and by then mIsConnectWaiting is true.
        connectivityManager.requestNetwork(request, callback);
        try {
            LogHelper.LOGD(TAG, "wait AvailableWifi start");
            mIsConnectWaiting = true;
            long waitTime = getWaitTime();
            if (waitTime < 1) {
                return WifiOperationResult.ERROR;
            }
            wait(waitTime);
            // The callback outcome is checked before the timeout, so a reported failure takes
            // precedence.
            if (mResultRequestNetwork != WifiOperationResult.SUCCESS) {
                return WifiOperationResult.ERROR;
            }
            if (isTimeout()) {
                return WifiOperationResult.ERROR;
            }
            mIsConnectWaiting = false;
            LogHelper.LOGD(TAG, "wait AvailableWifi end");
            isSuccess = !mIsError;
            return isSuccess ? WifiOperationResult.SUCCESS : WifiOperationResult.ERROR;
        } catch (InterruptedException e) {
            LogHelper.LOGD(TAG, "AvailableWifi Interrupted", e);
            return mIsCancel ? WifiOperationResult.CANCEL : WifiOperationResult.ERROR;
        } finally {
            // The callback stays registered only on success, which keeps the network request and
            // the process binding from onAvailable in force; every other exit unregisters it.
            if (!isSuccess) {
                connectivityManager.unregisterNetworkCallback(callback);
            }
        }
    }

    private ConnectivityManager getConnectivityManager() {
        Context context = AppBean.getContext();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private ConnectivityManager.NetworkCallback networkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Binds this process's traffic to the new network before waking the worker, so
                // once the connect succeeds the app's connections use the target Wi-Fi.
                getConnectivityManager().bindProcessToNetwork(network);
                onAvailableWiFi();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                onUnavailableWiFi();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                onLostWiFi();
            }
        };
    }

    /**
     * Shared by both paths: the state broadcast below Android 10 and onAvailable from Android 10
     * on.
     */
    private synchronized void onAvailableWiFi() {
        if (mIsConnectWaiting) {
            mIsConnectWaiting = false;
            notifyAll();
            LogHelper.LOGD(TAG, "onAvailableWiFi notifyAll");
        }
    }

    /**
     * Counts only while a connect wait is pending; it wakes the worker with mResultRequestNetwork
     * set to ERROR.
     */
    private synchronized void onUnavailableWiFi() {
        if (mIsConnectWaiting) {
            mIsConnectWaiting = false;
            mResultRequestNetwork = WifiOperationResult.ERROR;
            notifyAll();
            LogHelper.LOGD(TAG, "onUnavailableWiFi notifyAll");
        }
    }

    /**
     * A loss after a successful connect finds no pending wait, so mResultRequestNetwork is left as
     * it was.
     */
    private synchronized void onLostWiFi() {
        if (mIsConnectWaiting) {
            mIsConnectWaiting = false;
            mResultRequestNetwork = WifiOperationResult.ERROR;
            notifyAll();
            LogHelper.LOGD(TAG, "onLostWiFi notifyAll");
        }
    }

    /**
     * Any state other than enabled fails a pending disable or connect wait, while scan waits are
     * not affected; the waiting flags themselves are left unchanged here.
     */
    private synchronized void onWifiStateChanged(int wifiState) {
        LogHelper.LOGD(TAG, "onWifiStateChanged wifiState : " + wifiState);
        if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
            if (mIsDisableNetworkWaiting || mIsConnectWaiting) {
                mIsError = true;
                notifyAll();
                LogHelper.LOGD(TAG, "onWifiStateChanged Error notifyAll");
            }
        }
    }

    /**
     * Remaining budget in ms, 180000 minus elapsed time. Example: 45 s elapsed gives 135000;
     * beyond 180 s the value is negative, which callers treat as no time left.
     */
    private long getWaitTime() {
        long maxWaitTime = CONNECT_WIFI_TIMEOUT_MS - (System.currentTimeMillis() - mStart);
        LogHelper.LOGD(TAG, "最大待ち時間 : " + maxWaitTime);
        return maxWaitTime;
    }

    private long getScanResultWaitTime() {
        long remainingTime = getWaitTime();
        if (remainingTime >= SCAN_RESULTS_AVAILABLE_WAIT_MS) {
            remainingTime = SCAN_RESULTS_AVAILABLE_WAIT_MS;
        }
        return remainingTime;
    }

    /**
     * An elapsed time equal to or above 180000 ms counts as timed out.
     */
    private boolean isTimeout() {
        long mElapsedTime = System.currentTimeMillis() - mStart;
        LogHelper.LOGD(TAG, "Wi-Fi自動接続経過時間 : " + mElapsedTime);
        if (mElapsedTime >= CONNECT_WIFI_TIMEOUT_MS) {
            LogHelper.LOGW(TAG, "WIFI_CONNECT_TIMEOUT!!!");
            return true;
        } else {
            return false;
        }
    }

    /**
     * The error type depends on whether the current service type is SCAN; any other service type
     * gets the print error type. The returned value is always ERROR.
     */
    private WifiOperationResult createWifiOperationOtherErrorType() {
        WifiOperationResult result = WifiOperationResult.ERROR;
        if (ServiceType.SCAN.equals(AppBean.getAppSettings().getServiceType())) {
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.SCAN_ERR_SYSTEM_OTHER);
        } else {
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.PRINT_ERR_SYSTEM_OTHER);
        }
        return result;
    }

    private ConnectionResult createOtherErrorType() {
        return new ConnectionResult(createWifiOperationOtherErrorType());
    }

    /**
     * MODIFY_ERROR comes only from a failed updateNetwork call in connectTargetSSID.
     */
    enum WifiOperationResult {
        SUCCESS,
        CANCEL,
        ERROR,
        MODIFY_ERROR,
    }

    /**
     * Outcome returned to callers. Each is* method tests for one of the four values, so
     * MODIFY_ERROR does not count as an error for isError.
     */
    public static class ConnectionResult {
        public WifiOperationResult mResult;

        private ConnectionResult(WifiOperationResult status) {
            mResult = status;
        }

        public boolean isError() {
            return mResult == WifiOperationResult.ERROR;
        }

        public boolean isModifyError() {
            return mResult == WifiOperationResult.MODIFY_ERROR;
        }

        public boolean isCancel() {
            return mResult == WifiOperationResult.CANCEL;
        }

        public boolean isSuccess() {
            return mResult == WifiOperationResult.SUCCESS;
        }

        static ConnectionResult createSuccessResult() {
            return new ConnectionResult(WifiOperationResult.SUCCESS);
        }

        /**
         * Public, unlike the success and cancel factories.
         */
        public static ConnectionResult createErrorResult() {
            return new ConnectionResult(WifiOperationResult.ERROR);
        }

        static ConnectionResult createCancelResult() {
            return new ConnectionResult(WifiOperationResult.CANCEL);
        }
    }
}
