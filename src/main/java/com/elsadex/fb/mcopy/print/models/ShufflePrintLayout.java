/*
 * Holds fixed geometry tables for shuffle collage layouts, one set for print output (PrintLayout)
 * and one for on-screen display (DisplayLayout). Each photo table has one row per photo slot, and
 * the row count equals the number in the constant's name (TYPE3 has 3 rows, TYPE19 has 19). Print
 * rows hold x, y, width and height, while display rows hold only width and height in the same slot
 * order. Text-bearing types also carry main and sub text boxes, alignments and font sizes. Every
 * member is a static final constant and no method reads or combines them here.
 */
package com.elsadex.fb.mcopy.print.models;

public class ShufflePrintLayout {

    //**********************************************************************************************
    // PrintLayout
    //
    public static class PrintLayout {
        /**
         * Print rows are {x, y, width, height}. In type 3, slot 0 spans x 7.94 to 116.94 and y
         * 11.12 to 120.12, leaving a 3.0 gap before slots 1 and 2 at x 119.94. Those two 53-high
         * slots stack as 11.12+53+3 = 67.12, and their bottom edge 67.12+53 = 120.12 lines up with
         * slot 0's bottom.
         */
        public static final float[][] SHUFFLE_TYPE3_PHOTO_LAYOUT = {
                {7.94f, 11.12f, 109.0f, 109.0f},
                {119.94f, 11.12f, 53.0f, 53.0f},
                {119.94f, 67.12f, 53.0f, 53.0f}
        };
        /**
         * The four slots are not plain rectangles, and each row pairs by index with a row of
         * SHUFFLE_TYPE_4S_GRID_POINT below. Their boxes overlap: slot 0 ends at 6.44+82 = 88.44,
         * past slot 1's start at 81.44.
         */
        public static final float[][] SHUFFLE_TYPE4S_PHOTO_LAYOUT = {
                {6.44f, 11.12f, 82.0f, 63.5f},
                {81.44f, 11.12f, 93.0f, 53.0f},
                {6.44f, 67.62f, 93.0f, 53.0f},
                {92.44f, 57.12f, 82.0f, 63.5f},
        };
        /**
         * Each row holds eight values, read here as four x,y pairs inside the same-index slot of
         * the type 4S layout. Even-index values stay within that slot's width and odd-index values
         * within its height; for example, row 0 reaches x 82 and y 63.5, which is exactly the 82
         * by 63.5 slot. Changing a slot's size in the layout table without changing its row here
         * leaves points outside or short of the box.
         */
        public static final float[][] SHUFFLE_TYPE_4S_GRID_POINT = {
                {0, 0, 72, 0, 82, 53.5f, 0, 63.5f},
                {0, 0, 93, 0, 93, 42.5f, 10, 53},
                {0, 10, 83, 0, 93, 53, 0, 53},
                {0, 10, 82, 0, 82, 63.5f, 10, 63.5f},
        };
        /**
         * Row 0 pairs a 109-wide slot with a 53 square, and row 1 reverses that order: 7.94+53+3 =
         * 63.94 places the wide slot. Both rows end at x 172.94.
         */
        public static final float[][] SHUFFLE_TYPE4_PHOTO_LAYOUT = {
                {7.94f, 11.12f, 109.0f, 53.0f},
                {119.94f, 11.12f, 53.0f, 53.0f},
                {7.94f, 67.12f, 53.0f, 53.0f},
                {63.94f, 67.12f, 109.0f, 53.0f}
        };
        /**
         * Portrait-shaped arrangement with a 2.5 gap: 10.62+72.5+2.5 = 85.62 for the small column,
         * and 5.44+72.5+2.5 = 80.44 for the lower rows.
         */
        public static final float[][] SHUFFLE_TYPE6P_PHOTO_LAYOUT = {
                {10.62f, 5.44f, 72.5f, 72.5f},
                {85.62f, 5.44f, 35.0f, 35.0f},
                {85.62f, 42.94f, 35.0f, 35.0f},
                {10.62f, 80.44f, 35.0f, 35.0f},
                {10.62f, 117.94f, 35.0f, 35.0f},
                {48.12f, 80.44f, 72.5f, 72.5f},
        };
        /**
         * Columns use a 3.0 gap: 5.94+72.5+3 = 81.44 and 81.44+45.5+3 = 129.94. The two 53-high
         * slots in the middle column end at 66.87+53 = 119.87, matching the tall slot's 10.87+109.
         */
        public static final float[][] SHUFFLE_TYPE6L_PHOTO_LAYOUT = {
                {5.94f, 10.87f, 72.5f, 109.0f},
                {81.44f, 10.87f, 45.5f, 53.0f},
                {129.94f, 10.87f, 46.0f, 34.5f},
                {129.94f, 48.37f, 46.0f, 34.5f},
                {81.44f, 66.87f, 45.5f, 53.0f},
                {129.94f, 85.87f, 46.0f, 34.5f},
        };
        /**
         * Tall slots and stacked small squares share a bottom edge. Two 54.5 slots give
         * 9.87+54.5+2.5+54.5 = 121.37, and three 35.5 squares give 9.87+3×35.5+2×2.5 = 121.37.
         */
        public static final float[][] SHUFFLE_TYPE10_PHOTO_LAYOUT = {
                {5.19f, 9.87f, 46.0f, 54.5f},
                {53.69f, 9.87f, 35.5f, 35.5f},
                {91.69f, 9.87f, 46.0f, 54.5f},
                {140.19f, 9.87f, 35.5f, 35.5f},
                {5.19f, 66.87f, 46.0f, 54.5f},
                {53.69f, 47.87f, 35.5f, 35.5f},
                {53.69f, 85.87f, 35.5f, 35.50f},
                {91.69f, 66.87f, 46.0f, 54.5f},
                {140.19f, 47.87f, 35.5f, 35.5f},
                {140.19f, 85.87f, 35.5f, 35.50f},
        };
        /**
         * Small cells step by 28 (25.5 plus a 2.5 gap). Each 53.5 slot equals 2×25.5+2.5, so it
         * fills exactly a two-by-two block of small cells.
         */
        public static final float[][] SHUFFLE_TYPE15_PHOTO_LAYOUT = {
                {7.69f, 10.87f, 25.5f, 25.5f},
                {35.69f, 10.87f, 25.5f, 25.5f},
                {7.69f, 38.87f, 25.5f, 25.5f},
                {35.69f, 38.87f, 25.5f, 25.5f},
                {63.69f, 10.87f, 53.5f, 53.5f},
                {119.69f, 10.87f, 25.5f, 25.5f},
                {147.69f, 10.87f, 25.5f, 25.5f},
                {119.69f, 38.87f, 25.5f, 25.5f},
                {147.69f, 38.87f, 25.5f, 25.5f},
                {7.69f, 66.87f, 53.5f, 53.5f},
                {63.69f, 66.87f, 25.5f, 25.5f},
                {91.69f, 66.87f, 25.5f, 25.5f},
                {63.69f, 94.87f, 25.5f, 25.5f},
                {91.69f, 94.87f, 25.5f, 25.5f},
                {119.69f, 66.87f, 53.5f, 53.5f},
        };
        /**
         * Unlike the other types, these slots sit on no common grid, and each position is set on
         * its own. Rows must stay in the same order as the type 19 display table, which pairs with
         * them by index.
         */
        public static final float[][] SHUFFLE_TYPE19_PHOTO_LAYOUT = {
                {34.84f, 16.82f, 14.5f, 14.5f},
                {51.84f, 7.82f, 23.0f, 23.0f},
                {77.64f, 19.62f, 23.0f, 23.0f},
                {103.64f, 7.82f, 22.0f, 35.5f},
                {128.14f, 16.82f, 13.0f, 25.0f},
                {143.84f, 29.02f, 11.0f, 11.0f},
                {26.34f, 33.82f, 33.0f, 15.5f},
                {62.84f, 33.22f, 11.0f, 11.0f},
                {22.14f, 51.62f, 15.0f, 15.0f},
                {42.24f, 51.62f, 15.0f, 15.0f},
                {62.84f, 46.62f, 32.0f, 40.5f},
                {98.14f, 46.62f, 23.0f, 32.5f},
                {125.64f, 45.02f, 32.0f, 21.5f},
                {31.64f, 69.22f, 27.0f, 20.0f},
                {57.24f, 90.72f, 19.3f, 19.3f},
                {82.14f, 90.72f, 11.0f, 11.0f},
                {101.34f, 82.52f, 23.0f, 26.0f},
                {127.54f, 70.62f, 19.5f, 19.5f},
                {79.34f, 103.92f, 19.5f, 19.5f},
        };
        /**
         * The main text box starts at y 82.12, the bottom of photo slot 0 (15.12+67). Its right
         * edge 3.94+70 = 73.94 is where slot 1 begins.
         */
        public static final float[] SHUFFLE_TYPE7_MAIN_TEXT_LAYOUT = {3.94f, 82.12f, 70.0f, 17.50f};
        public static final  TextAlign SHUFFLE_TYPE7_MAIN_TEXT_ALIGN = TextAlign.CENTER_BOTTOM;
        /**
         * The sub box starts 2.5 below the main box (82.12+17.5+2.5 = 102.12). Its bottom 116.12
         * equals the bottom of photo slot 4 (49.12+67).
         */
        public static final float[] SHUFFLE_TYPE7_SUB_TEXT_LAYOUT = {3.94f, 102.12f, 70.0f, 14.0f};
        public static final TextAlign SHUFFLE_TYPE7_SUB_TEXT_ALIGN = TextAlign.CENTER_TOP;
        /**
         * The print font sizes differ from the type 7 values in DisplayLayout (5 and 3), so each
         * must be edited on its own.
         */
        public static final float SHUFFLE_TYPE7_MAIN_TEXT_FONT_SIZE = 16.0f;
        public static final float SHUFFLE_TYPE7_SUB_TEXT_FONT_SIZE = 11.0f;
        public static final float[][] SHUFFLE_TYPE7_PHOTO_LAYOUT = {
                {5.94f, 15.12f, 67.0f, 67.0f},
                {73.94f, 15.12f, 33.0f, 33.0f},
                {107.94f, 15.12f, 33.0f, 33.0f},
                {141.94f, 15.12f, 33.0f, 33.0f},
                {73.94f, 49.12f, 67.0f, 67.0f},
                {141.94f, 49.12f, 33.0f, 33.0f},
                {141.94f, 83.12f, 33.0f, 33.0f},
        };
        /**
         * The text band fills the space between the two photo rows. The main box starts at
         * 10.62+41 = 51.62, and the sub box ends at 68.62+11 = 79.62, where the second row starts.
         * Its width 167 runs from 6.94 to 173.94, the right edge of the last photo column.
         */
        public static final float[] SHUFFLE_TYPE8_MAIN_TEXT_LAYOUT = {6.94f, 51.62f, 167.0f, 16.0f};
        public static final TextAlign SHUFFLE_TYPE8_MAIN_TEXT_ALIGN = TextAlign.CENTER_BOTTOM;
        public static final float[] SHUFFLE_TYPE8_SUB_TEXT_LAYOUT = {6.94f, 68.62f, 167.0f, 11.0f};
        public static final TextAlign SHUFFLE_TYPE8_SUB_TEXT_ALIGN = TextAlign.CENTER_TOP;

