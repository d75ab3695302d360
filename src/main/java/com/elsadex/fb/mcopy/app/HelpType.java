/*
 * Points each help topic at a bundled HTML page, choosing the Japanese copy when the device
 * language matches, and gives a string resource for its title.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.JukouHelper;

public enum HelpType {
    PRINT_HELP(
            "file:///android_asset/help/android/print.htm",
            "file:///android_asset/help-ja/android/print.htm",
            R.string.menu_how_to_use_print
    ),
    SCAN_HELP(
            "file:///android_asset/help/android/scan.htm",
            "file:///android_asset/help-ja/android/scan.htm",
            R.string.menu_how_to_use_scan
    ),
    WIFI_HELP(
            "file:///android_asset/help/android/wifi.htm",
            "file:///android_asset/help-ja/android/wifi.htm",
            R.string.menu_how_to_wifi_setting
    );

    private final String mURL;
    private final String mURL_ja;
    private final int mTitle;

    HelpType(String url, String url_ja, int title) {
        mURL = url;
        mURL_ja = url_ja;
        mTitle = title;
    }

    public String getHelpURL() {
        // Decided on every call, so the page follows the language reported at that moment; a match
        // for "ja" gives the help-ja path.
        return (JukouHelper.isMatchLanguage("ja")) ? mURL_ja : mURL;
    }

    /**
     * Returns a string resource id, not text; resolve it through a Context.
     */
    public int getTitle() {
        return mTitle;
    }
}
