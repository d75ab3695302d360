/*
 * Loads photos from file paths with their EXIF orientation applied, reads and writes a few EXIF
 * tags, and composes print-sized bitmaps from images, text, lines and clip shapes on a solid
 * canvas. Loading goes through loadImage or loadImageWithResize into adaptExifInfo, which rebuilds
 * JPEG bitmaps through the matrix from getRotatedMatrix. Each mergeBitmap variant paints a
 * background first. It then reads each float[] key as x, y, width and height, in millimetres
 * converted at 300 dpi in some variants and in pixels in others, and loads the value as an image
 * path. resizeImage scales that image to cover the box, and its centre is cropped or clipped into
 * place. Date text, dashed lines, guide text and aligned print text are drawn after the images, so
 * they sit on top, and the class keeps no state besides its log tag.
 */
package com.elsadex.fb.mcopy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.DateTextInfo;
import com.elsadex.fb.mcopy.print.models.PrintTextInfo;
import com.elsadex.fb.mcopy.utils.iilib.IIUtils;
import com.elsadex.fb.mcopy.utils.iilib.J_AIPII_AnalysisData;
import com.elsadex.fb.mcopy.utils.iilib.J_AIPII_EnhanceParamExtend;
import com.elsadex.fb.mcopy.utils.iilib.J_AIP_Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Declared abstract and holds only static methods, so it is used without instances.
 */
public abstract class ImageHelper {
    /**
     * Log tag passed to every LogHelper call in this class.
     */
    private static final String TAG = LogHelper.makeLogTag("ImageHelper");

    /**
     * Decodes at full size and then orients by EXIF; a file that fails to decode yields null on
     * both paths through adaptExifInfo.
     */
    public static Bitmap loadImage(String path) {
        return adaptExifInfo(path, BitmapFactory.decodeFile(path));
    }

    /**
     * Scales the longer side to resize, as opposed to the two-argument overload below, which
     * scales the shorter side. Callers may pass options from a prior loadImageOptions call to skip
     * a second bounds decode. Passed options must already hold outWidth and outHeight.
     */
    public static Bitmap loadImageWithResize(int resize, String path, BitmapFactory.Options options) {
        // Options that are supplied are reused and mutated, and the decode flags set below stay on
        // that object for the caller.
        if (options == null)
            options = loadImageOptions(path);
        if (options == null)
            return null;

        int width = 0;
        int height = 0;
        // The longer side becomes resize and the other side keeps the ratio: 4000x3000 with resize
        // 1000 gives width 1000 and height 750.
        if (options.outWidth > options.outHeight) {
            width = resize;
            height = (int) ((float) resize * ((float) options.outHeight / (float) options.outWidth));
        } else {
            height = resize;
            width = (int) ((float) resize * ((float) options.outWidth / (float) options.outHeight));
        }
        // sw and sh are the per-axis shrink factors; for the 4000x3000 case both are 4.0.
        float sw = (float) options.outWidth / (float) width;
        float sh = (float) options.outHeight / (float) height;
        LogHelper.LOGD(TAG, String.format("w=>%d h=>%d", width, height));
        LogHelper.LOGD(TAG, String.format("sw=>%f sh=>%f", sw, sh));

        Bitmap res = null;
        // RGB_565 has no alpha and uses two bytes per pixel, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The larger factor is rounded up, so 4.0 stays 4 and 3.2 becomes 4.
        int xi = (int) Math.ceil(Math.max(sw, sh));
        if (xi < 1) {
            options.inJustDecodeBounds = false;
            res = BitmapFactory.decodeFile(path, options);
        } else {
            options.inJustDecodeBounds = false;
            // Leaves inSampleSize at the largest power of two not above xi: xi 4 passes 1, 2, 4
            // and ends at 4, and xi 6 also ends at 4. A 4000x3000 file then decodes to 1000x750. A
            // file already smaller than resize gives xi 1 and sample size 1.
            for (int i = 1; i <= xi; i *= 2) {
                options.inSampleSize = i;
            }
            options.inScaled = true;
            res = BitmapFactory.decodeFile(path, options);
        }

        // Decoding with a sample size happens before the EXIF rotation, so the rotation matrix is
        // applied to the smaller bitmap.
        return adaptExifInfo(path, res);
    }

    /**
     * Reads only the header size of the file; returns null when it can't be decoded, so callers
     * can treat null as an unreadable file.
     */
    public static BitmapFactory.Options loadImageOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Non-positive dimensions mean the size couldn't be read; returning null here also keeps
        // callers from dividing by zero.
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;

