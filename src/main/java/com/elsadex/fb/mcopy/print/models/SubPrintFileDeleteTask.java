/*
 * Deletes the files behind a list of documents on a background thread and reports the outcome to a
 * listener on the UI thread. For each element, the edited file is removed before the original
 * file. After each deletion, FileHelper.deleteFileEmptyFolder is tried on the parent folder and
 * its result is only logged. The loop stops at the first failed delete, so files handled earlier
 * are already gone and later ones are left untouched.
 */
package com.elsadex.fb.mcopy.print.models;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.List;

public class SubPrintFileDeleteTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = LogHelper.makeLogTag("SubPrintFileDeleteTask");

    private final FileDeleteEventListener mListener;
    /**
     * Stored as given and read in doInBackground, so it must not be null.
     */
    private final List<EditDocumentInfo> mDocuments;

    public SubPrintFileDeleteTask(List<EditDocumentInfo> documents,
                               final FileDeleteEventListener fileDeleteEventListener) {

        mListener = fileDeleteEventListener;
        mDocuments = documents;
    }

    @Override
    protected void onPreExecute() {
        try {
            LogHelper.LOGD(TAG, "SubPrintFileDeleteTask start onPreExecute()");
        } finally {
            LogHelper.LOGD(TAG, "SubPrintFileDeleteTask end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // A document with neither an edited nor an original file is skipped and counts as success.
        for (EditDocumentInfo element : mDocuments) {
            File file;
            File folder;

            if (element.getEditDocument() != null) {
                file = new File(element.getEditDocument().getFilePath());
                // File.delete also returns false when the file no longer exists, so an already
                // removed file ends the task as a failure.
                if (!file.delete()) {
                    return false;
                }
                folder = file.getParentFile();
                // Folder removal does not affect the result; only the file deletes decide success.
                LogHelper.LOGW(TAG, "deleteFileEmptyFolder : " + FileHelper.deleteFileEmptyFolder(folder));
            }

            if (element.getOriginalDocument() != null) {
                file = new File(element.getOriginalDocument().getFilePath());
                if (!file.delete()) {
                    return false;
                }
                folder = file.getParentFile();
                LogHelper.LOGW(TAG, "deleteFileEmptyFolder : " + FileHelper.deleteFileEmptyFolder(folder));
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        LogHelper.LOGD(TAG, "FileDeleteTask start onPostExecute()");
        try {
            // The listener is optional; with none, the result is dropped.
            if (mListener != null) {
                if (result) {
                    mListener.onSuccessDelete();
                } else {
                    mListener.onFailedDelete();
                }
            }
        } finally {
            LogHelper.LOGD(TAG, "FileDeleteTask end onPostExecute()");
        }
    }

    public interface FileDeleteEventListener {
        void onSuccessDelete();
        void onFailedDelete();
    }
}
