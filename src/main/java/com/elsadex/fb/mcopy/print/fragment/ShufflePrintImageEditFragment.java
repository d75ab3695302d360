/*
 * Edits one photo cell of a shuffle print layout inside ShufflePrintImageEditActivity. The
 * fragment reads the document, cell index and starting matrix from the activity's intent. It sizes
 * an image view to that cell's paper size, scaled to fit the screen, and adds either a 4S grid or
 * a plain gray frame. Save renders the view's matrix onto a white bitmap of the cell size, writes
 * it as a JPEG under the print save directory, and copies the original's tags and dates onto it.
 * It then returns the file path and matrix values as the activity result; cancel finishes without
 * a result.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.activities.ShufflePrintImageEditActivity;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.ShufflePrintLayout;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.PhotoPrintMultiTouchImageView;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ShufflePrintImageEditFragment extends JukouBaseFragment implements View.OnLongClickListener {
    private final static String NAME = "ShufflePrintImageEditFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    private PhotoPrintMultiTouchImageView mImageView;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Both values are in dp and are multiplied by the display density before use: 50 dp of margin
     * around the preview, and 25 dp for the status bar in the height budget.
     */
    private float mPadding = 50;
    private float mStatesBarHeight = 25;
    private Button mSaveSetting;
    private Button mCancelSetting;
    private Button mRotate;
    protected View mMainLayout;
    protected RelativeLayout mShufflePreviewView;
    /**
     * Reused buffer for the nine matrix values that saveEdit sends back to the caller.
     */
    private float[] mMatrixValues = new float[9];
    private JukouDocument mDocument;
    private PhotoPrintSettings.ShufflePrintType mShuffleType;
    private Matrix mMatrix;
    /**
     * Row of the layout tables that this edit targets, read from the intent.
     */
    private int mIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogHelper.LOGI(TAG, "ShufflePrintImageEditFragment-onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_shuffle_print_image_edit, container, false);
        mShufflePreviewView = mMainLayout.findViewById(R.id.shuffle_image_view);
        mShuffleType = AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType();
        Intent intent = getActivity().getIntent();
        mDocument = intent.getParcelableExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        // Falls back to row 0 when the caller passes no index.
        mIndex = intent.getIntExtra("INTENT_KEY_PRINT_SELECTED_INDEX", 0);
        // 原Matrixを取得
        float[] matrixValue = intent.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
        // The nine values from the caller are restored into a Matrix so the editor reopens with
        // the previous pan, zoom and rotation.
        Matrix m = new Matrix();
        m.setValues(matrixValue);
        mMatrix = m;

        TextView name = mMainLayout.findViewById(R.id.text_file_name);
        name.setText(mDocument.getFileName());

        // Both init calls depend on mMainLayout, mDocument, mIndex and mShuffleType being set
        // above.
        initButton();
        initImageEditView();

        return mMainLayout;
    }

    private void initButton() {
        mSaveSetting = mMainLayout.findViewById(R.id.button_save_setting);
        mSaveSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGI(TAG, "Click button_save_setting");
                saveEdit();
            }
        });

        mCancelSetting = mMainLayout.findViewById(R.id.button_cancel_setting);
        mCancelSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGI(TAG, "Click button_cancel_setting");

                // アクティビティを終了
                getActivity().finish();
            }
        });

        mRotate = mMainLayout.findViewById(R.id.image_button_rotate);
        mRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGI(TAG, "Click button_rotate");

                // 画像を回転
                rotateImage();
            }
        });

    }

    private void initImageEditView() {
        float[][] pointArrayList;
        float[][] pointGridList = null;
        // Picks the per-type table of cell sizes in mm; only Shuffle4S also has a table of grid
        // points. Types without a case return here, so no image view is added to the preview.
        switch (mShuffleType) {

            case Shuffle3:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE3_PHOTO_LAYOUT;
                break;
            case Shuffle4:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE4_PHOTO_LAYOUT;
                break;
            case Shuffle4S:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE4S_PHOTO_LAYOUT;
                pointGridList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE_4S_GRID_POINT;
                break;
            case Shuffle6L:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE6L_PHOTO_LAYOUT;
                break;
            case Shuffle6P:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE6P_PHOTO_LAYOUT;
                break;
            case Shuffle7T:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE7_PHOTO_LAYOUT;
                break;
            case Shuffle8T:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE8_PHOTO_LAYOUT;
                break;
            case Shuffle10:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE10_PHOTO_LAYOUT;
                break;
            case Shuffle12T:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE12_PHOTO_LAYOUT;
                break;
            case Shuffle13T:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE13_PHOTO_LAYOUT;
                break;
            case Shuffle15:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE15_PHOTO_LAYOUT;
                break;
            case Shuffle16T:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE16_PHOTO_LAYOUT;
                break;
            case Shuffle19:
                pointArrayList = ShufflePrintLayout.DisplayLayout.SHUFFLE_TYPE19_PHOTO_LAYOUT;
                break;
            default:
                return;
        }

        // The same row index selects both the cell size and, for 4S, its matching grid points;
        // every other type passes null for the grid.
        if (mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle4S) {
            createShuffleView(pointArrayList[mIndex], pointGridList[mIndex]);
        } else {
            createShuffleView(pointArrayList[mIndex], null);
        }
    }

    /**
     * Returns the display size in pixels as reported by the window manager's default display.
     */
    private Point getDisplaySize(Activity mainActivity) {
        Display disp = mainActivity.getWindowManager().getDefaultDisplay();
        Point sizeXy = new Point();
        disp.getSize(sizeXy);
        return sizeXy;
    }

    /**
     * 画像を生成
     *
     * @param pointList     用紙サイズ(mm単位)
     * @param pointGridList 4Sの境界線(mm単位)
     */
    private void createShuffleView(float[] pointList, float[] pointGridList) {

        // The cast means this fragment only works when hosted by ShufflePrintImageEditActivity.
        ShufflePrintImageEditActivity mainActivity = (ShufflePrintImageEditActivity) getActivity();

        float screenWidth = getDisplaySize(mainActivity).x;
        float screenHeight = getDisplaySize(mainActivity).y;
        float displayDpi = getResources().getDisplayMetrics().densityDpi;
        float scale = getResources().getDisplayMetrics().density;

        // 編集部、ボタンサイズ
        float operationAreaSize = mMainLayout.findViewById(R.id.setting_button_area).getLayoutParams().height
                + mMainLayout.findViewById(R.id.image_edit_area).getLayoutParams().height
                + (mStatesBarHeight * scale);
        // 設定する画像サイズ(px単位)
        float setImageWidth = UnitConvertUtils.convertMmToPixel(pointList[0], displayDpi);
        // The cell's paper size, converted from mm to pixels at the device dpi, is what gets
        // fitted into the free screen area below.
        float setImageHeight = UnitConvertUtils.convertMmToPixel(pointList[1], displayDpi);

        // 表示倍率を計算(周りとの余白分)
        float scaleWidth = (screenWidth - (mPadding * scale)) / setImageWidth;
        // The height budget removes the button area, the edit area, the status bar and the
        // padding. For example, on a 1080x1920 screen at density 2.625 with a 500 px operation
        // area and a 600x900 px cell: width gives (1080-131.25)/600 = 1.58 and height gives
        // (1920-500-131.25)/900 = 1.43.
        float scaleHeight = (screenHeight - operationAreaSize - (mPadding * scale)) / setImageHeight;
        // 小さい方の倍率をとる
        if (!(scaleWidth < scaleHeight)) {
            scaleWidth = scaleHeight;
        }

        /*大きさを設定*/
        mImageWidth = (int) (scaleWidth * UnitConvertUtils.convertMmToPixel(pointList[0], displayDpi));
        // The int cast truncates, so the view can be up to one pixel smaller than the exact scaled
        // size.
        mImageHeight = (int) (scaleWidth * UnitConvertUtils.convertMmToPixel(pointList[1], displayDpi));

        String filePath = mDocument.getFilePath();

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                mImageWidth, mImageHeight
        );

        mImageView = new PhotoPrintMultiTouchImageView(getActivity());
        mImageView.setLayoutParams(lparams);
        mImageView.setForegroundGravity(Gravity.CENTER);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);

        Bitmap bitmap = ImageHelper.loadImage(filePath);

        // The stored matrix is applied before the bitmap is set, so the image appears in its
        // previously edited position.
        if (mMatrix != null) {
            mImageView.setMatrix(mMatrix);
        }

        mImageView.setImageBitmap(bitmap);
        mShufflePreviewView.addView(mImageView);
        // 編集画面ではタイプ４でも枠を設定
        if (mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle4S) {
            mShufflePreviewView.setBackgroundResource(R.drawable.image_border_dashed);
            createType4SGrid(scaleWidth, pointGridList);
        } else {
            createImageBorder();
        }
    }

    /**
     * タイプ４の枠を追加
     */
    private void createType4SGrid(float scale, float[] pointGridList) {
        float displayDpi = getResources().getDisplayMetrics().densityDpi;

        //グリッドのレイアウト設定
        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(
                mImageWidth, mImageHeight
        );
        // 4Sの境界線を生成
        float[] preview_points_px = createPreviewLayoutForPx(pointGridList, scale, displayDpi);
        // The grid points are scaled by the same factor as the image, so the border lines stay
        // aligned with the cell. The tag records which row they belong to.
        BorderView grid = new BorderView(getActivity(), preview_points_px, Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15);
        grid.setTag(mIndex);
        grid.setLayoutParams(gridLayoutParams);
        grid.setForegroundGravity(Gravity.CENTER);
        mShufflePreviewView.addView(grid);
    }

    /**
     * 白紙の枠を追加
     */
    private void createImageBorder(){
        BorderView paperFrame = new BorderView(getContext(), mImageWidth
                , mImageHeight
                ,
                Color.GRAY, 1);
        RelativeLayout.LayoutParams frameLayout = new RelativeLayout.LayoutParams(
                mImageWidth, mImageHeight
        );
        paperFrame.setLayoutParams(frameLayout);
        mShufflePreviewView.addView(paperFrame);
    }


    /**
     * 表示用レイアウトをピクセル単位で生成
     */
    private float[] createPreviewLayoutForPx(float[] point, float scale, float displayDpi) {
        // A null grid passes through as null; this happens for every non-4S type.
        if (point == null) {
            return null;
        }
        float[] result = new float[point.length];
        for (int i = 0; i < point.length; i++) {
            // Each coordinate goes from mm to device pixels and then through the fit factor. Each
            // coordinate is therefore in the same space as mImageWidth and mImageHeight.
            result[i] = UnitConvertUtils.convertMmToPixel(point[i], displayDpi) * scale;
        }

        return result;
    }

    /**
     * 保存ボタン処理
     */
    public void saveEdit() {
        //modifiedフォルダに変更された画像を保存
        String saveDir = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified" + File.separator + "edit";
        // The view's current matrix is used twice: to render the output bitmap, and later as the
        // values returned to the caller.
        Matrix matrix = mImageView.getMatrix();
        Bitmap bmResult = createSendImage(matrix);

        // Only the last name of the document's folder path is kept; a folder ending in "photos" is
        // saved under saveDir/photos.
        File modifiedDir = new File(new File(mDocument.getFolderPath()).getName());
        String saveDirPath = saveDir + File.separator + modifiedDir;
        File saveDirFile = new File(saveDirPath);
        // If the folder cannot be created, the method logs and returns with no result set, so the
        // activity stays open.
        if (!saveDirFile.exists()) {
            if (!saveDirFile.mkdirs()) {
                //フォルダ作成失敗、印刷処理を行わない
                LogHelper.LOGE(TAG, "Create edit image folder failed");
                return;
            }
        }
        // The saved copy keeps the original file name, and FileOutputStream overwrites any earlier
        // edit of the same file.
        String addImagePath = saveDirPath + File.separator + mDocument.getFileName();

        // These are read from the original file, then written onto the saved copy after
        // compressing.
        int crTag = ImageHelper.getCRTag(mDocument.getFilePath());
        // All three values are captured from the source file before it is re-encoded, because the
        // new JPEG is written without them.
        String saveDate = ImageHelper.getDateTime(mDocument.getFilePath());
        long folderDate = FileHelper.getFolderDateTime(mDocument.getFilePath());

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(addImagePath));
            bmResult.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // The stream is closed before the tag and date setters run, since those work on the
            // file by its path. The second close in finally is then a no-op.
            outputStream.close();

            ImageHelper.setCRTag(addImagePath, crTag);
            ImageHelper.setDateTime(addImagePath, saveDate);
            FileHelper.setFolderDateTime(addImagePath, folderDate);

        } catch (Exception e) {
            // Any failure while writing or tagging logs the error and returns without setting a
            // result or finishing.
            LogHelper.LOGE(TAG, "Save edit image failed: " + e.getMessage());
            return;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {

            }

        }

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_KEY_PRINT_IMAGE_EDIT", true);
        resultIntent.putExtras(bundle);
        // The values are copied only after a successful save, so the caller receives the same
        // matrix that produced the file.
        matrix.getValues(mMatrixValues);

        resultIntent.putExtra("INTENT_KEY_EDIT_MATRIX", mMatrixValues);
        resultIntent.putExtra("INTENT_KEY_EDIT_FILE_PATH", addImagePath);
        // The result carries the edited flag, the matrix values and the new file path. The caller
        // can reopen the editor with those matrix values.
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * 編集後画像の生成
     *
     * @param matrix 画像に適用するMatrix
     * @return 生成した画像
     */
    private Bitmap createSendImage(Matrix matrix) {
        // The cast holds because the drawable was set through setImageBitmap in createShuffleView.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();
        Bitmap bmOriginal = bitmapDrawable.getBitmap();

        // The output is the size of the on-screen cell in preview pixels, not the print size in
        // mm. Whatever the matrix moves outside this area is cropped.
        Bitmap bmResult = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);

        //キャンバス
        Canvas canvas = new Canvas(bmResult);
        //ペイント
        Paint paint = new Paint();
        // The white rectangle fills any part of the cell that the transformed photo does not
        // cover.
        paint.setColor(Color.WHITE);
        //背景
        canvas.drawRect(0, 0, mImageWidth, mImageHeight, paint);
        //画像を合成
        canvas.drawBitmap(bmOriginal, matrix, paint);

        return bmResult;
    }

    /**
     * 画像を回転
     */
    public void rotateImage() {
        // Each press adds a further 90 degrees through the view's own rotate method.
        mImageView.rotate(90);
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");

        super.onResume();
    }

    @Override
    public boolean onLongClick(View v) {

        // Starts a drag with no clip data, passing the pressed view itself as local state.
        // Returning true marks the long click as consumed.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        v.startDrag(null,  // the data to be dragged
                myShadow,  // the drag shadow builder
                v,      // local state
                0          // flags
        );

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // Clearing the drawable drops the view's reference to the loaded bitmap when the
            // fragment is destroyed.
            mImageView.setImageDrawable(null);
        }
    }

    @Override
    protected String getFragmentName() {
        // Returns the same name that the log tag was built from.
        return NAME;
    }
}
