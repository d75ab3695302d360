/*
 * Holds the photo-print choices made in the menus: a sub-service type plus the option enum that
 * applies to it, and turns them into values for the rest of the app. getFrameNum derives the
 * number of frames per sheet from the sub-service and its option,
 * getTitleByPhotoPrintSubServiceType picks a title resource, and the two string getters read
 * labels through AppBean's context. The nested enums carry a code string, a string resource id, or
 * both, for each choice.
 */
package com.elsadex.fb.mcopy.app;

import com.elsadex.fb.mcopy.R;

/**
 * フォト印刷の設定を保持するクラス。
 */
public class PhotoPrintSettings {
    // Variables
    private SubServiceType subServiceType = SubServiceType.NotSettingPrint;
    /**
     * All option fields start null; each matters only for its matching sub-service, and nothing
     * here clears the others when subServiceType changes.
     */
    private PhotoSizeType photoSizeType;
    /**
     * squarePrintType and squarePrintCutLine feed the two label getters below, which treat null as
     * Wide and as OFF respectively.
     */
    private SquarePrintType squarePrintType;
    private SquarePrintCutLine squarePrintCutLine;
    private String squarePrintBorder;
    private SplitPhotoType splitPhotoType;
    /**
     * Read by getFrameNum for SplitPrint; while null there, the count falls back to 1.
     */
    private SplitType splitType;
    private SplitPrintType splitPrintType;
    /**
     * shufflePrintType and sharePrintType are likewise read by getFrameNum only under ShufflePrint
     * and SharePrint.
     */
    private ShufflePrintType shufflePrintType;
    private SharePrintType sharePrintType;
    /**
     * Stored under the name idPhotoType but read and written through getIdPrintType and
     * setIdPrintType.
     */
    private IdPrintType idPhotoType;

    // Getter, Setter
    /**
     * @return SubServiceType
     */
    public SubServiceType getSubServiceType() {
        return subServiceType;
    }

    /**
     * @param subServiceType セットする SubServiceType
     */
    public void setSubServiceType(SubServiceType subServiceType) {
        this.subServiceType = subServiceType;
    }

    /**
     * @param splitPrintType セットする SplitPrintType
     */
    public void setSplitPrintType(SplitPrintType splitPrintType) {
        this.splitPrintType = splitPrintType;
    }

    /**
     * @return SplitPrintType
     */
    public SplitPrintType getSplitPrintType() {
        return splitPrintType;
    }

    /**
     * @param splitType セットする SplitType
     */
    public void setSplitType(SplitType splitType) {
        this.splitType = splitType;
    }

    /**
     * @return SplitType
     */
    public SplitType getSplitType() {
        return this.splitType;
    }

    /**
     * @param splitPhotoType セットする SplitPhotoType
     */
    public void setSplitPhotoType(SplitPhotoType splitPhotoType) {
        this.splitPhotoType = splitPhotoType;
    }

    /**
     * @return SplitPhotoType
     */
    public SplitPhotoType getSplitPhotoType() {
        return splitPhotoType;
    }

    public void setShufflePrintType(ShufflePrintType shufflePrintType) {
        this.shufflePrintType = shufflePrintType;
    }

    public ShufflePrintType getShufflePrintType() {
        return shufflePrintType;
    }

    public void setSharePrintType(SharePrintType sharePrintType) {
        this.sharePrintType = sharePrintType;
    }

    public SharePrintType getSharePrintType() {
        return sharePrintType;
    }

    public void setSquarePrintType(SquarePrintType squarePrintType) {
        this.squarePrintType = squarePrintType;
    }

    public SquarePrintType getSquarePrintType() {
        return squarePrintType;
    }

    public void setSquarePrintCutLine(SquarePrintCutLine squarePrintCutLine) {
        this.squarePrintCutLine = squarePrintCutLine;
    }

    public SquarePrintCutLine getSquarePrintCutLine() {
        return squarePrintCutLine;
    }

    public String  getSquarePrintBorder() {
        return squarePrintBorder;
    }

