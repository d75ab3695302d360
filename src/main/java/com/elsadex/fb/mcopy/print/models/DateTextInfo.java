package com.elsadex.fb.mcopy.print.models;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Drawing settings of the date printed on a photo. The text size is in points; ImageHelper
 * converts it to pixels at 300 dpi. The stroke is drawn under the text as an outline.
 */
public class DateTextInfo {

    /**
     * Defaults give black left-aligned text in the default typeface with a white stroke of width 0.
     */
    private int textColor = Color.BLACK;
    private Paint.Align textAlign = Paint.Align.LEFT;
    private float textSize = 0;
    private Typeface typeFace = Typeface.DEFAULT;
    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0;

    public DateTextInfo() {
    }

    public int getTextColor() { return textColor; }
    public void setTextColor(int value) { this.textColor = value; }

    public Paint.Align getTextAlign() { return textAlign; }
    public void setTextAlign(Paint.Align value) { this.textAlign = value; }

    public float getTextSize() { return textSize; }
    public void setTextSize(float value) { this.textSize = value; }

    public Typeface getTypeFace() { return typeFace; }
    public void setTypeFace(Typeface value) { this.typeFace = value; }

    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int value) { this.strokeColor = value; }

    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float value) { this.strokeWidth = value; }
}
