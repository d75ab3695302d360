/*
 * Static helpers that wrap Android platform services: screen size and brightness, MediaStore file
 * listings, MIME and extension lookups, content-URI path lookup, and package and settings queries.
 * The methods share no state and can be called in any order. Those taking a Context use it for the
 * lookup, while the rest read the application context from AppBean.getContext(). Query failures
 * are logged and turned into empty or partial results rather than thrown, except raw resource
 * reading, which throws.
 */
package com.elsadex.fb.mcopy.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.elsadex.fb.mcopy.app.AppBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class AndroidHelper {


    /**
     * Tag passed to every LogHelper call in this class.
     */
    private static final String TAG = LogHelper.makeLogTag("AndroidHelper");

    /**
     * MIME wildcard for any image type, used as the type of the picker intent.
     */
    public static final String INTENT_TYPE_IMAGE = "image/*";

    /**
     * Fills a Point with the default display's width in x and height in y, in pixels, as reported
     * by Display.getSize.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        return displaySize;
    }


    /**
     * Returns the shorter side of the display: for 1080 x 1920 the result is 1080 whether the
     * device is in portrait or landscape. When both sides are equal, y is returned.
     */
    public static int getDisplayShortSideSize(Context context) {
        Point displaySize = getDisplaySize(context);
        if (displaySize.x < displaySize.y) {
            return displaySize.x;
        } else {
            //defalt return y
            return displaySize.y;
        }
    }

    /**
     * Lists image files from both the external and the internal MediaStore image tables, external
     * first, keeping only files that pass FileHelper.isAvailablefile. An exception inside one
     * table's loop is logged and keeps the files already added, and the other table is still read.
     * Both cursors are closed in the finally block whatever happens.
     */
    public static List<File> getGalleryFiles(Context context) {
        Cursor externalcursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        Cursor internalcursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null, null, null, null);
        int externalcount = 0;
        if (externalcursor != null) {
            externalcount = externalcursor.getCount();
        }
        int internalcount = 0;
        if (internalcursor != null) {
            internalcount = internalcursor.getCount();
        }
        // Capacity is the sum of both row counts, the most files the loops can add, because
        // filtering only removes rows.
        ArrayList<File> filelist = new ArrayList<>(externalcount + internalcount);
        try {
            // A null cursor leaves its count at 0, so this check also keeps the loop away from a
            // null cursor.
            if (externalcount > 0) {
                int column_index = externalcursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                externalcursor.moveToFirst();
                try {
                    externalcursor.moveToFirst();
                    while (externalcursor.isAfterLast() == false) {
                        String filepath = externalcursor.getString(column_index);
                        File file = new File(filepath);
                        // The DATA column holds each row's file system path, and rows whose file
                        // fails the availability check are skipped.
                        if (FileHelper.isAvailablefile(file)) {
                            filelist.add(file);
                        }
                        externalcursor.moveToNext();
                    }
                } catch (Exception e) {
                    LogHelper.LOGE(TAG, "external", e);
                }
            }
            if (internalcount > 0) {
                int column_index = internalcursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                internalcursor.moveToFirst();
                try {
                    internalcursor.moveToFirst();
                    while (internalcursor.isAfterLast() == false) {
                        String filepath = internalcursor.getString(column_index);
                        File file = new File(filepath);
                        if (FileHelper.isAvailablefile(file)) {
                            filelist.add(file);
                        }
                        internalcursor.moveToNext();
                    }
                } catch (Exception e) {
                    LogHelper.LOGE(TAG, "internal", e);
                }
            }
        } catch (Exception e) {
            LogHelper.LOGE(TAG, "getGalleryFiles Exception", e);
        } finally {
            if (externalcursor != null) {
                externalcursor.close();
            }
            if (internalcursor != null) {
                internalcursor.close();
            }
        }
        return filelist;
    }

    /**
     * Lists files from the external MediaStore Files table whose media type is NONE, meaning files
     * not classed as image, audio or video. Rows come sorted by path ascending. A file is kept
     * only if it is available and its extension, in the form FileHelper.getFileExt returns, is in
     * targetTypes. A null or empty cursor yields an empty list, and an exception mid-loop returns
     * what was collected so far.
     */
    public static List<File> getFiles(Context context, Collection<String> targetTypes) {
        ContentResolver resolver = context.getContentResolver();
        Uri filesUrl = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        ArrayList<File> filelist = new ArrayList<>();
        try {
            cursor = resolver.query(filesUrl, null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE,
                    null,
                    MediaStore.Files.FileColumns.DATA + " ASC");
            if (cursor == null || cursor.getCount() == 0) {
                return filelist;
            }
            cursor.moveToFirst();
            int columnNo = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String filepath = cursor.getString(columnNo);
                File file = new File(filepath);
                if (FileHelper.isAvailablefile(file) && targetTypes.contains(FileHelper.getFileExt(file.getName()))) {
                    filelist.add(file);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogHelper.LOGE(TAG, "getFiles exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filelist;
    }

    /**
     * Maps a path's extension to a MIME type through MimeTypeMap. When the map has no entry, the
     * result is "application/" followed by the extension as FileHelper.getFileExt returned it.
     */
    public static String getFileMimeType(String path) {
        String fileTypeExt = FileHelper.getFileExt(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileTypeExt);
        if (mime == null) {
            mime = "application/" + fileTypeExt;
        }
        LogHelper.LOGD(TAG, "mime=>" + mime);
        return mime;
    }

    public static boolean isUriContentProvider(Uri source) {
        return isUriContentProvider(source.toString());
    }

    /**
     * Plain, case-sensitive prefix test on the URI string.
     */
    private static boolean isUriContentProvider(String source) {
        return source.startsWith("content://");
    }

    /**
     * For a content URI, queries the provider with a null projection, so every column comes back,
     * and returns column 0 of the first row, whichever column the provider lists first. It returns
     * "" when no row or cursor comes back, and null if the query throws. Any other scheme returns
     * uri.getPath(), and a null uri returns null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String resultPath = null;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor c = null;
            try {
                String[] PROJECTION = null;
                c = context.getContentResolver().query(uri, PROJECTION, null, null, null);
                if (c == null || c.getCount() == 0) {
                    return "";
                }
                c.moveToFirst();
                resultPath = c.getString(0);
            } catch (Exception e) {
                LogHelper.LOGE(TAG, "getPathFromUri exception: ", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            resultPath = (uri != null) ? uri.getPath() : null;
        }

        return resultPath;
    }

    /**
     * Returns null when MimeTypeMap knows no extension for the type.
     */
    public static String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /**
     * Returns the app's versionName from PackageManager, or "" if the package lookup fails.
     */
    public static String getVersionInfomation() {
        PackageManager pm = AppBean.getContext().getPackageManager();
        PackageInfo pInfo;
        String version = "";
        try {
            pInfo = pm.getPackageInfo(AppBean.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.LOGD(TAG, "NOT_GET_VERSION_IMNFOMATION", e);
        }
        return version;
    }

    /**
     * Reads the whole raw resource in one read sized by available() and decodes it with the given
     * charset name. Any IOException, including an unknown encoding name, surfaces as a
     * RuntimeException, and the stream is closed in finally either way.
     */
    public static String getTextFromRawResource(int rawResId, String encoding) {
        InputStream is = AppBean.getContext().getResources().openRawResource(rawResId);
        try {
            byte[] contents = new byte[is.available()];
            int result = is.read(contents);
            if (result == -1) {
                LogHelper.LOGD(TAG, "End of stream has reached");
            }
            return new String(contents, encoding);
        } catch (IOException e) {
            throw new RuntimeException("text cannot be read from raw resource.");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogHelper.LOGE(TAG, "message =>" + e);
                }
            }
        }
    }


    /**
     * True only when the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, meaning an
     * existing task was brought forward instead of a new one started. A null intent gives false.
     */
    public static boolean isDuplicateApp(Activity activity) {
        boolean isBroughtFrontByLanch = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            int lanchFlag = intent.getFlags();
            LogHelper.LOGD(TAG, "lanchFlag : " + lanchFlag);
            if ((lanchFlag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                isBroughtFrontByLanch = true;
                LogHelper.LOGD(TAG, "Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            }
        }
        return isBroughtFrontByLanch;
    }

    public static List<String> getSupportedImagePickerApp(Context activity) {
        List<String> result = new ArrayList<String>();
        if( Build.VERSION.SDK_INT >= 34){
            result.add("com.elsadex.fb.mcopy");
        }
        Intent intent = new Intent();
        intent.setType(INTENT_TYPE_IMAGE);
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        if (infos != null && infos.size() > 0) {
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                result.add(packageName);
            }
        }
        return result;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the application context's resolver.
     */
    public static String getAndroidId(){
        return Settings.Secure.getString(AppBean.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the system-wide SCREEN_BRIGHTNESS setting, or 0 when the setting is missing.
     */
    public static int getScreenBrightnessLevel(){
        int mode = 0;
        try {
            mode = android.provider.Settings.System.getInt(AppBean.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Sets only this window's brightness override, scaling level by 255: a level of 255 gives 1.0
     * and 128 gives about 0.502. The system setting is left unchanged.
     */
    public static void setScreenBrightnessLevel(Activity activity, int level){
        android.view.WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        layout.screenBrightness = level / 255f;
        activity.getWindow().setAttributes(layout);
    }
}