    public void setIdPrintType(IdPrintType idPhotoType) {
        this.idPhotoType = idPhotoType;
    }

    public IdPrintType getIdPrintType() {
        return idPhotoType;
    }

    /**
     * @param  photoSize セットする PhotoSize
     */
    public void setPhotoSize(PhotoSizeType photoSize) {
        // Stored independently of subServiceType; nothing here checks it against PhotoLPrint or
        // Photo2LPrint.
        this.photoSizeType = photoSize;
    }

    /**
     * @return PhotoSize
     */
    public PhotoSizeType getPhotoSize() {
        return photoSizeType;
    }

    /**
     * Returns how many frames one sheet holds. Every SplitType, SharePrintType and
     * ShufflePrintType value has a branch, so the fallback 1 is reached only for other
     * sub-services or when the matching option field is still null.
     */
    public int getFrameNum() {

        // 分割(サブサービス)
        if (subServiceType ==  SubServiceType.SplitPrint) {
            // Split count is the number in the type name, e.g. Type6In1 gives 6.
            if (splitType == SplitType.Type2In1) {
                return 2;
            } else if (splitType == SplitType.Type4In1) {
                return 4;
            } else if (splitType == SplitType.Type6In1) {
                return 6;
            } else if (splitType == SplitType.Type8In1) {
                return 8;
            } else if (splitType == SplitType.Type12In1) {
                return 12;
            } else if (splitType == SplitType.Type24In1) {
                // Type24In1 is the largest count getFrameNum can return.
                return 24;
            }
        }
        // シェアプリント(サブサービス)
        else if (subServiceType ==  SubServiceType.SharePrint) {
            // Share layouts group into four frame counts, 8, 2, 4 and 12; e.g. Share15 gives 12.
            if (
                    sharePrintType == SharePrintType.Share1 ||
                    sharePrintType == SharePrintType.Share2 ||
                    sharePrintType == SharePrintType.Share11 ||
                    sharePrintType == SharePrintType.Share12 ||
                    sharePrintType == SharePrintType.Share13 ||
                    sharePrintType == SharePrintType.Share14
                ) {
                // Share1, Share2 and Share11 to Share14 hold eight frames.
                return 8;
            } else if (
                    sharePrintType == SharePrintType.Share3 ||
                    sharePrintType == SharePrintType.Share4 ||
                    sharePrintType == SharePrintType.Share5 ||
                    sharePrintType == SharePrintType.Share6 ||
                    sharePrintType == SharePrintType.Share7 ||
                    sharePrintType == SharePrintType.Share8 ||
                    sharePrintType == SharePrintType.Share9
                ) {
                // Share3 through Share9 hold two frames each.
                return 2;
            } else if (sharePrintType == SharePrintType.Share10) {
                // Share10 is the only four-frame share layout; a SharePrint with Share10 misses
                // both lists above and ends here.
                return 4;
            } else if (sharePrintType == SharePrintType.Share15 || sharePrintType == SharePrintType.Share16) {
                return 12;
            }
        }
        // シャッフルプリント(サブサービス)
        else if (subServiceType ==  SubServiceType.ShufflePrint) {
            // Variants sharing a count map together: Shuffle4 and Shuffle4S give 4, Shuffle6L and
            // Shuffle6P give 6; the T suffix does not change the count, so Shuffle7T gives 7.
            if (shufflePrintType == ShufflePrintType.Shuffle3) {
                return 3;
            } else if (shufflePrintType == ShufflePrintType.Shuffle4 || shufflePrintType == ShufflePrintType.Shuffle4S) {
                return 4;
            } else if (shufflePrintType == ShufflePrintType.Shuffle6L || shufflePrintType == ShufflePrintType.Shuffle6P) {
                return 6;
            } else if (shufflePrintType == ShufflePrintType.Shuffle7T) {
                return 7;
            } else if (shufflePrintType == ShufflePrintType.Shuffle8T) {
                return 8;
            } else if (shufflePrintType == ShufflePrintType.Shuffle10) {
                return 10;
            } else if (shufflePrintType == ShufflePrintType.Shuffle12T) {
                return 12;
            } else if (shufflePrintType == ShufflePrintType.Shuffle13T) {
                return 13;
            } else if (shufflePrintType == ShufflePrintType.Shuffle15) {
                return 15;
            } else if (shufflePrintType == ShufflePrintType.Shuffle16T) {
                return 16;
            } else if (shufflePrintType == ShufflePrintType.Shuffle19) {
                return 19;
            }

        }

        // Also reached for PhotoLPrint, Photo2LPrint, SquarePrint, IdPhotoPrint and
        // NotSettingPrint, which all count as one frame.
        return 1;
    }

