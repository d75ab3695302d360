/*
 * Wraps the platform JCA for RSA: generating a 2048-bit key pair, encrypting with a public key,
 * and decrypting with a private key under PKCS#1 v1.5 padding. Every method catches its checked
 * crypto exceptions, logs them and returns null, so callers must null-check each result. Encrypt
 * and decrypt each build a fresh Cipher per call and keep no state between calls.
 */
package com.elsadex.fb.mcopy.utils;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {
    private static final String TAG = LogHelper.makeLogTag("RSACryptUtils");
    private static final String SECURERANDOM_ALGORITHM = "SHA1PRNG";
    private static final String RSA_ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of each block. With the 2048-bit keys made here (a
     * 256-byte modulus), one call can encrypt at most 245 bytes; longer input fails in doFinal
     * with IllegalBlockSizeException and the method returns null.
     */
    private static final String RSA_TRANSFORMATION = "RSA/None/PKCS1Padding";

    /**
     * Generate RSA key pair.<br>
     * The bit length of the modulus is 2048 and SHA1PRNG is used as the secure
     * random algorithm.
     *
     * @return <code>KeyPair</code>
     */
    public static KeyPair generateKeyPair() {
        KeyPairGenerator generator;
        try {
            generator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
            generator.initialize(2048, SecureRandom.getInstance(SECURERANDOM_ALGORITHM));
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // Concatenating with an empty string turns a null exception message into the text
            // "null" instead of passing null to the logger.
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Decrypt using RSA private key
     * @param encryptedBytes
     * @param privateKey
     * @return decrypted data
     */
    public static byte[] decrypt(byte[] encryptedBytes, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The input must be one whole ciphertext block made under the matching public key. A
            // wrong key or corrupted bytes usually surface as BadPaddingException and give null.
            return cipher.doFinal(encryptedBytes);
        } catch (IllegalBlockSizeException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (BadPaddingException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (InvalidKeyException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (NoSuchPaddingException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Encrypt using RSA public key
     * @param message
     * @param publicKey
     * @return encrypted data
     */
    public static byte[] encrypt(byte[] message, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(message);
        } catch (IllegalBlockSizeException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (BadPaddingException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (InvalidKeyException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        } catch (NoSuchPaddingException e) {
            LogHelper.LOGE(TAG, "" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The conversion itself is done entirely by BinUtil.byte2String.
     */
    public static String pubKey2HexString(byte [] pubKey) {
        return BinUtil.byte2String(pubKey);
    }
}
