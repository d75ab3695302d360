/*
 * Runs one DFE job per received intent on the IntentService worker thread. parseIntent reads the
 * reply Messenger, app type, service type, documents and print options from the extras. A service
 * built by EisaiDFEServiceFactory then does the work in mainProcess, and its listener callbacks
 * are forwarded to the sender as Messages. The cancel flag and the running service are held in
 * static fields so the static request methods can reach the current job from other threads. Each
 * intent clears the cancel flag before it starts.
 */
package com.elsadex.fb.mcopy.dfe;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.dfe.core.EisaiDFEService;
import com.elsadex.fb.mcopy.dfe.core.EisaiDFEServiceEventListener;
import com.elsadex.fb.mcopy.dfe.core.EisaiDFEServiceFactory;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * DFE処理を実行させるインテントサービスです。
 */
public class EisaiDFEConnectionService extends IntentService{
    static final String TAG = LogHelper.makeLogTag("EisaiDFEConnectionService");
    /**
     * Volatile because it is written by requestCancel and requestNotCancel on caller threads and
     * read on the worker thread.
     */
    private  static volatile boolean mIsCancel = false;
    private Messenger mMessenger;
    /**
     * Static so the static control methods can forward to the running job. It keeps pointing at
     * the last created service after mainProcess returns.
     */
    private static EisaiDFEService mDFEService;
    private String mAppType;
    private String mServiceType;
    private int mIndex;
    private ArrayList<JukouDocument> mOriginalDocuments;
    private ArrayList<BasePrintOptions> mPrintOptions;

    /**
     * コンストラクタ
     */
    public EisaiDFEConnectionService()
    {
        super(TAG);
        LogHelper.LOGD(TAG, "EisaiDFEConnectionService constructor");
    }

    /**
     * インテントを受け取りDFE処理を実行します。
     * @param intent インテント
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        LogHelper.LOGD(TAG, "start onHandleIntent() intent=>" + intent);
        try
        {
            // Cleared here so a cancel requested for an earlier intent does not stop this one.
            mIsCancel = false;
            ArrayList<JukouDocument> documents = parseIntent(intent);
            // Only app type 01 treats an empty document list as an error. App type 02 gets an
            // empty list from parseIntent and still proceeds to the DFE service.
            if ((documents == null || documents.isEmpty())
                    && "01".equals(mAppType))
            {
                sendMessage(DFEServiceMessageType.ERROR_DOCUMENT_NOT_EXISTS);
                return;
            }
            EisaiDFEServiceEventListener dfeServiceCallback = new EisaiDFEServiceEventListener() {

                @Override
                public void onFinishFileListDownload(
                        int totalTarget, long totalFileSize) {
                    // totalFileSize is a long, so this resolves to the overload that formats the
                    // size into the Bundle, not the arg1/arg2 one.
                    sendMessage(DFEServiceMessageType.FINISH_FILE_LIST_DOWNLOAD, totalTarget, totalFileSize);
                }

                @Override
                public void onUpdateTransferFileCount(int fileCount,
                        int fileTotalCount) {
                    sendMessage(DFEServiceMessageType.UPDATE_SEND_COUNT,
                            fileCount, fileTotalCount);
                }

                @Override
                public void onFinish(DFEServiceMessageType messageType) {
                    sendMessage(messageType);
                }

                @Override
                public void onCancel(DFEServiceMessageType messageType) {
                    sendMessage(messageType);
                }
            };

            // DFEサービス生成
            mDFEService = EisaiDFEServiceFactory.createInstance(documents,
                    mPrintOptions,
                    mOriginalDocuments,
                    dfeServiceCallback,
                    mAppType,
                    mServiceType,
                    mIndex
                    );
            // DFEメイン処理開始
            mDFEService.mainProcess();
        }
        finally
        {
            // Exceptions from parseIntent or the DFE service are not caught; this block only logs
            // the cancel state on the way out.
            LogHelper.LOGD(TAG, "finish onHandleIntent() mIsCancel=>" + mIsCancel);
        }
    }

    /**
     * インテントから送信対象の書類を取得します。
     * @param intent インテント
     * @return ArrayList<JukouDocument>
     */
    private ArrayList<JukouDocument> parseIntent(Intent intent) {
        // Missing extras or a missing Messenger throw a RuntimeException, since no reply could be
        // delivered without the Messenger.
        Bundle bundle = intent.getExtras();
        if (bundle == null)
        {
            LogHelper.LOGD(TAG, "bundle is NULL");
            throw new RuntimeException();
        }
        mMessenger = (Messenger) bundle.get("INTENT_KEY_MESSENGER");
        if (mMessenger == null)
        {
            LogHelper.LOGD(TAG, "Messenger is NULL");
            throw new RuntimeException();
        }
        // アプリ種別取得
        mAppType = bundle.getString("INTENT_KEY_APP_TYPE");
        LogHelper.LOGI(TAG, "AppType=>" + mAppType);
        //送信サービス種別
        mServiceType = bundle.getString("INTENT_KEY_SEND_DFE_SERVICE_TYPE");
        LogHelper.LOGI(TAG, "ServiceType=>" + mServiceType);
        // App type 02 returns before documents, index and print options are read, so those fields
        // keep whatever a previous intent left in them.
        if ("02".equals(mAppType))
        {
            LogHelper.LOGD(TAG, "documents is NULL or EMPTY");
            return new ArrayList<>();
        }
        //オリジナル書類
        mOriginalDocuments = bundle.getParcelableArrayList("INTENT_KEY_SEND_ORIGINAL_DOCUMENT");
        //選択された書類
        ArrayList<JukouDocument> documents = bundle.getParcelableArrayList("INTENT_KEY_SEND_SELECTED_DOCUMENT");
        //編集した印刷設定のアイテムインデックス
        mIndex = bundle.getInt("INTENT_SAVED_ITEM_INDEX");
        // Print options are read only when selected documents exist. Otherwise the originals are
        // returned and the options keep earlier values.
        if (documents != null && !documents.isEmpty())
        {
            mPrintOptions = bundle.getParcelableArrayList("INTENT_KEY_PRINT_SETTING_OPTIONS");
            return documents;
        }
        else
        {
            LogHelper.LOGD(TAG, "documents is NULL or EMPTY");
            return mOriginalDocuments;
        }
        
    }