    /**
     * フォト印刷サービスのタイトルリソースを取得する。
     */
    public int getTitleByPhotoPrintSubServiceType() {
        // For the six listed types the result matches that type's getStringId; SharePrint and
        // NotSettingPrint fall through to menu_sub_print instead.
        if (subServiceType == SubServiceType.PhotoLPrint) {
            return R.string.title_l_size;
        } else if (subServiceType == SubServiceType.Photo2LPrint) {
            return R.string.title_2l_size;
        } else if (subServiceType == SubServiceType.SquarePrint) {
            return R.string.menu_sub_photo_square_print;
        } else if (subServiceType == SubServiceType.SplitPrint) {
            return R.string.menu_sub_photo_split_print;
        } else if (subServiceType == SubServiceType.ShufflePrint) {
            return R.string.menu_sub_photo_shuffle_print;
        } else if (subServiceType == SubServiceType.IdPhotoPrint) {
            return R.string.menu_sub_photo_id_print;
        }

        return R.string.menu_sub_print;
    }

    /**
     * スクエア印刷の仕上がりを表す文字列を取得する。
     * @return スクエア印刷の仕上がりを表す文字列
     */
    public String getSquarePrintBorderTypeString(){
        // Labels are fetched from AppBean's context on each call, so they come from the resources
        // in effect at that moment.
        if(this.squarePrintType == SquarePrintType.Normal){
            return AppBean.getContext().getResources().getString(R.string.menu_square_type_normal);
        } else if(this.squarePrintType == SquarePrintType.Borderless){
            return AppBean.getContext().getResources().getString(R.string.menu_square_type_borderless);
        } else if(this.squarePrintType == SquarePrintType.Lower){
            return AppBean.getContext().getResources().getString(R.string.menu_square_type_lower);
        } else {
            // Any squarePrintType other than Normal, Borderless or Lower, including null when
            // never set, yields the Wide label.
            return AppBean.getContext().getResources().getString(R.string.menu_square_type_wide);
        }
    }

    /**
     * スクエア印刷の切断線の有無を表す文字列を返す。
     * @return スクエア印刷の切断線の有無を表す文字列
     */
    public String getSquarePrintCutLineString() {
        // Only an explicit ON gives the on label; OFF and an unset null both give the off label.
        if(this.squarePrintCutLine != null && this.squarePrintCutLine == SquarePrintCutLine.ON){
            return AppBean.getContext().getResources().getString(R.string.set_item_cut_line_on);
        } else {
            return AppBean.getContext().getResources().getString(R.string.set_item_cut_line_off);
        }
    }

    /**
     * Sub Service Type
     */
    public enum SubServiceType {

        /**
         * Each constant overrides getTargetExtensions to list the file extensions it accepts; the
         * constructor arguments are a code string and a title string resource.
         */
        PhotoLPrint("Normal", R.string.title_l_size) {
            @Override
            public String[] getTargetExtensions() {
                // toArray(new String[0]) converts the Constant collection to a String array on
                // each call.
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        /**
         * Shares the code "Normal" with PhotoLPrint, so getString alone cannot tell the two apart;
         * use the constant or getStringId.
         */
        Photo2LPrint("Normal", R.string.title_2l_size) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        SquarePrint("Square", R.string.menu_sub_photo_square_print) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        SplitPrint("Split", R.string.menu_sub_photo_split_print) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        ShufflePrint("Shuffle", R.string.menu_sub_photo_shuffle_print) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        SharePrint("Share", R.string.menu_sub_photo_share_print) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        IdPhotoPrint("Id", R.string.menu_sub_photo_id_print) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT_FOR_PHOTO_PRINT_SUB.toArray(new String[0]);
            }
        },

