/*
 * Checks whether the app's print directory needs migrating and, if storage allows, migrates it
 * with a MigratePrintTask. Callers go in order: isNeedToMigrate, isAvailableStorageEnough (which
 * sets isCopyToAllService), migrateToPrintServices, then getMigratePrintMessage once the listener
 * fires. The storage check and the task callback both write the shared state that the message
 * reads.
 */
package com.elsadex.fb.mcopy.app;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.async_task.MigratePrintTask;
import com.elsadex.fb.mcopy.utils.FileHelper;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class MigratePrintManager {

    public interface MigratePrintFinishListener {
        void onMigratePrintFinished();
    }

    enum MigratePrintState {
        MIGRATE_PRINT_STATE_ERROR_STORAGE,
        MIGRATE_PRINT_STATE_ERROR_COPY,
        MIGRATE_PRINT_STATE_SUCCESS
    }

    /**
     * Stays null until isAvailableStorageEnough fails or the task's onFinish runs;
     * getMigratePrintMessage switches on it, so calling that earlier throws NullPointerException.
     */
    private MigratePrintState mMigratePrintState;

    private MigratePrintFinishListener mListener;

    private int mMigratePrintErrorCount = 0;

    private boolean isCopyToAllService;

    public MigratePrintManager() {
    }

    public void setListener(MigratePrintFinishListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Deletes an existing but empty print directory as a side effect, so later calls find it
     * missing.
     */
    public boolean isNeedToMigrate() {
        File printDirectory = AppBean.getAppSettings().getPrintDirectory();

        // プリントセットフォルダがない場合はコピーも必要ないので次へ
        if (!printDirectory.exists())
            return false;

        // 中身がない場合は何もしない
        if (FileHelper.isEmptyPrintDirectory(printDirectory)) {
            // 中身がない場合はフォルダ自体を削除する
            FileHelper.rmdirAll(printDirectory);
            return false;
        }

        // コピーが必要な状態
        return true;
    }

    public boolean isAvailableStorageEnough() {
        File printDirectory = AppBean.getAppSettings().getPrintDirectory();
        // Needs one copy per print service: a 5,000,000-byte folder with a count of 3 would need
        // 15,000,000 bytes.
        long printDataSize = FileUtils.sizeOfDirectory(printDirectory) * Constant.PRINT_SERVICE_COUNT;
        long freeStorageBytes = FileHelper.getFreeStorageSize(AppBean.getAppSettings().getAppStoragePath());

        if (freeStorageBytes > printDataSize) {
            isCopyToAllService = true;
            return true;
        }  else if (freeStorageBytes > 3.15097088E7){
            isCopyToAllService = false;
            return true;
        } else {
            // Records the storage error and deletes the print directory, so nothing is left to
            // migrate.
            mMigratePrintState = MigratePrintState.MIGRATE_PRINT_STATE_ERROR_STORAGE;
            // 容量不足でコピーしない場合は、プリントセットフォルダを削除する
            FileHelper.rmdirAll(AppBean.getAppSettings().getPrintDirectory());
            return false;
        }

    }

    public void migrateToPrintServices() {
        File printDirectory = AppBean.getAppSettings().getPrintDirectory();
        // onFinish calls mListener with no null check, so setListener must come first.
        new MigratePrintTask(new MigratePrintTask.MigratePrintTaskListener() {
            @Override
            public void onFinish(int failedFileCount) {
                if (failedFileCount > 0) {
                    mMigratePrintErrorCount = failedFileCount;
                    mMigratePrintState = MigratePrintState.MIGRATE_PRINT_STATE_ERROR_COPY;
                } else {
                    mMigratePrintState = MigratePrintState.MIGRATE_PRINT_STATE_SUCCESS;
                }
                mListener.onMigratePrintFinished();
            }
        }, printDirectory, isCopyToAllService).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String getMigratePrintMessage() {
        // SUCCESS has no case and yields the empty string.
        String msg = "";
        switch (mMigratePrintState) {
            case MIGRATE_PRINT_STATE_ERROR_STORAGE:
                msg = AppBean.getContext().getString(R.string.message_error_stop_migrate_print_file);
                break;
            case MIGRATE_PRINT_STATE_ERROR_COPY:
                msg = String.format(AppBean.getContext().getString(R.string.message_error_migrate_print_file), mMigratePrintErrorCount, AppBean.getContext().getString(R.string.attach_number));
                break;
        }
        return msg;
    }
}
