/*
 * Fixed geometry tables for photo slots, grouped by photo size. PrintLayout holds per-slot photo
 * rectangles, label positions, a caution text position, ruled-line positions and font sizes.
 * DisplayLayout holds matching values for drawing on screen, plus a background colour, font file
 * names and font sizes. The 40x30 and 45x35 groups have four slots, 30x24 has six and 50x50 has
 * two. In both classes each text layout has one row per photo slot, so row i of one table goes
 * with row i of the other.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Color;

/**
 * Holds no state; every value is a static constant of one of the two nested classes.
 */
public class IdPrintLayout {

    /**
     * Each TYPE..._LAYOUT row is {left x, top y, w, h}. Slots share w and h and step by a fixed
     * amount; in TYPE40x30_LAYOUT x goes from 10.86 to 50.86, a step of 40, and y from 20.62 to
     * 70.62, a step of 50. The LINE_PORTRAIT arrays list the x edges of the slot columns and the
     * LINE_LANDSCAPE arrays the y edges of the slot rows, as start,end pairs. Every FONT_SIZE
     * array holds 12 then 8.
     */
    public static final class PrintLayout {
        public static final float lineL = 91.72f;
        public static final float lineP = 131.24f;
        private static final float LEFT_MARGIN_FOR_PORTRAIT_L = 1.36f;
        private static final float TOP_MARGIN_FOR_PORTRAIT_L = 2.12f;
        /**
         * In every size, each line start is a slot edge minus 0.25, half of this width, and each
         * end is that edge plus the slot size. For example, 10.86 - 0.25 = 10.61 and 10.86 + 30.25
         * = 41.11, and 70.62 - 0.25 = 70.37 and 70.62 + 45.25 = 115.87 for 45x35. Moving or
         * resizing a slot therefore means updating the matching line array too.
         */
        public static final float ID_BORDER_LINE_WIDTH = 0.5f;

