package com.elsadex.fb.mcopy.search;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * To launch file name search by the searched item
 */
public class JukouFileSearchService extends IntentService {
    // Log Tag
    static final String TAG = LogHelper.makeLogTag("JukouFileSearchService");

    // Flag to check the launched process is cancelled or not
    private static volatile boolean mIsCancel = false;

    private Messenger mMessenger;

    // Default constructor
    public JukouFileSearchService() {
        super(TAG);
        LogHelper.LOGD(TAG, "JukouFileSearchService constructor");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogHelper.LOGD(TAG, "start onHandleIntent() intent=>" + intent);

        // Get parameter from Intent
        mMessenger = (Messenger) intent.getParcelableExtra("INTENT_KEY_MESSENGER");

        AppBean mAppBean = (AppBean) this.getApplication();
        // The helper keeps the old list while app settings immediately get a new empty one, so the
        // source is not visible there during the search.
        ArrayList<JukouDocument> mSourceDataSet = AppBean.getAppSettings().getSearchDataSet();
        ArrayList<JukouDocument> mResultDataSet = new ArrayList<>();
        AppBean.getAppSettings().setSearchDataSet(mResultDataSet);

        JukouFileSearchHelper jukouFileSearchHelper = new JukouFileSearchHelper(
                intent.getStringExtra("INTENT_KEY_SEARCH_FILE_NAME"),
                intent.getStringExtra("INTENT_KEY_SEARCH_FILE_FORMAT_VALUE"),
                intent.getStringExtra("INTENT_KEY_SEARCH_FILE_LAST_MODIFIED"),
                intent.getStringExtra("INTENT_KEY_SEARCH_FILE_DATE_RANGE"),
                intent.getBooleanExtra("INTENT_KEY_SEARCH_IS_IMAGE_SQUARE_SEARCH", true),
                intent.getBooleanExtra("INTENT_KEY_SEARCH_IMAGE_SQUARE_ON", true),
                mSourceDataSet,
                intent.getStringArrayExtra("INTENT_KEY_SEARCH_ARRAY_FILE_NAME")
        );

        ArrayList<JukouDocument> mFilteredDataSet = jukouFileSearchHelper.search();
        // null means the search was cancelled; then no message is sent and the caller gets no
        // reply.
        if (mFilteredDataSet != null) {
            finishProcess(mFilteredDataSet);
        }
    }

    /** Method is called when to finish searching process */
    void finishProcess(ArrayList<JukouDocument> resultList) {
        LogHelper.LOGD(TAG, "=====finish run=====");
        sendMessage(resultList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.LOGD(TAG, "onDestroy");
    }

    /**
     * Method to send search result to Activity
     * @return true if success, otherwise false
     * @param resultList Data to sent to Activity
     */
    private boolean sendMessage(ArrayList<JukouDocument> resultList) {
        // Create Message
        Message messageData = new Message();
        // The list is set directly as Message.obj, which reaches only a handler in the same
        // process.
        messageData.obj = resultList;

        try {
            mMessenger.send(messageData);
        } catch (RemoteException e) {
            LogHelper.LOGD(TAG, "Messenger send", e);
            return false;
        }
        LogHelper.LOGD(TAG, "Messenger Send Success");
        return true;
    }

    /** To query the status of process */
    public static boolean isCancel() {
        return mIsCancel;
    }

    /** To request launched process to cancel */
    public static void requestCancel() {
        // The flag is static and shared, and the service never resets it; requestNotCancel must be
        // called before the next search, or that search returns null at once.
        if (!mIsCancel) {
            mIsCancel = true;
        }
    }

    /** To request launched process to Not cancel */
    public static void requestNotCancel() {
        if (mIsCancel) {
            mIsCancel = false;
        }
    }
}
