package com.elsadex.fb.mcopy.importing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.elsadex.fb.mcopy.AppDriver;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The host's media store for the tests: answers MediaStore queries (images and files) from an
 * in-memory table, and opens the files its content URIs name, as the device's media provider does.
 */
public class FakeMedia extends ContentProvider {

    private static SQLiteDatabase sDb;

    public static void install() {
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    /** The bucket id the media store gives the files of a folder. */
    public static String bucketId(String dir) {
        return String.valueOf(dir.hashCode());
    }

    /** Writes a w x h JPEG (or any other file when w is 0) under external storage and lists it. */
    public static Uri put(String dir, String name, int w, int h) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        if (w > 0) {
            AppDriver.jpeg(file, w, h);
        } else {
            java.nio.file.Files.write(file.toPath(), ("file " + name).getBytes());
        }
        file.setLastModified(1_700_000_000_000L + 60_000L * DatabaseUtils.queryNumEntries(sDb, "files")); // each file newer than the last
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("last_modified", file.lastModified());
        values.put("bucket_id", bucketId(dir));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("media_type", w > 0 ? 1 : 0);
        return Uri.parse("content://media/external/file/" + sDb.insert("files", null, values));
    }

    /** Takes a file out of the media store, as when its card is ejected. */
    public static void remove(Uri uri) {
        sDb.delete("files", "_id = " + Long.parseLong(uri.getLastPathSegment()), null);
    }

    @Override
    public boolean onCreate() {
        sDb = SQLiteDatabase.create(null);
        sDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, last_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT, media_type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = path.contains("images") ? "(SELECT * FROM files WHERE media_type = 1)" : "files";
        if (path.size() == 4 || (path.size() == 3 && !path.contains("images"))) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = " + Long.parseLong(uri.getLastPathSegment()));
        }
        return sDb.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
