/*
 * Converts between File objects or paths and file URI strings, and from such strings back to
 * canonical paths.
 */
package com.elsadex.fb.mcopy.utils;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL関連のヘルパー関数
 */
public abstract class UriHelper {
    private static final String TAG = LogHelper.makeLogTag("UriHelper");

    /**
     * ファイルをURLに変換
     *
     * @param file
     *              変換するファイル
     * @return ファイルのURLを返す
     */
    public static String fileToUriString(File file) {
        try {
            // decodeをしないと日本語ファイル名がエンコードされてしまう
            return URLDecoder.decode(Uri.fromFile(file).toString(), "UTF-8")
                    .replace("%", "%25").replace("#", "%23").replace("?", "%3F");
        } catch (UnsupportedEncodingException e) {
            LogHelper.LOGW(TAG, "", e);
        }
        return "";
    }

    /**
     * ファイルパスをURLに変換
     *
     * @param filePath
     *              変換するファイルパス
     * @return ファイルのURLを返す
     */
    public static String fileToUriString(String filePath) {
        return fileToUriString(new File(filePath));
    }

    /**
     * URLからパスに変換
     *
     * @param fileUriString
     *              変換するURL
     * @return ファイルパスを返す
     */
    public static String uriToFilePath(String fileUriString) {
        String absolutePath = "";

        // Uri.getPath decodes the escapes, and getCanonicalPath resolves . and .. segments; an
        // IOException is logged and an empty string is returned.
        File file = new File(Uri.parse(fileUriString).getPath());
        try {
            absolutePath = file.getCanonicalPath();
        } catch (IOException e) {
            LogHelper.LOGE(TAG, "", e);
        }

        return absolutePath;
    }
}
