/*
 * Runs one transfer job per intent on the IntentService worker thread. onHandleIntent reads the
 * reply Messenger, connection confirm number, app type, service type and document list from the
 * intent extras. It then builds a DFEService through DFEServiceFactory and runs its mainProcess.
 * Each listener event from that service is relayed to the caller as a Message whose obj is a
 * DFEServiceMessageType. The created service and the cancel flag sit in static fields, so the
 * static requestCancel, requestPause and requestResume methods can reach the running job without a
 * service instance.
 */
package com.elsadex.fb.mcopy.dfe;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.dfe.core.DFEService;
import com.elsadex.fb.mcopy.dfe.core.DFEServiceEventListener;
import com.elsadex.fb.mcopy.dfe.core.DFEServiceFactory;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * This service is connection dfe, sending file to dfe.
 */
public class DFEConnectionService extends IntentService {

    /**
     * Package-private so DFEParameterBuilder logs under the same tag.
     */
    static final String TAG = LogHelper.makeLogTag(DFEConnectionService.class.getSimpleName());

    /**
     * Whether cancel is requested
     */
    private static volatile boolean mIsCancel;

    /**
     * DFE Service
     */
    private static DFEService mDFEService;

    /**
     * Per-intent state written by parseIntent before any message is sent; every sendMessage
     * overload dereferences mMessenger, which parseIntent guarantees is non-null by throwing
     * otherwise.
     */
    private Messenger mMessenger;
    private String mConnectionConfirmNumber;
    private String mAppType;
    private String mServiceType;

    public DFEConnectionService() {
        super(TAG);
        LogHelper.LOGD(TAG, "DFEConnectionService constructor");
    }

    public DFEConnectionService(String name) {
        super(name);
        LogHelper.LOGD(TAG, "DFEConnectionService constructor name=>" + name);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LogHelper.LOGD(TAG, "start onHandleIntent() intent=>" + intent);

        try {
            // Cleared at the start of every intent, so a requestCancel made before this point, for
            // instance between two queued intents, does not carry over; only cancels arriving
            // after it are kept.
            mIsCancel = false;

            // Throws RuntimeException when the extras or the messenger are missing; onHandleIntent
            // then leaves through the finally block without creating a service or sending any
            // message.
            ArrayList<JukouDocument> documents = parseIntent(intent);

            // The list is never null here because parseIntent substitutes an empty list; only app
            // type "01" treats emptiness as an error, and other types go on to create a service
            // with no documents.
            if (documents.isEmpty() && "01".equals(mAppType)) {
                sendMessage(DFEServiceMessageType.ERROR_DOCUMENT_NOT_EXISTS);
                return;
            }

            // Stored in the static field before mainProcess starts so the static request methods
            // can forward to it while it runs; each listener callback maps one service event onto
            // one message.
            mDFEService = DFEServiceFactory.createInstance(
                    documents,
                    new DFEServiceEventListener() {

                        @Override
                        public void onFinishInitializeSequence() {
                            sendMessage(DFEServiceMessageType.FINISH_INITIALIZE);
                        }

                        @Override
                        public void onFinishKeyExchangeSequence() {
                            sendMessage(DFEServiceMessageType.FINISH_KEY_EXCHANGE);
                        }

                        @Override
                        public void onFinishFileListDownload(int totalFileCount, long totalDataSize) {
                            // The long size is not sent as a number; the overload taking a long
                            // turns it into display text in the message data.
                            sendMessage(DFEServiceMessageType.FINISH_FILE_LIST_DOWNLOAD, totalFileCount, totalDataSize);
                        }

                        @Override
                        public void onUpdateTransferFileCount(int currentCount, int totalCount) {
                            sendMessage(DFEServiceMessageType.UPDATE_SEND_COUNT, currentCount, totalCount);

                        }

                        @Override
                        public void onFinish(DFEServiceMessageType message) {
                            sendMessage(message);
                        }

                    }, mAppType, mServiceType, mConnectionConfirmNumber);


            // Runs synchronously on the worker thread; onHandleIntent returns, and the next queued
            // intent is handled, only after this call returns.
            mDFEService.mainProcess();

        } finally {
            LogHelper.LOGD(TAG, "finish onHandleIntent() mIsCancel=>" + mIsCancel);
        }

    }

