/*
 * Collects BucketEntry items through BucketSearcher in the background and reports them to a
 * listener. A non-empty result goes to onSuccess, an empty one to onFailed, and a cancelled task
 * to onCancelled. cancel() both cancels the AsyncTask and asks the searcher to stop.
 */
package com.elsadex.fb.mcopy.async_task;

import android.content.Context;
import android.os.AsyncTask;

import com.elsadex.fb.mcopy.document.BucketEntry;
import com.elsadex.fb.mcopy.utils.BucketSearcher;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

public class SearchBucketEntryTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = LogHelper.makeLogTag("SearchBucketEntryTask");
    private final SearchBucketEntryTaskEventListener mListener;
    private final Context mContext;
    private final BucketSearcher mBucketSearcher = new BucketSearcher();
    private ArrayList<BucketEntry> mBucketEntries = new ArrayList<>();

    public SearchBucketEntryTask(Context ctx, SearchBucketEntryTaskEventListener listener ){
        mContext = ctx;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        LOGD(TAG, "start onPreExecute()");
        try{
        }finally{
            LOGD(TAG, "end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        mBucketEntries = mBucketSearcher.getBucketEntry(mContext);
        // An empty result counts as failure, so onSuccess never receives an empty list.
        return (mBucketEntries.size() != 0);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LOGD(TAG, "start onPostExecute()");
        try {
            if( mListener == null ) {
                return;
            }
            if( result ) {
                mListener.onSuccess(mBucketEntries);
            } else {
                mListener.onFailed();
            }
        }finally {
            LOGD(TAG, "end onPostExecute()");
        }
    }

    @Override
    protected void onCancelled() {
        LOGD(TAG, "---onCancelled()---");
        // The listener gets either the initial empty list or the complete result, because the
        // field is replaced only when getBucketEntry returns.
        mListener.onCancelled(mBucketEntries);
    }

    public void cancel() {
        LOGD(TAG, "SearchFileListTask is being cancelled...");
        // Interrupts the worker thread and makes AsyncTask call onCancelled instead of
        // onPostExecute. The searcher is then sent requestCancel as well.
        this.cancel(true);
        LOGD(TAG, " " + isCancelled());
        mBucketSearcher.requestCancel();
    }

    public interface SearchBucketEntryTaskEventListener {
        void onSuccess(ArrayList<BucketEntry> list);
        void onFailed();
        void onCancelled(ArrayList<BucketEntry> list);
    }
}
