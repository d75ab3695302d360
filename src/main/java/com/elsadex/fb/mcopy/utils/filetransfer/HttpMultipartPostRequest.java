/*
 * Uploads one local file plus a list of text fields to a URL as a multipart/form-data POST, and
 * keeps the response body for the caller. send connects and writes the body through a
 * TimeoutableHttpURLConnectionOutputStream, so each write and flush is bounded by the same
 * timeout. It then reads the status and the response text, and releases everything via
 * closeConnectionSilently in its finally block. The connection and both streams live in fields
 * that send fills and closeConnectionSilently clears, so one instance should run one send at a
 * time. shutdownRequest records a reason that send and write poll between steps.
 */
package com.elsadex.fb.mcopy.utils.filetransfer;

import androidx.core.util.Pair;

import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.TimeMeasure;
import com.elsadex.fb.mcopy.utils.URLConnectionHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

public class HttpMultipartPostRequest {
    private static final String TAG = LogHelper.makeLogTag("HttpMultipartRequest");

    /**
     * The same boundary goes in the Content-Type header and between every part of the body, so it
     * must not occur inside field values or file bytes.
     */
    private static final String BOUNDARY = "*****";
    /**
     * Raw pairs: each first becomes a field name and each second its value, both turned into text
     * by StringBuffer.append, so a null appears as "null".
     */
    private final List<Pair> mPostData;
    private final String mUrl;
    private final String mFormName;
    private final int mTimeOutMs;
    private DataOutputStream mOutputStream = null;
    private HttpURLConnection mConnection = null;
    private FileInputStream mFileInputStream = null;
    /**
     * Response body of the last successful send; empty after a cancelled send or an exception, and
     * not assigned when the status is not 200.
     */
    private String mUploadStatus;
    private volatile DFEProcessResultsType mShutdownReason = null;
    private final File mFile;

    public HttpMultipartPostRequest(String url, List<Pair> postData, File file, String formName, int timeOutMs) {
        mUrl = url;
        mPostData = postData;
        mFile = file;
        mFormName = formName;
        mTimeOutMs = timeOutMs;

    }

    public DFEProcessResultsType send() {
        final TimeMeasure measure = TimeMeasure.start("=====send start=====", "send");
        try {
            mConnection = connect();

            if (isShutdown()) {
                LOGI(TAG, "接続後に終了 : " + mShutdownReason);
                mUploadStatus = "";
                return mShutdownReason;
            }

            // A write or flush that stalls past mTimeOutMs causes the connection to be
            // disconnected, and the failure surfaces as an exception from TimeoutableOutputStream.
            mOutputStream = new TimeoutableHttpURLConnectionOutputStream(mConnection, mTimeOutMs);

            mFileInputStream = new FileInputStream(mFile);
            // write returns early, without the closing boundary, when it sees a shutdown; the
            // check just below turns that into the shutdown reason instead of reading a response.
            write(mOutputStream, mFileInputStream);
            measure.interval("====write end =====");

            if (isShutdown()) {
                LOGI(TAG, "write後に終了 : " + mShutdownReason);
                mUploadStatus = "";
                return mShutdownReason;
            }

            LOGD(TAG, "getResponseCode Call");
            final int response = mConnection.getResponseCode();
            LOGD(TAG, "responseCode=>" +response);
            measure.interval("====getResponseCode end =====");

            // A non-200 reply skips reading the body, so mUploadStatus keeps whatever it held
            // before this call.
            if(response != HttpURLConnection.HTTP_OK) {
                return DFEProcessResultsType.PRINT_SET_UP_ERROR_STATUS_NOT_RESPONCE_CODE;
            }

            if (isShutdown()) {
                LOGI(TAG, "responseCode取得後に終了 : " + mShutdownReason);
                mUploadStatus = "";
                return mShutdownReason;
            }
            // The whole response body becomes the value returned by getUploadState.
            mUploadStatus = URLConnectionHelper.inputStreamToString(mConnection.getInputStream());
            measure.interval("====inputStreamToString end =====");
            LOGD(TAG, "res=>" + mUploadStatus);
            return DFEProcessResultsType.PRINT_CONTINUE_STATUS_SUCCESS;
        } catch (IOException e) {
            handleException(e);
            mUploadStatus = "";
            // An IOException after any shutdownRequest is reported as that reason, even one whose
            // isProcessFinish is false; otherwise it becomes PRINT_ERROR_STATUS_UPLOAD. A missing
            // file (FileNotFoundException) or a malformed URL also lands here.
            return mShutdownReason != null? mShutdownReason : DFEProcessResultsType.PRINT_ERROR_STATUS_UPLOAD;
        } catch (Exception e) {
            handleException(e);
            mUploadStatus = "";
            return DFEProcessResultsType.PRINT_ERROR_STATUS_UNKNOWN;
        } finally {
            closeConnectionSilently();
            measure.end("send end");
        }
    }

