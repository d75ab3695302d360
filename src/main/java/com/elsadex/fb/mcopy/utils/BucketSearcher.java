/*
 * Builds the list of image folders (MediaStore buckets) for a picker, each entry holding the
 * bucket's name, newest modification date, a sample file path and an image count. Both query paths
 * select non-empty jpg, jpeg, jpe, png and bmp files outside hidden directories, using the same
 * seven selection arguments. Before API 29 the database groups rows per bucket; from API 29 on,
 * the rows are grouped here in code. Either way the list is sorted with BucketComparator and an
 * "all" entry is put at index 0. requestCancel may be called from another thread to stop a running
 * search.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.BucketComparator;
import com.elsadex.fb.mcopy.document.BucketEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BucketSearcher {
    private static final String TAG = "BucketSearcher";

    /**
     * Projection for the pre-API-29 grouped query. The positions matter: index 3 is the bucket's
     * newest DATE_MODIFIED and index 4 is its row count, read through the index constants below.
     */
    private static final String[] PROJECTION_BUCKET = {
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, "MAX(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ")", "count(*)"
    };

    private static final String[] PROJECTION_BUCKET_API29_OR_LATER = {
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED,
    };

    private static final String SELECTIONARGS_SIZE_ZERO = "0";
    private static final String SELECTIONARGS_HIDDEN_FILE = "%/.%";
    private static final String PROJECTION_BUCKET_COUNT = "count(*)";
    private static final String PROJECTION_MAX_DATE_MODIFIED = "MAX(" + MediaStore.Images.ImageColumns.DATE_MODIFIED + ")";

    /**
     * Appended as the final selection term. The provider wraps the selection in parentheses, so
     * this closes that group, adds GROUP BY on projected columns 1 and 2 (bucket id and name), and
     * reopens a parenthesis for the provider's closing one.
     */
    private static final String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
    private static final int COLUMN_INDEX_MAX_DATE_MODIFIED = 3;
    private static final int COLUMN_INDEX_COUNT = 4;

    /**
     * Volatile so that a cancel set on another thread is seen by the query loop. It is never
     * reset, so an instance is single-use once cancelled.
     */
    private volatile boolean mIsCancel = false;

    public void requestCancel() {
        mIsCancel = true;
    }

    /**
     * Pre-API-29 path: one grouped query returns a row per bucket, and rows whose sample file is
     * missing or is a directory are skipped. A cancel before the loop returns an empty list. A
     * cancel during the loop returns the entries built so far, unsorted and without the "all"
     * entry.
     */
    public ArrayList<BucketEntry> getBucketEntry(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getBucketEntryForApi29OrLater(context);
        }

        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String whereClause = getWhereStatementForBucketEntry().toString();
        final String[] args = getSelectionArgsForBucketEntry();
        final Cursor cursor = context.getContentResolver().query(images, PROJECTION_BUCKET, whereClause, args, null);
        if (cursor == null) {
            //return empty bucketlist.
            return new ArrayList<>();
        }

        if (mIsCancel) {
            cursor.close();
            //return empty bucketlist.
            return new ArrayList<>();
        }

        LogHelper.LOGD(TAG, " query count=" + cursor.getCount());

        ArrayList<BucketEntry> list = new ArrayList<>();
        int allCount = 0;
        BucketEntry newestBucket = null;
        if (cursor.moveToFirst()) {
            int columnBucketId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int columnBucketName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int columnData = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                if (mIsCancel) {
                    cursor.close();
                    return list;
                }
                String data = cursor.getString(columnData);
                File file = new File(data);
                if (!file.exists()) {
                    continue;
                }
                if (file.isDirectory()) {
                    continue;
                }
                int bucketid = cursor.getInt(columnBucketId);

                String bucketName = cursor.getString(columnBucketName);
                int count = cursor.getInt(COLUMN_INDEX_COUNT);
                long bucketDate = cursor.getLong(COLUMN_INDEX_MAX_DATE_MODIFIED);
                // The "all" count sums the counts of the kept buckets only. For buckets of 3 and 5
                // images it is 8.
                allCount = allCount + count;
                BucketEntry newBucket = new BucketEntry(String.valueOf(bucketid), bucketName, bucketDate, data, count);
                if (newestBucket == null || newestBucket.bucketDate < newBucket.bucketDate) {
                    newestBucket = newBucket;
                }
                list.add(newBucket);
            } while (cursor.moveToNext());
        }
        // After sorting, the "all" entry takes the newest bucket's date and sample path and the
        // summed count, with an empty id.
        if (!list.isEmpty()) {
            Collections.sort(list, new BucketComparator());
            if (newestBucket != null) {
                list.add(0, new BucketEntry("", AppBean.getContext().getString(R.string.title_all), newestBucket.bucketDate, newestBucket.bucketData, allCount));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * From API 29 on, rows arrive newest first, so the first row seen for each bucket id supplies
     * that bucket's date and sample path, and the map skips later rows of the same bucket. The
     * first bucket added therefore also ends up as newestBucket. A missing column ends the loop
     * through the IllegalArgumentException handler and keeps the entries built so far.
     */
    private ArrayList<BucketEntry> getBucketEntryForApi29OrLater(Context context) {
        ArrayList<BucketEntry> bucketEntriesNew = new ArrayList<>();

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = PROJECTION_BUCKET_API29_OR_LATER;
        String whereClause = getWhereStatementForBucketEntryForApi29OrLater().toString();
        final String[] selectionArgs = getSelectionArgsForBucketEntry();
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        final Cursor cursor = context.getContentResolver().query(contentUri, projection, whereClause, selectionArgs, sortOrder);
        if (cursor == null) {
            return bucketEntriesNew;
        }

        if (mIsCancel) {
            cursor.close();
            return bucketEntriesNew;
        }

        BucketEntry newestBucket = null;
        int allCount = 0;
        HashMap<String, BucketEntry> bucketEntriesMap = new HashMap<>();

        if (cursor.moveToFirst()) {
            try {
                int columnData = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int columnBucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                int columnBucketName = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int columnDateModified = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);

                do {
                    if (mIsCancel) {
                        cursor.close();
                        return bucketEntriesNew;
                    }

                    String data = cursor.getString(columnData);
                    File file = new File(data);
                    if (!file.exists()) {
                        continue;
                    }
                    if (file.isDirectory()) {
                        continue;
                    }

                    String bucketId = cursor.getString(columnBucketId);
                    String bucketName = cursor.getString(columnBucketName);
                    // A null display name is replaced with the string resource for internal
                    // storage.
                    if (bucketName == null) {
                        bucketName = AppBean.getContext().getString(R.string.attach_internal_storage);
                    }
                    long bucketDate = cursor.getLong(columnDateModified);

                    if (bucketEntriesMap.containsKey(bucketId)) {
                        continue;
                    }

                    // Each new bucket triggers a second full query with the same selection,
                    // counted in code. That makes the work grow with the number of buckets times
                    // the number of rows.
                    int count = getCount(context, contentUri, projection, whereClause, selectionArgs, bucketId);
                    allCount = allCount + count;

                    BucketEntry newBucket = new BucketEntry(bucketId, bucketName, bucketDate, data, count);

                    if (newestBucket == null || newestBucket.bucketDate < newBucket.bucketDate)
                        newestBucket = newBucket;

                    bucketEntriesNew.add(newBucket);

                    bucketEntriesMap.put(bucketId, newBucket);
                } while (cursor.moveToNext());
            } catch (IllegalArgumentException e) {
                LogHelper.LOGD(TAG, "cursor to List", e);
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        if (!bucketEntriesNew.isEmpty()) {
            Collections.sort(bucketEntriesNew, new BucketComparator());

            if (newestBucket != null) {
                bucketEntriesNew.add(0, new BucketEntry("", AppBean.getContext().getString(R.string.title_all), newestBucket.bucketDate, newestBucket.bucketData, allCount));
            }
        }

        return bucketEntriesNew;
    }

    /**
     * Counts the rows whose bucket id equals bucketId. It returns 0 for a null or empty cursor and
     * stops counting early if the bucket id column is absent.
     */
    private int getCount(Context context, Uri uri, String[] projection, String whereClause, String[] selectionArgs, String bucketId) {
        final Cursor cursor = context.getContentResolver().query(uri, projection, whereClause, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }

        int count = 0;
        if (cursor.moveToFirst()) {
            try {
                int columnBucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                do {
                    String currentBucketId = cursor.getString(columnBucketId);
                    if (currentBucketId.equals(bucketId)) {
                        count += 1;
                    }
                } while (cursor.moveToNext());
            } catch (IllegalArgumentException e) {
                LogHelper.LOGD(TAG, "get count", e);
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * The order must match the ? placeholders in both where clauses: size first, then the five
     * LIKE extension patterns, then the NOT LIKE hidden-path pattern, seven in all.
     */
    private String[] getSelectionArgsForBucketEntry() {

        List<String> args = new ArrayList<>();
        args.add(SELECTIONARGS_SIZE_ZERO);
        args.add("%." + "jpg");
        args.add("%." + "jpeg");
        args.add("%." + "jpe");
        args.add("%." + "png");
        args.add("%." + "bmp");
        // The pattern "%/.%" matches any path with a component that starts with a dot, and the NOT
        // LIKE excludes those paths.
        args.add(SELECTIONARGS_HIDDEN_FILE);
        return args.toArray(new String[0]);
    }

    /**
     * Same filter as the API 29 clause, with the GROUP BY term appended at the end.
     */
    private StringBuilder getWhereStatementForBucketEntry() {

        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Images.Media.SIZE);
        where.append(" != ? ");
        where.append(" AND ");

        where.append(" ( ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");

        where.append(" )");
        where.append(" AND (");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" NOT LIKE ?");
        where.append(" )");
        where.append(" AND ");
        where.append(BUCKET_GROUP_BY);

        return where;
    }

    /**
     * No GROUP BY here, because this path groups the rows in code.
     */
    private StringBuilder getWhereStatementForBucketEntryForApi29OrLater() {
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Images.Media.SIZE);
        where.append(" != ? ");
        where.append(" AND ");

        where.append(" ( ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");
        where.append(" OR ");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" LIKE ?");

        where.append(" )");
        where.append(" AND (");
        where.append(MediaStore.Images.Media.DATA);
        where.append(" NOT LIKE ?");
        where.append(" )");

        return where;
    }
}
