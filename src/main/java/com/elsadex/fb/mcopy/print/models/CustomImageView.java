/*
 * Renders a bitmap inside a four-cornered shape. On every draw it resizes the held bitmap, trims
 * it to the stored width and height through ImageHelper, wraps the result in a clamped
 * BitmapShader, and fills a closed path through the four stored corner points with it.
 * updateBitmap swaps the source and requests a redraw. The context-only constructor leaves the
 * bitmap and the points null, so they must be set before the view is drawn.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.elsadex.fb.mcopy.utils.ImageHelper;

public class CustomImageView extends View {
    private Bitmap image;
    private int imageWidth;
    private int imageHeight;
    /**
     * Eight floats as x,y pairs for the four corners in drawing order; onDraw reads indexes 0 to
     * 7, so a shorter array throws.
     */
    private float[] gridPoints;

    public CustomImageView(final Context context) {
        super(context);
        this.image = null;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.gridPoints = null;
    }

    public CustomImageView(final Context context, final Bitmap image, final int width, final int height, final float[] points) {
        super(context);
        this.image = image;
        this.imageWidth = width;
        this.imageHeight = height;
        this.gridPoints = points;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap bmp = ImageHelper.resizeImage(this.image, this.imageWidth, this.imageHeight);
        final Bitmap trimmedBmp = ImageHelper.trimImage(bmp, this.imageWidth, this.imageHeight);
        final Paint paint = new Paint();
        // CLAMP repeats the edge pixels, so path area beyond the trimmed bitmap is filled with
        // edge colour rather than left empty.
        final BitmapShader shader = new BitmapShader(trimmedBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        final float x0 = gridPoints[0];
        final float y0 = gridPoints[1];
        final float x1 = gridPoints[2];
        final float y1 = gridPoints[3];
        final float x2 = gridPoints[4];
        final float y2 = gridPoints[5];
        final float x3 = gridPoints[6];
        final float y3 = gridPoints[7];
        final Path path = new Path();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x0, y0);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void updateBitmap(final Bitmap bmp) {
        this.image = bmp;
        this.invalidate();
    }
}
