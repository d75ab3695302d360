/*
 * Holds fixed float tables for sixteen numbered share layouts, in two static nested classes with
 * no methods. DisplayLayout gives six values per picture slot plus a six-value cut line.
 * PrintLayout gives four values per slot plus a four-value cut line and, for some layouts, text
 * boxes, font sizes, alignments and circle radii. Row i of a display table and row i of the print
 * table with the same number describe the same slot, and both tables of a number have the same row
 * count. Every array is public, static and shared, so callers read it in place and any write into
 * one changes it for every later reader.
 */
package com.elsadex.fb.mcopy.print.models;

@SuppressWarnings("unused")
public class SharePrintLayout {

    /**
     * Each row is six floats. In every row the first, second and sixth values add up to the same
     * sum as the first, second and sixth of that layout's cut-line array, and the third, fourth
     * and fifth do likewise. For SHARE_3, 10.5 + 10.5 + 68 = 89 and 8 + 73 + 46 = 127, matching 0
     * + 0 + 89 and 60 + 60 + 7 in its cut line. The fifth and sixth values equal the last two
     * values of the matching PrintLayout row.
     */
    public static class DisplayLayout {
        /**
         * Eight rows in four pairs; each pair shares its first two values and swaps the third and
         * fourth. The first value grows by 41.5 from pair to pair, which is the 35.5 sixth value
         * plus 6.
         */
        public static final float[][] SHARE_1_LAYOUT = {
                {9f, 133.5f, 8.5f, 73.5f, 45f, 35.5f},
                {9f, 133.5f, 73.5f, 8.5f, 45f, 35.5f},
                {50.5f, 92f, 8.5f, 73.5f, 45f, 35.5f},
                {50.5f, 92f, 73.5f, 8.5f, 45f, 35.5f},
                {92f, 50.5f, 8.5f, 73.5f, 45f, 35.5f},
                {92f, 50.5f, 73.5f, 8.5f, 45f, 35.5f},
                {133.5f, 9f, 8.5f, 73.5f, 45f, 35.5f},
                {133.5f, 9f, 73.5f, 8.5f, 45f, 35.5f}
        };
        /**
         * 60.5 + 6 + 60.5 = 127 matches every row's third to fifth values, and 178 matches 9 +
         * 133.5 + 35.5.
         */
        public static final float[] SHARE_1_CUT_LINE_LAYOUT = {
                0f, 0f, 60.5f, 60.5f, 6f, 178f
        };

        /**
         * Same pattern as SHARE_1 with a shorter sixth value, so the pair step is 34.5 (30 plus
         * 4.5), and 9 + 139 + 30 still sums to 178.
         */
        public static final float[][] SHARE_2_LAYOUT = {
                {9f, 139f, 8.5f, 73.5f, 45f, 30f},
                {9f, 139f, 73.5f, 8.5f, 45f, 30f},
                {43.5f, 104.5f, 8.5f, 73.5f, 45f, 30f},
                {43.5f, 104.5f, 73.5f, 8.5f, 45f, 30f},
                {78f, 70f, 8.5f, 73.5f, 45f, 30f},
                {78f, 70f, 73.5f, 8.5f, 45f, 30f},
                {112.5f, 35.5f, 8.5f, 73.5f, 45f, 30f},
                {112.5f, 35.5f, 73.5f, 8.5f, 45f, 30f}
        };
        public static final float[] SHARE_2_CUT_LINE_LAYOUT = {
                0f, 0f, 60.5f, 60.5f, 6f, 178f
        };

        /**
         * Two rows with the same first two values; only the third and fourth are swapped, 8 and
         * 73.
         */
        public static final float[][] SHARE_3_LAYOUT = {
                {10.5f, 10.5f, 8f, 73f, 46f, 68f},
                {10.5f, 10.5f, 73f, 8f, 46f, 68f}
        };
        public static final float[] SHARE_3_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Axes are turned compared with SHARE_3: the rows share the third and fourth values and
         * swap the first and second, and the cut-line array below moves its pairs the same way,
         * with 60, 60 first and 89 fifth.
         */
        public static final float[][] SHARE_4_LAYOUT = {
                {8f, 73f, 10.5f, 10.5f, 68f, 46f},
                {73f, 8f, 10.5f, 10.5f, 68f, 46f}
        };
        public static final float[] SHARE_4_CUT_LINE_LAYOUT = {
                60f, 60f, 0f, 0f, 89f, 7f
        };

