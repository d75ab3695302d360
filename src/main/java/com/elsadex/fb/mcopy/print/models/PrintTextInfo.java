/*
 * Holds the settings needed to draw one block of text in two variants, one for the display image
 * and one for the send image, each with its own layout array and font size. Typeface, color,
 * alignment, stroke settings and two text arrays are shared by both variants. No values are
 * checked, and arrays are stored and returned by reference.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Color;
import android.graphics.Typeface;

public class PrintTextInfo {
    /**
     * Both layout arrays stay null until set, so code that draws from them must check for null
     * first.
     */
    private float[][] displayImageTextLayout = null;
    private float[][] sendImageTextLayout = null;

    /**
     * Unless set, text uses the default typeface in black with a white stroke of width 0.
     */
    private Typeface typeFace = Typeface.DEFAULT;

    /**
     * Font sizes start at 0 until set.
     */
    private float displayImageFontSize = 0;
    private float sendImageFontSize = 0;

    private int fontColor = Color.BLACK;
    /**
     * No alignment is chosen by default, so readers of this value must handle null.
     */
    private TextAlign textAlign = null;

    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0;
    /**
     * Whether a stroke is drawn is a separate flag from strokeWidth; it starts false, so a width
     * set alone has no effect on the flag.
     */
    private boolean isNecessaryDrawStroke = false;

    /**
     * Both text arrays are null until set.
     */
    private String[] textArray = null;
    private String[] text2Array = null;

    public PrintTextInfo(){
    }

    /**
     * Getters hand back the stored array itself, so a caller that edits it changes this object
     * too.
     */
    public float[][] getDisplayImageTextLayout() { return displayImageTextLayout; }
    public void setDisplayImageTextLayout(float[][] value) { this.displayImageTextLayout = value; }

    public float[][] getSendImageTextLayout() { return sendImageTextLayout; }
    public void setSendImageTextLayout(float[][] value) { this.sendImageTextLayout = value; }

    public Typeface getTypeFace() { return typeFace; }
    public void setTypeFace(Typeface value) { this.typeFace = value; }

    public float getDisplayImageFontSize() { return displayImageFontSize; }
    public void setDisplayImageFontSize(float value) { this.displayImageFontSize = value; }

    public float getSendImageFontSize() { return sendImageFontSize; }
    public void setSendImageFontSize(float value) { this.sendImageFontSize = value; }

    public int getFontColor() { return fontColor; }
    public void setFontColor(int value) { this.fontColor = value; }

    public TextAlign getTextAlign() { return textAlign; }
    public void setTextAlign(TextAlign value) { this.textAlign = value; }

    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int value) { this.strokeColor = value; }

    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float value) { this.strokeWidth = value; }

    public boolean isNecessaryDrawStroke() { return isNecessaryDrawStroke; }
    public void setNecessaryDrawStroke(boolean value) { this.isNecessaryDrawStroke = value; }

    public String[] getTextArray() { return textArray; }
    public void setTextArray(String[] value) { this.textArray = value; }

    public String[] getText2Array() { return text2Array; }
    public void setText2Array(String[] value) { this.text2Array = value; }
}
