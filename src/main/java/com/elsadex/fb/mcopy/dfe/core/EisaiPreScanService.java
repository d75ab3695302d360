/*
 * Runs a trial scan by reusing the scan-file receive steps of EisaiDFEService. mainProcess binds
 * the process to a Wi-Fi network when the OS allows it, runs preScanMainProcess, then unbinds.
 * preScanMainProcess calls the base-class TCP steps in order: connection, scan parameters, a
 * free-space check, then receiving each file into a temporary path that is deleted after its save
 * notification. On success the TCP process is kept and Wi-Fi is left as is; otherwise the TCP
 * process is disposed.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.io.File;

/**
 * DFEPreScanサービス処理（スキャンファイル受信のプロセスを流用して実装）
 */
public class EisaiPreScanService extends EisaiDFEService {

    /** ログタグ */
    private static final String TAG = LogHelper.makeLogTag("EisaiPreScanService");
    /**
     * Set only after every file has been received, and read in the finally block to decide whether
     * the TCP process survives.
     */
    private boolean mIsTrialScanSuccess = false;

    /**
     * コンストラクタ
     * @param serviceEventListener サービスからの通知用コールバック
     */
    EisaiPreScanService(EisaiDFEServiceEventListener serviceEventListener, String type) {
        super(serviceEventListener);
        this.mServiceType = type;
        // Marks the shared base-class state as a trial scan.
        this.mIsTrialScan = true;
        this.mIsTrialScanSuccess = false;
    }

