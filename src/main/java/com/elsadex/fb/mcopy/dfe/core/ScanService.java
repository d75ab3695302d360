/*
 * Runs one scan download session. It optionally routes the process through a requested Wi-Fi
 * network, then runs key exchange and polls the device for an encrypted tab-separated file list
 * under "ScanData". After a free-space check, each listed file is downloaded, AES-decrypted,
 * unzipped and size-checked, and in connect-scan mode it is copied into a per-session save
 * directory. Every stage returns a DFEProcessResultsType, and any result whose isProcessFinish()
 * is true ends the session through finishProcess. The pause flag is shared between the worker
 * thread and the pause/resume callers under this object's monitor, and mScanSaveDir is set by
 * createPreserveDirectoryName and read by the copy and cleanup steps.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.app.ScanRecoveryManager;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.exception.FileTooLargeException;
import com.elsadex.fb.mcopy.flashair.FlashAirUtils;
import com.elsadex.fb.mcopy.utils.AESUtils;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.TimeMeasure;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.elsadex.fb.mcopy.utils.ZipHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

public class ScanService extends DFEService {
    /**
     * Each list line must split into exactly this many tab-separated fields: a path followed by
     * two numeric sizes.
     */
    private static final int FILE_LIST_LENGTH = 3;
    private static final String FILE_LIST_SEPARATOR_STRING = "\t";
    private static final String TAG = LogHelper.makeLogTag("ScanService");
    /**
     * Absolute path of this session's save directory as returned by
     * JukouHelper.createScanDirectoryName; null until createPreserveDirectoryName has run.
     */
    private String mScanSaveDir = null;
    /**
     * Guarded by this object's monitor: pauseOperation sets it, resumeOperation clears it and
     * wakes the transfer loop, which reads it inside synchronized(this).
     */
    private boolean isPauseDownload = false;

    ScanService(ArrayList<JukouDocument> documents, DFEServiceEventListener eventListener, String appType, String serviceType, String connectionConfirmNumber) {
        super(documents, eventListener, appType, serviceType, connectionConfirmNumber);
    }

    /**
     * Runs the stages in a fixed order, and each failing stage calls finishProcess once and
     * returns. Key exchange comes first; file list, space check and per-file transfer follow.
     */
    private void scanMainProcess() {
        // An end request may already be pending before any device access, so nothing is started in
        // that case.
        DFEProcessResultsType errorType = getCurrentProcessState();
        if (errorType.isProcessFinish()) {
            LOGD(TAG, "end mainProcess" + " : " + errorType);
            finishProcess(errorType.getFinishMessageType());
            return;
        }

        //処理時間計測
        TimeMeasure timeMeasure = TimeMeasure.start("start scan mainProcess", "mainProcess");

        //鍵交換
        LOGD(TAG, "=====begin keyExchangeSequence=====");
        errorType = keyExchangeSequence();
        if (errorType.isProcessFinish()) {
            LOGE(TAG, "ERROR TYPE => " + errorType);
            finishProcess(errorType.getFinishMessageType());
            return;
        }
        timeMeasure.interval("end keyExchangeSequence");

        // The status sender is started only after key exchange succeeds, so a key-exchange failure
        // finishes without sendFileStatus, while each later failure sends the finish message type
        // before finishProcess.
        mFileStatusSender.start();

        // The listener hears about key-exchange completion only in connect-scan mode.
        if (AppBean.getAppSettings().isDfeConnectScan()) {
            mServiceEventListener.onFinishKeyExchangeSequence();
        }
        LOGD(TAG, "=====end keyExchangeSequence=====");

        // 転送ファイルリスト取得
        LOGD(TAG, "=====begin createTransferFileInfo=====");
        ArrayList<FileInfo> transferFiles = new ArrayList<>();
        errorType = createTransferFileInfo(transferFiles);
        if (errorType.isProcessFinish()) {
            sendFileStatus(errorType.getFinishMessageType().toString());
            finishProcess(errorType.getFinishMessageType());
            return;
        }
        timeMeasure.interval("end createTransferFileInfo");

        //合計転送サイズ更新
        for (FileInfo fi : transferFiles) {
            // Transfer sizes are added onto the current total, e.g. files of 1200 and 800 bytes
            // add 2000, which prepareFiletransfer then checks against free space.
            mTotalTransferredFileSize += fi.transferSize;
        }

        //合計転送サイズが決まるタイミングを通知する
        mServiceEventListener.onFinishFileListDownload(transferFiles.size(), mTotalTransferredFileSize);

        LOGD(TAG, "=====end createTransferFileInfo=====");

        // Polling for the list can take long, so an end request raised meanwhile is honoured
        // before any disk work.
        errorType = getCurrentProcessState();
        if (errorType.isProcessFinish()) {
            LOGD(TAG, "filetransfer end : " + errorType);
            sendFileStatus(errorType.getFinishMessageType().toString());
            finishProcess(errorType.getFinishMessageType());
            return;
        }

        // SAVE DATA
        LOGD(TAG, "=====begin prepareFiletransfer=====");
        errorType = prepareFiletransfer();
        if (errorType.isProcessFinish()) {
            sendFileStatus(errorType.getFinishMessageType().toString());
            finishProcess(errorType.getFinishMessageType());
            return;
        }
        LOGD(TAG, "=====end prepareFiletransfer=====");
        timeMeasure.interval("end prepareFiletransfer");

        LOGI(TAG, "=====filetransfer start=====");
        // ファイルリダウン処理
        mSendFileCount = 0; //転送済ファイル数リスト
        // mSendFileCount is compared with each file name and names the decrypted zip in
        // filetransfer.
        mTotalFileCount = transferFiles.size();

        mFileStatusSender.startSending();
        // Files are handled one at a time in list order; the first finishing result stops the loop
        // and later files are not fetched.
        for (FileInfo fi : transferFiles) {
            try {
                // The flag is tested with if, so a single wakeup lets this file proceed; an
                // InterruptedException is only logged and the file is still transferred.
                synchronized (this) {
                    if (isPauseDownload) {
                        LOGD(TAG, "filetransfer wait");
                        this.wait();
                    }
                }
            } catch (InterruptedException e) {
                LOGE(TAG, "error type => " + e);
            }

            errorType = filetransfer(fi);
            if (errorType.isProcessFinish()) {
                LOGE(TAG, "ERROR_TYPE =>" + errorType);
                sendFileStatus(errorType.getFinishMessageType().toString());
                finishProcess(errorType.getFinishMessageType());
                return;
            }
        }

        LOGI(TAG, "=====filetransfer success=====");

        // Reached when no file returned a finishing result; an empty list also arrives here.
        finishProcess(DFEServiceMessageType.RESULT_SUCCESS);

        timeMeasure.end("end scan main process");
    }

    @Override
    public void mainProcess() {
        // From API 21 a Wi-Fi network is requested and the whole process is bound to it while the
        // scan runs, using bindProcessToNetwork from API 23 and setProcessDefaultNetwork on 21–22.
        // Below API 21 the scan runs unbound, and if no network is obtained the scan never starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            Network requestedNetwork = WifiHelper.requestWifiNetwork(connectivityManager);

            if (requestedNetwork != null) {
                //ネットワークバインド
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiHelper.bindProcessToNetwork(connectivityManager, requestedNetwork);
                    scanMainProcess();
                    // scanMainProcess returns on success and on every failure path, so the binding
                    // is released in both cases when one is still present.
                    if (connectivityManager.getBoundNetworkForProcess() != null) {
                        WifiHelper.bindProcessToNetwork(connectivityManager, null);
                    }
                } else {
                    WifiHelper.setProcessDefaultNetwork(connectivityManager, requestedNetwork);
                    scanMainProcess();
                    if (WifiHelper.getProcessDefaultNetwork(connectivityManager) != null) {
                        WifiHelper.setProcessDefaultNetwork(connectivityManager, null);
                    }
                }
            } else {
                // Wi-Fi接続失敗
                finishProcess(DFEServiceMessageType.REQUEST_WIFI_NETWORK_FAILED);
                return;
            }
        } else {
            scanMainProcess();
        }
    }

    @Override
    String createPreserveDirectoryName() {
        // Joins the app's scan save directory with a generated name, lets
        // JukouHelper.createScanDirectoryName turn it into the final path, keeps that in
        // mScanSaveDir and returns only its last path component; an empty result gives null.
        String SCAN_SAVE_DIR_NAME = JukouHelper.generateScanSaveDirName();
        String SAVE_DIRECTORY_PATH = AppBean.getAppSettings().getScanSaveDirectory() + SCAN_SAVE_DIR_NAME;
        LOGD(TAG, "SCAN_SAVE_DIR_NAME => " + mScanSaveDir);

        mScanSaveDir = JukouHelper.createScanDirectoryName(SAVE_DIRECTORY_PATH);
        if (TextUtils.isEmpty(mScanSaveDir)) {
            LOGE(TAG, "保存先ディレクトリ名_生成失敗");
            return null;
        }
        return new File(mScanSaveDir).getName();
    }

    @Override
    void transferCancel(DFEProcessResultsType errorType) {
        // Cancellation is delegated to FlashAirUtils.shutdownRequestForDownload along with the
        // reason.
        FlashAirUtils.shutdownRequestForDownload(errorType);
    }

    @Override
    synchronized void pauseOperation() {
        // Synchronized so the transfer loop, which reads the flag under the same monitor, sees the
        // change before its next file.
        isPauseDownload = true;
    }

    @Override
    synchronized void resumeOperation() {
        // notifyAll runs only when paused, so repeated resume calls do nothing.
        if (isPauseDownload) {
            isPauseDownload = false;
            this.notifyAll();
            LOGD(TAG, "resumeOperation notifyAll");
        }
    }

    // 転送前処理①
    private DFEProcessResultsType prepareFiletransfer() {
        // Requires free storage of at least twice the total transfer size, e.g. 2000 bytes to
        // transfer needs 4000 free, and 3999 fails with OUT_OF_DISK_SPACE. On success the transfer
        // count is updated before any file moves.
        long freeSpace = JukouHelper.getFreeStorageSize();
        LOGI(TAG, "freeSpace=> " + freeSpace);
        LOGI(TAG, "mTotalTransferredFileSize=> " + mTotalTransferredFileSize);

        if (freeSpace < (mTotalTransferredFileSize * 2L)) {
            LOGI(TAG, "空き容量不足");
            return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_OUT_OF_DISK_SPACE;
        }
        updateTransferFileCount();
        return DFEProcessResultsType.SCAN_SET_UP_CONTINUE_STATUS_SUCCESS;
    }

    // カメラアクセス処理①（転送ファイルリスト取得）
    private DFEProcessResultsType createTransferFileInfo(ArrayList<FileInfo> transferFiles) {
        // Polls readFileList("ScanData") once a second until the list is parsed, an end request
        // appears or isPollingTimeout, measured from spendTime, reports a timeout. It retries only
        // when no list came back with a non-success type or when an exception is thrown; any other
        // outcome, including a parse failure, returns at once.
        long spendTime = System.currentTimeMillis();    //接続要求時の時間を保存する
        do {
            DFEProcessResultsType closeProcessError = getCurrentProcessState();
            if (closeProcessError.isProcessFinish()) {
                LOGD(TAG, "createTransferFileInfo end : " + closeProcessError);
                return closeProcessError;
            }

            try {
                FlashAirUtils.ReadToMemoryResult readToMemoryResult = FlashAirUtils.readFileList("ScanData");
                DFEProcessResultsType errorType = readToMemoryResult.type;
                byte[] fileList = readToMemoryResult.responce;

                // ファイルリスト未取得
                if (fileList == null && errorType != DFEProcessResultsType.SCAN_SET_UP_CONTINUE_STATUS_SUCCESS) {
                    //タイムアウトをチェックする
                    DFEServiceMessageType checkTimeoutError = isPollingTimeout(spendTime);
                    if (checkTimeoutError == DFEServiceMessageType.POLLING_TIMEOUT_ERROR) {
                        return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_TIMEOUT_3;
                    }
                    //１秒待つ
                    SystemClock.sleep(1000);

                    continue;
                }


                // transferFiles is the caller's list and is filled in place.
                errorType = parseTsv(fileList, transferFiles);
                if (transferFiles == null) {
                    return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_NOT_LIST;
                }
                return errorType;
            } catch (Exception e) {
                LOGE(TAG, "createTransferFileInfo() " + e, e);
                //タイムアウトをチェックする
                DFEServiceMessageType checkTimeoutError = isPollingTimeout(spendTime);
                if (checkTimeoutError == DFEServiceMessageType.POLLING_TIMEOUT_ERROR) {
                    return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_TIMEOUT_3;
                }
                //１秒待つ
                SystemClock.sleep(1000);
            }
        } while (true);
    }

    // カメラアクセス処理① に含まれる
    private DFEProcessResultsType parseTsv(byte[] fileList, ArrayList<FileInfo> transferFiles) {
        // Decrypts the whole list with the session key and iv, decodes it with the default charset
        // and reads it line by line. A line "1\t1200\t1000" becomes FileInfo("1", 1200, 1000).
        // Because split drops trailing empty fields, "1\t1200\t" yields two fields and a blank
        // line yields one, and both abort with LIST_FORMAT. Entries added before a failure stay in
        // the list, and an empty decrypted list yields zero entries and success.
        byte[] fileListTsv = AESUtils.decryptAES(fileList, mAESParam.key, mAESParam.iv);
        if (fileListTsv == null) {
            LOGE(TAG, "decryptAES ERROR!!!!");
            return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_DECRYPT;
        }

        StringReader lstReader = new StringReader(new String(fileListTsv));
        BufferedReader lstBuf = new BufferedReader(lstReader);
        // 読み込み成功時のみクローズ失敗を結果に反映する
        boolean closeFailed = false;
        try {
            String oneFile;
            while ((oneFile = lstBuf.readLine()) != null) {
                String[] oneFileAttr = oneFile.split(FILE_LIST_SEPARATOR_STRING);
                if (oneFileAttr.length != FILE_LIST_LENGTH) {
                    LOGE(TAG, "TSV SPLIT ERROR!!!!");
                    return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_LIST_FORMAT;
                }

                transferFiles.add(new FileInfo(oneFileAttr[0],
                        Long.valueOf(oneFileAttr[1]),
                        Long.valueOf(oneFileAttr[2])));
            }
        } catch (NumberFormatException nfe) {
            LOGE(TAG, "parseTsv " + nfe, nfe);
            return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_UNKNOWN;
        } catch (IOException e) {
            LOGE(TAG, "parseTsv " + e, e);
            return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_UNKNOWN;
        } finally {
            lstReader.close();
            try {
                lstBuf.close();
            } catch (IOException e) {
                closeFailed = true;
            }
        }
        if (closeFailed) {
            return DFEProcessResultsType.SCAN_SET_UP_ERROR_STATUS_UNKNOWN;
        }
        return DFEProcessResultsType.SCAN_SET_UP_CONTINUE_STATUS_SUCCESS;
    }

    // カメラアクセス処理②（ファイルダウンロード・保存）
    private DFEProcessResultsType filetransfer(FileInfo info) {
        TimeMeasure logTimeMeasure = TimeMeasure.start("start download", "scan_filetransfer");

        // ファイル名検証
        if (!String.valueOf(mSendFileCount + 1).equals(info.path)) {
            // A mismatch is only logged: with mSendFileCount at 1 the expected name is "2", and a
            // file named "3" still proceeds.
            LOGE(TAG, "ダウンロードファイル名相違" + (mSendFileCount + 1) + ":" + info.path);
        }

        DFEProcessResultsType errorType = null;
        try {
            String scanDownloadDirectory = AppBean.getAppSettings().getAppWorkScanDirectory();
            ScanRecoveryManager scanRecoveryManager = new ScanRecoveryManager();
            // Unless ScanRecoveryManager reports that recovery is needed, the work directory is
            // wiped before every file, so it holds only the current file's artifacts.
            if (!scanRecoveryManager.isNeedToRecovery()) {
                //ダウンロードディレクトリ削除
                FileHelper.rmdirAll(new File(scanDownloadDirectory));
                FileHelper.mkdirIfNotExists(scanDownloadDirectory);
            }
            File encryptFile = new File(scanDownloadDirectory + info.path);
            // The listed path is appended to the work directory, so a name such as "../x" would
            // resolve elsewhere; such names are rejected before anything is written.
            if (!isInsideDirectory(new File(scanDownloadDirectory), encryptFile)) {
                LOGE(TAG, "ダウンロードファイル名不正" + info.path);
                return DFEProcessResultsType.SCAN_ERROR_STATUS_GET_FILE;
            }
            //ファイルダウンロード
            errorType = downloadScanFile(info, encryptFile);
            logTimeMeasure.interval("end download size =>" + encryptFile.length());
            if (errorType.isProcessFinish()) {
                LOGE(TAG, "FlashAirUtils.downloadFromFlashAir failed...");
                return errorType;
            }

            // Uses the count before this file's updateTransferFileCount, e.g. "0.zip" for the
            // first file.
            String decryptedFileName = scanDownloadDirectory + mSendFileCount + ".zip";
            //ファイル復号
            errorType = decrypt(encryptFile, scanDownloadDirectory, decryptedFileName, info);
            if (errorType.isProcessFinish()) {
                LOGE(TAG, "FlashAirUtils.downloadFromFlashAir failed...");
                return errorType;
            }
            logTimeMeasure.interval("end decrypt size=>" + new File(decryptedFileName).length());

            // 処理終了要求チェック
            errorType = getCurrentProcessState();
            if (errorType.isProcessFinish()) {
                LOGD(TAG, "filetransfer end : " + errorType);
                return errorType;
            }
            // ファイル解凍処理&ファイル保存処理
            errorType = unzipAndCopyUserArea(decryptedFileName, scanDownloadDirectory + FileHelper.getRelativePath(mScanSaveDir, AppBean.getAppSettings().getScanSaveDirectory()), info);
            if (errorType.isProcessFinish()) {
                LOGD(TAG, "filetransfer end : " + errorType);
                return errorType;
            }
            updateTransferFileCount();

        } finally {
            // コピー失敗時保存ディレクトリ削除
            if (DFEProcessResultsType.SCAN_ERROR_STATUS_COPY.equals(errorType)) {
                if (!deleteScanSaveDirIfNeeded())
                    LOGE(TAG, "scanDirectory.delete failed...");
            }
        }
        logTimeMeasure.end("end download file");

        // On success this is the continuable result returned by unzipAndCopyUserArea.
        return errorType;
    }

    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            // Canonical paths resolve "..", so the check compares real locations.
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops a sibling such as "/work/scan2/x" from matching base
            // "/work/scan". A path that cannot be resolved is treated as outside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // カメラアクセス処理②に含まれる
    private DFEProcessResultsType downloadScanFile(FileInfo info, File outputFile) {
        // Fetches the device path "ScanData/<path>" into outputFile, bounded by
        // FILE_TRANSFER_TIME_OUT_MS.
        return FlashAirUtils.downloadFromFlashAir("ScanData" + File.separator + info.path, outputFile, FILE_TRANSFER_TIME_OUT_MS);
    }

    // カメラアクセス処理②に含まれる
    private DFEProcessResultsType decrypt(File encryptFile, String scanDownloadDirectory, String decryptedFileName, FileInfo info) {
        // Files above 10485760 bytes take the streaming decrypt; a file of exactly 10485760 bytes
        // still uses the whole-file decrypt.
        LOGD("LOGLOGLOG", "encrypt file size=>" + encryptFile.length());

        // 10MB以下の場合はonebyteで10Mを超えたらstreamを使う方針
        if (10485760L < encryptFile.length()) {
            return decryptAESUseStream(encryptFile, decryptedFileName);
        } else {
            return decryptAESUseNative(encryptFile, decryptedFileName);
        }
    }

    private DFEProcessResultsType decryptAESUseStream(File encryptFile, String decryptedFileName) {
        LOGD("LOGLOGLOG", "===start decryptAESUseStream===");
        // Passes AESUtils a callback that reports getCurrentProcessState. A false return maps to
        // SCAN_ERROR_STATUS_DECRYPT and success to GENERAL_CONTINUABLE_PROCESS.
        if (!AESUtils.decryptAESUseStream(new AESUtils.AESUtilsFinishCheck() {
            @Override
            public DFEProcessResultsType getCurrentState() {
                return getCurrentProcessState();
            }
        }, encryptFile.getPath(), decryptedFileName, mAESParam.key, mAESParam.iv)) {
            LOGE("LOGLOGLOG", "decryptAESUseStream failed...");
            return DFEProcessResultsType.SCAN_ERROR_STATUS_DECRYPT;
        }
        LOGD("LOGLOGLOG", "===end decryptAESUseStream===");
        return DFEProcessResultsType.GENERAL_CONTINUABLE_PROCESS;
    }

    private DFEProcessResultsType decryptAESUseNative(File encryptFile, String decryptedFileName) {
        LOGD("LOGLOGLOG", "===start decryptAES===");
        try {
            // Whole-file decrypt; a false return and FileTooLargeException both map to
            // SCAN_ERROR_STATUS_DECRYPT.
            if (!AESUtils.decryptAES(encryptFile.getPath(), decryptedFileName, mAESParam.key, mAESParam.iv)) {
                LOGE("LOGLOGLOG", "decryptAES failed...");
                return DFEProcessResultsType.SCAN_ERROR_STATUS_DECRYPT;
            }
        } catch (FileTooLargeException e) {
            LOGE("LOGLOGLOG", "", e);
            return DFEProcessResultsType.SCAN_ERROR_STATUS_DECRYPT;
        }

        LOGD("LOGLOGLOG", "===end decryptAES===");
        return DFEProcessResultsType.GENERAL_CONTINUABLE_PROCESS;
    }

    /**
     * Unzips the decrypted archive, takes its first extracted entry and requires its length to
     * equal originalSize. For example, 999 bytes against 1000 gives SCAN_ERROR_STATUS_SIZE.
     * finishFiletransfer then runs, and in connect-scan mode the file is also copied into the save
     * directory.
     */
    private DFEProcessResultsType unzipAndCopyUserArea(String decryptedFileName, String scanWorkDirectory, FileInfo info) {
        TimeMeasure logTimeMeasure = TimeMeasure.start("start unzipAndCopyUserArea", "scan_filetransfer");
        List<String> files = null;
        try {
            files = ZipHelper.unZip(decryptedFileName, scanWorkDirectory);
        } catch (IOException e) {
            return DFEProcessResultsType.SCAN_ERROR_STATUS_UNZIP;
        }

        if (files == null) {
            return DFEProcessResultsType.SCAN_ERROR_STATUS_UNZIP;
        }

        DFEProcessResultsType errorType = getCurrentProcessState();
        if (errorType.isProcessFinish()) {
            LOGD(TAG, "filetransfer end : " + errorType);
            return errorType;
        }

        // Only the first extracted entry is checked and copied.
        String zippedFile = files.get(0);
        File file = new File(zippedFile);
        if (!file.exists()) {
            LOGE(TAG, "unzip failed...");
            return DFEProcessResultsType.SCAN_ERROR_STATUS_GET_FILE;
        }

        logTimeMeasure.interval("end unzip path=>" + file.getPath() + " : size=>" + file.length());
        // サイズチェック
        if (file.length() != info.originalSize) {
            LOGE(TAG, "サイズ違い" + file.length() + ":" + info.originalSize);
            return DFEProcessResultsType.SCAN_ERROR_STATUS_SIZE;
        }

        String fileName = file.getName();
        if (AppBean.getAppSettings().isDfeConnectScan()) {
            //スキャンリカバリ用ファイル登録
            String savedTarget = new File(FileHelper.getRelativePath(mScanSaveDir, AppBean.getAppSettings().getScanSaveDirectory()), fileName).getPath();
            AppBean.getAppSettings().addScanRecoveryFileToList(savedTarget);
            errorType = finishFiletransfer();
            if (errorType.isProcessFinish()) {
                return errorType;
            }
            logTimeMeasure.interval("end finishFiletransfer");

            // The save directory is created lazily, on the first file actually copied.
            if (!FileHelper.mkdirIfNotExists(mScanSaveDir)) {
                LOGE(TAG, "FileHelper.mkdirIfNotExists failed...");
                return DFEProcessResultsType.SCAN_ERROR_STATUS_FOLDER_CREATE;
            }
            String saveUserAreaFullFilePath = mScanSaveDir + File.separator + fileName;
            LOGI(TAG, "saveUserArea=>" + saveUserAreaFullFilePath);

            // A partial destination file is removed, and the COPY result makes filetransfer try to
            // delete the save directory if it is empty.
            if (!FileHelper.copyFile(file.getPath(), saveUserAreaFullFilePath)) {
                if (!FileHelper.deleteIfExists(saveUserAreaFullFilePath))
                    LOGW(TAG, "ゴミの削除に失敗");
                return DFEProcessResultsType.SCAN_ERROR_STATUS_COPY;
            }
            //スキャンリカバリ用ファイル削除
            AppBean.getAppSettings().removeScanRecoveryFileFromList(savedTarget);

        } else {
            errorType = finishFiletransfer();
            if (errorType.isProcessFinish()) {
                return errorType;
            }
            logTimeMeasure.interval("end finishFiletransfer");
        }
        // ファイル転送後に作業ディレクトリ内の転送済ファイルを削除
        FileHelper.rmdirAll(new File(file.getPath()));
        logTimeMeasure.interval("end copy to user area");
        logTimeMeasure.end("end unzipAndCopyUserArea");
        return DFEProcessResultsType.GENERAL_CONTINUABLE_PROCESS;
    }

    // スキャンファイル一つも保存できなかった場合はディレクトリ残さない
    private boolean deleteScanSaveDirIfNeeded() {
        // Deletes the save directory only when it lists as empty. A null listing (missing or not a
        // directory) is left alone and counts as success, and false is returned only when the
        // deletion fails.
        File dir = new File(mScanSaveDir);
        File[] files = dir.listFiles();
        if (files != null && files.length == 0) {
            if (!FileHelper.deleteIfExists(mScanSaveDir)) {
                LOGE(TAG, "file.getParent().delete failed...");
                return false;
            }
        }

        return true;
    }
}
