/*
 * Wraps the platform WifiManager, ConnectivityManager and location settings in static helpers that
 * join the Wi-Fi access point of the selected DFE, classify the current Wi-Fi state and turn
 * problems into JukouErrorType values. Two static fields are shared. currentSSID is refreshed only
 * by isAvailableSSID and read by isSsidUnknown and getWifiSSIDText. currentState is written only
 * by setWifiState and read by getWifiSSIDText, getWifiStateIconId and showWifiDialog, so
 * setWifiState must run before those readers. Network registration splits by API level: below Q it
 * adds a WifiConfiguration whose id feeds connectWifi, and from Q it submits a network suggestion.
 * startConnect either calls the AutoConnectCallback at once, or reaches onPositiveClick, which
 * runs AutoMultiCopyWifiConnectTask and routes its result back to the callback.
 */
package com.elsadex.fb.mcopy.utils;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.Constant.JukouErrorType;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.AutoMultiCopyWifiConnectTask;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.wifi.WifiOperator;
import com.elsadex.fb.mcopy.wifi.WifiReceiver;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class WifiHelper {

    private static final String TAG = LogHelper.makeLogTag("WifiHelper");

    /**
     * Tags both the auto-connect confirm dialog shown by startConnectDetail and the direct call
     * made for the EISAI DFE; onPositiveClick does nothing unless it receives exactly this value
     * back.
     */
    protected static final String WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER = "WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER";

    /**
     * Last SSID recorded by isAvailableSSID; it stays null until that method first runs past its
     * enabled and non-empty checks.
     */
    private static String currentSSID;
    /**
     * Null until setWifiState runs; the switch statements in getWifiSSIDText, getWifiStateIconId
     * and showWifiDialog read it, so setWifiState has to be called before them.
     */
    private static WifiState currentState;

    /**
     * 現在接続中のSSIDが指定SSIDと一致し、かつWiFiが利用可能な場合 true。<br>
     * 選択中のDFEのSSIDに接続中でWiFiが利用不可の場合を除き、現在のSSIDを保持する。
     */
    public static boolean isAvailableSSID(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        if (!isWifiEnabled()) {
            return false;
        }

        // Read once, so the cache decision below and the returned result rest on the same IP and
        // supplicant check.
        boolean isAvailableWifi = isAvailableWifi();
        String currentSSID = getCurrentSSID();
        // The cache is skipped only when the device sits on the selected DFE's SSID but has no
        // usable link. For example, with selected SSID "A", being on "A" with IP 0 keeps the older
        // cached value, while being on "B" with IP 0 stores "B".
        if (!(currentSSID.equals(getSelectedDfeSSID()) && !isAvailableWifi)) {
            WifiHelper.currentSSID = currentSSID;
        }

        // getCurrentSSID is queried a second time here, so the comparison uses a fresh read rather
        // than the local copy above.
        return ssid.equals(getCurrentSSID()) && isAvailableWifi;
    }

    /**
     * The EISAI SSID setting is used only when the selected DFE string equals Constant.Dfe.EISAI's
     * string; every other DFE value, including unexpected ones, falls to the Jukou SSID setting.
     */
    private static String getSelectedDfeSSID() {
        if (AppBean.getAppSettings().getSelectedDfe().equals(Constant.Dfe.EISAI.getString())) {
            return AppBean.getAppSettings().getWiFiSSIDOfEisai();
        } else {
            return AppBean.getAppSettings().getJukouWiFiSSID();
        }
    }

    /**
     * Only WIFI_STATE_ENABLED counts, so the enabling, disabling and unknown states all report
     * false.
     */
    public static boolean isWifiEnabled() {
        return getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /**
     * 現在のWiFiのState(ON/OFF)を変更する。<br>
     * 変更済みである場合は何もしない
     *
     * @param isEnable true => enable , false => disable
     */
    public static boolean changeWifiState(boolean isEnable) {
        boolean isCurrentWifiEnabled = isWifiEnabled();
        // XOR is true only when the current and requested states differ. For example, enabled with
        // isEnable false calls setWifiEnabled(false) and returns its result; an already matching
        // state returns true without any platform call.
        if (isCurrentWifiEnabled ^ isEnable) {
            return getWifiManager().setWifiEnabled(isEnable);
        }
        return true;
    }

    /**
     * Returns "" rather than null when there is no connection info or no SSID, so callers can call
     * equals on the result directly.
     */
    public static String getCurrentSSID() {
        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        if (null == wifiInfo) {
            return "";
        }

        String ssid = wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid)) {
            LOGD(TAG, "CurrentSSID Empty...");
            return "";
        }
        // The platform wraps UTF-8 SSIDs in double quotes; one surrounding pair is stripped, so
        // "\"Office\"" becomes "Office", while unquoted forms are returned unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }


    public static boolean isWifiDisconnected() {
        WifiManager wifiManager = getWifiManager();

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        SupplicantState supplicantState = wifiInfo.getSupplicantState();

        // Only the DISCONNECTED supplicant state counts; states such as SCANNING or INACTIVE
        // return false even though no link exists.
        if (supplicantState == SupplicantState.DISCONNECTED) {
            return true;
        }
        return false;
    }

    private static List<String> getSSIDList() {
        WifiManager wm = getWifiManager();
        // With Wi-Fi not enabled the scan results are not read and an immutable empty list comes
        // back, which makes isEnableSSID and isOtherCompanyWifiAvailable answer false.
        if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return Collections.emptyList();
        }
        List<ScanResult> scanResultList = wm.getScanResults();
        List<String> ssidList = new ArrayList<>();
        // Scan results are copied in order without removing duplicates, since one SSID can appear
        // once per access point.
        for (ScanResult result : scanResultList) {
            ssidList.add(result.SSID);
        }
        return ssidList;
    }

    /**
     * True only if the last scan results contain an exact, case-sensitive match; scan SSIDs carry
     * no quotes, so the plain name is compared.
     */
    public static boolean isEnableSSID(final String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            LOGD(TAG, "isEnableSSID : list was empty.");
            return false;
        }
        List<String> list = getSSIDList();
        for (String element : list) {
            if (ssid.equals(element)) {
                return true;
            }
        }
        LOGD(TAG, "isEnableSSID : list was not empty.");
        return false;
    }

    /**
     * Matches the -1 that addNetwork returns on failure; the pre-Q paths also return it when any
     * configuration step fails.
     */
    public static final int ADD_NETWORK_FAILURE = -1;
    /**
     * Returned from Q onward, where a suggestion has no network id, so this 0 is a status, not an
     * id for connectWifi.
     */
    public static final int ADD_NETWORK_SUCCESS = 0;
    /**
     * Matches the -1 that updateNetwork returns on failure.
     */
    public static final int UPDATE_NETWORK_FAILURE = -1;

    /**
     * Returns a network id below Q and ADD_NETWORK_SUCCESS or ADD_NETWORK_FAILURE from Q on, so
     * callers must branch on the API level before treating the value as an id.
     */
    public static int settingSSID(String ssid, String wifiPassword) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return settingSSIDForApi29OrLater(ssid, wifiPassword);
        } else {

            WifiManager wm = getWifiManager();

            WifiConfiguration wifiConfig = new WifiConfiguration();
            // WifiConfiguration expects ASCII SSIDs and passphrases inside double quotes, so both
            // values are wrapped; the flags below restrict the entry to WPA2 (RSN) with PSK and
            // CCMP.
            wifiConfig.SSID = "\"" + ssid + "\"";
            wifiConfig.preSharedKey = "\"" + wifiPassword + "\"";
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

            WifiConfiguration config = settingSSID(wm, wifiConfig);
            return config != null ? config.networkId : ADD_NETWORK_FAILURE;
        }
    }

    /**
     * Open-network variant; from Q it passes "" so the suggestion is built without a passphrase.
     */
    public static int settingSSID(String ssid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return settingSSIDForApi29OrLater(ssid, "");
        } else {

            WifiManager wm = getWifiManager();

            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + ssid + "\"";
            // KeyMgmt.NONE marks the entry as an open network with no key.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            WifiConfiguration config = settingSSID(wm, wifiConfig);
            return config != null ? config.networkId : ADD_NETWORK_FAILURE;
        }
    }

    /**
     * Steps run as addNetwork, then saveConfiguration below O, then updateNetwork; any failing
     * step returns null, which the public overloads turn into ADD_NETWORK_FAILURE.
     */
    private static WifiConfiguration settingSSID(WifiManager wifiManager, WifiConfiguration wifiConfig) {

        int netId = wifiManager.addNetwork(wifiConfig);
        if (ADD_NETWORK_FAILURE == netId) {
            LOGD(TAG, "settingSSID addNetwork FAILURE.");
            return null;
        }

        // The new id is written back into the configuration so that updateNetwork targets the
        // entry just added.
        wifiConfig.networkId = netId;
        // saveConfiguration is called only below O; from O onward it is deprecated and not needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !wifiManager.saveConfiguration()) {
            LOGD(TAG, "settingSSID saveConfiguration FAILURE.");
            return null;
        }

        if (UPDATE_NETWORK_FAILURE == wifiManager.updateNetwork(wifiConfig)) {
            LOGD(TAG, "settingSSID updateNetwork FAILURE.");
            return null;
        }

        return wifiConfig;
    }

    /**
     * Tries addNetworkSuggestions at most twice. For example, a first attempt that reports a
     * duplicate removes the same suggestion list, and a successful second attempt returns
     * ADD_NETWORK_SUCCESS. Any other error is also retried once, without removal, and two failures
     * return ADD_NETWORK_FAILURE.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static int settingSSIDForApi29OrLater(String ssid, String password) {

        WifiNetworkSuggestion.Builder wifiNetworkSuggestionBuilder = new WifiNetworkSuggestion.Builder();
        wifiNetworkSuggestionBuilder.setSsid(ssid);
        // An empty password leaves the suggestion open; any other value is set as a WPA2
        // passphrase.
        if (!password.equals("")) {
            wifiNetworkSuggestionBuilder.setWpa2Passphrase(password);
        }

        WifiNetworkSuggestion wifiNetworkSuggestion = wifiNetworkSuggestionBuilder.build();
        List<WifiNetworkSuggestion> wifiNetworkSuggestions = new ArrayList<>();
        wifiNetworkSuggestions.add(wifiNetworkSuggestion);
        int connectionResultStat = ADD_NETWORK_FAILURE;

        WifiManager wifiManager = getWifiManager();

        final int RETRY_MAX_COUNT = 2;
        for (int i = 0; i < RETRY_MAX_COUNT; ++i) {
            int addNetworkStat = wifiManager.addNetworkSuggestions(wifiNetworkSuggestions);
            if (addNetworkStat == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                connectionResultStat = ADD_NETWORK_SUCCESS;
                break;
            }

            // 同じネットワークが登録されている場合は削除して再度同じリストを登録する。
            if (addNetworkStat == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
                wifiManager.removeNetworkSuggestions(wifiNetworkSuggestions);
            }
            connectionResultStat = ADD_NETWORK_FAILURE;
        }

        return connectionResultStat;
    }

    /**
     * @param networkId 接続先 SSID の networkId
     * @return 接続に成功した場合は true。失敗した場合は false。
     */
    public static boolean connectWifi(int networkId) {

        try {
            WifiManager wifiManager = getWifiManager();
            // Passing true for attemptConnect asks the platform to connect to this network as well
            // as enable it.
            boolean enableNetwork = wifiManager.enableNetwork(networkId, true);
            if (enableNetwork) {
                // From O the configured entry with the same id is looked up (the last match wins)
                // and pushed back through updateNetwork, whose result is not checked; below O the
                // saveConfiguration result decides success instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WifiConfiguration groupedWifiConfig = null;
                    for (WifiConfiguration conf : wifiManager.getConfiguredNetworks()) {
                        if (conf.networkId == networkId) {
                            groupedWifiConfig = conf;
                        }
                    }
                    wifiManager.updateNetwork(groupedWifiConfig);
                } else {
                    enableNetwork = wifiManager.saveConfiguration();
                }
            }
            // reconnect runs only after every earlier step succeeded, and its result becomes the
            // return value; a SecurityException from any step yields false.
            return enableNetwork ? wifiManager.reconnect() : enableNetwork;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Returns the builder rather than a built request so that the caller can add more settings
     * before building it; an empty password gives an open-network specifier.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static NetworkRequest.Builder prepareConnectWifi(String ssid, String password) {
        WifiNetworkSpecifier.Builder wifiNetworkSpecifierBuilder = new WifiNetworkSpecifier.Builder();
        wifiNetworkSpecifierBuilder.setSsid(ssid);
        if (!password.equals("")) {
            wifiNetworkSpecifierBuilder.setWpa2Passphrase(password);
        }

        WifiNetworkSpecifier wifiNetworkSpecifier = wifiNetworkSpecifierBuilder.build();

        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Removing NET_CAPABILITY_INTERNET lets an access point without internet access satisfy
        // the request.
        networkRequestBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        networkRequestBuilder.setNetworkSpecifier(wifiNetworkSpecifier);

        return networkRequestBuilder;
    }

    /**
     * IPアドレスが割り当てられ、SupplicantState が ASSOCIATED または COMPLETED の場合 true。
     */
    private static boolean isAvailableWifi() {

        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        if (null == wifiInfo) {
            return false;
        }


        int ipAddress = wifiInfo.getIpAddress();
        // An address of 0 means none is assigned yet; this check runs before the supplicant state,
        // so an associated link without an address still counts as unavailable.
        if (0 == ipAddress) {
            LOGD(TAG, "ipAddress => 0");
            return false;
        }

        LOGD(TAG, "ipAddress => " + formatIpAddress(ipAddress));

        SupplicantState supplicantState = wifiInfo.getSupplicantState();

        // Only ASSOCIATED and COMPLETED return true; every other state is logged and falls through
        // to false.
        switch (supplicantState) {
            case ASSOCIATED:
                LOGD(TAG, "ASSOCIATED");
                return true;
            case ASSOCIATING:
                LOGD(TAG, "ASSOCIATING");
                break;
            case AUTHENTICATING:
                LOGD(TAG, "AUTHENTICATING");
                break;
            case COMPLETED:
                LOGD(TAG, "COMPLETED");
                return true;
            case DISCONNECTED:
                LOGD(TAG, "DISCONNECTED");
                break;
            case DORMANT:
                LOGD(TAG, "DORMANT");
                break;
            case FOUR_WAY_HANDSHAKE:
                LOGD(TAG, "FOUR_WAY_HANDSHAKE");
                break;
            case GROUP_HANDSHAKE:
                LOGD(TAG, "GROUP_HANDSHAKE");
                break;
            case INACTIVE:
                LOGD(TAG, "INACTIVE");
                break;
            case INVALID:
                LOGD(TAG, "INVALID");
                break;
            case SCANNING:
                LOGD(TAG, "SCANNING");
                break;
            case UNINITIALIZED:
                LOGD(TAG, "UNINITIALIZED");
                break;
            default:
                LOGW(TAG, "unkown SupplicantState : " + supplicantState);
        }
        return false;
    }

    /**
     * Polls for about five seconds, with a one-second sleep after every attempt, including the one
     * that returns, so even a success takes at least a second.
     */
    public static boolean isAvailableHost(String expectHostName) {

        final long START_AT = System.currentTimeMillis();

        while (true) {
            try {
                WifiManager wifiManager = getWifiManager();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ip = wifiInfo.getIpAddress();
                // WifiInfo holds the address as a little-endian int, so the big-endian bytes are
                // reversed. For example, 0x0100A8C0 gives [01,00,A8,C0], reversed to 192.168.0.1.
                byte[] ipByes = BigInteger.valueOf(ip).toByteArray();
                ArrayUtils.reverse(ipByes);
                // A byte array whose length is not 4 or 16 makes getByAddress throw
                // UnknownHostException, which is logged, and the loop tries again.
                InetAddress inetAddress = InetAddress.getByAddress(expectHostName, ipByes);

                if (null != inetAddress) {
                    String currentHostName = inetAddress.getHostName();

                    ByteBuffer buffer = ByteBuffer.wrap(inetAddress.getAddress());
                    // The address bytes are read back as a little-endian int so that
                    // formatIpAddress prints them in their original order.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    LOGI(TAG, "hostName : " + currentHostName + ", inetAddress : " + formatIpAddress(buffer.getInt()));

                    return expectHostName.equals(currentHostName);
                }
            } catch (UnknownHostException e) {
                LOGI(TAG, "" + e);
            } finally {
                SystemClock.sleep(1000);
            }
            long currentTime = System.currentTimeMillis();
            // Elapsed time is checked after the sleep, and the loop stops once more than 5000 ms
            // have passed, which allows roughly five attempts.
            if ((currentTime - START_AT) > (5 * 1000)) {
                break;
            }
        }
        return false;
    }

    private static String formatIpAddress(int ipAddress) {
        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * Returns the first configured network whose SSID, after all double quotes are removed, equals
     * the argument; a null list, no match or a SecurityException all return null.
     */
    public static WifiConfiguration searchWifiConfigurationFromSSID(String ssid) {

        WifiConfiguration searchedWifiConfiguration = null;

        WifiManager wifiManager = getWifiManager();
        List<WifiConfiguration> configuredNetworks;

        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();

            if (configuredNetworks != null) {

                for (WifiConfiguration configuredNetwork : configuredNetworks) {

                    if (null != configuredNetwork.SSID &&
                            configuredNetwork.SSID.replace("\"", "").equals(ssid)) {
                        searchedWifiConfiguration = configuredNetwork;
                        break;
                    }
                }
            }
        } catch (SecurityException ignore) {
            // 設定済みのSSIDを取得できない場合は null を返す。
        }
        return searchedWifiConfiguration;
    }

    public static boolean startScan() {
        return getWifiManager().startScan();
    }

    public static boolean disableNetwork(int netId) {
        return getWifiManager().disableNetwork(netId);
    }

    /**
     * Disables whichever network the device is currently on; its id comes from the live connection
     * info.
     */
    public static boolean disableNetworkForRestore() {
        WifiManager wifiManager = getWifiManager();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int netId = wifiInfo.getNetworkId();
        return wifiManager.disableNetwork(netId);
    }

    /**
     * Uses the application context so that the WifiManager holds no reference to a short-lived
     * Activity.
     */
    private static WifiManager getWifiManager() {
        Context context = AppBean.getContext().getApplicationContext();
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiState getWifiState() {
        return currentState;
    }

    /**
     * Both connected states show the cached currentSSID; ENABLED_BUT_CONNECT_TO_OTHERS_COMPANY and
     * DISABLED fall to the "off" text.
     */
    public static String getWifiSSIDText() {
        Context context = AppBean.getContext();
        switch (getWifiState()) {
            case CONNECT_TO_MULTI_COPY:
            case ENABLED_BUT_NOT_CONNECT_TO_MULTI_COPY: {
                return currentSSID;
            }
            case ENABLED_BUT_NOT_CONNECT: {
                return context.getString(R.string.state_not_connection);
            }
            case DISABLED:
            default: {
                return context.getString(R.string.state_off);
            }
        }
    }

    /**
     * Only CONNECT_TO_MULTI_COPY gets the OK icon; every other state, including a not-connected
     * one, gets the NG icon.
     */
    public static int getWifiStateIconId() {
        switch (getWifiState()) {
            case CONNECT_TO_MULTI_COPY: {
                return R.drawable.ic_wifi_ok;
            }
            default: {
                return R.drawable.ic_wifi_ng;
            }
        }
    }

    /**
     * Not-connected states prompt for settings with a warning, off or other-company states with an
     * alert, and a good connection shows an info message that depends on the service type; all the
     * texts pass through replaceSSID.
     */
    public static void showWifiDialog(Fragment caller) {
        switch (getWifiState()) {
            case ENABLED_BUT_NOT_CONNECT_TO_MULTI_COPY:
            case ENABLED_BUT_NOT_CONNECT: {
                showConfirmDialogWithAction(caller, R.string.message_warning_not_connect);
                break;
            }
            case ENABLED_BUT_CONNECT_TO_OTHERS_COMPANY:
            case DISABLED: {
                showConfirmDialogWithAction(caller, R.string.message_alert_connect_off);
                break;
            }
            case CONNECT_TO_MULTI_COPY: {

                if (AppBean.getAppSettings().getServiceType() == ServiceType.SCAN) {
                    showMessageDialog(caller, R.string.message_notice_can_connect);
                } else {
                    showMessageDialog(caller, R.string.message_notice_can_send);
                }
                break;
            }
        }
    }

    public static void registerWifiReceiver(WifiReceiver receiver,
                                            Activity activity,
                                            WifiReceiver.WifiCallback callback) {
        // The callback is set before registering because both actions are sticky broadcasts, which
        // can be delivered as soon as registration happens.
        receiver.setWifiCallback(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        activity.registerReceiver(receiver, intentFilter);
    }

    public static void unregisterWifiReceiver(WifiReceiver receiver, Activity activity) {
        // Must pair with registerWifiReceiver on the same Activity; unregistering a receiver that
        // isn't registered makes the platform throw IllegalArgumentException.
        activity.unregisterReceiver(receiver);
    }

    /**
     * Uses its own dialog identifier, distinct from the auto-connect identifier, so that a
     * positive answer here never starts the connect task in onPositiveClick; the caller must be
     * attached to an Activity.
     */
    private static void showConfirmDialogWithAction(Fragment caller, int resId) {
        FragmentManager supportFragmentManager = caller.getActivity().getSupportFragmentManager();

        String title = caller.getString(R.string.title_confirm);
        String message = replaceSSID(caller.getString(resId));
        String actionTxt = caller.getString(R.string.act_app_setting);
        String closeTxt = caller.getString(R.string.act_item_cancel);
        // Kept apart from WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER so that dialog results can
        // be told apart by identifier.
        String identify = "WIFI_STATE_SETTING_DIALOG_IDENTIFIER";

        UIHelper.showConfirmDialog(
                supportFragmentManager,
                caller,
                title,
                message,
                actionTxt,
                closeTxt,
                identify);
    }

    private static void showMessageDialog(Fragment caller, int resId) {
        FragmentManager supportFragmentManager = caller.getActivity().getSupportFragmentManager();

        String title = caller.getString(R.string.title_confirm);
        String message = caller.getString(resId);
        message = replaceSSID(message);
        String actionTxt = caller.getString(R.string.act_item_ok);

        UIHelper.showSingleActionDialog(
                supportFragmentManager,
                caller,
                title,
                message,
                actionTxt, "");
    }


    /**
     * Variant with no existing task; onPositiveClick creates a new task in any case.
     */
    public static void startConnect(Fragment fragment,
                                    final AutoConnectCallback autoConnectCallback,
                                    final String AppType) {

        startConnectDetail(fragment, autoConnectCallback, null, AppType);
    }

    public static void startConnect(Fragment fragment,
                                    final AutoConnectCallback autoConnectCallback,
                                    AutoMultiCopyWifiConnectTask autoMultiCopyWifiConnectTask,
                                    final String AppType) {

        startConnectDetail(fragment, autoConnectCallback, autoMultiCopyWifiConnectTask, AppType);
    }

    /**
     * AppType "01" leads to the file-send screen; any other value, including null, leads to the
     * pre-scan service.
     */
    private static void startConnectDetail(Fragment fragment,
                                           final AutoConnectCallback autoConnectCallback,
                                           AutoMultiCopyWifiConnectTask autoMultiCopyWifiConnectTask,
                                           final String AppType) {

        // When the selected DFE's SSID is already joined and usable, no dialog or task is
        // involved.
        if (isAvailableSSID(getSelectedDfeSSID())) {

            if ("01".equals(AppType)) {
                autoConnectCallback.goToFileSendActivity();
            } else {
                autoConnectCallback.goToStartPreScanService();
            }

        } else {
            // For the EISAI DFE the task starts without a confirm dialog, by calling
            // onPositiveClick directly with the auto-connect identifier.
            if (AppBean.getAppSettings().getSelectedDfe().equals(Constant.Dfe.EISAI.getString())) {
                onPositiveClick(fragment,
                        autoConnectCallback,
                        autoMultiCopyWifiConnectTask,
                        WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER,
                        AppType);
            } else {
                if ("01".equals(AppType)) {
                    // Shows the confirm dialog tagged with the auto-connect identifier, so a
                    // positive answer forwarded to onPositiveClick passes its identifier check.
                    UIHelper.showConfirmDialog(fragment.getParentFragmentManager(),
                            fragment,
                            fragment.getString(R.string.title_confirm),
                            fragment.getString(R.string.message_alert_auto_connect),
                            fragment.getString(R.string.act_connect_multi_function_copy),
                            fragment.getString(R.string.act_not_connect),
                            WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER);

                } else {
                    UIHelper.showConfirmDialog(fragment.getParentFragmentManager(),
                            fragment,
                            fragment.getString(R.string.title_confirm),
                            fragment.getString(R.string.message_alert_auto_connect),
                            fragment.getString(R.string.act_connect_multi_function_copy),
                            fragment.getString(R.string.act_not_connect),
                            WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER);
                }
            }
        }
    }

    public static void onPositiveClick(Fragment context,
                                       final AutoConnectCallback autoConnectCallback,
                                       AutoMultiCopyWifiConnectTask autoMultiCopyWifiConnectTask,
                                       final String identify,
                                       final String appType) {
        if (WIFI_AUTO_CONNECT_CONFIRM_DIALOG_IDENTIFIER.equals(identify)) {
            // Any task passed in is replaced by a new one, so the parameter value is never run.
            autoMultiCopyWifiConnectTask = new AutoMultiCopyWifiConnectTask(context, new AutoMultiCopyWifiConnectTask.AutoMultiCopyWifiConnectEventListener() {
                @Override
                public void onFinished(WifiOperator.ConnectionResult result) {

                    // The progress dialog is dismissed only below Q.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        UIHelper.dismissProgressDialogWithCancel(context.getParentFragmentManager());
                    }

                    // If none of success, error or modify-error is set, the only effect is
                    // clearing the stored task below.
                    if (result.isSuccess()) {

                        if ("01".equals(appType)) {
                            autoConnectCallback.goToFileSendActivity();
                        } else {
                            autoConnectCallback.goToStartPreScanService();
                        }

                    } else if (result.isError()) {
                        autoConnectCallback.goToWifiSettingActivity();
                    } else if (result.isModifyError()) {
                        // The error type is stored in AppSettings before EisaiErrorDetailActivity
                        // starts, so that the activity can read it.
                        AppSettings.setCurrentErrorType(Constant.JukouErrorType.WIFI_ERR_AUTO_CANNOT_UPDATE);
                        Intent intent = new Intent(context.getActivity(), EisaiErrorDetailActivity.class);
                        context.startActivity(intent);
                        context.getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    }

                    // Clearing the task after every finish keeps the callback's reference non-null
                    // only while a task is running.
                    autoConnectCallback.setAutoWifiConnectTask(null);
                }
            });

            // The callback receives the task before execution starts, so it holds the running task
            // from the first moment.
            autoConnectCallback.setAutoWifiConnectTask(autoMultiCopyWifiConnectTask);

            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
            // in the default serial queue.
            autoMultiCopyWifiConnectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    private static boolean isSsidUnknown() {
        // Reads the cached currentSSID, not a fresh value; "unknown ssid" matches the platform's
        // "<unknown ssid>" placeholder.
        return currentSSID.isEmpty() || currentSSID.contains("0x") || currentSSID.contains("unknown ssid");
    }

    /**
     * Checks run in a fixed order and the first match wins. Calling isAvailableSSID with a
     * non-empty SSID, while Wi-Fi is enabled, refreshes currentSSID, so isSsidUnknown in the next
     * branch sees an up-to-date value. Both DFE SSIDs are checked, whichever DFE is selected. For
     * example, Wi-Fi on, joined to "Cafe" with an address and COMPLETED gives
     * ENABLED_BUT_NOT_CONNECT_TO_MULTI_COPY.
     */
    public static void setWifiState() {

        if (!isWifiEnabled()) {
            currentState = WifiState.DISABLED;
        } else if (isAvailableSSID(AppBean.getAppSettings().getWiFiSSIDOfEisai())
                || isAvailableSSID(AppBean.getAppSettings().getJukouWiFiSSID())) {
            currentState = WifiState.CONNECT_TO_MULTI_COPY;
        } else if (isSsidUnknown() || !isAvailableWifi()) {
            currentState = WifiState.ENABLED_BUT_NOT_CONNECT;
        } else {
            currentState = WifiState.ENABLED_BUT_NOT_CONNECT_TO_MULTI_COPY;
        }
    }


    /**
     * プロセスの通信を指定したネットワークにバインドする。
     *
     * @param connectivityManager 引数のデフォルトConnectivityManager取得方法は<code>context.getSystemService(Context.CONNECTIVITY_SERVICE)</code>
     * @param network             nullの場合、デフォルト値にリセットされるので、元に戻す場合はnullを引数とすればOK
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void bindProcessToNetwork(ConnectivityManager connectivityManager, Network network) {
        connectivityManager.bindProcessToNetwork(network);
    }

    public static void setProcessDefaultNetwork(ConnectivityManager connectivityManager, Network network) {
        // Acts only on API 22 and below; on newer versions the call does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    public static Network getProcessDefaultNetwork(ConnectivityManager connectivityManager) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Null on newer versions, the same value returned when no process default is set.
            return ConnectivityManager.getProcessDefaultNetwork();
        } else {
            return null;
        }
    }

    /**
     * ネットワークのSSID、Transport TypeからWiFiのみを抽出する。
     */
    public static Network requestWifiNetwork(ConnectivityManager connectivityManager) {
        Network[] networkList = connectivityManager.getAllNetworks();

        Network network = null;

        for (Network networkElement : networkList) {

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networkElement);

            // Below P a network is chosen by its NetworkInfo type and CONNECTED state. From P the
            // choice uses its transport, plus the supplicant state of the device's current Wi-Fi
            // connection, so the first network with Wi-Fi transport wins while that connection is
            // ASSOCIATED or COMPLETED.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        network = networkElement;
                        break;
                    }
                }
            } else {
                if (connectivityManager.getNetworkCapabilities(networkElement).hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    WifiManager wifiManager = getWifiManager();

                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    SupplicantState supplicantState = wifiInfo.getSupplicantState();

                    switch (supplicantState) {
                        case ASSOCIATED:
                        case COMPLETED: {
                            network = networkElement;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            // Stops at the first match; null is returned when no network qualifies or the list is
            // empty.
            if (network != null)
                break;
        }
        return network;
    }

    /**
     * A null result means no Wi-Fi problem. The checks run in order: Wi-Fi off, then no usable
     * access point, then an SSID with the other-company suffix, then a match with the selected
     * DFE's SSID; anything left is reported as WIFI_ERR_NOT_CONNECT_TO_711.
     */
    public static JukouErrorType getWifiError() {

        if (!isWifiEnabled()) {
            return JukouErrorType.WIFI_ERR_OFF;
        }

        String ssid = getCurrentSSID();
        // isSsidUnknown reads the cached currentSSID, not the ssid fetched just above.
        if (null == ssid || isSsidUnknown() || !isAvailableWifi()) {
            return JukouErrorType.WIFI_ERR_NOT_CONNECT_AP;
        }

        if (hasOtherCompanyWifiNameSuffix(ssid)) {
            return JukouErrorType.WIFI_ERR_CONNECT_TO_OTHER_COMPANY;
        }

        if (ssid.equals(getSelectedDfeSSID())) {
            return null;
        }

        return JukouErrorType.WIFI_ERR_NOT_CONNECT_TO_711;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static JukouErrorType getLocationError() {
        if (isLocationOFF()) {
            return JukouErrorType.WIFI_ERR_LOCATION_OFF;
        }

        if (!isLocationPermissionGranted()) {
            return JukouErrorType.WIFI_ERR_LOCATION_PERMISSION_OFF;
        }

        return null;
    }

    public static JukouErrorType getWifiAndLocationError() {

        // Location errors take priority, so the Wi-Fi checks run only when location is fine.
        JukouErrorType locationError = getLocationError();
        if (null != locationError) {
            return locationError;
        }

        return getWifiError();
    }

    /**
     * True only if the scan list holds an SSID with the other-company suffix and does not hold the
     * selected DFE's SSID. For example, ["X" with suffix, selected SSID] sets both flags and
     * returns false. Wi-Fi off gives an empty list and false.
     */
    public static boolean isOtherCompanyWifiAvailable() {

        boolean selectedCompanySSID = false;
        boolean otherCompanySsid = false;

        List<String> ssidList = getSSIDList();
        String selectedDfeSsid = getSelectedDfeSSID();
        for (String ssid : ssidList) {

            // Finding the selected SSID ends the loop, because that alone makes the result false.
            if (selectedDfeSsid.equals(ssid)) {
                selectedCompanySSID = true;
                break;
            }
            if (null != ssid && hasOtherCompanyWifiNameSuffix(ssid)) {
                otherCompanySsid = true;
            }
        }

        if (!selectedCompanySSID && otherCompanySsid) {
            return true;
        }

        return false;
    }

    /**
     * A case-sensitive test for one fixed suffix.
     */
    private static boolean hasOtherCompanyWifiNameSuffix(String ssid) {
        return ssid.endsWith("_SHARP_WF");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isLocationOFF() {
        boolean isOff;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Android オレオ 8 以前
            isOff = isLocationOffOreoOrEarly();
        } else {
            // Android パイ9 以降
            isOff = isLocationOffPieOrLater();
        }
        return isOff;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isLocationOffOreoOrEarly() {
        // Starts at 0 so that a missing setting reads as off, since 0 is LOCATION_MODE_OFF.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(AppBean.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode == 0;
    }

    private static boolean isLocationOffPieOrLater() {
        LocationManager locationManager = (LocationManager) AppBean.getContext().getSystemService(Context.LOCATION_SERVICE);
        // LocationManagerCompat checks whether location services are enabled.
        return !LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public static boolean isLocationPermissionGranted() {
        // Checked through PackageManager for this app's own package. Below Q either coarse or fine
        // location is enough; from Q only fine location counts.
        boolean isGranted = false;
        PackageManager pm = AppBean.getContext().getPackageManager();
        String packageName = AppBean.getContext().getPackageName();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android パイ9 以前
            int coarsePermissionCheck = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName);
            int finePermissionCheck = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName);
            if (coarsePermissionCheck == PackageManager.PERMISSION_GRANTED || finePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        } else {
            //Android Q 以降
            int finePermissionCheck = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName);
            if (finePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        }

        return isGranted;
    }

    /**
     * For the EISAI DFE every occurrence of the Jukou SSID text in the message is replaced with
     * the EISAI SSID; for any other DFE the text is unchanged.
     */
    public static String replaceSSID(String defText) {

        if (AppBean.getAppSettings().getSelectedDfe().equals(Constant.Dfe.EISAI.getString())) {
            return defText.replace(AppBean.getAppSettings().getJukouWiFiSSID(), AppBean.getAppSettings().getWiFiSSIDOfEisai());
        } else {
            return defText;
        }
    }

    /**
     * Unlike getLocationError, this checks the permission before location services and returns the
     * AUTO variants of the errors; null means both are fine.
     */
    public static Constant.JukouErrorType checkLocationPermission() {
        JukouErrorType errorType = null;

        if (!WifiHelper.isLocationPermissionGranted()) {
            errorType = JukouErrorType.WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF;
        } else if (WifiHelper.isLocationOFF()) {
            errorType = JukouErrorType.WIFI_ERR_AUTO_LOCATION_OFF;
        }
        return errorType;
    }

    /**
     * setAutoWifiConnectTask receives the task before it starts and null after it finishes; the
     * goTo methods are the possible results of a connection attempt.
     */
    public interface AutoConnectCallback {
        void setAutoWifiConnectTask(AutoMultiCopyWifiConnectTask autoMultiCopyWifiConnectTask);

        void goToWifiSettingActivity();

        void goToFileSendActivity();

        void goToStartPreScanService();
    }

    /**
     * setWifiState never assigns ENABLED_BUT_CONNECT_TO_OTHERS_COMPANY, but showWifiDialog treats
     * it like DISABLED, and getWifiSSIDText shows the off text for it.
     */
    public enum WifiState {
        CONNECT_TO_MULTI_COPY,
        ENABLED_BUT_NOT_CONNECT_TO_MULTI_COPY,
        ENABLED_BUT_NOT_CONNECT,
        DISABLED,
        ENABLED_BUT_CONNECT_TO_OTHERS_COMPANY,
    }
}
