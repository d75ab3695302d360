/*
 * Receives scan files from a device into a temporary directory. On Lollipop and later, mainProcess
 * first binds the process to a Wi-Fi network, runs scanMainProcess, then releases the binding.
 * scanMainProcess exchanges the scan parameters, checks free storage, then fetches each file by
 * index and counts it once its save notification succeeds. pauseOperation and resumeOperation
 * share mIsPause under this object's monitor, and resume wakes any thread waiting on it.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

public class EisaiScanService extends EisaiDFEService {
    private static final String TAG = LogHelper.makeLogTag(EisaiScanService.class.getSimpleName());

    /**
     * Stores the service type and sets mIsTrialScan to false; everything else comes from the
     * event-listener constructor of the parent.
     */
    EisaiScanService(EisaiDFEServiceEventListener eventListener, String serviceType) {
        super(eventListener);

        mServiceType = serviceType;
        mIsTrialScan = false;
    }

    @Override
    public void mainProcess() {
        // Below Lollipop no network is selected, and the scan runs over whatever route the system
        // uses by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            //ソケット作成WIFIネットワークを選択
            Network wifiNetwork = WifiHelper.requestWifiNetwork(connectivityManager);
            if (wifiNetwork != null) {
                // Marshmallow and later use bindProcessToNetwork, Lollipop uses the per-process
                // default network; either way the binding is undone after the scan, but only if
                // one is still set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiHelper.bindProcessToNetwork(connectivityManager, wifiNetwork);
                    scanMainProcess();
                    if (connectivityManager.getBoundNetworkForProcess() != null) {
                        WifiHelper.bindProcessToNetwork(connectivityManager, null);
                    }
                } else {
                    WifiHelper.setProcessDefaultNetwork(connectivityManager, wifiNetwork);
                    scanMainProcess();
                    if (WifiHelper.getProcessDefaultNetwork(connectivityManager) != null) {
                        WifiHelper.setProcessDefaultNetwork(connectivityManager, null);
                    }
                }
            } else {
                // Without a Wi-Fi network the scan never starts.
                finishProcess(DFEServiceMessageType.REQUEST_WIFI_NETWORK_FAILED);
            }
        } else {
            scanMainProcess();
        }
    }

    private void scanMainProcess() {
        try {
            // The status moves to connecting before any exchange, so a failure in the steps below
            // is seen against this status.
            mDFEProcessStatus = EisaiDFEProcessStatus.SCAN_DFE_CONNECTING;
            String dirName = createPreserveDirectoryName();
            // An empty directory name stops the run before any connection is made: the scan is
            // cancelled and the service finishes with TMP_FILE_CREATE_ERROR.
            if (TextUtils.isEmpty(dirName)) {
                LogHelper.LOGE(TAG, "スキャンファイル保存先フォルダー名生成失敗");
                cancel();
                finishProcess(DFEServiceMessageType.TMP_FILE_CREATE_ERROR);
                return;
            }
            //スキャンファイルリスト取得
            if (AppBean.getAppSettings().isRequestDfeTcpConnection() &&
                    (!createTcpProcess() || !transceiveConnection())) {
                // Reached when the setting asks for a TCP connection and either creating it or the
                // connection exchange fails; this method calls no finishProcess here, but the
                // finally block still runs.
                return;
            }
            // A false result ends the run at once, with no finishProcess call from this method.
            if (!transceiveScanParamReceive("Normal")) {
                return;
            }
            //空き容量判定
            if (JukouHelper.getFreeStorageSize() < mTotalTransferredFileSize * 2) {
                // Twice the total transfer size must be free, so 50 MB of scan files needs at
                // least 100 MB of free storage; otherwise a not-enough-space notification is
                // exchanged and the run ends.
                LogHelper.LOGI(TAG, "空き容量不足");
                transceiveNotEnoughFreeSpaceNotification();
                return;
            }

            finishFileListDownload();
            // Files are fetched by index from 1 to mTotalFileCount inclusive, and that index is
            // used both for the temp path and for the exchanges.
            mDFEProcessStatus = EisaiDFEProcessStatus.SCAN_FILE_RECEIVING;
            //スキャンファイル取得
            for (int i = 1; i <= mTotalFileCount; i++) {
                recoveryScanFile();
                String filePath = createTempScanFilePath(dirName, i);
                // A null temp path cancels the run and finishes with TMP_FILE_CREATE_ERROR,
                // leaving the remaining files unfetched.
                if (filePath == null) {
                    cancel();
                    finishProcess(DFEServiceMessageType.TMP_FILE_CREATE_ERROR);
                    return;
                }
                ScanFileReceiveResult result = transceiveScanFileReceive(i, filePath);
                // A file counts only when the receive result asks for a save notification and that
                // notification succeeds; any other outcome ends the loop without a success finish.
                if (result.getIsNeedSaveNotification()) {
                    if (!transceiveScanFileSaveNotification(i, filePath, result.getResult())) {
                        return;
                    }
                } else {
                    return;
                }
                mSendFileCount++;
                updateTransferFileCount();
            }

            //正常終了させる
            finishProcess(DFEServiceMessageType.RESULT_SUCCESS);
        } catch (Exception e) {
            // キャンセルエラー またはその他の例外
            // ここでは特に何もせずfinallyに行く
        } finally {
            // Runs on every exit, including the early returns and the exceptions swallowed above,
            // so the next run asks for a TCP connection again and the TCP process is always
            // disposed.
            AppBean.getAppSettings().setRequestDfeTcpConnection(true);
            disposeTcpProcess();
        }
    }

    @Override
    synchronized void pauseOperation() {
        // Only sets the flag under this object's lock; resumeOperation clears it again.
        mIsPause = true;
    }

    @Override
    synchronized void resumeOperation() {
        // A resume without a prior pause does nothing and wakes no thread.
        if (mIsPause == true) {
            mIsPause = false;
            notifyAll();
            LogHelper.LOGD(TAG, "resumeOperation notifyAll");
        }
    }
}
