/*
 * Builds log tags with a fixed prefix and a bounded length. The LOGD, LOGI, LOGW, LOGE and LOGV
 * overloads take a tag, a message and an optional cause, but their bodies are empty, so calling
 * them has no effect.
 */
package com.elsadex.fb.mcopy.utils;

/**
 * ログヘルパー
 * ログタグの生成を行う（ログ出力は無効化されている）
 */
public abstract class LogHelper {

	private static final String LOG_PREFIX = "mlogs_";
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 50;

	public static String makeLogTag(String str) {
    	// Names longer than 44 characters (50 minus the 6-character prefix) are cut to 43, so the
    	// tag has 49 characters. A 60-character name gives a 49-character tag, while a
    	// 44-character name is kept whole and gives 50.
    	if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
    		return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH  - LOG_PREFIX_LENGTH - 1);
    	}

    	return LOG_PREFIX + str;
    }

    public static void LOGD(final String tag, String message) {
    }

    public static void LOGD(final String tag, String message, Throwable cause) {
    }

    public static void LOGI(final String tag, String message) {
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
    }

    public static void LOGW(final String tag, String message) {
    }

    public static void LOGW(final String tag, String message, Throwable cause) {
    }

    public static void LOGE(final String tag, String message) {
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
    }

    public static void LOGV(final String tag, String message) {
    }

    public static void LOGV(final String tag, String message, Throwable cause) {
    }
}