        public static final float SHUFFLE_TYPE8_MAIN_TEXT_FONT_SIZE = 22.0f;
        public static final float SHUFFLE_TYPE8_SUB_TEXT_FONT_SIZE = 16.0f;
        /**
         * Columns step by 42 (41 plus 1).
         */
        public static final float[][] SHUFFLE_TYPE8_PHOTO_LAYOUT = {
                {6.94f, 10.62f, 41.0f, 41.0f},
                {48.94f, 10.62f, 41.0f, 41.0f},
                {90.94f, 10.62f, 41.0f, 41.0f},
                {132.94f, 10.62f, 41.0f, 41.0f},
                {6.94f, 79.62f, 41.0f, 41.0f},
                {48.94f, 79.62f, 41.0f, 41.0f},
                {90.94f, 79.62f, 41.0f, 41.0f},
                {132.94f, 79.62f, 41.0f, 41.0f},
        };
        /**
         * Slots step by 42 across and 31 down (30 plus 1). The third row ends at 73.12+30 =
         * 103.12, where the main text box below starts.
         */
        public static final float[][] SHUFFLE_TYPE12_PHOTO_LAYOUT = {
                {6.94f, 11.12f, 41.0f, 30.0f},
                {48.94f, 11.12f, 41.0f, 30.0f},
                {90.94f, 11.12f, 41.0f, 30.0f},
                {132.94f, 11.12f, 41.0f, 30.0f},
                {6.94f, 42.12f, 41.0f, 30.0f},
                {48.94f, 42.12f, 41.0f, 30.0f},
                {90.94f, 42.12f, 41.0f, 30.0f},
                {132.94f, 42.12f, 41.0f, 30.0f},
                {6.94f, 73.12f, 41.0f, 30.0f},
                {48.94f, 73.12f, 41.0f, 30.0f},
                {90.94f, 73.12f, 41.0f, 30.0f},
                {132.94f, 73.12f, 41.0f, 30.0f},
        };
        /**
         * Text sits under the grid: the main box ends at 118.12, and the sub box starts 1.0 later
         * at 119.12, ending at 129.12.
         */
        public static final float[] SHUFFLE_TYPE12_MAIN_TEXT_LAYOUT = {6.94f, 103.12f, 167.0f, 15.0f};
        public static final TextAlign SHUFFLE_TYPE12_MAIN_TEXT_ALIGN = TextAlign.CENTER_BOTTOM;
        public static final float[] SHUFFLE_TYPE12_SUB_TEXT_LAYOUT = {6.94f, 119.12f, 167.0f, 10.0f};
        public static final TextAlign SHUFFLE_TYPE12_SUB_TEXT_ALIGN = TextAlign.CENTER_TOP;
        public static final float SHUFFLE_TYPE12_MAIN_TEXT_FONT_SIZE = 22.0f;
        public static final float SHUFFLE_TYPE12_SUB_TEXT_FONT_SIZE = 16.0f;
        /**
         * Columns step by 34 (33 plus 1). The second row has only column 0, at y 39.94, and the
         * text boxes fill the space to its right.
         */
        public static final float[][] SHUFFLE_TYPE13_PHOTO_LAYOUT = {
                {15.12f, 5.94f, 33.0f, 33.0f},
                {49.12f, 5.94f, 33.0f, 33.0f},
                {83.12f, 5.94f, 33.0f, 33.0f},
                {15.12f, 39.94f, 33.0f, 33.0f},
                {15.12f, 73.94f, 33.0f, 33.0f},
                {49.12f, 73.94f, 33.0f, 33.0f},
                {83.12f, 73.94f, 33.0f, 33.0f},
                {15.12f, 107.94f, 33.0f, 33.0f},
                {49.12f, 107.94f, 33.0f, 33.0f},
                {83.12f, 107.94f, 33.0f, 33.0f},
                {15.12f, 141.94f, 33.0f, 33.0f},
                {49.12f, 141.94f, 33.0f, 33.0f},
                {83.12f, 141.94f, 33.0f, 33.0f},
        };
        /**
         * The main box starts at 15.12+33 = 48.12, just right of the lone second-row slot. The sub
         * box ends at 58.94+15 = 73.94, the top of the third photo row.
         */
        public static final float[] SHUFFLE_TYPE13_MAIN_TEXT_LAYOUT = {48.12f, 38.94f, 70.0f, 17.50f};
        public static final TextAlign SHUFFLE_TYPE13_MAIN_TEXT_ALIGN = TextAlign.CENTER_BOTTOM;
        public static final float[] SHUFFLE_TYPE13_SUB_TEXT_LAYOUT = {48.12f, 58.94f, 70.0f, 15.0f};
        public static final TextAlign SHUFFLE_TYPE13_SUB_TEXT_ALIGN = TextAlign.CENTER_TOP;
        public static final float SHUFFLE_TYPE13_MAIN_TEXT_FONT_SIZE = 16.0f;
        public static final float SHUFFLE_TYPE13_SUB_TEXT_FONT_SIZE = 11.0f;
        /**
         * Four columns step by 28.5 (27.5 plus 1), and rows step by 37 (36 plus 1). The last row
         * ends at 118.44+36 = 154.44, where the main text box starts.
         */
        public static final float[][] SHUFFLE_TYPE16_PHOTO_LAYOUT = {
                {9.12f, 7.44f, 27.5f, 36.0f},
                {37.62f, 7.44f, 27.5f, 36.0f},
                {66.12f, 7.44f, 27.5f, 36.0f},
                {94.62f, 7.44f, 27.5f, 36.0f},
                {9.12f, 44.44f, 27.5f, 36.0f},
                {37.62f, 44.44f, 27.5f, 36.0f},
                {66.12f, 44.44f, 27.5f, 36.0f},
                {94.62f, 44.44f, 27.5f, 36.0f},
                {9.12f, 81.44f, 27.5f, 36.0f},
                {37.62f, 81.44f, 27.5f, 36.0f},
                {66.12f, 81.44f, 27.5f, 36.0f},
                {94.62f, 81.44f, 27.5f, 36.0f},
                {9.12f, 118.44f, 27.5f, 36.0f},
                {37.62f, 118.44f, 27.5f, 36.0f},
                {66.12f, 118.44f, 27.5f, 36.0f},
                {94.62f, 118.44f, 27.5f, 36.0f},
        };
        /**
         * The main box ends at 154.44+14.5 = 168.94, and the sub box starts 1.0 below at 169.94.
         */
        public static final float[] SHUFFLE_TYPE16_MAIN_TEXT_LAYOUT = {7.12f, 154.44f, 117.0f, 14.5f};
        public static final TextAlign SHUFFLE_TYPE16_MAIN_TEXT_ALIGN = TextAlign.CENTER_BOTTOM;
        public static final float[] SHUFFLE_TYPE16_SUB_TEXT_LAYOUT = {7.12f, 169.94f, 117.0f, 9.5f};
        public static final TextAlign SHUFFLE_TYPE16_SUB_TEXT_ALIGN = TextAlign.CENTER_TOP;
        public static final float SHUFFLE_TYPE16_MAIN_TEXT_FONT_SIZE = 22.0f;
        public static final float SHUFFLE_TYPE16_SUB_TEXT_FONT_SIZE = 16.0f;
        private static final float TOP_MERGIN_FOR_PORTRAIT_2L = 1.44f;
        private static final float LEFT_MERGIN_FOR_PORTRAIT_2L = 2.12f;
    }

