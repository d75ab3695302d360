/*
 * Keeps one shared list of imported files, each with a set of import results, and answers
 * questions about that list for a print service type. Filtering reads the sub-service extension
 * list from the app settings, keeps only files whose results include SUCCESS, and asks JukouHelper
 * whether each file is supported. updateImportState turns the SUCCESS count into a state, and
 * getImportedResultMessage later turns that state into text. setUnimportableFile rewrites results
 * so the filters skip rejected files. clear empties the list, resets the state and deletes the
 * temporary import directory.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareFileManager {

    /**
     * Outcome of the last updateImportState call. It is IMPORT_NONE until then and again after
     * clear, which makes getImportedResultMessage return an empty string.
     */
    private enum ImportState {
        IMPORT_SUCCESS,
        IMPORT_PARTLY ,
        IMPORT_FAILED,
        IMPORT_NONE
    };

    private static final ShareFileManager instance = new ShareFileManager();

    /**
     * Every file added since the last clear, in insertion order. Each file's results set is read
     * here and rewritten in place by setUnimportableFile and by the copy tasks.
     */
    private final List<ImportFile> mImportFileList;
    private ImportState mImportState = ImportState.IMPORT_NONE;

    public static ShareFileManager getInstance() {
        return instance;
    }

    private ShareFileManager() {
        mImportFileList = new ArrayList<>();
    }

    public void addImportFile(final ImportFile importFile) {
        mImportFileList.add(importFile);
    }

    public int getImportedListFileSize() {
        return mImportFileList.size();
    }

    /**
     * Returns the successful files whose extension is in the chosen sub-service list and that
     * JukouHelper accepts for the service type. Files whose result set lacks SUCCESS are skipped.
     */
    public ArrayList<ImportFile> getImportFileListByServiceType(final ServiceType forServiceType) {

        ArrayList<ImportFile> returnFileList = new ArrayList<>();

        String[] targetExtensions = forServiceType.getTargetExtensions();

        // PHOTO_PRINT and PLAIN_PAPER_PRINT take the extensions of their own sub-service from the
        // settings. Every other service type falls through to the postcard sub-service list.
        if (forServiceType == ServiceType.PHOTO_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPhotoPrintSubServiceType().getTargetExtensions();
        } else if (forServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPlainPaperPrintSubServiceType().getTargetExtensions();
        } else {
            targetExtensions = AppBean.getAppSettings().getPostCardPrintSubServiceType().getTargetExtensions();
        }

        for (ImportFile file : mImportFileList) {
            if (file.results.contains(ImportResults.SUCCESS)) {
                String fileExt = FileHelper.getFileExt(file.getFilePath());
                if (Arrays.asList(targetExtensions).contains(fileExt)
                        && JukouHelper.canSupportImageFile(forServiceType, file.getFilePath())) {
                    returnFileList.add(file);
                }
            }
        }
        return returnFileList;
    }

    /**
     * Returns false at the first successful file that fails the extension test or the support
     * test. An empty list, or one with no successful files, gives true.
     */
    public boolean canImportAllFileByServiceType(final ServiceType forServiceType) {

        String[] targetExtensions = forServiceType.getTargetExtensions();

        if (forServiceType == ServiceType.PHOTO_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPhotoPrintSubServiceType().getTargetExtensions();
        } else if (forServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPlainPaperPrintSubServiceType().getTargetExtensions();
        } else {
            targetExtensions = AppBean.getAppSettings().getPostCardPrintSubServiceType().getTargetExtensions();
        }

        for (ImportFile file : mImportFileList) {
            if (file.results.contains(ImportResults.SUCCESS)) {
                String fileExt = FileHelper.getFileExt(file.getFilePath());
                // 拡張子が含まれていない場合、取り込めないのでfalse
                if (!Arrays.asList(targetExtensions).contains(fileExt)) {
                    return false;
                }
                // 対応していないファイルが存在する場合、取り込めないのでfalse
                if (!JukouHelper.canSupportImageFile(forServiceType, file.getFilePath())) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getImportFileSizeByServiceType(final ServiceType forServiceType) {
        return getImportFileListByServiceType(forServiceType).size();
    }

    /**
     * Merges each file's results into a set so each value appears once; for example, three files
     * holding SUCCESS, SUCCESS and FAILED give two entries. The order comes from the HashSet and
     * is not fixed.
     */
    public ArrayList<ImportResults> getImportResultsList() {
        Set<ImportResults> uniqueResultsSet = new HashSet<>();
        ArrayList<ImportResults> importResultList = new ArrayList<>();
        for (ImportFile file : mImportFileList) {
            uniqueResultsSet.addAll(file.getImportResult());
        }
        importResultList.addAll(uniqueResultsSet);
        return importResultList;
    }

    /**
     * Resets for a new import: drops all files, returns the state to IMPORT_NONE and removes the
     * temporary import directory through the settings.
     */
    public void clear() {
        mImportFileList.clear();
        mImportState = ImportState.IMPORT_NONE;
        AppBean.getAppSettings().removeTemporaryImportDirectory();
    }

    /**
     * Compares the SUCCESS count with the number selected. With 5 selected, 5 successes gives
     * IMPORT_SUCCESS, 3 gives IMPORT_PARTLY and 0 gives IMPORT_FAILED. With 0 selected and no
     * successes the counts match, so the state is IMPORT_SUCCESS. This must run before
     * getImportedResultMessage.
     */
    public void updateImportState(int selected) {
        int success = getFileSizeByImportResult(ImportResults.SUCCESS);
        if(success == selected) {
            mImportState = ImportState.IMPORT_SUCCESS;
        } else {
            if( success != 0 ) {
                mImportState = ImportState.IMPORT_PARTLY;
            } else {
                mImportState = ImportState.IMPORT_FAILED;
            }
        }
    }

    /**
     * Counts the files whose result set contains the value; a file holding several results is
     * counted under each of them.
     */
    public int getFileSizeByImportResult(ImportResults importResults) {
        int fileSize = 0;
        for (ImportFile file : mImportFileList) {
            if (file.results.contains(importResults)) {
                fileSize++;
            }
        }
        return fileSize;
    }

    /**
     * Counts the successful files that fail either the extension test or the support test. Added
     * to getImportFileSizeByServiceType, it gives the number of SUCCESS files.
     */
    public int getUnsupportedSizeByServiceType(final ServiceType forServiceType) {

        String[] targetExtensions = forServiceType.getTargetExtensions();

        int unsupportedFileNameSize = 0;

        if (forServiceType == ServiceType.PHOTO_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPhotoPrintSubServiceType().getTargetExtensions();
        } else if (forServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPlainPaperPrintSubServiceType().getTargetExtensions();
        } else {
            targetExtensions = AppBean.getAppSettings().getPostCardPrintSubServiceType().getTargetExtensions();
        }

        for (ImportFile file : mImportFileList) {
            if (file.results.contains(ImportResults.SUCCESS)) {
                String fileExt = FileHelper.getFileExt(file.getFilePath());
                // Extension not contained or file not supported.
                if (!Arrays.asList(targetExtensions).contains(fileExt)
                        || !JukouHelper.canSupportImageFile(forServiceType, file.getFilePath())) {
                    unsupportedFileNameSize++;
                }
            }
        }

        return unsupportedFileNameSize;
    }

    /**
     * Success fills in the service title. A partial import adds the title, the FAILED count and
     * the attach_number string. Failure uses a fixed error string.
     */
    public String getImportedResultMessage() {
        switch (mImportState) {
            case IMPORT_SUCCESS:
                return String.format(AppBean.getContext().getString(R.string.message_notice_add_complete), AppBean.getContext().getString(AppBean.getAppSettings().getTitleByServiceType()));
            case IMPORT_PARTLY:
                return String.format(AppBean.getContext().getString(R.string.message_notice_add_complete_partly),
                        AppBean.getContext().getString(AppBean.getAppSettings().getTitleByServiceType()),
                        getFileSizeByImportResult(ImportResults.FAILED),
                        AppBean.getContext().getString(R.string.attach_number));
            case IMPORT_FAILED:
                return AppBean.getContext().getString(R.string.message_error_add);
            default:
                return "";
        }
    }

    /**
     * For each successful file that fails the extension test or the support test, replaces its
     * whole result set with UNIMPORTABLE alone. Later SUCCESS-based queries such as
     * getImportFileListByServiceType then leave that file out.
     */
    public void setUnimportableFile(final ServiceType forServiceType) {

        String[] targetExtensions = forServiceType.getTargetExtensions();

        if (forServiceType == ServiceType.PHOTO_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPhotoPrintSubServiceType().getTargetExtensions();
        } else if (forServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPlainPaperPrintSubServiceType().getTargetExtensions();
        } else {
            targetExtensions = AppBean.getAppSettings().getPostCardPrintSubServiceType().getTargetExtensions();
        }

        for (ImportFile file : mImportFileList) {
            if (file.results.contains(ImportResults.SUCCESS)) {
                String fileExt = FileHelper.getFileExt(file.getFilePath());
                // Extension not contained or Jukou not supported file.
                if (!Arrays.asList(targetExtensions).contains(fileExt)) {
                    file.results.clear();
                    file.results.add(ImportResults.UNIMPORTABLE);
                    // The file is already marked, so the support check is skipped.
                    continue;
                }
                if (!JukouHelper.canSupportImageFile(forServiceType, file.getFilePath())) {
                    file.results.clear();
                    file.results.add(ImportResults.UNIMPORTABLE);
                }
            }
        }
    }

    /**
     * Returns the paths of the files that getImportFileListByServiceType selects, in list order.
     */
    public List<String> getImportFilePathList(final ServiceType forServiceType) {
        List<String> filePathList = new ArrayList<>();
        List<ImportFile> importFileList = getImportFileListByServiceType(forServiceType);
        for (ImportFile file : importFileList) {
            filePathList.add(file.getFilePath());
        }
        return filePathList;
    }
}