        /**
         * The first two values are unequal, 16 and 30, yet with the 43 sixth value they still add
         * to 89.
         */
        public static final float[][] SHARE_5_LAYOUT = {
                {16f, 30f, 12f, 77f, 38f, 43f},
                {16f, 30f, 77f, 12f, 38f, 43f}
        };
        public static final float[] SHARE_5_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Turned like SHARE_4: the two rows differ in their first two values, 9.5 and 74.5
         * swapped.
         */
        public static final float[][] SHARE_6_LAYOUT = {
                {9.5f, 74.5f, 9f, 42f, 38f, 43f},
                {74.5f, 9.5f, 9f, 42f, 38f, 43f}
        };
        public static final float[] SHARE_6_CUT_LINE_LAYOUT = {
                60f, 60f, 0f, 0f, 89f, 7f
        };

        /**
         * Square 48 by 48 slots with equal first and second values of 20.5.
         */
        public static final float[][] SHARE_7_LAYOUT = {
                {20.5f, 20.5f, 7f, 72f, 48f, 48f},
                {20.5f, 20.5f, 72f, 7f, 48f, 48f}
        };
        /**
         * One radius per row; 24 is half the 48 side of each slot.
         */
        public static final float[] SHARE_7_CIRCLE_FRAME_RADIUS = {24f, 24f};
        public static final float[] SHARE_7_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Same slots as SHARE_7 moved along the first axis: 35 and 6 instead of 20.5 and 20.5,
         * still 89 in total with the 48 sixth value.
         */
        public static final float[][] SHARE_8_LAYOUT = {
                {35f, 6f, 7f, 72f, 48f, 48f},
                {35f, 6f, 72f, 7f, 48f, 48f}
        };
        public static final float[] SHARE_8_CIRCLE_FRAME_RADIUS = {24f, 24f};
        public static final float[] SHARE_8_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Mirror of SHARE_8 on the first axis, 6 first and 35 second.
         */
        public static final float[][] SHARE_9_LAYOUT = {
                {6f, 35f, 7f, 72f, 48f, 48f},
                {6f, 35f, 72f, 7f, 48f, 48f}
        };
        public static final float[] SHARE_9_CIRCLE_FRAME_RADIUS = {24f, 24f};
        public static final float[] SHARE_9_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Four rows forming a two-by-two grid: first values 4 and 46, third values 11.5 and 76.5,
         * each adding with 39 to 89 and 127.
         */
        public static final float[][] SHARE_10_LAYOUT = {
                {4f, 46f, 11.5f, 76.5f, 39f, 39f},
                {4f, 46f, 76.5f, 11.5f, 39f, 39f},
                {46f, 4f, 11.5f, 76.5f, 39f, 39f},
                {46f, 4f, 76.5f, 11.5f, 39f, 39f},
        };
        /**
         * 19.5 is half of each row's 39, with one entry for each of the four rows.
         */
        public static final float[] SHARE_10_CIRCLE_FRAME_RADIUS = {19.5f, 19.5f, 19.5f, 19.5f};
        public static final float[] SHARE_10_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Eight rows in two groups of four; within a group the third value runs 4.5, 32, 69.5, 97,
         * the fourth mirrors it, and each row's third, fourth and 25.5 add to 127.
         */
        public static final float[][] SHARE_11_LAYOUT = {
                {5f, 45.5f, 4.5f, 97f, 25.5f, 38.5f},
                {5f, 45.5f, 32f, 69.5f, 25.5f, 38.5f},
                {5f, 45.5f, 69.5f, 32f, 25.5f, 38.5f},
                {5f, 45.5f, 97f, 4.5f, 25.5f, 38.5f},
                {45.5f, 5f, 4.5f, 97f, 25.5f, 38.5f},
                {45.5f, 5f, 32f, 69.5f, 25.5f, 38.5f},
                {45.5f, 5f, 69.5f, 32f, 25.5f, 38.5f},
                {45.5f, 5f, 97f, 4.5f, 25.5f, 38.5f}
        };
        public static final float[] SHARE_11_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Same run of third values as SHARE_11 with a shorter 31.5 sixth value; 5 + 52.5 + 31.5
         * and 39.5 + 18 + 31.5 both give 89.
         */
        public static final float[][] SHARE_12_LAYOUT = {
                {5f, 52.5f, 4.5f, 97f, 25.5f, 31.5f},
                {5f, 52.5f, 32f, 69.5f, 25.5f, 31.5f},
                {5f, 52.5f, 69.5f, 32f, 25.5f, 31.5f},
                {5f, 52.5f, 97f, 4.5f, 25.5f, 31.5f},
                {39.5f, 18f, 4.5f, 97f, 25.5f, 31.5f},
                {39.5f, 18f, 32f, 69.5f, 25.5f, 31.5f},
                {39.5f, 18f, 69.5f, 32f, 25.5f, 31.5f},
                {39.5f, 18f, 97f, 4.5f, 25.5f, 31.5f}
        };
        public static final float[] SHARE_12_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Uses a smaller cut-line frame, 42.5 + 4 + 42.5 = 89 on one axis and 127 on the other;
         * the first value steps by 29, the 25 sixth value plus 4.
         */
        public static final float[][] SHARE_13_LAYOUT = {
                {7.5f, 94.5f, 6f, 51.4f, 31.6f, 25f},
                {7.5f, 94.5f, 51.4f, 6f, 31.6f, 25f},
                {36.5f, 65.5f, 6f, 51.4f, 31.6f, 25f},
                {36.5f, 65.5f, 51.4f, 6f, 31.6f, 25f},
                {65.5f, 36.5f, 6f, 51.4f, 31.6f, 25f},
                {65.5f, 36.5f, 51.4f, 6f, 31.6f, 25f},
                {94.5f, 7.5f, 6f, 51.4f, 31.6f, 25f},
                {94.5f, 7.5f, 51.4f, 6f, 31.6f, 25f}
        };
        public static final float[] SHARE_13_CUT_LINE_LAYOUT = {
                0f, 0f, 42.5f, 42.5f, 4f, 127f
        };

