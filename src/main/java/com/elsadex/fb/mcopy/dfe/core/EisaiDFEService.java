package com.elsadex.fb.mcopy.dfe.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.app.ScanRecoveryManager;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.dfe.exceptions.CancelFailedException;
import com.elsadex.fb.mcopy.dfe.exceptions.DFEException;
import com.elsadex.fb.mcopy.dfe.exceptions.ScanFileWriteException;
import com.elsadex.fb.mcopy.dfe.exceptions.TCPCommunicationException;
import com.elsadex.fb.mcopy.dfe.models.CommonHeader;
import com.elsadex.fb.mcopy.dfe.models.ConnectionRequest;
import com.elsadex.fb.mcopy.dfe.models.ErrorResponse;
import com.elsadex.fb.mcopy.dfe.models.ScanFileReceiveRequest;
import com.elsadex.fb.mcopy.dfe.models.ScanFileSaveNotificationRequest;
import com.elsadex.fb.mcopy.dfe.models.ScanParamReceiveRequest;
import com.elsadex.fb.mcopy.dfe.models.ScanParamReceiveResponse;
import com.elsadex.fb.mcopy.tcp.TCPProcess;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.elsadex.fb.mcopy.wifi.WifiOperator;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;
import static com.elsadex.fb.mcopy.utils.LogHelper.makeLogTag;

/**
 * Eisaiごとの転送するときに使う共通クラス
 */
public abstract class EisaiDFEService {
    /**
     * Receives every outcome: onFinish, onCancel, the file-list summary and transfer progress; set
     * once in the constructor.
     */
    protected final EisaiDFEServiceEventListener mServiceEventListener;

    private final String TAG = makeLogTag("EisaiDFEService");

    /**
     * Upper bound, 10240 bytes, for one read in receiveAndSaveScanFile; a larger file is read in
     * several chunks of at most this size.
     */
    protected static final int ONCE_SEND_RECEIVE_MAX_SIZE = 1024 * 10;
    /**
     * Written and read as a big-endian int by ByteBuffer, so a length of 300 travels as the bytes
     * 00 00 01 2C.
     */
    protected final int DATA_LENGTH_BYTE_SIZE = 4; //データ長部のバイト数

    /**
     * Count of files handled so far, passed with mTotalFileCount to onUpdateTransferFileCount; not
     * changed in this class after initialization.
     */
    protected int mSendFileCount = 0;
    /**
     * Set from the scan parameter response; it also sizes mAllTransferFileName.
     */
    protected int mTotalFileCount;// 全ファイル数
    /**
     * Sum of the file sizes listed in the scan parameter response, reset to zero before each sum;
     * a long, so many large files do not overflow an int.
     */
    protected long mTotalTransferredFileSize;

    protected String mServiceType;

    /**
     * Not one of the reasons 1 to 8 or 10 handled in finishErrorProcess, so it always lands in the
     * default branch, whose message depends on mDFEProcessStatus and mIsRecovery.
     */
    protected final int OTHER_ERROR_CODE = 999;  //DFEで扱っているエラーコード以外のエラーコード

    /**
     * When set, judgeUserIntervention skips the pause wait and a communication failure cannot
     * enter the retry flow, because selectCancelOrRetryScan throws at once.
     */
    protected boolean mIsTrialScan = false;     //トライアルスキャンか
    /**
     * Read only by the default branch of finishErrorProcess, to tell a failure while connecting
     * from one during transfer.
     */
    protected EisaiDFEProcessStatus mDFEProcessStatus = EisaiDFEProcessStatus.UNKNOWN;

    /**
     * Filled from the scan parameter response; a protocol file index is 1-based, so index n names
     * element n-1 and index 1 names element 0.
     */
    private String[] mAllTransferFileName; // すべてのファイル名
    /**
     * Full path chosen by createPreserveDirectoryName; it may still be null, which
     * createConnectionRequest and deleteScanSaveDirIfNeeded both handle.
     */
    protected String mScanSaveDir;     // 保存先のディレクトリのフルパス

    /**
     * Set by requestCancel from another thread and polled by judgeUserIntervention and
     * selectCancelOrRetryScan; volatile so the polling thread sees the change without a lock.
     */
    private volatile boolean mIsCancel;

    /**
     * Static, so every instance shares one main connection; disposeTcpProcess nulls it so the next
     * create builds a fresh TCPProcess.
     */
    protected static TCPProcess mPrintScanConn;
    /**
     * A separate connection so a cancel request can be sent while the main one is busy;
     * cancelByUser opens it and closes it again around each cancel exchange.
     */
    protected static TCPProcess mCancelConn;

    /**
     * 転送するファイルが一つもない時の fileIndex
     */
    private final int NOT_ENOUGH_FREE_SPACE_FILE_INDEX = 0;

    /**
     * Once set after a failed move into the save directory, an OTHER_ERROR_CODE finish reports
     * EISAI_OTHER_ERROR_RECOVERY instead of EISAI_OTHER_ERROR, since the file is then still on the
     * recovery list.
     */
    protected boolean mIsRecovery = false;   //スキャン復旧するか判断に使うフラグ

    /**
     * Read under this object's monitor; when true at a check point the transfer thread waits until
     * notified. This class never sets it itself.
     */
    protected boolean mIsPause = false;

    /**
     * コンストラクタ
     *
     * @param listener DFEサービスのリスナー
     */
    EisaiDFEService(EisaiDFEServiceEventListener listener) {
        mServiceEventListener = listener;
        mIsTrialScan = false;
        mDFEProcessStatus = EisaiDFEProcessStatus.UNKNOWN;
        // Starts with no pending cancel; the flag is cleared again only through requestNotCancel.
        mIsCancel = false;
    }

    /**
     * TCPProcessオブジェクトを作成して接続する
     *
     * @return TCPProcessオブジェクトの生成に成功した場合<code>true</code>を返す。失敗した場合<code>false</code>を返す。
     */
    protected boolean createTcpProcess() {
        // Reuses an existing connection object. On failure it reports the error itself through
        // finishErrorProcess, which also disposes the connection, so the caller only has to stop
        // on false.
        try {
            if(mPrintScanConn == null) {
                mPrintScanConn = new TCPProcess();
            }
            mPrintScanConn.tryConnect();
        } catch (Exception e) {
            finishErrorProcess(OTHER_ERROR_CODE);
            return false;
        }
        return true;
    }

