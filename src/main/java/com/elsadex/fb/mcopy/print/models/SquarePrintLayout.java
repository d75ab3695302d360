/*
 * Fixed tables of float layout values for square prints, grouped under PrintLayout for the printed
 * image and DisplayLayout for the on-screen preview. Each variant (normal, lower, borderless,
 * wide) appears in both groups with the same photo width and height.
 */
package com.elsadex.fb.mcopy.print.models;

public class SquarePrintLayout {
    public static class PrintLayout {
        /**
         * Unlike DisplayLayout, print photo and date entries have four values each, and the line
         * entry is an array rather than a single value.
         */
        public static final float SQUARE_LINE_LAYOUT[] = {92.12f, 0.53f, 1.59f};
        public static final float SQUARE_NORMAL_PHOTO_LAYOUT[] = {5.36f, 6.12f, 81.00f, 81.00f};
        public static final float SQUARE_NORMAL_DATE_LAYOUT[] = {67.36f, 79.12f, 13.30f, 3.80f};
        public static final float SQUARE_LOWER_PHOTO_LAYOUT[] = {5.36f, 6.12f, 81.00f, 65.00f};
        public static final float SQUARE_LOWER_DATE_LAYOUT[] = {63.36f, 63.12f, 13.30f, 3.80f};
        /**
         * Negative offsets place the borderless photo partly past the leading edge.
         */
        public static final float SQUARE_BORDERLESS_PHOTO_LAYOUT[] = {-0.14f, 0.62f, 92.00f, 92.00f};
        public static final float SQUARE_BORDERLESS_DATE_LAYOUT[] = {67.36f, 83.12f, 13.30f, 3.80f};
        public static final float SQUARE_WIDE_PHOTO_LAYOUT[] = {9.36f, 19.12f, 73.00f, 55.00f};
        public static final float SQUARE_WIDE_DATE_LAYOUT[] = {59.36f, 66.12f, 13.30f, 3.80f};

        private static final float LEFT_MARGIN_FOR_PORTRAIT_L = 1.36f;
        private static final float TOP_MARGIN_FOR_PORTRAIT_L = 2.12f;
    }

    public static class DisplayLayout {
        public static final float SQUARE_LINE_HEIGHT = 0.53f;
        public static final float SQUARE_LINE_LAYOUT = 89.0f;
        /**
         * Six values per entry, with the last two matching the print photo size; for example, the
         * normal variant is 81 by 81 in both tables.
         */
        public static final float SQUARE_NORMAL_PHOTO_LAYOUT[] = {4.0f, 42.0f, 4.0f, 4.0f, 81.00f, 81.00f};
        public static final float SQUARE_LOWER_PHOTO_LAYOUT[] = {4.0f, 58.0f, 4.0f, 4.0f, 81.00f, 65.00f};
        public static final float SQUARE_BORDERLESS_PHOTO_LAYOUT[] = {-1.5f, 36.5f, -1.5f, -1.5f, 92.00f, 92.00f};
        public static final float SQUARE_WIDE_PHOTO_LAYOUT[] = {17.0f, 55.0f, 8.0f, 8.0f, 73.00f, 55.00f};
    }
}
