/*
 * An image view that zooms, pans and scrolls with momentum by editing its own Matrix. onTouch
 * passes events to an optional external GestureDetector and to a ScaleGestureDetector, whose
 * listener scales the matrix; single-finger moves translate it. After every change, fixTrans
 * clamps the translation against the fitted size (mOrigWidth/mOrigHeight) times mCuurentScale.
 * fitToScreen sets that fitted size and resets the scale to 1; it runs from onMeasure, on release
 * and at the end of a zoom-out. Momentum and double-tap animations run on a Handler in 10 ms ticks
 * and stop as soon as mMode leaves NONE.
 */
package com.elsadex.fb.mcopy.ui.views;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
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

public class MultiTouchImageView extends AppCompatImageView implements View.OnTouchListener {

    // キャッシュのMAX値を取得して、それを超えるサイズのBitmapを扱う場合はHardwareAccelerate無効にする
    private static final String TAG = LogHelper.makeLogTag("MultiTouchImageView");

    /**
     * At or below this scale, drags are ignored and releasing the finger snaps the image back to
     * the fitted layout.
     */
    private static final float MIN_SCALE_THRESHOLD = 1.1f;
    private static final float MAX_SCALE = 3.0f;
    private static final float MIN_SCALE = 1.0f;
    private static final float ZOOM_IN_SCALE_FACTOR = 1.1f;
    private static final float ZOOM_OUT_SCALE_FACTOR = 0.9f;

    private ScaleGestureDetector mScaleDetector;
    private Matrix mMatrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so fixTrans allocates nothing on each call.
     */
    private float[] mMatrixValue = new float[9];

    // Mode
    private Mode mMode = Mode.NONE;

    // Scale size
    private float mOrigWidth, mOrigHeight;
    /**
     * Last measured view size, taken from the measure specs and used as the viewport for centring
     * and clamping.
     */
    private int mViewWidth, mViewHeight;

    // Canvasの最大Bitmapサイズ（キャッシュ）
    private int mMaxBitmapWidth = -1;
    /**
     * -1 means the canvas limits are not cached yet; onDraw fills them on its first
     * hardware-accelerated draw.
     */
    private int mMaxBitmapHeight = -1;

    // Previous event.
    private final PointF mStartPosition = new PointF();
    private final PointF mLastPosition = new PointF();

    private int mOldMeasuredWidth, mOldMeasuredHeight;
    /**
     * Zoom relative to the fitted layout, kept in [MIN_SCALE, MAX_SCALE]; the value 1 means the
     * whole image fits the view.
     */
    private float mCuurentScale = 1f;

    private GestureDetector mDetector;

    public MultiTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Support XML mode
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public MultiTouchImageView(Context context) {
        this(context, null);
    }