        return options;
    }

    /**
     * Returns a new bitmap rotated by angle degrees about its origin; for 90 or -90 its width and
     * height swap with the source's.
     */
    public static Bitmap rotateImage(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        source = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
        return source;
    }

    /**
     * Converts the EXIF DateTime pattern yyyy:MM:dd HH:mm:ss into yyyy.MM.dd. Any failure returns
     * null, including a missing tag or an unreadable file.
     */
    public static String getDateTimeString(String path) {
        try {
            String dateStr = getDateTime(path);
            // An empty or null string from getDateTime makes parse throw, which the catch below
            // turns into a null result.
            Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(dateStr);
            String str = new SimpleDateFormat("yyyy.MM.dd").format(date);
            return str;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Returns the raw EXIF DateTime text: empty when the file can't be opened, or whatever
     * getAttribute yields, which is null when the tag is absent.
     */
    public static String getDateTime(String path) {
        String dateStr = "";

        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            dateStr = exif.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (Exception ex) {
        }
        return dateStr;
    }

    /**
     * Writes DateTime back into the file's EXIF data and silently ignores any failure to open or
     * save.
     */
    public static void setDateTime(String path, String dateStr) {
        ExifInterface exif;
        try {
            // A null or empty value leaves the file untouched instead of writing a blank tag.
            if (StringUtils.isEmpty(dateStr)) {
                return;
            }
            exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateStr);
            exif.saveAttributes();
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the EXIF CustomRendered tag; 0 is returned both when the tag is missing and when the
     * file can't be read, so the two cases look the same.
     */
    public static int getCRTag(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            return exif.getAttributeInt(ExifInterface.TAG_CUSTOM_RENDERED, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Writes the tag as its decimal string and saves in place; failures are swallowed.
     */
    public static void setCRTag(String path, int crTag) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_CUSTOM_RENDERED, Integer.toString(crTag));
            exif.saveAttributes();
        } catch (Exception ex) {
        }
    }

    /**
     * A readable file without the tag reports ORIENTATION_NORMAL, while an unreadable one reports
     * 0, which is ExifInterface.ORIENTATION_UNDEFINED.
     */
    public static int getOrientation( String path ){
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }catch ( Exception e ){
            return 0;
        }
    }

    /**
     * Decides portrait from the displayed shape: raw decoded dimensions, with EXIF orientation
     * applied on top. The path must decode, because the options returned by loadImageOptions are
     * used without a null check.
     */
    public static boolean isPortrait( String path ){
        BitmapFactory.Options options = loadImageOptions( path );
        boolean isPortraitBitmap = true;
        // Only strictly wider images count as landscape, so a square image is portrait.
        if( options.outWidth > options.outHeight ) {
            isPortraitBitmap = false;
        }

        int orientation = getOrientation( path );

        // These four EXIF orientations each include a quarter turn, so the displayed width and
        // height are the stored ones swapped. A stored 4000x3000 image tagged ROTATE_90 therefore
        // counts as portrait.
        if( orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE ){
            isPortraitBitmap = !isPortraitBitmap;
        }
        return isPortraitBitmap;
    }

    /**
     * Stores the orientation value as its decimal string and saves in place; errors are ignored.
     */
    public static void setOrientation( String path, int orientation){
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        } catch (Exception ex) {
        }
    }

    /**
     * Lays out JukouDocument images on a white wp x hp canvas, then adds date strings. Each key is
     * {x, y, width, height} in millimetres converted at 300 dpi. With isRotate set, portrait
     * images are turned to landscape before fitting.
     */
    public static Bitmap mergeBitmap(int wp, int hp, Map<float[], JukouDocument> documentsMap,
            Map<float[], String> textInfoMap, DateTextInfo dateTextInfo,
            boolean isRotate) {
        // create the new blank bitmap
        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        // ARGB_8888 is used here, so the canvas is 4 bytes per pixel.
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        pt.setColor(Color.WHITE);
        // draw a rectangle using the paint with our desired size
        cv.drawRect(0, 0, wp, hp, pt);

        // documents
        if (documentsMap == null) {
            // A null documentsMap yields a blank white page, and date text is not drawn in that
            // case either.
            return bgBitmap;
        }
        Set entrySet = documentsMap.entrySet();
        Iterator iterator = entrySet.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            //if JukouDocument is null, continue.
            if (entry.getValue() == null) {
                continue;
            }
            String path = ((JukouDocument) entry.getValue()).getFilePath();

            if (StringUtils.isEmpty(path)) {
                continue;
            }
            // The key must hold at least four floats: indices 0 and 1 give the top-left corner,
            // and 2 and 3 the box size.
            float xf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[0], 300f);
            float yf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[1], 300f);

            int wi = (int) UnitConvertUtils
                    .convertMmToPixel(((float[]) (entry.getKey()))[2], 300f);
            int hi = (int) UnitConvertUtils
                    .convertMmToPixel(((float[]) (entry.getKey()))[3], 300f);

            // load page bitmap
            Bitmap pageBitmap = loadImage(path);
            // isPortrait reads EXIF again from the file, matching the orientation loadImage has
            // already applied; rotating by -90 turns the image counterclockwise.
            if (isRotate && isPortrait(((JukouDocument) entry.getValue()).getFilePath())) {
                pageBitmap = rotateImage(pageBitmap, -90);
            }

            // resize page bitmap
            Bitmap sizedPageBitmap = resizeImage(pageBitmap, wi, hi);
            // resizeImage makes the bitmap cover the box, so this source rect takes the centred wi
            // x hi region. A 1200x600 scaled image in a 600x600 box gives src (300, 0, 900, 600),
            // trimming 300 px from each side.
            Rect src = new Rect(sizedPageBitmap.getWidth() / 2 - wi / 2,
                    sizedPageBitmap.getHeight() / 2 - hi / 2,
                    sizedPageBitmap.getWidth() / 2 - wi / 2 + wi,
                    sizedPageBitmap.getHeight() / 2 - hi / 2 + hi);

            // Because the src and dst rects are the same size, drawBitmap copies pixels without
            // further scaling.
            Rect dst = new Rect((int) xf, (int) yf, (int) xf + wi, (int) yf + hi);

            cv.drawBitmap(sizedPageBitmap, src, dst, null);
        }

        // A null dateTextInfo skips all text; a non-null one requires textInfoMap to be non-null,
        // since it is iterated without a check.
        if (dateTextInfo == null) {
            return bgBitmap;
        }

        // DATE
        entrySet = textInfoMap.entrySet();
        // Each key gives the text's top-left in millimetres, and each value is the string to draw;
        // empty strings are skipped.
        iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String text = (String) entry.getValue();
            if (StringUtils.isEmpty((String) entry.getValue())) {
                continue;
            }

            float xf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[0], 300f);
            float yf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[1], 300f);

            // convertPtToPixel turns the point size into pixels at the same 300 dpi as the layout.
            float textSizeF = UnitConvertUtils.convertPtToPixel(dateTextInfo.getTextSize(), 300f);

            Paint mPaintBorder = new Paint();
            mPaintBorder.setAntiAlias(true);
            mPaintBorder.setStrokeWidth(dateTextInfo.getStrokeWidth());
            mPaintBorder.setColor(dateTextInfo.getStrokeColor());
            mPaintBorder.setTextSize(textSizeF);
            mPaintBorder.setTextAlign(dateTextInfo.getTextAlign());
            mPaintBorder.setTypeface(dateTextInfo.getTypeFace());
            mPaintBorder.setStyle(Paint.Style.STROKE);
            // The baseline is placed one text size below yf, so yf marks roughly the top of the
            // glyphs and not the baseline.
            cv.drawText(text, xf, yf + textSizeF, mPaintBorder);

            // The fill pass is drawn over the stroke pass with the same size, alignment and
            // position. Only the outer half of the stroke stays visible, which gives an outline in
            // the stroke colour around text in the fill colour.
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(0.0f);
            mPaint.setColor(dateTextInfo.getTextColor());
            mPaint.setTextSize(textSizeF);
            mPaint.setTextAlign(dateTextInfo.getTextAlign());
            mPaint.setTypeface(dateTextInfo.getTypeFace());
            mPaint.setStyle(Paint.Style.FILL);
            cv.drawText(text, xf, yf + textSizeF, mPaint);
        }

        return bgBitmap;
    }

    /**
     * Same layout as the document variant, but the values are image paths and nothing is rotated.
     * An optional dashed line across the full width is drawn between the images and the date text.
     */
    public static Bitmap mergeBitmap(int wp, int hp, Map<float[], String> pageInfoMap,
            Map<float[], String> textInfoMap, DateTextInfo dateTextInfo, float[] dividingLineInfo) {
        // create the new blank bitmap
        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        pt.setColor(Color.WHITE);
        // draw a rectangle using the paint with our desired size
        cv.drawRect(0, 0, wp, hp, pt);

        // documents
        if (pageInfoMap == null) {
            // A null pageInfoMap returns the white page without the dividing line or any text.
            return bgBitmap;
        }
        Set entrySet = pageInfoMap.entrySet();
        Iterator iterator = entrySet.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (StringUtils.isEmpty((String) entry.getValue())) {
                continue;
            }
            // Keys are millimetres converted at 300 dpi, like the variant above.
            float xf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[0], 300f);
            float yf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[1], 300f);

            int widthPixel = (int) UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[2], 300f);
            int heightPixel = (int) UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[3], 300f);

            // load page bitmap
            Bitmap originalBitmap = loadImage((String) entry.getValue());

            // resize page bitmap
            Bitmap sizedPageBitmap = resizeImage(originalBitmap, widthPixel, heightPixel);
            // Centred crop of the cover-scaled image, the same as in the document variant.
            Rect src = new Rect(sizedPageBitmap.getWidth() / 2 - widthPixel / 2,
                    sizedPageBitmap.getHeight() / 2 - heightPixel / 2,
                    sizedPageBitmap.getWidth() / 2 - widthPixel / 2 + widthPixel,
                    sizedPageBitmap.getHeight() / 2 - heightPixel / 2 + heightPixel);

            Rect dst = new Rect((int) xf, (int) yf, (int) xf + widthPixel, (int) yf + heightPixel);
            cv.drawBitmap(sizedPageBitmap, src, dst, null);
        }

        // 点線
        if (dividingLineInfo != null) {
            // dividingLineInfo holds three millimetre values: the line's top y, its thickness, and
            // the length of each dash and each gap.
            float lineY = UnitConvertUtils.convertMmToPixel(dividingLineInfo[0], 300f);
            float lineWidth = UnitConvertUtils.convertMmToPixel(dividingLineInfo[1], 300f);
            float lineRadius = UnitConvertUtils.convertMmToPixel(dividingLineInfo[2], 300f);

            Paint linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.BLACK);
            linePaint.setStrokeWidth(lineWidth);
            // The interval array {r, r} gives dashes and gaps of equal length, starting with a
            // dash at x = 0.
            linePaint.setPathEffect(new DashPathEffect(new float[] { lineRadius, lineRadius }, 0));

            Path path = new Path();
            // Stroking is centred on the path, so shifting by half the thickness puts the stroke's
            // top edge at lineY.
            path.moveTo(0, lineY + lineWidth / 2);
            path.lineTo(wp, lineY + lineWidth / 2);

            cv.drawPath(path, linePaint);
        }

        // The date pass has the same contract as in the variant above: dateTextInfo null means no
        // text, and otherwise textInfoMap must be non-null.
        if (dateTextInfo == null) {
            return bgBitmap;
        }

        // DATE
        entrySet = textInfoMap.entrySet();
        iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String text = (String) entry.getValue();
            if (StringUtils.isEmpty((String) entry.getValue())) {
                continue;
            }

            // Text is drawn in two passes, a stroke then a fill, each with its baseline one text
            // size below yf.
            float xf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[0], 300f);
            float yf = UnitConvertUtils.convertMmToPixel(((float[]) (entry.getKey()))[1], 300f);

            float textSizeF = UnitConvertUtils.convertPtToPixel(dateTextInfo.getTextSize(), 300f);

            Paint mPaintBorder = new Paint();
            mPaintBorder.setAntiAlias(true);
            mPaintBorder.setStrokeWidth(dateTextInfo.getStrokeWidth());
            mPaintBorder.setColor(dateTextInfo.getStrokeColor());
            mPaintBorder.setTextSize(textSizeF);
            mPaintBorder.setTextAlign(dateTextInfo.getTextAlign());
            mPaintBorder.setTypeface(dateTextInfo.getTypeFace());
            mPaintBorder.setStyle(Paint.Style.STROKE);
            cv.drawText(text, xf, yf + textSizeF, mPaintBorder);

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(0.0f);
            mPaint.setColor(dateTextInfo.getTextColor());
            mPaint.setTextSize(textSizeF);
            mPaint.setTextAlign(dateTextInfo.getTextAlign());
            mPaint.setTypeface(dateTextInfo.getTypeFace());
            mPaint.setStyle(Paint.Style.FILL);
            cv.drawText(text, xf, yf + textSizeF, mPaint);
        }

        return bgBitmap;
    }

    /**
     * Keys here are already pixels, not millimetres. Each image is cover-scaled, centre-trimmed to
     * its box, and shown only inside the quadrilateral from clipPosition. The row of clipPosition
     * is picked by the entry's position in the map's iteration order.
     */
    public static Bitmap mergeBitmap(int wp, int hp, Map<float[], String> pageInfoMap,
            float[][] clipPosition, int backGroundColor) {
        // create the new blank bitmap
        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        pt.setColor(backGroundColor);
        // draw a rectangle using the paint with our desired size
        cv.drawRect(0, 0, wp, hp, pt);

        // Without clip shapes the method returns null, even though the background bitmap was
        // already allocated and painted.
        if (clipPosition == null) {
            return null;
        }
        // documents
        Set entrySet = pageInfoMap.entrySet();
        Iterator iterator = entrySet.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            String text = (String) entry.getValue();
            if (StringUtils.isEmpty((String) entry.getValue())) {
                // The index still advances for skipped entries, so clipPosition rows stay tied to
                // iteration position, not to the count of drawn images.
                i++;
                continue;
            }
            float xf = ((float[]) (entry.getKey()))[0];
            float yf = ((float[]) (entry.getKey()))[1];

            int wi = (int) ((float[]) (entry.getKey()))[2];
            int hi = (int) ((float[]) (entry.getKey()))[3];

            // load page bitmap
            Bitmap pageBitmap = loadImage(text);
            Bitmap resizeBitmap = resizeImage(pageBitmap, wi, hi);
            // trimImage crops the centred wi x hi area, so the shader source exactly matches the
            // tile size.
            Bitmap trimBitmap = trimImage(resizeBitmap, wi, hi);

            // The tile starts fully transparent, so anything outside the clip path stays
            // see-through when the tile is composited.
            Bitmap roundBitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBitmap);

            // pt is reused from the background fill; reset clears its colour before the shader is
            // attached.
            pt.reset();
            BitmapShader shader = new BitmapShader(trimBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            pt.setShader(shader);

            // clipPosition[i] holds four corner points (x0, y0 to x3, y3), eight floats in the
            // tile's own pixel coordinates. The path runs through them in order and closes back at
            // the first point.
            Path linePath = new Path();
            linePath.moveTo(clipPosition[i][0], clipPosition[i][1]);
            linePath.lineTo(clipPosition[i][2], clipPosition[i][3]);
            linePath.lineTo(clipPosition[i][4], clipPosition[i][5]);
            linePath.lineTo(clipPosition[i][6], clipPosition[i][7]);
            linePath.lineTo(clipPosition[i][0], clipPosition[i][1]);
            linePath.close();
            // Filling with a CLAMP bitmap shader paints the trimmed image only inside the
            // quadrilateral.
            canvas.drawPath(linePath, pt);

            // The clipped tile is placed with its top-left at the key's x and y.
            cv.drawBitmap(roundBitmap, xf, yf, new Paint());
            i++;
        }

        return bgBitmap;
    }

    public static Bitmap mergeBitmap(int wp, int hp, Map<float[], String> pageInfoMap, int backGroundColor) {
        // The two nulls select the PrintTextInfo overload below, since an int can't match the
        // float[] or boolean parameters of the other six-argument overloads.
        return mergeBitmap(wp, hp, pageInfoMap, null, null, backGroundColor);
    }

    /**
     * Places images with pixel keys on a canvas of the given colour, cropping each to its box's
     * centre, and then draws up to two PrintTextInfo blocks on top.
     */
    public static Bitmap mergeBitmap(int wp, int hp, Map<float[], String> pageInfoMap,
            PrintTextInfo textInfoLeft, PrintTextInfo textInfoRight,
            int backGroundColor) {

        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        pt.setColor(backGroundColor);
        cv.drawRect(0, 0, wp, hp, pt);

        // A null map gives a plain background with only the text overlays.
        if (pageInfoMap != null) {
            // documents
            Set entrySet = pageInfoMap.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String text = (String) entry.getValue();
                if (StringUtils.isEmpty((String) entry.getValue())) {
                    continue;
                }
                float xf = ((float[]) (entry.getKey()))[0];
                float yf = ((float[]) (entry.getKey()))[1];

                int wi = (int) ((float[]) (entry.getKey()))[2];
                int hi = (int) ((float[]) (entry.getKey()))[3];

                // load page bitmap
                Bitmap pageBitmap = loadImage(text);
                Bitmap sizePageBitmap = resizeImage(pageBitmap, wi, hi);
                Rect src = new Rect(sizePageBitmap.getWidth() / 2 - wi / 2,
                        sizePageBitmap.getHeight() / 2 - hi / 2,
                        sizePageBitmap.getWidth() / 2 - wi / 2 + wi,
                        sizePageBitmap.getHeight() / 2 - hi / 2 + hi);

                Rect dst = new Rect((int) xf, (int) yf, (int) xf + wi, (int) yf + hi);

                cv.drawBitmap(sizePageBitmap, src, dst, null);
            }
        }
        // The left text is drawn before the right one, so the right block paints over the left
        // where they overlap.
        if (textInfoLeft != null) {
            drawPrintText(cv, textInfoLeft);
        }
        if (textInfoRight != null) {
            drawPrintText(cv, textInfoRight);
        }

        return bgBitmap;
    }

    /**
     * Circle variant of the pixel-key layout. Each image is trimmed to its box and shown only
     * inside a circle centred in the box, with radius clipArr[i].
     */
    private static Bitmap mergeBitmap(int wp, int hp, Map<float[], String> pageInfoMap,
            float[] clipArr, PrintTextInfo textInfoLeft,
            PrintTextInfo textInfoRight, int backGroundColor) {
        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        pt.setColor(backGroundColor);
        cv.drawRect(0, 0, wp, hp, pt);

        if (pageInfoMap != null) {
            // documents
            Set entrySet = pageInfoMap.entrySet();
            Iterator iterator = entrySet.iterator();
            // Here i advances only for drawn entries, so clipArr is indexed by the count of
            // non-empty paths. clipArr must hold at least that many radii.
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String text = (String) entry.getValue();
                if (StringUtils.isEmpty((String) entry.getValue())) {
                    continue;
                }
                float xf = ((float[]) (entry.getKey()))[0];
                float yf = ((float[]) (entry.getKey()))[1];

                int wi = (int) ((float[]) (entry.getKey()))[2];
                int hi = (int) ((float[]) (entry.getKey()))[3];

                // load page bitmap
                Bitmap pageBitmap = loadImage(text);
                Bitmap resizeBitmap = resizeImage(pageBitmap, wi, hi);
                Bitmap trimBitmap = trimImage(resizeBitmap, wi, hi);

                Bitmap roundBitmap = Bitmap.createBitmap(wi, hi, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundBitmap);

                pt.reset();
                BitmapShader shader = new BitmapShader(trimBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                pt.setShader(shader);

                // Integer division sets the centre; a 301x301 box puts it at (150, 150). A radius
                // larger than half the box gets clipped by the tile's edges.
                canvas.drawCircle(wi / 2, hi / 2, clipArr[i], pt);

                cv.drawBitmap(roundBitmap, xf, yf, new Paint());
                i++;
            }
        }

        if (textInfoLeft != null) {
            drawPrintText(cv, textInfoLeft);
        }
        if (textInfoRight != null) {
            drawPrintText(cv, textInfoRight);
        }

        return bgBitmap;
    }

    /**
     * Lays out images whose paths are the map values, using millimetre keys at 300 dpi, on a white
     * canvas with no overlays.
     */
    public static Bitmap mergeBitmap(int wp, int hp, Map<float[], String> textInfoMap) {
        // create the new blank bitmap
        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        pt.setColor(Color.WHITE);
        // draw a rectangle using the paint with our desired size
        cv.drawRect(0, 0, wp, hp, pt);

        if (textInfoMap != null) {
            // documents
            Set entrySet = textInfoMap.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String text = (String) entry.getValue();
                if (StringUtils.isEmpty((String) entry.getValue())) {
                    continue;
                }
                // Keys are converted from millimetres exactly as in the date-text variants.
                float xf = UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[0], 300f);
                float yf = UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[1], 300f);

                int wi = (int) UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[2], 300f);
                int hi = (int) UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[3], 300f);

                // load AllPage bitmap
                Bitmap pageBitmap = loadImage(text);
                Bitmap sizePageBitmap = resizeImage(pageBitmap, wi, hi);

                // The crop is centred as in the other variants; cover scaling makes the image at
                // least about wi x hi.
                Rect src = new Rect(sizePageBitmap.getWidth() / 2 - wi / 2,
                        sizePageBitmap.getHeight() / 2 - hi / 2,
                        sizePageBitmap.getWidth() / 2 - wi / 2 + wi,
                        sizePageBitmap.getHeight() / 2 - hi / 2 + hi);

                Rect dst = new Rect((int) xf, (int) yf, (int) xf + wi, (int) yf + hi);

                cv.drawBitmap(sizePageBitmap, src, dst, null);

            }
        }

        return bgBitmap;
    }

    /**
     * Chooses the rectangle layout when clipArr is null and the circle layout otherwise. Both draw
     * the two text blocks.
     */
    public static Bitmap mergeBitmapForSharePrint(int wp, int hp, Map<float[], String> pageInfoMap,
            float[] clipCirclePosition, float[] clipArr, PrintTextInfo textInfoLeft,
            PrintTextInfo textInfoRight, int backGroundColor) {

        Bitmap bgBitmap = null;

        if (clipArr == null) {
            bgBitmap = mergeBitmap(wp, hp, pageInfoMap, textInfoLeft, textInfoRight,
                    backGroundColor);
        } else {
            bgBitmap = mergeBitmap(wp, hp, pageInfoMap, clipArr, textInfoLeft, textInfoRight,
                    backGroundColor);
        }

        // clipCirclePosition holds {x, y, width, height} in pixels; when it is present, a filled
        // rectangle is painted there over everything already drawn.
        if (clipCirclePosition == null) {
            return bgBitmap;
        }

        float xf = clipCirclePosition[0];
        float yf = clipCirclePosition[1];
        int wi = (int) clipCirclePosition[2];
        int hi = (int) clipCirclePosition[3];

        Canvas cv = new Canvas(bgBitmap);
        Paint pt = new Paint();
        // A new Paint defaults to FILL style, so this covers the whole rectangle in the
        // share-print colour instead of outlining it.
        pt.setColor(Constant.COLOR_BORDER_FOR_SHARE_PRINT);
        cv.drawRect(new Rect((int) xf, (int) yf, (int) xf + wi, (int) yf + hi), pt);

        return bgBitmap;
    }

    /**
     * Builds the ID print preview. On a light grey background it places millimetre-keyed images,
     * then white guide lines, then title and guide text. Lines and text come after the images, so
     * they always overlay them.
     */
    public static Bitmap mergeBitmapForIdPrint(int wp, int hp, Map<float[], String> pageInfoMap,
            float[][] clipRectCorner, float[] positionForGuideText,
            float[] positionForHorizontalLine,
            float[] positionForVerticalLine, float[] fontSize, float heightP, float widthP,
            float guideHeightP, String titleText, String fontPathForTitle,
            String fontPathForGuide) {
        Bitmap bgBitmap = Bitmap.createBitmap(wp, hp, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bgBitmap);

        Paint pt = new Paint();
        // A grey of 192 on each channel is the canvas colour behind and between the images.
        pt.setColor(Color.rgb(192, 192, 192));
        // draw a rectangle using the paint with our desired size
        cv.drawRect(0, 0, wp, hp, pt);

        if (pageInfoMap != null) {
            // documents
            Set entrySet = pageInfoMap.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                String text = (String) entry.getValue();
                if (StringUtils.isEmpty((String) entry.getValue())) {
                    continue;
                }
                float xf = UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[0], 300f);
                float yf = UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[1], 300f);

                int wi = (int) UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[2], 300f);
                int hi = (int) UnitConvertUtils
                        .convertMmToPixel(((float[]) (entry.getKey()))[3], 300f);

                // load AllPage bitmap
                Bitmap pageBitmap = loadImage(text);
                Bitmap sizePageBitmap = resizeImage(pageBitmap, wi, hi);

                Rect src = new Rect(sizePageBitmap.getWidth() / 2 - wi / 2,
                        sizePageBitmap.getHeight() / 2 - hi / 2,
                        sizePageBitmap.getWidth() / 2 - wi / 2 + wi,
                        sizePageBitmap.getHeight() / 2 - hi / 2 + hi);

                Rect dst = new Rect((int) xf, (int) yf, (int) xf + wi, (int) yf + hi);

                cv.drawBitmap(sizePageBitmap, src, dst, null);

            }
        }

        // All the line and text positions passed in are in millimetres and are converted at 300
        // dpi inside the helpers.
        drawLine(cv, positionForHorizontalLine, positionForVerticalLine, heightP, widthP,
                guideHeightP);

        drawText(cv, clipRectCorner, positionForGuideText, fontSize, titleText,
                fontPathForTitle, fontPathForGuide);

        return bgBitmap;
    }

    /**
     * Draws white lines whose thickness is guideHeightP millimetres. Neither array may be null,
     * because each is iterated directly.
     */
    private static void drawLine(Canvas canvas, float[] horizontalLine, float[] verticalLine,
            float heightP, float widthP, float guideHeightP) {
        Paint paint = new Paint();
        paint.setStrokeWidth(UnitConvertUtils.convertMmToPixel(guideHeightP, 300f));
        paint.setColor(Color.argb(255, 255, 255, 255));

        // Each horizontalLine value is used as an x coordinate for a vertical line that runs from
        // the top down to heightP.
        for (int i = 0; i < horizontalLine.length; i++) {
            float standardY = UnitConvertUtils.convertMmToPixel(horizontalLine[i], 300f);
            canvas.drawLine(standardY, 0, standardY,
                    UnitConvertUtils.convertMmToPixel(heightP, 300f),
                    paint);
        }

        // Each verticalLine value is used as a y coordinate for a horizontal line that runs from
        // the left edge across to widthP.
        for (int i = 0; i < verticalLine.length; i++) {
            float standardY = UnitConvertUtils.convertMmToPixel(verticalLine[i], 300f);
            canvas.drawLine(0, standardY,
                    UnitConvertUtils.convertMmToPixel(widthP, 300f),
                    standardY, paint);
        }
    }

    /**
     * Draws titleText once for each clipRectCorner row, then the guide string resource one line at
     * a time. fontSize[0] sets the title size in points and fontSize[1] the guide size.
     */
    private static void drawText(Canvas canvas, float[][] clipRectCorner,
            float[] positionForGuideText, float[] fontSize, String titleText, String fontPathForTitle,
            String fontPathForGuide) {
        Paint movePaint = new Paint();
        movePaint.setAntiAlias(true);
        // A stroke width of zero gives a hairline; with the default FILL style the glyphs are
        // drawn solid.
        movePaint.setStrokeWidth(1.0f * 0);

        // titleText
        for (int i = 0; i < clipRectCorner.length; i++) {

            // A new Typeface is loaded from assets on every pass through the loop, using the given
            // asset path.
            movePaint.setTypeface(
                    Typeface.createFromAsset(
                            AppBean.getContext().getResources().getAssets(), fontPathForTitle));
            float textSizeF = UnitConvertUtils
                    .convertPtToPixel(fontSize[0], 300f);
            movePaint.setTextSize(textSizeF);

            float xf = UnitConvertUtils
                    .convertMmToPixel(clipRectCorner[i][0], 300f);
            float yf = UnitConvertUtils
                    .convertMmToPixel(clipRectCorner[i][1], 300f);
            // Index 1 of the row is passed as the x argument, and index 0 plus the text size as
            // the baseline y.
            canvas.drawText(titleText, yf, xf + textSizeF, movePaint);
        }

        // GuideText
        String idPrintPreviewGuideMessage = AppBean.getContext()
                .getString(R.string.id_print_preview_guide);
        // The guide resource is split on newlines, and each line is trimmed before drawing.
        String[] idPrintPreviewGuideArr = idPrintPreviewGuideMessage.split("\n");

        float xf = UnitConvertUtils
                .convertMmToPixel(positionForGuideText[0], 300f);
        float yf = UnitConvertUtils
                .convertMmToPixel(positionForGuideText[1], 300f);
        // xf steps down by one text size before each line. The first baseline therefore sits one
        // text size below positionForGuideText[0], and the lines are spaced exactly one text size
        // apart.
        for (int i = 0; i < idPrintPreviewGuideArr.length; i++) {

            movePaint.setTypeface(
                    Typeface.createFromAsset(
                            AppBean.getContext().getResources().getAssets(), fontPathForGuide));
            float textSizeF = UnitConvertUtils
                    .convertPtToPixel(fontSize[1], 300f);
            movePaint.setTextSize(textSizeF);

            String text = idPrintPreviewGuideArr[i].trim();
            xf += textSizeF;
            // As with the title, yf from index 1 serves as the horizontal position and xf as the
            // baseline.
            canvas.drawText(text, yf, xf, movePaint);
        }
    }

    /**
     * Scales the bitmap, keeping its ratio, so it covers wi x hi: one side matches the box and the
     * other side equals or overruns it. Callers then crop the centre.
     */
    public static Bitmap resizeImage(Bitmap pageBitmap, int wi, int hi) {
        double widthScale = (double) wi / pageBitmap.getWidth();
        double heightScale = (double) hi / pageBitmap.getHeight();
        double ratio = (double) pageBitmap.getWidth() / pageBitmap.getHeight();

        int trimWidth = wi;
        int trimHeight = hi;

        // The larger scale wins so no gap is left. A 1000x2000 page in a 600x600 box gives scales
        // 0.6 and 0.3, so the result is 600x1200. A tie takes the else branch.
        if (widthScale > heightScale) {
            trimHeight = (int) (trimWidth / ratio);
        } else {
            trimWidth = (int) (trimHeight * ratio);
        }

        // The filter flag turns on bilinear filtering during scaling.
        Bitmap bitmap = Bitmap.createScaledBitmap(pageBitmap, trimWidth, trimHeight, true);

        return bitmap;
    }

    /**
     * Applies EXIF orientation only to files whose extension is jpe, jpeg or jpg. The comparison
     * is an exact string match, so extensions in other cases or formats return the bitmap
     * unchanged.
     */
    private static Bitmap adaptExifInfo(String path, Bitmap bmp) {
        // Without a path there is no EXIF data to read, so the bitmap comes back as decoded, which
        // may be null.
        if (TextUtils.isEmpty(path)) {
            LogHelper.LOGW(TAG, "path empty!");
            return bmp; // return origin bitmap
        }
        if (bmp == null) {
            LogHelper.LOGW(TAG, "bmp is null!");
            return null;
        }

        String ext = FileHelper.getFileExt(path);
        // Only these JPEG extensions are read for EXIF; any other extension skips orientation
        // handling.
        boolean isEnableConvert = "jpe".equals(ext) || "jpeg".equals(ext)
                || "jpg".equals(ext);
        if (!isEnableConvert) {
            LogHelper.LOGD(TAG, "invalid ext => " + ext);
            return bmp;
        }

        Bitmap res = bmp;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            res = adaptExifInfo(bmp, exifInterface);
        } catch (IOException e) {
            LogHelper.LOGE(TAG, "", e);
        }

        return res;
    }

    /**
     * Rebuilds the bitmap through the orientation matrix, with filtering on; an undefined or
     * normal orientation uses an identity matrix.
     */
    private static Bitmap adaptExifInfo(Bitmap oriBitmap, ExifInterface exifInterface) {
        if (exifInterface == null) {
            LogHelper.LOGW(TAG, "exifInterface is null!");
            return oriBitmap;
        }
        Matrix matrix = getRotatedMatrix(exifInterface, new Matrix());
        // createBitmap with a rotating matrix yields swapped dimensions for the quarter-turn
        // cases, so a 4000x3000 source tagged ROTATE_90 becomes 3000x4000.
        Bitmap res = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(),
                oriBitmap.getHeight(),
                matrix, true);

        return res;
    }

    /**
     * Maps the EXIF orientation value onto the given matrix using post operations, so each later
     * step is applied after the earlier ones.
     */
    private static Matrix getRotatedMatrix(ExifInterface exifInterface, Matrix matrix) {
        int orientation = exifInterface
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        LogHelper.LOGD(TAG, "orientation => " + orientation);
        // A missing tag reads as ORIENTATION_UNDEFINED and, like ORIENTATION_NORMAL, falls to the
        // default case and leaves the matrix unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            // Transpose is built as a 90 degree rotation followed by a horizontal mirror;
            // transverse below uses -90 degrees and then the same mirror.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(-90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                ;
        }

        return matrix;
    }

    /**
     * Scales the shorter side to resize and decodes with a power-of-two sample size, then orients
     * by EXIF.
     */
    public static Bitmap loadImageWithResize(int resize, String path) {
        Bitmap res = null;
        BitmapFactory.Options options = loadImageOptions(path);
        if (options == null)
            return null;

        // the shorter side is scaled to the requested size
        int width = 0;
        int height = 0;
        // A 4000x3000 file with resize 1000 gives height 1000 and width 1333.
        if (options.outWidth > options.outHeight) {
            height = resize;
            width = (int) ((float) resize * ((float) options.outWidth / (float) options.outHeight));
        } else {
            width = resize;
            height = (int) ((float) resize * ((float) options.outHeight / (float) options.outWidth));
        }
        float sw = (float) options.outWidth / (float) width;
        float sh = (float) options.outHeight / (float) height;
        LogHelper.LOGD(TAG, String.format("w=>%d h=>%d", width, height));
        LogHelper.LOGD(TAG, String.format("sw=>%f sh=>%f", sw, sh));

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // For that case sw is about 3.0008 and sh is 3.0, so xi rounds up to 4. The loop then
        // picks sample size 4, and the decode comes out at 1000x750.
        int xi = (int) Math.ceil(Math.max(sw, sh));
        if (xi < 1) {
            options.inJustDecodeBounds = false;
            res = BitmapFactory.decodeFile(path, options);
        } else {
            options.inJustDecodeBounds = false;
            for (int i = 1; i <= xi; i *= 2) {
                options.inSampleSize = i;
            }
            options.inScaled = true;
            res = BitmapFactory.decodeFile(path, options);
        }

        return adaptExifInfo(path, res);
    }

    /**
     * Writes an enhanced copy of the image next to the source under a random UUID .jpg name and
     * returns that path. It returns null if any IIUtils step reports a non-zero result, and the
     * source file is left in place.
     */
    public static String enhanceImage(String path, boolean isFaceWhitening,
            boolean isBeautifulSkin) {
        J_AIP_Image sourceImage = new J_AIP_Image();
        sourceImage.setType(0);
        sourceImage.setFile(path);

        J_AIPII_AnalysisData analysisData = new J_AIPII_AnalysisData();
        // Analysis must succeed first, because analysisData is passed into the enhance call below.
        int retValue = IIUtils.AIPII_AnalyzeImage(sourceImage, 48,
                analysisData, null, null, null);
        if (retValue != 0) {
            LogHelper.LOGE(TAG, String.format("It failed to analysis file. [result={%d}]", retValue));
            return null;
        }

        // The two user flags are set only after AIPII_SetEnhanceParamExtend has run on the object,
        // so they apply on top of what that call puts there.
        J_AIPII_EnhanceParamExtend enhanceParamExtend = new J_AIPII_EnhanceParamExtend();
        retValue = IIUtils.AIPII_SetEnhanceParamExtend(48,
                enhanceParamExtend);
        if (retValue != 0) {
            LogHelper.LOGE(TAG,
                    String.format("It failed to set enhance param to file. [result={%d}]", retValue));
            return null;
        }

        enhanceParamExtend.setSetupUserParam_SetupSwitch(isFaceWhitening);
        enhanceParamExtend.setStructureUserParam_BeautifulSkin(isBeautifulSkin);

        J_AIP_Image destImage = new J_AIP_Image();
        destImage.setType(0);
        File file = new File(path);
        // A random UUID name keeps the output from overwriting the source or earlier results in
        // the same directory.
        String dest = FilenameUtils.concat(file.getParent(),
                UUID.randomUUID().toString() + ".jpg");
        destImage.setFile(dest);
        destImage.setFileFormat(2);

        retValue = IIUtils
                .AIPII_EnhanceImageExtend(sourceImage, destImage, analysisData, enhanceParamExtend,
                        null);
        // On failure the returned null gives no error code; the code is logged only for the first
        // two steps.
        if (retValue != 0) {
            LogHelper.LOGE(TAG, "It failed to enhance image to file.");
            return null;
        }
        return dest;
    }

    /**
     * Draws one text block per layout row, with each row taken as {left, top, width, height} in
     * pixels. The text is aligned in the box by getTextAlign, and the main and extra strings are
     * joined and wrapped at the main string's width.
     */
    private static void drawPrintText(Canvas cv, PrintTextInfo printTextInfo) {
        // getTextArray and getText2Array, when non-empty, are indexed by the same row number, so
        // they must be at least as long as this list.
        float[][] posList = printTextInfo.getSendImageTextLayout();

        for (int i = 0; i < posList.length; i++) {

            final int width = (int) posList[i][2];
            final int height = (int) posList[i][3];
            final int left = (int) posList[i][0];
            final int top = (int) posList[i][1] + height;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(printTextInfo.getSendImageFontSize());
            paint.setColor(printTextInfo.getFontColor());
            paint.setTypeface(printTextInfo.getTypeFace());

            Paint.FontMetrics fm = paint.getFontMetrics();

            String text = "";
            String textEx = "";

            String[] textArr = printTextInfo.getTextArray();
            String[] textExArr = printTextInfo.getText2Array();

            // A null or empty array leaves the string for this row as the empty string.
            if (textArr != null && textArr.length > 0) {
                text = textArr[i];
            }

            if (textExArr != null && textExArr.length > 0) {
                textEx = textExArr[i];
            }

            // Only the main text's width is measured; it sets the horizontal alignment and is also
            // the wrap width used below.
            float textWidth = paint.measureText(text);
            // ascent is negative and descent positive, so this is the full line height: ascent -30
            // and descent 8 give 38.
            float textExHeight = -(fm.ascent - fm.descent);

            int originLeft = -1;

            // Horizontal origin for the box. Centre alignment puts the measured width's midpoint
            // at the box midpoint, right alignment ends it at the right edge, and every other
            // value starts at left.
            switch (printTextInfo.getTextAlign()) {
                case CENTER_TOP:
                case CENTER_CENTER:
                case CENTER_BOTTOM: { // 中央
                    originLeft = left + (width / 2) - (int) (textWidth / 2f);
                    break;
                }
                case RIGHT_TOP:
                case RIGHT_CENTER:
                case RIGHT_BOTTOM: { // 右寄せ
                    originLeft = left + width - (int) (textWidth);
                    break;
                }
                case LEFT_TOP:
                case LEFT_CENTER:
                case LEFT_BOTTOM:
                default: { // 左寄せ
                    originLeft = left;
                    break;
                }
            }

            int originTop = top;

            // Picks the first baseline. If no case below matches, the value stays at top, which is
            // the box's bottom edge.
            switch (printTextInfo.getTextAlign()) {
                case CENTER_TOP:
                case RIGHT_TOP:
                case LEFT_TOP: {
                    // Subtracting the negative ascent places the glyph tops on the box's top edge.
                    originTop = (int) posList[i][1] - (int) fm.ascent;

                    break;
                }
                case CENTER_CENTER:
                case RIGHT_CENTER:
                case LEFT_CENTER: {
                    // With extra text the block is centred on the upper quarter-height line
                    // instead of the midline. For a box at top 100 with height 80, ascent -30 and
                    // descent 8, the baseline is 100 + 20 + 11 = 131, compared with 151 without
                    // extra text.
                    if (textEx != null && !textEx.equals("")) {
                        originTop = (int) posList[i][1] + (height / 2 / 2)
                                - (int) ((fm.ascent + fm.descent) / 2f);

                    } else {
                        originTop = (int) posList[i][1] + (height / 2)
                                - (int) ((fm.ascent + fm.descent) / 2f);
                    }
                    break;
                }
                case CENTER_BOTTOM:
                case RIGHT_BOTTOM:
                case LEFT_BOTTOM: {
                    // With extra text the first baseline is raised by one full line height,
                    // leaving room for a second line above the bottom edge.
                    if (textEx != null && !textEx.equals("")) {
                        originTop = (int) posList[i][1] + height - (int) textExHeight - (int) fm.descent;
                    } else {
                        originTop = (int) posList[i][1] + height - (int) fm.descent;
                    }
                    break;
                }
                default:
                    break;
            }

            // The two strings are joined so the extra text continues on the wrapped lines after
            // the main text.
            String totalText = text + textEx;

            int offset = 0;
            int lineHeight = originTop;
            int textCount = Integer.MAX_VALUE;
            // breakText returns 0 once the remaining string is empty, which ends the loop. An
            // empty main text gives a wrap width of 0, so nothing is drawn for that row, even when
            // there is extra text.
            while (textCount != 0) {

                // Each pass takes as many characters as fit within textWidth, measuring forward
                // from offset.
                textCount = paint.breakText(totalText.substring(offset), true, textWidth,
                        null);
                if (textCount != 0) {
                    String substring = totalText.substring(offset, offset + textCount);
                    cv.drawText(substring, originLeft, lineHeight, paint);
                    offset += textCount;
                    // Line spacing equals the first baseline's distance from the box top. In the
                    // centred example that is 51, or 31 with extra text, so the spacing varies
                    // with the alignment.
                    lineHeight += originTop - (int) posList[i][1];
                }
            }
        }
    }

    /**
     * 画像をトリミングする
     *
     * @param source 画像のBitmap
     * @param inner  トリミング領域のBitmap横幅
     * @param height トリミング領域のBitmap高さ
     * @return Bitmap
     */
    public static Bitmap trimImage(Bitmap source, int inner, int height) {

        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();

        // The crop is centred, so a 1200x600 source trimmed to 600x600 starts at left 300 and top
        // 0. The source must be at least inner x height, or createBitmap throws.
        int left = (bitmapWidth - inner) / 2;
        int top = (bitmapHeight - height) / 2;

        final Bitmap output = Bitmap.createBitmap(source, left, top, inner, height, null, true);

        return output;

    }

    /**
     * Returns the path of an opaque JPEG copy whose transparent pixels are white, and deletes the
     * original. A bitmap without alpha returns the original path unchanged, and so does any
     * exception.
     */
    public static String fillAlphaChannelWithWhite(String path) {
        Bitmap src;
        FileOutputStream fileOutputStream = null;
        String dest = null;
        try {
            src = BitmapFactory.decodeFile(path);
            // A file that doesn't decode leaves src null; the exception this throws is caught
            // below and the original path is returned.
            if (!src.hasAlpha()) {
                return path;
            }
            Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // DST_OVER paints white only behind what is already on the canvas, so opaque pixels
            // keep their colour and transparent ones turn white.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(src, 0.0f, 0.0f, null);
            canvas.drawRect(0.0f, 0.0f, (float) src.getWidth(), (float) src.getHeight(), paint);
            File file = new File(path);
            // The new file goes in the same directory as the source, named with a random UUID, so
            // it can't collide with the file it replaces.
            dest = FilenameUtils.concat(file.getParent(),
                    UUID.randomUUID().toString() + ".jpg");

            fileOutputStream = new FileOutputStream(dest);

            dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.close();

            // The source file is deleted only after the JPEG has been written and closed, so a
            // failure before this point keeps the original.
            FileHelper.deleteIfExists(path);
        } catch (Exception e) {
            // Any failure reports the original path, including one after the new file was created.
            dest = path;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }

        return dest;
    }
}
