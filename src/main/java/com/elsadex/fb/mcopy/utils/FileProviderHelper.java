/*
 * Gives files a shareable copy, reads a display column for a content URI and copies
 * content-provider data into a local file. createTempFile copies through FileHelper.copyFile into
 * a fresh random subfolder of the app's "shared_files" folder, which FileHelper.removeTempDir
 * later deletes as a whole. getFileTitle runs the query and hands row reading to
 * getFileTitleFromCursor, closing the cursor in every case. Failures come back as null or ""
 * instead of exceptions.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.elsadex.fb.mcopy.app.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileProviderHelper {
    public static final String AUTHORITY = "com.elsadex.fb.mcopy.fileprovider";

    /**
     * FileHelper.removeTempDir deletes a folder of the same name under getFilesDir().
     */
    public static final String SHARED_FOLDER_PATH = "shared_files";

    private static final String TAG = LogHelper.makeLogTag("FileProviderHelper");

    /**
     * Generate temporary file for sharing.
     *
     * @return temporary file
     */
    public static File createTempFile(Context context, File file) {
        // generate path for shared folder
        File sharedDir = new File(context.getFilesDir(), SHARED_FOLDER_PATH + File.separator + UUID.randomUUID().toString());

        // A fresh random-UUID folder per call keeps two shared files with the same name from
        // overwriting each other, so a false from mkdirs here means the folder could not be
        // created.
        if (!sharedDir.mkdirs()) {
            LogHelper.LOGE(TAG, "Failed in create copy folder");
            return null;
        }

        // generate temporaly path
        File copyToFile = new File(sharedDir, file.getName());

        // copy file to shared folder
        boolean result = FileHelper.copyFile(file.getPath(), copyToFile.getPath());

        // On failure the UUID folder stays behind until FileHelper.removeTempDir clears
        // shared_files.
        if (!result) {
            LogHelper.LOGD(TAG, "copyFile failed");
            return null;
        }
        LogHelper.LOGD(TAG, "copyFile successful");
        return copyToFile;
    }

    /**
     * Return the file title from Uri.
     */
    public static String getFileTitle(Context context, Uri uri, String displayName) {
        Cursor cursor = null;
        try {
            // The projection asks for the displayName column only; a SecurityException from a URI
            // the app may not read gives "", as does a null cursor.
            cursor = context.getContentResolver().query(uri, new String[]{displayName}, null, null, null);
            if (cursor != null) {
                return getFileTitleFromCursor(cursor, displayName);
            }
        } catch (SecurityException e) {
            // nothing to do
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Return the file title from Cursor.
     */
    private static String getFileTitleFromCursor(Cursor cursor, String displayName) {
        // A cursor without rows gives "".
        if (!cursor.moveToFirst()) {
            return "";
        }

        // Logs every column of every row, which moves the cursor to the end, so it is rewound to
        // the first row before reading.
        do {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                LogHelper.LOGD(TAG, "colmun name=" + cursor.getColumnName(i) + ", content=" + cursor.getString(i));
            }
        } while (cursor.moveToNext());

        cursor.moveToFirst();
        int filenameIndex = cursor.getColumnIndex(displayName);
        // getColumnIndex returns -1 when the provider did not supply the column.
        if (filenameIndex == -1) {
            return "";
        }

        return cursor.getString(filenameIndex);
    }

    /**
     * Return the File from Uri.
     */
    public static File getFileFromContentProvider(Context context, Uri uri, File localFile) {
        try {
            ContentResolver cr = AppBean.getContext().getContentResolver();
            AssetFileDescriptor assetFileDesc = cr.openTypedAssetFileDescriptor(uri, "*/*", null);
            if (assetFileDesc == null) {
                return null;
            }
            try {
                InputStream inStream = assetFileDesc.createInputStream();
                // localFile is overwritten; close errors are only logged and localFile is still
                // returned.
                OutputStream outStream = new FileOutputStream(localFile);
                try {
                    FileHelper.writeTo(inStream, outStream);
                } finally {
                    try {
                        inStream.close();
                        outStream.close();
                    } catch (IOException e) {
                        LogHelper.LOGE(TAG, e.toString());
                    }
                }
            } finally {
                try {
                    assetFileDesc.close();
                } catch (IOException e) {
                    LogHelper.LOGE(TAG, e.toString());
                }
            }
            return localFile;
        } catch (Exception e) {
            // Any failure while opening or copying gives null, and a partly written localFile may
            // remain.
            LogHelper.LOGD(TAG, "", e);
            return null;
        }
    }
}