    /**
     * Same connect as createTcpProcess but silent on failure, because it runs inside the retry
     * flow after a retry state has already been reported to the listener.
     */
    private boolean createTcpProcessForRetry() {
        try {
            if(mPrintScanConn == null) {
                mPrintScanConn = new TCPProcess();
            }
            mPrintScanConn.tryConnect();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * TCPProcessオブジェクトを破棄
     *
     * @return TCPProcessオブジェクトの破棄に成功した場合<code>true</code>を返す。失敗した場合<code>false</code>を返す。
     */
    protected boolean disposeTcpProcess() {
        // Nulls the shared field after disconnecting so the next create builds a new TCPProcess;
        // if disconnect throws, the field keeps the old object and false is returned.
        try {
            if(mPrintScanConn != null) {
                mPrintScanConn.disconnect();
                mPrintScanConn = null;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Cancel用のTCP接続を生成して接続
     */
    protected void createCancelConnection() throws Exception {
        // Unlike the main connection this uses connect instead of tryConnect and lets exceptions
        // propagate, so cancelByUser can turn them into a CancelFailedException.
        if(mCancelConn == null) {
            mCancelConn = new TCPProcess();
        }
        mCancelConn.connect();
    }

    /**
     * Cancel用のTCP接続を破棄
     *
     * @return TCP Cancel接続の破棄に成功した場合<code>true</code>を返す。失敗した場合<code>false</code>を返す。
     */
    protected boolean disposeCancelConnection() {
        // Called from the finally block of cancelByUser, so the cancel connection is closed after
        // every cancel attempt, successful or not.
        try {
            if(mCancelConn != null) {
                mCancelConn.disconnect();
                mCancelConn = null;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * コネクションフェーズ処理
     *
     * @return シーケンスの処理に成功した場合<code>true</code>を返す。失敗した場合<code>false</code>を返す。
     */
    protected boolean transceiveConnection() {
        // Sends the connection request and then reads its response on the main connection. A DFE
        // error reason is reported as it is; any other failure first tries to cancel the DFE job
        // over the cancel connection and then reports OTHER_ERROR_CODE.
        try {
            sendConnectionRequest();
            receiveConnectionResponse();
            return true;
        } catch (DFEException e) {
            finishErrorProcess(e.getReason());
            return false;
        } catch (Exception e) {
            cancel();
            finishErrorProcess(OTHER_ERROR_CODE);
            return false;
        }
    }

    /**
     * スキャンパラメータ受信フェーズ処理
     *
     * @return シーケンスの処理に成功した場合<code>true</code>を返す。失敗した場合<code>false</code>を返す。
     */
    protected boolean transceiveScanParamReceive(String scanType) {
        // Loops until the parameters arrive. A TCP failure has already gone through
        // selectCancelOrRetryScan (pause, Wi-Fi rebind, reconnect) before it is caught here, and
        // reason 9 is retried at once with no delay.
        try {
            while (true) { // キャンセルされるまでリトライし続ける
                // Checked on every pass, so a pause or cancel requested while the DFE is still
                // preparing takes effect.
                if (judgeUserIntervention()) {
                    throw new InterruptedException("transceiveScanParamReceive is canceled.");
                }

                try {
                    sendScanParamReceiveRequest(scanType);
                    receiveScanParamReceiveResponse();
                    return true;
                } catch (TCPCommunicationException e) {
                    // リトライ
                } catch (DFEException e) {
                    // Any other reason leaves the loop and reaches the outer DFEException handler.
                    if (e.getReason() != 9) { // スキャン準備中以外
                        throw e;
                    }
                }
            }
        } catch (InterruptedException e) {
            // ユーザーによるキャンセル時
        } catch (DFEException e) {
            finishErrorProcess(e.getReason());
        } catch (CancelFailedException e) {
            // A failed cancel carries either the DFE reason from the cancel reply or
            // OTHER_ERROR_CODE, and that code picks the finish message.
            finishErrorProcess(e.getErrorCode());
        } catch (Exception e) {
            cancel();
            finishErrorProcess(OTHER_ERROR_CODE);
        }

        // Every failure path ends here. After a cancel, whether from judgeUserIntervention or
        // selectCancelOrRetryScan, nothing more is reported, because cancelProcess has already
        // told the listener.
        return false;
    }

    /**
     * Tells the DFE there is not enough space by requesting file index 0, which names no file.
     * Every path ends with OUT_OF_DISC_SPACE_ERROR; index 0 also makes selectCancelOrRetryScan
     * throw instead of retrying, and a normal 5401 reply to it is turned into an exception.
     */
    protected boolean transceiveNotEnoughFreeSpaceNotification() {
        try {
            sendScanFileReceiveRequest(NOT_ENOUGH_FREE_SPACE_FILE_INDEX); //ファイルの存在しないファイルインデックスを指定
        } catch (Exception e) {
            cancel();
            finishProcess(DFEServiceMessageType.OUT_OF_DISC_SPACE_ERROR);
            return false;
        }

        try {
            receiveScanFileReceiveResponse(NOT_ENOUGH_FREE_SPACE_FILE_INDEX, "");
            finishProcess(DFEServiceMessageType.OUT_OF_DISC_SPACE_ERROR); // この場合、必ず終了
            return true;
        } catch (DFEException e) {
            finishProcess(DFEServiceMessageType.OUT_OF_DISC_SPACE_ERROR);
            return false;
        } catch (Exception e) {
            // A failure other than a DFE error reply also tries to cancel the DFE job before
            // finishing.
            cancel();
            finishProcess(DFEServiceMessageType.OUT_OF_DISC_SPACE_ERROR);
            return false;
        }
    }

    /**
     * ReceiveRequestフェーズ処理
     *
     * @param fileIndex 指定ファイルインデックス
     * @param tempDir   一時ディレクトリ
     * @return 処理結果
     */
    protected ScanFileReceiveResult transceiveScanFileReceive(int fileIndex, String tempDir) {
        // Each path sets both flags. Save notification needed with result false means the file
        // arrived but could not be written; both false means stop with no notification; both true
        // means the file is in the temporary path.
        ScanFileReceiveResult result = new ScanFileReceiveResult();
        try {
            sendScanFileReceiveRequest(fileIndex);
        } catch (InterruptedException e) {
            result.setIsNeedSaveNotification(false);
            result.setResult(false);
            return result;
        } catch (TCPCommunicationException e) {  //通信エラーの場合はもう一回実行
            // On a communication failure selectCancelOrRetryScan has already paused, rebound Wi-Fi
            // and reconnected before the exception got here, so the whole request is resent by
            // calling this method again with the same arguments. A cancel during that wait arrives
            // as InterruptedException instead.
            return transceiveScanFileReceive(fileIndex, tempDir);
        } catch (Exception e) {
            // Other send failures cancel the DFE job; finishErrorProcess then reports and disposes
            // the main connection.
            cancel();
            result.setIsNeedSaveNotification(false);
            result.setResult(false);
            finishErrorProcess(OTHER_ERROR_CODE);
            return result;
        }

        try {
            // tempDir here is the temporary file path itself, which receiveAndSaveScanFile opens
            // in append mode.
            receiveScanFileReceiveResponse(fileIndex, tempDir);
            result.setIsNeedSaveNotification(true);
            result.setResult(true);
            return result;
        } catch (InterruptedException e) {
            result.setIsNeedSaveNotification(false);
            result.setResult(false);
            return result;
        } catch (CancelFailedException e) {
            result.setIsNeedSaveNotification(false);
            result.setResult(false);
            finishErrorProcess(e.getErrorCode());
            return result;
        } catch (DFEException e) {
            result.setIsNeedSaveNotification(false);
            result.setResult(false);
            finishErrorProcess(e.getReason());
            return result;
        } catch (TCPCommunicationException e) {  //通信エラーの場合はもう一回実行
            return transceiveScanFileReceive(fileIndex, tempDir);
        } catch (ScanFileWriteException e) {
            // 既にScanFileが受信できているので次のScanFileSaveNotificationをしてみる
            result.setIsNeedSaveNotification(true);
            result.setResult(false);
            return result;
        } catch (Exception e) {
            cancel();
            result.setIsNeedSaveNotification(false);
            result.setResult(false);
            finishErrorProcess(OTHER_ERROR_CODE);
            return result;
        }
    }

    /**
     * ScanFileSaveNotificationフェーズ処理
     *
     * @param fileIndex     現在のファイルインデックス
     * @param tempFilePath  一時ファイルパス
     * @param isScanSuccess スキャン結果
     * @return シーケンス処理結果  true:成功 false:失敗
     */
    protected boolean transceiveScanFileSaveNotification(int fileIndex, String tempFilePath, boolean isScanSuccess) {
        // The relative path "save dir name/file name" is the key used in the scan recovery list;
        // with mScanSaveDir "/a/b/S1" and file index 2 naming "p2.jpg" it is "S1/p2.jpg".
        String saveDirName = new File(mScanSaveDir).getName();
        String scannedAlbumUserAreaFilePath = new File(saveDirName, mAllTransferFileName[fileIndex - 1]).getPath();

        try {
            // The path goes onto the recovery list as soon as a Success notification is sent,
            // before the file is moved, and stays there unless moveScanFileToUserArea later copies
            // the file and removes the entry.
            sendScanFileSaveNotificationRequest(fileIndex, isScanSuccess);
            if (isScanSuccess) {
                this.addScanFileToAppSettings(scannedAlbumUserAreaFilePath);
            }
        } catch (Exception e) {
            cancel();
            finishErrorProcess(OTHER_ERROR_CODE);
            return false;
        }

        try {
            receiveScanFileSaveNotificationResponse();

            if (isScanSuccess) {
                if (!this.moveScanFileToUserArea(fileIndex, scannedAlbumUserAreaFilePath, tempFilePath)) {
                    // The file is still on the recovery list here, so mIsRecovery makes the
                    // default branch of finishErrorProcess report EISAI_OTHER_ERROR_RECOVERY.
                    mIsRecovery = true;
                    finishErrorProcess(OTHER_ERROR_CODE);
                    return false;
                }
            } else {
                // An Error notification that the DFE acknowledged still ends the transfer with
                // OTHER_ERROR_CODE.
                finishErrorProcess(OTHER_ERROR_CODE);
                return false;
            }
        } catch (DFEException e) {
            // Reason 8 ends with OTHER_ERROR_CODE, so the default branch reports it instead of
            // EISAI_DFE_JOB_ERROR.
            if (e.getReason() == 8) {
                finishErrorProcess(OTHER_ERROR_CODE);
                return false;
            }

            // For any other error reply after a successful scan the file is still kept: leftover
            // bytes are drained so the stream stays in step, then the file is moved and true is
            // returned.
            if (isScanSuccess) {
                try { // 受信データは読み捨てる
                    mPrintScanConn.receiveAllData();
                } catch (Exception e2) {

                }

                if (!this.moveScanFileToUserArea(fileIndex, scannedAlbumUserAreaFilePath, tempFilePath)) {
                    finishErrorProcess(OTHER_ERROR_CODE);
                    return false;
                }
            } else {
                finishErrorProcess(OTHER_ERROR_CODE);
                return false;
            }
        } catch (Exception e) {
            // A communication or format failure is handled the same way for a successful scan;
            // only a failed scan cancels the DFE job before reporting.
            if (isScanSuccess) {
                try { // 受信データは読み捨てる
                    mPrintScanConn.receiveAllData();
                } catch (Exception e2) {
                }

                if (!this.moveScanFileToUserArea(fileIndex, scannedAlbumUserAreaFilePath, tempFilePath)) {
                    finishErrorProcess(OTHER_ERROR_CODE);
                    return false;
                }
            } else {
                cancel();
                finishErrorProcess(OTHER_ERROR_CODE);
                return false;
            }
        }

        return true;
    }

    /**
     * スキャンしたファイルを保存ディレクトリに移動する
     *
     * @param fileIndex           ファイルインデックス
     * @param destinationFilePath スキャン復旧リストから外すファイルパス
     * @param sourceFilePath      一時ファイルパス
     * @return <code>true</code> 移動処理が成功した場合
     * <code>false</code> 移動処理が失敗した場合
     */
    protected boolean moveScanFileToUserArea(int fileIndex, String destinationFilePath, String sourceFilePath) {
        // Copies rather than moves. The temporary file is removed with rmdirAll only after the
        // copy succeeds and the recovery entry is cleared, so a failure at any earlier step leaves
        // the temporary file in place.
        try {
            if (!FileHelper.mkdirIfNotExists(mScanSaveDir)) {
                LOGE(TAG, "FileHelper.mkdirIfNotExists failed...");
                return false;
            }

            String destinationFileName = this.mAllTransferFileName[fileIndex - 1];
            String saveUserArea = mScanSaveDir + File.separator + destinationFileName;
            LOGI(TAG, "saveUserArea=>" + saveUserArea);
            // Rejects a file name from the DFE that resolves outside the save directory, such as
            // one containing "../", before anything is written.
            if (!isInsideDirectory(mScanSaveDir, saveUserArea)) {
                LOGE(TAG, "saveUserArea is outside of the save directory.");
                return false;
            }
            // On a failed copy the partial target is deleted and the save directory is removed if
            // it is now empty; false is returned either way.
            if (!FileHelper.copyFile(sourceFilePath, saveUserArea)) {
                if (FileHelper.deleteIfExists(saveUserArea)) {
                    LOGW(TAG, "ゴミの削除に失敗");
                }

                if (!deleteScanSaveDirIfNeeded()) {
                    LOGE(TAG, "scanDirectory.delete failed...");
                    return false;
                }
                return false;
            }

            // Keyed by the relative path built in transceiveScanFileSaveNotification, not by the
            // full target path.
            AppBean.getAppSettings().removeScanRecoveryFileFromList(destinationFilePath);

            FileHelper.rmdirAll(new File(sourceFilePath));

            return true;
        } catch (Exception e) {
            LOGE(TAG, "It failed to move scan file to save directory.", e);
            return false;
        }
    }

    // スキャンファイル一つも保存できなかった場合はディレクトリ残さない
    protected boolean deleteScanSaveDirIfNeeded() {
        // No save directory was named yet (EisaiPreScanService calls this on every exit).
        if (mScanSaveDir == null) {
            return true;
        }
        // The directory is deleted only when it exists and is empty, so a directory holding at
        // least one saved file is kept.
        File dir = new File(mScanSaveDir);
        // listFiles returns null when the directory does not exist or is not a directory. Then
        // nothing is deleted and true is returned.
        File[] files = dir.listFiles();
        if (files != null && files.length == 0) {
            if (!FileHelper.deleteIfExists(mScanSaveDir)) {
                LOGE(TAG, "file.getParent().delete failed...");
                return false;
            }
        }

        return true;
    }

    /**
     * Cancelのシーケンス処理
     *
     * @throws Exception
     */
    protected void transceiveCancel() throws Exception {
        // Sends the request on the cancel connection and then reads the reply; both catch clauses
        // rethrow unchanged and leave the conversion to cancelByUser.
        try {
            sendCancelRequest();
            receiveCancelResponse();
            return;
        } catch (DFEException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 共通ヘッダ作成
     *
     * @param messageType   メッセージタイプ
     * @param dataLength    データの長さ
     * @return 作成したヘッダのbyte配列
     */
    protected byte[] createCommonHeader(int messageType, int dataLength) {
        // Each message gets its own random session id.
        String sessionId = UUID.randomUUID().toString();
        String mobileId = AndroidHelper.getAndroidId();
        CommonHeader com = new CommonHeader(messageType, mobileId, sessionId, dataLength);

        Gson gson = new Gson();
        String str = gson.toJson(com);
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android,
        // matching the UTF-8 bodies and the UTF-8 decoding on receive.
        byte[] comByte = str.getBytes();
        int size = comByte.length; //４バイトにする

        // The JSON length goes first as a 4-byte big-endian int: a 200-byte header gives 00 00 00
        // C8 followed by the 200 JSON bytes. Callers append the body, whose length is carried
        // inside the JSON as dataLength.
        byte[] dataStrLen = ByteBuffer.allocate(DATA_LENGTH_BYTE_SIZE).putInt(size).array();
        return ArrayUtils.addAll(dataStrLen, comByte);
    }

    /**
     * Cancel用ヘッダ情報を受信
     *
     * @return ヘッダ情報
     * @throws Exception
     */
    protected CommonHeader receiveCommonHeaderForCancel() throws Exception {
        // Same framing as receiveCommonHeader, but read from the cancel connection, which has to
        // be open.
        byte[] data = new byte[DATA_LENGTH_BYTE_SIZE];
        mCancelConn.tryReceive(data);
        ByteBuffer bf = ByteBuffer.wrap(data);
        int strLen = bf.getInt();
        byte[] dataRead = new byte[strLen];
        mCancelConn.tryReceive(dataRead);

        Gson gson = new Gson();
        String receiveStr = new String(dataRead, "UTF-8");
        LOGD(TAG, "receiveCommonHeader" + receiveStr);
        return gson.fromJson(receiveStr, CommonHeader.class);
    }

    /**
     * ヘッダ情報を受信
     *
     * @return ヘッダ情報
     * @throws Exception
     */
    protected CommonHeader receiveCommonHeader() throws Exception {
        // Reads the 4-byte length, then a buffer of that many JSON bytes: 00 00 00 64 means a
        // 100-byte header. The body stays on the stream for the caller, which reads
        // header.getDataLength() bytes next.
        byte[] data = new byte[DATA_LENGTH_BYTE_SIZE];
        mPrintScanConn.tryReceive(data);
        ByteBuffer bf = ByteBuffer.wrap(data);
        int strLen = bf.getInt(); //先にサイズ情報を持っている
        byte[] dataRead = new byte[strLen];
        mPrintScanConn.tryReceive(dataRead);

        Gson gson = new Gson();
        String receiveStr = new String(dataRead, "UTF-8");
        LOGD(TAG, "receiveCommonHeader" + receiveStr);
        return gson.fromJson(receiveStr, CommonHeader.class);
    }

    /**
     * 接続要求を送信
     *
     * @throws Exception
     */
    private void sendConnectionRequest() throws Exception {
        try {
            byte[] conReqByte = createConnectionRequest();
            mPrintScanConn.trySend(conReqByte);
        } catch (Exception e) {
            LOGD(TAG, "It failed to send connection request.", e);
            throw e;
        }
    }

    /**
     * 接続要求データを作成
     *
     * @return 作成した接続要求情報 (共通ヘッダ部 + 接続要求データ部)
     * @throws Exception
     */
    private byte[] createConnectionRequest() throws Exception {
        // Only the last path component of the save directory is sent, or an empty string when none
        // has been chosen yet.
        String dirName = mScanSaveDir != null ? new File(mScanSaveDir).getName() : "";
        // Fields in order: platform name, OS release, device product name, a fixed client version
        // string, half of the free storage size reported by JukouHelper, and the save directory
        // name.
        ConnectionRequest mConnectionRequest = new ConnectionRequest(
                "Android",
                Build.VERSION.RELEASE,
                Build.PRODUCT,
                "1.5.10",
                JukouHelper.getFreeStorageSize() / 2,
                dirName
        );

        Gson gson = new Gson();
        String sendStr = gson.toJson(mConnectionRequest);
        LOGD(TAG, "createConnectionRequest" + sendStr);

        byte[] conReqByte = sendStr.getBytes("UTF-8");

        // Type 1000 is the connection request; its normal reply is 1001.
        byte[] commonHeader = createCommonHeader(1000, conReqByte.length);
        return ArrayUtils.addAll(commonHeader, conReqByte);
    }

    /**
     * 接続応答を受信
     *
     * @throws Exception
     */
    private void receiveConnectionResponse() throws Exception {
        try {
            CommonHeader header = receiveCommonHeader();
            // The body is read whatever the type, so the stream already sits at the next message
            // when the type is checked.
            byte[] receiveBuff = new byte[header.getDataLength()];
            mPrintScanConn.tryReceive(receiveBuff);
            // The 1001 body is only logged; nothing from it is kept.
            if (header.getMessageType() == 1001) {
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveConnectionResponse" + receiveStr);

            } else if (header.getMessageType() == 9999) {
                // エラー
                Gson gson = new Gson();
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveErrorResponse" + receiveStr);
                // Type 9999 is the error reply used by every exchange; its reason becomes a
                // DFEException that finishErrorProcess later maps to a message.
                ErrorResponse response = gson.fromJson(receiveStr, ErrorResponse.class);
                int reason = response.getReason();
                DFEException e = new DFEException(); //MessageTypeが9999の場合、エラー
                e.setReason(reason);
                throw e;
            } else {
                // Any other type becomes a plain Exception, which transceiveConnection turns into
                // a cancel plus OTHER_ERROR_CODE.
                throw new Exception(String.format("commonHeader's message type is invalid. [MessageType=%d]", header.getMessageType()));
            }
        } catch (DFEException e) {
            LOGD(TAG, String.format("It failed to receive connection response. [Reason=%d]", e.getReason()), e);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to receive connection response.", e);
            throw e;
        }
    }

    /**
     * スキャンパラメータ受信要求を送信
     *
     * @throws Exception
     */
    private void sendScanParamReceiveRequest(String scanType) throws Exception {
        try {
            byte[] conReqByte = createScanParamReceiveRequest(scanType);
            mPrintScanConn.trySend(conReqByte);
        } catch (TCPCommunicationException e) {
            LOGD(TAG, "It failed to send scan param receive request.", e);
            // Pauses, waits for resume, rebinds Wi-Fi and reconnects before the exception is
            // rethrown, so the caller's loop retries on a fresh connection; if a cancel was
            // requested meanwhile, an InterruptedException is thrown instead.
            selectCancelOrRetryScan(ScanProcessEnum.ScanParamReceive);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to send scan param receive request.", e);
            throw e;
        }
    }

    /**
     * スキャンパラメータ受信要求を作成
     *
     * @param scanType スキャン種別
     * @return スキャンパラメータ受信要求情報
     * @throws Exception
     */
    private byte[] createScanParamReceiveRequest(String scanType) throws Exception {
        ScanParamReceiveRequest mRequest = new ScanParamReceiveRequest(scanType);

        Gson gson = new Gson();
        String sendStr = gson.toJson(mRequest);
        LOGD(TAG, "createScanParamReceiveRequest" + sendStr);

        byte[] conReqByte = sendStr.getBytes("UTF-8");

        // Type 4400, answered by 4401.
        byte[] commonHeader = createCommonHeader(4400, conReqByte.length);
        return ArrayUtils.addAll(commonHeader, conReqByte);

    }

    /**
     * スキャンパラメータ受信応答を受信
     *
     * @throws Exception
     */
    private void receiveScanParamReceiveResponse() throws Exception {
        try {
            CommonHeader header = receiveCommonHeader();
            byte[] receiveBuff = new byte[header.getDataLength()];
            mPrintScanConn.tryReceive(receiveBuff);
            if (header.getMessageType() == 4401) {
                Gson gson = new Gson();
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveScanParamReceiveResponse" + receiveStr);
                ScanParamReceiveResponse response = gson.fromJson(receiveStr, ScanParamReceiveResponse.class);
                mTotalFileCount = response.getFileNum();

                List<ScanParamReceiveResponse.ScanFileAttribute> sFAList = response.getFileAttributes();
                // The name array is sized by the reported file count and filled from the attribute
                // list in order, while the total size is summed over the same list; files of 300
                // and 500 bytes give 800.
                mAllTransferFileName = new String[mTotalFileCount];
                mTotalTransferredFileSize = 0;
                for (int i = 0; i < sFAList.size(); i++) {
                    mAllTransferFileName[i] = sFAList.get(i).getFileName();
                    mTotalTransferredFileSize += sFAList.get(i).getFileSize();
                }
            } else if (header.getMessageType() == 9999) {
                // エラー
                Gson gson = new Gson();
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveErrorResponse" + receiveStr);
                ErrorResponse response = gson.fromJson(receiveStr, ErrorResponse.class);
                int reason = response.getReason();
                DFEException e = new DFEException(); //MessageTypeが9999の場合、エラー
                e.setReason(reason);
                throw e;
            } else {
                throw new Exception(String.format("commonHeader's message type is invalid. [MessageType=%d]", header.getMessageType()));
            }
        } catch (DFEException e) {
            // Reason 9 means the DFE is not ready yet; transceiveScanParamReceive retries on it,
            // so here it is only logged differently.
            if (e.getReason() == 9) {
                LOGD(TAG, "It received the response that DFE is not ready.", e);
            } else {
                LOGD(TAG, String.format("It failed to receive scan param receive response. [Reason=%d]", e.getReason()), e);
            }
            throw e;
        } catch (TCPCommunicationException e) {
            LOGD(TAG, "It failed to receive scan param receive response.", e);
            // Same pause, rebind and reconnect as on the send side, before the caller's loop
            // retries.
            selectCancelOrRetryScan(ScanProcessEnum.ScanParamReceive);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to receive scan param receive response.", e);
            throw e;
        }
    }

    /**
     * スキャンファイル受信要求を送信
     *
     * @throws Exception
     */
    private void sendScanFileReceiveRequest(int fileIndex) throws Exception {
        try {
            byte[] conReqByte = createScanFileReceiveRequest(fileIndex);
            mPrintScanConn.trySend(conReqByte);
        } catch (TCPCommunicationException e) {
            LOGD(TAG, "It failed to send scan file receive request.", e);
            // The int overload refuses index 0 first, then enters the scan file retry flow.
            selectCancelOrRetryScan(fileIndex);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to send scan file receive request.", e);
            throw e;
        }
    }

    /**
     * スキャンファイル受信要求を作成
     *
     * @param fileIndex ファイルインデックス
     * @return スキャンファイル受信要求情報
     * @throws Exception
     */
    private byte[] createScanFileReceiveRequest(final int fileIndex) throws Exception {
        ScanFileReceiveRequest mRequest = new ScanFileReceiveRequest(fileIndex);

        Gson gson = new Gson();
        String sendStr = gson.toJson(mRequest);
        LOGD(TAG, "createScanFileReceiveRequest" + sendStr);

        byte[] conReqByte = sendStr.getBytes("UTF-8");

        // Type 5400, answered by 5401.
        byte[] commonHeader = createCommonHeader(5400, conReqByte.length);

        return ArrayUtils.addAll(commonHeader, conReqByte);
    }

    /**
     * スキャンファイル受信応答を受信
     *
     * @throws Exception
     */
    private void receiveScanFileReceiveResponse(int fileIndex, String tempDir) throws Exception {
        try {
            CommonHeader header = receiveCommonHeader();
            // For 5401 the header's data length is not read as one block;
            // receiveScanFileReceiveResponseOnlyData reads the body in its own framing instead.
            int dataLen = header.getDataLength();

            if (header.getMessageType() == 5401) {
                // Index 0 was only a free-space notice, so a normal reply to it is not accepted
                // and no file is read.
                if (fileIndex == NOT_ENOUGH_FREE_SPACE_FILE_INDEX) {
                    throw new Exception("It failed to receive scan file receive response because of not enough free space.");
                }
                receiveScanFileReceiveResponseOnlyData(tempDir);
            } else if (header.getMessageType() == 9999) {
                // エラー
                byte[] receiveBuff = new byte[dataLen];
                mPrintScanConn.tryReceive(receiveBuff);

                Gson gson = new Gson();
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveErrorResponse" + receiveStr);
                ErrorResponse response = gson.fromJson(receiveStr, ErrorResponse.class);
                int reason = response.getReason();
                DFEException e = new DFEException(); //MessageTypeが9999の場合、エラー
                e.setReason(reason);
                throw e;
            } else {
                throw new Exception(String.format("commonHeader's message type is invalid. [MessageType=%d]", header.getMessageType()));
            }
        } catch (DFEException e) {
            LOGD(TAG, String.format("It failed to receive scan file receive response. [Reason=%d]", e.getReason()), e);
            throw e;
        } catch (TCPCommunicationException e) {
            LOGD(TAG, "It failed to receive scan file receive response.", e);
            // Only in this path and the send path does a communication failure pause for a retry;
            // a 9999 reply or an unknown type goes straight to the caller.
            selectCancelOrRetryScan(fileIndex);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to receive scan file receive response.", e);
            throw e;
        }
    }

    /**
     * データ部だけ受信すればよい場合のスキャンファイル受信応答
     *
     * @throws Exception
     */
    private void receiveScanFileReceiveResponseOnlyData(String tempDir) throws Exception {

        // The 5401 body is a second length-prefixed JSON block, then a 4-byte file size, then that
        // many raw file bytes; the JSON is only logged.
        byte[] dataInt = new byte[DATA_LENGTH_BYTE_SIZE];
        mPrintScanConn.tryReceive(dataInt);
        ByteBuffer bf = ByteBuffer.wrap(dataInt);
        int strLen = bf.getInt(); //先にサイズ情報を持っている
        byte[] dataRead = new byte[strLen];
        mPrintScanConn.tryReceive(dataRead);

        String receiveStr = new String(dataRead, "UTF-8");
        LOGD(TAG, "receiveScanFileReceiveResponseOnlyData" + receiveStr);

        //その後、ファイルサイズに応じてコネクションからデータ受信
        byte[] dataInt2 = new byte[DATA_LENGTH_BYTE_SIZE];
        mPrintScanConn.tryReceive(dataInt2);
        ByteBuffer bf2 = ByteBuffer.wrap(dataInt2);
        // A signed 4-byte int; zero or a negative value skips the read loop, so nothing is
        // written.
        int fileSize = bf2.getInt();

        //画像データの保存
        receiveAndSaveScanFile(fileSize, tempDir);
    }

    /**
     * ファイル保存
     *
     * @throws Exception
     */
    private void receiveAndSaveScanFile(int fileSize, String tempDir) throws Exception {
        int remainsData = fileSize;
        FileOutputStream fileOutputStream = null;
        Exception fileOutputException = null;

        try {
            try {
                // Opened in append mode, so bytes are added to any existing file at that path; on
                // any failure the file is deleted further down.
                fileOutputStream = new FileOutputStream(tempDir, true);
                while (remainsData > 0) {
                    // Checked before each chunk, so a pause holds the transfer between chunks and
                    // a cancel stops it mid-file.
                    if (judgeUserIntervention()) {
                        throw new InterruptedException("receiveAndSaveScanFile is canceled.");
                    }

                    // 10K以上のデータは分割して再受信
                    int receiveSize = remainsData > ONCE_SEND_RECEIVE_MAX_SIZE ? ONCE_SEND_RECEIVE_MAX_SIZE : remainsData;
                    byte[] receiveData = new byte[receiveSize];
                    // tryReceive may return fewer bytes than asked, and only that many are written
                    // and subtracted; a 25000-byte file read fully each time takes chunks of
                    // 10240, 10240 and 4520.
                    int readSize = mPrintScanConn.tryReceive(receiveData);
                    byte[] readData = Arrays.copyOfRange(receiveData, 0, readSize);
                    // After the first write failure writing stops but reading goes on, so the
                    // whole file is drained from the stream and the next message still starts at a
                    // frame boundary.
                    if (fileOutputException == null) {
                        try {
                            fileOutputStream.write(readData);
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            fileOutputException = e;
                        }
                    }
                    remainsData -= readData.length;
                }
                if (fileOutputException != null) {
                    // 書き込みに失敗しても受信は最後まで行い、ScanFileWriteExceptionを投げる
                    throw new ScanFileWriteException(fileOutputException);
                }
            } finally {
                // Close errors are ignored so they cannot replace the exception being thrown.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            // 書きかけの一時ファイルを削除
            FileHelper.rmdirAll(new File(tempDir));
            // Rethrown as the same type, so callers still tell InterruptedException,
            // TCPCommunicationException and ScanFileWriteException apart.
            throw e;
        }
    }

    /**
     * スキャンファイル保存通知要求を送信
     *
     * @throws Exception
     */
    private void sendScanFileSaveNotificationRequest(int fileIndex, boolean isScanSuccess) throws Exception {
        try {
            byte[] conReqByte = createScanFileSaveNotificationRequest(fileIndex, isScanSuccess);
            mPrintScanConn.trySend(conReqByte);
        } catch (Exception e) {
            LOGD(TAG, "It failed to send scan file save notification request.", e);
            throw e;
        }
    }

    /**
     * スキャンファイル保存通知要求を作成
     *
     * @param fileIndex     ファイルインデックス
     * @param isScanSuccess スキャン結果
     * @return スキャンファイル保存通知要求情報
     * @throws Exception
     */
    private byte[] createScanFileSaveNotificationRequest(int fileIndex, boolean isScanSuccess) throws Exception {
        // The notification tells the DFE "Success" or "Error" for the given index.
        String result = "Error";
        if (isScanSuccess) {
            result = "Success";
        }

        ScanFileSaveNotificationRequest mRequest = new ScanFileSaveNotificationRequest(fileIndex, result);

        Gson gson = new Gson();
        String sendStr = gson.toJson(mRequest);
        LOGD(TAG, "createScanFileSaveNotificationRequest" + sendStr);

        byte[] conReqByte = sendStr.getBytes("UTF-8");

        // Type 6400, answered by 6401.
        byte[] commonHeader = createCommonHeader(6400, conReqByte.length);
        return ArrayUtils.addAll(commonHeader, conReqByte);

    }

    /**
     * スキャンファイル保存通知応答を受信
     *
     * @throws Exception
     */
    private void receiveScanFileSaveNotificationResponse() throws Exception {
        try {
            CommonHeader header = receiveCommonHeader();
            byte[] receiveBuff = new byte[header.getDataLength()];
            mPrintScanConn.tryReceive(receiveBuff);
            // A 6401 body has already been read and is ignored.
            if (header.getMessageType() == 6401) {
                // 正常終了
                return;
            } else if (header.getMessageType() == 9999) {
                // エラー
                Gson gson = new Gson();
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveErrorResponse" + receiveStr);
                ErrorResponse response = gson.fromJson(receiveStr, ErrorResponse.class);
                int reason = response.getReason();
                DFEException e = new DFEException(); //MessageTypeが9999の場合、エラー
                e.setReason(reason);
                throw e;
            } else {
                throw new Exception(String.format("commonHeader's message type is invalid. [MessageType=%d]", header.getMessageType()));
            }
        } catch (DFEException e) {
            LOGD(TAG, String.format("It failed to receive scan file save notification response. [Reason=%d]", e.getReason()), e);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to receive scan file save notification response.", e);
            throw e;
        }
    }

    /**
     * 印刷・スキャンの終了処理
     *
     * @param type 終了するメッセージタイプ
     */
    protected void finishProcess(DFEServiceMessageType type) {
        LOGD(TAG, "=====finish run=====");
        LOGD(TAG, "MessageType=>" + type);

        //リトライ時以外はWiFiを復元する
        if (type != DFEServiceMessageType.EISAI_OTHER_ERROR_RETRY
                && type != DFEServiceMessageType.EISAI_SCAN_PARAM_RECEIVE_ERROR_RETRY) {
            // Retry states keep the current Wi-Fi because selectCancelOrRetryScan goes on to
            // rebind to Wi-Fi and reconnect after reporting them.
            restoreWifi();
        }
        mServiceEventListener.onFinish(type);
    }

    /**
     * 印刷・スキャンのキャンセル時の終了処理
     */
    private void cancelProcess(DFEServiceMessageType type, boolean result) {
        // Restores Wi-Fi for a plain cancel or when the cancel exchange failed; every call in this
        // class meets one of these, since the one-argument form is used only with RESULT_CANCEL.
        if (type == DFEServiceMessageType.RESULT_CANCEL) {
            restoreWifi();
        } else if (!result) { //キャンセルのエラーの場合もWiFi復旧処理を呼び出す
            restoreWifi();
        }
        mServiceEventListener.onCancel(type);
    }
    private void cancelProcess(DFEServiceMessageType type) {
        cancelProcess(type, true);
    }

    protected void finishFileListDownload() {
        // Passes the count and total size taken from the last scan parameter response.
        mServiceEventListener.onFinishFileListDownload(mTotalFileCount, mTotalTransferredFileSize);
    }

    protected void updateTransferFileCount() {
        mServiceEventListener.onUpdateTransferFileCount(mSendFileCount, mTotalFileCount);
    }

    /**
     * WiFi設定を復元する
     */
    protected void restoreWifi() {
        // The saved settings are removed from the app settings before the restore itself runs,
        // whatever its result.
        WifiOperator mWifiRestore = WifiOperator.createWifiRestorer(AppBean.getAppSettings().getPreviousWiFiSettings());
        AppBean.getAppSettings().removePreviousWiFiSettings();
        WifiOperator.ConnectionResult result = mWifiRestore.restoreWifi();
        LOGD(TAG, "restoreWifi() result =>" + result);
    }

    /**
     * エラーの終了処理
     *
     * @param code エラーコード
     */
    protected void finishErrorProcess(int code) {
        // Reasons 1 to 8 and 10 map to their own messages; 9, OTHER_ERROR_CODE and any unknown
        // value fall to the default branch.
        switch (code) {
            case 1:
                finishProcess(DFEServiceMessageType.EISAI_REQUEST_FORMAT_ERROR);
                break;
            case 2:
                finishProcess(DFEServiceMessageType.EISAI_REQUEST_PARAM_ERROR);
                break;
            case 3:
                finishProcess(DFEServiceMessageType.EISAI_REQUEST_IP_ERROR);
                break;
            case 4:
                finishProcess(DFEServiceMessageType.EISAI_REQUEST_SIGNATURE_ERROR);
                break;
            case 5:
                finishProcess(DFEServiceMessageType.EISAI_REQUEST_MSGTYPE_ERROR);
                break;
            case 6:
                finishProcess(DFEServiceMessageType.DFE_SERVICE_ERROR);
                break;
            case 7:
                finishProcess(DFEServiceMessageType.EISAI_DFE_FINISHBTN_ERROR);
                break;
            case 8:
                finishProcess(DFEServiceMessageType.EISAI_DFE_JOB_ERROR);
                break;
            case 10:
                finishProcess(DFEServiceMessageType.EISAI_DFE_UNKNOWN_ERROR);
                break;
            default:
                // A failure while connecting, or during a trial scan, reports
                // EISAI_DFE_CONNECTION_OTHER_ERROR whatever mIsRecovery holds.
                if (mDFEProcessStatus == EisaiDFEProcessStatus.SCAN_DFE_CONNECTING
                        || mDFEProcessStatus == EisaiDFEProcessStatus.TRIAL_SCAN) {
                    // スキャンコネクトエラー
                    finishProcess(DFEServiceMessageType.EISAI_DFE_CONNECTION_OTHER_ERROR);
                } else {
                    // 通信中に発生した場合
                    if (mIsRecovery) {
                        finishProcess(DFEServiceMessageType.EISAI_OTHER_ERROR_RECOVERY);
                    } else {
                        finishProcess(DFEServiceMessageType.EISAI_OTHER_ERROR);
                    }
                }
        }
        // The main connection is closed after every error finish, so any later exchange needs
        // createTcpProcess first.
        disposeTcpProcess();

    }

    /**
     * Cancel処理
     *
     * @return Cancelに成功した場合<code>true</code>を返す。失敗した場合<code>false</code>を返す。
     */
    protected boolean cancel() {
        // Any failure becomes false; callers other than selectCancelOrRetryScan ignore it and
        // report their own error next.
        try {
            cancelByUser();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ユーザーによるCancel処理
     *
     * @throws Exception ユーザーによるCancel処理時の例外
     */
    private void cancelByUser() throws Exception {
        try {
            // キャンセルコネクション接続
            createCancelConnection();

            transceiveCancel();
        } catch (DFEException e) {
            // Wraps the DFE reason, or OTHER_ERROR_CODE for any other failure, so callers can pick
            // the finish message from getErrorCode.
            throw new CancelFailedException(e.getReason());
        } catch (Exception e) {
            throw new CancelFailedException(OTHER_ERROR_CODE);
        } finally {
            // Runs whether or not the exchange succeeded: the cancel connection is closed and
            // EisaiDFEConnectionService.requestNotCancel is called.
            disposeCancelConnection();
            EisaiDFEConnectionService.requestNotCancel();
        }

    }

    /**
     * Cancel要求を送信
     *
     * @throws Exception
     */
    private void sendCancelRequest() throws Exception {
        try {
            byte[] conReqByte = createCancelRequest();
            mCancelConn.trySend(conReqByte);
        } catch (Exception e) {
            LOGD(TAG, "It failed to send cancel request.", e);
            throw e;
        }
    }

    /**
     * Cancel要求を作成
     *
     * @return Cancel要求情報 (共通ヘッダ部のみ)
     * @throws Exception
     */
    private byte[] createCancelRequest() throws Exception {
        // A cancel request is only a common header with type 9900 and data length 0; the normal
        // reply is 9901.
        return createCommonHeader(9900, 0);
    }

    /**
     * Cancel応答を受信
     *
     * @throws Exception
     */
    private void receiveCancelResponse() throws Exception {
        try {
            CommonHeader header = receiveCommonHeaderForCancel();
            byte[] receiveBuff = new byte[header.getDataLength()];
            mCancelConn.tryReceive(receiveBuff);
            // The 9901 body has already been read and is ignored.
            if (header.getMessageType() == 9901) {
                return;
            } else if (header.getMessageType() == 9999) {
                // エラー
                Gson gson = new Gson();
                String receiveStr = new String(receiveBuff, "UTF-8");
                LOGD(TAG, "receiveErrorResponse" + receiveStr);
                ErrorResponse response = gson.fromJson(receiveStr, ErrorResponse.class);
                int reason = response.getReason();
                DFEException e = new DFEException(); //MessageTypeが9999の場合、エラー
                e.setReason(reason);
                throw e;
            } else {
                throw new Exception(String.format("commonHeader's message type is invalid. [MessageType=%d]", header.getMessageType()));
            }

        } catch (DFEException e) {
            LOGD(TAG, String.format("It failed to receive cancel response. [Reason=%d]", e.getReason()), e);
            throw e;
        } catch (Exception e) {
            LOGD(TAG, "It failed to receive cancel response.", e);
            throw e;
        }

    }

    /**
     * ユーザーインタベンションをチェックして実行
     *
     * @return ユーザーインタベンションの結果
     */
    protected boolean judgeUserIntervention() throws Exception {
        // Trial scans never wait here.
        if(!mIsTrialScan) {
            // wait needs this object's monitor, and the pause flag is checked under the same lock;
            // the waiting thread goes on only after a notify on this object, and an interrupt just
            // ends the wait.
            synchronized (this) {
                try {
                    if (mIsPause) {
                        LogHelper.LOGD(TAG, "file transfer wait");
                        wait();
                    }
                } catch (InterruptedException e) {
                    //中断が発生したときのエラー処理
                    e.printStackTrace();
                }
            }
        }

        // Checked after any pause, so a cancel requested while paused takes effect once the thread
        // is woken.
        if (mIsCancel) {
            // ユーザーによるCancel処理でキャンセルの成功不成功にかかわらずキャンセルとしたいのでこれでよい。
            cancelByUser();
            // Only reached when the cancel exchange succeeded; otherwise cancelByUser throws
            // CancelFailedException to the caller.
            cancelProcess(DFEServiceMessageType.RESULT_CANCEL);
            return true;
        }

        return false;
    }

    /**
     * スキャン保存ディレクトリ名生成
     */
    protected String createPreserveDirectoryName() {
        String timeStamp = JukouHelper.generateScanSaveDirName();
        String scanSaveDirPath = this.getScanSaveDirectory() + timeStamp;
        LOGD(TAG, "SCAN_SAVE_DIR_NAME => " + this.mScanSaveDir);
        // mScanSaveDir takes the value that JukouHelper.createScanDirectoryName returns for the
        // settings directory plus the generated name, and only its last component is returned.
        this.mScanSaveDir = JukouHelper.createScanDirectoryName(scanSaveDirPath);
        if (TextUtils.isEmpty(scanSaveDirPath)) {
            LOGE(TAG, "保存先ディレクトリ名_生成失敗");
            return null;
        }
        return new File(this.mScanSaveDir).getName();
    }

    /**
     * スキャン保存ディレクトリを取得
     */
    protected String getScanSaveDirectory() {
        return AppBean.getAppSettings().getScanSaveDirectory();
    }

    /**
     * スキャン復旧が不要な場合、作業用スキャンディレクトリ以下の全ファイルを削除して作り直す。
     */
    protected void recoveryScanFile() {
        String scanFileRecoveryPath = AppBean.getAppSettings().getAppWorkScanDirectory();
        ScanRecoveryManager manager = new ScanRecoveryManager();
        // The work directory is emptied and recreated only when ScanRecoveryManager reports
        // nothing to recover; otherwise its files are kept.
        if (!manager.isNeedToRecovery()) {
            FileHelper.rmdirAll(new File(scanFileRecoveryPath));
            FileHelper.mkdirIfNotExists(scanFileRecoveryPath);
        }
    }

    /**
     * 一時ファイル名のパス生成
     * リカバリー名+スキャンファイル名
     *
     * @param dirName  ディレクトリ名
     * @param fileIndex ファイルインデックス
     * @return ファイル名
     */
    protected String createTempScanFilePath(String dirName, int fileIndex) {
        // fileIndex is 1-based; with a work directory "/w/", dirName "S1" and index 1 naming
        // "p1.jpg" the result is "/w/S1/p1.jpg".
        String fileName = this.mAllTransferFileName[fileIndex - 1];
        String tempBaseDir = AppBean.getAppSettings().getAppWorkScanDirectory() + dirName;
        String tempFilePath = tempBaseDir + File.separator + fileName;
        // A DFE file name that escapes the work directory gives null.
        if (!isInsideDirectory(tempBaseDir, tempFilePath)) {
            LOGE(TAG, "Temp file path is outside of the work directory");
            return null;
        }
        File parent = new File(tempFilePath).getParentFile();
        // Creates missing parent directories, which also covers file names holding subfolders;
        // null when they cannot be made.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            LOGE(TAG, "Failed in create parent folder");
            tempFilePath = null;
        }
        return tempFilePath;
    }

    /**
     * パスが指定ディレクトリ配下にあるか判定する
     *
     * @param baseDir ディレクトリ
     * @param path    判定するパス
     * @return 配下にある場合<code>true</code>
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            // Canonical paths resolve "..", "." and symbolic links before the comparison.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps "/a/b" from matching "/a/bc/x", and the base itself
            // does not count as inside; "/a/b/../c/x" resolves to "/a/c/x" and is rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * <p>スキャンファイル保存先情報に転送ファイル名を追加する。</p>
     *
     * @param transferFileName 転送ファイル名
     */
    protected void addScanFileToAppSettings(String transferFileName) {
        AppBean.getAppSettings().addScanRecoveryFileToList(transferFileName);
    }

    /**
     * キャンセルリクエストtrue設定
     */
    public void requestCancel() {
        // Setting an already set flag changes nothing; can be called from any thread.
        if(!mIsCancel) {
            mIsCancel = true;
        }
    }

    /**
     * キャンセルリクエストfalse設定
     */
    public void requestNotCancel() {
        if(mIsCancel) {
            mIsCancel = false;
        }
    }

    /**
     * Hooks for subclasses; selectCancelOrRetryScan waits only if pauseOperation has set mIsPause
     * by the time it checks.
     */
    abstract void pauseOperation();
    abstract void resumeOperation();

    /**
     * 一時停止を要求する
     */
    public void requestPause() {
        pauseOperation();
    }

    /**
     * 再開を要求する
     */
    public void requestResume() {
        resumeOperation();
    }

    /**
     * CancelするかRetryスキャンするのかの選択
     */
    private void selectCancelOrRetryScan(int fileIndex) throws Exception{
        // Index 0 is the free-space notice and cannot be retried, so the plain Exception sends the
        // caller to its cancel-and-finish path.
        if(fileIndex == NOT_ENOUGH_FREE_SPACE_FILE_INDEX) {
            throw new Exception("It cannot retry scanning and cancel because of not enough free space.");
        }

        selectCancelOrRetryScan(ScanProcessEnum.ScanFileReceive);
    }

    private void selectCancelOrRetryScan(ScanProcessEnum scanProcess) throws Exception{
        // Trial scans have no retry flow: the plain Exception leads the caller to cancel and
        // report OTHER_ERROR_CODE.
        if(mIsTrialScan) {
            throw new Exception("It cannot retry scanning and cancel because of trial scan.");
        }

        // The retry message tells the listener which phase failed; finishProcess skips the Wi-Fi
        // restore for both.
        if(scanProcess == ScanProcessEnum.ScanFileReceive) {
            // スキャンファイル受信時
            finishProcess(DFEServiceMessageType.EISAI_OTHER_ERROR_RETRY);
        } else if(scanProcess == ScanProcessEnum.ScanParamReceive){
            // スキャンパラメータ受信時
            finishProcess(DFEServiceMessageType.EISAI_SCAN_PARAM_RECEIVE_ERROR_RETRY);
        }
        requestPause();
        // Blocks the transfer thread until another thread calls notify on this object; an
        // interrupt ends the wait the same way.
        synchronized (this) {
            try {
                if (mIsPause) {
                    LOGD(TAG, "file transfer wait");
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }
        // Binds the process to a Wi-Fi network again before any new connection is made.
        initNetwork();

        // A cancel requested during the pause cancels the DFE job over the cancel connection and
        // reports RESULT_CANCEL or RESULT_CANCEL_ERROR; the InterruptedException then tells
        // callers to stop without reporting again.
        if (mIsCancel) {
            boolean isSucceed = cancel();
            // 失敗時でもここでWiFi復旧処理を行う
            if (isSucceed) {
                // キャンセルの成功
                cancelProcess(DFEServiceMessageType.RESULT_CANCEL);
            } else {
                // キャンセルの失敗
                cancelProcess(DFEServiceMessageType.RESULT_CANCEL_ERROR, false);
            }
            throw new InterruptedException("sendScanFileReceiveRequest is canceled.");
        }

        // Otherwise the main connection is replaced by a new one, and a failed reconnect is not
        // reported here.
        disposeTcpProcess();
        createTcpProcessForRetry();
    }

    private enum ScanProcessEnum {
        ScanParamReceive,
        ScanFileReceive
    }

    /**
     * Wi-Fiネットワークを要求し、取得できた場合はプロセスをそのネットワークにバインドする
     */
    private void initNetwork() {
        // Binding a process to a network exists from API 21; older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager)AppBean.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = WifiHelper.requestWifiNetwork(cm);
            if (network != null) {
                // Nothing is bound when no Wi-Fi network was obtained.
                WifiHelper.bindProcessToNetwork(cm, network);
            }
        }
    }

    /**
     * Outcome of transceiveScanFileReceive; the defaults mean a save notification is due but the
     * file was not received.
     */
    protected class ScanFileReceiveResult {
        private boolean mIsNeedSaveNotification = true;
        private boolean mResult = false;

        public boolean getResult() {
            return this.mResult;
        }
        public void setResult(boolean result) {
            this.mResult = result;
        }
        public boolean getIsNeedSaveNotification() {
            return this.mIsNeedSaveNotification;
        }
        public void setIsNeedSaveNotification(boolean isNeedSaveNotification) {
            this.mIsNeedSaveNotification = isNeedSaveNotification;
        }
    }

    /**
     * In this class only SCAN_DFE_CONNECTING and TRIAL_SCAN change behavior, in
     * finishErrorProcess.
     */
    protected enum EisaiDFEProcessStatus {
        PRINT_DFE_CONNECTING, // プリント接続中
        PRINT_FILE_SENDING, // ファイル転送中

        TRIAL_SCAN, // トライアルスキャン中
        SCAN_DFE_CONNECTING, // スキャン接続中
        SCAN_FILE_RECEIVING, // スキャンファイル受信、保存中
        UNKNOWN
    }

    /**
     * mainProcessをハード側ごとに実装
     */
    public abstract void mainProcess();

}
