/*
 * Uploads print documents to a FlashAir card through a three-stage pipeline. The CreateZipFile
 * thread zips each document into a work directory, converting PNG files to JPEG first. The
 * EncryptFile thread polls those zips and AES-encrypts each one. The main thread polls the
 * encrypted files and uploads each one. Each stage hands paths over through a LinkedList guarded
 * by its thread's monitor, and getCurrentProcessState checks both threads' results so a background
 * failure stops the main loop. Zipping starts before device initialization, encryption only after
 * key exchange, and finishProcess stops and joins both threads before clearing the work directory.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.exception.FileTooLargeException;
import com.elsadex.fb.mcopy.flashair.FlashAirUtils;
import com.elsadex.fb.mcopy.utils.AESUtils;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.TimeMeasure;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.elsadex.fb.mcopy.utils.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class PrintService extends DFEService {

    private final String TAG = LogHelper.makeLogTag(PrintService.class.getSimpleName());

    private final CreateZipFile mCreateZipFile;
    private final EncryptFile mEncryptFile;
    /**
     * Set by the zip thread once it creates the work directory, and read by the encrypt thread to
     * name its output files.
     */
    private String mWorkDirPath;

    PrintService(ArrayList<JukouDocument> documents, DFEServiceEventListener eventListener, String appType, String serviceType,
            String connectionConfirmNumber) {
        super(documents, eventListener, appType, serviceType, connectionConfirmNumber);
        // Both threads are created once per service, and each can be started only once, since they
        // are plain Thread subclasses.
        mCreateZipFile = new CreateZipFile();
        mEncryptFile = new EncryptFile();
    }

    @Override
    public void mainProcess() {
        // Same Wi-Fi binding as the scan services: Marshmallow and later bind the process,
        // Lollipop sets the default network, and either binding is released after the print run if
        // still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            //ソケット作成WIFIネットワークを選択
            Network wifiNetwork = WifiHelper.requestWifiNetwork(connectivityManager);
            if (wifiNetwork != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiHelper.bindProcessToNetwork(connectivityManager, wifiNetwork);
                    printMainProcess();
                    if (connectivityManager.getBoundNetworkForProcess() != null) {
                        WifiHelper.bindProcessToNetwork(connectivityManager, null);
                    }
                } else {
                    WifiHelper.setProcessDefaultNetwork(connectivityManager, wifiNetwork);
                    printMainProcess();
                    if (WifiHelper.getProcessDefaultNetwork(connectivityManager) != null) {
                        WifiHelper.setProcessDefaultNetwork(connectivityManager, null);
                    }
                }
            } else {
                finishProcess(DFEServiceMessageType.REQUEST_WIFI_NETWORK_FAILED);
                Log.e(TAG, "Request wifi network failed");
            }
        } else {
            printMainProcess();
        }
    }


    /**
     * Order of checks: zip result, then encrypt result, then the base state. A null result means
     * that thread has not reported yet and is skipped.
     */
    @Override
    DFEProcessResultsType getCurrentProcessState() {
        //圧縮で処理が中断した場合の処理
        DFEProcessResultsType resultsType = mCreateZipFile.getCompressResultsType();
        // For example, a zip thread that stored PRINT_ERROR_STATUS_TMP_CREATE makes every later
        // state check return that type before the base state is consulted.
        if (resultsType != null && resultsType.isProcessFinish()) {
            return resultsType;
        }
        //暗号化で処理が中断した場合の処理
        resultsType = mEncryptFile.getEncryptResultsType();
        if (resultsType != null && resultsType.isProcessFinish()) {
            return resultsType;
        }
        return super.getCurrentProcessState();
    }

    private void printMainProcess() {
        //各工程間での処理中断時に処理を行う
        DFEProcessResultsType resultsType = getCurrentProcessState();
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGD(TAG, "end mainProcess : " + resultsType);
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        TimeMeasure timeMeasure = TimeMeasure.start("start print mainProcess", "mainProcess");

        // Compression starts before initializeSequence so it overlaps device initialization; if
        // initialization fails, finishProcess stops and joins this thread.
        mCreateZipFile.start();
        //デバイス初期化シーケンス実行
        LogHelper.LOGD(TAG, "=====begin initialize=====");
        resultsType = initializeSequence();
        //1つでも失敗した場合処理を強制終了
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGE(TAG, "ERROR TYPE => " + resultsType);
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        LogHelper.LOGD(TAG, "=====end initialize=====");
        timeMeasure.interval("end initializeSequence");

        //各工程間での処理中断時に処理を行う
        resultsType = getCurrentProcessState();
        // The check is repeated here because the zip thread may have failed while initialization
        // ran.
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGD(TAG, "end mainProcess : " + resultsType);
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        //鍵交換シーケンス実行
        LogHelper.LOGD(TAG, "=====begin keyExchangeSequence=====");
        resultsType = keyExchangeSequence();
        //1つでも失敗した場合処理を強制終了
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGE(TAG, "ERROR TYPE => " + resultsType);
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        timeMeasure.interval("end keyExchangeSequence");

        // The file-status sender and encryption start only after key exchange has succeeded;
        // encryption reads mAESParam.key and iv for every file.
        mFileStatusSender.start();
        mEncryptFile.start();

        mServiceEventListener.onFinishKeyExchangeSequence();

        LogHelper.LOGD(TAG, "=====end keyExchangeSequence=====");

        //各工程間での処理中断時に処理を行う
        resultsType = getCurrentProcessState();
        // From here on, a failure is also reported through sendFileStatus before the run finishes.
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGD(TAG, "filetransfer end : " + resultsType);
            sendFileStatus(resultsType.getFinishMessageType().toString());
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        updateTransferFileCount();

        LogHelper.LOGI(TAG, "=====filetransfer start=====");
        // The sent count restarts at zero before sending begins.
        mSendFileCount = 0;
        mFileStatusSender.startSending();
        // Each pass rechecks the background results, takes at most one encrypted file and uploads
        // it.
        while (!isTransferComplete()) {
            //各工程間での処理中断時に処理を行う
            resultsType = getCurrentProcessState();
            if (resultsType.isProcessFinish()) {
                LogHelper.LOGD(TAG, "filetransfer end : " + resultsType);
                sendFileStatus(resultsType.getFinishMessageType().toString());
                finishProcess(resultsType.getFinishMessageType());
                return;
            }

            String fileName = mEncryptFile.getEncryptFile();
            // An empty name means nothing is encrypted yet; the loop retries without sleeping and
            // rechecks the state on each pass.
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            resultsType = upload(fileName);
            // A continuable result moves straight on to the next file.
            if (!resultsType.isProcessFinish()) {
                continue;
            }
            //進捗画面遷移中のエラーステータス処理
            LogHelper.LOGE(TAG, "ERROR_TYPE =>" + resultsType);
            sendFileStatus(resultsType.getFinishMessageType().toString());
            finishProcess(resultsType.getFinishMessageType());
            return;
        }

        LogHelper.LOGI(TAG, "=====filetransfer success=====");

        finishProcess(DFEServiceMessageType.RESULT_SUCCESS);

        timeMeasure.end("end print main process");
    }

    /**
     * Appends one entry per document to the caller's list; with no documents the result is
     * PRINT_SET_UP_ERROR_STATUS_NOT_FILE, which the zip thread treats as a failure.
     */
    private DFEProcessResultsType createTransferFileInfo(ArrayList<FileInfo> fileInfoList) {
        for (JukouDocument jukouDocument : mDocuments) {
            //出力側は平文サイズと暗号文サイズは同じ
            fileInfoList.add(new FileInfo(jukouDocument.getFilePath(), jukouDocument.getFileSize(), jukouDocument.getFileSize()));
        }

        return (fileInfoList == null || fileInfoList.isEmpty())
                ? DFEProcessResultsType.PRINT_SET_UP_ERROR_STATUS_NOT_FILE
                : DFEProcessResultsType.PRINT_SET_UP_CONTINUE_STATUS_SUCCESS;
    }

    @Override
    void transferCancel(DFEProcessResultsType errorStateType) {
        // Both worker threads call this on failure, passing their own error type to the FlashAir
        // upload shutdown.
        FlashAirUtils.shutdownRequestForUpload(errorStateType);
    }

    @Override
    String createPreserveDirectoryName() {
        return "";
    }

    @Override
    void pauseOperation() {
    }

    @Override
    void resumeOperation() {
    }

    @Override
    void finishProcess(DFEServiceMessageType messageType) {
        // Stop flags are set before joining, so each thread leaves its loop at its next check
        // before the work directory is cleared beneath it.
        stopCreateZipFileThread();
        stopEncryptFileThread();
        joinThread(mCreateZipFile);
        joinThread(mEncryptFile);
        //作業フォルダーの削除に失敗した場合は一時ファイル削除エラーとする
        if (!AppBean.getAppSettings().clearWorkDirectory() && !messageType.isContinuableSending()) {
            messageType = DFEProcessResultsType.PRINT_ERROR_STATUS_TMP_DELETE.getFinishMessageType();
        }
        super.finishProcess(messageType);
    }

    /**
     * Uploads one file, then ends that file transfer, then reports the count; a failure in either
     * step returns early, so the timer ends only on success.
     */
    private DFEProcessResultsType upload(String fileName) {
        TimeMeasure timeMeasure = TimeMeasure.start("start upload size=>" + new File(fileName).length(), "print_filetransfer");

        DFEProcessResultsType resultsType = uploadToFlashAir(fileName);
        if (resultsType.isProcessFinish()) {
            return resultsType;
        }

        resultsType = finishFiletransfer();
        if (resultsType.isProcessFinish()) {
            return resultsType;
        }
        updateTransferFileCount();

        timeMeasure.end("upload end file=>" + new File(fileName).length());

        return resultsType;
    }

    private DFEProcessResultsType uploadToFlashAir(String fileName) {
        File uploadFile = new File(fileName);

        // The upload uses FILE_TRANSFER_TIME_OUT_MS and the "PrintData" label; a finishing result
        // is returned as is.
        DFEProcessResultsType resultsType = FlashAirUtils.uploadToFlashAir(uploadFile, FILE_TRANSFER_TIME_OUT_MS, "PrintData");
        if (resultsType.isProcessFinish()) {
            return resultsType;
        }

        //各工程間での処理中断時に処理を行う
        resultsType = getCurrentProcessState();
        // The state is checked again after the upload, so a zip or encrypt failure that happened
        // during it ends the transfer.
        if (resultsType.isProcessFinish()) {
            LogHelper.LOGD(TAG, "end upload : " + resultsType);
            return resultsType;
        }

        return DFEProcessResultsType.GENERAL_CONTINUABLE_PROCESS;
    }

    private void stopCreateZipFileThread() {
        mCreateZipFile.stopCreateZipFile();
    }

    private void stopEncryptFileThread() {
        mEncryptFile.stopEncryptFile();
    }

    /**
     * Joining the current thread would wait forever, so a call from either worker thread skips it;
     * an interrupt is restored rather than lost.
     */
    private void joinThread(Thread thread) {
        if (thread == Thread.currentThread()) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Producer stage: it writes one zip per document and queues its path for EncryptFile, and it
     * records its latest result for getCurrentProcessState.
     */
    class CreateZipFile extends Thread {
        private final LinkedList<String> mZipFileList = new LinkedList<>();

        private volatile boolean mIsStop = false;
        private volatile DFEProcessResultsType mResultsType;

        @Override
        public void run() {
            TimeMeasure timeMeasure = TimeMeasure.start("start compressZipFile", "compressZipFile");
            ArrayList<FileInfo> fileInfoList = new ArrayList<>();
            mResultsType = createTransferFileInfo(fileInfoList);
            if (mResultsType.isProcessFinish()) {
                senderFailedShutdown(mResultsType);
                return;
            }

            //トータルファイル数をセット
            mTotalFileCount = fileInfoList.size();

            //作業フォルダー作成
            mWorkDirPath = AppBean.getAppSettings().createWorkDirectory();

            // An empty work directory path fails with PRINT_ERROR_STATUS_TMP_CREATE before any
            // file is processed.
            if (TextUtils.isEmpty(mWorkDirPath)) {
                mResultsType = DFEProcessResultsType.PRINT_ERROR_STATUS_TMP_CREATE;
                senderFailedShutdown(mResultsType);
                return;
            }

            for (FileInfo fileInfo : fileInfoList) {
                // The stop flag is checked only between files, so a file that is already being
                // compressed still completes.
                if (mIsStop) {
                    LogHelper.LOGD(TAG, "=====stop break Thread=====");
                    break;
                }

                // Zip names are one-based with an underscore, for example work/_1, work/_2, and
                // EncryptFile writes work/1, work/2, so the two outputs never share a name.
                int index = fileInfoList.indexOf(fileInfo) + 1;
                String zipFilePath = mWorkDirPath + File.separator + "_" + index;

                File file = new File(fileInfo.path);
                FileInfo newFile = null;
                // A PNG is converted to a JPEG inside the work directory under a name made unique
                // for its position; if the conversion fails, the whole print run fails.
                if (FileHelper.isPngFile(file.getName())) {
                    String inputFileName = FileHelper.generateUniqueFileName(file.getName(),
                            fileInfoList.indexOf(fileInfo),
                            fileInfoList);
                    newFile = convertPngToJpeg(file, mWorkDirPath, inputFileName);
                    if (newFile == null) {
                        mResultsType = DFEProcessResultsType.PRINT_ERROR_STATUS_TMP_CREATE;
                        senderFailedShutdown(mResultsType);
                        return;
                    }
                }

                String uploadFilePath = newFile != null ? newFile.path : fileInfo.path;
                ArrayList<String> fileList = new ArrayList<>();
                fileList.add(uploadFilePath);

                if (!ZipHelper.compressFileList(zipFilePath, fileList)) {
                    LogHelper.LOGE(TAG, "Zip圧縮失敗");
                    //圧縮に失敗した場合一時ファイルが存在していれば削除する
                    if (FileHelper.isPngFile(file.getName())) {
                        // Only the converted JPEG is deleted here; for a non-PNG document,
                        // uploadFilePath is the original file and is left alone.
                        FileHelper.deleteIfExists(uploadFilePath);
                    }
                    mResultsType = DFEProcessResultsType.PRINT_ERROR_STATUS_TMP_CREATE;
                    senderFailedShutdown(mResultsType);
                    return;
                }
                // The zip is queued before the temporary JPEG is removed, and the result is reset
                // to continuable after each file succeeds.
                putZipFile(zipFilePath);
                mResultsType = DFEProcessResultsType.GENERAL_CONTINUABLE_PROCESS;

                timeMeasure.interval("compress success size => " + new File(zipFilePath).length());

                // A temporary JPEG that cannot be deleted fails the run, even though its zip is
                // already queued.
                if (FileHelper.isPngFile(file.getName()) && !FileHelper.deleteIfExists(uploadFilePath)) {
                    mResultsType = DFEProcessResultsType.PRINT_ERROR_STATUS_TMP_CREATE;
                    senderFailedShutdown(mResultsType);
                    return;
                }
            }
            timeMeasure.end("end compressZipFile");
        }

        public synchronized String getZipFile() {
            // Returns the oldest queued path, in first-in first-out order, or an empty string when
            // the queue is empty, which the encrypt loop treats as nothing ready yet.
            return (mZipFileList.isEmpty()) ? "" : mZipFileList.poll();
        }

        private synchronized void putZipFile(String zipFile) {
            mZipFileList.offer(zipFile);
        }

        public synchronized void stopCreateZipFile() {
            mIsStop = true;
            LogHelper.LOGD(TAG, "=====stopCreateZipFile=====");
        }

        private void senderFailedShutdown(DFEProcessResultsType errorStateType) {
            transferCancel(errorStateType);
        }

        public DFEProcessResultsType getCompressResultsType() {
            return mResultsType;
        }
    }

    /**
     * Consumer of the zip queue and producer for the upload loop: it encrypts each zip in order
     * and queues the result.
     */
    class EncryptFile extends Thread {
        private final LinkedList<String> mEncryptFileList = new LinkedList<>();
        private volatile DFEProcessResultsType mResultsType;

        private int mEncryptCount = 0;
        private volatile boolean mIsStop = false;

        @Override
        public void run() {
            TimeMeasure timeMeasure = TimeMeasure.start("start EncryptFile", "EncryptFile");

            // The loop ends once it is stopped or has encrypted mTotalFileCount files; if the zip
            // thread stops early, this loop keeps polling until its own stop flag is set.
            while (!mIsStop && mEncryptCount < mTotalFileCount) {
                String zipFilePath = mCreateZipFile.getZipFile();

                if (TextUtils.isEmpty(zipFilePath)) {
                    // Waits 250 ms between polls while no zip is ready.
                    SystemClock.sleep(250);
                    continue;
                }

                // The count rises before encryption, so the third zip polled is written to work/3.
                int fileIndex = ++mEncryptCount;
                String encryptFilePath = mWorkDirPath + File.separator + fileIndex;

                LogHelper.LOGI(TAG, "ENCRYPTION_ENABLE");
                if (mIsStop) {
                    LogHelper.LOGD(TAG, "=====stop break Thread=====");
                    break;
                }
                try {
                    // Both a false return and FileTooLargeException end this thread with
                    // PRINT_ERROR_STATUS_ENCRYPT.
                    if (!AESUtils.encryptAES(zipFilePath, encryptFilePath, mAESParam.key, mAESParam.iv)) {
                        mResultsType = DFEProcessResultsType.PRINT_ERROR_STATUS_ENCRYPT;
                        LogHelper.LOGE(TAG, "暗号化失敗");
                        senderFailedShutdown(mResultsType);
                        return;
                    }
                } catch (FileTooLargeException e) {
                    LogHelper.LOGE(TAG, "", e);
                    mResultsType = DFEProcessResultsType.PRINT_ERROR_STATUS_ENCRYPT;
                    senderFailedShutdown(mResultsType);
                    return;
                }
                putEncryptFile(encryptFilePath);

                timeMeasure.interval("encrypt success size => " + new File(encryptFilePath).length());
            }
            timeMeasure.end("end EncryptFile");
        }

        public synchronized String getEncryptFile() {
            return (mEncryptFileList.isEmpty()) ? "" : mEncryptFileList.poll();
        }

        private synchronized void putEncryptFile(String encryptFile) {
            mEncryptFileList.offer(encryptFile);
        }

        public synchronized void stopEncryptFile() {
            mIsStop = true;
            LogHelper.LOGD(TAG, "=====stopEncryptFile=====");
        }

        private void senderFailedShutdown(DFEProcessResultsType errorStateType) {
            transferCancel(errorStateType);
        }

        public DFEProcessResultsType getEncryptResultsType() {
            return mResultsType;
        }
    }

    /**
     * Writes the JPEG as outPut/inputFileName.jpg; on failure it deletes any partial output and
     * returns null. On success it reports the JPEG's length as both sizes.
     */
    private FileInfo convertPngToJpeg(File file, String outPut, String inputFileName) {
        String inputJpegFile = outPut.concat(File.separator)
                .concat(inputFileName)
                .concat(".")
                .concat("jpg");

        if (!FileHelper.convertPngToJpeg(file.getAbsolutePath(), inputJpegFile)) {
            FileHelper.deleteIfExists(inputJpegFile);
            return null;
        }
        File jpegFile = new File(inputJpegFile);
        return new FileInfo(jpegFile.getPath(), jpegFile.length(), jpegFile.length());
    }
}
