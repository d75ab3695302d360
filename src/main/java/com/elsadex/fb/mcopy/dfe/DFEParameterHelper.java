/*
 * Supplies the two byte utilities the request builders share: padding a frame to a fixed length
 * with zero bytes, and a SHA-256 digest.
 */
package com.elsadex.fb.mcopy.dfe;

import com.elsadex.fb.mcopy.utils.BinUtil;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * DFE接続処理で使用するパラメータのヘルパークラス
 */
public class DFEParameterHelper {

    /**
     * TAG
     */
    private static final String TAG = LogHelper.makeLogTag(DFEParameterHelper.class.getSimpleName());

    /**
     * ハッシュアルゴリズム
     */
    private static final String HASH_ALGORITHM = "SHA-256";

    /**
     * Only the first element of this array is used, as the fill byte.
     */
    private static final byte[] PADDING_VALUE = BinUtil.hex2Byte("00");

    /**
     * パラメータのバイト配列を指定長まで0埋めして返却
     *
     * @param bytes          パラメータのバイト配列
     * @param maxParamLength 全パラメータ長
     * @return 0埋めされたパラメータのバイト配列
     */
    public static byte[] setZeroPaddingForParameter(byte[] bytes, int maxParamLength) {

        // The result is always exactly maxParamLength bytes: input bytes are copied up to that
        // length, the rest are filled with zero, and longer input is cut; e.g. 308 bytes into 512
        // leaves 204 zero bytes.
        byte[] result = new byte[maxParamLength];

        int len = bytes.length;
        for (int i = 0; i < maxParamLength; i++) {

            // 0埋め
            if (i < len) {
                result[i] = bytes[i];
            } else {
                result[i] = PADDING_VALUE[0];
            }
        }

        return result;
    }

    /**
     * SHA-256ハッシュを生成
     *
     * @param bytes ハッシュ対象
     * @return ハッシュ値（失敗時はnull）
     */
    public static byte[] generateSHA256Hash(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            // A new MessageDigest is obtained on every call, so no digest state is shared between
            // calls or threads.
            messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
            messageDigest.reset();
            return messageDigest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
            return null;
        }
    }
}
