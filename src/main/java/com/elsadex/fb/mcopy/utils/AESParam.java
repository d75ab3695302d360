/*
 * Pairs a key array with an IV array and keeps both references as given.
 */
package com.elsadex.fb.mcopy.utils;

public class AESParam {

    public final byte[] key;
    public final byte[] iv;

    public AESParam(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

}