        // 40x30サイズ用レイアウト(ヨコ)
        public static final float[][] TYPE40x30_LAYOUT = new float[][] {
                //{ 左上x , 左上y , w , h }
                { 10.86f, 20.619999f, 30.25f, 40.25f },
                { 50.86f, 20.619999f, 30.25f, 40.25f },
                { 10.86f, 70.619995f, 30.25f, 40.25f },
                { 50.86f, 70.619995f, 30.25f, 40.25f }
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE40x30_TEXT_LAYOUT = new float[][] {
                { 9.37f, 18.36f },
                { 9.37f, 58.36f },
                { 117.37f, 18.36f },
                { 117.37f, 58.36f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[] ID_TYPE40x30_TEXT_CAUTION_LAYOUT = { 62.62f, 13.36f };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE40x30_LINE_PORTRAIT_LAYOUT = { 10.61f, 41.11f, 50.61f, 81.11f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE40x30_LINE_LANDSCAPE_LAYOUT = { 20.369999f, 60.87f, 70.37f, 110.87f };
        // 文字のフォントサイズ
        public static final float[] ID_TYPE40x30_FONT_SIZE = { 12f, 8f };


        // 45x35サイズ用レイアウト(ヨコ)
        public static final float[][] TYPE45x35_LAYOUT = new float[][] {
                //{ 左上x , 左上y , w , h }
                { 8.36f, 15.62f, 35.25f, 45.25f },
                { 48.36f, 15.62f, 35.25f, 45.25f },
                { 8.36f, 70.619995f, 35.25f, 45.25f },
                { 48.36f, 70.619995f, 35.25f, 45.25f }
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE45x35_TEXT_LAYOUT = new float[][] {
                { 6.12f, 14.36f },
                { 6.12f, 54.36f },
                { 120.12f, 14.36f },
                { 120.12f, 54.36f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[] ID_TYPE45x35_TEXT_CAUTION_LAYOUT = { 62.62f, 13.36f };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE45x35_LINE_PORTRAIT_LAYOUT = { 8.11f, 43.61f, 48.11f, 83.61f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE45x35_LINE_LANDSCAPE_LAYOUT = { 15.37f, 60.87f, 70.37f, 115.87f };
        // 文字のフォントサイズ
        public static final float[] ID_TYPE45x35_FONT_SIZE = { 12f, 8f };


        // 30x24サイズ用レイアウト(ヨコ)
        public static final float[][] TYPE30x24_LAYOUT = new float[][] {
                //{ 左上x , 左上y , w , h }
                { 19.619999f, 11.36f, 24.25f, 30.25f },
                { 53.62f, 11.36f, 24.25f, 30.25f },
                { 87.619995f, 11.36f, 24.25f, 30.25f },
                { 19.619999f, 50.36f, 24.25f, 30.25f },
                { 53.62f, 50.36f, 24.25f, 30.25f },
                { 87.619995f, 50.36f, 24.25f, 30.25f },
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE30x24_TEXT_LAYOUT = new float[][] {
                { 4.36f, 22.119999f },
                { 4.36f, 56.12f },
                { 4.36f, 90.12f },
                { 83.36f, 22.119999f },
                { 83.36f, 56.12f },
                { 83.36f, 90.12f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[] ID_TYPE30x24_TEXT_CAUTION_LAYOUT = { 42.86f, 33.12f };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE30x24_LINE_PORTRAIT_LAYOUT = { 19.369999f, 43.87f, 53.37f, 77.87f, 87.37f, 111.87f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE30x24_LINE_LANDSCAPE_LAYOUT = { 11.11f, 41.61f, 50.11f, 80.61f };
        // 文字のフォントサイズ
        public static final float[] ID_TYPE30x24_FONT_SIZE = { 12f, 8f };

        // 50x50サイズ用レイアウト(ヨコ)
        public static final float[][] TYPE50x50_LAYOUT = new float[][] {
                //{ 左上x , 左上y , w , h }
                { 20.86f, 10.62f, 50.25f, 50.25f },
                { 20.86f, 70.619995f, 50.25f, 50.25f }
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE50x50_TEXT_LAYOUT = new float[][] {
                { 5.12f, 38.36f },
                { 121.12f, 38.36f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[] ID_TYPE50x50_TEXT_CAUTION_LAYOUT = { 62.62f, 13.36f };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE50x50_LINE_PORTRAIT_LAYOUT = { 20.61f, 71.11f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE50x50_LINE_LANDSCAPE_LAYOUT = { 10.37f, 60.87f, 70.37f, 120.87f };
        // 文字のフォントサイズ
        public static final float[] ID_TYPE50x50_FONT_SIZE = { 12f, 8f };

    }

    /**
     * The slot counts match PrintLayout, but the lines have no 0.25 terms. In each LINE_PORTRAIT
     * array start and end differ by the photo width, and the pairs step by PrintLayout's column
     * step; 40x30 gives 9.5, 39.5, 49.5, 79.5, with width 30 and step 40. LINE_LANDSCAPE works the
     * same way with the height: 18.5, 58.5, 68.5, 108.5, with height 40 and step 50. Each
     * PHOTO_LAYOUT row has six entries, the last two being the slot width and height. Each size
     * has two TEXT_CAUTION rows. BACK_GROUND_COLOR is a grey with 192 on each channel.
     */
    public static class DisplayLayout {
        // 描画時の背景色
        public static final int BACK_GROUND_COLOR = Color.rgb(192, 192, 192);

        // フォント
        public static final String TYPE_FONT_FILE_NAME = "arial.ttf";
        /**
         * Both font constants are bare file names; nothing in this class opens them.
         */
        public static final String CAUTION_FONT_FILE_NAME = "fxhgw5.ttc";
        /**
         * Same 12 as the first entry of each FONT_SIZE pair in PrintLayout.
         */
        public static final float ID_FONT_SIZE_TYPE = 12f;
        /**
         * Same 8 as the second entry of each FONT_SIZE pair in PrintLayout.
         */
        public static final float ID_FONT_SIZE_CAUTION = 8f;
        /**
         * The only font size in this class tied to one photo size.
         */
        public static final float ID_TYPE30x24_FONT_SIZE_CAUTION = 7f;

        // 40x30サイズ用レイアウト
        public static final float[][] ID_TYPE40x30_PHOTO_LAYOUT = new float[][] {
                { 18.5f, 68.5f, 9.5f, 0f, 30f, 40f },
                { 18.5f, 68.5f, 49.5f, 9.5f, 30f, 40f },
                { 68.5f, 18.5f, 9.5f, 0f, 30f, 40f },
                { 68.5f, 18.5f, 49.5f, 9.5f, 30f, 40f }
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE40x30_TEXT_LAYOUT = new float[][] {
                { 0f, 10f, 29.5f, 18f },
                { 0f, 50f, 29.5f, 18f },
                { 109f, 10f, 29.5f, 18f },
                { 109f, 50f, 29.5f, 18f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[][] ID_TYPE40x30_TEXT_CAUTION_LAYOUT = new float[][] {
                { 60.5f, 58.5f, 12f, 9.5f, 40f + 27.5f, 4f },
                { 64.5f, 54.5f, 12f, 9.5f, 40f + 27.5f, 4f }
        };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE40x30_LINE_PORTRAIT_LAYOUT = { 9.5f, 9.5f + 30f, 9.5f + 40f, 9.5f + 70 };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE40x30_LINE_LANDSCAPE_LAYOUT = { 18.5f, 58.5f, 68.5f, 108.5f };

        // 45x35サイズ用レイアウト
        public static final float[][] ID_TYPE45x35_PHOTO_LAYOUT = new float[][] {
                { 13.5f, 68.5f, 7f, 0f, 35f, 45f },
                { 13.5f, 68.5f, 47f, 7f, 35f, 45f },
                { 68.5f, 13.5f, 7f, 0f, 35f, 45f },
                { 68.5f, 13.5f, 47f, 7f, 35f, 45f },
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE45x35_TEXT_LAYOUT = new float[][] {
                { 0f, 7.5f, 34.5f, 13f },
                { 0f, 47.5f, 34.5f, 13f },
                { 114f, 7.5f, 34.5f, 13f },
                { 114f, 47.5f, 34.5f, 13f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[][] ID_TYPE45x35_TEXT_CAUTION_LAYOUT = new float[][] {
                { 60.5f, 59f, 12f, 7f, 45f + 25f, 4f },
                { 64.5f, 55f, 12f, 7f, 45f + 25f, 4f }
        };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE45x35_LINE_PORTRAIT_LAYOUT = { 4 + 3f, 4 + 38f, 4 + 43f, 4 + 78f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE45x35_LINE_LANDSCAPE_LAYOUT = { 13.5f, 58.5f, 68.5f, 113.5f };

        // 30x24サイズ用レイアウト
        public static final float[][] ID_TYPE30x24_PHOTO_LAYOUT = new float[][] {
                { 10f, 49f, 17.5f, 0f, 24f, 30f },
                { 10f, 49f, 51.5f, 0f, 24f, 30f },
                { 10f, 49f, 85.5f, 17.5f, 24f, 30f },
                { 49f, 10f, 17.5f, 0f, 24f, 30f },
                { 49f, 10f, 51.5f, 0f, 24f, 30f },
                { 49f, 10f, 85.5f, 17.5f, 24f, 30f }
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE30x24_TEXT_LAYOUT = new float[][] {
                { 0f, 18f, 23.5f, 9.5f },
                { 0f, 52f, 23.5f, 9.5f },
                { 0f, 86f, 23.5f, 9.5f },
                { 79.5f, 18f, 23.5f, 9.5f },
                { 79.5f, 52f, 23.5f, 9.5f },
                { 79.5f, 86f, 23.5f, 9.5f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[][] ID_TYPE30x24_TEXT_CAUTION_LAYOUT = new float[][] {
                { 41.0f, 40.0f, 31f, 18f, 78.5f, 3.5f },
                { 44.5f, 36.0f, 31f, 18f, 78.5f, 3.5f }
        };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE30x24_LINE_PORTRAIT_LAYOUT = { 17.5f, 41.5f, 51.5f, 75.5f, 85.5f, 109.5f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE30x24_LINE_LANDSCAPE_LAYOUT = { 10f, 40f, 49f, 79f };

        // 50x50サイズ用レイアウト
        public static final float[][] ID_TYPE50x50_PHOTO_LAYOUT = new float[][] {
                { 8.5f, 68.5f, 19.5f, 19.5f, 50f, 50f },
                { 68.5f, 8.5f, 19.5f, 19.5f, 50f, 50f },
        };
        // 文字のレイアウト
        public static final float[][] ID_TYPE50x50_TEXT_LAYOUT = new float[][] {
                { 0f, 0f + 20f, 49.5f, 8f },
                { 69f + 50f, 0f + 20f, 49.5f, 8f }
        };
        // 注意文字用のレイアウト（ヨコ）
        public static final float[][] ID_TYPE50x50_TEXT_CAUTION_LAYOUT = new float[][] {
                { 60.5f, 58.5f, 12f, 0f, 50f + 27, 3f },
                { 64.0f, 56.0f, 12f, 0f, 50f + 27, 3f }
        };
        // 罫線のレイアウト（ヨコ）
        public static final float[] ID_TYPE50x50_LINE_PORTRAIT_LAYOUT = { 9f + 10.5f, 59f + 10.5f };
        // 罫線のレイアウト（タテ用）
        public static final float[] ID_TYPE50x50_LINE_LANDSCAPE_LAYOUT = { 8.5f, 58.5f, 68.5f, 118.5f };
    }
}
