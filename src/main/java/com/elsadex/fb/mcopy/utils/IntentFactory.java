/*
 * Builds Android intents that view or share local files through the app's FileProvider. Each
 * requested file is passed to FileProviderHelper.createTempFile, and the returned file is exposed
 * as a content URI. Read permission on every URI is granted to each activity package that resolves
 * the intent. createIntent dispatches by action, returns null if any temporary file cannot be
 * made, and keeps only the last intent it returned.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class IntentFactory {
    private static final String TAG = LogHelper.makeLogTag("IntentFactory");

    /**
     * The intent most recently returned by createIntent is kept here; earlier entries are
     * cleared.
     */
    private static final ArrayList<Intent> mIntents = new ArrayList<>();

    /**
     * Used only for multiple sends, where the files may have different MIME types.
     */
    private static final String MIME_TYPE_FOR_MULTIPLE = "application/*";

    /**
     * VIEW and SEND use only the first path, so an empty list throws IndexOutOfBoundsException.
     * Any other action throws.
     */
    public static Intent createIntent(Context context, String action, LinkedList<String> requestFiles) {
        Intent intent;
        if (Intent.ACTION_VIEW.equals(action)) {
            intent = createIntentForActionView(context, action, requestFiles.get(0));
        } else if (Intent.ACTION_SEND.equals(action) ||
                Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            intent = createIntentForActionSend(context, action, requestFiles);
        } else {
            throw new RuntimeException("unsupported action=>" + action);
        }
        if (intent == null) return null;

        mIntents.clear();
        mIntents.add(intent);
        LogHelper.LOGD(TAG, "mIntents size => " + mIntents.size());
        return intent;
    }

    private static Intent createIntentForActionView(Context context, String action, String filePath) {
        File file = new File(filePath);
        File tmpFile = FileProviderHelper.createTempFile(context, file);
        if (tmpFile == null) return null;

        Intent intent = new Intent();
        intent.setAction(action);
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.elsadex.fb.mcopy.fileprovider", tmpFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setDataAndType(uri, AndroidHelper.getFileMimeType(file.getAbsolutePath()));
        // Called after data and type are set, so the activity lookup matches against the final
        // intent.
        addPermissionForShardUri(context, intent, uri);
        return intent;
    }

    private static Intent createIntentForActionSend(Context context, String action, LinkedList<String> filePaths) {
        Intent intent = new Intent();
        intent.setAction(action);

        if (Intent.ACTION_SEND.equals(action)) {
            String filePath = filePaths.get(0);
            File file = new File(filePath);
            File tmpFile = FileProviderHelper.createTempFile(context, file);
            // A failed temporary file makes the whole result null.
            if (tmpFile == null) return null;
            Uri uri = FileProvider.getUriForFile(context, "com.elsadex.fb.mcopy.fileprovider", tmpFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(AndroidHelper.getFileMimeType(file.getAbsolutePath()));
            addPermissionForShardUri(context, intent, uri);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> uriList = new ArrayList<>(filePaths.size());
            for (String filePath : filePaths) {
                File file = new File(filePath);
                File tmpFile = FileProviderHelper.createTempFile(context, file);
                if (tmpFile == null) return null;
                Uri uri = FileProvider.getUriForFile(context, "com.elsadex.fb.mcopy.fileprovider", tmpFile);
                // Inside the loop the intent temporarily carries one file's type and stream, so
                // each grant matches handlers for that single file.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType(AndroidHelper.getFileMimeType(file.getAbsolutePath()));
                addPermissionForShardUri(context, intent, uri);
                uriList.add(uri);
            }
            // Replaces the single stream extra set in the loop with the full URI list.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            intent.setType(MIME_TYPE_FOR_MULTIPLE);
            for (Uri uri : uriList) {
                addPermissionForShardUri(context, intent, uri);
            }
        }
        return intent;
    }

    private static void addPermissionForShardUri(Context context, Intent intent, Uri uri) {
        // MATCH_DEFAULT_ONLY limits the lookup to activities in the default category. Only those
        // packages get read access to the URI from here.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
