/*
 * Runs one transfer session against the device's shared memory through FlashAirUtils:
 * initializeSequence checks the first response, and keyExchangeSequence sends an RSA public key
 * and polls until an AES key comes back. During the transfer, a FileStatusSender thread and
 * finishFiletransfer both write status requests through the synchronized sendFileStatus, so they
 * share mSequenceNo and the completion flag. User cancellation and a failed status send both reach
 * the polling code through getCurrentProcessState. finishProcess stops the sender thread, restores
 * the previous Wi-Fi settings and then notifies the listener.
 */
package com.elsadex.fb.mcopy.dfe.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.dfe.DFEParameterBuilder;
import com.elsadex.fb.mcopy.dfe.DFEParameterParser;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.flashair.FlashAirUtils;
import com.elsadex.fb.mcopy.utils.AESParam;
import com.elsadex.fb.mcopy.utils.BinUtil;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.RSAUtils;
import com.elsadex.fb.mcopy.wifi.WifiOperator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;

public abstract class DFEService {

    private final String TAG = LogHelper.makeLogTag("DFEService");

    /** 通信中断とする時間。30分 */
    static final int FILE_TRANSFER_TIME_OUT_MS = 30 * 60 * 1000;

    /** AES key */
    AESParam mAESParam;

    /** シーケンス番号 */
    private int mSequenceNo = 0;

    /** 転送ファイル数カウンタ */
    int mSendFileCount = 0;

    /** 転送データサイズカウンタ */
    long mTotalTransferredFileSize = 0;

    /** 転送ファイルリスト */
    final ArrayList<JukouDocument> mDocuments;

    /** ファイル送信ステータスモニター */
    final FileStatusSender mFileStatusSender = new FileStatusSender();

    /** キャンセルフラグ */
    private volatile boolean mIsCancel;

    /** 転送完了フラグ */
    private volatile boolean mIsTransferComplete;

    /** サービス終了時のメッセージ種別 */
    protected volatile DFEServiceMessageType mMessageType;

    /** サービス終了処理を呼び出し先に通知するための listener */
    final DFEServiceEventListener mServiceEventListener;

    /** 転送ファイル総数(ページ数) */
    int mTotalFileCount;

    /** 端末のアプリの種類・スキャナアプリ */
    private final String mAppType;

    /** サービスタイプ */
    private final String mServiceType;

    /** 受付番号 */
    private final String mConnectionConfirmNumber;

    /** RSA鍵 */
    private KeyPair mKeyPair;

    DFEService(ArrayList<JukouDocument> documents,
            DFEServiceEventListener serviceEventListener,
            String appType, String serviceType, String connectionConfirmNumber) {
        mDocuments = documents;
        mIsCancel = false;
        mServiceEventListener = serviceEventListener;
        mAppType = appType;
        mServiceType = serviceType;
        mConnectionConfirmNumber = connectionConfirmNumber;
    }

    public abstract void mainProcess();

    /**
     * ファイル転送完了処理
     * @return ファイル転送ステータス送信の結果
     */
    DFEProcessResultsType finishFiletransfer() {
        // Counts the finished file before choosing the status: with mTotalFileCount 3, the third
        // call makes the count 3 and sends "02", which completes the transfer and stops the
        // sender, while the first two calls send "01".
        mSendFileCount++;
        LogHelper.LOGD(TAG, "TRANSFER_COUNT => " + mSendFileCount);
        if (isTransferComplete()) {
            // 転送が完了した場合
            return sendFileStatus("02");
        } else {
            // 予定している転送ファイル数に到達していない場合
            return sendFileStatus("01");
        }
    }

    /**
     * 全ファイル転送完了チェック
     * @return true:全ファイル転送完了 false:未転送のファイルあり
     */
    boolean isTransferComplete() {
        return (mSendFileCount == mTotalFileCount);
    }

    /**
     * サービスの終了処理を通知する
     * @param messageType 終了処理の種類
     */
    void finishProcess(DFEServiceMessageType messageType) {
        // The sender is stopped and joined before Wi-Fi is switched back, so its thread has ended
        // first, and the listener is told last.
        LogHelper.LOGD(TAG, "=====finish run=====");
        LogHelper.LOGD(TAG, "MessageType=>" + messageType);

        // ファイル送信ステータスモニターを終了
        stopFileStatusThread();

        // Wi-Fi の接続を復元
        restoreWifi();

        // 処理終了を通知
        mServiceEventListener.onFinish(messageType);
    }

