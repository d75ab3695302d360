/*
 * Draws a circle outline centred in the given width and height, with the radius taken from half
 * the width less half the stroke so the stroke's outer edge touches the width bounds.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleBorderView extends View {
    protected int borderColor;
    protected float borderWidth;

    private int width;
    private int height;

    public CircleBorderView(Context context, int width, int height, int color, float borderWidth) {
        super(context);
        this.width = width;
        this.height = height;
        this.borderColor = color;
        this.borderWidth = borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These halves use integer division, so a width of 101 gives a centre of 50, not 50.5;
        // height affects only the vertical centre.
        float centerX = width / 2;
        float centerY = height / 2;
        float radius = (width / 2) - (borderWidth / 2f);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);

        canvas.drawCircle(centerX, centerY, radius, paint);
    }


}
