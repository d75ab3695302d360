/*
 * Draws a circle filled with a bitmap that is resized and cropped to the given width and height,
 * or filled with a solid color when there is no bitmap. The centre is half the given width and
 * height, and the radius is passed in separately. updateBitmap swaps the image and requests a
 * redraw.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.elsadex.fb.mcopy.utils.ImageHelper;

public class CircleImageView extends View {
    private Bitmap image;
    private int backgroundColorForNoImage;
    private int imageWidth;
    private int imageHeight;
    private float radius;

    public CircleImageView(Context context){
        super(context);
        this.image = null;
        // Gray fill used when no bitmap is set.
        this.backgroundColorForNoImage = 0xFF888888;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.radius = 0;
    }

    public CircleImageView(Context context, Bitmap image, int width, int height, float radius) {
        super(context);
        this.backgroundColorForNoImage = 0xFF888888;
        this.image = image;
        this.imageWidth = width;
        this.imageHeight = height;
        this.radius = radius;
    }
    public CircleImageView(Context context, Bitmap image, int width, int height, float radius, int backgroundColor) {
        super(context);
        this.image = image;
        this.imageWidth = width;
        this.imageHeight = height;
        this.radius = radius;
        this.backgroundColorForNoImage = backgroundColor;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        // Integer halves: a width of 101 puts the centre at 50.
        int centerX = imageWidth / 2;
        int centerY = imageHeight / 2;

        if (image == null) {
            paint.setColor(backgroundColorForNoImage);
            canvas.drawCircle(centerX, centerY, radius, paint);
            return;
        }

        Bitmap bitmap;
        // Resizing and then trimming to the given size run on every draw, starting again from the
        // original bitmap each time.
        bitmap = ImageHelper.resizeImage(image, imageWidth, imageHeight);
        bitmap = ImageHelper.trimImage(bitmap, imageWidth, imageHeight);

        // CLAMP repeats edge pixels beyond the bitmap, so a radius larger than the trimmed image
        // is still filled with edge color.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void updateBitmap(Bitmap bitmap) {
        this.image = bitmap;
        invalidate();
    }
}