    /**
     * 処理を開始する
     */
    @Override
    public void mainProcess() {
        // android.net.Network exists only from API 21, so below that level the scan runs on the
        // default network without any binding.
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wifiネットワークをリクエスト
            Network wifiNetwork = WifiHelper.requestWifiNetwork(connectivityManager);
            if (wifiNetwork != null) {
                // API 23 and up bind with bindProcessToNetwork, while 21 and 22 fall back to the
                // process-default setting. In both cases the binding is cleared after the scan so
                // later traffic is not pinned to Wi-Fi.
                if (Build.VERSION.SDK_INT >= 23) {
                    WifiHelper.bindProcessToNetwork(connectivityManager, wifiNetwork);
                    preScanMainProcess();
                    // バインドは解除しておく
                    if (connectivityManager.getBoundNetworkForProcess() != null) {
                        WifiHelper.bindProcessToNetwork(connectivityManager, null);
                    }
                } else {
                    WifiHelper.setProcessDefaultNetwork(connectivityManager, wifiNetwork);
                    preScanMainProcess();
                    // バインドは解除しておく
                    if (WifiHelper.getProcessDefaultNetwork(connectivityManager) != null) {
                        WifiHelper.setProcessDefaultNetwork(connectivityManager, null);
                    }
                }
            } else {
                // Wifiネットワーク取得失敗
                finishProcess(DFEServiceMessageType.REQUEST_WIFI_NETWORK_FAILED);
            }
        } else {
            preScanMainProcess();
        }
    }

    /**
     * DFEPreScanの処理を開始する
     */
    private void preScanMainProcess() {
        try {
            // スキャン処理の開始
            mDFEProcessStatus = EisaiDFEService.EisaiDFEProcessStatus.TRIAL_SCAN;

            // スキャンファイル保存先フォルダを決定
            String preserveDirectory = super.createPreserveDirectoryName();
            // An empty name ends the scan with a temp-file error. Calling super.finishProcess
            // bypasses this class's override, so its Wi-Fi restore does not run here.
            if (TextUtils.isEmpty(preserveDirectory)) {
                LogHelper.LOGE(TAG, "スキャンファイル保存先フォルダ名生成失敗");
                super.cancel();
                super.finishProcess(DFEServiceMessageType.TMP_FILE_CREATE_ERROR);
                return;
            }
            // TCPサーバープロセス生成
            if (super.createTcpProcess()) {
                // TCPサーバープロセスの開始
                if (super.transceiveConnection()) {
                    // スキャンパラメータ通知メッセージの受信
                    if (super.transceiveScanParamReceive("Trial")) {
                        // ファイル受信可否のチェック
                        if (JukouHelper.getFreeStorageSize() < mTotalTransferredFileSize * 2L) {
                            // Free space must be at least twice the announced total. For example,
                            // 40 MB of scans needs 80 MB free. The early return skips
                            // finishProcess and leaves cleanup to the finally block.
                            LogHelper.LOGI(TAG, "空き容量不足");
                            super.transceiveNotEnoughFreeSpaceNotification();
                            return;
                        }
                        // スキャンファイルの受信
                        int fileCount = 1;
                        EisaiDFEService.ScanFileReceiveResult result;
                        // Files are numbered from 1 to mTotalFileCount inclusive. A count of 0
                        // skips the loop and goes straight to success.
                        while (fileCount <= mTotalFileCount) {
                            String tmpScanFilePath = null;
                            try {
                                // ファイル保存先一時パスを決定
                                tmpScanFilePath = super.createTempScanFilePath(preserveDirectory, fileCount);
                                if (tmpScanFilePath == null) {
                                    super.cancel();
                                    super.finishProcess(DFEServiceMessageType.TMP_FILE_CREATE_ERROR);
                                    return;
                                }
                                // ファイルの受信
                                result = super.transceiveScanFileReceive(fileCount, tmpScanFilePath);
                                // Only results that need a save notification continue. Any other
                                // result, or a failed notification, stops the loop with no further
                                // message from this method.
                                if (result.getIsNeedSaveNotification()) {
                                    boolean isSaveOk = super.transceiveScanFileSaveNotification(fileCount,
                                            tmpScanFilePath, result.getResult());
                                    // ファイル移動に失敗した場合はエラー
                                    if (!isSaveOk) {
                                        // 中断
                                        return;
                                    }
                                } else {
                                    // エラーにより中断
                                    return;
                                }
                                // Advances only after the current file's save notification
                                // succeeded.
                                fileCount++;
                            } finally {
                                // 一時ファイル削除
                                if (tmpScanFilePath != null) {
                                    // Runs on every exit from the iteration, including the early
                                    // returns, so each temporary scan file is removed.
                                    FileHelper.rmdirAll(new File(tmpScanFilePath));
                                }
                            }
                        }
                        AppBean.getAppSettings().setRequestDfeTcpConnection(false);
                        this.mIsTrialScanSuccess = true; // keep connection
                        finishProcess(DFEServiceMessageType.RESULT_SUCCESS);
                    }
                }
            }
        } catch (Exception e) {
            // 例外は通知せず、後処理のみ行う
        } finally {
            // Exceptions are swallowed above, so this block is the only cleanup. The save
            // directory is removed when the base class decides it is needed, and the TCP process
            // is disposed unless the trial scan succeeded.
            super.deleteScanSaveDirIfNeeded();
            if (!this.mIsTrialScanSuccess) {
                super.disposeTcpProcess();
            }
        }
    }

    @Override
    protected void finishProcess(DFEServiceMessageType serviceMessageType) {
        // A success result leaves the Wi-Fi state untouched. Every other result restores Wi-Fi
        // before the listener is told.
        if (serviceMessageType != DFEServiceMessageType.RESULT_SUCCESS) {
            restoreWifi();
        }
        mServiceEventListener.onFinish(serviceMessageType);
    }

    /**
     * 一時停止 (PreScanService では使われない)
     */
    @Override
    void pauseOperation() {
    }

    /**
     * 再開 (PreScanService では使われない)
     */
    @Override
    void resumeOperation() {
    }

    @Override
    protected String getScanSaveDirectory() {
        // Trial scans are kept in the app's work scan directory.
        return AppBean.getAppSettings().getAppWorkScanDirectory();
    }

    @Override
    protected void addScanFileToAppSettings(String destinationFilePath) {
    }

    /**
     * Reports success without moving anything. The temporary file is removed later by the receive
     * loop's finally block.
     */
    @Override
    protected boolean moveScanFileToUserArea(int dfeType, String tmpScanFilePath, String preserveDirectory) {
        return true;
    }
}
