/*
 * Drains an InputStream completely into a String or a byte array, returning null when a read
 * fails.
 */
package com.elsadex.fb.mcopy.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class URLConnectionHelper {
    private static final String TAG = LogHelper.makeLogTag("HttpHelper");

    /**
     * InputStream -> String
     *
     * @param inputStream
     * @return 文字列
     */
    public static String inputStreamToString(final InputStream inputStream) {
        final InputStreamReader reader = new InputStreamReader(inputStream);
        final StringBuilder jsonBuilder = new StringBuilder();
        final char[] buf = new char[1024];
        int len;

        try {
            // read returns -1 at the end of the stream, which ends the loop. Characters are
            // decoded with the platform default charset, and the finally block closes the reader
            // and with it the given stream.
            while ((len = reader.read(buf)) > 0) {
                jsonBuilder.append(buf, 0, len);
            }
        } catch (final IOException e) {
            LogHelper.LOGD(TAG, e + "", e);
            return null;
        } finally {
            try {
                reader.close();
            } catch (final IOException e) {
                LogHelper.LOGD(TAG, e + "", e);
            }
        }

        return jsonBuilder.toString();
    }

    /**
     * InputStream -> byte[]
     *
     * @param inputStream
     * @return
     */
    public static byte[] inputStreamToByteArray(final InputStream inputStream) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int length = 0;

        try {
            // Unlike inputStreamToString, the stream is read until -1 but never closed here, so
            // the caller keeps ownership of it; an empty stream yields an empty array.
            while ((length = inputStream.read(buffer)) >= 0) {
                stream.write(buffer, 0, length);
            }
        } catch (final IOException e) {
            // A read error is logged, and null is returned instead of partial data.
            LogHelper.LOGD(TAG, e + "", e);
            return null;
        }
        return stream.toByteArray();
    }

}
