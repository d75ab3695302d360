/*
 * Holds the postcard print choices: sub-service, colour mode, postcard type and positioning. It
 * derives a menu title, an image count and a direction string from them. The fields can be set in
 * any order, and each derived getter reads the current values when it is called. The nested enums
 * carry the string codes and string resource ids for these choices, and each `SubServiceType`
 * supplies the file extensions it accepts.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;

public class PostCardPrintSettings {

    /**
     * Defaults to NotSettingPrint, so until a sub-service is chosen the title falls back to
     * `menu_sub_print`.
     */
    private SubServiceType subServiceType = SubServiceType.NotSettingPrint;

    private ColorMode mColorMode;

    /**
     * Starts as null; both derived getters handle null, with an image count of 1 and direction
     * "Vertical".
     */
    private Positioning mPostcardPositioning;

    private PostcardType mPostcardType;

    public SubServiceType getSubServiceType() {
        return subServiceType;
    }

    public void setSubServiceType(final SubServiceType subServiceType) {
        this.subServiceType = subServiceType;
    }

    public Positioning getPostcardPositioning() {
        return mPostcardPositioning;
    }

    public void setPostcardPositioning(Positioning positioning) {
        this.mPostcardPositioning = positioning;
    }

    /**
     * NormalPrint and PositioningPrint each get their own title, and NotSettingPrint or null gets
     * the generic print title.
     */
    public int getTitleByPostCardPrintSubServiceType() {

        if (subServiceType == SubServiceType.NormalPrint) {
            return R.string.menu_sub_postcard_normal_print;
        } else if (subServiceType == SubServiceType.PositioningPrint) {
            return R.string.menu_sub_postcard_positioning_print;
        }
        return R.string.menu_sub_print;
    }

    /**
     * Reads the digit of the P or L constant, so L3 and P3 both give 3; null gives 1, the same as
     * P1 and L1.
     */
    public int getPositioningImageNum() {
        if (mPostcardPositioning == Positioning.L1 ||
            mPostcardPositioning == Positioning.P1) {
            return 1;
        } else if (mPostcardPositioning == Positioning.L2 ||
                   mPostcardPositioning == Positioning.P2) {
            return 2;
        } else if (mPostcardPositioning == Positioning.L3 ||
                   mPostcardPositioning == Positioning.P3) {
            return 3;
        } else if (mPostcardPositioning == Positioning.L4 ||
                   mPostcardPositioning == Positioning.P4) {
            return 4;
        } else if (mPostcardPositioning == Positioning.L5 ||
                   mPostcardPositioning == Positioning.P5) {
            return 5;
        }
        return 1;
    }

    public void setColorMode(final ColorMode colorMode) {
        this.mColorMode = colorMode;
    }

    public ColorMode getColorMode() {
        return mColorMode;
    }

    public void setPostcardType(final PostcardType postcardType) {
        this.mPostcardType = postcardType;
    }

    public PostcardType getPostcardType() {
        return mPostcardType;
    }

    /**
     * Only the L constants give "Horizontal"; every P constant, and a null positioning, gives
     * "Vertical".
     */
    public String getPostcardDirection() {
        String postcardDirection;
        if (mPostcardPositioning == Positioning.L1 ||
            mPostcardPositioning == Positioning.L2 ||
            mPostcardPositioning == Positioning.L3 ||
            mPostcardPositioning == Positioning.L4 ||
            mPostcardPositioning == Positioning.L5) {
            postcardDirection = "Horizontal";
        } else {
            postcardDirection = "Vertical";
        }

        return postcardDirection;
    }

    public enum ColorMode {
        COLOR("Color", R.string.menu_color_mode_color),
        BW("BW", R.string.menu_color_mode_wb),
        ;

        private final String mColor;

        private final int mStringId;

        private ColorMode(final String color, final int stringId) {
            this.mColor = color;
            this.mStringId = stringId;
        }

        @Override
        public String toString() {
            return this.mColor;
        }

        public int getStringId() {
            return mStringId;
        }

        /**
         * Does a linear, case-sensitive scan against `toString()`, so "color" or null finds
         * nothing and the method returns null.
         */
        public static ColorMode stringOf(final String string) {
            for (final ColorMode color : ColorMode.values()) {
                if (color.toString().equals(string)) {
                    return color;
                }
            }
            return null;
        }
    }

    public enum PostcardType {
        /**
         * Has string id 0, so callers that pass `getStringId()` to a resource lookup must skip
         * NONE.
         */
        NONE("none", 0),
        EQUIPPED("Equipped", R.string.menu_equipped),
        BRINGING("Bringing", R.string.menu_bringing),
        ;

        private final String mPostcardType;

        private final int mStringId;

        private PostcardType(final String postcardType, final int stringId) {
            this.mPostcardType = postcardType;
            this.mStringId = stringId;
        }

        @Override
        public String toString() {
            return this.mPostcardType;
        }

        public int getStringId() {
            return mStringId;
        }

        public static PostcardType stringOf(final String string) {
            for (final PostcardType type : PostcardType.values()) {
                if (type.toString().equals(string)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Each constant overrides `getTargetExtensions()` and builds a new array from a `Constant`
     * list on every call, so callers may change the result. NormalPrint and NotSettingPrint return
     * the same list.
     */
    public enum SubServiceType {
        NormalPrint("Normal") {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_FILE_EXT.toArray(new String[0]);
            }
        },
        PositioningPrint("Positioning") {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },
        NotSettingPrint("NotSetting") {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_FILE_EXT.toArray(new String[0]);
            }
        },
        ;

        private final String text;

        SubServiceType(final String text) {
            this.text = text;
        }

        public String getString() {
            return text;
        }

        public abstract String[] getTargetExtensions();
    }

    /**
     * The prefix sets the direction in `getPostcardDirection()` (L is horizontal, P is vertical),
     * and the digit is the count from `getPositioningImageNum()`.
     */
    public enum Positioning {
        P1, P2, P3, P4, P5,
        L1, L2, L3, L4, L5,
    }
}
