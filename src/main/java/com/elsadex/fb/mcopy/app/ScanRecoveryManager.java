/*
 * Restores scan files backed up in the app work directory to the scan save directory. The expected
 * call order is: `isNeedToRecovery()` to prune the persisted list, then
 * `isAvailableStorageEnough()`, then `recoveryFileToScanFolder()`, then `getScanRecoveryMessage()`
 * once the listener fires. The recovery state stays null until the storage check fails or the copy
 * task finishes, so the message must not be asked for before either of those.
 */
package com.elsadex.fb.mcopy.app;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.async_task.RecoveryScanTask;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanRecoveryManager {

    /**
     * Shortfall in bytes, set only when the storage check fails.
     */
    private long mInsufficientSize = 0;

    private ScanRecoveryFinishListener mListener;

    private ScanRecoveryState mScanRecoveryState;

    public void setListener(final ScanRecoveryFinishListener listener) {
        this.mListener = listener;
    }

    /**
     * Has a side effect: files that fail `isScanRecoveryTarget` are removed from the stored list
     * before it is counted.
     */
    public boolean isNeedToRecovery() {
        filterRecoveryScanFileList();
        return AppBean.getAppSettings().getScanRecoveryList().size() > 0;
    }

    private void filterRecoveryScanFileList() {
        final List<String> filterList = AppBean.getAppSettings().getScanRecoveryList();
        for (final String scanRecoveryFileName : filterList) {

            if (!isScanRecoveryTarget(scanRecoveryFileName)) {
                AppBean.getAppSettings().removeScanRecoveryFileFromList(scanRecoveryFileName);
            }
        }
    }

    /**
     * A backup that is missing is never restored, and one with no file at the destination always
     * is. Otherwise the backup must be strictly larger: 2000 bytes against an existing 1500
     * qualifies, while 1500 against 1500 does not.
     */
    private boolean isScanRecoveryTarget(final String fileName) {

        // 回復対象のファイルが存在しなければ回復対象外
        final String backupFilePath =
                AppBean.getAppSettings().getAppWorkScanDirectory() + fileName;
        if (!FileHelper.isExistFileAtPath(backupFilePath)) {
            return false;
        }

        // 上書き先が存在しなければ回復対象
        final String recoveryFilePath = AppBean.getAppSettings().getScanSaveDirectory() + File.separator + fileName;
        if (!FileHelper.isExistFileAtPath(recoveryFilePath)) {
            return true;
        }

        // 上書き先よりもサイズが大きい場合のみ回復対象
        return new File(backupFilePath).length() > new File(recoveryFilePath).length();
    }

    /**
     * Example: backups totalling 5,000,000 bytes with 3,000,000 free leave a shortfall of
     * 2,000,000 and the state ERROR_STORAGE. On success the state is left unchanged.
     */
    public boolean isAvailableStorageEnough() {
        final List<String> backupFileList = new ArrayList<>();
        for (final String fileName : AppBean.getAppSettings().getScanRecoveryList()) {
            backupFileList.add(AppBean.getAppSettings().getAppWorkScanDirectory() + fileName);
        }

        final long recoveryScanFileSize = FileHelper.getSizeOfListFile(backupFileList);
        final long availableStorageSize =
                FileHelper.getFreeStorageSize(AppBean.getAppSettings().getScanSaveDirectory());
        if (availableStorageSize < recoveryScanFileSize) {
            mInsufficientSize = recoveryScanFileSize - availableStorageSize;
            mScanRecoveryState = ScanRecoveryState.SCAN_RECOVERY_STATE_ERROR_STORAGE;
            return false;
        }
        return true;
    }

    public void recoveryFileToScanFolder() {

        // Runs the copy on the thread pool and returns at once. `mListener` must be set first,
        // because the callback calls it without a null check.
        new RecoveryScanTask(new RecoveryScanTask.RecoveryScanTaskListener() {
            @Override
            public void onFinish(final boolean isSuccess) {
                if (isSuccess) {
                    mScanRecoveryState = ScanRecoveryState.SCAN_RECOVERY_STATE_SUCCESS;
                } else {
                    mScanRecoveryState = ScanRecoveryState.SCAN_RECOVERY_STATE_ERROR_COPY;
                }
                mListener.onScanRecoveryFinished();
            }
        }, AppBean.getAppSettings().getScanRecoveryList())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the storage error inserts a value, the shortfall formatted by `JukouHelper`; the other
     * states map to fixed strings.
     */
    public String getScanRecoveryMessage() {
        switch (mScanRecoveryState) {
            case SCAN_RECOVERY_STATE_ERROR_STORAGE:
                return String.format(AppBean.getContext().getString(R.string.message_error_stop_recovery_scan_file),
                        JukouHelper.getDisplayFileSizeCeiling(mInsufficientSize, AppBean.getContext()));
            case SCAN_RECOVERY_STATE_ERROR_COPY:
                return AppBean.getContext().getString(R.string.message_error_recovery_scan_file);
            case SCAN_RECOVERY_STATE_SUCCESS:
                return AppBean.getContext().getString(R.string.message_notice_scan_file_recovery_success);
            default:
                break;
        }
        return "";
    }

    enum ScanRecoveryState {
        SCAN_RECOVERY_STATE_ERROR_STORAGE,
        SCAN_RECOVERY_STATE_ERROR_COPY,
        SCAN_RECOVERY_STATE_SUCCESS,
        ;
    }

    public interface ScanRecoveryFinishListener {
        void onScanRecoveryFinished();
    }
}
