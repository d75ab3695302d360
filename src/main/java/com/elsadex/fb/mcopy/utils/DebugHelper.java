package com.elsadex.fb.mcopy.utils;

import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Debug output helpers (written through LogHelper, so nothing is printed in release) and the key
 * length field of the DFE key exchange.
 */
public final class DebugHelper {

    private static final String TAG = LogHelper.makeLogTag("DebugHelper");

    /** Only this many bytes of a response are dumped. */
    private static final int MAX_DUMP_BYTES = 256;

    private DebugHelper() {
    }

    /**
     * Logs the response headers of an opened connection.
     */
    public static void dumpHttpHeaders(URLConnection connection) {
        if (connection == null) {
            return;
        }
        Map<String, List<String>> headers = connection.getHeaderFields();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            LogHelper.LOGD(TAG, header.getKey() + ": " + header.getValue());
        }
    }

    /**
     * Logs the size of a response body and its first bytes as hex. null is accepted.
     */
    public static void dumpByteResponse(byte[] response) {
        if (response == null) {
            LogHelper.LOGD(TAG, "response: null");
            return;
        }
        String hex = BinUtil.byte2String(Arrays.copyOf(response, Math.min(response.length, MAX_DUMP_BYTES)));
        LogHelper.LOGD(TAG, "response(" + response.length + " bytes): " + hex);
    }

    /**
     * Left-pads a hex length to the 2-byte field (4 hex digits) of the key exchange, for example
     * "32" becomes "0032". Longer input is kept as it is.
     *
     * @param keyLength the length as hex digits
     * @return the length field as hex digits
     */
    public static String generateKeyLengthParameter(String keyLength) {
        String strKeyLength = keyLength;

        if (strKeyLength.length() < 4) {
            strKeyLength = StringUtils.leftPad(strKeyLength, 4, "0");
        }
        return strKeyLength;
    }
}
