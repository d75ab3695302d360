/*
 * Works off the UI thread over the ShareFileManager files that match the current service type,
 * copying each through JukouFileOperator into the print target save directory. A failed copy
 * replaces that file's results with FAILED in the shared list. getImportResultsList, passed to the
 * listener afterwards, then reports it.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * コピー済の ImportFile ファイルを、プリントデータ保存ディレクトリへコピーするタスク。
 */
public class CopyImportFileListTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = LogHelper.makeLogTag("CopyImportFileListTask");
    private final ShareFileManager mShareFileManager;
    private final CopyImportFileListEventListener mListener;

    public interface CopyImportFileListEventListener {
        void onFinish(ArrayList<ImportResults> importResultsList);
    }

    public CopyImportFileListTask(final CopyImportFileListEventListener listener) {

        mShareFileManager = ShareFileManager.getInstance();
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Read once so every file goes to the same directory.
        String printTargetSaveDir = AppBean.getAppSettings().getPrintTargetSaveDirectory();

            ArrayList<ImportFile> importFiles = ShareFileManager.getInstance()
                                                .getImportFileListByServiceType(AppBean.getAppSettings()
                                                .getServiceType());

        for (ImportFile importFile : importFiles) {

            // On cancel the loop stops early but the temporary directory is still removed.
            // AsyncTask then skips onPostExecute, so the listener is not called.
            if (isCancelled()) {
                LogHelper.LOGW(TAG, "CopyImportFileListTask is cancel...");
                break;
            }

            // 从临时目录复制文件到印刷对象保存目录
            if (! JukouFileOperator.importFile(importFile.file.getPath(), printTargetSaveDir, importFile.fileName)) {
                importFile.results.clear();
                importFile.results.add(ImportResults.FAILED);
            }
        }

        // 删除临时保存目录
        AppBean.getAppSettings().removeTemporaryImportDirectory();
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {

        LogHelper.LOGD(TAG, "CopyImportFileListTask start onPostExecute()");

        try {
            if (mListener != null) {

                // The results are collected here on the UI thread after every copy has run, so the
                // FAILED marks are included.
                mListener.onFinish(mShareFileManager.getImportResultsList());
            }
        } finally {
            LogHelper.LOGD(TAG, "CopyImportFileListTask end onPostExecute()");
        }
    }
}