        /**
         * The default type; unlike the other seven it accepts Constant.APP_TARGET_IMAGE_FILE_EXT
         * rather than the photo-print sub-service list, and its code is empty.
         */
        NotSettingPrint("", R.string.menu_sub_postcard_normal_print) {
            @Override
            public String[] getTargetExtensions() {
                return Constant.APP_TARGET_IMAGE_FILE_EXT.toArray(new String[0]);
            }
        };



        /**
         * text is the code string returned by getString; stringId is a string resource id from R.
         */
        private final String text;
        private final int stringId;
        SubServiceType(String text, int stringId) {
            this.text = text;
            this.stringId = stringId;
        }

        /**
         * Abstract, so any new constant must supply its own extension list or the enum will not
         * compile.
         */
        public abstract String[] getTargetExtensions();

        public String getString() {
            return text;
        }

        public int getStringId() {
            return this.stringId;
        }
    }

    /**
     * Photo Size ( L and 2 Lサイズ サブメニュー)
     */
    public enum PhotoSizeType {
        /**
         * Code strings "L" and "2L" are what getString returns; the stringIds are the sub-menu
         * labels, separate from SubServiceType's title_l_size and title_2l_size.
         */
        LSize("L", R.string.menu_sub_l_size),
        TwoLSize("2L", R.string.menu_sub_2l_size);

        private final String text;
        private final int stringId;
        PhotoSizeType(String text, int stringId) {
            this.text = text;
            this.stringId = stringId;
        }

        public String getString() {
            return text;
        }

        public int getStringId() {
            return this.stringId;
        }
    }

    /**
     * Square Print : border type (スクエアプリント サブメニュー)
     */
    public enum SquarePrintType {
        /**
         * The stringIds here are the same resources getSquarePrintBorderTypeString loads, so a
         * renamed label changes both.
         */
        Normal("Normal", R.string.menu_square_type_normal),
        Borderless("Borderless", R.string.menu_square_type_borderless),
        Lower("Lower", R.string.menu_square_type_lower),
        Wide("Wide", R.string.menu_square_type_wide);

        private final String text;
        private final int stringId;
        SquarePrintType(String text, int stringId){
            this.text = text;
            this.stringId = stringId;
        }

        public String getString() {
            return text;
        }

        public int getStringId() {
            return this.stringId;
        }
    }

    /**
     * Square Print : cut line (スクエアプリント サブメニュー)
     */
    public enum SquarePrintCutLine {
        /**
         * getSquarePrintCutLineString uses set_item_cut_line_on and set_item_cut_line_off, not
         * these menu_square_cut_line resources, so the two texts can differ.
         */
        ON(R.string.menu_square_cut_line_on),
        OFF(R.string.menu_square_cut_line_off);

        final int stringId;

        SquarePrintCutLine(int stringId) {
            this.stringId = stringId;
        }

        public int getStringId() {
            return this.stringId;
        }
    }


    /**
     * Split Photo Type (分割プリント サブメニュー)
     **/
    public enum SplitPhotoType {
        /**
         * Carries only a code string, no resource id; getFrameNum does not read it.
         */
        Normal("Normal"),
        Square("Square");

        private final String text;
        SplitPhotoType(String text) {
            this.text = text;
        }

        public String getString() {
            return text;
        }
    }

    /**
     * Split Print Type (分割プリント サブメニュー)
     **/
    public enum SplitPrintType {
        /**
         * Code strings are the short forms "Different" and "Same", not the constant names.
         */
        DifferentPhotos("Different"),
        SamePhoto("Same");

        private final String text;
        SplitPrintType(String text) {
            this.text = text;
        }

