/*
 * Background task that joins a Wi-Fi network picked from the selected Dfe setting, checks that a
 * host answers on it, and hands the result to a listener. The constructor chooses the credentials,
 * the host name and whether a cancellable progress dialog is shown. doInBackground connects
 * through WifiOperator. The listener is called both after normal completion and after
 * cancellation.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.elsadex.fb.mcopy.wifi.WifiOperator;

public class AutoMultiCopyWifiConnectTask extends AsyncTask<Void, Void, WifiOperator.ConnectionResult> {

    private static final String TAG = LogHelper.makeLogTag("AutoWifiConnectTask");

    private final Fragment mCurrentFragment;
    private final WifiOperator mWifiConnector;
    private final AutoMultiCopyWifiConnectEventListener mListener;
    private String mHostName;
    private String mSelectedDfe;
    private boolean mConfirmWifiConnect;

    public interface AutoMultiCopyWifiConnectEventListener {
        void onFinished(WifiOperator.ConnectionResult result);
    }

    public AutoMultiCopyWifiConnectTask(final Fragment fragment, final AutoMultiCopyWifiConnectEventListener listener) {

        mCurrentFragment = fragment;
        mListener = listener;

        // EISAI uses its own SSID and password and checks the SSID itself as the host. Any other
        // value uses the Jukou credentials and a fixed host name, and shows the dialog only below
        // Android Q.
        mSelectedDfe = AppBean.getAppSettings().getSelectedDfe();
        final String ssid;
        final String password;
        if (mSelectedDfe.equals(Constant.Dfe.EISAI.getString())) {
            ssid = AppBean.getAppSettings().getWiFiSSIDOfEisai();
            password = AppBean.getAppSettings().getWiFiPasswordOfEisai();

            mHostName = ssid;
            mConfirmWifiConnect = false;
        } else {
            ssid = AppBean.getAppSettings().getJukouWiFiSSID();
            password = AppBean.getAppSettings().getJukouWiFiPassword();

            mHostName = "dc5c44mpgj";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mConfirmWifiConnect = true;
            } else {
                mConfirmWifiConnect = false;
            }
        }

        mWifiConnector = WifiOperator.createWifiChanger(ssid, password);
    }

    @Override
    protected void onPreExecute() {
        LogHelper.LOGD(TAG, "AutoWifiConnectTask start onPreExecute()");
        // The dialog appears only on the non-EISAI path below Android Q, the one case where
        // mConfirmWifiConnect is true.
        if ((mConfirmWifiConnect) && (! mSelectedDfe.equals(Constant.Dfe.EISAI.getString())) ) {
            UIHelper.showProgressDialogWithCancel(mCurrentFragment.getParentFragmentManager(), mCurrentFragment, AppBean.getContext().getString(R.string.state_processing), AppBean.getContext().getString(R.string.act_item_cancel), "");
        }
    }

    @Override
    protected WifiOperator.ConnectionResult doInBackground(Void... params) {
        // Joining the network is not enough. If the host is unreachable, the result becomes an
        // error and the error type is stored in AppSettings.
        WifiOperator.ConnectionResult connectionResult = mWifiConnector.connectWifi();
        if (connectionResult.isSuccess() && ! WifiHelper.isAvailableHost(mHostName)) {
            connectionResult = WifiOperator.ConnectionResult.createErrorResult();
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.WIFI_ERR_CONNECT_HOST_NOT_AVAILABLE);
        }
        return connectionResult;
    }

    @Override
    protected void onPostExecute(final WifiOperator.ConnectionResult connectionResult) {
        LogHelper.LOGD(TAG, "AutoWifiConnectTask start onPostExecute()");
        mListener.onFinished(connectionResult);
    }

    /**
     * The connector is stopped too, and the listener is still called with whatever result
     * AsyncTask passes, which may be null.
     */
    @Override
    protected void onCancelled(final WifiOperator.ConnectionResult connectionResult) {
        LogHelper.LOGD(TAG, "onCancelled");
        mWifiConnector.cancel();
        mListener.onFinished(connectionResult);
    }

    /**
     * Stops the connector before cancelling the task with interruption, so both the connect
     * attempt and the worker thread are asked to stop.
     */
    public void cancel() {
        mWifiConnector.cancel();
        cancel(true);
    }
}
