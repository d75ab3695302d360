/*
 * Turns a string into a black-and-white QR code bitmap, optionally AES-encrypting it first.
 * setConfig must succeed before generateQRCode. It stores the error-correction level, the encrypt
 * flag and the key in static fields shared by the whole process. generateQRCode then passes the
 * content through three steps: generateEncryptString (IV plus ciphertext, or the raw bytes,
 * Base64-encoded), generateImage (ZXing encoding into a BitMatrix) and generateBitmap (one pixel
 * per matrix cell). It returns null at the first step that fails.
 */
package com.elsadex.fb.mcopy.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtils {
    private static final String NAME = "QRCodeUtils";
    private static final Charset NAME_CHARSET = StandardCharsets.UTF_8;
    private static final int LENGTH_KEY_AES_128 = 16;
    private static final String TAG = LogHelper.makeLogTag(NAME);
    private static final String SECURERANDOM_ALGORITHM = "SHA1PRNG";

    /**
     * Static configuration written by setConfig and read by every later generateQRCode call; no
     * call can override it for itself.
     */
    private static ErrorCorrectionLevel mErrorCorrectionLevel;
    private static boolean mEncrypt;
    private static String mKey;
    /**
     * Guard checked by generateQRCode; it is only set after a key of the right length is accepted.
     */
    private static boolean mAlreadyConfig = false;

    /**
     * Precondition: errorlevel and key must be non-null, because switching on a null String and
     * calling getBytes on null both throw NullPointerException.
     */
    public static boolean setConfig(String errorlevel, boolean isEncrypt, String key) {
        switch (errorlevel) {
            case "L":
                mErrorCorrectionLevel = ErrorCorrectionLevel.L;
                break;
            case "M":
                mErrorCorrectionLevel = ErrorCorrectionLevel.M;
                break;
            case "Q":
                mErrorCorrectionLevel = ErrorCorrectionLevel.Q;
                break;
            // Any string other than exactly L, M or Q, including H itself or lowercase letters,
            // selects level H.
            default:
                mErrorCorrectionLevel = ErrorCorrectionLevel.H;
                break;
        }
        mEncrypt = isEncrypt;
        
        // The key must be exactly 16 bytes once encoded as UTF-8. For example, 16 ASCII characters
        // pass, but 8 three-byte characters make 24 bytes and are rejected. By this point the
        // level and encrypt flag are already stored, but the key and mAlreadyConfig keep their
        // previous values.
        if (key.getBytes(NAME_CHARSET).length != LENGTH_KEY_AES_128) {
            LogHelper.LOGD(TAG, "incorrect key length.");
            return false;
        }
        mKey = key;
        mAlreadyConfig = true;
        return true;
    }
    
    public static Bitmap generateQRCode(String content) {
        if(!mAlreadyConfig) {
            // call setConfig before.
            LogHelper.LOGD(TAG, "no execute setConfig.");
            return null;
        }

        String encryptString = generateEncryptString(content);
        if (encryptString.equals("")) {
            LogHelper.LOGD(TAG, "could not generate encrypt string.");
            return null;
        }

        BitMatrix qrcodeMatrix = generateImage(encryptString);
        if (qrcodeMatrix == null) {
            LogHelper.LOGD(TAG, "could not generate QRCode.");
            return null;
        }

        Bitmap qrcodeMap = generateBitmap(qrcodeMatrix, Bitmap.Config.ARGB_8888, 1);
        if (qrcodeMap == null) {
            LogHelper.LOGD(TAG, "could not resize QRCode.");
            return null;
        }

        return qrcodeMap;
    }

    private static String generateEncryptString(String content) {
        String encryptString;
        if (mEncrypt) {
            byte[] encryptData = executeEncryption(content);
            if (encryptData.length == 0) {
                LogHelper.LOGD(TAG, "could not generate encrypt data.");
                return "";
            }

            // NO_WRAP keeps the Base64 text on a single line with no newline characters, so the QR
            // payload is one unbroken string.
            encryptString = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        } else {
            encryptString = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        }

        return encryptString;
    }

    private static BitMatrix generateImage(String content) {
        BitMatrix matrix = null;
        final QRCodeWriter writer = new QRCodeWriter();
        final BarcodeFormat qrcode = BarcodeFormat.QR_CODE;
        Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
        hintMap.put(EncodeHintType.ERROR_CORRECTION, mErrorCorrectionLevel);
        try {
            // ZXing sizes the matrix to at least 320 by 320, quiet zone included. A
            // WriterException leaves the matrix null, which generateQRCode reports as a failure.
            matrix = writer.encode(content, qrcode, 320, 320, hintMap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return matrix;
    }

    private static Bitmap generateBitmap(BitMatrix bits, Bitmap.Config config, double scale) {
        // With scale 1, as generateQRCode passes it, a 320-wide matrix gives a 320-pixel-wide
        // bitmap and every bit maps to exactly one pixel, set bits black and clear bits white.
        int width = (int) (bits.getWidth() * scale);
        int height = (int) (bits.getHeight() * scale);
        Bitmap map = Bitmap.createBitmap(width, height, config);
        for (int i = 0; i < width; i++) {
            for (int k = 0; k < height; k++) {
                int color = bits.get(i, k) ? Color.BLACK : Color.WHITE;
                map.setPixel(i, k, color);
            }
        }
        return map;
    }

    private static byte[] executeEncryption(String plainText) {
        byte[] iv = generateInitialVector();
        byte[] encryptData = AESUtils.encrypt(plainText.getBytes(), mKey.getBytes(), iv);

        // The output is the 16-byte IV followed by the AESUtils ciphertext, so a reader splits off
        // the first 16 bytes to get the IV. For example, 32 bytes of ciphertext give a 48-byte
        // array.
        byte[] data = new byte[iv.length + encryptData.length];
        System.arraycopy(iv, 0, data,0, iv.length);
        System.arraycopy(encryptData, 0, data, iv.length, encryptData.length);

        return data;
    }

    private static byte[] generateInitialVector() {
        // The IV has the same 16-byte length as the AES-128 key, and each encryption draws new
        // random bytes for it, so encrypting the same content twice gives different QR codes.
        byte[] iv = new byte[LENGTH_KEY_AES_128];
        try {
            SecureRandom random = SecureRandom.getInstance(SECURERANDOM_ALGORITHM);
            random.nextBytes(iv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return iv;
    }
}
