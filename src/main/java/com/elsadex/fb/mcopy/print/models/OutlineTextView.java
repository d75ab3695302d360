/*
 * Draws its text with an outline: first a 4-pixel, round-joined white stroke, then the same text
 * filled in outlineTextColor on top, at x 0 and centred vertically. onDraw does not call
 * super.onDraw, so this drawing takes the place of the TextView's own.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlineTextView extends AppCompatTextView {

    public OutlineTextView(final Context context) {
        super(context);
    }

    public OutlineTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOutlineTextColor(final int color) {
        this.outlineTextColor = color;
        this.invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The text must be a plain String; spanned text fails this cast.
        final String txt = (String) this.getText();
        final int textSize = (int) this.getTextSize();

        final Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setTextAlign(Paint.Align.LEFT);

        p.setStrokeWidth(4);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        final Rect bounds = new Rect();
        p.getTextBounds(txt, 0, txt.length(), bounds);

        final int x = 0;
        // Centres the glyph bounds: height 100 with bounds top -30 and bottom 6 gives 50 + 18 - 6
        // = 62, so the glyphs span 32 to 68.
        final int y = this.getHeight() / 2 + bounds.height() / 2 - bounds.bottom;
        canvas.drawText(txt, x, y, p);

        p.setStrokeWidth(0);
        p.setColor(outlineTextColor);
        p.setStyle(Paint.Style.FILL);
        canvas.drawText(txt, x, y, p);
    }

    private int outlineTextColor = Color.BLACK;
}
