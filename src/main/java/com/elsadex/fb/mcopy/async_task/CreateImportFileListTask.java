/*
 * Builds the shared list of import candidates from local paths, content URIs and web URLs on a
 * background thread. It checks each item's name and size, and copies URI content or downloads URL
 * content into a temporary folder per item. The constructor clears the ShareFileManager singleton,
 * so each task starts from an empty list, and creating a second task wipes the first one's
 * entries. doInBackground walks paths, then URIs, then URLs, adding one ImportFile per input, and
 * onPostExecute hands the results read back from the manager to the listener on the main thread.
 * Each entry carries its own error list, with SUCCESS added only when no check failed.
 */
package com.elsadex.fb.mcopy.async_task;

import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.FileProviderHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

public class CreateImportFileListTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = LogHelper.makeLogTag("CreateImportFileListTask");
    private static final String TEMP_FILE_PREFIX = "temp_";
    /** Maximum size of an imported file in bytes (30.05 MB). */
    private static final double IMPORT_FILE_SIZE_LIMIT = 3.15097088E07;

    /**
     * Process-wide singleton that this task fills; the constructor empties it before anything is
     * added.
     */
    private final ShareFileManager mShareFileManager = ShareFileManager.getInstance();
    private final List<Uri> mFileUris;
    private final List<String> mFilePaths;
    private List<String> mFileURLs;
    private final CreateImportFileListEventListener mListener;
    /**
     * Consulted only when URLs are given, to choose between downloading them and marking each one
     * NO_INTERNET_ACCESS.
     */
    private ConnectivityManager mConnectivityManager;

    public interface CreateImportFileListEventListener {
        /** Called when the import file list has been created. */
        void onFinish(ArrayList<ImportResults> errorResult);
    }

    /**
     * Creates a import file list.
     * @param connectivityManager Object of ConnectivityManager
     * @param listener The listener for observing the result of file import. This can be null.
     * @param fileUris The list of URIs of the import target file. This can be null.
     * @param filePaths The list of paths of the import target file. This can be null.
     * @param fileURLs The list of URLs of the import target file. This can be null.
     */
    public CreateImportFileListTask(final ConnectivityManager connectivityManager,
                                    final CreateImportFileListEventListener listener,
                                    final List<Uri> fileUris,
                                    final List<String> filePaths,
                                    final List<String> fileURLs) {
        // The wipe happens on the constructing thread when the task is created, before execute and
        // even if the task never runs.
        this.mShareFileManager.clear();
        this.mListener = listener;
        this.mFileUris = fileUris;
        this.mFilePaths = filePaths;
        this.mFileURLs = fileURLs;
        this.mConnectivityManager = connectivityManager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Nothing is returned through AsyncTask; entries accumulate in the ShareFileManager and
        // are read back in onPostExecute.
        createImportList();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        LOGD(TAG, "CreateImportFileListTask start onPostExecute()");
        try {
            if (this.mListener != null) {
                // A null listener means the collected results are simply not delivered.
                this.mListener.onFinish(this.mShareFileManager.getImportResultsList());
            }
        } finally {
            LOGD(TAG, "CreateImportFileListTask end onPostExecute()");
        }
    }

    /**
     * The fixed order of paths, then URIs, then URLs sets the order of entries in the manager. URI
     * and URL temporary folders are named by the manager's current count, so entries added earlier
     * shift those folder numbers.
     */
    private final void createImportList () {
        if (!this.isEmptyList(this.mFilePaths)) {
            this.createImportFileListFromFilePath();
        }
        if (!this.isEmptyList(this.mFileUris)) {
            this.createImportFileListFromUri();
        }
        if (!this.isEmptyList(this.mFileURLs)) {
            this.createImportURL();
        }
    }

    /**
     * Null and empty both mean that input kind is skipped.
     */
    private final boolean isEmptyList(final List pList) {
        return pList == null || pList.size() == 0;
    }

    private final void createImportFileListFromFilePath() {
        for (String filePath : this.mFilePaths) {
            // Cancelling stops further entries but keeps the ones already added.
            if (this.isCancelled()) {
                LOGW(TAG, "CreateImportFileListTask is cancel...");
                break;
            }

            File file = new File(filePath);
            final ArrayList<ImportResults> errMsgList = this.canImportFile(file);
            // Files that pass every check get a single SUCCESS entry; failing files are still
            // added with their errors, so the caller can report them.
            if (errMsgList.size() == 0) {
                errMsgList.add(ImportResults.SUCCESS);
            }
            final ImportFile importFile = new ImportFile(file, file.getName(), errMsgList);
            this.mShareFileManager.addImportFile(importFile);
        }
    }

    /**
     * Returns an empty list when the file passes. An unsupported name returns before the size
     * check, but FILE_NAME_LIMIT_OVER is kept and the size is still tested, so one file can carry
     * both FILE_NAME_LIMIT_OVER and FILE_SIZE_LIMIT_OVER.
     */
    private final ArrayList<ImportResults> canImportFile(final File file) {
        final ArrayList<ImportResults> errList = new ArrayList<>();

        // if imported file is unsupported file, return
        final ImportResults results = JukouHelper.canImportFile(file.getName());
        if (results == ImportResults.UNSUPPORTED_FILE) {
            errList.add(results);
            return errList;
        }
        if (results == ImportResults.FILE_NAME_LIMIT_OVER) {
            errList.add(results);
        }

        // if imported file size is over limit, add an error
        long fileSize = file.length();
        if (fileSize > IMPORT_FILE_SIZE_LIMIT) {
            errList.add(ImportResults.FILE_SIZE_LIMIT_OVER);
        }

        return errList;
    }

    private final void createImportFileListFromUri() {
        for (Uri uri : this.mFileUris) {
            if (this.isCancelled()) {
                LOGW(TAG, "ImportTask is cancel...");
                break;
            }
            this.mShareFileManager.addImportFile(this.getImportFileFromUri(uri));
        }
    }

    /**
     * Copies the content behind a URI into its own temporary folder under the resolved name. Every
     * failure returns an entry with a null file, the resolved name and FAILED, so one bad URI does
     * not stop the loop. The order matters: the name is checked first, a temp file creates the
     * folder, the final name is verified to stay inside it, and only then is content copied.
     */
    private final ImportFile getImportFileFromUri(final Uri uri) {
        final ArrayList<ImportResults> errList = new ArrayList<>();
        final String fileName = this.getFileNameFromUri(uri);

        // if imported file is unsupported file, return, not continue
        final ImportResults results = JukouHelper.canImportFile(fileName);
        if (results == ImportResults.UNSUPPORTED_FILE) {
            errList.add(results);
            return new ImportFile(null, fileName, errList);
        }
        if (results == ImportResults.FILE_NAME_LIMIT_OVER) {
            errList.add(results);
        }

        File file = null;
        try {
            // The folder is named by the manager's current entry count: with 3 entries already
            // added, the file goes into subfolder 3 of the temporary import directory. This keeps
            // items with equal names apart.
            final File tempFile = createTempFileInTempDirWithId(this.mShareFileManager.getImportedListFileSize(),
                                                                FileHelper.getFileExt(fileName));
            if (tempFile == null) {
                errList.add(ImportResults.FAILED);
                return new ImportFile(null, fileName, errList);
            }

            // The temp file only creates the folder; its name is replaced by the resolved name,
            // which may contain path separators.
            file = new File(tempFile.getParent(), fileName);
            // Canonical parents are compared. With a name such as ../x.pdf, the file resolves into
            // the temporary import directory itself instead of subfolder 3, so it is rejected.
            if (!this.isDirectChildOf(file, tempFile.getParentFile())) {
                LOGD(TAG, "file name points outside the temporary directory");
                errList.add(ImportResults.FAILED);
                return new ImportFile(null, fileName, errList);
            }
            // Renaming the empty temp file claims the final path before the copy writes to it.
            if (!tempFile.renameTo(file)) {
                errList.add(ImportResults.FAILED);
                return new ImportFile(null, fileName, errList);
            }
        } catch (IOException e) {
            LOGD(TAG, "", e);
            errList.add(ImportResults.FAILED);
            return new ImportFile(null, fileName, errList);
        }

        // The content is written into the renamed file, and a null return from the helper marks
        // the copy as failed.
        file = FileProviderHelper.getFileFromContentProvider(AppBean.getContext(), uri, file);
        if (file == null) {
            errList.add(ImportResults.FAILED);
            return new ImportFile(null, fileName, errList);
        }

        // if imported file size is over limit, add an error
        long fileSize = file.length();
        // For URIs the size is known only after copying, so an oversized copy stays on disk and in
        // the entry.
        if (fileSize > IMPORT_FILE_SIZE_LIMIT) {
            LOGI(TAG, "FILE_SIZE_LIMIT_OVER");
            errList.add(ImportResults.FILE_SIZE_LIMIT_OVER);
            // NOT return
        }

        if (errList.size() == 0) {
            errList.add(ImportResults.SUCCESS);
        }

        // Runs after SUCCESS is settled and before any JPEG rename.
        this.setLastModifiedFromUri(file, uri);

        // if file header is JPEG, set extension ".jpg"
        if (FileHelper.isJpegHeader(file)) {
            File tmpFile = new File(fileName);
            String fileNameWithoutExtension = tmpFile.getName().substring(0,tmpFile.getName().lastIndexOf('.'));
            fileNameWithoutExtension += ".jpg";
            final String newAbsolutePath = file.getParent()+ "/" + fileNameWithoutExtension;
            tmpFile = new File(newAbsolutePath);
            if (file.renameTo(tmpFile)) {
                return new ImportFile(tmpFile, fileNameWithoutExtension, errList);
            }
        }
        return new ImportFile(file, fileName, errList);
    }

    /**
     * Empty hook that subclasses can override to carry a timestamp from the URI onto the copied
     * file.
     */
    protected void setLastModifiedFromUri(File file, Uri uri) {

    }

    /**
     * Both paths are resolved, including .. and symbolic links, before comparing, so only a file
     * placed directly inside dir counts; a deeper subfolder fails too.
     */
    private boolean isDirectChildOf(final File file, final File dir) throws IOException {
        final File parent = file.getCanonicalFile().getParentFile();
        return dir.getCanonicalFile().equals(parent);
    }

    /**
     * Creates a fresh folder named by id and an empty file starting with temp_ inside it. mkdirs
     * returns false when the folder already exists, so a reused id yields null rather than two
     * items sharing one folder.
     */
    private final File createTempFileInTempDirWithId(final int id, final String extension) throws IOException {
        final File tempDir = new File(AppBean.getAppSettings().getTemporaryImportDirectory() + File.separator + id);
        if (!tempDir.mkdirs()) {
            // The temporary directory is already exists.
            // This can be illegal state, but returns null value.
            return null;
        }

        final String fileName = TEMP_FILE_PREFIX;
        final String fileExt = "." + extension;
        // createTempFile inserts a unique number between prefix and suffix, so the extension pdf
        // gives a name like temp_123.pdf.
        final File tempFile = File.createTempFile(fileName, fileExt, tempDir);
        tempFile.deleteOnExit();

        return tempFile;
    }

    /**
     * Tries the DISPLAY_NAME column first, then the last segment of the DATA column, then
     * Untitled. plus the extension the helper maps the MIME type to. For example, a DATA value of
     * /storage/emulated/0/DCIM/b.png gives b.png. Returns an empty string when neither a MIME type
     * nor an extension is found.
     */
    private String getFileNameFromUri(final Uri uri) {
        // first, get file title from DISPLAY_NAME
        String fileTitle = FileProviderHelper.getFileTitle(AppBean.getContext(), uri, MediaStore.MediaColumns.DISPLAY_NAME);
        // second, get file title from DATA
        if (TextUtils.isEmpty(fileTitle)) {
            fileTitle = FileProviderHelper.getFileTitle(AppBean.getContext(), uri, MediaStore.MediaColumns.DATA);
            int fileTitlePos = fileTitle.lastIndexOf('/');
            if (fileTitlePos != -1) {
                fileTitle = fileTitle.substring(fileTitlePos + 1);
            }
        }

        // third, build a title from the mime type if the title is still empty
        if (TextUtils.isEmpty(fileTitle)) {
            final ContentResolver cr = AppBean.getContext().getContentResolver();
            final String mimeType = cr.getType(uri);
            if (mimeType == null) {
                LOGD(TAG, "mimeType is null");
                return "";
            }
            final String extension = AndroidHelper.getExtensionFromMimeType(mimeType);
            if (extension == null) {
                LOGD(TAG, "extension is null");
                return "";
            }
            fileTitle = "Untitled." + extension;
        }

        return fileTitle;
    }

    private final void createImportURL() {
        final NetworkInfo activeNetwork = this.mConnectivityManager.getActiveNetworkInfo();
        // With no connected network, no request is made. The same error entry is added once per
        // URL, so the entry count still matches the input.
        if(!(activeNetwork != null && activeNetwork.isConnected())){
            final List<ImportResults> errList = new ArrayList<>();
            errList.add(ImportResults.NO_INTERNET_ACCESS);
            final ImportFile importFile = new ImportFile(null, null, errList);
            for(int i = 0; i < this.mFileURLs.size(); i++){
                this.mShareFileManager.addImportFile(importFile);
            }
        }else{
            for (String fileUrl : this.mFileURLs) {
                final ImportFile importFile = this.getImportFileFromURL(fileUrl);
                this.mShareFileManager.addImportFile(importFile);
            }
        }
    }

    /**
     * Downloads one URL into its own temporary folder under a guessed file name. Unlike the URI
     * path, a name that is too long ends the import here with no file. Each failure, including a
     * non-200 status, an unparsable Content-Length or an I/O error, returns an entry with a null
     * file and name and DOWNLOAD_ERROR. The finally block closes the streams and disconnects on
     * every return.
     */
    private ImportFile getImportFileFromURL(final String urlStr) {
        // The name comes from the URL path and its extension: a URL ending in /docs/report.pdf
        // gives report.pdf.
        final String fileName = URLUtil.guessFileName(urlStr,
                null,
                MimeTypeMap.getFileExtensionFromUrl(urlStr));
        final List<ImportResults> errList = new ArrayList<>();

        // if imported file is unsupported file, return unknown, not continue
        final ImportResults result = JukouHelper.canImportFile(fileName);
        if(result == ImportResults.UNSUPPORTED_FILE) {
            errList.add(result);
            return new ImportFile(null, null, errList);
        }else if(result == ImportResults.FILE_NAME_LIMIT_OVER) {
            errList.add(result);
            return new ImportFile(null, null, errList);
        }

        final double importThreshold = IMPORT_FILE_SIZE_LIMIT;
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;

        try {
            final URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            connection.getHeaderFields();

            // Check if the requested resource is ready. Expect 200 - SC_OK
            final int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                LOGD(TAG, "HTTP is not ready");
                LOGD(TAG, "Error code : " + connection.getResponseCode() + ", message : " +
                        connection.getResponseMessage());
                errList.add(ImportResults.DOWNLOAD_ERROR);
                return new ImportFile(null, null, errList);
            }

            // The declared length is checked before any byte is read. A missing header makes
            // parseDouble throw, and the generic catch turns that into DOWNLOAD_ERROR.
            double fileSize = Double.parseDouble(connection.getHeaderField("content-length"));
            if (fileSize > importThreshold) {
                errList.add(ImportResults.FILE_SIZE_LIMIT_OVER);
                return new ImportFile(null, null, errList);
            }

            in = connection.getInputStream();
            File downloadedFile;
            // The temp file exists only to create a fresh folder and is deleted right after; the
            // download is written to the guessed name beside it.
            File tempFile = this.createTempFileInTempDirWithId(
                    this.mShareFileManager.getImportedListFileSize(),
                    MimeTypeMap.getFileExtensionFromUrl(urlStr));

            downloadedFile = new File(tempFile.getParent(), fileName);
            tempFile.delete();
            // Same containment check as for URIs, rejecting guessed names that resolve outside the
            // new folder.
            if (!this.isDirectChildOf(downloadedFile, tempFile.getParentFile())) {
                LOGD(TAG, "file name points outside the temporary directory");
                errList.add(ImportResults.DOWNLOAD_ERROR);
                return new ImportFile(null, null, errList);
            }
            out = new FileOutputStream(downloadedFile);
            byte[] buffer = new byte[4096];

            boolean cancelled = false;
            // Copies in 4096-byte chunks and checks for cancellation before writing each one, so a
            // cancel stops within one chunk.
            for (int r; (r = in.read(buffer)) != -1; ) {
                if (isCancelled()) {
                    in.close();
                    cancelled = true;
                    break;
                } else {
                    out.write(buffer, 0, r);
                }
            }

            // Closing here lets a failing close of the output count as a download error before the
            // result is built; the finally block closes again.
            try {
                out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                errList.add(ImportResults.DOWNLOAD_ERROR);
                return new ImportFile(null, null, errList);
            }
            if (connection != null) {
                connection.disconnect();
            }

            // A cancelled download yields no import file
            if (cancelled) {
                return null;
            }

            // Each earlier check returns as soon as it records an error, so reaching here records
            // SUCCESS.
            if (errList.size() == 0) {
                errList.add(ImportResults.SUCCESS);
            } else {
                errList.add(ImportResults.DOWNLOAD_ERROR);
            }

            return new ImportFile(downloadedFile, fileName, errList);
        } catch (MalformedURLException e) {
            LOGD(TAG, "Invalid URL, URL is broken or no longer used");
            errList.add(ImportResults.DOWNLOAD_ERROR);
            return new ImportFile(null, null, errList);
        } catch (Exception e) {
            LOGD(TAG, "Can not read resource from server");
            errList.add(ImportResults.DOWNLOAD_ERROR);
            return new ImportFile(null, null, errList);
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                errList.add(ImportResults.DOWNLOAD_ERROR);
                return new ImportFile(null, null, errList);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
