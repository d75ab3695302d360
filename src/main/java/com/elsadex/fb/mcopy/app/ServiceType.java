/*
 * Lists the four top-level services, each with a display name and its accepted file extensions.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;

/**
 * メインサービス種類
 */
public enum ServiceType {
    /**
     * フォト
     */
    PHOTO_PRINT(AppBean.getContext().getString(R.string.menu_service_print_photo)){
        @Override
        public String[] getTargetExtensions() {
            return Constant.APP_TARGET_IMAGE_FILE_EXT.toArray(new String[0]);
        }
    },

    /**
     * 普通紙
     */
    PLAIN_PAPER_PRINT(AppBean.getContext().getString(R.string.menu_service_print_plain_paper)){
        @Override
        public String[] getTargetExtensions() {
            return Constant.APP_TARGET_IMAGE_AND_DOCUMENT_FILE_EXT.toArray(new String[0]);
        }
    },

    /**
     * ハガキ
     */
    POSTCARD_PRINT(AppBean.getContext().getString(R.string.menu_service_print_postcard)){
        @Override
        public String[] getTargetExtensions() {
            return Constant.APP_TARGET_FILE_EXT.toArray(new String[0]);
        }
    },

    /**
     * スキャン
     */
    SCAN(AppBean.getContext().getString(R.string.menu_service_scan)){
        @Override
        public String[] getTargetExtensions() {
            return Constant.APP_TARGET_FILE_EXT.toArray(new String[0]);
        }
    },
    ;

    private final String mName;

    /**
     * Names are resolved from resources once, when the enum class initializes. The `AppBean`
     * context must therefore exist before the first use, and the stored names do not follow later
     * resource changes.
     */
    ServiceType(final String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Each constant builds a new array from a `Constant` list on every call; POSTCARD_PRINT and
     * SCAN use the same list.
     */
    public abstract String[] getTargetExtensions();
}
