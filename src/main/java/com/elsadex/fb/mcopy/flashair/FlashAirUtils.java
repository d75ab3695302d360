/*
 * Talks to a remote device over HTTP and raw TCP, and turns each outcome into a
 * DFEProcessResultsType code. Uploads go as a multipart POST to upload.cgi and are judged by the
 * returned text; downloads and the per-folder "filelist" are fetched by GET. Memory reads and
 * writes go through TCPHelper.accessToTCP, and read replies are checked for length and status
 * before their header is removed. The two static fields hold the latest upload and download
 * objects, so the shutdown methods, called from elsewhere, can cancel the one in progress and then
 * clear it.
 */
package com.elsadex.fb.mcopy.flashair;

import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.utils.BinUtil;
import com.elsadex.fb.mcopy.utils.DebugHelper;
import com.elsadex.fb.mcopy.utils.URLConnectionHelper;
import com.elsadex.fb.mcopy.utils.filetransfer.HttpFileDownLoader;
import com.elsadex.fb.mcopy.utils.filetransfer.HttpMultipartPostRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;
import static com.elsadex.fb.mcopy.utils.LogHelper.makeLogTag;

public class FlashAirUtils {

    private static final String TAG = makeLogTag("FlashAirUtils");

    //store the instance to shut down http request on cancel button push
    private static HttpMultipartPostRequest mHttpMultipartRequest;
    /**
     * Only one download is tracked; each new call replaces the reference, so shutdown reaches only
     * the most recent one.
     */
    private static HttpFileDownLoader mHttpFileDownLoader;

    // Host and ports may be pointed elsewhere (a stand-in machine) by system properties, read at each use.
    private static String host() { return System.getProperty("mcopy.flashair.host", "flashair-card.example"); }
    private static int tcpPort() { return Integer.getInteger("mcopy.flashair.tcp.port", 50001); }
    private static String base() { return "http://" + host() + ":" + Integer.getInteger("mcopy.flashair.http.port", 80) + "/"; }

    private static final String FORM_NAME = "fileData";
    private static final String RESPONSE_SUCCESS = "success";

    /**
     * Passed as the last two arguments of every TCPHelper.accessToTCP call here, along with the
     * host and TCP port.
     */
    private static final int TCP_TIMEOUT = 3000;
    private static final int RETRY_COUNT = 6;

    /**
     * Size argument given to accessToTCP for writes, in place of the dataSize a read supplies.
     */
    private static final int WRITE_DATE_SIZE = 16;

    private static final String FILE_LIST_NAME = "filelist";

    public static DFEProcessResultsType uploadToFlashAir(final File file, final int timeOutMs, final String remoteName) {
        final HttpMultipartPostRequest request = new HttpMultipartPostRequest(base() + "upload.cgi", new ArrayList<>(), file, FORM_NAME,
                timeOutMs);
        // The request is stored before send() so that shutdownRequestForUpload, called while
        // send() is running, can stop this same request.
        mHttpMultipartRequest = request;

        DFEProcessResultsType httpResult = request.send();

        // When send() already ended the process, its code is returned unchanged; only otherwise
        // does the upload-state text decide the result.
        if (httpResult.isProcessFinish()) {
            return httpResult;
        }

        final String response = request.getUploadState();
        return isUploadSuccess(response);
    }

    public static DFEProcessResultsType downloadFromFlashAir(final String path, final File localFile, final int timeOutMs) {

        final String targetURL = base().concat(path);
        LOGD(TAG, "targetURL=>" + targetURL);

        mHttpFileDownLoader = new HttpFileDownLoader(targetURL, localFile, timeOutMs);
        return mHttpFileDownLoader.startDownload();
    }

    public static void shutdownRequestForUpload(final DFEProcessResultsType resultType) {

        LOGD(TAG, "call shutdownRequestForUpload");

        if (mHttpMultipartRequest != null) {

            LOGD(TAG, "exec shutdownRequestForUpload");

            // Order matters: the request is told its result type first, then its connection is
            // closed, and the reference is cleared so a second call does nothing.
            mHttpMultipartRequest.shutdownRequest(resultType);
            mHttpMultipartRequest.closeConnectionSilently();
            mHttpMultipartRequest = null;
        }

    }

    public static void shutdownRequestForDownload(final DFEProcessResultsType resultType) {

        LOGD(TAG, "call shutdownRequestForDownload");

        if (mHttpFileDownLoader != null) {

            LOGD(TAG, "exec shutdownRequestForDownload");

            // Unlike the upload path, no connection is closed here; the downloader is only given
            // the result type and forgotten.
            mHttpFileDownLoader.shutdownRequest(resultType);
            mHttpFileDownLoader = null;
        }
    }


