package com.elsadex.fb.mcopy.print.models;

/**
 * Text Layout Align Enums Class
 */
public enum TextAlign {
    /**
     * Each name gives the horizontal position first, then the vertical.
     */
    LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM,
    CENTER_TOP, CENTER_CENTER, CENTER_BOTTOM,
    RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM,
}
