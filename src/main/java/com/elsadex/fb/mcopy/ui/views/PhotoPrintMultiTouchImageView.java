/*
 * Shows a drawable through an image matrix that the user can drag, pinch-zoom, double-tap zoom and
 * rotate in 90-degree steps. On the first hardware-accelerated draw, one of two things happens.
 * Either the image is scaled to cover the view and centred, or the matrix given to setMatrix is
 * adopted and its scale and angle are read back into mCurrentScale and mCurrentDegrees. Touches go
 * first to an optional external GestureDetector, then to the ScaleGestureDetector, then to the
 * drag handling in onTouch. Every change is posted onto mMatrix, and fixTrans then pulls the image
 * back so at least mImagePadding pixels of it stay inside the view.
 */
package com.elsadex.fb.mcopy.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.elsadex.fb.mcopy.utils.LogHelper;

public class PhotoPrintMultiTouchImageView extends AppCompatImageView implements View.OnTouchListener {

  private static final String TAG = LogHelper.makeLogTag("PhotoPrintMultiTouchImageView");

  // zoom out.
  private static final float ZOOM_OUT_SCALE_FACTOR = 0.9f;
  // zoom in .
  private static final float ZOOM_IN_SCALE_FACTOR = 1.1f;

  /**
   * Limits for mCurrentScale, which is relative to the fitted size, so 3.0 means three times the
   * cover-fit size.
   */
  private static final float MAX_SCALE = 3.0f;
  // Minimum scale.
  private static final float MIN_SCALE = 0.3f;
  // At or below this scale the image is kept in view on release.
  private static final float MIN_SCALE_THRESHOLD = 0.3f;

  private GestureDetector mDetector;
  private ScaleGestureDetector mScaleDetector;

  private int mViewWidth, mViewHeight;
  private int mOldMeasuredWidth, mOldMeasuredHeight;

  /**
   * Drawable size after the fit scale from getAdjustScale; getImageRect multiplies it by
   * mCurrentScale to get the on-screen size.
   */
  private int mFitImageWidth;
  private int mFitImageHeight;

  /**
   * The matrix actually shown; every gesture posts its change onto it. mUpdateMatrix holds a
   * supplied starting matrix that onDraw adopts once.
   */
  private Matrix mMatrix = new Matrix();
  private Matrix mUpdateMatrix = new Matrix();

  /**
   * Scratch buffer shared by getImageRect and isDefaultMatrixValue; indices 2 and 5 hold the
   * translation.
   */
  private final float[] mMatrixValues = new float[9];

  /**
   * Expected to be 0, 90, 180 or 270; getImageRect treats any other value as 270.
   */
  private float mCurrentDegrees = 0;
  /**
   * Pixels of the image that fixTrans keeps inside the view on each axis.
   */
  private float mImagePadding = 50;

  // MultiTouch Input processing Mode.
  private enum Mode {
    NONE,
    DRAG,
    ZOOM
  }

  private Mode mMode = Mode.NONE;

  /**
   * Negative until the first hardware-accelerated draw reads the canvas limits; the one-time setup
   * in onDraw runs only while either is negative.
   */
  private int mMaxBitmapWidth = -1;
  private int mMaxBitmapHeight = -1;

  private final PointF mStartPosition = new PointF();
  private final PointF mLastPosition = new PointF();

  /**
   * Scale relative to the fitted image, kept in step with every postScale so the limit checks in
   * canDrawZoom and onScale match the matrix.
   */
  private float mCurrentScale = 1.0f;
  private float mOriginalScale = 1.0f;

  private final int mRefreshInterval = 10; // ms. Refresh time of screen.

  private final Handler mHandler = new Handler();
  private final PointF mSpeed = new PointF();
  /**
   * Reposts itself every mRefreshInterval ms for as long as drawMomentumScroll reports more
   * movement.
   */
  private final Runnable mMomentumScrollTask = new Runnable() {
    @Override
    public void run() {
      if (drawMomentumScroll()) {
        mHandler.postDelayed(this, mRefreshInterval);
      }
    }
  };

  /**
   * Returns the live matrix object rather than a copy, so changes a caller makes to it apply to
   * the view.
   */
  public Matrix getMatrix() {
    return mMatrix;
  }

