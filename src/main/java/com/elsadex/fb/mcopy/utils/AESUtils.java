package com.elsadex.fb.mcopy.utils;

import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.exception.FileTooLargeException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * This class provides utility to handle AES crypter.
 */
public class AESUtils {
    private static final String TAG = LogHelper.makeLogTag(AESUtils.class.getSimpleName());

    private static final String AES_ALGORITHM = "AES";
    private static final String SECURERANDOM_ALGORITHM = "SHA1PRNG";
    /**
     * CBC with PKCS5 padding: output is always a whole number of 16-byte blocks, at least one
     * block even for empty input. Decryption needs the same key and IV used to encrypt.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Use secretKeySpec to initialize the cipher, and return the same IV stored in the cipher.
     *
     * @param secretKeySpec The secret key spec.
     * @return The IV stored in the cipher.
     * @throws NoSuchAlgorithmException The exception is thrown when there is no such algorithm.
     * @throws NoSuchPaddingException The exception is thrown when there is no such padding.
     * @throws InvalidKeyException The exception is thrown when the key is invalid.
     */
    public static byte[] getIvByts(SecretKeySpec secretKeySpec) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        // No IV is passed, so the provider generates a random one; each call returns a fresh IV,
        // not one derived from the key.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.getIV();
    }

    /**
     * This function is used to encrypt the contents.
     *
     * @param data The data to be encrypted.
     * @param keyByte Encryption key, the key length needs to be 16, 24 or 32 bytes.
     * @param ivByte The content of the initialization vector init.
     * @return Encrypted content.
     */
    public static byte[] encrypt(byte[] data, byte[] keyByte, byte[] ivByte) {

        // Every checked crypto failure, such as a key that is not 16, 24 or 32 bytes or an IV that
        // is not 16 bytes, is logged and gives null.
        try {
            SecretKeySpec key = new SecretKeySpec(keyByte, AES_ALGORITHM);
            IvParameterSpec initVector = new IvParameterSpec(ivByte);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, initVector);
            return cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (BadPaddingException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * This function is used to encrypt the file.
     *
     * @param origPath The original file path.
     * @param outPath The output file path.
     * @param rawKey Encryption key, the key length needs to be 16, 24 or 32 bytes.
     * @param rawIv The content of the initialization vector init.
     * @return {@code true} Encryption is done successfully.
     * @return {@code false} Encryption is failed.
     */
    public static boolean encryptAESUseStream(final String origPath, final String outPath, final byte[] rawKey,
            final byte[] rawIv) {

        // Failures are logged and reported as false rather than thrown.
        try {
            SecretKeySpec key = new SecretKeySpec(rawKey, AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(rawIv);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            FileInputStream fileInputStream = new FileInputStream(origPath);
            FileOutputStream fileOutputStream = new FileOutputStream(outPath);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            // The buffer size only changes how many write calls are made; the cipher stream
            // buffers until whole blocks are available.
            byte[] buff = new byte[8];
            int len = 0;
            while ((len = fileInputStream.read(buff)) != -1) {
                cipherOutputStream.write(buff, 0, len);
            }
            cipherOutputStream.flush();
            // close() writes the final padded block and closes the file output stream as well;
            // without it the last block is missing.
            cipherOutputStream.close();
            fileInputStream.close();
            return true;
        } catch (InvalidKeyException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (FileNotFoundException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (IOException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Use AES to decrypt the encrypted code and return the original data.
     *
     * @param content The data to be decrypted.
     * @param keyByte Decryption key, the key length needs to be 16, 24 or 32 bytes.
     * @param iv The content of the initialization vector init.
     * @return The original data.
     */
    public static byte[] decryptAES(byte[] content, byte[] keyByte, byte[] iv) {
        // Built outside the try, so a null key or IV throws to the caller instead of returning
        // null.
        SecretKeySpec key = new SecretKeySpec(keyByte, AES_ALGORITHM);
        IvParameterSpec initVector = new IvParameterSpec(iv);

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, initVector);
            // A wrong key, wrong IV or damaged data usually shows up as BadPaddingException, which
            // also gives null.
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (InvalidKeyException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (BadPaddingException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * This function is used to decrypt the file.
     *
     * @param checkStatus The instance to check finish status.
     * @param origPath The encrypted file path.
     * @param outPath The decrypted file path.
     * @param rawKey Decryption key, the key length needs to be 16, 24 or 32 bytes.
     * @param rawIv The content of the initialization vector init.
     * @return {@code true} Decryption is done successfully.
     * @return {@code false} Decryption is failed.
     */
    public static boolean decryptAESUseStream(final AESUtilsFinishCheck checkStatus, final String origPath,
            final String outPath, final byte[] rawKey, final byte[] rawIv) {

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        CipherInputStream cipherInputStream = null;
        try {
            SecretKeySpec key = new SecretKeySpec(rawKey, AES_ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(rawIv);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            fileInputStream = new FileInputStream(origPath);
            fileOutputStream = new FileOutputStream(outPath);
            cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            byte[] buff = new byte[8];
            int len = 0;
            while ((len = cipherInputStream.read(buff)) != -1) {
                // Checked before each write. Once the state is finished, the remaining bytes are
                // not written, yet the method still flushes, closes and returns true. The output
                // then holds only the part decrypted so far.
                if (isFinished(checkStatus)) {
                    break;
                }
                fileOutputStream.write(buff, 0, len);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            cipherInputStream.close();
            return true;
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (InvalidKeyException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (FileNotFoundException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } catch (IOException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(cipherInputStream);
            IOUtils.closeQuietly(fileInputStream);
        }
        return false;
    }

    /**
     * A null checker means the decryption never stops early.
     */
    private static boolean isFinished(final AESUtilsFinishCheck checkStatus) {
        if (checkStatus != null && checkStatus.getCurrentState().isProcessFinish()) {
            return true;
        }
        return false;
    }

    /**
     * This function is used to generate random keys.
     *
     * @param keySize Key size.
     * @return Random key.
     */
    public static byte[] generateRandomKey(int keySize) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM);
            // If SHA1PRNG is unavailable, the failure is wrapped in a RuntimeException below.
            SecureRandom secureRandom = SecureRandom.getInstance(SECURERANDOM_ALGORITHM);
            // keySize is in bits: 128 gives a 16-byte key, 256 a 32-byte key. Sizes other than
            // 128, 192 or 256 make init throw, and that is wrapped too.
            keyGenerator.init(keySize, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();
            return secretKey.getEncoded();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This function is used to encrypt the file.
     *
     * @param origPath The original file path.
     * @param outPath The output file path.
     * @param rawKey Encryption key, the key length needs to be 16, 24 or 32 bytes.
     * @param rawIv The content of the initialization vector init.
     * @return {@code true} Encryption is done successfully.
     * @return {@code false} Encryption is failed.
     * @throws FileTooLargeException The exception is thrown when file is too large.
     */
    public static boolean encryptAES(final String origPath, final String outPath, final byte[] rawKey,
            final byte[] rawIv) throws FileTooLargeException {
        byte[] origData;
        // The whole file is read into memory. Running out of memory becomes FileTooLargeException,
        // so callers can report the size instead of crashing.
        try {
            origData = FileHelper.read(origPath);
        } catch (OutOfMemoryError e) {
            LogHelper.LOGE(TAG, "", e);
            throw new FileTooLargeException(e);
        }
        // The native call returns null on failure, which is reported as false.
        byte[] encryptedData = AesCrypter.EncryptNative(rawKey, rawIv, origData);
        if (encryptedData == null) {
            return false;
        }
        return FileHelper.saveFile(outPath, encryptedData);
    }

    /**
     * This function is used to decrypt the file.
     *
     * @param origPath The encrypted file path.
     * @param outPath The decrypted file path.
     * @param rawKey Decryption key, the key length needs to be 16, 24 or 32 bytes.
     * @param rawIv The content of the initialization vector init.
     * @return {@code true} Decryption is done successfully.
     * @return {@code false} Decryption is failed.
     * @throws FileTooLargeException The exception is thrown when file is too large.
     */
    public static boolean decryptAES(final String origPath, final String outPath, final byte[] rawKey,
            final byte[] rawIv) throws FileTooLargeException {

        byte[] encryptedData;
        try {
            encryptedData = FileHelper.read(origPath);
        } catch (OutOfMemoryError e) {
            LogHelper.LOGE(TAG, "", e);
            throw new FileTooLargeException(e);
        }
        // A null read result is treated as failure before any native call.
        if (encryptedData == null) {
            return false;
        }

        byte[] decryptedData = AesCrypter.DecryptNative(rawKey, rawIv, encryptedData);
        if (decryptedData == null) {
            return false;
        }
        return FileHelper.saveFile(outPath, decryptedData);
    }

    /**
     * This interface is used to check whether the stream decryption should stop.
     */
    public interface AESUtilsFinishCheck {
        /**
         * This function is used to get the current process state.
         *
         * @return The current process state.
         */
        DFEProcessResultsType getCurrentState();
    }

    /**
     * This class is used to handle AES crypter.
     */
    static class AesCrypter {
        static {
            // Loaded the first time AesCrypter is used. A missing library therefore fails at the
            // first encryptAES or decryptAES call with UnsatisfiedLinkError, not at app start.
            System.loadLibrary("aescrypter");
        }

        public native static byte[] EncryptNative(byte[] key, byte[] iv, byte[] data);

        public native static byte[] DecryptNative(byte[] key, byte[] iv, byte[] data);
    }
}
