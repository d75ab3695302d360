/*
 * Deletes the files of a list of documents on a background thread, trying to remove each file's
 * folder if it is left empty, then reports success or failure to an optional listener on the UI
 * thread. The result is true only when every file was deleted.
 */
package com.elsadex.fb.mcopy.print.models;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

public class SelectFileDeleteTask extends AsyncTask<Void, Void, Boolean> {
    private final static String TAG = LogHelper.makeLogTag("SelectFileDeleteTask");

    public interface FileDeleteEventListener {
        void onSuccessDelete();
        void onFailedDelete();
    }

    /**
     * The list is held by reference and iterated on the background thread, so it is read while the
     * task runs.
     */
    private final List<JukouDocument> mDocuments;
    private final FileDeleteEventListener mListener;

    public SelectFileDeleteTask (List<JukouDocument> mDocuments, FileDeleteEventListener listener){
        mListener = listener;
        this.mDocuments = mDocuments;
    }

    @Override
    protected void onPreExecute (){
        try {
            LOGD(TAG, "SelectFileDeleteTask start onPreExecute()");
        } finally {
            LOGD(TAG, "SelectFileDeleteTask end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params){
        // An empty list returns true without deleting anything.
        for (JukouDocument document : this.mDocuments) {
            File file = new File(document.getFilePath());
            // File.delete returns false for a missing file as well, so that also counts as
            // failure; the loop stops at the first failure and files already deleted stay deleted.
            if (!file.delete()) {
                return false;
            }
            File parentFile = file.getParentFile();
            // The folder cleanup result is only logged and never changes the task's outcome.
            LOGW(TAG, "deleteFileEmptyFolder : " + FileHelper.deleteFileEmptyFolder(parentFile));
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result){
        LOGD(TAG, "SelectFileDeleteTask start onPostExecute()");
        try{
            // With no listener the result is simply discarded.
            if(mListener != null){
                if(result) {
                    mListener.onSuccessDelete();
                }else{
                    mListener.onFailedDelete();
                }
            }
        } finally {
            LOGD(TAG, "SelectFileDeleteTask end onPostExecute()");
        }
    }
}
