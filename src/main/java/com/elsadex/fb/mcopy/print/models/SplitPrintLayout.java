/*
 * Holds fixed geometry for placing several photos on one sheet: normal grids of 2, 4, 6, 8 and 12
 * and square grids of 2, 6, 12 and 24, each in an L and a 2L variant. PrintLayout gives each photo
 * slot and its date-stamp box as x, y, width, height rows. DisplayLayout restates the same photo
 * grids as leading offsets plus trailing margins. The outer class adds the date text colour and
 * two font sizes. There are no methods: a caller picks a table by name and reads row i for the
 * photo at grid position i, counted left to right and then top to bottom.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Color;

/**
 * Has no instance state; every member is static. The array constants are final only as references,
 * so their rows can still be written, and any write would be seen by every reader; treat them as
 * read-only.
 */
public class SplitPrintLayout {

    /**
     * Each public table is a float[n][4]. A PHOTO table and the DATE table with the same prefix
     * have the same row count and order, so date row i stamps photo i. In most pairs the date box
     * ends exactly on the photo's right and bottom edges: its x offset plus its width equals the
     * photo width, and its y offset plus its height equals the photo height.
     */
    public static class PrintLayout {

        /**
         * A single column of two photos, so x stays 10.96 in both rows. The vertical pitch is
         * 69.62 - 12.72 = 56.9, which leaves a gap of 56.9 - 48.90 = 8.0 between the photos.
         */
        public static final float NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {10.96F, 12.72F, 69.80F, 48.90F},
                {10.96F, 69.62F, 69.80F, 48.90F}
        };