    public static ReadToMemoryResult readFileList(final String categoryPath) throws IOException {

        // categoryPath is appended as given, e.g. "DCIM" gives base() + "DCIM/filelist"; a leading
        // slash would double it.
        final String listFilePath = base().concat(categoryPath).concat("/").concat(FILE_LIST_NAME);
        return getByteArrayFromFlashAir(listFilePath);
    }


    public static DFEProcessResultsType writeToMemory(final String FACommand) throws IOException {

        // The command text is appended to the write header from TCPHelper, and 16 is passed as the
        // data size.
        final String writeRequest = TCPHelper.createWriteCommand() + FACommand;
        LOGD(TAG, writeRequest);
        final TCPHelper.TCPConnectResponce result = TCPHelper.accessToTCP(writeRequest, host(), tcpPort(), WRITE_DATE_SIZE, RETRY_COUNT, TCP_TIMEOUT);
        // Connection-level failures pass their code through; on success the only check is that
        // some response bytes came back.
        if (result.type != DFEProcessResultsType.TCP_STATUS_SUCCESS) {
            return result.type;
        }
        return isSuccessToTCP(result.responce);
    }

    public static ReadToMemoryResult readToMemory(final int dataSize) throws IOException {

        final String readRequest = "" + TCPHelper.createReadCommand();
        final TCPHelper.TCPConnectResponce result = TCPHelper.accessToTCP(readRequest, host(), tcpPort(), dataSize, RETRY_COUNT, TCP_TIMEOUT);
        byte[] responce = result.responce;
        DFEProcessResultsType type = result.type;

        // The reply is checked only when the transfer worked, and the header is removed only when
        // the check also passes; otherwise the raw bytes go back with the error code.
        if (type == DFEProcessResultsType.TCP_STATUS_SUCCESS) {
            type = isResponseOK(BinUtil.byte2String(responce), dataSize);
            if (type == DFEProcessResultsType.TCP_STATUS_SUCCESS) {
                responce = byteHeadDelete(responce);
            }
        }
        return new ReadToMemoryResult(type, responce);
    }

