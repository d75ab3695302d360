/*
 * Runs a FileSearcher query for one search type and bucket id in the background and delivers the
 * files to a listener through a SearchResult holder. A non-empty result goes to onSuccess, an
 * empty or aborted search to onFailed, and a cancelled task to onCancelled. The same SearchResult
 * instance is passed in every case. Cancellation reaches the searcher both from cancel() and from
 * the finally block of doInBackground.
 */
package com.elsadex.fb.mcopy.async_task;

import android.content.Context;
import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.app.SortType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.exception.FileSearchAbortedException;
import com.elsadex.fb.mcopy.utils.FileSearcher;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

public class SearchFileListTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Mutable holder written once by the background step; getFiles returns null until then.
     */
    public static class SearchResult {
        private ArrayList<JukouDocument> mFiles;

        public void setFiles(ArrayList<JukouDocument> list) {
            mFiles = list;
        }

        public ArrayList<JukouDocument> getFiles() {
            return mFiles;
        }
    }

    private static final String TAG = LogHelper.makeLogTag("SearchFileListTask");
    private final SearchFileListTaskEventListener mListener;
    private final Context mContext;
    private final FileSearchType mFileSearchType;
    private final SearchResult mFilesInfo = new SearchResult();
    private final FileSearcher mFileSearcher = new FileSearcher();
    private final String mSelectedBucketId;
    private SortType mSortType;

    /**
     * Leaves mSortType null, and that null is passed on to FileSearcher.getFiles.
     */
    public SearchFileListTask(Context ctx, SearchFileListTaskEventListener listener, FileSearchType fileSearchType, String selectedBucketId ){
        mContext = ctx;
        mListener = listener;
        mFileSearchType = fileSearchType;
        mSelectedBucketId = selectedBucketId;
    }

    public SearchFileListTask(Context ctx, SearchFileListTaskEventListener listener, FileSearchType fileSearchType, String selectedBucketId, SortType sort){
        mContext = ctx;
        mListener = listener;
        mFileSearchType = fileSearchType;
        mSelectedBucketId = selectedBucketId;
        mSortType = sort;
    }

    @Override
    protected void onPreExecute() {
        LOGD(TAG, "SearchFileListTask start onPreExecute()");
        try{
        }finally{
            LOGD(TAG, "SearchFileListTask end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            LOGD(TAG, "mFileSearchType=>"+ mFileSearchType);
            mFilesInfo.setFiles(mFileSearcher.getFiles(mContext, mFileSearchType, mSelectedBucketId, mSortType));
            // An empty list is reported as failure, so onSuccess never sees an empty result.
            return (mFilesInfo.getFiles().size() != 0);
        } catch (FileSearchAbortedException e) {
            LOGD(TAG, "mFileSearchType=>"+ mFileSearchType);
            LOGW(TAG, "", e);
            return false;
        } finally {
            // Covers cancellation through AsyncTask's own cancel(boolean), which by itself does
            // not reach the searcher.
            if (isCancelled()) {
                mFileSearcher.requestCancel();
                LOGD(TAG, "mFileSearcher is cancelled!");
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LOGD(TAG, "SearchFileListTask start onPostExecute()");
        try {
            if( mListener == null ) {
                return;
            }
            if( result ) {
                mListener.onSuccess(mFilesInfo);
            } else {
                mListener.onFailed();
            }
        }finally {
            LOGD(TAG, "SearchFileListTask end onPostExecute()");
        }
    }

    @Override
    protected void onCancelled() {
        LOGD(TAG, "---onCancelled()---");
        // getFiles may return null here if the task was cancelled before the search returned.
        mListener.onCancelled(mFilesInfo);
    }

    public void cancel() {
        LOGD(TAG, "SearchFileListTask is being cancelled...");
        // Interrupts the worker thread and switches the final callback to onCancelled. The
        // searcher is then asked to stop as well.
        this.cancel(true);
        LOGD(TAG, " " + isCancelled());
        mFileSearcher.requestCancel();
    }

    public interface SearchFileListTaskEventListener {
        void onSuccess(SearchResult result);
        void onFailed();
        void onCancelled(SearchResult result);
    }
}