        /**
         * Like SHARE_13 with a 21 sixth value and a step of 24.2; 98.600006f lies within float
         * rounding of 98.6, which gives 7.4 + 98.6 + 21 = 127.
         */
        public static final float[][] SHARE_14_LAYOUT = {
                {7.4f, 98.600006f, 6f, 51.4f, 31.6f, 21f},
                {7.4f, 98.600006f, 51.4f, 6f, 31.6f, 21f},
                {31.6f, 74.4f, 6f, 51.4f, 31.6f, 21f},
                {31.6f, 74.4f, 51.4f, 6f, 31.6f, 21f},
                {55.8f, 50.2f, 6f, 51.4f, 31.6f, 21f},
                {55.8f, 50.2f, 51.4f, 6f, 31.6f, 21f},
                {80f, 26f, 6f, 51.4f, 31.6f, 21f},
                {80f, 26f, 51.4f, 6f, 31.6f, 21f}
        };
        public static final float[] SHARE_14_CUT_LINE_LAYOUT = {
                0f, 0f, 42.5f, 42.5f, 4f, 127f
        };

        /**
         * Twelve rows in three groups of four, all 22 squares; the first values 6, 33.5 and 61
         * each add with their second value and 22 to 89.
         */
        public static final float[][] SHARE_15_LAYOUT = {
                {6f, 61f, 7f, 98f, 22f, 22f},
                {6f, 61f, 33f, 72f, 22f, 22f},
                {6f, 61f, 72f, 33f, 22f, 22f},
                {6f, 61f, 98f, 7f, 22f, 22f},
                {33.5f, 33.5f, 7f, 98f, 22f, 22f},
                {33.5f, 33.5f, 33f, 72f, 22f, 22f},
                {33.5f, 33.5f, 72f, 33f, 22f, 22f},
                {33.5f, 33.5f, 98f, 7f, 22f, 22f},
                {61f, 6f, 7f, 98f, 22f, 22f},
                {61f, 6f, 33f, 72f, 22f, 22f},
                {61f, 6f, 72f, 33f, 22f, 22f},
                {61f, 6f, 98f, 7f, 22f, 22f},
        };
        public static final float[] SHARE_15_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };

