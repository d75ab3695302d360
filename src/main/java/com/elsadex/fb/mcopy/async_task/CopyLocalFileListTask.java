/*
 * Copies a list of import files given by the caller into the print target save directory in the
 * background, then tells the listener on the UI thread. Unlike CopyImportFileListTask, it does not
 * filter by service type, does not remove the temporary directory and passes no results.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * コピー済の ImportFile ファイルを、プリントデータ保存ディレクトリへコピーするタスク。
 */
public class CopyLocalFileListTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = LogHelper.makeLogTag("CopyLocalFileListTask");
    private final CopyLocalFileListEventListener mListener;
    /**
     * Package-visible and shared with the caller. Failed copies get their results replaced by
     * FAILED in these same objects, so the caller can read failures from its own list after
     * onFinish.
     */
    ArrayList<ImportFile> mImportFiles;

    public interface CopyLocalFileListEventListener {
        void onFinish();
    }

    public CopyLocalFileListTask(final CopyLocalFileListEventListener listener, final ArrayList<ImportFile> importFiles) {

        mListener = listener;
        mImportFiles = importFiles;
    }

    @Override
    protected Void doInBackground(Void... params) {

        String printTargetSaveDir = AppBean.getAppSettings().getPrintTargetSaveDirectory();

        for (ImportFile importFile : mImportFiles) {

            // A cancelled task stops before the next file and onPostExecute does not run, so
            // onFinish is not called.
            if (isCancelled()) {
                LogHelper.LOGW(TAG, "CopyLocalFileListTask is cancel...");
                break;
            }

            // 从临时目录复制文件到印刷对象保存目录
            if (! JukouFileOperator.importFile(importFile.file.getPath(), printTargetSaveDir, importFile.fileName)) {
                importFile.results.clear();
                importFile.results.add(ImportResults.FAILED);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {

        LogHelper.LOGD(TAG, "CopyLocalFileListTask start onPostExecute()");

        try {
            if (mListener != null) {

                mListener.onFinish();
            }
        } finally {
            LogHelper.LOGD(TAG, "CopyLocalFileListTask end onPostExecute()");
        }
    }
}