    //**********************************************************************************************
    // DisplayLayout
    //
    public static class DisplayLayout {
        /**
         * Display rows are {width, height} only and pair by index with the same-named print table.
         * They hold no positions, so moving a print slot needs no change here, but resizing one
         * may.
         */
        public static final float[][] SHUFFLE_TYPE3_PHOTO_LAYOUT = {
                {109, 109},
                {53, 53},
                {53, 53},
        };
        public static final float[][] SHUFFLE_TYPE4_PHOTO_LAYOUT = {
                {109, 53},
                {53, 53},
                {53, 53},
                {109, 53},
        };
        public static final float[][] SHUFFLE_TYPE4S_PHOTO_LAYOUT = {
                {82.0f, 63.5f},
                {93.0f, 53.0f},
                {93.0f, 53.0f},
                {82.0f, 63.5f},
        };
        /**
         * Same values as the print class's grid point table. The two copies are separate arrays,
         * so an edit to one does not reach the other.
         */
        public static final float[][] SHUFFLE_TYPE_4S_GRID_POINT = {
                {0, 0, 72, 0, 82, 53.5f, 0, 63.5f},
                {0, 0, 93, 0, 93, 42.5f, 10, 53},
                {0, 10, 83, 0, 93, 53, 0, 53},
                {0, 10, 82, 0, 82, 63.5f, 10, 63.5f},
        };
        public static final float[][] SHUFFLE_TYPE6L_PHOTO_LAYOUT = {
                {72.5f, 109.0f},
                {45.5f, 53.0f},
                {46.0f, 34.5f},
                {46.0f, 34.5f},
                {45.5f, 53.0f},
                {46.0f, 34.5f},
        };
        public static final float[][] SHUFFLE_TYPE6P_PHOTO_LAYOUT = {
                {72.5f, 72.5f},
                {35.0f, 35.0f},
                {35.0f, 35.0f},
                {35.0f, 35.0f},
                {35.0f, 35.0f},
                {72.5f, 72.5f},
        };
        public static final float[][] SHUFFLE_TYPE7_PHOTO_LAYOUT = {
                {67.0f, 67.0f},
                {33.0f, 33.0f},
                {33.0f, 33.0f},
                {33.0f, 33.0f},
                {67.0f, 67.0f},
                {33.0f, 33.0f},
                {33.0f, 33.0f},
        };
        /**
         * Display text alignments are plain ints rather than the TextAlign values used for print.
         * Main boxes here use 81 and sub boxes 49.
         */
        public static final float SHUFFLE_TYPE7_MAIN_TEXT_FONT_SIZE = 5.0f;
        public static final int SHUFFLE_TYPE7_MAIN_TEXT_ALIGN = 81;
        /**
         * Display text boxes hold six values instead of the print boxes' four, so code indexing
         * print boxes as x, y, width, height cannot read these the same way.
         */
        public static final float[] SHUFFLE_TYPE7_MAIN_TEXT_LAYOUT = {101.0f, 37.0f, 3.0f, 0f, 88.0f, 22.0f};
        public static final float SHUFFLE_TYPE7_SUB_TEXT_FONT_SIZE = 3.0f;
        public static final int SHUFFLE_TYPE7_SUB_TEXT_ALIGN = 49;
        public static final float[] SHUFFLE_TYPE7_SUB_TEXT_LAYOUT = {126.0f, 16.0f, 3.0f, 0f, 88.0f, 18.0f};
        public static final float SHUFFLE_TYPE8_MAIN_TEXT_FONT_SIZE = 12.0f;
        public static final float SHUFFLE_TYPE8_SUB_TEXT_FONT_SIZE = 9.0f;
        public static final float[][] SHUFFLE_TYPE8_PHOTO_LAYOUT = {
                {41, 41},
                {41, 41},
                {41, 41},
                {41, 41},
                {41, 41},
                {41, 41},
                {41, 41},
                {41, 41},
        };
        public static final int SHUFFLE_TYPE8_MAIN_TEXT_ALIGN = 81;
        public static final float[] SHUFFLE_TYPE8_MAIN_TEXT_LAYOUT = {63.0f, 78.0f, 7.0f, 7.0f, 211.0f, 20.0f};
        public static final int SHUFFLE_TYPE8_SUB_TEXT_ALIGN = 49;
        public static final float[] SHUFFLE_TYPE8_SUB_TEXT_LAYOUT = {84.0f, 63.0f, 7.0f, 7.0f, 211.0f, 14.0f};
        public static final float[][] SHUFFLE_TYPE10_PHOTO_LAYOUT = {
                {46, 54.5f},
                {35.5f, 35.5f},
                {46, 54.5f},
                {35.5f, 35.5f},
                {46, 54.5f},
                {35.5f, 35.5f},
                {35.5f, 35.5f},
                {46, 54.5f},
                {35.5f, 35.5f},
                {35.5f, 35.5f},
        };
        /**
         * These sizes (42 by 33) differ from the print slots (41 by 30), so they cannot be copied
         * from the print table.
         */
        public static final float[][] SHUFFLE_TYPE12_PHOTO_LAYOUT = {
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
                {42, 33},
        };
        public static final float SHUFFLE_TYPE12_MAIN_TEXT_FONT_SIZE = 12.0f;
        public static final float SHUFFLE_TYPE12_SUB_TEXT_FONT_SIZE = 9.0f;
        public static final int SHUFFLE_TYPE12_MAIN_TEXT_ALIGN = 81;
        public static final float[] SHUFFLE_TYPE12_MAIN_TEXT_LAYOUT = {128.0f, 14.0f, 7.0f, 7.0f, 211.0f, 19.0f};
        public static final int SHUFFLE_TYPE12_SUB_TEXT_ALIGN = 49;
        public static final float[] SHUFFLE_TYPE12_SUB_TEXT_LAYOUT = {148.0f, 0.0f, 7.0f, 7.0f, 211.0f, 13.0f};
        public static final float SHUFFLE_TYPE13_MAIN_TEXT_FONT_SIZE = 9.0f;
        public static final float SHUFFLE_TYPE13_SUB_TEXT_FONT_SIZE = 6.0f;
        public static final float[][] SHUFFLE_TYPE13_PHOTO_LAYOUT = {
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
                {33, 33},
        };
        public static final int SHUFFLE_TYPE13_MAIN_TEXT_ALIGN = 81;
        public static final float[] SHUFFLE_TYPE13_MAIN_TEXT_LAYOUT = {48.0f, 156.0f, 58.0f, 14.0f, 89.0f, 22.0f};
        public static final int SHUFFLE_TYPE13_SUB_TEXT_ALIGN = 49;
        public static final float[] SHUFFLE_TYPE13_SUB_TEXT_LAYOUT = {73.0f, 134.0f, 58.0f, 14.0f, 89.0f, 19.0f};
        public static final float[][] SHUFFLE_TYPE15_PHOTO_LAYOUT = {
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {53.5f, 53.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {53.5f, 53.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {25.5f, 25.5f},
                {53.5f, 53.5f},
        };
        /**
         * These sizes (35 by 46) differ from the print slots (27.5 by 36), unlike most other
         * types, where display sizes equal the print width and height.
         */
        public static final float[][] SHUFFLE_TYPE16_PHOTO_LAYOUT = {
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
                {35, 46},
        };
        public static final float SHUFFLE_TYPE16_MAIN_TEXT_FONT_SIZE = 12.0f;
        public static final float SHUFFLE_TYPE16_SUB_TEXT_FONT_SIZE = 9.0f;
        public static final int SHUFFLE_TYPE16_MAIN_TEXT_ALIGN = 81;
        /**
         * The type 16 sub text box takes alignment 81, the same value as its main text.
         */
        public static final float[] SHUFFLE_TYPE16_MAIN_TEXT_LAYOUT = {194.0f, 13.0f, 6.0f, 6.0f, 148.0f, 18.0f};
        public static final int SHUFFLE_TYPE16_SUB_TEXT_ALIGN = 81;
        public static final float[] SHUFFLE_TYPE16_SUB_TEXT_LAYOUT = {213.0f, 0.0f, 6.0f, 6.0f, 148.0f, 12.0f};

        /**
         * Slot order must match the type 19 print table so that each size pairs with the print
         * slot at the same index.
         */
        public static final float[][] SHUFFLE_TYPE19_PHOTO_LAYOUT = {
                {14.5f, 14.5f},
                {23f, 23f},
                {23f, 23f},
                {22f, 35.5f},
                {13f, 25f},
                {11f, 11f},
                {33f, 15.5f},
                {11f, 11f},
                {15f, 15f},
                {15f, 15f},
                {32f, 40.5f},
                {23f, 32.5f},
                {32f, 21.5f},
                {27f, 20f},
                {19.5f, 19.5f},
                {11f, 11f},
                {23f, 26f},
                {19.5f, 19.5f},
                {19.5f, 19.5f},
        };

    }
}