        /**
         * Twelve rows using SHARE_11's run of third values with 25.5 by 19 slots; the first value
         * steps 4, 25, 46, which is the 19 plus 2.
         */
        public static final float[][] SHARE_16_LAYOUT = {
                {4f, 66f, 4.5f, 97f, 25.5f, 19f},
                {4f, 66f, 32f, 69.5f, 25.5f, 19f},
                {4f, 66f, 69.5f, 32f, 25.5f, 19f},
                {4f, 66f, 97f, 4.5f, 25.5f, 19f},
                {25f, 45f, 4.5f, 97f, 25.5f, 19f},
                {25f, 45f, 32f, 69.5f, 25.5f, 19f},
                {25f, 45f, 69.5f, 32f, 25.5f, 19f},
                {25f, 45f, 97f, 4.5f, 25.5f, 19f},
                {46f, 24f, 4.5f, 97f, 25.5f, 19f},
                {46f, 24f, 32f, 69.5f, 25.5f, 19f},
                {46f, 24f, 69.5f, 32f, 25.5f, 19f},
                {46f, 24f, 97f, 4.5f, 25.5f, 19f}
        };
        public static final float[] SHARE_16_CUT_LINE_LAYOUT = {
                0f, 0f, 60f, 60f, 7f, 89f
        };
    }

    /**
     * Four values per slot row. Each row's third and fourth equal the fifth and sixth of the
     * DisplayLayout row with the same index, and its first two are the display third and first
     * values plus small offsets, as worked out below.
     */
    public static final class PrintLayout {

        /**
         * For SHARE_3, 5, 7 to 12, 15 and 16 the first value is the display third value plus 2.12
         * and the second is the display first value plus 1.36, e.g. 7 + 2.12 = 9.12 and 20.5 +
         * 1.36 = 21.86 for SHARE_7. For SHARE_4, 6, 13 and 14 the two offsets are the other way
         * round, 1.36 and 2.12.
         */
        private static final float LEFT_MARGIN_FOR_PORTRAIT_L = 1.36f;
        private static final float TOP_MARGIN_FOR_PORTRAIT_L = 2.12f;
        /**
         * For SHARE_1 and SHARE_2 the offsets are 2.12 and 1.44, e.g. 73.5 + 2.12 = 75.62 and 50.5
         * + 1.44 = 51.94.
         */
        private static final float LEFT_MARGIN_FOR_PORTRAIT_2L = 2.12f;
        private static final float TOP_MARGIN_FOR_PORTRAIT_2L = 1.44f;

        /**
         * Two columns at 10.62 and 75.62 with four rows stepping 41.5. The gaps to the cut line
         * are equal: 10.62 + 45 = 55.62 is 7 short of 62.62, and 62.62 + 6 = 68.62 is 7 short of
         * 75.62.
         */
        public static final float[][] SHARE_1_LAYOUT = {
                {10.62f, 10.440001f, 45f, 35.5f},
                {75.619995f, 10.440001f, 45f, 35.5f},
                {10.62f, 51.940002f, 45f, 35.5f},
                {75.619995f, 51.940002f, 45f, 35.5f},
                {10.62f, 93.44f, 45f, 35.5f},
                {75.619995f, 93.44f, 45f, 35.5f},
                {10.62f, 134.94f, 45f, 35.5f},
                {75.619995f, 134.94f, 45f, 35.5f}
        };
        /**
         * 62.62 is the display cut line's 60.5 plus 2.12, and 180.88 is its 178 plus twice 1.44.
         */
        public static final float[] SHARE_1_CUT_LINE_LAYOUT = {
                62.62f, 0f, 6f, 180.88f,
        };

        /**
         * Same columns as SHARE_1 with 30-high slots whose rows step 34.5, from 10.44 to 113.94.
         */
        public static final float[][] SHARE_2_LAYOUT = {
                {10.62f, 10.440001f, 45f, 30f},
                {75.619995f, 10.440001f, 45f, 30f},
                {10.62f, 44.940002f, 45f, 30f},
                {75.619995f, 44.940002f, 45f, 30f},
                {10.62f, 79.44f, 45f, 30f},
                {75.619995f, 79.44f, 45f, 30f},
                {10.62f, 113.94f, 45f, 30f},
                {75.619995f, 113.94f, 45f, 30f}
        };
        public static final float[] SHARE_2_CUT_LINE_LAYOUT = {
                62.62f, 0f, 6f, 180.88f,
        };

        /**
         * Two 46 by 68 slots side by side; the cut line at 62.12 leaves 6 on each side: 10.12 + 46
         * = 56.12, and 62.12 + 7 = 69.12 against 75.12.
         */
        public static final float[][] SHARE_3_LAYOUT = {
                {10.12f, 11.86f, 46f, 68f},
                {75.119995f, 11.86f, 46f, 68f}
        };
        public static final float[] SHARE_3_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        /**
         * Turned version of SHARE_3: the slots stack along the second value, at 10.12 and 75.12,
         * and the cut line below runs along the first axis.
         */
        public static final float[][] SHARE_4_LAYOUT = {
                {11.86f, 10.12f, 68f, 46f},
                {11.86f, 75.119995f, 68f, 46f}
        };
        /**
         * Same numbers as SHARE_3's cut line with the pairs swapped.
         */
        public static final float[] SHARE_4_CUT_LINE_LAYOUT = {
                0f, 62.12f, 91.71f, 7f
        };

        /**
         * 14.12 + 19 = 33.12 is the centre of the first slot, the same centre the SHARE_5 text
         * boxes use.
         */
        public static final float[][] SHARE_5_LAYOUT = {
                {14.12f, 17.36f, 38f, 43f},
                {79.119995f, 17.36f, 38f, 43f}
        };
        public static final float[] SHARE_5_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        public static final float SHARE_6_MAIN_TEXT_FONT_SIZE = 10.5f;
        public static final float SHARE_6_SUB_TEXT_FONT_SIZE = 9f;

        public static final float[][] SHARE_6_LAYOUT = {
                {10.36f, 11.62f, 38f, 43f},
                {10.36f, 76.619995f, 38f, 43f}
        };
        public static final float[] SHARE_6_CUT_LINE_LAYOUT = {
                0f, 62.12f, 91.71f, 7f
        };
        /**
         * Text boxes sit beside the slots: 10.36 + 38 = 48.36, so a box at 50.36 starts 2 past its
         * slot, and the second row moves by 65, as the slots do.
         */
        public static final float[][] SHARE_6_MAIN_TEXT_LAYOUT = {
                {50.36f, 25.619999f, 38f, 4.5f},
                {50.36f, 90.619995f, 38f, 4.5f}
        };
        /**
         * SHARE_6 alone uses LEFT_CENTER; every other text alignment in this class is
         * CENTER_CENTER.
         */
        public static final TextAlign SHARE_6_MAIN_TEXT_ALIGN = TextAlign.LEFT_CENTER;
        /**
         * Starts 1.5 below the main box: 25.62 + 4.5 + 1.5 = 31.62.
         */
        public static final float[][] SHARE_6_SUB_TEXT_LAYOUT = {
                {50.36f, 31.619999f, 38f, 7.8f},
                {50.36f, 96.619995f, 38f, 7.8f}
        };
        public static final TextAlign SHARE_6_SUB_TEXT_ALIGN = TextAlign.LEFT_CENTER;

        /**
         * 21.86 is the display 20.5 plus 1.36, and the 48 square matches the 24 radius below.
         */
        public static final float[][] SHARE_7_LAYOUT = {
                {9.12f, 21.86f, 48f, 48f},
                {74.119995f, 21.86f, 48f, 48f}
        };
        public static final float[] SHARE_7_CIRCLE_FRAME_RADIUS = {24f, 24f};
        public static final float[] SHARE_7_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        public static final float[][] SHARE_8_LAYOUT = {
                {9.12f, 36.36f, 48f, 48f},
                {74.119995f, 36.36f, 48f, 48f}
        };
        public static final float[] SHARE_8_CIRCLE_FRAME_RADIUS = {24f, 24f};
        public static final float[] SHARE_8_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        public static final float SHARE_9_MAIN_TEXT_FONT_SIZE = 14f;
        public static final float SHARE_9_SUB_TEXT_FONT_SIZE = 10f;
        /**
         * Slot tops at 7.36 with a 48 height end at 55.36, above the main text at 66.86.
         */
        public static final float[][] SHARE_9_LAYOUT = {
                {9.12f, 7.36f, 48f, 48f},
                {74.119995f, 7.36f, 48f, 48f}
        };
        public static final float[] SHARE_9_CIRCLE_FRAME_RADIUS = {24f, 24f};
        public static final float[] SHARE_9_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };
        /**
         * Each 56-wide box is centred on its slot: 5.12 + 28 = 33.12 = 9.12 + 24.
         */
        public static final float[][] SHARE_9_MAIN_TEXT_LAYOUT = {
                {5.12f, 66.86f, 56f, 6f},
                {70.119995f, 66.86f, 56f, 6f}
        };
        public static final TextAlign SHARE_9_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        /**
         * The sub box starts 1.5 below the main one, 66.86 + 6 + 1.5 = 74.36; the same 1.5 gap
         * holds for SHARE_5, 6, 8, 12, 14 and 16.
         */
        public static final float[][] SHARE_9_SUB_TEXT_LAYOUT = {
                {5.12f, 74.36f, 56f, 4.3f},
                {70.119995f, 74.36f, 56f, 4.3f}
        };
        public static final TextAlign SHARE_9_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        /**
         * Two-by-two grid: 5.36 + 39 = 44.36 leaves 3 before the second row at 47.36.
         */
        public static final float[][] SHARE_10_LAYOUT = {
                {13.62f, 5.36f, 39f, 39f},
                {78.619995f, 5.36f, 39f, 39f},
                {13.62f, 47.36f, 39f, 39f},
                {78.619995f, 47.36f, 39f, 39f},
        };
        public static final float[] SHARE_10_CIRCLE_FRAME_RADIUS = {19.5f, 19.5f, 19.5f, 19.5f};
        public static final float[] SHARE_10_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        /**
         * Four columns, two on each side of the cut line at 62.12; the rows at 6.36 and 46.86 are
         * the display 5 and 45.5 plus 1.36.
         */
        public static final float[][] SHARE_11_LAYOUT = {
                {6.62f, 6.36f,  25.5f, 38.5f},
                {34.12f, 6.36f, 25.5f, 38.5f},
                {71.619995f, 6.36f, 25.5f, 38.5f},
                {99.119995f, 6.36f, 25.5f, 38.5f},
                {6.62f, 46.86f, 25.5f, 38.5f},
                {34.12f, 46.86f, 25.5f, 38.5f},
                {71.619995f, 46.86f, 25.5f, 38.5f},
                {99.119995f, 46.86f, 25.5f, 38.5f}
        };
        public static final float[] SHARE_11_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f,
        };

        /**
         * Same columns as SHARE_11 with 31.5-high slots; the second row at 40.86 ends at 72.36,
         * before the main text at 74.86.
         */
        public static final float[][] SHARE_12_LAYOUT = {
                {6.62f, 6.36f,  25.5f, 31.5f},
                {34.12f, 6.36f, 25.5f, 31.5f},
                {71.619995f, 6.36f, 25.5f, 31.5f},
                {99.119995f, 6.36f, 25.5f, 31.5f},
                {6.62f, 40.86f, 25.5f, 31.5f},
                {34.12f, 40.86f, 25.5f, 31.5f},
                {71.619995f, 40.86f, 25.5f, 31.5f},
                {99.119995f, 40.86f, 25.5f, 31.5f}
        };
        public static final float[] SHARE_12_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        public static final float SHARE_12_MAIN_TEXT_FONT_SIZE = 14f;
        public static final float SHARE_12_SUB_TEXT_FONT_SIZE = 10f;
        /**
         * Each box is centred under its side's pair of 25.5 slots: they span 6.62 to 34.12 + 25.5
         * = 59.62, whose centre is 33.12, the same as 5.12 + 28.
         */
        public static final float[][] SHARE_12_MAIN_TEXT_LAYOUT = {
                {5.12f, 74.86f, 56f, 6f},
                {70.119995f, 74.86f, 56f, 6f}
        };
        public static final TextAlign SHARE_12_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        public static final float[][] SHARE_12_SUB_TEXT_LAYOUT = {
                {5.12f, 82.36f, 56f, 4.3f},
                {70.119995f, 82.36f, 56f, 4.3f}
        };
        public static final TextAlign SHARE_12_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        /**
         * Eight 31.6 by 25 slots in two columns, 7.36 and 52.76, each the display third value plus
         * 1.36, with rows at the display first values plus 2.12.
         */
        public static final float[][] SHARE_13_LAYOUT = {
                {7.36f, 9.62f, 31.6f, 25f},
                {52.760002f, 9.62f, 31.6f, 25f},
                {7.36f, 38.62f, 31.6f, 25f},
                {52.760002f, 38.62f, 31.6f, 25f},
                {7.36f, 67.619995f, 31.6f, 25f},
                {52.760002f, 67.619995f, 31.6f, 25f},
                {7.36f, 96.619995f, 31.6f, 25f},
                {52.760002f, 96.619995f, 31.6f, 25f}
        };
        /**
         * A narrower 4-wide cut line at 43.86, the display 42.5 plus 1.36; 7.36 + 31.6 = 38.96 and
         * 43.86 + 4 = 47.86 leave 4.9 on each side of it.
         */
        public static final float[] SHARE_13_CUT_LINE_LAYOUT = {
                43.86f, 0f, 4f, 131.23f
        };

        /**
         * Rows step by 24.2 (the 21 height plus 3.2) from 9.52 to 82.12, so the last ends at
         * 103.12, 4 before the main text at 107.12.
         */
        public static final float[][] SHARE_14_LAYOUT = {
                {7.36f, 9.52f, 31.6f, 21f},
                {52.760002f, 9.52f, 31.6f, 21f},
                {7.36f, 33.72f, 31.6f, 21f},
                {52.760002f, 33.72f, 31.6f, 21f},
                {7.36f, 57.920002f, 31.6f, 21f},
                {52.760002f, 57.920002f, 31.6f, 21f},
                {7.36f, 82.119995f, 31.6f, 21f},
                {52.760002f, 82.119995f, 31.6f, 21f},
        };
        public static final float[] SHARE_14_CUT_LINE_LAYOUT = {
                43.86f, 0f, 4f, 131.23f
        };

        /**
         * At 11 and 9 these are smaller than the 14 and 10 used by SHARE_8, 9, 12 and 16.
         */
        public static final float SHARE_14_MAIN_TEXT_FONT_SIZE = 11f;
        public static final float SHARE_14_SUB_TEXT_FONT_SIZE = 9f;
        public static final float[][] SHARE_14_MAIN_TEXT_LAYOUT = {
                {3.1599998f, 107.119995f, 39.5f, 4.7f},
                {49.06f, 107.119995f, 39.5f, 4.7f}
        };
        public static final TextAlign SHARE_14_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        public static final float[][] SHARE_14_SUB_TEXT_LAYOUT = {
                {3.1599998f, 113.31999f, 39.5f, 7.8f},
                {49.06f, 113.31999f, 39.5f, 7.8f}
        };
        public static final TextAlign SHARE_14_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        /**
         * Twelve 22 squares in four columns and three rows stepping 27.5 (22 plus 5.5); 9.12 and
         * 35.12 are the display 7 and 33 plus 2.12.
         */
        public static final float[][] SHARE_15_LAYOUT = {
                {9.12f, 7.36f, 22f, 22f},
                {35.12f, 7.36f, 22f, 22f},
                {74.119995f, 7.36f, 22f, 22f},
                {100.119995f, 7.36f, 22f, 22f},
                {9.12f, 34.86f, 22f, 22f},
                {35.12f, 34.86f, 22f, 22f},
                {74.119995f, 34.86f, 22f, 22f},
                {100.119995f, 34.86f, 22f, 22f},
                {9.12f, 62.36f, 22f, 22f},
                {35.12f, 62.36f, 22f, 22f},
                {74.119995f, 62.36f, 22f, 22f},
                {100.119995f, 62.36f, 22f, 22f},
        };
        public static final float[] SHARE_15_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        /**
         * Twelve 25.5 by 19 slots on SHARE_11's columns with rows stepping 21; the last row ends
         * at 47.36 + 19 = 66.36, 6 before the main text at 72.36.
         */
        public static final float[][] SHARE_16_LAYOUT = {
                {6.62f, 5.36f,  25.5f, 19f},
                {34.12f, 5.36f, 25.5f, 19f},
                {71.619995f, 5.36f, 25.5f, 19f},
                {99.119995f, 5.36f, 25.5f, 19f},
                {6.62f, 26.36f, 25.5f, 19f},
                {34.12f, 26.36f, 25.5f, 19f},
                {71.619995f, 26.36f, 25.5f, 19f},
                {99.119995f, 26.36f, 25.5f, 19f},
                {6.62f, 47.36f, 25.5f, 19f},
                {34.12f, 47.36f, 25.5f, 19f},
                {71.619995f, 47.36f, 25.5f, 19f},
                {99.119995f, 47.36f, 25.5f, 19f}
        };
        public static final float[] SHARE_16_CUT_LINE_LAYOUT = {
                62.12f, 0f, 7f, 91.71f
        };

        public static final float SHARE_16_MAIN_TEXT_FONT_SIZE = 14f;
        public static final float SHARE_16_SUB_TEXT_FONT_SIZE = 10f;
        /**
         * Main and sub boxes start 7.5 apart, the 6 height plus 1.5, centred at 33.12 and 98.12
         * like the other 56-wide boxes.
         */
        public static final float[][] SHARE_16_MAIN_TEXT_LAYOUT = {
                {5.12f, 72.36f, 56f, 6f},
                {70.119995f, 72.36f, 56f, 6f}
        };
        public static final TextAlign SHARE_16_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        public static final float[][] SHARE_16_SUB_TEXT_LAYOUT = {
                {5.12f, 79.86f, 56f, 4.3f},
                {70.119995f, 79.86f, 56f, 4.3f}
        };
        public static final TextAlign SHARE_16_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        /**
         * These start at 149.54, below the last SHARE_2 slot row's end at 113.94 + 30 = 143.94,
         * and are centred at 33.12 like the 45-wide slots, 10.62 + 22.5.
         */
        public static final float[][] SHARE_2_MAIN_TEXT_LAYOUT = {
                {5.12f, 149.54001f, 56f, 6.4f},
                {70.119995f, 149.54001f, 56f, 6.4f}
        };
        public static final TextAlign SHARE_2_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        /**
         * The gap here is 2 rather than 1.5: 149.54 + 6.4 + 2 = 157.94.
         */
        public static final float[][] SHARE_2_SUB_TEXT_LAYOUT = {
                {5.12f, 157.94f, 56f, 10.3f},
                {70.119995f, 157.94f, 56f, 10.3f}
        };
        public static final TextAlign SHARE_2_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        public static final float SHARE_8_MAIN_TEXT_FONT_SIZE = 14f;
        public static final float SHARE_8_SUB_TEXT_FONT_SIZE = 10f;
        /**
         * These boxes sit above the slots: the sub box ends at 20.56 + 4.3 = 24.86, before the
         * slot tops at 36.36.
         */
        public static final float[][] SHARE_8_MAIN_TEXT_LAYOUT = {
                {5.12f, 13.059999f, 56f, 6f},
                {70.119995f, 13.059999f, 56f, 6f}
        };
        public static final TextAlign SHARE_8_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        public static final float[][] SHARE_8_SUB_TEXT_LAYOUT = {
                {5.12f, 20.56f, 56f, 4.3f},
                {70.119995f, 20.56f, 56f, 4.3f}
        };
        public static final TextAlign SHARE_8_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        public static final float SHARE_5_MAIN_TEXT_FONT_SIZE = 12f;
        public static final float SHARE_5_SUB_TEXT_FONT_SIZE = 9f;
        /**
         * 54-wide boxes centred at 6.12 + 27 = 33.12, the centre of the 38-wide slot at 14.12.
         */
        public static final float[][] SHARE_5_MAIN_TEXT_LAYOUT = {
                {6.12f, 69.86f, 54f, 5.1f},
                {71.119995f, 69.86f, 54f, 5.1f}
        };
        public static final TextAlign SHARE_5_MAIN_TEXT_ALIGN = TextAlign.CENTER_CENTER;
        public static final float[][] SHARE_5_SUB_TEXT_LAYOUT = {
                {6.12f, 76.46f, 54f, 3.9f},
                {71.119995f, 76.46f, 54f, 3.9f}
        };
        public static final TextAlign SHARE_5_SUB_TEXT_ALIGN = TextAlign.CENTER_CENTER;

        /**
         * Font sizes for the SHARE_2 text boxes defined above.
         */
        public static final float SHARE_2_MAIN_TEXT_FONT_SIZE = 15f;
        public static final float SHARE_2_SUB_TEXT_FONT_SIZE = 12f;

    }
}
