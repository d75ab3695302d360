/*
 * Deletes the files of the documents selected in the app settings on a background thread and
 * reports success or failure to an optional listener. The selection is read once in the
 * constructor, and deletion stops at the first file that cannot be removed. Files deleted before
 * that point stay deleted, and the listener hears only a single failure.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

public class FileDeleteTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = LogHelper.makeLogTag("FileDeleteTask");

    private final List<JukouDocument> mDocuments;
    private final FileDeleteEventListener mListener;

    /**
     * インターフェース変数を定義し、Listener をセットします。
     */
    public interface FileDeleteEventListener {
        /** Called when delete finished successful.  */
        void onSuccessDelete();

        /** Called when delete finished failure. */
        void onFailedDelete();
    }

    /**
     * Creates a FileDeleteTask.
     */
    public FileDeleteTask(final FileDeleteEventListener listener) {
        this.mListener = listener;
        // Read at construction, so the task works on the list reference as returned by the
        // settings at that moment.
        this.mDocuments = AppBean.getAppSettings().getSelectedDocuments();
    }

    @Override
    protected void onPreExecute() {
        LOGD(TAG, "FileDeleteTask start onPreExecute()");
        try {

        } finally {
            LOGD(TAG, "FileDeleteTask end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        for (JukouDocument document : this.mDocuments) {
            final File file = new File(document.getFilePath());
            // A failed delete, including a file that no longer exists, returns FALSE at once and
            // skips the remaining documents.
            if(!file.delete()){
                return Boolean.FALSE;
            }

            final File parent = file.getParentFile();
            // Removes the containing folder when the delete left it empty; the result is only
            // logged and never changes the outcome.
            boolean isSuccess = FileHelper.deleteFileEmptyFolder(parent);
            LOGW(TAG,"deleteFileEmptyFolder : " + isSuccess);
        }

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        LOGD(TAG, "FileDeleteTask start onPostExecute()");
        try {
            if (this.mListener != null) {
                // TRUE only when the file of every document was deleted.
                if (result) {
                    this.mListener.onSuccessDelete();
                } else {
                    this.mListener.onFailedDelete();
                }
            }
        } finally {
            LOGD(TAG, "FileDeleteTask end onPostExecute()");
        }
    }
}
