/*
 * Fixed cell rectangles for positioning prints that split a page into one to five cells, in
 * portrait and landscape. PrintLayout rows are x, y, width and height, with cells separated by a
 * 1.0 gap inside a 4.1 margin. DisplayLayout rows hold six values whose last two equal the width
 * and height of the same-position PrintLayout cell.
 */
package com.elsadex.fb.mcopy.print.models;

public class PositioningPrintLayout {

    public static final class PrintLayout {

        // Margin
        private static final float TOP_MARGIN_FOR_PORTRAIT = 4.1f;
        /**
         * Both margins are 4.1 and the landscape tables use them too; the single portrait cell
         * spans 4.1 to 95.9 across and 4.1 to 143.9 down.
         */
        private static final float LEFT_MARGIN_FOR_PORTRAIT = 4.1f;

        // Portrait Layout
        public static final float[][] TYPE1_IN_1_PORTRAIT_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT, TOP_MARGIN_FOR_PORTRAIT, 91.8f, 139.8f}
        };

        /**
         * The second cell starts at 4.1 + 69.4 + 1.0 = 74.5, leaving a 1.0 gap below the first.
         */
        public static final float[][] TYPE2_IN_1_PORTRAIT_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT,         TOP_MARGIN_FOR_PORTRAIT, 91.8f, 69.4f},
                {LEFT_MARGIN_FOR_PORTRAIT, 74.5f, 91.8f, 69.4f}
        };

        public static final float[][] TYPE3_IN_1_PORTRAIT_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT, TOP_MARGIN_FOR_PORTRAIT,        91.8f, 69.4f},
                {LEFT_MARGIN_FOR_PORTRAIT, 74.5f, 45.4f, 69.4f},
                {50.5f, 74.5f, 45.4f, 69.4f}
        };

        /**
         * The second column starts at 4.1 + 45.4 + 1.0 = 50.5, with rows at 4.1 and 74.5 as in the
         * two-cell table.
         */
        public static final float[][] TYPE4_IN_1_PORTRAIT_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT,        TOP_MARGIN_FOR_PORTRAIT,         45.4f, 69.4f},
                {50.5f, TOP_MARGIN_FOR_PORTRAIT, 45.4f, 69.4f},
                {LEFT_MARGIN_FOR_PORTRAIT, 74.5f, 45.4f, 69.4f},
                {50.5f, 74.5f, 45.4f, 69.4f},
        };

        /**
         * One large cell plus four small ones: 60.86 + 1 = 61.86 offsets the right column, 46.93
         * and 93.86 offset the rows, and 60.86 + 1 + 29.93 = 91.79 stays within the 91.8
         * single-cell width.
         */
        public static final float[][] TYPE5_IN_1_PORTRAIT_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT,        TOP_MARGIN_FOR_PORTRAIT,         60.86f, 92.86f},
                {61.86f+LEFT_MARGIN_FOR_PORTRAIT,  TOP_MARGIN_FOR_PORTRAIT, 29.93f, 45.93f},
                {61.86f +LEFT_MARGIN_FOR_PORTRAIT, 46.93f + TOP_MARGIN_FOR_PORTRAIT, 29.93f, 45.93f},
                {LEFT_MARGIN_FOR_PORTRAIT,        93.86f +TOP_MARGIN_FOR_PORTRAIT, 60.86f, 45.93f},
                {61.86f+LEFT_MARGIN_FOR_PORTRAIT,  93.86f + TOP_MARGIN_FOR_PORTRAIT, 29.93f, 45.93f},
        };

        // Landscape Layout
        public static final float[][] TYPE1_IN_1_LANDSCAPE_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT, TOP_MARGIN_FOR_PORTRAIT, 139.8f, 91.8f}
        };

        /**
         * Landscape swaps width and height, so cells are 69.4 by 91.8 and the second column starts
         * at 4.1 + 69.4 + 1.0 = 74.5.
         */
        public static final float[][] TYPE2_IN_1_LANDSCAPE_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT,        TOP_MARGIN_FOR_PORTRAIT, 69.4f, 91.8f},
                {74.5f, TOP_MARGIN_FOR_PORTRAIT, 69.4f, 91.8f}
        };


        public static final float[][] TYPE3_IN_1_LANDSCAPE_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT,        TOP_MARGIN_FOR_PORTRAIT,        69.4f, 91.8f},
                {74.5f,  TOP_MARGIN_FOR_PORTRAIT, 69.4f, 45.4f},
                {74.5f,  50.5f, 69.4f, 45.4f}
        };

        public static final float[][] TYPE4_IN_1_LANDSCAPE_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT  ,        TOP_MARGIN_FOR_PORTRAIT   , 69.4f, 45.4f},
                {74.5f  , TOP_MARGIN_FOR_PORTRAIT   , 69.4f, 45.4f},
                {LEFT_MARGIN_FOR_PORTRAIT  ,  50.5f, 69.4f, 45.4f},
                {74.5f  ,50.5f, 69.4f, 45.4f},
        };


        /**
         * The literal 65.96 equals 4.1 + 60.86 + 1 and 51.03 equals 4.1 + 45.93 + 1, the same gaps
         * the portrait table builds from the margin constants.
         */
        public static final float[][] TYPE5_IN_1_LANDSCAPE_LAYOUT = {
                {LEFT_MARGIN_FOR_PORTRAIT  ,        TOP_MARGIN_FOR_PORTRAIT   , 92.86f, 60.86f},
                {93.86f+LEFT_MARGIN_FOR_PORTRAIT  , TOP_MARGIN_FOR_PORTRAIT   , 45.93f, 60.86f},
                {LEFT_MARGIN_FOR_PORTRAIT  ,  65.96f, 45.93f, 29.93f},
                {51.03f  ,65.96f, 45.93f, 29.93f},
                {93.86f+LEFT_MARGIN_FOR_PORTRAIT  , 65.96f, 45.93f, 29.93f},
        };


        //x,y,w,h

    }

    /**
     * The first four values of each row are built from 0, the 4.1 margin and cell-plus-gap sums
     * such as 4.1 + 70.4 = 74.5.
     */
    public static class DisplayLayout {

        /**
         * Same six values as the single-cell vertical row, for one 91.8 by 139.8 image.
         */
        public static final float[] NORMAL_PRINT_LAYOUT = {4.1f, 4.1f, 4.1f, 4.1f, 91.8f, 139.8f};

        // VERTICAL POSITIONING
        public static final float[][] POSITIONING_VERTICAL_TYPE1_IN_1_LAYOUT = {
                {4.1f, 4.1f, 4.1f, 4.1f,  91.8f, 139.8f}
        };

        public static final float[][] POSITIONING_VERTICAL_TYPE2_IN_1_LAYOUT = {
                {4.1f, 0, 4.1f, 4.1f, 91.8f, 69.4f},
                {4.1f+70.4f, 4.1f, 4.1f, 4.1f, 91.8f, 69.4f}
        };

        public static final float[][] POSITIONING_VERTICAL_TYPE3_IN_1_LAYOUT = {
                {4.1f, 0, 4.1f,   4.1f, 91.8f, 69.4f},
                {74.5f, 4.1f,   4.1f, 50.5f, 45.4f, 69.4f},
                {74.5f, 4.1f, 50.5f, 4.1f, 45.4f, 69.4f}
        };

        public static final float[][] POSITIONING_VERTICAL_TYPE4_IN_1_LAYOUT = {
                {4.1f,       74.5f,   4.1f, 0, 45.4f, 69.4f},
                {4.1f,    74.5f, 50.5f, 4.1f, 45.4f, 69.4f},
                {4.1f+70.4f, 4.1f, 4.1f, 0, 45.4f, 69.4f},
                {74.5f, 4.1f, 50.5f, 4.1f, 45.4f, 69.4f}
        };

        /**
         * Sizes follow TYPE5_IN_1_PORTRAIT_LAYOUT in order: 60.86 by 92.86, two 29.93 by 45.93
         * cells, 60.86 by 45.93, then 29.93 by 45.93.
         */
        public static final float[][] POSITIONING_VERTICAL_TYPE5_IN_1_LAYOUT = {
                {4.1f,       4.1f+46.93f,   4.1f, 0, 60.86f, 92.86f},
                {4.1f, 97.96f, 65.96f, 4.1f, 29.93f, 45.93f},
                {51.03f, 51.03f,  65.96f, 4.1f, 29.93f, 45.93f},
                {4.1f+93.86f,4.1f,           4.1f, 0, 60.86f, 45.93f},
                {4.1f+93.86f,4.1f,          4.1f+61.86f, 4.1f  , 29.93f, 45.93f},
        };


        // HORIZONTAL POSITIONING
        public static final float[][] POSITIONING_HORIZONTAL_TYPE1_IN_1_LAYOUT = {
                {4.1f, 4.1f, 4.1f, 4.1f,  139.8f,91.8f}
        };

        public static final float[][] POSITIONING_HORIZONTAL_TYPE2_IN_1_LAYOUT = {
                {4.1f,        4.1f,   4.1f,         0, 69.4f, 91.8f},
                {4.1f, 4.1f, 74.5f, 4.1f, 69.4f, 91.8f},
        };


        public static final float[][] POSITIONING_HORIZONTAL_TYPE3_IN_1_LAYOUT = {
                {4.1f,         4.1f,   4.1f,  0, 69.4f, 91.8f},
                {4.1f,  50.5f, 74.5f,   4.1f, 69.4f,45.4f},
                {50.5f, 4.1f, 74.5f,     4.1f, 69.4f,45.4f}
        };

        public static final float[][] POSITIONING_HORIZONTAL_TYPE4_IN_1_LAYOUT = {
                {4.1f,        50.5f,        4.1f,  0, 69.4f, 45.4f},
                {4.1f,        50.5f,    74.5f,    4.1f, 69.4f, 45.4f},
                {50.5f, 4.1f,          4.1f,  0, 69.4f, 45.4f},
                {50.5f, 4.1f,         74.5f, 4.1f, 69.4f, 45.4f}
        };


        /**
         * Sizes follow TYPE5_IN_1_LANDSCAPE_LAYOUT: 92.86 by 60.86, 45.93 by 60.86, then three
         * 45.93 by 29.93 cells; 4.1 + 93.86 = 97.96 matches that table's right column.
         */
        public static final float[][] POSITIONING_HORIZONTAL_TYPE5_IN_1_LAYOUT = {
                {4.1f,  35.03f,          4.1f,    0, 92.86f, 60.86f},
                {4.1f, 35.03f,        4.1f+93.86f,    4.1f, 45.93f, 60.86f},
                {4.1f+61.86f, 4.1f,               4.1f,    0, 45.93f, 29.93f},
                {4.1f+61.86f, 4.1f,     4.1f+46.93f, 4.1f+46.93f,  45.93f, 29.93f},
                {4.1f+61.86f, 4.1f,          4.1f+93.86f,    4.1f , 45.93f, 29.93f}
        };
    }
}
