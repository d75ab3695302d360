/*
 * Converts lengths between dp, points, millimetres and pixels using either a density factor or a
 * dots-per-inch value.
 */
package com.elsadex.fb.mcopy.utils;

public class UnitConvertUtils {

    public static int[] convertDpToPixel(final float density, final float[] dp) {
        final int[] px = new int[dp.length];
        for (int i = 0; i < dp.length; i++) {
            px[i] = convertDpToPixel(density, dp[i]);
        }
        return px;
    }

    public static int convertDpToPixel(final float density, final float dp) {
        // Rounds to the nearest pixel: 350 dp at density 2.0 gives 700.
        return Math.round(dp * density);
    }

    public static float[] convertMmToPx(final float[] mm, final float dpi) {
        final float[] px = new float[mm.length];
        for (int i = 0; i < mm.length; i++) {
            px[i] = convertMmToPixel(mm[i], dpi);
        }
        return px;
    }

    public static float convertPtToPixel(final float pt, final float dpi) {
        // 72 points make an inch, and the result is rounded though returned as float: 12 pt at 300
        // dpi gives 50.
        return Math.round(pt * dpi / 72.00f);
    }

    public static float convertMmToPixel(final float mm, final float dpi) {
        // 25.4 mm make an inch, and the result is not rounded: 10 mm at 300 dpi gives about
        // 118.11.
        return mm / 25.4f * dpi;
    }

    public static float convertPxToPx(final float oldPx, final float oldDpi, final float newDpi) {
        return oldPx * newDpi / oldDpi;
    }

}
