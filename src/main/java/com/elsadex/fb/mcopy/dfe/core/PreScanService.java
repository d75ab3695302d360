/*
 * Runs just the device initialization step of a scan, with no file transfer. mainProcess binds the
 * process to Wi-Fi on Lollipop and later in the same way as the other services, then calls
 * preScanMainProcess. That method ends early if the state already shows the process finished, then
 * runs initializeSequence. On success it calls onFinishInitializeSequence on the listener and
 * returns without calling finishProcess. Pause, resume and transfer cancel have empty bodies, and
 * the preserve directory name is empty.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.TimeMeasure;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.ArrayList;

public class PreScanService extends DFEService {
    private static final String TAG = LogHelper.makeLogTag(PreScanService.class.getSimpleName());

    PreScanService(ArrayList<JukouDocument> documents, DFEServiceEventListener eventListener, String appType,
            String serviceType, String connectionConfirmNumber) {
        super(documents, eventListener, appType, serviceType, connectionConfirmNumber);
    }

    @Override
    public void mainProcess() {
        // Below Lollipop the initialization runs with no network selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            //ソケット作成WIFIネットワークを選択
            Network wifiNetwork = WifiHelper.requestWifiNetwork(connectivityManager);
            if (wifiNetwork != null) {
                // Marshmallow and later bind the process, Lollipop sets the process default
                // network; the binding is cleared afterwards only if one is still present.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiHelper.bindProcessToNetwork(connectivityManager, wifiNetwork);
                    preScanMainProcess();
                    if (connectivityManager.getBoundNetworkForProcess() != null) {
                        WifiHelper.bindProcessToNetwork(connectivityManager, null);
                    }
                } else {
                    WifiHelper.setProcessDefaultNetwork(connectivityManager, wifiNetwork);
                    preScanMainProcess();
                    if (WifiHelper.getProcessDefaultNetwork(connectivityManager) != null) {
                        WifiHelper.setProcessDefaultNetwork(connectivityManager, null);
                    }
                }
            } else {
                // No Wi-Fi network means initialization is never attempted.
                finishProcess(DFEServiceMessageType.REQUEST_WIFI_NETWORK_FAILED);
            }
        } else {
            preScanMainProcess();
        }
    }

    private void preScanMainProcess() {
        //各工程間での処理中断時に処理を行う
        DFEProcessResultsType resultsType = getCurrentProcessState();
        // A state that is already finished, such as an interruption before this point, ends the
        // run with that state's own finish message.
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGD(TAG, "end mainProcess : " + resultsType);
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        // The timer starts only after the early check, so an interrupted run records no timing.
        TimeMeasure timeMeasure = TimeMeasure.start("start pre scan mainProcess", "mainProcess");

        //デバイス初期化シーケンス実行
        LogHelper.LOGD(TAG, "=====begin initialize=====");
        resultsType = initializeSequence();
        //1つでも失敗した場合処理を強制終了
        if (resultsType.isProcessFinish()) {
            // Any failed initialization step ends the run with the finish message mapped from its
            // result type.
            LogHelper.LOGE(TAG, "ERROR TYPE => " + resultsType);
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        LogHelper.LOGD(TAG, "=====end initialize=====");
        timeMeasure.interval("end initializeSequence");

        // The success path reports through the listener only; this method never calls
        // finishProcess for a successful initialization.
        mServiceEventListener.onFinishInitializeSequence();

        LogHelper.LOGD(TAG, "=====end initializeSequence=====");

        timeMeasure.end("end pre scan main process");
    }

    /**
     * Pause, resume and transfer cancel have empty bodies in this service.
     */
    @Override
    void pauseOperation() {
    }

    @Override
    void resumeOperation() {
    }

    @Override
    void transferCancel(DFEProcessResultsType errorStateType) {

    }

    @Override
    String createPreserveDirectoryName() {
        // An empty name is returned instead of a generated preserve directory name.
        return "";
    }
}