    /**
     * intentの情報を解析
     *
     * @param intent インテント
     * @return 送信対象ドキュメント
     */
    private ArrayList<JukouDocument> parseIntent(Intent intent) {

        // The bundle and the messenger are required; the confirm number, app type and service type
        // may come back null and are passed to the factory as they are.
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            LogHelper.LOGD(TAG, "bundle is NULL");
            throw new RuntimeException();
        }

        // Messenger
        mMessenger = (Messenger) bundle.get("INTENT_KEY_MESSENGER");

        if (mMessenger == null) {
            LogHelper.LOGD(TAG, "Messenger is NULL");
            throw new RuntimeException();
        }

        // ConnectionConfirmNumber
        mConnectionConfirmNumber = bundle.getString("BUNDLE_KEY_CONNECTION_CONFIRM_NUMBER");

        // AppType
        mAppType = bundle.getString("INTENT_KEY_APP_TYPE");

        // 接続確認番号そのものはログに出さない
        LogHelper.LOGI(TAG, "ConnectionConfirmNumber=>" + (mConnectionConfirmNumber == null ? "null" : "****"));
        LogHelper.LOGI(TAG, "AppType=>" + mAppType);

        // 送信サービスタイプ
        mServiceType = bundle.getString("INTENT_KEY_SEND_DFE_SERVICE_TYPE");

        // documents
        ArrayList<JukouDocument> documents = bundle.getParcelableArrayList("INTENT_KEY_SEND_SELECTED_DOCUMENT");

        // A missing extra and an empty list are handled the same way, giving an empty list so the
        // caller can test isEmpty without a null check.
        if (documents == null || documents.isEmpty()) {
            LogHelper.LOGD(TAG, "documents is NULL or EMPTY");
            documents = new ArrayList<JukouDocument>();
        }

        return documents;
    }

    /**
     * 進捗状況を通知
     */
    private boolean sendMessage(DFEServiceMessageType type) {
        try {
            // A new Message is built per send; a RemoteException, such as when the receiving
            // handler no longer exists, is logged and reported as false instead of being thrown.
            Message message = new Message();
            message.obj = type;
            mMessenger.send(message);
        } catch (RemoteException e) {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /**
     * 進捗状況を通知
     */
    private boolean sendMessage(DFEServiceMessageType type, int arg1, int arg2) {
        try {
            Message message = new Message();
            message.obj = type;
            message.arg1 = arg1;
            message.arg2 = arg2;
            mMessenger.send(message);
        } catch (RemoteException e) {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /**
     * 進捗状況を通知
     */
    private boolean sendMessage(DFEServiceMessageType type, int arg1, long arg2) {
        try {
            // Formats the total data size as display text using the application context; the
            // Message's arg2 stays unset, and the receiver reads the text from the data bundle
            // under BUNDLE_KEY_DOWNLOAD_FILE_SIZE.
            String str = JukouHelper.getDisplayFileSizeAndUnit(arg2, AppBean.getContext());

            // データファイルサイズの表示用文字列をバンドルに格納
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_DOWNLOAD_FILE_SIZE", str);

            Message message = new Message();
            message.obj = type;
            message.arg1 = arg1;
            message.setData(bundle);

            mMessenger.send(message);
        } catch (RemoteException e) {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /**
     * キャンセル要求済みかどうかを取得
     *
     * @return trueの場合はキャンセル要求済み
     */
    public static boolean isCancel() {
        return mIsCancel;
    }

    /**
     * キャンセル要求
     */
    public static void requestCancel() {
        // Calls after the first are ignored until onHandleIntent clears the flag; when no service
        // has been created yet, only the flag is set.
        if (mIsCancel) {
            return;
        }
        mIsCancel = true;
        if (mDFEService != null) {
            mDFEService.requestCancel();
        }
    }

    /**
     * 一時停止要求
     */
    public static void requestPause() {
        // Does nothing when no service exists yet, and the request is not remembered for a later
        // job.
        if (mDFEService != null) {
            mDFEService.requestPause();
        }
    }

    /**
     * 再開要求
     */
    public static void requestResume() {
        if (mDFEService != null) {
            mDFEService.requestResume();
        }
    }

    /**
     * These lifecycle overrides only log and delegate to IntentService, which queues each start
     * intent for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.LOGD(TAG, "DFEConnectionService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.LOGD(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.LOGD(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.LOGD(TAG, "onDestroy");
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogHelper.LOGD(TAG, "onStart");
    }
}