    /**
     * Wi-Fi の接続を復元する
     */
    private void restoreWifi() {
        // The saved settings are read and then removed before the restore runs, so a failed
        // restore is only logged and is not retried with them.
        WifiOperator wifiOperator = WifiOperator.createWifiRestorer(AppBean.getAppSettings().getPreviousWiFiSettings());
        AppBean.getAppSettings().removePreviousWiFiSettings();
        WifiOperator.ConnectionResult connectionResult = wifiOperator.restoreWifi();
        LogHelper.LOGD(TAG, "restoreWifi() result =>" + connectionResult);
    }

    /**
     * 呼び出し先にファイル転送ステータスを通知する。
     */
    void updateTransferFileCount() {
        mServiceEventListener.onUpdateTransferFileCount(mSendFileCount, mTotalFileCount);
    }

    /**
     * 初期化シーケンス
     *
     * @return 初期化の結果
     */
    DFEProcessResultsType initializeSequence() {
        try {
            // Only a TCP success is decoded to a string and checked against mServiceType; any
            // other read result is returned unchanged, and an IOException becomes
            // INIT_ERROR_STATUS_UNKNOWN.
            FlashAirUtils.ReadToMemoryResult result = FlashAirUtils.readToMemory(512);
            if (result.type == DFEProcessResultsType.TCP_STATUS_SUCCESS) {
                return DFEParameterParser.isConnectOK(BinUtil.byte2String(result.responce), mServiceType);
            } else {
                return result.type;
            }
        } catch (IOException e) {
            LogHelper.LOGE(TAG, e.toString(), e);
            return DFEProcessResultsType.INIT_ERROR_STATUS_UNKNOWN;
        }
    }

    /**
     * キー交換シーケンス
     * @return キー交換の結果
     */
    DFEProcessResultsType keyExchangeSequence() {
        // Each step returns early when its result isProcessFinish, and the order is required:
        // writeKeyExchangeParameter needs mKeyPair from generateRSAKey, and isAESKeyAvailable
        // checks the mAESParam set by readKeyExchangeParameter. Any unchecked exception becomes
        // RESULT_ERROR_STATUS_UNKNOWN.
        try {
            // RSA鍵生成
            DFEProcessResultsType resultsType = generateRSAKey();
            if (resultsType.isProcessFinish()) {
                return resultsType;
            }

            // 端末情報記述
            resultsType = writeKeyExchangeParameter();
            if (resultsType.isProcessFinish()) {
                return resultsType;
            }

            // 端末情報読み取り
            resultsType = getCurrentProcessState();
            if (resultsType.isProcessFinish()) {
                LogHelper.LOGI(TAG, "end keyExchangeSequence : " + resultsType);
                return resultsType;
            }
            resultsType = readKeyExchangeParameter();
            if (resultsType.isProcessFinish()) {
                return resultsType;
            }

            // AES鍵判定
            resultsType = isAESKeyAvailable();
            if (resultsType.isProcessFinish()) {
                return resultsType;
            }
            return resultsType;
        } catch (Exception e) {
            LogHelper.LOGD(TAG, e + "", e);
            return DFEProcessResultsType.RESULT_ERROR_STATUS_UNKNOWN;
        }
    }

    /**
     * RSA鍵生成
     * @return 結果を返す。
     */
    private DFEProcessResultsType generateRSAKey() {
        mKeyPair = RSAUtils.generateKeyPair();
        // A null key pair is the only failure case here.
        if (mKeyPair == null) {
            LogHelper.LOGE(TAG, "RSA鍵の生成に失敗!!!");
            return DFEProcessResultsType.REQUEST_ERROR_STATUS_CREATE_RSA;
        }
        return DFEProcessResultsType.REQUEST_STATUS_SUCCESS;
    }

