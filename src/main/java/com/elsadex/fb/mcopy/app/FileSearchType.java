/*
 * Names the sources a user can add files from. Each has a localized menu label, and GALLERY,
 * DOCUMENT and OTHER also list the file extensions to search for.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;

public enum FileSearchType {
    /**
     * Labels are read through AppBean.getContext() when the enum is first loaded, so using it
     * before the application's onCreate fails, and a later locale change does not reach the stored
     * label.
     */
    GALLERY(AppBean.getContext().getString(R.string.menu_photo_add)) {
        @Override
        public String[] getExt() {
            return Constant.APP_SEARCH_TARGET_IMAGE_FILE_EXT.toArray(new String[0]);
        }
    },
    DOCUMENT(AppBean.getContext().getString(R.string.menu_document_add)) {
        @Override
        public String[] getExt() {
            return Constant.APP_SEARCH_TARGET_DOCUMENT_FILE_EXT.toArray(new String[0]);
        }
    },
    OTHER(AppBean.getContext().getString(R.string.menu_other_add)) {
        @Override
        public String[] getExt() {
            return Constant.APP_SEARCH_TARGET_OTHER_FILE_EXT.toArray(new String[0]);
        }
    },
    SCAN(AppBean.getContext().getString(R.string.menu_scan_file_add));

    private final String mName;

    FileSearchType(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * This default is what SCAN uses: it has no extension list and gets null.
     */
    public String[] getExt() {
        return null;
    }
}