  /**
   * Only stored here; it takes effect during the one-time setup in onDraw, so it must be set
   * before the first hardware-accelerated draw.
   */
  public void setMatrix(Matrix matrix) {
    mUpdateMatrix = matrix;
  }

  /**
   * Zoom mode
   */
  private enum ZoomMode {
    ZOOM_IN(ZOOM_IN_SCALE_FACTOR),
    ZOOM_OUT(ZOOM_OUT_SCALE_FACTOR);

    public final float scaleFactor;

    ZoomMode(float scaleFactor) {
      this.scaleFactor = scaleFactor;
    }
  }

  public PhotoPrintMultiTouchImageView(Context context) {
    this(context, null);
  }

  public PhotoPrintMultiTouchImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PhotoPrintMultiTouchImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  private void initialize(Context context) {
    // MATRIX scale type makes the view draw with setImageMatrix instead of its own fitting; the
    // view also acts as its own touch listener.
    super.setClickable(true);
    mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    setImageMatrix(mMatrix);
    setScaleType(ImageView.ScaleType.MATRIX);
    setOnTouchListener(this);
  }


  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // On a software canvas the setup below never runs, so no fitting or adopted matrix is applied
    // there.
    if (!canvas.isHardwareAccelerated()) return;

    // Get max size of bitmap for drawing.
    if (mMaxBitmapWidth < 0 || mMaxBitmapHeight < 0) {
      mMaxBitmapWidth = canvas.getMaximumBitmapWidth();
      mMaxBitmapHeight = canvas.getMaximumBitmapHeight();
      LogHelper.LOGD(TAG, String.format("canvas max: (%d, %d)", mMaxBitmapWidth, mMaxBitmapHeight));

      Drawable d = getAvailableDrawable();
      if (d == null) return;

      // Resetting to identity makes isDefaultMatrixValue test whether mUpdateMatrix is the
      // identity; an identity mUpdateMatrix leads to the else branch.
      mMatrix.reset();

      // If matrix is default, set fullscreen scale image.
      if (!isDefaultMatrixValue()) {
        // mMatrix now refers to the same object as mUpdateMatrix, so later gestures also modify
        // the supplied matrix.
        mMatrix = mUpdateMatrix;

        int bmWidth = d.getIntrinsicWidth();
        int bmHeight = d.getIntrinsicHeight();

        float scale = getAdjustScale(bmWidth, bmHeight);
        mOriginalScale = scale;

        mFitImageWidth = (int) (bmWidth * scale);
        mFitImageHeight = (int) (bmHeight * scale);

        // Stored relative to the fit: a supplied matrix with scale 1.92 over a fit scale of 0.96
        // gives mCurrentScale 2.0.
        mCurrentScale = calcScale(mUpdateMatrix) / scale;

        mCurrentDegrees = calcDegrees(mUpdateMatrix);

        setImageMatrix(mMatrix);

        // A drawable larger than the canvas's maximum bitmap size is drawn through a software
        // layer instead.
        if (mMaxBitmapWidth < bmWidth || mMaxBitmapHeight < bmHeight) {
          setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          LogHelper.LOGD(TAG, "Disable HardwareAccelerated");
        }
      } else {
        int bmWidth = d.getIntrinsicWidth();
        int bmHeight = d.getIntrinsicHeight();

        float scale = getAdjustScale(bmWidth, bmHeight);
        mOriginalScale = scale;

        mFitImageWidth = (int) (bmWidth * scale);
        mFitImageHeight = (int) (bmHeight * scale);

        // Worked case: view 1080x1920 and drawable 2000x1000 give scale 1.92 and a fit of
        // 3840x1920. Then dx = 540 - 1920 = -1380 and dy = 0, so the image fills the height and is
        // centred horizontally.
        mMatrix.postScale(scale, scale);

        Point pCanvasCenter = new Point(mViewWidth / 2, mViewHeight / 2);
        Point pBitmapCenter = new Point(mFitImageWidth / 2, mFitImageHeight / 2);

        int dx = pCanvasCenter.x - pBitmapCenter.x;
        int dy = pCanvasCenter.y - pBitmapCenter.y;

        mMatrix.postTranslate(dx, dy);

        setImageMatrix(mMatrix);

        LogHelper.LOGD(TAG, String.format("bm max: (%d, %d)", bmWidth, bmHeight));

        if (mMaxBitmapWidth < bmWidth || mMaxBitmapHeight < bmHeight) {
          setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          LogHelper.LOGD(TAG, "Disable HardwareAccelerated");
        }
      }
    }
  }

  /**
   * Returns the larger of viewWidth/width and viewHeight/height, so the image covers the whole
   * view and overflows on one axis. For example, view 1080x1920 and drawable 2000x1000 give
   * max(0.54, 1.92) = 1.92. Before measurement it returns 1.
   */
  private float getAdjustScale(int width, int height) {
    if (mViewWidth == 0 || mViewHeight == 0) {
      return 1.0f;
    }

    float ratio = (float) width / height;

    if ((float) mViewWidth / width > (float) mViewHeight / height) {
      return (mViewWidth / ratio) / height;
    } else {
      return (mViewHeight * ratio) / width;
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    LogHelper.LOGI(TAG, "onTouch");

    // Execute single tap.
    if (null != mDetector && mDetector.onTouchEvent(event)) {
      return true;
    }

    // Fed every event so a second finger can start a pinch; that sets ZOOM mode, which halts
    // dragging until the next ACTION_DOWN.
    mScaleDetector.onTouchEvent(event);

    PointF curr = new PointF(event.getX(), event.getY());

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        LogHelper.LOGI(TAG, "ACTION_DOWN");

        mLastPosition.set(curr);
        mStartPosition.set(mLastPosition);
        mMode = Mode.DRAG;
        break;

      case MotionEvent.ACTION_UP:
        LogHelper.LOGI(TAG, "ACTION_UP");
        mMode = Mode.NONE;
        if (mCurrentScale <= MIN_SCALE_THRESHOLD) {
          fixTrans();
        }
        break;

      case MotionEvent.ACTION_POINTER_UP:
        LogHelper.LOGI(TAG, "ACTION_POINTER_UP");
        mMode = Mode.NONE;
        break;

      case MotionEvent.ACTION_MOVE:
        LogHelper.LOGI(TAG, "ACTION_MOVE");
        LogHelper.LOGI(TAG, "-------------------------------------------------------");
        LogHelper.LOGI(TAG, "mCurrentScale:" + mCurrentScale);
        // Each move translates by the change since the previous event, not since ACTION_DOWN, then
        // fixTrans stops the image leaving the view. mLastPosition must be updated afterwards so
        // the next delta is correct.
        if (mMode == Mode.DRAG && mCurrentScale >= MIN_SCALE) {
          float deltaX = curr.x - mLastPosition.x;
          float deltaY = curr.y - mLastPosition.y;

          LogHelper.LOGI(TAG, "curr.x:" + curr.x);
          LogHelper.LOGI(TAG, "curr.y:" + curr.y);
          LogHelper.LOGI(TAG, "deltaX:" + deltaX);
          LogHelper.LOGI(TAG, "deltaY:" + deltaY);

          float fixTransX = deltaX;
          float fixTransY = deltaY;

          LogHelper.LOGI(TAG, "fixTransX:" + fixTransX);
          LogHelper.LOGI(TAG, "fixTransY:" + fixTransY);

          mMatrix.postTranslate(fixTransX, fixTransY);
          fixTrans();
          mLastPosition.set(curr.x, curr.y);
        }
        break;

      default:

        break;

    }

    setImageMatrix(mMatrix);
    invalidate();
    // Consuming every event keeps the rest of the gesture's events arriving here.
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int newWidth = MeasureSpec.getSize(widthMeasureSpec);
    int newHeight = MeasureSpec.getSize(heightMeasureSpec);

    mViewWidth = newWidth;
    mViewHeight = newHeight;

    LogHelper.LOGD(TAG, String.format("onMeasure newWidth=%d newHeight=%d ", newWidth, newHeight));

    // Re-clamps only when the size really changes and is non-zero, so repeated measure passes
    // leave the image where it is.
    if ((mOldMeasuredWidth != newWidth || mOldMeasuredHeight != newHeight) && newWidth != 0 && newHeight != 0) {
      mOldMeasuredHeight = newHeight;
      mOldMeasuredWidth = newWidth;

      fixTrans();
    }
  }

  private void startMomentumScroll() {
    mHandler.postDelayed(mMomentumScrollTask, mRefreshInterval);
  }

  /**
   * One animation step: it moves by mSpeed, decays the speed by 5% and snaps each component under
   * 1 px to zero. It returns false to stop the loop when a gesture is active, the speed is zero,
   * the scale is at the minimum, or fixTrans had to clamp. For example, a speed of 20 drops below
   * 1 after 59 steps (20 * 0.95^59 ≈ 0.97).
   */
  private boolean drawMomentumScroll() {

    LogHelper.LOGI(TAG, "drawMomentumScroll");

    if (mMode != Mode.NONE) {
      LogHelper.LOGI(TAG, "mMode:" + mMode);
      return false;
    }

    if ((mSpeed.x == 0 && mSpeed.y == 0) || mCurrentScale == MIN_SCALE) {
      return false;
    }

    mLastPosition.set(mLastPosition.x + mSpeed.x, mLastPosition.y + mSpeed.y);

    mMatrix.postTranslate(mSpeed.x, mSpeed.y);
    mSpeed.set(mSpeed.x * 0.95f, mSpeed.y * 0.95f);

    if (-1.0f < mSpeed.x && mSpeed.x < 1.0f) {
      mSpeed.x = 0;
    }

    if (-1.0f < mSpeed.y && mSpeed.y < 1.0f) {
      mSpeed.y = 0;
    }

    if (fixTrans()) return false;

    setImageMatrix(mMatrix);
    return true;
  }

  /**
   * One zoom step by the mode's factor, returning true while the repeating DrawZoomTask should
   * continue. Zoom-out pivots on the view centre and zoom-in on the tap point. Near a limit the
   * factor is shrunk to land exactly on it: 0.32 * 0.9 = 0.288 is below 0.3, so the factor becomes
   * 0.3 / 0.32 = 0.9375 and mCurrentScale is set to exactly 0.3.
   */
  private boolean drawZoom(ZoomMode zoomMode, PointF pivotPoint) {

    LogHelper.LOGI(TAG, "drawZoom");

    if (getAvailableDrawable() == null) return false;

    if (mMode != Mode.NONE) {
      return false;
    }

    if (!canDrawZoom(zoomMode)) {
      return false;
    }

    float scale = zoomMode.scaleFactor;

    float prevScale = mCurrentScale;

    if (ZoomMode.ZOOM_OUT == zoomMode) {
      mCurrentScale *= scale;
      LogHelper.LOGI(TAG, "ZOOM_OUT mCurrentScale:" + mCurrentScale);
      if (mCurrentScale < MIN_SCALE) {
        mCurrentScale = MIN_SCALE;
        scale = MIN_SCALE / prevScale;
      }

      mMatrix.postScale(scale, scale, mViewWidth / 2, mViewHeight / 2);
    } else if (ZoomMode.ZOOM_IN == zoomMode) {
      mCurrentScale *= scale;
      LogHelper.LOGI(TAG, "ZOOM_IN mCurrentScale:" + mCurrentScale);
      if (mCurrentScale > MAX_SCALE) {
        mCurrentScale = MAX_SCALE;
        scale = MAX_SCALE / prevScale;
      }

      mMatrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y);

    }

    fixTrans();

    setImageMatrix(mMatrix);

    return true;
  }

  /**
   * Exact equality works because drawZoom and onScale assign the limit constants directly when
   * clamping; reaching a limit ends the DrawZoomTask loop.
   */
  private boolean canDrawZoom(ZoomMode zoomMode) {
    LogHelper.LOGI(TAG, "canDrawZoom");
    if (zoomMode == ZoomMode.ZOOM_IN) {
      if (mCurrentScale == MAX_SCALE) return false;
    }

    if (zoomMode == ZoomMode.ZOOM_OUT) {
      if (mCurrentScale == MIN_SCALE) return false;
    }

    return true;
  }

  /**
   * A drawable with zero intrinsic width or height counts as absent, so callers never size the
   * image from a zero dimension.
   */
  private Drawable getAvailableDrawable() {
    LogHelper.LOGI(TAG, "getAvailableDrawable");
    final Drawable drawable = getDrawable();
    if (drawable == null) return null;

    if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) return null;

    return drawable;
  }

  /**
   * Moves the image back so at least mImagePadding pixels overlap the view on each axis, using the
   * bounds from getImageRect. For example, with padding 50 a right edge at x = 20 gives deltaX =
   * 30. Returns true if it moved the image.
   */
  private boolean fixTrans() {
    RectF imageRect = getImageRect();
    float deltaX = 0;
    float deltaY = 0;

    if (imageRect.left + imageRect.width() < mImagePadding) {
      deltaX = -(imageRect.left + imageRect.width()) + mImagePadding;
    } else if (imageRect.left > (mViewWidth - mImagePadding)) {
      deltaX = -(imageRect.left - mViewWidth + mImagePadding);
    }

    if (imageRect.top + imageRect.height() < mImagePadding) {
      deltaY = -(imageRect.top + imageRect.height()) + mImagePadding;
    } else if (imageRect.top > (mViewHeight - mImagePadding)) {
      deltaY = -(imageRect.top - mViewHeight + mImagePadding);
    }

    if (deltaX != 0 || deltaY != 0) {
      mMatrix.postTranslate(deltaX, deltaY);
      return true;
    }

    return false;
  }


  /**
   * Bounds are built from the translation, which is where the image's origin corner lands, plus
   * the fitted size times mCurrentScale rather than the matrix's own scale. At 90 degrees the
   * origin lands on the top-right corner, at 180 on the bottom-right, and otherwise on the
   * bottom-left. The rect therefore extends left or up from it to match.
   */
  private RectF getImageRect() {
    // Get Width and height of Image.
    // For example, rotated 90 degrees then width/height are reversed.

    mMatrix.getValues(mMatrixValues);

    if (getAvailableDrawable() == null) {
      // Without a drawable the rect takes the view's own size from the current translation.
      return new RectF(mMatrixValues[2], mMatrixValues[5], mMatrixValues[2] + mViewWidth, mMatrixValues[5] + mViewHeight);
    }

    int imageWidth = (int) (mFitImageWidth * mCurrentScale);
    int imageHeight = (int) (mFitImageHeight * mCurrentScale);

    if (mCurrentDegrees == 0) {
      return new RectF(mMatrixValues[2], mMatrixValues[5], mMatrixValues[2] + imageWidth, mMatrixValues[5] + imageHeight);
    } else if (mCurrentDegrees == 90) {
      return new RectF(mMatrixValues[2] - (int) (mFitImageHeight * mCurrentScale), mMatrixValues[5],
                       mMatrixValues[2], mMatrixValues[5] + (int) (mFitImageWidth * mCurrentScale));
    } else if (mCurrentDegrees == 180) {
      return new RectF(mMatrixValues[2] - imageWidth, mMatrixValues[5] - imageHeight,
                       mMatrixValues[2], mMatrixValues[5]);
    } else {
      return new RectF(mMatrixValues[2], mMatrixValues[5] - (int) (mFitImageWidth * mCurrentScale),
                       mMatrixValues[2] + (int) (mFitImageHeight * mCurrentScale), mMatrixValues[5]);
    }
  }

  public void setGestureDetector(GestureDetector detector) {
    mDetector = detector;
  }

  /**
   * Public entry for a double tap, ignored while a drag or pinch is in progress.
   */
  public void doubleTapZoom(MotionEvent event) {

    LogHelper.LOGD(TAG, "doubleTapZoom Mode=>" + mMode);

    if (mMode == Mode.NONE) {
      drawZoomByTap(event);
    }
  }

  /**
   * From exactly the minimum scale it zooms in toward MAX_SCALE, otherwise out toward MIN_SCALE,
   * in steps of 1.1 or 0.9 every 10 ms. Starting from 1.0, either direction reaches its limit on
   * the 12th step.
   */
  private void drawZoomByTap(MotionEvent event) {

    ZoomMode zoomMode = null;

    if (mCurrentScale == MIN_SCALE) {
      LogHelper.LOGI(TAG, "ToZoom CurrentScale=>" + mCurrentScale);
      zoomMode = ZoomMode.ZOOM_IN;
    } else {
      LogHelper.LOGI(TAG, "ToFit CurrentScale=>" + mCurrentScale);
      zoomMode = ZoomMode.ZOOM_OUT;
    }

    mHandler.postDelayed(new DrawZoomTask(zoomMode, motionEventToPivotPoint(event)), mRefreshInterval);

  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      LogHelper.LOGI(TAG, "onScaleBegin");
      mMode = Mode.ZOOM;
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      LogHelper.LOGI(TAG, "onScale");

      // The factor is clamped so the matrix and mCurrentScale stop together at a limit; scaling
      // pivots on the view centre, not the fingers' focus point.
      float mScaleFactor = detector.getScaleFactor();
      float origScale = mCurrentScale;
      mCurrentScale *= mScaleFactor;

      if (mCurrentScale > MAX_SCALE) {
        mCurrentScale = MAX_SCALE;
        mScaleFactor = MAX_SCALE / origScale;
      } else if (mCurrentScale < MIN_SCALE) {
        mCurrentScale = MIN_SCALE;
        mScaleFactor = MIN_SCALE / origScale;
      }

      mMatrix.postScale(mScaleFactor, mScaleFactor, mViewWidth / 2, mViewHeight / 2);

      fixTrans();
      return true;
    }
  }

  /**
   * Undoes the current angle about the view centre and then applies the new total, so
   * mCurrentDegrees tracks the rotation held in the matrix. Reaching 360 or more resets it to 0;
   * for example, 270 + 90 gives 0.
   */
  public void rotate(float degrees) {
    // Revert rotate.
    mMatrix.postRotate(-mCurrentDegrees, mViewWidth / 2, mViewHeight / 2);

    mCurrentDegrees += degrees;
    if (mCurrentDegrees >= 360) {
      mCurrentDegrees = 0;
    }

    mMatrix.postRotate(mCurrentDegrees, mViewWidth / 2, mViewHeight / 2);
    setImageMatrix(mMatrix);
    invalidate();
  }

  /**
   * Runs drawZoom every mRefreshInterval ms with a fixed mode and pivot until drawZoom returns
   * false.
   */
  private class DrawZoomTask implements Runnable {

    private final ZoomMode mZoomMode;
    private final PointF mPivotPoint;

    public DrawZoomTask(ZoomMode zoomMode, PointF pivotPoint) {
      LogHelper.LOGI(TAG, "DrawZoomTask:" + zoomMode);
      LogHelper.LOGI(TAG, "DrawZoomTask:" + pivotPoint);
      mZoomMode = zoomMode;
      mPivotPoint = pivotPoint;
    }

    @Override
    public void run() {
      LogHelper.LOGI(TAG, "run");
      if (drawZoom(mZoomMode, mPivotPoint)) {
        mHandler.postDelayed(this, mRefreshInterval);
      }
    }
  }

  private PointF motionEventToPivotPoint(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    return new PointF(x, y);
  }

  /**
   * Compares mUpdateMatrix with mMatrix element by element; because onDraw resets mMatrix just
   * before, this tests for an identity mUpdateMatrix.
   */
  private boolean isDefaultMatrixValue() {

    float[] setValues = new float[9];

    mMatrix.getValues(mMatrixValues);
    mUpdateMatrix.getValues(setValues);

    for (int i = 0; i < mMatrixValues.length; i++) {
      if (mMatrixValues[i] != setValues[i]) return false;
    }

    return true;
  }

  /**
   * The length of the mapped x axis gives the uniform scale whatever the rotation: scale 2 turned
   * 90 degrees has values[0] = 0 and values[3] = 2, giving 2.
   */
  private float calcScale(Matrix matrix) {
    float[] values = new float[9];
    float scale;

    matrix.getValues(values);
    scale = (float) Math.sqrt((values[0] * values[0]) + (values[3] * values[3]));

    return scale;
  }

  /**
   * values[1] holds minus the sine and values[0] the cosine of the rotation, so atan2 yields the
   * negated angle, which the branches map back. A 90-degree postRotate gives atan2(-1, 0) = -90,
   * which is returned as 90. Angles that are not multiples of 90 become 0.
   */
  private float calcDegrees(Matrix matrix) {
    float[] values = new float[9];
    float degrees;

    matrix.getValues(values);
    degrees = (float) Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI));

    if (degrees >= 0) {
      if (degrees == 90) {
        degrees = 270;
      } else if (degrees == 180) {
        degrees = 180;
      } else {
        degrees = 0;
      }
    } else {

      if (degrees == -90) {
        degrees = 90;
      } else if (degrees == -180) {
        degrees = 180;
      } else {
        degrees = 0;
      }
    }

    return degrees;
  }

}