    /**
     * 端末情報をFlashAirに書き出す。
     * @return 書き出し結果を返す。
     */
    private DFEProcessResultsType writeKeyExchangeParameter() {
    	String strSaveDirName = createPreserveDirectoryName();
        // Only appType "02" requires a directory name; for other app types an empty or null name
        // is passed on.
        if ("02".equals(mAppType) && TextUtils.isEmpty(strSaveDirName)) {
            return DFEProcessResultsType.REQUEST_ERROR_STATUS_CREATE_DIRECTORY;
        }
        // 端末情報記述
        String writeParam;
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric confirmation
            // number; it is not caught here and reaches the catch in keyExchangeSequence.
            writeParam = DFEParameterBuilder.createConnectionRequestParameter(mAppType, Integer.valueOf(mConnectionConfirmNumber), JukouHelper.getFreeStorageSizeKB(), (RSAPublicKey) mKeyPair.getPublic(),strSaveDirName);
        } catch (UnsupportedEncodingException e) {
            return DFEProcessResultsType.REQUEST_ERROR_STATUS_UNKNOWN;
        }
        try {
            DFEProcessResultsType resultsType = FlashAirUtils.writeToMemory(writeParam);
            // Only a result that isProcessFinish counts as failure; any other write result is
            // reported as REQUEST_STATUS_SUCCESS.
            if (resultsType.isProcessFinish()) {
                LogHelper.LOGW(TAG, "writeToMemory failed!!!");
                return resultsType;
            }
        } catch (IOException e) {
            return DFEProcessResultsType.REQUEST_ERROR_STATUS_UNKNOWN;
        }
        return DFEProcessResultsType.REQUEST_STATUS_SUCCESS;
    }

    /**
     * FlashAirから読み取った端末情報からAES鍵を取得し、mAESParam に保持する。
     * @return 結果を返す。
     */
    private DFEProcessResultsType readKeyExchangeParameter() {
        // Start of the three-minute poll limit checked by isPollingTimeout.
        long longtime = System.currentTimeMillis();
        DFEProcessResultsType resultsType;
        // FlashAir からのアクセスを待つ
        while (true) {
            // Checked on every pass, so a cancel or a sender failure ends the wait within about
            // one second plus the read time.
            resultsType = getCurrentProcessState();
            if (resultsType.isProcessFinish()) {
                LogHelper.LOGD(TAG, "end readKeyExchangeParameter : " + resultsType);
                return resultsType;
            }
            String data;
            try {
                FlashAirUtils.ReadToMemoryResult result = FlashAirUtils.readToMemory(512);
                if (result.type.isProcessFinish()) {
                    return result.type;
                }
                data = BinUtil.byte2String(result.responce);
            } catch (IOException e) {
                return DFEProcessResultsType.RESULT_ERROR_STATUS_UNKNOWN;
            }

            // Only RESULT_CONTINUE_STATUS_SUCCESS leads to decrypting the AES key with the private
            // key; a finishing result is returned, and anything else keeps polling.
            resultsType = DFEParameterParser.isWriteAvailableConnectionResultParam(data);
            if (resultsType == DFEProcessResultsType.RESULT_CONTINUE_STATUS_SUCCESS) {
                // 状態応答パラメータチェッククリア
                DFEParameterParser.ResultsTypeAndAESKey aesParam = DFEParameterParser.getAESParam(data, mKeyPair.getPrivate());

                // A failed decryption returns before mAESParam is assigned, so it stays null, and
                // getCurrentProcessState then reports GENERAL_CANCEL_STATUS_NOT_KEY instead of
                // EXIST_KEY.
                if (aesParam.type.isProcessFinish()) {
                    return aesParam.type;
                }

                // 次処理へ
                mAESParam = aesParam.param;
                return DFEProcessResultsType.RESULT_CONTINUE_STATUS_SUCCESS;
            } else if (resultsType.isProcessFinish()) {
                return resultsType;
            }
            // With a start at 0 ms, any check at 180,000 ms or later returns
            // RESULT_ERROR_STATUS_TIMEOUT_3.
            if (isPollingTimeout(longtime) == DFEServiceMessageType.POLLING_TIMEOUT_ERROR) {
                return DFEProcessResultsType.RESULT_ERROR_STATUS_TIMEOUT_3;
            }
            // SystemClock.sleep does not throw InterruptedException, so an interrupt does not end
            // this loop.
            SystemClock.sleep(1000);
        }
    }

    /**
     * AES鍵が正常に生成されているかチェックを行う。
     * @return 結果を返す。
     */
    private DFEProcessResultsType isAESKeyAvailable() {
        if (mAESParam == null) {
            LogHelper.LOGE(TAG, "AES鍵の生成に失敗!!!");
            return DFEProcessResultsType.RESULT_ERROR_STATUS_CREATE_AES;
        }
        return DFEProcessResultsType.RESULT_CONTINUE_STATUS_SUCCESS;
    }

    DFEServiceMessageType isPollingTimeout(long startTime) {
        // 3 × 60 × 1000 = 180,000 ms; elapsed time equal to it already counts as a timeout.
        long timeout = 3 * 60 * 1000;

        long now = System.currentTimeMillis();
        if (now - startTime >= timeout) {
            LogHelper.LOGW(TAG, "DFE_POLLING_TIMEOUT!!!");
            return DFEServiceMessageType.POLLING_TIMEOUT_ERROR;
        }
        return DFEServiceMessageType.POLLING_NO_TIMEOUT;
    }

    /**
     * プリント/スキャン設定情報格納ディレクトリを作成する。
     * @return 作成したディレクトリ名
     */
    abstract String createPreserveDirectoryName();

    private void stopFileStatusThread() {
        LogHelper.LOGD(TAG, "=====start stopFileStatusThread=====");
        // stopSending sets the flag and wakes the sender from its three-second wait, then join
        // waits for it to end; join returns at once if the thread was never started. An interrupt
        // during join is logged and finishing continues.
        try {
            mFileStatusSender.stopSending();
            mFileStatusSender.join();
        } catch (InterruptedException e) {
            LogHelper.LOGE(TAG, "error type => " + e);
        }
        LogHelper.LOGD(TAG, "=====end stopFileStatusThread=====");
    }

    /**
     * ファイル転送ステータスを送信する。
     * 一度転送完了したインスタンスの場合は、下記の処理が行われる。
     * ・接続完了を示すTCPを返す。
     * ・処理を終了する。
     *
     * @param transferStatus 送信するステータス
     * @return 指定ステータスを送信し、その結果を返す。
     */
    synchronized DFEProcessResultsType sendFileStatus(String transferStatus) {
        // Synchronized on the service, so the sender thread and finishFiletransfer never
        // interleave a sequence number or a write. After a completing status, every call returns
        // TCP_STATUS_SUCCESS with no write, so the sender's periodic sends do nothing until it
        // stops.
        if (mIsTransferComplete) {
            return DFEProcessResultsType.TCP_STATUS_SUCCESS;
        }
        // Set before the write, so a completing status stops later sends even if this write fails
        // or throws: "02" makes it true, while "01" leaves it false.
        mIsTransferComplete = isTransferCompleted(transferStatus);
        String request = DFEParameterBuilder.createSendFileStatusRequestParameter(
                mSendFileCount, mTotalFileCount, mSequenceNo, mAESParam, transferStatus);
        // Incremented before the write, so a failed write still uses up its number.
        mSequenceNo++;
        DFEProcessResultsType resultsType;
        try {
            resultsType = FlashAirUtils.writeToMemory(request);
        } catch (IOException io) {
            LogHelper.LOGE(TAG, io.getMessage(), io);
            return DFEProcessResultsType.TCP_ERROR_UNKNOWN;
        } finally {
            // Runs on success, error result and exception alike, stopping the sender once a
            // completing status has been attempted.
            if (mIsTransferComplete && !mFileStatusSender.isStop()) {
                mFileStatusSender.stopSending();
            }
        }
        LogHelper.LOGD(TAG, "sendFileStatus type=>" + resultsType);
        return resultsType;
    }

    /**
     * Thread that resends mStatus through sendFileStatus every three seconds until it is stopped,
     * or until a send result isProcessFinish, which cancels the transfer; it starts at "00", and
     * startSending switches it to "01", neither of which completes the transfer.
     */
    class FileStatusSender extends Thread {

        private final String TAG = LogHelper.makeLogTag("FileStatusSender");
        /**
         * Latest send result, volatile because getCurrentProcessState reads it from another
         * thread.
         */
        private volatile DFEProcessResultsType mCurrentSendResultsType;
        private volatile String mStatus = "00";
        /** 停止フラグ */
        private volatile boolean mIsStop = false;

        public FileStatusSender() {
        }

        @Override
        public void run() {
            LogHelper.LOGD(TAG, "=====start Thread=====");
            while (!mIsStop) {
                LogHelper.LOGD(TAG, "=====sendFileStatus=====");
                // Blocks on the service lock while a finishFiletransfer write is in progress.
                mCurrentSendResultsType = sendFileStatus(mStatus);
                if (mCurrentSendResultsType.isProcessFinish()) {
                    LogHelper.LOGD(TAG, "=====senderFailedShutdown=====");
                    // A failed send cancels through the subclass's transferCancel on this thread,
                    // and the failing result stays visible to getCurrentProcessState.
                    senderFailedShutdown(mCurrentSendResultsType);
                    break;
                }

                try {
                    synchronized (this) {

                        // Rechecked under the same lock that stopSending holds for notifyAll, so a
                        // stop requested after the send breaks out here instead of waiting the
                        // full three seconds.
                        if (!mIsStop) {
                            LogHelper.LOGD(TAG, "=====wait start=====");
                            // Waits up to 3,000 ms; notifyAll from stopSending ends it early.
                            wait(3 * 1000);
                            LogHelper.LOGD(TAG, "=====wait end=====");
                        } else {
                            LogHelper.LOGD(TAG, "=====stop break Thread=====");
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    LogHelper.LOGD(TAG, "", e);
                    // An interrupt ends the thread without cancelling the transfer.
                    return;
                }
            }

            LogHelper.LOGD(TAG, "=====end Thread=====");
        }

        public void startSending() {
            mStatus = "01";
            LogHelper.LOGD(TAG, "=====startSending=====");
        }

        public synchronized void stopSending() {
            // The flag is set before notifyAll so the woken thread sees it when its loop condition
            // is checked again.
            mIsStop = true;
            notifyAll();
            LogHelper.LOGD(TAG, "=====stopSending=====");
        }

        /**
         * ファイル送信ステータス送信の時系列上、最後のDFEProcessResultsTypeを返す。
         *
         * @return ファイル送信ステータス送信の時系列上、最後のDFEProcessResultsType. 一度もthis#run()で実行させていない場合は null が返る。
         */
        public DFEProcessResultsType getProcessResultsType() {
            return mCurrentSendResultsType;
        }

        /**
         * ファイル送信ステータス送信が失敗した場合のシャットダウン処理
         * @param resultsType 失敗の理由
         */
        private void senderFailedShutdown(DFEProcessResultsType resultsType) {
            transferCancel(resultsType);
        }

        public boolean isStop() {
            return mIsStop;
        }
    }

    /**
     * ユーザーが止めるボタンを押したとき
     */
    public void requestCancel() {
        // Only the first call reaches transferCancel, always with GENERAL_CANCEL_STATUS_EXIST_KEY;
        // the polling code tells NOT_KEY from EXIST_KEY through getCurrentProcessState.
        if (!mIsCancel) {
            mIsCancel = true;
            transferCancel(DFEProcessResultsType.GENERAL_CANCEL_STATUS_EXIST_KEY);
        }
    }

    /**
     * ユーザーがポーズボタンを押したとき
     */
    public void requestPause() {
        pauseOperation();
    }

    /**
     * ユーザーがレジュームボタンを押したとき
     */
    public void requestResume() {
        resumeOperation();
    }

    /**
     * ユーザーがポーズボタンを押したとき
     */
    abstract void pauseOperation();

    /**
     * ユーザーがレジュームボタンを押したとき
     */
    abstract void resumeOperation();

    /**
     * ユーザーが止めるボタンを押したとき、または ProcessResultsType が予期していないエラーを含んだ場合
     * @param resultsType 異常要因を示す識別子。
     */
    abstract void transferCancel(DFEProcessResultsType resultsType);

    /**
     * process の終了判定等、本クラスの処理を実行する前に確認すべき状態があれば返す。
     * @return 処理を継続できる場合は GENERAL_CONTINUABLE_PROCESS を返す。
     */
    DFEProcessResultsType getCurrentProcessState() {
        // A user cancel takes priority over a sender failure; the key check only changes which
        // cancel status is reported.
        if (mIsCancel) {
            // AES鍵の有無でキャンセル状態を区別する
            if (mAESParam == null) {
                return DFEProcessResultsType.GENERAL_CANCEL_STATUS_NOT_KEY;
            } else {
                return DFEProcessResultsType.GENERAL_CANCEL_STATUS_EXIST_KEY;
            }
        }
        DFEProcessResultsType resultsType = mFileStatusSender.getProcessResultsType();
        // Null means the sender has not finished any send yet; a result that does not finish the
        // process also counts as continuable.
        if (resultsType == null || !resultsType.isProcessFinish()) {
            return DFEProcessResultsType.GENERAL_CONTINUABLE_PROCESS;
        }
        return resultsType;
    }

    private boolean isTransferCompleted(String transferStatus) {
        // Only "", "00" and "01" count as in progress; any other value, such as "02" or even null,
        // counts as complete.
        return !("".equals(transferStatus)
                || "00".equals(transferStatus)
                || "01".equals(transferStatus));
    }

    /**
     * 転送ファイルの情報
     */
    public static class FileInfo {
        public final String path;
        public final long transferSize;
        public final long originalSize;

        public FileInfo(String path, long transferSize, long originalSize) {
            this.path = path;
            this.transferSize = transferSize;
            this.originalSize = originalSize;
        }

        @Override
        public String toString() {
            // Prints the original size before the transfer size, the reverse of the constructor's
            // order.
            return path + " " + originalSize + " " + transferSize;
        }
    }
}
