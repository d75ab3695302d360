/*
 * Works out a print job's total price as a unit price times a count, and reports whether it
 * exceeds the 10000 cap. Each LimitOver method looks up a unit price in a private table,
 * multiplies it by the count, stores the result in mTotalPrice and compares it with MAX_PRICE.
 * getTotalPrice returns the total from whichever check ran last, so it has a meaningful value only
 * after one of them has been called.
 */
package com.elsadex.fb.mcopy.utils;

import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;

public class PriceUtil {
    
    private final static int SHUFFLE = 500; //シャッフルプリント
    private final static int ID = 250; //証明写真
    private final static int PHOTO_2L = 100; // 2Lサイズ
    private final static int SHARE_2L = 300; // 2L共有
    private final static int PHOTO_L = 40; // Ｌサイズ
    private final static int SHARE_L = 200; // L共有

   

    private final static int PLAIN_A3_COLOR = 80; // カラー A3
    private final static int PLAIN_OTHER_COLOR = 50; // A3以外 カラー
    private final static int PLAIN_ALL_BW = 20; // モノクロ

    private final static int POSTCARD_COLOR = 60; // カラー
    private final static int POSTCARD_BW = 20; // モノクロ
    private final static int MAX_PRICE = 10000; // 最大値10000円

    /**
     * Shared by all three checks; it stays 0 until a check runs, and each call overwrites it.
     */
    private int mTotalPrice;

    private int getPhotoPrintUnitPrice(PhotoPrintSettings.SubServiceType subServiceType, PhotoPrintSettings.PhotoSizeType photoSize) {
        int unitCost = 0;
        // SharePrint and SplitPrint depend on photo size: LSize gives the L rate and any other
        // size gives the 2L rate. Sub-service types not listed fall to PHOTO_L (40).
        switch (subServiceType) {
            case SharePrint:
                unitCost =  (photoSize == PhotoPrintSettings.PhotoSizeType.LSize) ? SHARE_L : SHARE_2L;
                break;
            case ShufflePrint:
                unitCost = SHUFFLE;
                break;
            case IdPhotoPrint:
                unitCost = ID;
                break;
            case Photo2LPrint:
                unitCost = PHOTO_2L;
                break;
            case SplitPrint:
                unitCost = (photoSize == PhotoPrintSettings.PhotoSizeType.LSize) ? PHOTO_L : PHOTO_2L;
                break;
            default:
                unitCost = PHOTO_L;
                break;
        }
        return unitCost;
    }

    private int getPlainPrintUnitPrice(PlainPaperPrintSettings.ColorMode colorMode, PlainPaperPrintSettings.PaperSize paperSize) {
        int unitCost;
        // Any mode other than BW counts as colour, so A3 costs 80 and every other size costs 50.
        // BW costs 20 whatever the paper size.
        if (colorMode != PlainPaperPrintSettings.ColorMode.BW) {
            if (paperSize == PlainPaperPrintSettings.PaperSize.A3) {
                unitCost = PLAIN_A3_COLOR;
            } else {
                unitCost = PLAIN_OTHER_COLOR;
            }
        } else {
            // 白黒
            unitCost = PLAIN_ALL_BW;
        }
        return unitCost;
    }

    private int getPostcardUnitPrice(PostCardPrintSettings.ColorMode colorMode) {
        // Only COLOR costs 60; any other mode is charged the monochrome 20.
        return colorMode == PostCardPrintSettings.ColorMode.COLOR ? POSTCARD_COLOR : POSTCARD_BW;
    }


    public boolean photoPrintPriceLimitOver(PhotoPrintSettings.SubServiceType subServiceType, PhotoPrintSettings.PhotoSizeType photoSize, int photoLimit) {
        //枚数に対しての価格が最大値を超えているか？
        int unitPrice = getPhotoPrintUnitPrice(subServiceType,photoSize);
        // ShufflePrint at 500 with 21 photos gives 10500, which is over the cap, so the result is
        // true; 20 photos give exactly 10000, which is not over.
        int subTotal = photoLimit * unitPrice;
        mTotalPrice = subTotal;
        return MAX_PRICE < mTotalPrice ? true : false;
    }

    public boolean plainPrintPriceLimitOver(PlainPaperPrintSettings.ColorMode colorMode, PlainPaperPrintSettings.PaperSize paperSize, int paperLimit) {
        //部数に対しての価格が最大値を超えているか？
        int unitPrice = getPlainPrintUnitPrice(colorMode,paperSize);
        // For A3 colour at 80, 125 sheets give 10000 (false) and 126 give 10080 (true).
        int subTotal = paperLimit * unitPrice;
        mTotalPrice = subTotal;
        return MAX_PRICE < mTotalPrice ? true : false;
    }

    public boolean postcardPrintPriceLimitOver(PostCardPrintSettings.ColorMode colorMode, int postcardLimit) {
        //枚数に対しての価格が最大値を超えているか？
        int unitPrice = getPostcardUnitPrice(colorMode);
        // Colour postcards at 60: 166 give 9960 and 167 give 10020, which exceeds the cap.
        int subTotal = postcardLimit * unitPrice;
        mTotalPrice = subTotal;
        return MAX_PRICE < mTotalPrice ? true : false;
    }

    public int getTotalPrice() {
        return mTotalPrice;
    }
}
