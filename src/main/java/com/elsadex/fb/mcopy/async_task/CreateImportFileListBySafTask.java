/*
 * ImportFile list task for URIs from the Storage Access Framework. It differs from its parent only
 * in how a copied file's modified time is set.
 */
package com.elsadex.fb.mcopy.async_task;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.List;

/**
 * SAF で取得した URI から ImportFile リストを作成するタスク。
 * 最終更新日時は URI の last_modified 列から設定する。
 */
public class CreateImportFileListBySafTask extends CreateImportFileListTask {
    private static final String TAG = LogHelper.makeLogTag("CreateImportFileListBySafTask");

    public CreateImportFileListBySafTask(final ConnectivityManager cm, final CreateImportFileListEventListener listener, final List<Uri> uriList, final List<String> nameList, final List<String> typeList) {
        super(cm, listener, uriList, nameList, typeList);
    }

    @Override
    protected void setLastModifiedFromUri(File file, Uri uri) {
        // Asks the document provider for its last-modified column only. A null cursor, no row, a
        // missing column or a null value leaves the file's time as it is.
        final String[] projection = new String[] { DocumentsContract.Document.COLUMN_LAST_MODIFIED };
        Cursor cur = AppBean.getContext().getContentResolver().query(uri, projection, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                final int columnIndex = cur.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
                if (columnIndex != -1) {
                    // isNull is checked first because getLong gives no way to tell a null from a
                    // real value.
                    Long lastModified = cur.isNull(columnIndex) ? null : cur.getLong(columnIndex);
                    LogHelper.LOGD(TAG, "last_modified:" + lastModified);
                    if (lastModified != null) {
                        // The column holds milliseconds since the epoch, the unit
                        // File.setLastModified expects.
                        file.setLastModified(lastModified);
                    }
                }
            }
            cur.close();
        }
    }
}
