/*
 * Byte-array helpers: one joins several arrays into one, the other drops the zero bytes at the
 * start of an array.
 */
package com.elsadex.fb.mcopy.utils;

import java.nio.ByteBuffer;
import java.util.List;

public class ByteUtils {
    /**
     * Sums the lengths first so that the buffer is sized exactly, then copies the arrays in list
     * order: [{1, 2}, {3}] gives {1, 2, 3}.
     */
    public static byte[] concatByteArray(List<byte[]> array) {
        int totalSize = 0;

        // バイト配列の全体のサイズを計算
        for (byte[] bytes : array) {
            totalSize += bytes.length;
        }

        // ByteBufferを使用してバイト配列を結合
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalSize);
        for (byte[] bytes : array) {
            byteBuffer.put(bytes);
        }

        // 結合されたバイト配列を返す
        return byteBuffer.array();
    }

    /**
     * nfirst ends at the index of the last leading zero: {0, 0, 5, 0} gives nfirst = 1 and the
     * result {5, 0}. An all-zero input gives an empty array.
     */
    public static byte[] stripLeadingZeros(byte[] src) {
        LogHelper.LOGD("ByteUtils","src.length=>"+src.length);
        int nfirst = -1;
        for (int i = 0; i < src.length && src[i] == 0; i++) {
            nfirst = i;
        }
        byte[] result = new byte[(src.length - nfirst - 1)];
        System.arraycopy(src, nfirst + 1, result, 0, result.length);
        LogHelper.LOGD("ByteUtils","result.length=>"+result.length);
        return result;
    }
}
