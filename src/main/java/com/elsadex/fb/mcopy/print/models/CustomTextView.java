/*
 * Draws one or two strings inside a fixed-size box filled with a background colour. onDraw
 * measures the first string and picks a start x from the horizontal part of the TextAlign value.
 * It takes the first baseline from the vertical part, moving it up when a second string is
 * present. It then wraps the joined strings into lines and draws them. Each update method changes
 * one setting and invalidates, so the next onDraw picks it up.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class CustomTextView extends View {
    /**
     * Box size used for alignment in onDraw, kept apart from the view's laid-out size.
     */
    private int width;
    private int height;
    private int backgroundColor;
    private float textSize;
    private int textColor;
    private TextAlign textAlign;
    private Typeface textTypeFace;
    private String text;
    /**
     * Appended to text before wrapping; when non-null and non-empty it moves the centre and bottom
     * baselines to make room for more than one line.
     */
    private String text2;

    public CustomTextView(final Context context) {
        super(context);
        this.width = 0;
        this.height = 0;
        this.backgroundColor = Color.WHITE;
        this.textSize = 0;
        this.textColor = Color.BLACK;
        this.textAlign = TextAlign.LEFT_TOP;
        this.textTypeFace = android.graphics.Typeface.DEFAULT;
        this.text = "";
        this.text2 = "";
    }

    public CustomTextView(final Context context, final int width, final int height, final int backgroundColor, final float textSize, final int textColor, final TextAlign textAlign, final Typeface textTypeFace, final String text) {
        super(context);
        this.text2 = "";
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textAlign = textAlign;
        this.textTypeFace = textTypeFace;
        this.text = text;
    }

    public CustomTextView(final Context context, final int width, final int height, final int backgroundColor, final float textSize, final int textColor, final TextAlign textAlign, final Typeface textTypeFace, final String text, final String text2) {
        super(context);
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textAlign = textAlign;
        this.textTypeFace = textTypeFace;
        this.text = text;
        this.text2 = text2;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        final Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setColor(textColor);
        p.setTypeface(textTypeFace);
        final Paint.FontMetrics fm = p.getFontMetrics();

        // Get the starting coordinates to draw the text from
        final float textWidth = p.measureText(text);
        final float textHeight = -(fm.ascent - fm.descent);
        int startX = 0;
        int startY = height;

        switch (textAlign) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                // Example: width 100 and textWidth 40 give startX 30. Right alignment gives a
                // negative startX when the text is wider than the box.
                startX = width / 2 - (int)(textWidth / 2);
                break;
            case RIGHT_TOP:
            case RIGHT_CENTER:
            case RIGHT_BOTTOM:
                startX = width - (int)textWidth;
                break;
            case LEFT_TOP:
            case LEFT_CENTER:
            case LEFT_BOTTOM:
            default:
                startX = 0;
                break;
        }
        switch (textAlign) {
            case CENTER_TOP:
            case RIGHT_TOP:
            case LEFT_TOP:
                // ascent is negative, so this baseline puts the top of the tallest glyphs at y 0.
                startY = 0 - (int)fm.ascent;
                break;

            case CENTER_CENTER:
            case RIGHT_CENTER:
            case LEFT_CENTER:
                if (text2 != null && !(text2 == null || text2.equals(""))) {
                    // With a second string the target is a quarter of the height instead of half.
                    // With height 80, ascent -20 and descent 6, one string gives 40 + 7 = 47, two
                    // give 20 + 7 = 27.
                    startY = height/2/2 - (int)((fm.ascent + fm.descent) / 2);
                } else {
                    startY = height/2 - (int)((fm.ascent + fm.descent) / 2);
                }
                break;

            case CENTER_BOTTOM:
            case RIGHT_BOTTOM:
            case LEFT_BOTTOM:
                if (text2 != null && !(text2 == null || text2.equals(""))) {
                    // textHeight is descent minus ascent, one full line height, so with a second
                    // string the first baseline rises by that much.
                    startY = height - (int)textHeight - (int)fm.descent;
                } else {
                    startY = height - (int)fm.descent;
                }
                break;
            default:
                break;
        }

        int index = 0;
        int lastIndex = Integer.MAX_VALUE;
        String str = text + text2;
        // Each further line is offset by the first line's baseline
        int lineY = startY;
        while (lastIndex != 0) {
            // breakText counts how many leading characters fit in textWidth, which is the width of
            // text alone, so no line is wider than the first string. The loop ends when it returns
            // 0, that is once the rest of the string is used up or no further character fits.
            lastIndex = p.breakText(str.substring(index), true, textWidth, null);
            if (lastIndex != 0) {
                canvas.drawText(str.substring(index, index + lastIndex), startX, lineY, p);
                index += lastIndex;
                // Baselines fall at startY, 2*startY and so on; with top alignment and ascent -20
                // these are 20, 40, 60.
                lineY += startY;
            }
        }
    }

    public void updateTextColor(final int color) {
        this.textColor = color;
        this.invalidate();
    }

    public void updateTextTypeFace(final Typeface typeface) {
        this.textTypeFace = typeface;
        this.invalidate();
    }

    public void updateText(final String text) {
        // Leaves text2 unchanged.
        this.text = text;
        this.invalidate();
    }

    public void updateText(final String text, final String text2) {
        this.text = text;
        this.text2 = text2;
        this.invalidate();
    }

    public void updateBgColor(final int color) {
        this.backgroundColor = color;
        this.invalidate();
    }
}
