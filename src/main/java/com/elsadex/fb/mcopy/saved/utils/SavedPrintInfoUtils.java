/*
 * Manages one folder per print under the saved-print directory. createSavedDirectory builds a
 * folder name from the print date and returns it. The other methods each take that name and
 * rebuild the same base path by appending it directly to the saved-print directory path, with no
 * separator added. copyOriginalFiles copies each target document into an "original" subfolder,
 * grouped by the document's source folder name. moveModifiedFiles copies the "modified" folder
 * from the print-target save directory into the dated folder and then deletes the source, and
 * removeSavedDirectory deletes the whole dated folder. On any failure the copy and move methods
 * remove what they created and return null or false.
 */
package com.elsadex.fb.mcopy.saved.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class SavedPrintInfoUtils {
    private final static String TAG = LogHelper.makeLogTag("SavedPrintInfoUtils");

    /**
     * 保存用フォルダの作成
     */
    @NonNull
    public static String createSavedDirectory(@NonNull Date printDate) {
        // アプリ内フォルダを作成
        String folderName = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.ENGLISH).format(printDate);
        String dirPath = AppBean.getAppSettings().getSavedPrintDirectoryPath() + folderName;
        if (!FileHelper.mkdirIfNotExists(dirPath)) {
            LogHelper.LOGI(TAG, "保存先フォルダの作成に失敗しました。" + dirPath);
            // An empty string signals failure, so callers must check for it. Passed on unchanged,
            // an empty name would make the other methods work on the saved-print directory itself.
            return "";
        }

        return folderName;
    }


    /**
     * オリジナルファイルのコピー
     */
    @Nullable
    public static ArrayList<JukouDocument> copyOriginalFiles(
            @NonNull String folderName, @NonNull ArrayList<JukouDocument> printTargetFiles) {
        final String saveDirPath = AppBean.getAppSettings().getSavedPrintDirectoryPath() + folderName;
        final String dirPath = saveDirPath + File.separator + "original" + File.separator;
        File dir = new File(dirPath);
        try {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new Exception(String.format("Failed to create folder. [dirPath=%s]", dirPath));
                }
            }

            ArrayList<JukouDocument> newDocuments = new ArrayList<>();
            for (JukouDocument jukouDocument : printTargetFiles) {
                // Only the last element of the source folder path is used, so same-named files
                // from different folders land in separate subfolders.
                String parentFolder = new File(jukouDocument.getFolderPath()).getName();
                String documentFilePath = dirPath + File.separator + parentFolder + File.separator + jukouDocument.getFileName();
                File documentFile = new File(documentFilePath);
                // On a name clash, FileHelper derives a new path from the subfolder name (base
                // name and extension handled separately). The file name picked from that new path
                // is then appended to it to form the target.
                if(documentFile.exists()) {
                    // ファイル名が衝突するため、名前を変更する
                    String fileExt = FileHelper.getFileExt(parentFolder);
                    documentFilePath = FileHelper.generateNewPathForLocalDirectory(
                            dir + File.separator + FileHelper.excludedFileExtension(parentFolder), fileExt);
                    String fileName = FileHelper.pickupFileName(documentFilePath);
                    documentFilePath = documentFilePath + File.separator + fileName;
                    documentFile = new File(documentFilePath);
                }
                // Each returned document points at the copy rather than the source, so later steps
                // work on the saved copies.
                FileUtils.copyFile(new File(jukouDocument.getFilePath()), documentFile);
                newDocuments.add(new JukouDocument(documentFile));
            }
            return newDocuments;
        } catch (Exception e) {
            FileUtils.deleteQuietly(dir);
            return null;
        }
    }

    /**
     * 編集済みファイルのコピー
     */
    public static boolean moveModifiedFiles(@NonNull String folderName) {
        final String saveDirPath = AppBean.getAppSettings().getSavedPrintDirectoryPath() + folderName;
        File dir = new File(saveDirPath);
        try {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new Exception(String.format("Failed to create folder. [dirPath=%s]", saveDirPath));
                }
            }

            String tmpDirPath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified";
            File tmpDir = new File(tmpDirPath);
            // copyDirectoryToDirectory nests the source as a "modified" subfolder inside the dated
            // folder. The source is deleted only after the copy has returned without error.
            FileUtils.copyDirectoryToDirectory(tmpDir, dir);
            FileUtils.deleteQuietly(tmpDir);
            return true;
        } catch (Exception e) {
            // On failure the entire dated folder is removed, including any originals copied
            // earlier, and false is returned.
            FileUtils.deleteQuietly(dir);
            return false;
        }
    }

    /**
     * 保存先フォルダの削除
     */
    public static boolean removeSavedDirectory(@NonNull String folderName) {
        String dirPath = AppBean.getAppSettings().getSavedPrintDirectoryPath() + folderName;
        File dir = new File(dirPath);
        try {
            FileUtils.deleteDirectory(dir);
            return true;
        } catch (IOException e) {
            // Only IOException is caught and turned into false.
            LogHelper.LOGD(TAG, "removeSavedDirectory:IOException", e);
            return false;
        }
    }
}