        /**
         * Worked row 0: x = 10.96 + 56.5 = 67.46, and 67.46 + 13.3 = 80.76 = 10.96 + 69.80; y =
         * 12.72 + 45.1 = 57.82, and 57.82 + 3.8 = 61.62 = 12.72 + 48.90. The sums are float
         * constant expressions folded at compile time. If a photo base moves in the table above,
         * the matching base here must move too.
         */
        public static final float NORMAL_TYPE2_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {10.96F+56.5F, 12.72F+45.1F, 13.3F, 3.8F},
                {10.96F+56.5F, 69.62F+45.1F, 13.3F, 3.8F}
        };



        /**
         * A 2 x 2 grid. The column pitch is 68.62 - 14.42 = 54.2, a gap of 6.0 after the 48.2
         * width; the row pitch is 47.56 - 10.36 = 37.2, a gap of 3.4 after the 33.8 height.
         */
        public static final float NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {14.42F, 10.36F, 48.2F, 33.8F},
                {68.62F, 10.36F, 48.2F, 33.8F},
                {14.42F, 47.56F, 48.2F, 33.8F},
                {68.62F, 47.56F, 48.2F, 33.8F}
        };

        /**
         * Offsets 34.8 + 13.4 = 48.2 and 30.0 + 3.8 = 33.8, so each box fills the lower-right
         * corner of its 48.2 x 33.8 photo.
         */
        public static final float NORMAL_TYPE4_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {14.42F+34.8F, 10.36F+30.0F, 13.4F, 3.8F},
                {68.62F+34.8F, 10.36F+30.0F, 13.4F, 3.8F},
                {14.42F+34.8F, 47.56F+30.0F, 13.4F, 3.8F},
                {68.62F+34.8F, 47.56F+30.0F, 13.4F, 3.8F}
        };



        /**
         * Three columns and two rows. The column pitch is 38.5, a gap of 3.0; the row pitch is
         * 51.36 - 15.46 = 35.9, a gap of 11.0 after the 24.9 height.
         */
        public static final float NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {9.37F, 15.46F, 35.5F, 24.9F},
                {47.87F, 15.46F, 35.5F, 24.9F},
                {86.369995F, 15.46F, 35.5F, 24.9F},
                {9.37F, 51.36F, 35.5F, 24.9F},
                {47.87F, 51.36F, 35.5F, 24.9F},
                {86.369995F, 51.36F, 35.5F, 24.9F}
        };

        /**
         * Offsets 22.1 + 13.4 = 35.5 and 21.0 + 3.9 = 24.9. This table writes the third column
         * base as 86.37F, while the photo table has 86.369995F; the two differ by only 0.000005.
         */
        public static final float NORMAL_TYPE6_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {9.37F+22.1F, 15.46F+21.0F, 13.4F, 3.9F},
                {47.87F+22.1F, 15.46F+21.0F, 13.4F, 3.9F},
                {86.37F+22.1F, 15.46F+21.0F, 13.4F, 3.9F},
                {9.37F+22.1F, 51.36F+21.0F, 13.4F, 3.9F},
                {47.87F+22.1F, 51.36F+21.0F, 13.4F, 3.9F},
                {86.37F+22.1F, 51.36F+21.0F, 13.4F, 3.9F}
        };



        /**
         * Two columns and four rows. The column pitch is 48.66 - 11.36 = 37.3, a gap of 5.6; the
         * row pitch is 26.2, a gap of 4.0 after the 22.2 height.
         */
        public static final float NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {11.36F, 15.12F, 31.7F, 22.2F},
                {48.66F, 15.12F, 31.7F, 22.2F},
                {11.36F, 41.32F, 31.7F, 22.2F},
                {48.66F, 41.32F, 31.7F, 22.2F},
                {11.36F, 67.520004F, 31.7F, 22.2F},
                {48.66F, 67.520004F, 31.7F, 22.2F},
                {11.36F, 93.72F, 31.7F, 22.2F},
                {48.66F, 93.72F, 31.7F, 22.2F}
        };

        /**
         * These boxes are smaller, at 10.3 x 3.1. Offsets 21.4 + 10.3 = 31.7 and 19.1 + 3.1 = 22.2
         * still meet the photo's right and bottom edges.
         */
        public static final float NORMAL_TYPE8_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {11.36F+21.4F, 15.12F+19.1F, 10.3F, 3.1F},
                {48.66F+21.4F, 15.12F+19.1F, 10.3F, 3.1F},
                {11.36F+21.4F, 41.32F+19.1F, 10.3F, 3.1F},
                {48.66F+21.4F, 41.32F+19.1F, 10.3F, 3.1F},
                {11.36F+21.4F, 67.52F+19.1F, 10.3F, 3.1F},
                {48.66F+21.4F, 67.52F+19.1F, 10.3F, 3.1F},
                {11.36F+21.4F, 93.72F+19.1F, 10.3F, 3.1F},
                {48.66F+21.4F, 93.72F+19.1F, 10.3F, 3.1F}
        };



        /**
         * Four columns and three rows. The column pitch is 27.4, a gap of 2.0 after the 25.4
         * width; the row pitch is 21.8, a gap of 4.0 after the 17.8 height.
         */
        public static final float NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {11.82F, 15.16F, 25.4F, 17.8F},
                {39.22F, 15.16F, 25.4F, 17.8F},
                {66.62F, 15.16F, 25.4F, 17.8F},
                {94.020004F, 15.16F, 25.4F, 17.8F},
                {11.82F, 36.96F, 25.4F, 17.8F},
                {39.22F, 36.96F, 25.4F, 17.8F},
                {66.62F, 36.96F, 25.4F, 17.8F},
                {94.020004F, 36.96F, 25.4F, 17.8F},
                {11.82F, 58.76F, 25.4F, 17.8F},
                {39.22F, 58.76F, 25.4F, 17.8F},
                {66.62F, 58.76F, 25.4F, 17.8F},
                {94.020004F, 58.76F, 25.4F, 17.8F}
        };

        /**
         * The y offset 14.7 plus the box height 3.1 gives 17.8, the photo height, so each box's
         * bottom edge meets its photo's bottom edge. The box is placed 15.1 in from the photo's
         * left edge.
         */
        public static final float NORMAL_TYPE12_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {11.82F+15.1F, 15.16F+14.7F, 13.1F, 3.1F},
                {39.22F+15.1F, 15.16F+14.7F, 13.1F, 3.1F},
                {66.62F+15.1F, 15.16F+14.7F, 13.1F, 3.1F},
                {94.02F+15.1F, 15.16F+14.7F, 13.1F, 3.1F},
                {11.82F+15.1F, 36.96F+14.7F, 13.1F, 3.1F},
                {39.22F+15.1F, 36.96F+14.7F, 13.1F, 3.1F},
                {66.62F+15.1F, 36.96F+14.7F, 13.1F, 3.1F},
                {94.02F+15.1F, 36.96F+14.7F, 13.1F, 3.1F},
                {11.82F+15.1F, 58.76F+14.7F, 13.1F, 3.1F},
                {39.22F+15.1F, 58.76F+14.7F, 13.1F, 3.1F},
                {66.62F+15.1F, 58.76F+14.7F, 13.1F, 3.1F},
                {94.02F+15.1F, 58.76F+14.7F, 13.1F, 3.1F}
        };



        /**
         * One row of two squares, both at y 15.985. The column pitch is 66.37 - 5.12 = 61.25,
         * which leaves 1.5 between the 59.75 squares.
         */
        public static final float SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {5.12F, 15.985F, 59.75F, 59.75F},
                {66.37F, 15.985F, 59.75F, 59.75F}
        };

        /**
         * Offsets 46.45 + 13.3 = 59.75 and 55.95 + 3.8 = 59.75, so the box sits in the lower-right
         * corner of each square.
         */
        public static final float SQUARE_TYPE2_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {5.12F+46.45F, 15.985F+55.95F, 13.3F, 3.8F},
                {66.37F+46.45F, 15.985F+55.95F, 13.3F, 3.8F}
        };



        /**
         * Three columns and two rows of 39.5 squares. The column pitch is 40.8, a gap of 1.3; the
         * row pitch is 41.5, a gap of 2.0.
         */
        public static final float SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {5.12F, 5.36F, 39.5F, 39.5F},
                {45.92F, 5.36F, 39.5F, 39.5F},
                {86.72F, 5.36F, 39.5F, 39.5F},
                {5.12F, 46.86F, 39.5F, 39.5F},
                {45.92F, 46.86F, 39.5F, 39.5F},
                {86.72F, 46.86F, 39.5F, 39.5F}
        };

        /**
         * Offsets 26.2 + 13.3 = 39.5 and 35.7 + 3.8 = 39.5.
         */
        public static final float SQUARE_TYPE6_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {5.12F+26.2F, 5.36F+35.7F, 13.3F, 3.8F},
                {45.92F+26.2F, 5.36F+35.7F, 13.3F, 3.8F},
                {86.72F+26.2F, 5.36F+35.7F, 13.3F, 3.8F},
                {5.12F+26.2F, 46.86F+35.7F, 13.3F, 3.8F},
                {45.92F+26.2F, 46.86F+35.7F, 13.3F, 3.8F},
                {86.72F+26.2F, 46.86F+35.7F, 13.3F, 3.8F}
        };



        /**
         * Four columns and three rows of 26.0 squares. The pitch is 28.5 both ways, a gap of 2.5.
         */
        public static final float SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {9.87F, 4.36F, 26.0F, 26.0F},
                {38.37F, 4.36F, 26.0F, 26.0F},
                {66.869995F, 4.36F, 26.0F, 26.0F},
                {95.369995F, 4.36F, 26.0F, 26.0F},
                {9.87F, 32.86F, 26.0F, 26.0F},
                {38.37F, 32.86F, 26.0F, 26.0F},
                {66.869995F, 32.86F, 26.0F, 26.0F},
                {95.369995F, 32.86F, 26.0F, 26.0F},
                {9.87F, 61.36F, 26.0F, 26.0F},
                {38.37F, 61.36F, 26.0F, 26.0F},
                {66.869995F, 61.36F, 26.0F, 26.0F},
                {95.369995F, 61.36F, 26.0F, 26.0F}
        };

        /**
         * The small 10.3 x 3.1 box is used here: 15.7 + 10.3 = 26.0 and 22.9 + 3.1 = 26.0.
         */
        public static final float SQUARE_TYPE12_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {9.87F+15.7F, 4.36F+22.9F, 10.3F, 3.1F},
                {38.37F+15.7F, 4.36F+22.9F, 10.3F, 3.1F},
                {66.87F+15.7F, 4.36F+22.9F, 10.3F, 3.1F},
                {95.37F+15.7F, 4.36F+22.9F, 10.3F, 3.1F},
                {9.87F+15.7F, 32.86F+22.9F, 10.3F, 3.1F},
                {38.37F+15.7F, 32.86F+22.9F, 10.3F, 3.1F},
                {66.87F+15.7F, 32.86F+22.9F, 10.3F, 3.1F},
                {95.37F+15.7F, 32.86F+22.9F, 10.3F, 3.1F},
                {9.87F+15.7F, 61.36F+22.9F, 10.3F, 3.1F},
                {38.37F+15.7F, 61.36F+22.9F, 10.3F, 3.1F},
                {66.87F+15.7F, 61.36F+22.9F, 10.3F, 3.1F},
                {95.37F+15.7F, 61.36F+22.9F, 10.3F, 3.1F}
        };



        /**
         * Six columns and four rows of 19.0 squares with a pitch of 20.4, a gap of 1.4. Index i
         * maps to row i / 6 and column i % 6. For example, index 13 is row 2, column 1, which is
         * (25.519999, 46.56).
         */
        public static final float SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {5.12F, 5.76F, 19.0F, 19.0F},
                {25.519999F, 5.76F, 19.0F, 19.0F},
                {45.92F, 5.76F, 19.0F, 19.0F},
                {66.32F, 5.76F, 19.0F, 19.0F},
                {86.72F, 5.76F, 19.0F, 19.0F},
                {107.12F, 5.76F, 19.0F, 19.0F},
                {5.12F, 26.16F, 19.0F, 19.0F},
                {25.519999F, 26.16F, 19.0F, 19.0F},
                {45.92F, 26.16F, 19.0F, 19.0F},
                {66.32F, 26.16F, 19.0F, 19.0F},
                {86.72F, 26.16F, 19.0F, 19.0F},
                {107.12F, 26.16F, 19.0F, 19.0F},
                {5.12F, 46.56F, 19.0F, 19.0F},
                {25.519999F, 46.56F, 19.0F, 19.0F},
                {45.92F, 46.56F, 19.0F, 19.0F},
                {66.32F, 46.56F, 19.0F, 19.0F},
                {86.72F, 46.56F, 19.0F, 19.0F},
                {107.12F, 46.56F, 19.0F, 19.0F},
                {5.12F, 66.96F, 19.0F, 19.0F},
                {25.519999F, 66.96F, 19.0F, 19.0F},
                {45.92F, 66.96F, 19.0F, 19.0F},
                {66.32F, 66.96F, 19.0F, 19.0F},
                {86.72F, 66.96F, 19.0F, 19.0F},
                {107.12F, 66.96F, 19.0F, 19.0F}
        };

        /**
         * Offsets 8.7 + 10.3 = 19.0 and 15.9 + 3.1 = 19.0.
         */
        public static final float SQUARE_TYPE24_IN_1_SIZE_L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {5.12F+8.7F, 5.76F+15.9F, 10.3F, 3.1F},
                {25.52F+8.7F, 5.76F+15.9F, 10.3F, 3.1F},
                {45.92F+8.7F, 5.76F+15.9F, 10.3F, 3.1F},
                {66.32F+8.7F, 5.76F+15.9F, 10.3F, 3.1F},
                {86.72F+8.7F, 5.76F+15.9F, 10.3F, 3.1F},
                {107.12F+8.7F, 5.76F+15.9F, 10.3F, 3.1F},
                {5.12F+8.7F, 26.16F+15.9F, 10.3F, 3.1F},
                {25.52F+8.7F, 26.16F+15.9F, 10.3F, 3.1F},
                {45.92F+8.7F, 26.16F+15.9F, 10.3F, 3.1F},
                {66.32F+8.7F, 26.16F+15.9F, 10.3F, 3.1F},
                {86.72F+8.7F, 26.16F+15.9F, 10.3F, 3.1F},
                {107.12F+8.7F, 26.16F+15.9F, 10.3F, 3.1F},
                {5.12F+8.7F, 46.56F+15.9F, 10.3F, 3.1F},
                {25.52F+8.7F, 46.56F+15.9F, 10.3F, 3.1F},
                {45.92F+8.7F, 46.56F+15.9F, 10.3F, 3.1F},
                {66.32F+8.7F, 46.56F+15.9F, 10.3F, 3.1F},
                {86.72F+8.7F, 46.56F+15.9F, 10.3F, 3.1F},
                {107.12F+8.7F, 46.56F+15.9F, 10.3F, 3.1F},
                {5.12F+8.7F, 66.96F+15.9F, 10.3F, 3.1F},
                {25.52F+8.7F, 66.96F+15.9F, 10.3F, 3.1F},
                {45.92F+8.7F, 66.96F+15.9F, 10.3F, 3.1F},
                {66.32F+8.7F, 66.96F+15.9F, 10.3F, 3.1F},
                {86.72F+8.7F, 66.96F+15.9F, 10.3F, 3.1F},
                {107.12F+8.7F, 66.96F+15.9F, 10.3F, 3.1F}
        };



        /**
         * A single column of two photos. The row pitch is 95.939995 - 14.629999, about 81.31,
         * which leaves 11.0 after the 70.31 height.
         */
        public static final float NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {15.46F, 14.629999F, 100.33F, 70.31F},
                {15.46F, 95.939995F, 100.33F, 70.31F}
        };

        /**
         * These rows are written as finished numbers, not as base-plus-offset sums. For row 0:
         * 102.49 = 15.46 + 100.33 - 13.3 and 81.14 = 14.63 + 70.31 - 3.8. Moving a photo means
         * recomputing these values by hand.
         */
        public static final float NORMAL_TYPE2_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {102.49F, 81.14F, 13.3F, 3.8F},
                {102.49F, 162.45F, 13.3F, 3.8F}
        };




        /**
         * A 2 x 2 grid. The column pitch is 94.94 - 17.36 = 77.58, a gap of 9.0; the row pitch is
         * 53.06, a gap of 5.0.
         */
        public static final float NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {17.36F, 15.059999F, 68.58F, 48.06F},
                {94.94F, 15.059999F, 68.58F, 48.06F},
                {17.36F, 68.12F, 68.58F, 48.06F},
                {94.94F, 68.12F, 68.58F, 48.06F}
        };

        /**
         * Offsets 55.28 + 13.3 = 68.58 and 44.26 + 3.8 = 48.06. The base y 15.06 stands for the
         * photo table's 15.059999F.
         */
        public static final float NORMAL_TYPE4_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {17.36F+55.28F, 15.06F+44.26F, 13.3F, 3.8F},
                {94.94F+55.28F, 15.06F+44.26F, 13.3F, 3.8F},
                {17.36F+55.28F, 68.12F+44.26F, 13.3F, 3.8F},
                {94.94F+55.28F, 68.12F+44.26F, 13.3F, 3.8F}
        };




        /**
         * Three columns and two rows. The column pitch is 55.3, a gap of 4.5; the row pitch is
         * 50.6, a gap of 15.0 after the 35.6 height.
         */
        public static final float NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {9.74F, 22.52F, 50.8F, 35.6F},
                {65.04F, 22.52F, 50.8F, 35.6F},
                {120.34F, 22.52F, 50.8F, 35.6F},
                {9.74F, 73.119995F, 50.8F, 35.6F},
                {65.04F, 73.119995F, 50.8F, 35.6F},
                {120.34F, 73.119995F, 50.8F, 35.6F}
        };

        /**
         * Offsets 37.5 + 13.3 = 50.8 and 31.8 + 3.8 = 35.6.
         */
        public static final float NORMAL_TYPE6_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {9.74F+37.5F, 22.52F+31.8F, 13.3F, 3.8F},
                {65.04F+37.5F, 22.52F+31.8F, 13.3F, 3.8F},
                {120.34F+37.5F, 22.52F+31.8F, 13.3F, 3.8F},
                {9.74F+37.5F, 73.12F+31.8F, 13.3F, 3.8F},
                {65.04F+37.5F, 73.12F+31.8F, 13.3F, 3.8F},
                {120.34F+37.5F, 73.12F+31.8F, 13.3F, 3.8F}
        };




        /**
         * Two columns and four rows. The column pitch is 53.72, a gap of 8.0; the row pitch is
         * 38.04, a gap of 6.0.
         */
        public static final float NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {15.9F, 17.36F, 45.72F, 32.04F},
                {69.62F, 17.36F, 45.72F, 32.04F},
                {15.9F, 55.4F, 45.72F, 32.04F},
                {69.62F, 55.4F, 45.72F, 32.04F},
                {15.9F, 93.44F, 45.72F, 32.04F},
                {69.62F, 93.44F, 45.72F, 32.04F},
                {15.9F, 131.48001F, 45.72F, 32.04F},
                {69.62F, 131.48001F, 45.72F, 32.04F}
        };

        /**
         * Offsets 32.42 + 13.3 = 45.72 and 28.24 + 3.8 = 32.04.
         */
        public static final float NORMAL_TYPE8_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {15.9F+32.42F, 17.36F+28.24F, 13.3F, 3.8F},
                {69.62F+32.42F, 17.36F+28.24F, 13.3F, 3.8F},
                {15.9F+32.42F, 55.4F+28.24F, 13.3F, 3.8F},
                {69.62F+32.42F, 55.4F+28.24F, 13.3F, 3.8F},
                {15.9F+32.42F, 93.44F+28.24F, 13.3F, 3.8F},
                {69.62F+32.42F, 93.44F+28.24F, 13.3F, 3.8F},
                {15.9F+32.42F, 131.48F+28.24F, 13.3F, 3.8F},
                {69.62F+32.42F, 131.48F+28.24F, 13.3F, 3.8F}
        };




        /**
         * Four columns and three rows. The column pitch is 39.83, a gap of 3.0; the row pitch is
         * 31.81, a gap of 6.0.
         */
        public static final float NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {12.280001F, 20.91F, 36.83F, 25.81F},
                {52.11F, 20.91F, 36.83F, 25.81F},
                {91.94F, 20.91F, 36.83F, 25.81F},
                {131.77F, 20.91F, 36.83F, 25.81F},
                {12.280001F, 52.72F, 36.83F, 25.81F},
                {52.11F, 52.72F, 36.83F, 25.81F},
                {91.94F, 52.72F, 36.83F, 25.81F},
                {131.77F, 52.72F, 36.83F, 25.81F},
                {12.280001F, 84.53F, 36.83F, 25.81F},
                {52.11F, 84.53F, 36.83F, 25.81F},
                {91.94F, 84.53F, 36.83F, 25.81F},
                {131.77F, 84.53F, 36.83F, 25.81F}
        };

        /**
         * Offsets 23.53 + 13.3 = 36.83 and 22.01 + 3.8 = 25.81. Java accepts the trailing comma
         * after the last row without adding an element, so the table keeps 12 rows like its photo
         * table.
         */
        public static final float NORMAL_TYPE12_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {12.28F+23.53F, 20.91F+22.01F, 13.3F, 3.8F},
                {52.11F+23.53F, 20.91F+22.01F, 13.3F, 3.8F},
                {91.94F+23.53F, 20.91F+22.01F, 13.3F, 3.8F},
                {131.77F+23.53F, 20.91F+22.01F, 13.3F, 3.8F},
                {12.28F+23.53F, 52.72F+22.01F, 13.3F, 3.8F},
                {52.11F+23.53F, 52.72F+22.01F, 13.3F, 3.8F},
                {91.94F+23.53F, 52.72F+22.01F, 13.3F, 3.8F},
                {131.77F+23.53F, 52.72F+22.01F, 13.3F, 3.8F},
                {12.28F+23.53F, 84.53F+22.01F, 13.3F, 3.8F},
                {52.11F+23.53F, 84.53F+22.01F, 13.3F, 3.8F},
                {91.94F+23.53F, 84.53F+22.01F, 13.3F, 3.8F},
                {131.77F+23.53F, 84.53F+22.01F, 13.3F, 3.8F},

        };




        /**
         * One row of two 84.0 squares. The column pitch is 91.94 - 4.94 = 87.0, a gap of 3.0.
         */
        public static final float SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {4.94F, 23.619999F, 84.0F, 84.0F},
                {91.94F, 23.619999F, 84.0F, 84.0F}
        };

        /**
         * Offsets 70.7 + 13.3 = 84.0 and 80.2 + 3.8 = 84.0.
         */
        public static final float SQUARE_TYPE2_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {4.94F+70.7F, 23.62F+80.2F, 13.3F, 3.8F},
                {91.94F+70.7F, 23.62F+80.2F, 13.3F, 3.8F}
        };



        /**
         * Three columns and two rows of 55.5 squares. The column pitch is 57.5, a gap of 2.0; the
         * row pitch is 58.5, a gap of 3.0.
         */
        public static final float SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {5.24F, 8.62F, 55.5F, 55.5F},
                {62.739998F, 8.62F, 55.5F, 55.5F},
                {120.24F, 8.62F, 55.5F, 55.5F},
                {5.24F, 67.12F, 55.5F, 55.5F},
                {62.739998F, 67.12F, 55.5F, 55.5F},
                {120.24F, 67.12F, 55.5F, 55.5F}
        };

        /**
         * A long literal such as 42.200000000000005F is rounded to the nearest float, which is the
         * same value as 42.2F. The offsets are 42.2 + 13.3 = 55.5 and 51.7 + 3.8 = 55.5.
         */
        public static final float SQUARE_TYPE6_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {5.24F+42.200000000000005F, 8.62F+51.7F, 13.3F, 3.8F},
                {62.74F+42.200000000000005F, 8.62F+51.7F, 13.3F, 3.8F},
                {120.24F+42.200000000000005F, 8.62F+51.7F, 13.3F, 3.8F},
                {5.24F+42.200000000000005F, 67.12F+51.7F, 13.3F, 3.8F},
                {62.74F+42.200000000000005F, 67.12F+51.7F, 13.3F, 3.8F},
                {120.24F+42.200000000000005F, 67.12F+51.7F, 13.3F, 3.8F}
        };



        /**
         * Four columns and three rows of 36.5 squares. The pitch is 40.0 both ways, a gap of 3.5.
         */
        public static final float SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {12.190001F, 7.37F, 36.5F, 36.5F},
                {52.190002F, 7.37F, 36.5F, 36.5F},
                {92.19F, 7.37F, 36.5F, 36.5F},
                {132.19F, 7.37F, 36.5F, 36.5F},
                {12.190001F, 47.37F, 36.5F, 36.5F},
                {52.190002F, 47.37F, 36.5F, 36.5F},
                {92.19F, 47.37F, 36.5F, 36.5F},
                {132.19F, 47.37F, 36.5F, 36.5F},
                {12.190001F, 87.369995F, 36.5F, 36.5F},
                {52.190002F, 87.369995F, 36.5F, 36.5F},
                {92.19F, 87.369995F, 36.5F, 36.5F},
                {132.19F, 87.369995F, 36.5F, 36.5F}
        };

        /**
         * Offsets 23.2 + 13.3 = 36.5 and 32.7 + 3.8 = 36.5. The long literal rounds to the same
         * float as 23.2F.
         */
        public static final float SQUARE_TYPE12_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {12.19F+23.200000000000003F, 7.37F+32.7F, 13.3F, 3.8F},
                {52.19F+23.200000000000003F, 7.37F+32.7F, 13.3F, 3.8F},
                {92.19F+23.200000000000003F, 7.37F+32.7F, 13.3F, 3.8F},
                {132.19F+23.200000000000003F, 7.37F+32.7F, 13.3F, 3.8F},
                {12.19F+23.200000000000003F, 47.37F+32.7F, 13.3F, 3.8F},
                {52.19F+23.200000000000003F, 47.37F+32.7F, 13.3F, 3.8F},
                {92.19F+23.200000000000003F, 47.37F+32.7F, 13.3F, 3.8F},
                {132.19F+23.200000000000003F, 47.37F+32.7F, 13.3F, 3.8F},
                {12.19F+23.200000000000003F, 87.37F+32.7F, 13.3F, 3.8F},
                {52.19F+23.200000000000003F, 87.37F+32.7F, 13.3F, 3.8F},
                {92.19F+23.200000000000003F, 87.37F+32.7F, 13.3F, 3.8F},
                {132.19F+23.200000000000003F, 87.37F+32.7F, 13.3F, 3.8F}
        };




        /**
         * Six columns and four rows of 26.5 squares. The pitch is 28.5 both ways, a gap of 2.0.
         */
        public static final float SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                // x, y, width, height
                {5.94F, 9.62F, 26.5F, 26.5F},
                {34.44F, 9.62F, 26.5F, 26.5F},
                {62.94F, 9.62F, 26.5F, 26.5F},
                {91.44F, 9.62F, 26.5F, 26.5F},
                {119.94F, 9.62F, 26.5F, 26.5F},
                {148.44F, 9.62F, 26.5F, 26.5F},
                {5.94F, 38.12F, 26.5F, 26.5F},
                {34.44F, 38.12F, 26.5F, 26.5F},
                {62.94F, 38.12F, 26.5F, 26.5F},
                {91.44F, 38.12F, 26.5F, 26.5F},
                {119.94F, 38.12F, 26.5F, 26.5F},
                {148.44F, 38.12F, 26.5F, 26.5F},
                {5.94F, 66.619995F, 26.5F, 26.5F},
                {34.44F, 66.619995F, 26.5F, 26.5F},
                {62.94F, 66.619995F, 26.5F, 26.5F},
                {91.44F, 66.619995F, 26.5F, 26.5F},
                {119.94F, 66.619995F, 26.5F, 26.5F},
                {148.44F, 66.619995F, 26.5F, 26.5F},
                {5.94F, 95.119995F, 26.5F, 26.5F},
                {34.44F, 95.119995F, 26.5F, 26.5F},
                {62.94F, 95.119995F, 26.5F, 26.5F},
                {91.44F, 95.119995F, 26.5F, 26.5F},
                {119.94F, 95.119995F, 26.5F, 26.5F},
                {148.44F, 95.119995F, 26.5F, 26.5F}
        };

        /**
         * Offsets 16.2 + 10.3 = 26.5 and 23.4 + 3.1 = 26.5, using the small 10.3 x 3.1 box.
         */
        public static final float SQUARE_TYPE24_IN_1_SIZE_2L_DATE_LAYOUT[][] = {
                // x, y, width, height
                {5.94F+16.200000000000003F, 9.62F+23.400000000000002F, 10.3F, 3.1F},
                {34.44F+16.200000000000003F, 9.62F+23.400000000000002F, 10.3F, 3.1F},
                {62.94F+16.200000000000003F, 9.62F+23.400000000000002F, 10.3F, 3.1F},
                {91.44F+16.200000000000003F, 9.62F+23.400000000000002F, 10.3F, 3.1F},
                {119.94F+16.200000000000003F, 9.62F+23.400000000000002F, 10.3F, 3.1F},
                {148.44F+16.200000000000003F, 9.62F+23.400000000000002F, 10.3F, 3.1F},
                {5.94F+16.200000000000003F, 38.12F+23.400000000000002F, 10.3F, 3.1F},
                {34.44F+16.200000000000003F, 38.12F+23.400000000000002F, 10.3F, 3.1F},
                {62.94F+16.200000000000003F, 38.12F+23.400000000000002F, 10.3F, 3.1F},
                {91.44F+16.200000000000003F, 38.12F+23.400000000000002F, 10.3F, 3.1F},
                {119.94F+16.200000000000003F, 38.12F+23.400000000000002F, 10.3F, 3.1F},
                {148.44F+16.200000000000003F, 38.12F+23.400000000000002F, 10.3F, 3.1F},
                {5.94F+16.200000000000003F, 66.62F+23.400000000000002F, 10.3F, 3.1F},
                {34.44F+16.200000000000003F, 66.62F+23.400000000000002F, 10.3F, 3.1F},
                {62.94F+16.200000000000003F, 66.62F+23.400000000000002F, 10.3F, 3.1F},
                {91.44F+16.200000000000003F, 66.62F+23.400000000000002F, 10.3F, 3.1F},
                {119.94F+16.200000000000003F, 66.62F+23.400000000000002F, 10.3F, 3.1F},
                {148.44F+16.200000000000003F, 66.62F+23.400000000000002F, 10.3F, 3.1F},
                {5.94F+16.200000000000003F, 95.12F+23.400000000000002F, 10.3F, 3.1F},
                {34.44F+16.200000000000003F, 95.12F+23.400000000000002F, 10.3F, 3.1F},
                {62.94F+16.200000000000003F, 95.12F+23.400000000000002F, 10.3F, 3.1F},
                {91.44F+16.200000000000003F, 95.12F+23.400000000000002F, 10.3F, 3.1F},
                {119.94F+16.200000000000003F, 95.12F+23.400000000000002F, 10.3F, 3.1F},
                {148.44F+16.200000000000003F, 95.12F+23.400000000000002F, 10.3F, 3.1F}
        };



        /**
         * These values match the shift between print and display positions for L tables. For
         * NORMAL 2-in-1 L, photo 0 is at x 10.96, y 12.72 here and at 9.6, 10.6 in DisplayLayout,
         * differences of 1.36 and 2.12. For the 4-in-1 L grid the pair trades places: x 14.42 vs
         * 12.3 differs by 2.12, and y 10.36 vs 9.0 differs by 1.36.
         */
        private static final float LEFT_MARGIN_FOR_PORTRAIT_L   = 1.36F;
        private static final float TOP_MARGIN_FOR_PORTRAIT_L    = 2.12F;
        /**
         * The 2L pair behaves the same way. For NORMAL 2-in-1 2L, x 15.46 vs 13.34 differs by 2.12
         * and y 14.63 vs 13.19 differs by 1.44. For 4-in-1 2L they swap: x 17.36 vs 15.92 differs
         * by 1.44, and y 15.06 vs 12.94 differs by 2.12.
         */
        private static final float LEFT_MARGIN_FOR_PORTRAIT_2L  = 2.12F;
        private static final float TOP_MARGIN_FOR_PORTRAIT_2L   = 1.44F;

    }

    /**
     * Each row has six values, in the order given by the column comment. These tables have no date
     * boxes. In every table here, the bottom margin is non-zero only in the last row and equals
     * the first row's y, and the right margin is non-zero only in the last column and equals the
     * first column's x. The space after the grid therefore matches the space before it.
     */
    public static class DisplayLayout {
        // y, bottom margin, x, right margin, width, height
        public static final float NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {10.6F, 0.0F, 9.6F, 9.6F, 69.8F, 48.9F},
                {67.5F, 10.6F, 9.6F, 9.6F, 69.8F, 48.9F}
        };

        /**
         * The second column starts at x 66.5 and carries a right margin of 12.3, the same as the
         * first column's x. Only the second row carries a bottom margin of 9.0.
         */
        public static final float NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {9.0F, 0.0F, 12.3F, 0.0F, 48.2F, 33.8F},
                {9.0F, 0.0F, 66.5F, 12.3F, 48.2F, 33.8F},
                {46.2F, 9.0F, 12.3F, 0.0F, 48.2F, 33.8F},
                {46.2F, 9.0F, 66.5F, 12.3F, 48.2F, 33.8F},
        };

        /**
         * Three columns and two rows. A right margin of 7.25 appears only on the third column, and
         * a bottom margin of 14.1 only on the second row.
         */
        public static final float NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {14.1F, 0.0F, 7.25F, 0.0F, 35.3F, 24.9F},
                {14.1F, 0.0F, 45.75F, 0.0F, 35.3F, 24.9F},
                {14.1F, 0.0F, 84.25F, 7.25F, 35.3F, 24.9F},
                {50.0F, 14.1F, 7.25F, 0.0F, 35.3F, 24.9F},
                {50.0F, 14.1F, 45.75F, 0.0F, 35.3F, 24.9F},
                {50.0F, 14.1F, 84.25F, 7.25F, 35.3F, 24.9F},
        };

        /**
         * The row tops 13.0, 39.2, 65.4 and 91.6 step by 26.2, the same pitch as the print table.
         * Only the fourth row has a bottom margin, 13.0.
         */
        public static final float NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {13.0F, 0.0F, 10.0F, 0.0F, 31.7F, 22.2F},
                {13.0F, 0.0F, 47.3F, 10.0F, 31.7F, 22.2F},
                {39.2F, 0.0F, 10.0F, 0.0F, 31.7F, 22.2F},
                {39.2F, 0.0F, 47.3F, 10.0F, 31.7F, 22.2F},
                {65.4F, 0.0F, 10.0F, 0.0F, 31.7F, 22.2F},
                {65.4F, 0.0F, 47.3F, 10.0F, 31.7F, 22.2F},
                {91.6F, 13.0F, 10.0F, 0.0F, 31.7F, 22.2F},
                {91.6F, 13.0F, 47.3F, 10.0F, 31.7F, 22.2F},
        };

        /**
         * Four columns and three rows. Only the fourth column has a right margin, 9.7, and only
         * the third row has a bottom margin, 13.8.
         */
        public static final float NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {13.8F, 0.0F, 9.7F, 0.0F, 25.4F, 17.8F},
                {13.8F, 0.0F, 37.1F, 0.0F, 25.4F, 17.8F},
                {13.8F, 0.0F, 65.5F, 0.0F, 25.4F, 17.8F},
                {13.8F, 0.0F, 93.9F, 9.7F, 25.4F, 17.8F},
                {35.6F, 0.0F, 9.7F, 0.0F, 25.4F, 17.8F},
                {35.6F, 0.0F, 37.1F, 0.0F, 25.4F, 17.8F},
                {35.6F, 0.0F, 65.5F, 0.0F, 25.4F, 17.8F},
                {35.6F, 0.0F, 93.9F, 9.7F, 25.4F, 17.8F},
                {57.4F, 13.8F, 9.7F, 0.0F, 25.4F, 17.8F},
                {57.4F, 13.8F, 37.1F, 0.0F, 25.4F, 17.8F},
                {57.4F, 13.8F, 65.5F, 0.0F, 25.4F, 17.8F},
                {57.4F, 13.8F, 93.9F, 9.7F, 25.4F, 17.8F},
        };

        /**
         * This is a single row, so both cells are in the last row and carry a bottom margin of
         * 14.625, equal to their top. The second column, at x 64.25, ends with a right margin of
         * 3.0.
         */
        public static final float SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {14.625F, 14.625F, 3.0F, 0.0F, 59.75F, 59.75F},
                {14.625F, 14.625F, 64.25F, 3.0F, 59.75F, 59.75F}
        };

        /**
         * The column pitch is 43.8 - 3.0 = 40.8 and the row pitch is 45.5 - 4.0 = 41.5, the same
         * as the print grid.
         */
        public static final float SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {4.0F, 0.0F, 3.0F, 0.0F, 39.5F, 39.5F},
                {4.0F, 0.0F, 43.8F, 0.0F, 39.5F, 39.5F},
                {4.0F, 0.0F, 84.6F, 3.0F, 39.5F, 39.5F},
                {45.5F, 4.0F, 3.0F, 0.0F, 39.5F, 39.5F},
                {45.5F, 4.0F, 43.8F, 0.0F, 39.5F, 39.5F},
                {45.5F, 4.0F, 84.6F, 3.0F, 39.5F, 39.5F},
        };

        /**
         * The pitch is 28.5 both ways, for example 36.25 - 7.75 across and 31.5 - 3.0 down.
         */
        public static final float SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {3.0F, 0.0F, 7.75F, 0.0F, 26.0F, 26.0F},
                {3.0F, 0.0F, 36.25F, 0.0F, 26.0F, 26.0F},
                {3.0F, 0.0F, 64.75F, 0.0F, 26.0F, 26.0F},
                {3.0F, 0.0F, 93.25F, 7.75F, 26.0F, 26.0F},
                {31.5F, 0.0F, 7.75F, 0.0F, 26.0F, 26.0F},
                {31.5F, 0.0F, 36.25F, 0.0F, 26.0F, 26.0F},
                {31.5F, 0.0F, 64.75F, 0.0F, 26.0F, 26.0F},
                {31.5F, 0.0F, 93.25F, 7.75F, 26.0F, 26.0F},
                {60.0F, 3.0F, 7.75F, 0.0F, 26.0F, 26.0F},
                {60.0F, 3.0F, 36.25F, 0.0F, 26.0F, 26.0F},
                {60.0F, 3.0F, 64.75F, 0.0F, 26.0F, 26.0F},
                {60.0F, 3.0F, 93.25F, 7.75F, 26.0F, 26.0F},
        };

        /**
         * The pitch is 20.4 both ways. The last column starts at 105.0 with a right margin of 3.0,
         * and the last row starts at 65.6 with a bottom margin of 4.4.
         */
        public static final float SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT[][] = {
                {4.4F, 0.0F, 3.0F, 0.0F, 19.0F, 19.0F},
                {4.4F, 0.0F, 23.4F, 0.0F, 19.0F, 19.0F},
                {4.4F, 0.0F, 43.8F, 0.0F, 19.0F, 19.0F},
                {4.4F, 0.0F, 64.2F, 0.0F, 19.0F, 19.0F},
                {4.4F, 0.0F, 84.6F, 0.0F, 19.0F, 19.0F},
                {4.4F, 0.0F, 105.0F, 3.0F, 19.0F, 19.0F},
                {24.8F, 0.0F, 3.0F, 0.0F, 19.0F, 19.0F},
                {24.8F, 0.0F, 23.4F, 0.0F, 19.0F, 19.0F},
                {24.8F, 0.0F, 43.8F, 0.0F, 19.0F, 19.0F},
                {24.8F, 0.0F, 64.2F, 0.0F, 19.0F, 19.0F},
                {24.8F, 0.0F, 84.6F, 0.0F, 19.0F, 19.0F},
                {24.8F, 0.0F, 105.0F, 3.0F, 19.0F, 19.0F},
                {45.2F, 0.0F, 3.0F, 0.0F, 19.0F, 19.0F},
                {45.2F, 0.0F, 23.4F, 0.0F, 19.0F, 19.0F},
                {45.2F, 0.0F, 43.8F, 0.0F, 19.0F, 19.0F},
                {45.2F, 0.0F, 64.2F, 0.0F, 19.0F, 19.0F},
                {45.2F, 0.0F, 84.6F, 0.0F, 19.0F, 19.0F},
                {45.2F, 0.0F, 105.0F, 3.0F, 19.0F, 19.0F},
                {65.6F, 4.4F, 3.0F, 0.0F, 19.0F, 19.0F},
                {65.6F, 4.4F, 23.4F, 0.0F, 19.0F, 19.0F},
                {65.6F, 4.4F, 43.8F, 0.0F, 19.0F, 19.0F},
                {65.6F, 4.4F, 64.2F, 0.0F, 19.0F, 19.0F},
                {65.6F, 4.4F, 84.6F, 0.0F, 19.0F, 19.0F},
                {65.6F, 4.4F, 105.0F, 3.0F, 19.0F, 19.0F},
        };

        /**
         * This is a single column, so both rows carry a right margin of 13.34, equal to x. The
         * second row starts at 94.5, 81.31 below the first, and carries a bottom margin of 13.19.
         */
        public static final float NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {13.19F, 0.0F, 13.34F, 13.34F, 100.33F, 70.31F},
                {94.5F, 13.19F, 13.34F, 13.34F, 100.33F, 70.31F}
        };
        /**
         * The column pitch is 93.5 - 15.92 = 77.58 and the row pitch is 66.0 - 12.94 = 53.06, the
         * same as the print grid.
         */
        public static final float NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {12.94F, 0.0F, 15.92F, 0.0F, 68.58F, 48.06F},
                {12.94F, 0.0F, 93.5F, 15.92F, 68.58F, 48.06F},
                {66.0F, 12.94F, 15.92F, 0.0F, 68.58F, 48.06F},
                {66.0F, 12.94F, 93.5F, 15.92F, 68.58F, 48.06F},
        };

        /**
         * The column pitch is 63.6 - 8.3 = 55.3 and the row pitch is 71.0 - 20.4 = 50.6.
         */
        public static final float NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {20.4F, 0.0F, 8.3F, 0.0F, 50.8F, 35.6F},
                {20.4F, 0.0F, 63.6F, 0.0F, 50.8F, 35.6F},
                {20.4F, 0.0F, 118.9F, 8.3F, 50.8F, 35.6F},
                {71.0F, 20.4F, 8.3F, 0.0F, 50.8F, 35.6F},
                {71.0F, 20.4F, 63.6F, 0.0F, 50.8F, 35.6F},
                {71.0F, 20.4F, 118.9F, 8.3F, 50.8F, 35.6F},
        };

        /**
         * The column pitch is 67.5 - 13.78 = 53.72 and the row pitch is 38.04. Only the fourth row
         * has a bottom margin, 15.92.
         */
        public static final float NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {15.92F, 0.0F, 13.78F, 0.0F, 45.72F, 32.04F},
                {15.92F, 0.0F, 67.5F, 13.78F, 45.72F, 32.04F},
                {53.96F, 0.0F, 13.78F, 0.0F, 45.72F, 32.04F},
                {53.96F, 0.0F, 67.5F, 13.78F, 45.72F, 32.04F},
                {92.0F, 0.0F, 13.78F, 0.0F, 45.72F, 32.04F},
                {92.0F, 0.0F, 67.5F, 13.78F, 45.72F, 32.04F},
                {130.04F, 15.92F, 13.78F, 0.0F, 45.72F, 32.04F},
                {130.04F, 15.92F, 67.5F, 13.78F, 45.72F, 32.04F},
        };

        /**
         * The row tops 18.79, 50.6 and 82.41 step by 31.81. Only the fourth column has a right
         * margin, 10.84.
         */
        public static final float NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {18.79F, 0.0F, 10.84F, 0.0F, 36.83F, 25.81F},
                {18.79F, 0.0F, 50.64F, 0.0F, 36.83F, 25.81F},
                {18.79F, 0.0F, 90.5F, 0.0F, 36.83F, 25.81F},
                {18.79F, 0.0F, 130.33F, 10.84F, 36.83F, 25.81F},
                {50.6F, 0.0F, 10.84F, 0.0F, 36.83F, 25.81F},
                {50.6F, 0.0F, 50.64F, 0.0F, 36.83F, 25.81F},
                {50.6F, 0.0F, 90.5F, 0.0F, 36.83F, 25.81F},
                {50.6F, 0.0F, 130.33F, 10.84F, 36.83F, 25.81F},
                {82.41F, 18.79F, 10.84F, 0.0F, 36.83F, 25.81F},
                {82.41F, 18.79F, 50.64F, 0.0F, 36.83F, 25.81F},
                {82.41F, 18.79F, 90.5F, 0.0F, 36.83F, 25.81F},
                {82.41F, 18.79F, 130.33F, 10.84F, 36.83F, 25.81F},
        };

        /**
         * This is a single row, so both cells carry a top and a bottom margin of 21.5. The second
         * column starts at 90.5, a pitch of 87.0.
         */
        public static final float SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {21.5F, 21.5F, 3.5F, 0.0F, 84.0F, 84.0F},
                {21.5F, 21.5F, 90.5F, 3.5F, 84.0F, 84.0F}
        };

        /**
         * The row pitch is 65.0 - 6.5 = 58.5. Only the third column has a right margin, 3.8, and
         * only the second row has a bottom margin, 6.5.
         */
        public static final float SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {6.5F, 0.0F, 3.8F, 0.0F, 55.5F, 55.5F},
                {6.5F, 0.0F, 61.8F, 0.0F, 55.5F, 55.5F},
                {6.5F, 0.0F, 118.8F, 3.8F, 55.5F, 55.5F},
                {65.0F, 6.5F, 3.8F, 0.0F, 55.5F, 55.5F},
                {65.0F, 6.5F, 61.8F, 0.0F, 55.5F, 55.5F},
                {65.0F, 6.5F, 118.8F, 3.8F, 55.5F, 55.5F},
        };

        /**
         * The pitch is 40.0 both ways, for example 50.75 - 10.75 across and 45.25 - 5.25 down.
         */
        public static final float SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {5.25F, 0.0F, 10.75F, 0.0F, 36.5F, 36.5F},
                {5.25F, 0.0F, 50.75F, 0.0F, 36.5F, 36.5F},
                {5.25F, 0.0F, 90.75F, 0.0F, 36.5F, 36.5F},
                {5.25F, 0.0F, 130.75F, 10.75F, 36.5F, 36.5F},
                {45.25F, 0.0F, 10.75F, 0.0F, 36.5F, 36.5F},
                {45.25F, 0.0F, 50.75F, 0.0F, 36.5F, 36.5F},
                {45.25F, 0.0F, 90.75F, 0.0F, 36.5F, 36.5F},
                {45.25F, 0.0F, 130.75F, 10.75F, 36.5F, 36.5F},
                {85.25F, 5.25F, 10.75F, 0.0F, 36.5F, 36.5F},
                {85.25F, 5.25F, 50.75F, 0.0F, 36.5F, 36.5F},
                {85.25F, 5.25F, 90.75F, 0.0F, 36.5F, 36.5F},
                {85.25F, 5.25F, 130.75F, 10.75F, 36.5F, 36.5F},
        };

        /**
         * The row tops 7.5, 36.0, 64.5 and 93.0 step by 28.5. Only the sixth column has a right
         * margin, 4.5, and only the fourth row has a bottom margin, 7.5.
         */
        public static final float SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT[][] = {
                {7.5F, 0.0F, 4.5F, 0.0F, 26.5F, 26.5F},
                {7.5F, 0.0F, 34.5F, 0.0F, 26.5F, 26.5F},
                {7.5F, 0.0F, 64.5F, 0.0F, 26.5F, 26.5F},
                {7.5F, 0.0F, 94.5F, 0.0F, 26.5F, 26.5F},
                {7.5F, 0.0F, 124.5F, 0.0F, 26.5F, 26.5F},
                {7.5F, 0.0F, 154.5F, 4.5F, 26.5F, 26.5F},
                {36.0F, 0.0F, 4.5F, 0.0F, 26.5F, 26.5F},
                {36.0F, 0.0F, 34.5F, 0.0F, 26.5F, 26.5F},
                {36.0F, 0.0F, 64.5F, 0.0F, 26.5F, 26.5F},
                {36.0F, 0.0F, 94.5F, 0.0F, 26.5F, 26.5F},
                {36.0F, 0.0F, 124.5F, 0.0F, 26.5F, 26.5F},
                {36.0F, 0.0F, 154.5F, 4.5F, 26.5F, 26.5F},
                {64.5F, 0.0F, 4.5F, 0.0F, 26.5F, 26.5F},
                {64.5F, 0.0F, 34.5F, 0.0F, 26.5F, 26.5F},
                {64.5F, 0.0F, 64.5F, 0.0F, 26.5F, 26.5F},
                {64.5F, 0.0F, 94.5F, 0.0F, 26.5F, 26.5F},
                {64.5F, 0.0F, 124.5F, 0.0F, 26.5F, 26.5F},
                {64.5F, 0.0F, 154.5F, 4.5F, 26.5F, 26.5F},
                {93.0F, 7.5F, 4.5F, 0.0F, 26.5F, 26.5F},
                {93.0F, 7.5F, 34.5F, 0.0F, 26.5F, 26.5F},
                {93.0F, 7.5F, 64.5F, 0.0F, 26.5F, 26.5F},
                {93.0F, 7.5F, 94.5F, 0.0F, 26.5F, 26.5F},
                {93.0F, 7.5F, 124.5F, 0.0F, 26.5F, 26.5F},
                {93.0F, 7.5F, 154.5F, 4.5F, 26.5F, 26.5F},
        };
    }



    /**
     * Color.rgb packs the three channels into one ARGB int with alpha fixed at 255, which gives
     * 0xFFFF6600.
     */
    public final static int DATE_FONT_COLOR = Color.rgb(255,102,0);

    /**
     * At 8.0, this size is a third larger than DATE_FONT_SIZE_SMALL.
     */
    public final static float DATE_FONT_SIZE_MIDDLE = 8.0F;

    /**
     * The smaller of the two date text sizes, at three quarters of DATE_FONT_SIZE_MIDDLE.
     */
    public final static float DATE_FONT_SIZE_SMALL = 6.0F;

}
