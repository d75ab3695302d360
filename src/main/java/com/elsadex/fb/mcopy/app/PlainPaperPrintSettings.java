/*
 * Holds document-print choices: a sub-service type, a color mode and a paper size. The title
 * getter maps the sub-service to a string resource, and ColorMode and PaperSize each carry a text
 * that stringOf uses to look a constant back up. SubServiceType also decides which file extensions
 * each sub-service accepts.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;

/**
 * プレーンペーパー（文書）印刷の設定を保持するクラス。
 */
public class PlainPaperPrintSettings {

    // Variables
    private SubServiceType subServiceType = SubServiceType.NotSettingPrint;
    /**
     * Both start null; getColorMode and getPaperSize return null until set.
     */
    private ColorMode mColorMode;
    private PaperSize mPaperSize;

   // Getter, Setter
    /**
     * @return SubServiceType
     */
    public SubServiceType getSubServiceType() {
        return this.subServiceType;
    }

    /**
     * @param subServiceType セットする SubServiceType
     */
    public void setSubServiceType(SubServiceType subServiceType) {
        this.subServiceType = subServiceType;
    }

    /**
     * プレーンペーパー（文書）サービスのタイトルリソースを取得する。
     */
    public int getTitleByPlainPaperPrintSubServiceType() {
        // NotSettingPrint, the default, has no branch and gets menu_sub_print.
        if (subServiceType == SubServiceType.NormalPrint) {
            return R.string.menu_sub_document_normal_print;
        } else if (subServiceType == SubServiceType.TogetherPrint) {
            return R.string.menu_sub_document_together_print;
        }
        return R.string.menu_sub_print;
    }

    /**
     * @return ColorMode
     */
    public ColorMode getColorMode() {
        return this.mColorMode;
    }

    public void setColorMode(ColorMode colorMode) {
        this.mColorMode = colorMode;
    }

    public void setPaperSize(PaperSize paperSize) {
        this.mPaperSize = paperSize;
    }

    public PaperSize getPaperSize() {
        return this.mPaperSize;
    }

    public enum ColorMode {
        COLOR("Color", R.string.menu_color_mode_color),
        BW("BW", R.string.menu_color_mode_wb);

        private final String mColor;
        private final int mStringId;

        ColorMode(String mColor, int stringId) {
            this.mColor = mColor;
            this.mStringId = stringId;
        }

        @Override
        public String toString() {
            // toString returns the code, "Color" or "BW", not the constant name, and stringOf
            // matches against this code.
            return mColor;
        }

        public int getStringId() {
            return this.mStringId;
        }

        /**
         * Linear scan over values; an unknown or null title returns null rather than throwing, so
         * callers must check the result.
         */
        public static ColorMode stringOf(String title) {
            for(ColorMode colorMode : values()) {
                if(colorMode.toString().equals(title)) {
                    return colorMode;
                }
            }

            return null;
        }
    }

    public enum PaperSize {
        /**
         * Labels are loaded from resources when the enum class is first initialized, so
         * AppBean.getContext() must be ready before any PaperSize use, and the text stays fixed
         * afterwards.
         */
        B5(AppBean.getContext().getResources().getString(R.string.menu_paper_size_b5)),
        A4(AppBean.getContext().getResources().getString(R.string.menu_paper_size_a4)),
        B4(AppBean.getContext().getResources().getString(R.string.menu_paper_size_b4)),
        A3(AppBean.getContext().getResources().getString(R.string.menu_paper_size_a3));

        private final String mPaperSize;

        PaperSize(String s) {
            this.mPaperSize = s;
        }

        @Override
        public String toString() {
            return mPaperSize;
        }

        /**
         * Matches the resource label, not the constant name, so "A4" finds A4 only if the resource
         * text is exactly that; no match or a null title gives null.
         */
        public static PaperSize stringOf (String title) {
            for (PaperSize paperSize : values()) {
                if(paperSize.toString().equals(title)) {
                    return paperSize;
                }
            }
            return null;
        }
    }

    public enum SubServiceType {
        NormalPrint("Normal") {
            @Override
            public String[] getTargetExtensions() {
                // NormalPrint and NotSettingPrint accept images and documents; only TogetherPrint
                // is limited to images.
                return Constant.APP_TARGET_IMAGE_AND_DOCUMENT_FILE_EXT.toArray(new String[0]);
            }
        },

        TogetherPrint("Together") {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT.toArray(new String[0]);
            }
        },

        NotSettingPrint ("NotSetting") {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_AND_DOCUMENT_FILE_EXT.toArray(new String[0]);
            }
        };


        /**
         * getString returns the short code, e.g. "Together" for TogetherPrint.
         */
        private final String text;
        SubServiceType(String text) {
            this.text = text;
        }

        public String getString() {
            return text;
        }

        public abstract String[] getTargetExtensions();
    }
}
