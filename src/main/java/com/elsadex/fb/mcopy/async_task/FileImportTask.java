/*
 * Imports a set of files into a target directory on a background thread and reports one combined
 * outcome to a listener. One constructor takes ImportFile entries that are already checked and
 * imports them directly. The other takes positions into a path list, checks each file's name and
 * size in the background, and builds the import list itself. In that checked mode nothing is
 * imported unless every selected file passes and storage suffices, and onPostExecute picks the
 * callback by whether the results hold SUCCESS.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

public class FileImportTask  extends AsyncTask<Void, Void, ArrayList<ImportResults>> {
    private static final String TAG = LogHelper.makeLogTag("FileImportTask");
    /** Maximum size of an imported file in bytes (30.05 MB). */
    private static final double IMPORT_FILE_SIZE_LIMIT = 3.15097088E07;

    private final String mToPath;
    /**
     * In checked mode this starts empty and is filled by createImportFileList; it is also the list
     * handed to onFailedImport.
     */
    private final ArrayList<ImportFile> mImportFileList = new ArrayList<ImportFile>();
    /**
     * True only for the position-based constructor, where it switches doInBackground into checked
     * mode.
     */
    private final boolean mIsShowFileNameLimitOverWarning;
    private final Collection<Integer> mSelectedQueue;
    private final List<String> mAllFilePaths;

    private final FileImportEventListener mListener;

    /**
     * Set by any failed file copy and never reset.
     */
    private boolean mIsFailedFileImport = false;

    /**
     * インターフェース変数を定義し、Listener をセットします。
     */
    public interface FileImportEventListener {
        /** Called when Import finished successful. */
        void onSuccessImport();
        /** Called when Import finished failure. */
        void onFailedImport(final ArrayList<ImportFile> importFileList, final ArrayList<ImportResults> importResults);
    }

    /**
     * ImportTaskのコンストラクタ
     */
    public FileImportTask(final String toPath, final FileImportEventListener listener, final ArrayList<ImportFile> importFiles) {
        this.mToPath = toPath;
        this.mListener = listener;
        this.mSelectedQueue = null;
        this.mAllFilePaths = null;
        this.mIsShowFileNameLimitOverWarning = false;
        // Entries are added into the task's own list, so later changes to the importFiles list do
        // not reach it.
        this.mImportFileList.addAll(importFiles);
    }

    /**
     * Creates a FileImportTask.
     * @param toPath The directory path of imported to.
     * @param listener The listener for observing the result of file import.
     * @param selectedQueue The list of imported file position.
     * @param allFilePaths The list of all file paths the positions refer to.
     */
    public FileImportTask(final String toPath, final FileImportEventListener listener, final Collection<Integer> selectedQueue, final List<String> allFilePaths) {
        this.mToPath = toPath;
        this.mListener = listener;
        this.mSelectedQueue = selectedQueue;
        this.mAllFilePaths = allFilePaths;
        this.mIsShowFileNameLimitOverWarning = true;
    }

    @Override
    protected void onPreExecute() {
        LOGD(TAG, "FileImportTask start onPreExecute()");
        try {

        } finally {
            LOGD(TAG, "FileImportTask end onPreExecute()");
        }
    }

    @Override
    protected ArrayList<ImportResults> doInBackground(final Void... params) {
        ArrayList<ImportResults> importResults = new ArrayList<>();

        // Do process if file name limit check is necessary
        if (this.mIsShowFileNameLimitOverWarning) {
            // The result holds SUCCESS only when no selected file had any error. For example, with
            // three files selected and one oversized, two files go into mImportFileList and
            // [FILE_SIZE_LIMIT_OVER] is returned, so nothing is imported and onFailedImport gets
            // the two passing files.
            importResults = this.createImportFileList(this.mImportFileList);
            final List<String> filePathList = this.getImportFilePathList();
            // Storage is checked against the files that passed, before the per-file errors are
            // examined, so a shortage replaces them all with a single STORAGE_NOT_ENOUGH.
            if (!JukouHelper.isAvailableStorageEnough(filePathList)) {
                importResults.clear();
                importResults.add(ImportResults.STORAGE_NOT_ENOUGH);
                return importResults;
            }
            if (!importResults.contains(ImportResults.SUCCESS)) {
                return importResults;
            }
            // Post-condition: importResults = success
            // If all import files were limit(ex:FILE_NAME_LIMIT_OVER), mImportFileList will be empty
            if (this.mImportFileList.isEmpty()) {
                importResults.clear();
                importResults.add(ImportResults.FAILED);
                return importResults;
            }
        }
        // From here the list only carries the final outcome. A cancel during the loop returns it
        // empty, and AsyncTask then calls onCancelled instead of onPostExecute.
        importResults.clear();

        AppBean.getAppSettings().getServiceType();
        ShareFileManager.getInstance();

        for (ImportFile importFile : this.mImportFileList) {
            if (this.isCancelled()) {
                LOGW(TAG, "ImportTask is cancel...");
                return importResults;
            }

            // Each file is imported under its recorded name. A failure does not stop the loop, so
            // later files are still copied.
            boolean result = JukouFileOperator.importFile(importFile.file.getPath(), this.mToPath, importFile.fileName);
            if (!result) {
                this.mIsFailedFileImport = true;
            }
        }
        if (this.mIsFailedFileImport) {
            // A single failure clears the list and reports FAILED, so onFailedImport gets an empty
            // list even if some files were copied.
            this.mImportFileList.clear();
            importResults.add(ImportResults.FAILED);
        } else {
            importResults.add(ImportResults.SUCCESS);
        }
        return importResults;
    }

    private List<String> getImportFilePathList() {
        final List<String> filePathList = new ArrayList<>();
        for (ImportFile importFile : this.mImportFileList) {
            filePathList.add(importFile.getFilePath());
        }
        return filePathList;
    }

    @Override
    protected void onCancelled(ArrayList<ImportResults> importResults) {
        LOGD(TAG, "FileImportTask start onCancelled()");
        try {

        } finally {
            LOGD(TAG, "FileImportTask end onCancelled()");
        }
    }

    @Override
    protected void onPostExecute(final ArrayList<ImportResults> importResults) {
        LOGD(TAG, "FileImportTask start onPostExecute()");
        try {
            if (this.mListener != null) {
                // Every return path of doInBackground yields a list, so importResults is not null
                // here.
                if (importResults.contains(ImportResults.SUCCESS)) {
                    this.mListener.onSuccessImport();
                } else {
                    this.mListener.onFailedImport(this.mImportFileList, importResults);
                }
            }
        } finally {
            LOGD(TAG, "FileImportTask end onPostExecute()");
        }
    }

    /**
     * Checks the selected files and adds the importable ones to the given list.
     * @return the import errors, or SUCCESS if there were none
     */
    private ArrayList<ImportResults> createImportFileList(ArrayList<ImportFile> importFileList){
        ArrayList<ImportResults> errResult = new ArrayList<>();
        // Each position indexes mAllFilePaths. A cancel returns an empty list, which has no
        // SUCCESS, so doInBackground stops there.
        for (Integer targetPosition : this.mSelectedQueue) {
            ArrayList<ImportResults> err = new ArrayList<>();

            if (this.isCancelled()) {
                LOGW(TAG, "ImportTask is cancel...");
                // Return empty list as errlResult
                return new ArrayList<>();
            }

            File tmp = new File(mAllFilePaths.get(targetPosition));
            String fileName = tmp.getName();
            // A failing name check does not skip the size check, so one file can add two errors.
            final ImportResults importResults = JukouHelper.canImportFileFromGallery(fileName);
            if (importResults != ImportResults.SUCCESS) {
                err.add(importResults);
                LOGI(TAG, "import error : " + importResults.toString());
            }
            long fileSize = tmp.length();
            LOGD(TAG, "ファイルサイズ" + fileSize);
            if (fileSize > IMPORT_FILE_SIZE_LIMIT) {
                err.add(ImportResults.FILE_SIZE_LIMIT_OVER);
                LOGI(TAG, "import error : FILE_SIZE_LIMIT_OVER");
            }

            if (err.isEmpty()) {
                ImportFile importFile = new ImportFile(tmp, fileName);
                importFileList.add(importFile);
            }

            errResult.addAll(err);
        }
        // SUCCESS is added only when no selected file produced an error.
        if(errResult.isEmpty()){
            errResult.add(ImportResults.SUCCESS);
        }
          
        return errResult;
    }
}
