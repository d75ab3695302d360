/*
 * Queries the Android MediaStore on external storage and turns the matching rows into a list of
 * JukouDocument entries. getFiles picks one of three paths by search type: document files matched
 * by extension with no media type, image files of fixed extensions optionally limited to one
 * bucket, or TIFF files from the general files table. Each path builds an inner searcher that
 * assembles a SQL selection with positional arguments and runs the query. It then hands the cursor
 * to a converter that skips missing paths and directories and closes the cursor. A volatile cancel
 * flag set by requestCancel is checked after the query and on each row, so another thread can stop
 * a search and get an empty or partial list.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.app.SortType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.exception.FileSearchAbortedException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileSearcher {
    private static final String TAG = "FileSearcher";
    /**
     * Written by requestCancel and read inside the query and conversion methods, possibly on
     * another thread. Nothing in this class clears it, so once set, every later getFiles call on
     * this instance returns an empty or partial list.
     */
    private volatile boolean mIsCancel; //キャンセル状態か?

    /**
     * Takes effect only at the flag checks after the query and inside the row loops. A content
     * resolver query that is already running is not interrupted.
     */
    public void requestCancel() {
        mIsCancel = true;
    }

    /**
     * 該当するファイル一覧を取得する
     *
     * @param fileSearchType 該当するファイル種類を指定する
     * @param bucketId 選択イメージ種類のBucketId
     * @param sortType ソートタイプ
     * @return 該当するファイル一覧を返す
     */
    public ArrayList<JukouDocument> getFiles(Context context, FileSearchType fileSearchType, String bucketId, SortType sortType)
            throws FileSearchAbortedException {
        try {
            if (FileSearchType.DOCUMENT.equals(fileSearchType)) {
                return getDocumentFiles(context, fileSearchType);
            } else if (FileSearchType.GALLERY.equals(fileSearchType)) {
                return getImageFiles(context, bucketId, sortType);
            } else if (FileSearchType.OTHER.equals(fileSearchType)) {
                return getOtherFiles(context, sortType);
            } else {
                // A null search type also ends up here, because each equals test is false, and
                // this exception is not wrapped.
                throw new IllegalArgumentException("unkown FileSearchType " + fileSearchType);
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is turned into the checked abort. Exceptions inside the
            // cursor converters are already caught and logged there, so this mainly covers setup
            // such as the searcher constructors or the query call.
            throw new FileSearchAbortedException(e);
        }
    }

    private ArrayList<JukouDocument> getOtherFiles(Context context, SortType sortType) {
        ArrayList<JukouDocument> otherList;
        // With the TIFF flag set and no bucket, the searcher queries the general files table for
        // .tif and .tiff paths.
        ImageSearcher imageSearcher = new ImageSearcher(context, true, null, sortType);
        Cursor cursor = imageSearcher.getCursor();
        // The content resolver can return a null cursor, which is treated as no results.
        if (cursor == null) {
            return new ArrayList<>();
        } else if (mIsCancel) {
            cursor.close();
            return new ArrayList<>();
        }
        // Uses the document converter, so the result also contains one folder entry per directory
        // that holds a match.
        otherList = cursor2DocumentList(cursor);
        LogHelper.LOGD(TAG, "allTiffFiles count=>" + otherList.size());
        return otherList;
    }

    private ArrayList<JukouDocument> getImageFiles(Context context, String bucketId, SortType sortType) {
        ArrayList<JukouDocument> imageList;
        // bucketId may be null or empty, which leaves out the bucket filter and searches all image
        // buckets.
        ImageSearcher imageSearcher = new ImageSearcher(context, false, bucketId, sortType);
        Cursor cursor = imageSearcher.getCursor();
        if (cursor == null) {
            return new ArrayList<>();
        } else if (mIsCancel) {
            cursor.close();
            return new ArrayList<>();
        }
        // Unlike the document path, no folder entries are added.
        imageList = cursor2ImageList(cursor);
        LogHelper.LOGD(TAG, "allImageFiles count=>" + imageList.size());
        return imageList;
    }

    private ArrayList<JukouDocument> getDocumentFiles(Context context, FileSearchType fileSearchType) {
        ArrayList<JukouDocument> documentFiles;
        // The search type's extension list decides which file names match.
        DocumentSearcher console = new DocumentSearcher(context, fileSearchType);
        Cursor cursor = console.getCursor();
        if (cursor == null) {
            return new ArrayList<>();
        } else if (mIsCancel) {
            cursor.close();
            return new ArrayList<>();
        }
        documentFiles = cursor2DocumentList(cursor);
        LogHelper.LOGD(TAG, "allFiles count=>" + documentFiles.size());
        return documentFiles;
    }

    /**
     * DBからMCopyDocumentファイルを取得する
     *
     * @param cursor DBカーソル
     * @return ファイル一覧
     */
    private ArrayList<JukouDocument> cursor2DocumentList(Cursor cursor) {
        // The result mixes folder entries and file entries. A folder entry is added just before
        // the first file found in that folder.
        ArrayList<JukouDocument> allFiles = new ArrayList<>();
        // 一時的にファイルのディレクトリ情報を保存
        HashSet<String> fileFolders = new HashSet<>();

        try {
            // Columns are looked up by name, and both projections name the same MediaColumns
            // columns, so the TIFF cursor from ImageSearcher can be read here too. Index 1 is size
            // and index 2 is modified date, not the other way round.
            int dataColumnIndex = cursor.getColumnIndexOrThrow(DocumentSearcher.PROJECTION[0]);
            int modified_dateIndex = cursor.getColumnIndexOrThrow(DocumentSearcher.PROJECTION[2]);
            int sizeIndex = cursor.getColumnIndexOrThrow(DocumentSearcher.PROJECTION[1]);

            // On an empty cursor isAfterLast is already true, so the loop body never runs and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (mIsCancel) {
                    break;
                }
                String path = cursor.getString(dataColumnIndex);
                File file = new File(path);
                // Skips rows whose file no longer exists or is a directory. The moveToNext before
                // continue is required, or the loop would revisit the same row forever.
                if (!file.exists() || file.isDirectory()) {
                    cursor.moveToNext();
                    continue;
                }
                String folderPath = FileHelper.pickupFolderPath(path, false);
                // The set keeps one folder entry per folder path. For two matching files in the
                // same folder, only the first adds the parent entry.
                if (!fileFolders.contains(folderPath)) {
                    JukouDocument fileFolder = new JukouDocument(file.getParentFile());
                    fileFolders.add(folderPath);
                    allFiles.add(fileFolder);
                }
                String document_name   = FileHelper.pickupFileName(path);
                String document_type = FileHelper.getFileExt(document_name);
                Long modiDate = cursor.getLong(modified_dateIndex);
                // MediaStore DATE_MODIFIED is in seconds, so it is scaled to milliseconds, for
                // example 1500 becomes 1500000.
                long document_modified = modiDate * 1000;
                long document_size = cursor.getLong(sizeIndex);

                JukouDocument fileInfo = new JukouDocument(
                        path, document_name, document_type, document_modified, document_size);
                allFiles.add(fileInfo);

                // Checked after the add, so the row just read stays in the returned list.
                if (mIsCancel) {
                    LogHelper.LOGD(TAG, "Terminating database query...");
                    break;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a null path, ends the loop. The entries
            // gathered so far are returned instead of an error.
            LogHelper.LOGE(TAG, "cursor2List", e);
        } finally {
            // The cursor is always closed here, so callers must not use it after conversion.
            cursor.close();
        }
        return allFiles;
    }

    /**
     * DBから画像ファイルを取得する
     *
     * @param cursor DBカーソル
     * @return 画像ファイル一覧
     */
    private ArrayList<JukouDocument> cursor2ImageList(Cursor cursor) {
        ArrayList<JukouDocument> imageFiles = new ArrayList<>();
        try {
            int dataColumnIndex = cursor.getColumnIndexOrThrow(ImageSearcher.PROJECTION[0]);
            int modifiedDateIndex = cursor.getColumnIndexOrThrow(ImageSearcher.PROJECTION[2]);
            int sizeIndex = cursor.getColumnIndexOrThrow(ImageSearcher.PROJECTION[1]);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (mIsCancel) {
                    break;
                }
                String path = cursor.getString(dataColumnIndex);
                File file = new File(path);
                if (!file.exists() || file.isDirectory()) {
                    cursor.moveToNext();
                    continue;
                }
                String document_Name   = FileHelper.pickupFileName(path);
                String document_Type = FileHelper.getFileExt(document_Name);
                // Seconds from MediaStore are scaled to milliseconds, as in the document
                // converter.
                long document_Modified = cursor.getLong(modifiedDateIndex) * 1000;
                long document_Size = cursor.getLong(sizeIndex);

                JukouDocument image = new JukouDocument(
                        path, document_Name, document_Type, document_Modified, document_Size);
                imageFiles.add(image);

                if (mIsCancel) {
                    LogHelper.LOGD(TAG, "Terminating database query...");
                    break;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogHelper.LOGE(TAG, "cursor2List", e);
        } finally {
            cursor.close();
        }
        return imageFiles;
    }

    /**
     * Builds the selection and its argument array for the image table or the general files table.
     * Placeholders are bound by position, so the argument order must follow the order of the ?
     * marks in the matching where builder.
     */
    private static class ImageSearcher {
        /**
         * Code refers to these by index: 0 is path, 1 is size, 2 is modified date.
         */
        private static final String[] PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        /**
         * Newest first by default; replaced when a sort type is given.
         */
        private String mSortOrder = PROJECTION[2] + " DESC";
        private final String mSelection;
        private final String[] mSelectionArgs;
        private final Uri mUri;
        private final Context mContext;
        private final String mSelectedBucketId;
        /**
         * Used with the != test to leave out zero-byte files.
         */
        private static final String SELECTIONARGS_SIZE_ZERO = "0";
        /**
         * LIKE pattern matching any path with a segment that starts with a dot, for example
         * /sdcard/.thumbs/a.jpg, which the NOT LIKE test excludes.
         */
        private static final String SELECTIONARGS_HIDDEN_FILE = "%/.%";

        /**
         * The TIFF flag chooses both the table URI and which selection and argument pair is built.
         */
        private ImageSearcher(Context context, boolean isTiff, String bucketId, SortType sortType) {
            mContext = context;
            mSelectedBucketId = bucketId;
            if (isTiff) {
                mUri = MediaStore.Files.getContentUri("external");
            } else {
                mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            LogHelper.LOGD(TAG, "uri : " + mUri);
            if (isTiff) {
                mSelectionArgs = getSelectionArgsForTiff();
                mSelection = getWhereStatementForTiff().toString();
            } else {
                // The image builders read mSelectedBucketId, so it must be assigned before these
                // calls.
                mSelectionArgs = getSelectionArgsForImageFile();
                mSelection = getWhereStatementForImageFile().toString();
            }

            // sort order
            if (sortType != null ) {
                mSortOrder = sortType.getOrderBy();
            }
        }

        public Cursor getCursor() {
            return mContext.getContentResolver().query(mUri, PROJECTION,
                    mSelection, mSelectionArgs, mSortOrder);
        }

        /**
         * Order is size, five extension patterns, hidden pattern, then the optional bucket id.
         * That gives 7 arguments, or 8 when a bucket is given.
         */
        private String[] getSelectionArgsForImageFile() {
            List<String> args = new ArrayList<>();
            args.add(SELECTIONARGS_SIZE_ZERO);
            args.add("%.".concat("jpg"));
            args.add("%.".concat("jpeg"));
            args.add("%.".concat("jpe"));
            args.add("%.".concat("png"));
            args.add("%.".concat("bmp"));
            args.add(SELECTIONARGS_HIDDEN_FILE);
            if (!TextUtils.isEmpty(mSelectedBucketId)) {
                args.add(mSelectedBucketId);
            }
            String[] argsArray = args.toArray(new String[0]);
            return argsArray;
        }

        /**
         * Produces: size != ? AND (path LIKE ? OR four more path LIKE ?) AND (path NOT LIKE ?),
         * with AND bucket id == ? appended when a bucket is set.
         */
        private StringBuilder getWhereStatementForImageFile() {
            final StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append(PROJECTION[1]).append(" != ?  AND  ( ");
            // 拡張子ごとの条件 (jpg, jpeg, jpe, png, bmp)
            selectionBuilder.append(PROJECTION[0]).append(" LIKE ? OR ");
            selectionBuilder.append(PROJECTION[0]).append(" LIKE ? OR ");
            selectionBuilder.append(PROJECTION[0]).append(" LIKE ? OR ");
            selectionBuilder.append(PROJECTION[0]).append(" LIKE ? OR ");
            selectionBuilder.append(PROJECTION[0]).append(" LIKE ? ) AND (");
            selectionBuilder.append(PROJECTION[0]);
            selectionBuilder.append(" NOT LIKE ? )");
            // Uses the same emptiness test as the argument builder, so placeholder and argument
            // counts stay equal.
            if (!TextUtils.isEmpty(mSelectedBucketId)) {
                selectionBuilder.append(" AND ");
                selectionBuilder.append(MediaStore.Images.Media.BUCKET_ID);
                selectionBuilder.append(" == ? ");
            }
            return selectionBuilder;
        }

        /**
         * Order is size, hidden pattern, .tif, .tiff, matching the where clause below. SQLite LIKE
         * ignores ASCII case, so .TIF paths match too.
         */
        private static String[] getSelectionArgsForTiff() {
            return new String[]{
                    SELECTIONARGS_SIZE_ZERO,
                    SELECTIONARGS_HIDDEN_FILE,
                    "%.tif",
                    "%.tiff"
            };
        }

        private StringBuilder getWhereStatementForTiff() {
            return new StringBuilder()
                    .append(PROJECTION[1]).append(" != ? ")
                    .append(" AND  ")
                    .append(PROJECTION[0]).append(" NOT LIKE ? ")
                    .append("AND ( ")
                    .append(PROJECTION[0]).append(" LIKE ?")
                    .append(" OR ")
                    .append(PROJECTION[0]).append(" LIKE ? ) ");
        }
    }

    /**
     * DBからファイルリスト取得条件を設定する
     */
    private static class DocumentSearcher {
        /**
         * Indexes here match ImageSearcher's projection: 0 path, 1 size, 2 modified date.
         */
        private static final String[] PROJECTION = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        private static final String SELECTIONARGS_SIZE_ZERO = "0";
        private static final String SELECTIONARGS_HIDDEN_FILE = "%/.%";
        /**
         * Slot positions in the argument array. Slot 0 holds the media type value, and extension
         * patterns start at slot 3.
         */
        private static final int SELECTIONARGS_INDEX_URI_DOCUMENT = 0;
        private static final int SELECTIONARGS_INDEX_SIZE_DOCUMENT = 1;
        private static final int SELECTIONARGS_INDEX__HIDDEN_FILE_DOCUMENT = 2;
        private static final int FIXED_SELECTIONARGS_SEARCH_FROM_DOCUMENT = 3;

        private final String mSelection;
        private final String[] mSelectionArgs;
        private final Uri mUri;
        private final String mSortOrder;
        private final Context mContext;
        private final FileSearchType mFileSearchType;
        /**
         * Appends one path LIKE ? per extension to the fixed prefix and closes the parenthesis
         * after the last one. For extensions {pdf, txt}, the tail is "path LIKE ? OR path LIKE ? )
         * " and slots 3 and 4 hold "%.pdf" and "%.txt".
         */
        private DocumentSearcher(Context context, FileSearchType fileSearchType) {
            mFileSearchType = fileSearchType;
            mContext = context;
            mUri = MediaStore.Files.getContentUri("external");
            LogHelper.LOGD(TAG, "uri : " + mUri);
            // getSelectionArgs sizes its array from mFileSearchType, so that field must be set
            // first.
            mSelectionArgs = getSelectionArgs();
            StringBuilder statement = getWhereStatement();
            for (int i = 0; i < mFileSearchType.getExt().length; i++) {
                statement.append(PROJECTION[0]);
                if (i != mFileSearchType.getExt().length - 1) {
                    statement.append(" LIKE ? OR ");
                } else {
                    statement.append(" LIKE ? ) ");
                }
                mSelectionArgs[i + FIXED_SELECTIONARGS_SEARCH_FROM_DOCUMENT] = "%." + fileSearchType.getExt()[i];
            }
            mSelection = statement.toString();
            // Always sorted by path ascending; no sort type is taken on this path.
            mSortOrder = MediaStore.Files.FileColumns.DATA + " ASC";
        }

        public Cursor getCursor() {
            return mContext.getContentResolver().query(mUri, PROJECTION,
                    mSelection, mSelectionArgs, mSortOrder);
        }

        private String[] getSelectionArgs() {
            // Length is the three fixed slots plus one per extension. The extension slots are left
            // empty here and filled by the constructor.
            String[] selectionArgs = new String[FIXED_SELECTIONARGS_SEARCH_FROM_DOCUMENT + mFileSearchType.getExt().length];
            selectionArgs[SELECTIONARGS_INDEX_URI_DOCUMENT] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            selectionArgs[SELECTIONARGS_INDEX_SIZE_DOCUMENT] = SELECTIONARGS_SIZE_ZERO;
            selectionArgs[SELECTIONARGS_INDEX__HIDDEN_FILE_DOCUMENT] = SELECTIONARGS_HIDDEN_FILE;
            return selectionArgs;
        }

        private StringBuilder getWhereStatement() {
            // Leaves an opening parenthesis that the constructor's extension loop closes.
            return new StringBuilder()
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE).append(" = ?  AND ")
                    .append(PROJECTION[1]).append(" != ?  AND ")
                    .append(PROJECTION[0]).append(" NOT LIKE ? AND ( ");
        }
    }

}
