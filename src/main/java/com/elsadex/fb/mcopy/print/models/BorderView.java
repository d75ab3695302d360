/*
 * Draws a stroked four-sided outline, either around the width and height stored in this view or
 * through eight grid coordinates holding four corners. Each corner is moved inward by half the
 * stroke width so the whole stroke lies inside the outline's bounds. The setters for color, stroke
 * width and size call invalidate, so the next onDraw uses the new values. The stored width and
 * height are separate from the measured view size and start at 0 in the XML constructors.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BorderView extends View {
    protected int borderColor = 0xFF888888;
    protected float borderWidth = 5.0f;

    private int width = 0;
    private int height = 0;
    /**
     * Four corners as x,y pairs in order top-left, top-right, bottom-right, bottom-left; onDraw
     * reads the first eight values.
     */
    private float[] gridPoints = null;

    public BorderView(Context context) {
        super(context);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BorderView(Context context, float[] gridPoints, int borderColor, float borderWidth) {
        super(context);
        this.gridPoints = gridPoints;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public BorderView(Context context, int width, int height, int borderColor, float borderWidth) {
        super(context);
        this.width = width;
        this.height = height;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        this.invalidate();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        this.invalidate();
    }

    /**
     * 枠線を描画するViewの幅をセットします
     * @param viewWidth view width
     */
    public void setWidth(int viewWidth) {
        this.width = viewWidth;
        this.invalidate();
    }

    /**
     * 枠線を描画するViewの縦の長さをセットします
     * @param viewHeight view height
     */
    public void setHeight(int viewHeight) {
        this.height = viewHeight;
        this.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float p1_x,p1_y,p2_x,p2_y,p3_x,p3_y,p4_x,p4_y;
        if (gridPoints==null){
            //grid指定なしの場合は、外枠線
            p1_x=0f+borderWidth/2f;
            p1_y=0f+borderWidth/2f;
            // With width 100 and stroke 5, x runs from 2.5 to 97.5, so the stroke centred on the
            // path covers exactly 0 to 100.
            p2_x=width-borderWidth/2f;
            p2_y=0f+borderWidth/2f;
            p3_x=width-borderWidth/2f;
            p3_y=height-borderWidth/2f;
            p4_x=0f+borderWidth/2f;
            p4_y=height-borderWidth/2f;
        }else{
            //grid指定した場合
            p1_x=gridPoints[0]+borderWidth/2f;
            p1_y=gridPoints[1]+borderWidth/2f;
            p2_x=gridPoints[2]-borderWidth/2f;
            p2_y=gridPoints[3]+borderWidth/2f;
            p3_x=gridPoints[4]-borderWidth/2f;
            p3_y=gridPoints[5]-borderWidth/2f;
            p4_x=gridPoints[6]+borderWidth/2f;
            p4_y=gridPoints[7]-borderWidth/2f;
        }

        Path path = new Path();
        path.moveTo(p1_x, p1_y);
        path.lineTo(p2_x, p2_y);
        path.lineTo(p3_x, p3_y);
        path.lineTo(p4_x, p4_y);
        // Returning to the first point and then closing makes the last corner a proper join
        // instead of two loose stroke ends.
        path.lineTo(p1_x, p1_y);
        path.close();

        // A new Paint is built on each draw, so color and width changes take effect without
        // further setup.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);

        canvas.drawPath(path, paint);
    }
}