    /**
     * サービスタイプメッセージ送信処理
     *
     * @param type サービスタイプ
     * @return Messengerが正しく動作したかどうか。
     */
    private boolean sendMessage(DFEServiceMessageType type)
    {
        // A RemoteException is logged and reported as false. No caller in this class checks the
        // return value, so a lost message does not stop the job.
        try
        {
            Message msg = new Message();
            msg.obj = type;
            mMessenger.send(msg);
        } catch (RemoteException e)
        {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /**
     * サービスタイプ、ファイル数メッセージ送信処理
     *
     * @param type サービスタイプ
     * @param fileCount ファイル数
     * @param fileTotalCount 全体のファイル数
     * @return Messengerが正しく動作したかどうか。
     */
    private boolean sendMessage(DFEServiceMessageType type, int fileCount, int fileTotalCount)
    {
        try
        {
            Message msg = new Message();
            msg.obj = type;
            msg.arg1 = fileCount;
            msg.arg2 = fileTotalCount;
            mMessenger.send(msg);
        } catch (RemoteException e)
        {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /**
     * サービスタイプ、ファイル数、ファイルサイズメッセージ送信処理
     *
     * @param type サービスタイプ
     * @param fileTotalCount 全体のファイル数
     * @param totalSentFileSize 合計のファイルサイズ
     * @return Messengerが正しく動作したかどうか。
     */
    private boolean sendMessage(DFEServiceMessageType type, int fileTotalCount, long totalSentFileSize)
    {
        try
        {
            // The byte count is converted to a display string with unit using the application
            // context. The string travels in the Bundle while arg2 is left unset.
            String displayFileSize = JukouHelper.getDisplayFileSizeAndUnit(totalSentFileSize, AppBean.getContext());
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_DOWNLOAD_FILE_SIZE", displayFileSize);
            Message msg = new Message();
            msg.obj = type;
            msg.arg1 = fileTotalCount;
            msg.setData(bundle);
            mMessenger.send(msg);
        } catch (RemoteException e)
        {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /**
     * キャンセルフラグ取得処理
     *
     * @return キャンセルフラグ
     */
    public static boolean isCancel()
    {
        return mIsCancel;
    }

    public static void requestCancel()
    {
        // Acts only when the flag actually changes, so repeated calls forward the request to the
        // service once.
        if(!mIsCancel)
        {
            mIsCancel = true;
            // Copied to a local so the null check and the call use the same instance even if
            // onHandleIntent replaces the static field meanwhile.
            EisaiDFEService dfeService = mDFEService;
            if(dfeService != null)
            {
                dfeService.requestCancel();
            }
        }
    }

    public static void requestNotCancel()
    {
        if(mIsCancel)
        {
            mIsCancel = false;
            EisaiDFEService dfeService = mDFEService;
            if(dfeService != null)
            {
                dfeService.requestNotCancel();
            }
        }
    }

    /**
     * Pause and resume have no flag of their own and are forwarded only when a service has been
     * created.
     */
    public static void requestPause() {
        EisaiDFEService dfeService = mDFEService;
        if (dfeService != null) {
            dfeService.requestPause();
        }
    }

    public static void requestResume() {
        EisaiDFEService dfeService = mDFEService;
        if (dfeService != null) {
            dfeService.requestResume();
        }
    }
}
