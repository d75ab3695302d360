/*
 * Converts between byte arrays, hexadecimal strings, binary strings and int values. Every method
 * is static and stateless, and each formats or parses with the Integer class and String.format.
 */
package com.elsadex.fb.mcopy.utils;

import java.util.Locale;

public class BinUtil {
    private static final String TAB = LogHelper.makeLogTag("BinUtil");


    /**
     * byte[]を１６進数文字列に変換する
     */
    public static String byte2String(byte[] b) {

        if (b == null) {
            LogHelper.LOGE(TAB, "Since byte is null,it cannot change to String.");
            return null;
        }

        StringBuffer result = new StringBuffer(b.length * 2);
        int ret;
        for (int i = 0; i < b.length; i++) {
            ret = b[i] & 0xff;
            if (ret < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(ret).toUpperCase(Locale.ENGLISH));
        }
        return result.toString();
    }

    /**
     * Parses pairs of hex digits. An odd trailing character is ignored, so "ABC" gives {(byte)
     * 0xAB}. "FF" parses to 255, and the cast turns it into -1.
     */
    public static byte[] hex2Byte(String target) {
        int len = target.length() / 2; // 2状態が1バイトとなる
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(target.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }


    /**
     * Left-pads the binary digits with zeros to the width bytelen: dec2bin(5, "8") gives
     * "00000101". Negative input gives 32 digits.
     */
    public static String dec2bin(int dec,String bytelen){
        int val = dec;
        String bin = Integer.toBinaryString(val);
        return String.format("%"+bytelen+"s", bin).replace(' ', '0');
    }

    public static int bin2dec(String bin){
        return Integer.parseInt(bin,2);
    }

    /**
     * Same padding in lowercase hex: dec2hex(255, 4) gives "00ff".
     */
    public static String dec2hex(int dec,int bytelen){
        int val = dec;
        String hex = Integer.toHexString(val);
        return String.format("%"+bytelen+"s", hex).replace(' ', '0');
    }

    public static int hex2dec(String hex){
        return Integer.parseInt(hex,16);
    }
}
