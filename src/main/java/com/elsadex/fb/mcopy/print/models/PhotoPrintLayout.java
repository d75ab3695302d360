/*
 * Fixed photo and date-box rectangles for L and 2L prints in portrait and landscape, each read as
 * x, y, width and height, as the zero origin of every photo array and the fit of every date box
 * inside its photo show.
 */
package com.elsadex.fb.mcopy.print.models;

public class PhotoPrintLayout {

	// Print Layout
	public static class PrintLayout {

		// Margin
		private static final float TOP_MARGIN_FOR_PORTRAIT_L = 2.12f;
		private static final float LEFT_MARGIN_FOR_PORTRAIT_L = 1.36f;
		private static final float TOP_MARGIN_FOR_PORTRAIT_2L = 1.44f;
		private static final float LEFT_MARGIN_FOR_PORTRAIT_2L = 2.12f;

		// Portrait Layout
		public static final float[] PHOTO_SIZE_L_PORTRAIT_LAYOUT = {0, 0, 91.71f, 131.23f};
		/**
		 * The date box ends at 67.36 + 23 = 90.36 across and 121.12 + 8 = 129.12 down, just inside
		 * the 91.71 by 131.23 portrait L photo near its lower right.
		 */
		public static final float[] PHOTO_SIZE_L_DATE_PORTRAIT_LAYOUT = {67.36f, 121.12f, 23f, 8f};

		public static final float[] PHOTO_SIZE_L_LANDSCAPE_LAYOUT = {0, 0, 131.23f, 91.71f};
		public static final float[] PHOTO_SIZE_L_DATE_LANDSCAPE_LAYOUT = {106.12f, 82.36f, 23f, 8f};
		public static final float[] PHOTO_SIZE_2L_PORTRAIT_LAYOUT = {0, 0, 131.23f, 180.88f};

		public static final float[] PHOTO_SIZE_2L_DATE_PORTRAIT_LAYOUT = {106.12f, 171.44f, 23f, 8f};

		public static final float[] PHOTO_SIZE_2L_LANDSCAPE_LAYOUT = {0, 0, 180.88f, 131.23f};
		public static final float[] PHOTO_SIZE_2L_DATE_LANDSCAPE_LAYOUT = {156.44f, 121.12f, 23f, 8f};
	}
}
