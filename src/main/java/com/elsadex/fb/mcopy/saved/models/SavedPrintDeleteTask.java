/*
 * Deletes, off the UI thread, the folders of saved print entries flagged for removal and rewrites
 * the stored saved-print list without them. doInBackground walks the flags in order and stops at
 * the first folder it fails to remove. onPostExecute then passes the Boolean result to the
 * optional listener on the UI thread.
 */
package com.elsadex.fb.mcopy.saved.models;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.saved.utils.SavedPrintInfoUtils;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

public class SavedPrintDeleteTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = LogHelper.makeLogTag("SavedPrintDeleteTask");

    private final FileDeleteEventListener mListener;
    /**
     * One flag per saved entry, matched by position; true marks that entry for deletion.
     */
    private final ArrayList<Boolean> mDeleteInfoList;


    public SavedPrintDeleteTask(ArrayList<Boolean> deleteInfoList, FileDeleteEventListener listener) {
        mListener = listener;
        mDeleteInfoList = deleteInfoList;
    }

    @Override
    protected void onPreExecute() {
        try {
            LogHelper.LOGD(TAG, "start onPreExecute()");
        } finally {
            LogHelper.LOGD(TAG, "end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ArrayList<SavedPrintInfo> savedPrintInfos = AppBean.getAppSettings().getSavedPrintList();
        ArrayList<SavedPrintInfo> sources = new ArrayList<>();

        // Flag i applies to saved entry i, so the flag list must line up with the stored list and
        // be no longer than it.
        for (int i = 0; i < mDeleteInfoList.size(); i++) {
            SavedPrintInfo info = savedPrintInfos.get(i);
            if (mDeleteInfoList.get(i)) {
                boolean ret = SavedPrintInfoUtils.removeSavedDirectory(info.getDateFolderPath());
                if (!ret) {
                    // Keep the failed entry and every later one, then store the list so that
                    // entries whose folders this loop already removed are dropped.
                    sources.addAll(savedPrintInfos.subList(i, mDeleteInfoList.size()));
                    AppBean.getAppSettings().saveSavedPrintList(sources);
                    return false;
                }
            } else {
                sources.add(info);
            }
        }

        // Example: flags [true, false, true] over entries A, B, C remove the folders of A and C,
        // store [B] and return true.
        AppBean.getAppSettings().saveSavedPrintList(sources);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ret) {
        LogHelper.LOGD(TAG, "start onPostExecute()");
        try {
            // With no listener the result is only logged.
            if (mListener != null) {
                if (ret) {
                    mListener.onSuccessDelete();
                } else {
                    mListener.onFailedDelete();
                }
            }

        } finally {
            LogHelper.LOGD(TAG, "end onPostExecute()");
        }
    }


    /**
     * Exactly one of these callbacks runs per task, on the UI thread.
     */
    public interface FileDeleteEventListener {

        void onSuccessDelete();

        void onFailedDelete();
    }

}