    public String getUploadState() {
        return mUploadStatus;
    }

    /**
     * Only records the reason for the next checkpoint; the connection is not closed, so a blocked
     * step runs until it completes or times out.
     */
    public void shutdownRequest(DFEProcessResultsType reason) {
        LOGI(TAG, "shutdownRequest");
        mShutdownReason = reason;
    }

    /**
     * Request properties and the method are set before connect(), because HttpURLConnection
     * rejects them once connected.
     */
    private HttpURLConnection connect() throws IOException {
        URL url = new URL(mUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        connection.setRequestProperty("User-Agent", "Android");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(mTimeOutMs);
        connection.setReadTimeout(mTimeOutMs);
        LOGD(TAG, "connect Call");
        connection.connect();
        // ブロックするのでシャットダウンをチェックすること。
        return connection;
    }

    /**
     * Writes the header block from createBoundaryMessage, then the file in chunks sized by
     * min(available(), 1024), then the closing boundary. A 2500-byte file goes out as 1024, 1024
     * and 452 bytes. The next available() is 0, a zero-length read returns 0, and the loop ends.
     */
    private void write(OutputStream output, FileInputStream fileInputStream) throws IOException {
        String boundaryMessage = createBoundaryMessage();
        LOGD(TAG, "write Boundary");
        // getBytes uses the platform default charset, so non-ASCII field values or file names are
        // encoded with it.
        output.write(boundaryMessage.getBytes());
        int bufferSize = Math.min(fileInputStream.available(), 1024);

        byte[] buffer = new byte[bufferSize];
        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        LOGD(TAG, "write stream");
        while (bytesRead > 0) {
            if (isShutdown()) {
                LOGI(TAG, "読み込み中に終了 : " + mShutdownReason);
                return;
            }

            output.write(buffer, 0, bufferSize);
            bufferSize = Math.min(fileInputStream.available(), 1024);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }
        output.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
        output.flush();
    }

    /**
     * Each released field is set to null, so a later call skips it. The connection is disconnected
     * before the streams are closed, and close errors are only logged. Closing mOutputStream also
     * stops its executor.
     */
    public void closeConnectionSilently() {
        if (null != mConnection) {
            mConnection.disconnect();
            mConnection = null;
        }

        if (null != mFileInputStream) {
            try {
                mFileInputStream.close();
                mFileInputStream = null;
            } catch (IOException e) {
                handleException(e);
            }
        }

        if (null != mOutputStream) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                handleException(e);
            }
        }
    }

    /**
     * Builds everything that precedes the file bytes. With fields [("id","7")], file a.jpg and
     * form name "file", it yields the opening delimiter, a part with name="id" and value 7,
     * another delimiter, and then the file part header. That header carries filename="a.jpg" and
     * the Content-Type that AndroidHelper.getExtensionFromMimeType returns for the name, and ends
     * in a blank line. An empty list leaves only the opening delimiter and the file header.
     */
    private String createBoundaryMessage() {
        StringBuffer res = new StringBuffer("--").append(BOUNDARY).append("\r\n");

        for (Pair pair : mPostData) {
            res.append("Content-Disposition: form-data; name=\"").append(pair.first).append("\"\r\n").append("\r\n").append(pair.second).append("\r\n").append("--").append(BOUNDARY).append("\r\n");
        }

        final String fileName = mFile.getName();
        final String fileType = AndroidHelper.getExtensionFromMimeType(fileName);
        res.append("Content-Disposition: form-data; name=\"").append(mFormName).append("\"; filename=\"").append(fileName).append("\"\r\n").append("Content-Type: ").append(fileType).append("\r\n\r\n");
        return res.toString();
    }

    private void handleException(Exception e) {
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
