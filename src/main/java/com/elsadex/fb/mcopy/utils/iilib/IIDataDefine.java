/*
 * Holds the integer codes used by the image-enhancement wrappers in this package, grouped into
 * channel codes, output types, tone curves, color-table modes, monotone tones, texture modes, file
 * formats, image locations and hypertone modes. Every member is a public static final int, so no
 * instance is needed to use them, and callers compare or pass these plain numbers directly.
 * Changing a value changes the number any caller passes on.
 */
package com.elsadex.fb.mcopy.utils.iilib;

public class IIDataDefine {
    public static final int AIPII_ERR_BASE_CODE = 20000;

    /**
     * The CMY codes 0 to 2 and the RGB codes 3 to 5 do not overlap, so one int can name any of the
     * six channels without saying which group it came from.
     */
    public static final int CMY_C         = 0;
    public static final int CMY_M         = 1;
    public static final int CMY_Y         = 2;
	
    public static final int RGB_R         = 3;
    public static final int RGB_G         = 4;
    public static final int RGB_B         = 5;

    /**
     * The output-type values follow a pattern: the second hex digit picks the family (3 custom, 2
     * CX, 1 AGX, 0 MID) and the last digit the variant (0 normal, 1 studio, 2 photobook), so for
     * example 0x21 is CX studio; AIPII_OUTPUT_TYPE_OFF at 0xFFFF sits outside that pattern.
     */
    public static final int AIPII_OUTPUT_TYPE_CUSTOM_NORMAL     = 0x00000030;
    public static final int AIPII_OUTPUT_TYPE_CUSTOM_STUDIO     = 0x00000031; 
    public static final int AIPII_OUTPUT_TYPE_CUSTOM_PHOTOBOOK  = 0x00000032; 
    public static final int AIPII_OUTPUT_TYPE_MID               = 0x00000000;
    public static final int AIPII_OUTPUT_TYPE_CX_NORMAL         = 0x00000020;
    public static final int AIPII_OUTPUT_TYPE_CX_STUDIO         = 0x00000021;
    public static final int AIPII_OUTPUT_TYPE_CX_PHOTOBOOK      = 0x00000022;
    public static final int AIPII_OUTPUT_TYPE_AGX_NORMAL        = 0x00000010;
    public static final int AIPII_OUTPUT_TYPE_AGX_STUDIO        = 0x00000011;
    public static final int AIPII_OUTPUT_TYPE_AGX_PHOTOBOOK     = 0x00000012;
    public static final int AIPII_OUTPUT_TYPE_OFF               = 0x0000FFFF;

    /// トーンカーブ種別
    public static final int AIPII_SCENECURVE_STANDARD         = 0;       /*!< スタンダード                  */
    public static final int AIPII_SCENECURVE_CLOUDY           = 1;       /*!< 曇り                          */
    public static final int AIPII_SCENECURVE_STROBE           = 2;       /*!< ストロボ                      */
    public static final int AIPII_SCENECURVE_BACKLIGHT        = 3;       /*!< 逆光                          */
    public static final int AIPII_SCENECURVE_LINEAR           = 4;       /*!< 直線                          */

    /// ColorTableのモード
    public static final int AIPII_COLORTABLE_MODE_NORMAL      = 0;       /*!< 標準値(ノーマル)                                   */
    public static final int AIPII_COLORTABLE_MODE_STUDIO      = 1;       /*!< スタジオ                                           */
    public static final int AIPII_COLORTABLE_MODE_CX          = 2;       /*!< CX                                                 */

    /// モノトーンのTone項目
    public static final int AIPII_MONOTONE_NONE	              = 0x0000; /*!< カラー                    */
    public static final int AIPII_MONOTONE_BW                 = 0x0001; /*!< B/W                       */
    public static final int AIPII_MONOTONE_F_SEPIA            = 0x0002; /*!< セピア(F)                 */
    public static final int AIPII_MONOTONE_K_SEPIA            = 0x0003; /*!< セピア(K)                 */
                                                                
    /**
     * Texture-enhance modes start at 0 for off, so an int that was never set already selects no
     * texture enhancement.
     */
    public static final int AIPII_TEXTUREENHANCE_MODE_OFF      = 0;	/*!< OFF(テクスチャ強調無) */
    public static final int AIPII_TEXTUREENHANCE_MODE_NORMAL   = 1;	/*!< テクスチャ強調         */
    public static final int AIPII_TEXTUREENHANCE_MODE_SKYNR    = 2;	/*!< SkyNR                     */

    /**
     * File-format codes run 0 to 6 with no gaps; the image-type codes below reuse 0 and 1, so the
     * two groups must not be confused when passed as plain ints.
     */
    public static final int AIP_FILE_FORMAT_BMP       = 0;     		/*!< BMP形式                   */
    public static final int AIP_FILE_FORMAT_JFIF      = 1;    	    /*!< JFIF形式                  */
    public static final int AIP_FILE_FORMAT_EXIFJPEG = 2;     	/*!< EXIFJPEG形式             */
    public static final int AIP_FILE_FORMAT_TIFF      = 3;   		/*!< TIFF形式                  */
    public static final int AIP_FILE_FORMAT_EXIFTIFF  = 4;		/*!< EXIFTIFF形式             */
    public static final int AIP_FILE_FORMAT_FRAW      = 5;		/*!< FRAW形式                  */
    public static final int AIP_FILE_FORMAT_PNG       = 6;		/*!< PNG形式                   */
	
    public static final int AIP_IMAGE_TYPE_FILE        = 0;       /*!< ディスク上のファイル      */
    public static final int AIP_IMAGE_TYPE_MEM         = 1;       /*!< メモリ空間上の画像        */
    
    public static final int AIPII_HYPERTONE_MODE_AUTO    = 0;    /*!< ハイパートーン　自動      */
    public static final int AIPII_HYPERTONE_MODE_LITE    = 1;    /*!< ハイパートーン　ライト    */
    public static final int AIPII_HYPERTONE_MODE_FULL    = 2;    /*!< ハイパートーン　フル      */

}