    public MultiTouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context) {
        // Clickable, so the view receives the full touch sequence.
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setImageMatrix(mMatrix);
        // MATRIX scale type makes the ImageView draw with mMatrix instead of its own fitting.
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    private enum ZoomMode {
        /**
         * Per-tick multiplier applied by drawZoom on each animation step.
         */
        ZOOM_IN(ZOOM_IN_SCALE_FACTOR), ZOOM_OUT(ZOOM_OUT_SCALE_FACTOR);

        public final float scaleFactor;

        ZoomMode(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }
    }

    private enum Mode {
        /**
         * NONE is idle, DRAG follows a single finger, ZOOM is set by the pinch listener; both
         * animations only advance in NONE.
         */
        NONE, DRAG, ZOOM
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!canvas.isHardwareAccelerated()) {
            return;
        }

        // The check runs at most once, because the limits are cached before the drawable is
        // inspected.
        if (mMaxBitmapWidth < 0 || mMaxBitmapHeight < 0) {

            // キャンバスの最大値をキャッシュ
            mMaxBitmapWidth = canvas.getMaximumBitmapWidth();
            mMaxBitmapHeight = canvas.getMaximumBitmapHeight();

            LOGD(TAG, String.format("canvas max: (%d, %d)", mMaxBitmapWidth, mMaxBitmapHeight));

            Drawable drawable = getAvailableDrawable();
            if (drawable == null) {
                return;
            }

            // BMのサイズを取得
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            LOGD(TAG, String.format("bm max: (%d, %d)", bmWidth, bmHeight));

            // A drawable wider or taller than the canvas limit is drawn through a software layer
            // instead.
            if (mMaxBitmapWidth < bmWidth || mMaxBitmapHeight < bmHeight) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                LOGD(TAG, "Disable HardwareAccelerated");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 外部のGestureDetectorが処理した場合はここで終了
        if (mDetector != null && mDetector.onTouchEvent(event)) {
            return true;
        }

        // The scale detector sees every event, so a pinch can start while the switch below still
        // handles the same event.
        mScaleDetector.onTouchEvent(event);

        PointF position = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // プロパティセット
                mLastPosition.set(position);
                mStartPosition.set(mLastPosition);
                // モード変更
                mMode = Mode.DRAG;
                break;

            case MotionEvent.ACTION_MOVE:
                PointF deltaPosition;
                final Mode mode = mMode;
                if (mode == Mode.DRAG) {
                    // Drag only pans once zoomed past the threshold; getFixDragTrans also drops
                    // movement on any axis where the scaled image still fits.
                    if (mCuurentScale > MIN_SCALE_THRESHOLD) {
                        deltaPosition = new PointF(position.x - mLastPosition.x, position.y - mLastPosition.y);
                        // 移動補正
                        float fixTransX = getFixDragTrans(deltaPosition.x, mViewWidth, mOrigWidth * mCuurentScale);
                        float fixTransY = getFixDragTrans(deltaPosition.y, mViewHeight, mOrigHeight * mCuurentScale);
                        mMatrix.postTranslate(fixTransX, fixTransY);
                        fixTrans();
                        // スピードにオフセットをセット
                        mSpeed.set(fixTransX, fixTransY);
                        // プロパテ保存
                        mLastPosition.set(position.x, position.y);

                        // 慣性処理
                        if (mCuurentScale != 1){
                            // A task is posted on each move, but drawMomentumScroll stops it at
                            // once while mMode is DRAG. Momentum therefore continues only if
                            // ACTION_UP arrives before the last posted task runs.
                            startMomentumScroll();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                mMode = Mode.NONE;
                // Releasing at a small zoom discards it and recentres the image.
                if (mCuurentScale <= MIN_SCALE_THRESHOLD) {
                    fitToScreen();
                    fixTrans();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mMode = Mode.NONE;
                break;
        }
        // 変換を反映
        setImageMatrix(mMatrix);

        invalidate();
        // Always consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private final int mRefreshInterval = 10;
    private final PointF mSpeed = new PointF();

    /**
     * The no-argument Handler runs its tasks on the looper of the thread that built the view.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mMomentumScrollTask = new Runnable() {
        @Override
        public void run() {
            if (drawMomentumScroll()) {
                mHandler.postDelayed(this, mRefreshInterval);
            }
        }
    };

    private void startMomentumScroll() {
        mHandler.postDelayed(mMomentumScrollTask, mRefreshInterval);
    }

    private boolean drawMomentumScroll() {
        // Stops the animation when a touch starts, when the speed has decayed to zero or when the
        // image is no longer zoomed.
        if (mMode != Mode.NONE) {
            return false;
        }

        if (mSpeed.x == 0 && mSpeed.y == 0) {
            return false;
        }

        if (mCuurentScale == 1) {
            return false;
        }

        // 位置にスピード分のオフセットを加算
        mLastPosition.set(mLastPosition.x + mSpeed.x, mLastPosition.y + mSpeed.y);
        mMatrix.postTranslate(mSpeed.x, mSpeed.y);
        // スピードを減衰
        mSpeed.set(mSpeed.x * 0.95f, mSpeed.y * 0.95f);
        if (-1 < mSpeed.x && mSpeed.x < 1) {
            mSpeed.x = 0;
        }
        if (-1 < mSpeed.y && mSpeed.y < 1) {
            mSpeed.y = 0;
        }
        // Hitting an edge makes fixTrans apply a correction, and that ends the fling.
        if (!fixTrans()) {
            setImageMatrix(mMatrix);
            return true;
        }
        return false;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mMode = Mode.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float mScaleFactor = detector.getScaleFactor();
            float origScale = mCuurentScale;
            // The factor is clamped so the matrix and mCuurentScale stay in step. Example: at 2.8
            // a pinch factor of 1.2 gives 3.36, which is cut to 3.0 and applied as 3.0 / 2.8 ≈
            // 1.071.
            mCuurentScale *= mScaleFactor;
            if (mCuurentScale > MAX_SCALE) {
                mCuurentScale = MAX_SCALE;
                mScaleFactor = MAX_SCALE / origScale;
            } else if (mCuurentScale < MIN_SCALE) {
                mCuurentScale = MIN_SCALE;
                mScaleFactor = MIN_SCALE / origScale;
            }

            // While the scaled image still fits in either dimension, it scales around the view
            // centre so it stays centred; otherwise it scales around the pinch focus.
            if (mOrigWidth * mCuurentScale <= mViewWidth || mOrigHeight * mCuurentScale <= mViewHeight) {
                mMatrix.postScale(mScaleFactor, mScaleFactor, mViewWidth / 2, mViewHeight / 2);
            } else {
                mMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            fixTrans();
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        mViewWidth = newWidth;
        mViewHeight = newHeight;

        LOGD(TAG, String.format("onMeasure newWidth=%d newHeight=%d ", newWidth, newHeight));
        // Re-layout is skipped when the size is unchanged or zero, which also keeps fitToScreen
        // from dividing by a zero view size.
        if (mOldMeasuredWidth == newWidth && mOldMeasuredHeight == newHeight || newWidth == 0 || newHeight == 0)
            return;

        mOldMeasuredWidth = newWidth;
        mOldMeasuredHeight = newHeight;

        // The image is refitted only when not zoomed, so a layout pass keeps the user's zoom.
        if (mCuurentScale == 1) {
            fitToScreen();
        }
        fixTrans();
    }

    private void fitToScreen() {
        Drawable drawable = getAvailableDrawable();
        if (drawable == null) {
            return;
        }
        // BMの解像度取得
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float scale;
        // Uniform scale by the smaller ratio, so the whole image fits. Example: a 1080×1920 view
        // and a 2000×1000 image give min(0.54, 1.92) = 0.54, which draws 1080×540 with 690 px
        // above and below.
        float scaleX = (float) mViewWidth / drawableWidth;
        float scaleY = (float) mViewHeight / drawableHeight;
        scale = Math.min(scaleX, scaleY);
        mMatrix.setScale(scale, scale);

        // Center
        float redundantYSpace = mViewHeight - (scale * drawableHeight);
        float redundantXSpace = mViewWidth - (scale * drawableWidth);
        redundantYSpace /= (float) 2;
        redundantXSpace /= (float) 2;

        mMatrix.postTranslate(redundantXSpace, redundantYSpace);

        // Equals the displayed image size at scale 1, the base that clamping multiplies by
        // mCuurentScale.
        mOrigWidth = mViewWidth - 2 * redundantXSpace;
        mOrigHeight = mViewHeight - 2 * redundantYSpace;

        mCuurentScale = 1;
        setImageMatrix(mMatrix);
    }

    private class DrawZoomTask implements Runnable {
        @Override
        public void run() {
            // Each step reposts itself every 10 ms until drawZoom reports that it is finished or
            // interrupted.
            if (drawZoom(mZoomMode, mPivotPoint)) {
                mHandler.postDelayed(this, 10);
            }
        }

        private final ZoomMode mZoomMode;
        private final PointF mPivotPoint;

        public DrawZoomTask(ZoomMode zoomMode, PointF pivotPoint) {
            mZoomMode = zoomMode;
            mPivotPoint = pivotPoint;
        }
    }

    private boolean drawZoom(final ZoomMode zoomMode, PointF pivotPoint) {
        if (getAvailableDrawable() == null) {
            return false;
        }

        final Mode mode = mMode;
        if (mode != Mode.NONE) {
            return false;
        }

        // When zoom-out reaches 1, the next tick refits, which restores the exact centred layout.
        if (!canDrawZoom(zoomMode)) {
            if (zoomMode == ZoomMode.ZOOM_OUT) {
                fitToScreen();
            }
            return false;
        }

        // スケール指定
        float scaleFactor = zoomMode.scaleFactor;
        float origScale = mCuurentScale;
        // Zoom-out shrinks around the view centre by 0.9 per tick. Example: from 3.0 it takes 11
        // ticks, the last one clamped to 1.
        if (ZoomMode.ZOOM_OUT == zoomMode) {
            mCuurentScale *= scaleFactor;
            if (mCuurentScale < MIN_SCALE) {
                mCuurentScale = MIN_SCALE;
                scaleFactor = MIN_SCALE / origScale;
            }
            mMatrix.postScale(scaleFactor, scaleFactor, mViewWidth / 2, mViewHeight / 2);
        } else if (ZoomMode.ZOOM_IN == zoomMode) {
            // Zoom-in grows around the tapped point by 1.1 per tick. Example: from 1 it reaches
            // 3.0 on the 12th tick, because 1.1^11 ≈ 2.85.
            mCuurentScale *= scaleFactor;
            if (mCuurentScale > MAX_SCALE) {
                mCuurentScale = MAX_SCALE;
                scaleFactor = MAX_SCALE/ origScale;
            }
            mMatrix.postScale(scaleFactor, scaleFactor, pivotPoint.x, pivotPoint.y);
        }

        fixTrans();
        setImageMatrix(mMatrix);
        return true;
    }

    private boolean canDrawZoom(ZoomMode zoomMode) {
        // Exact float comparison works here because the clamps assign MAX_SCALE and MIN_SCALE
        // directly.
        if (zoomMode == ZoomMode.ZOOM_IN && mCuurentScale == MAX_SCALE) {
            return false;
        }
        if (zoomMode == ZoomMode.ZOOM_OUT && mCuurentScale == MIN_SCALE) {
            return false;
        }
        return true;
    }

    private Drawable getAvailableDrawable() {
        final Drawable drawable = getDrawable();
        // A zero intrinsic size counts as no image, which keeps fitToScreen from dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return null;
        }
        return drawable;
    }

    /**
     * Moves the translation back into the range allowed by getFixTrans and returns whether a
     * correction was made; drawMomentumScroll uses that result as its stop signal.
     */
    private boolean fixTrans() {
        mMatrix.getValues(mMatrixValue);
        float transX = mMatrixValue[Matrix.MTRANS_X];
        float transY = mMatrixValue[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, mViewWidth, mOrigWidth * mCuurentScale);
        float fixTransY = getFixTrans(transY, mViewHeight, mOrigHeight * mCuurentScale);

        if (fixTransX != 0 || fixTransY != 0) {
            mMatrix.postTranslate(fixTransX, fixTransY);
            return true;
        }
        return false;
    }

    /**
     * 外部からのアクセス
     */
    public void setGestureDetector(GestureDetector detector) {
        // When this detector consumes an event, onTouch skips all of its own handling for that
        // event.
        mDetector = detector;
    }

    public void doubleTapZoom(MotionEvent e) {
        LOGD(TAG, "doubleTapZoom Mode=>" + mMode);
        // Ignored during a drag or pinch, so an animation never competes with the finger.
        if (mMode == Mode.NONE) {
            drawZoomByTap(e);
        }
    }

    /**
     * ズーム
     */
    private void drawZoomByTap(MotionEvent e) {

        ZoomMode mode;
        // Only the exact fitted state zooms in; any other scale zooms back out to fit.
        if (mCuurentScale == 1) {
            LOGI(TAG, "ToZoom CuurentScale=>" + mCuurentScale);
            mode = ZoomMode.ZOOM_IN;
        } else {
            LOGI(TAG, "ToFit CuurentScale=>" + mCuurentScale);
            mode = ZoomMode.ZOOM_OUT;
        }
        // The pivot is taken from the event now, because the event object may not stay valid until
        // the delayed task runs.
        mHandler.postDelayed(new DrawZoomTask(mode, motionEventToPivotPoint(e)), 10);
    }

    private PointF motionEventToPivotPoint(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        return new PointF(x, y);
    }

    /**
     * Fix Transposition 移動
     */

    private float getFixDragTrans(float delta, float viewSize, float contentSize) {
        // Panning along an axis is disabled while the scaled image is no larger than the view on
        // that axis.
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        // A smaller image must stay fully inside the view, in [0, view − content]; a larger one
        // must leave no gap at either edge, in [view − content, 0].
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        // Returns the offset that moves trans to the nearest bound. Example: view 1080 and content
        // 2160 allow [-1080, 0], so trans 50 yields -50 and trans -1200 yields 120.
        if (trans < minTrans) {
            return -trans + minTrans;
        }

        if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

}
