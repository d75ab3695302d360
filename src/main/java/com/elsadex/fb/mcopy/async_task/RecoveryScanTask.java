/*
 * Restores scan files, listed by relative path, from the app's work scan directory into the scan
 * save directory, then tells the listener whether every path was restored. Each path is handled on
 * its own. Any existing destination file is deleted, the parent directory is created if needed,
 * and the file is copied. Only after a successful copy is the path dropped from the recovery list
 * and the work copy deleted.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RecoveryScanTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = LogHelper.makeLogTag("RecoveryScanTask");

    private final RecoveryScanTaskListener mListener;
    private final List<String> mRecoveryFilePaths;

    public RecoveryScanTask(RecoveryScanTaskListener listener, List<String> recoveryFilePaths) {

        mListener = listener;
        mRecoveryFilePaths = recoveryFilePaths;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        boolean result = true;

        for (String path : mRecoveryFilePaths) {

            // Both paths are built by plain string concatenation, so each entry must join directly
            // onto the stored directory strings.
            File src = new File(AppBean.getAppSettings().getAppWorkScanDirectory() + path);
            String dstFilePath = AppBean.getAppSettings().getScanSaveDirectory() + path;

            // A failed delete skips this path but keeps both its recovery entry and its source
            // file.
            if (!FileHelper.deleteIfExists(dstFilePath)) {
                LogHelper.LOGE(TAG, "Error in delete file in scan folder");
                result = false;
                continue;
            }

            File dstDir = new File(dstFilePath).getParentFile();

            if (!dstDir.exists()) {

                if (!dstDir.mkdirs()) {
                    LogHelper.LOGE(TAG, "Error in create parent folder in scan");
                    result = false;
                    continue;
                }
            }

            boolean copied = false;

            try {

                // The copy keeps src's file name, which is the last segment of path, so the file
                // lands at dstFilePath.
                FileUtils.copyFileToDirectory(src, dstDir);
                copied = true;

            } catch (Exception e) {

                e.printStackTrace();
                result = false;
                File dir = new File(dstFilePath).getParentFile();

                // Deletes only a parent directory left empty, such as one just made by mkdirs
                // above.
                if(dir.listFiles().length == 0) {
                    FileUtils.deleteQuietly(dir);
                }

            } finally {

                // Runs after every copy attempt, but only a successful copy drops the entry and
                // deletes the source.
                if (copied) {
                    AppBean.getAppSettings().removeScanRecoveryFileFromList(path);
                    FileUtils.deleteQuietly(src);
                }
            }
        }

        // True only if every path succeeded; an empty list gives true.
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(mListener != null) {

            mListener.onFinish(result);
        }
    }

    public interface RecoveryScanTaskListener {

        void onFinish(boolean isSuccess);
    }
}