    /**
     * 使用していないbyte削除
     */
    private static byte[] byteHeadDelete(final byte[] aRawData) {

        final String respString = BinUtil.byte2String(aRawData);

        final StringBuffer sb = new StringBuffer();
        // Copying starts at character 32 of the string form, skipping the part that isResponseOK
        // reads as the length and status fields.
        int i = 32;
        int outByte = 0;
        try {
            final int dataLength = respString != null ? respString.length() : 0;
            while (i < dataLength) {
                final String oneCharacter = respString.substring(i, i + 1);
                final byte[] charData = oneCharacter.getBytes();
                // Collection stops before the byte total of the copied characters would pass 1024;
                // what has been gathered so far is then decoded with hex2Byte.
                if (charData.length + outByte > 1024) {
                    final byte[] result = BinUtil.hex2Byte(sb.toString());
                    LOGD(TAG, BinUtil.byte2String(result));
                    return result;
                }
                sb.append(oneCharacter);
                outByte += charData.length;
                ++i;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final byte[] result = BinUtil.hex2Byte(sb.toString());
        LOGD(TAG, BinUtil.byte2String(result));
        return result;
    }

    private static DFEProcessResultsType isResponseOK(final String resData, final int len) {
        LOGD(TAG, "=====isResponseOK START=====");

        if (TextUtils.isEmpty(resData)) {
            LOGW(TAG, "データ不正:初期状態ではない(responceが空)");
            return DFEProcessResultsType.TCP_ERROR_NOT_RES;
        }
        final byte[] response = BinUtil.hex2Byte(resData);
        if (response == null) {
            LOGW(TAG, "データ不正:初期状態ではない(decode出来ない)");
            return DFEProcessResultsType.TCP_ERROR_NOT_RES;
        }
        final String sdata = BinUtil.byte2String(response);
        // Characters 16 to 24 hold the length field and 24 to 32 the status field. Both are
        // byte-reversed before conversion, so the string must have at least 32 characters.
        final String resultLEN = sdata.substring(16, 24);
        final String resultSTATUS = sdata.substring(24, 32);
        final String respLEN = TCPHelper.reverseHexByteOrder(resultLEN);
        final String respSTATUS = TCPHelper.reverseHexByteOrder(resultSTATUS);
        final int respLength = BinUtil.hex2dec(respLEN);
        LOGD(TAG, "respLEN => " + respLength);
        final int respStatus = BinUtil.hex2dec(respSTATUS);
        LOGD(TAG, "respSTATUS => " + respStatus);

        // The length the device reports must equal the dataSize the caller asked for; a mismatch
        // is reported before the status is checked.
        if (len != respLength) {
            LOGW(TAG, "データ不正:初期状態ではない " + len + " : " + respLength);
            return DFEProcessResultsType.TCP_ERROR_NOT_RES_LEN;
        }

        if (TCPHelper.STATUS_OK != respStatus) {
            LOGW(TAG, "データ不正:初期状態ではない 1 : " + respStatus);
            return DFEProcessResultsType.TCP_ERROR_NOT_RES_STATUS;
        }

        LOGD(TAG, "=====isResponseOK END=====");
        return DFEProcessResultsType.TCP_STATUS_SUCCESS;
    }

    private static ReadToMemoryResult getByteArrayFromFlashAir(final String urlStr) throws IOException {

        HttpURLConnection urlConnection = null;

        // A malformed URL throws here, before the try block, so there is no connection to
        // disconnect.
        final URL url = new URL(urlStr);
        DFEProcessResultsType type = DFEProcessResultsType.SCAN_SET_UP_CONTINUE_STATUS_SUCCESS;
        byte[] resp = null;


        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            final int responseCode = urlConnection.getResponseCode();
            LOGD(TAG, "HttpURLConnection_responceCode =>" + responseCode);

            DebugHelper.dumpHttpHeaders(urlConnection);

            // Any status other than 200 counts as a missing list and returns no data.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                type = DFEProcessResultsType.SCAN_SET_UP_ERROR_DOWNLOAD_LIST_NOT_FOUND;
                return new ReadToMemoryResult(type, null);
            }

            final InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            resp = URLConnectionHelper.inputStreamToByteArray(in);
            type = DFEProcessResultsType.SCAN_SET_UP_CONTINUE_STATUS_SUCCESS;

            in.close();

            DebugHelper.dumpByteResponse(resp);

            // An empty body is treated the same way as a missing list.
            if (resp == null || resp.length == 0) {
                type = DFEProcessResultsType.SCAN_SET_UP_ERROR_DOWNLOAD_LIST_NOT_FOUND;
                return new ReadToMemoryResult(type, null);
            }

            //validate html response; an invalid list is returned without data
            try {
                // Decoded with the platform default charset; a body containing "html" is taken as
                // a web page rather than a list, so its bytes are dropped.
                final String str = new String(resp);
                LOGW(TAG, "str resp=>" + str);
                if (TextUtils.isEmpty(str)) {
                    type = DFEProcessResultsType.SCAN_SET_UP_ERROR_DOWNLOAD_LIST_NOT_FOUND;
                    resp = null;
                    LOGW(TAG, "レスポンスを文字列変換した結果が空");
                } else if (str.contains("html")) {
                    type = DFEProcessResultsType.SCAN_SET_UP_ERROR_DOWNLOAD_LIST_NOT_FOUND;
                    resp = null;
                    LOGW(TAG, "レスポンスにHTMLが含まれている");
                }
            } catch (final Exception e) {
                LOGW(TAG, "暫定対応で例外発生");
                LOGW(TAG, "", e);
            }
        } finally {
            // Runs on the early returns as well, so every opened connection is disconnected.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return new ReadToMemoryResult(type, resp);
    }

    private static DFEProcessResultsType isUploadSuccess(final String response) {
        if (response == null || TextUtils.isEmpty(response)) {
            return DFEProcessResultsType.PRINT_ERROR_STATUS_UPLOAD;
        }
        // Lower-casing with Locale.ENGLISH keeps the match from depending on the device locale;
        // for example, "SUCCESS" gives PRINT_CONTINUE_STATUS_SUCCESS, while any text without
        // "success" gives PRINT_ERROR_STATUS_NOT_SUCCESS.
        if (response.toLowerCase(Locale.ENGLISH).contains(RESPONSE_SUCCESS)) {
            return DFEProcessResultsType.PRINT_CONTINUE_STATUS_SUCCESS;
        } else {
            return DFEProcessResultsType.PRINT_ERROR_STATUS_NOT_SUCCESS;
        }
    }

    private static DFEProcessResultsType isSuccessToTCP(final byte[] response) {
        if (response == null) {
            return DFEProcessResultsType.TCP_ERROR_NOT_RES;
        } else {
            return DFEProcessResultsType.TCP_STATUS_SUCCESS;
        }
    }

    /**
     * Pairs a result code with the bytes read. The bytes are null on the list-not-found paths,
     * while a failed TCP read still carries whatever reply it got.
     */
    public static class ReadToMemoryResult {
        public final DFEProcessResultsType type;
        public final byte[] responce;

        public ReadToMemoryResult(final DFEProcessResultsType _type, final byte[] _responce) {
            this.type = _type;
            this.responce = _responce;
        }

    }
}