        public String getString() {
            return text;
        }
    }

    /**
     * Split Type (分割プリント サブメニュー)
     **/
    public enum SplitType {
        /**
         * No code or resource fields; the only mapping in this class is getFrameNum, which turns
         * the In1 number into the frame count.
         */
        Type2In1,
        Type4In1,
        Type6In1,
        Type8In1,
        Type12In1,
        Type24In1
    }

    /**
     * Shuffle Print Type (シャッフルプリント サブメニュー)
     */
    public enum ShufflePrintType {
        /**
         * Code strings equal the constant names, while the T variants' resources drop the T, e.g.
         * Shuffle7T uses menu_shuffle_7.
         */
        Shuffle3("Shuffle3", R.string.menu_shuffle_3),
        Shuffle4S("Shuffle4S", R.string.menu_shuffle_4s),
        Shuffle4("Shuffle4", R.string.menu_shuffle_4),
        Shuffle6P("Shuffle6P", R.string.menu_shuffle_6p),
        Shuffle6L("Shuffle6L", R.string.menu_shuffle_6l),
        Shuffle10("Shuffle10", R.string.menu_shuffle_10),
        Shuffle15("Shuffle15", R.string.menu_shuffle_15),
        Shuffle19("Shuffle19", R.string.menu_shuffle_19),
        Shuffle7T("Shuffle7T", R.string.menu_shuffle_7),
        Shuffle8T("Shuffle8T", R.string.menu_shuffle_8),
        Shuffle12T("Shuffle12T", R.string.menu_shuffle_12),
        Shuffle13T("Shuffle13T", R.string.menu_shuffle_13),
        Shuffle16T("Shuffle16T", R.string.menu_shuffle_16);


        private final String text;
        private final int stringId;
        ShufflePrintType(String text, int stringId) {
            this.text = text;
            this.stringId = stringId;
        }

        public String getString() {
            return text;
        }

        public int getStringId() {
            return this.stringId;
        }
    }

    /**
     * Sixteen share layouts with code strings equal to their names and one frame resource each;
     * their frame counts come from getFrameNum.
     */
    public enum SharePrintType {
        Share1("Share1", R.string.menu_share_frame1),
        Share2("Share2", R.string.menu_share_frame2),
        Share3("Share3", R.string.menu_share_frame3),
        Share4("Share4", R.string.menu_share_frame4),
        Share5("Share5", R.string.menu_share_frame5),
        Share6("Share6", R.string.menu_share_frame6),
        Share7("Share7", R.string.menu_share_frame7),
        Share8("Share8", R.string.menu_share_frame8),
        Share9("Share9", R.string.menu_share_frame9),
        Share10("Share10", R.string.menu_share_frame10),
        Share11("Share11", R.string.menu_share_frame11),
        Share12("Share12", R.string.menu_share_frame12),
        Share13("Share13", R.string.menu_share_frame13),
        Share14("Share14", R.string.menu_share_frame14),
        Share15("Share15", R.string.menu_share_frame15),
        Share16("Share16", R.string.menu_share_frame16);

        private final String text;
        private final int stringId;
        SharePrintType(String text, int stringId) {
            this.text = text;
            this.stringId = stringId;
        }

        public String getString() {
            return text;
        }

        public int getStringId() {
            return this.stringId;
        }
    }

    /**
     * The code string lists the larger dimension first, e.g. "45x35" for Size35X45; getFrameNum
     * treats every ID size as one frame.
     */
    public enum IdPrintType {
        Size30X40("40x30", R.string.menu_id_40x30),
        Size24X30("30x24", R.string.menu_id_30x24),
        Size35X45("45x35", R.string.menu_id_45x35),
        Size50X50("50x50", R.string.menu_id_50x50);

        private final String text;
        private final int stringId;
        IdPrintType(String text, int stringId) {
            this.text = text;
            this.stringId = stringId;
        }

        public String getString() {
            return text;
        }

        public int getStringId() {
            return this.stringId;
        }
    }
}
