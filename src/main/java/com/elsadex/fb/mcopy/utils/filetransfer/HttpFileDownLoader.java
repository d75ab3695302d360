/*
 * Downloads the response body of an HTTP request (the default GET) into a local file, while
 * another thread can cancel the transfer. startDownload opens the connection, checks the status,
 * then streams the body through readContents into the file. Its finally block releases the
 * connection and streams through closeConnectionSilently. shutdownRequest stores a reason in a
 * volatile field that startDownload and readContents poll at fixed checkpoints. When that reason
 * reports isProcessFinish, the reason itself becomes the returned result.
 */
package com.elsadex.fb.mcopy.utils.filetransfer;

import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.utils.DebugHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.TimeMeasure;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

public class HttpFileDownLoader {
    private static final String TAG = LogHelper.makeLogTag("HttpFileDownLoader");
    private final int mTimeOutMs;
    private final File mOutputFile;
    private final String mUrlString;

    /**
     * Null until shutdownRequest is called; volatile so a reason set on another thread is seen by
     * the polling checks in startDownload and readContents.
     */
    private volatile DFEProcessResultsType mShutdownReason = null;

    /**
     * timeOutMs is applied to both the connect timeout and the read timeout.
     */
    public HttpFileDownLoader(String urlString, File outputFile, int timeOutMs) {
        mUrlString = urlString;
        mOutputFile = outputFile;
        mTimeOutMs = timeOutMs;
    }

    /**
     * ダウンロードを開始します。
     *
     * @return ダウンロードの結果
     */
    public DFEProcessResultsType startDownload() {

        LOGD(TAG, "targetURL=>" + mUrlString);
        final TimeMeasure measure = TimeMeasure.start("=====startDownload start=====", "startDownload");

        // Declared outside the try so the finally block can close whatever was opened before a
        // failure or early return; any that are still null are skipped.
        HttpURLConnection connection = null;
        DataInputStream input = null;
        FileOutputStream fos = null;
        DataOutputStream output = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it ends in
            // SCAN_ERROR_STATUS_RECEIVE_FILE like a network failure.
            URL url = new URL(mUrlString);
            LOGD(TAG, "connection start");
            // openConnection only configures the connection; getResponseCode below sends the
            // request implicitly and blocks within the connect and read timeouts.
            connection = openConnection(url);

            measure.interval("openConnection end");

            if (isShutdown()) {
                LOGI(TAG, "接続後に終了 : " + mShutdownReason);
                // Returning inside the try still runs the finally block, so cancelled paths
                // release resources too.
                return mShutdownReason;
            }

            final int responseCode = connection.getResponseCode();
            measure.interval("getResponseCode end");
            DebugHelper.dumpHttpHeaders(connection);
            LOGD(TAG, "response code=>" + responseCode);

            // Any status other than 200 (for example 404 or 206) returns here before the output
            // file is opened, so an existing file at mOutputFile is left untouched.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return DFEProcessResultsType.SCAN_ERROR_STATUS_DOWNLOAD;
            }

            if (isShutdown()) {
                LOGI(TAG, "responseCode取得後に終了 : " + mShutdownReason);
                return mShutdownReason;
            }

            // Only logged; it is -1 when the server sends no length, and the copy loop reads until
            // end of stream either way.
            int contentLength = connection.getContentLength();
            measure.interval("getContentLength end");
            LOGD(TAG, "contentLength=>" + contentLength);

            LOGD(TAG, "readContents start");
            InputStream inputStream = connection.getInputStream();
            // FileOutputStream truncates an existing file, so from here a failure or cancellation
            // can leave a partial or empty file behind.
            fos = new FileOutputStream(mOutputFile);
            input = new DataInputStream(inputStream);
            output = new DataOutputStream(new BufferedOutputStream(fos));
            readContents(input, output);
            measure.interval("readContents end");

            // readContents returns normally when it sees a shutdown mid-transfer, so this check
            // keeps a partially written file from being reported as SCAN_CONTINUE_STATUS_SUCCESS.
            if (isShutdown()) {
                LOGI(TAG, "readContents後に終了 : " + mShutdownReason);
                return mShutdownReason;
            }

            return DFEProcessResultsType.SCAN_CONTINUE_STATUS_SUCCESS;
        } catch (IOException e) {
            handleException(e);
            return DFEProcessResultsType.SCAN_ERROR_STATUS_RECEIVE_FILE;
        } finally {
            closeConnectionSilently(connection, fos, input, output);
            measure.interval("=====startDownload end=====");
        }
    }

    /**
     * Only records the reason; nothing is interrupted, so a blocked read runs until it returns or
     * times out, and the request takes effect at the next checkpoint. A reason whose
     * isProcessFinish is false is stored but does not stop the download.
     */
    public void shutdownRequest(DFEProcessResultsType reason) {
        LOGI(TAG, "shutdownRequest");
        mShutdownReason = reason;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(false);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(mTimeOutMs);
        connection.setReadTimeout(mTimeOutMs);
        return connection;
    }

    /**
     * Copies at most 4096 bytes per read until read returns -1; a 10000-byte body arriving in full
     * reads goes out as 4096, 4096 and 1808 bytes. The shutdown check follows each read, so the
     * chunk just read is not written.
     */
    private void readContents(DataInputStream input, DataOutputStream output) throws IOException {
        byte[] length = new byte[4096];
        int readByte;
        while (true) {
            readByte = input.read(length);

            if (-1 == readByte) {
                break;
            }

            if (isShutdown()) {
                LOGI(TAG, "読み込み中に終了 : " + mShutdownReason);
                return;
            }

            output.write(length, 0, readByte);
        }
        output.flush();
        LOGD(TAG, "readContents end");
    }

    /**
     * Disconnects first, then closes the streams. Each close failure is only logged, so cleanup
     * never throws out of the finally block or changes the result already chosen.
     */
    private void closeConnectionSilently(HttpURLConnection connection, OutputStream fos, DataInputStream input, DataOutputStream output) {
        if (null != connection) {
            connection.disconnect();
        }
        if (null != input) {
            try {
                input.close();
                output = null;
            } catch (IOException e) {
                handleException(e);
            }
        }
        if (null != output) {
            try {
                output.close();
            } catch (IOException e) {
                handleException(e);
            }
        }
        if (null != fos) {
            try {
                fos.close();
            } catch (IOException e) {
                handleException(e);
            }
        }
    }

    /**
     * Logs the exception's simple class name, then its message together with the stack trace.
     */
    private static void handleException(Exception e) {
        LOGE(TAG, "Exception : " + e.getClass().getSimpleName());
        LOGE(TAG, "Message=>" + e.getMessage(), e);
    }

    /**
     * True only when a reason has been recorded and that reason reports isProcessFinish.
     */
    private boolean isShutdown() {
        if (mShutdownReason != null) {
            return mShutdownReason.isProcessFinish();
        } else {
            return false;
        }
    }
}
