/*
 * Lets the user reposition and rotate one document image inside a postcard print frame, then saves
 * what the frame shows. onCreateView reads the document, a slot index and a 9-value matrix from
 * the host activity's intent. It sizes a PhotoPrintMultiTouchImageView to the frame chosen by the
 * current postcard settings and stacks a gray border over it. Save renders the view's matrix onto
 * a white bitmap of the frame size, writes it as a JPEG under the print save directory, and
 * returns RESULT_OK with the matrix values and the new path. Cancel closes the activity without a
 * result. The information button shows a dialog with the file's date, pixel size, byte size and,
 * in some cases, its path.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.PositioningPrintLayout;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.PhotoPrintMultiTouchImageView;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.io.FileOutputStream;

public class PostcardPrintImageEditFragment extends JukouBaseFragment implements View.OnLongClickListener {

    private static final String TAG = LogHelper.makeLogTag("PostcardPrintImageEditFragment");

    private static final String NAME = "PostcardPrintImageEditFragment";

    protected View mMainLayout;

    protected RelativeLayout mPreviewView;

    private PhotoPrintMultiTouchImageView mImageView;

    /**
     * Separator placed between each "label + colon" and its value in the detail dialog lines.
     */
    private static String SPACE = " ";

    private Button mCancel, mSave, mRotate;

    private ImageButton mInformation;

    /**
     * Frame size in screen pixels after display scaling. The image view, the border and the saved
     * bitmap all use it, so the saved image matches the preview.
     */
    private int mImageWidth, mImageHeight;

    private JukouDocument mDocument;

    /**
     * Slot index into the positioning layout tables; 0 when the intent has no such extra.
     */
    private int mSelectedIndex;

    /**
     * Transform restored from the intent; applied to the image view only when non-null.
     */
    private Matrix mMatrix;

    /**
     * Reused buffer for the 9 matrix entries sent back in the result intent.
     */
    private final float[] mMatrixValues = new float[9];

    public PostcardPrintImageEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "PostcardPrintImageEditFragment-onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_postcard_print_image_edit, container, false);

        // The document and slot index come from the hosting activity's intent, not from fragment
        // arguments, so the activity must be started with these extras.
        Intent intent = getActivity().getIntent();
        mDocument = intent.getParcelableExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        mSelectedIndex = intent.getIntExtra("INTENT_KEY_PRINT_SELECTED_INDEX", 0);
        mPreviewView = mMainLayout.findViewById(R.id.postcard_image_view);
        // get matrix
        float[] matrixValues = intent.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
        // Matrix.setValues takes the 9 entries in row-major order, the same order saveEdit writes
        // with getValues, so a previous edit resumes where it was left.
        Matrix matrix = new Matrix();
        matrix.setValues(matrixValues);
        mMatrix = matrix;

        // NormalPrint uses a single fixed frame; every other sub-service type picks the frame from
        // the positioning setting and the slot index.
        if (AppBean.getAppSettings().getPostCardPrintSettings().getSubServiceType() == PostCardPrintSettings.SubServiceType.NormalPrint) {
            initPrintPreviewArea();
        } else {
            initPrintPreviewAreaPositioning();
        }
        initPrintImageEditView();
        return mMainLayout;
    }

    private void initPrintPreviewArea() {
        createPositioningView(PositioningPrintLayout.DisplayLayout.NORMAL_PRINT_LAYOUT);
    }

    private void initPrintPreviewAreaPositioning() {

        PostCardPrintSettings.Positioning layout = AppBean.getAppSettings().getPostCardPrintSettings().getPostcardPositioning();
        // Each case picks the per-slot table for one horizontal (L) or vertical (P) positioning
        // and indexes it with mSelectedIndex.
        switch (layout) {
            case L1:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE1_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case L2:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE2_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case L3:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE3_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case L4:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE4_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case L5:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE5_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case P1:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE1_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case P2:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE2_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case P3:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE3_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case P4:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE4_IN_1_LAYOUT[mSelectedIndex]);
                break;
            case P5:
                createPositioningView(PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE5_IN_1_LAYOUT[mSelectedIndex]);
                break;
        }
    }

    /**
     * Entries 4 and 5 of the layout array are the frame width and height in millimetres, converted
     * to pixels at the screen's densityDpi. The display scale is computed from the longer side
     * only.
     */
    private void createPositioningView(float[] array) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float dpi = dm.densityDpi;
        float positionW = UnitConvertUtils.convertMmToPixel(array[4], dpi);
        float positionH = UnitConvertUtils.convertMmToPixel(array[5], dpi);
        float scaleRatio;
        // If the frame converts to 600 by 900 pixels, 900 is passed. Using one side keeps the same
        // ratio for both axes, so the frame's aspect ratio is preserved.
        if (positionW > positionH) {
            scaleRatio = UIHelper.calcDisplayScaleForImageEdit((int) positionW);
        } else {
            scaleRatio = UIHelper.calcDisplayScaleForImageEdit((int) positionH);
        }

        // The int cast truncates: with a scale of 0.5, 900 pixels becomes 450 and 601 becomes 300.
        mImageWidth = (int) (UnitConvertUtils.convertMmToPixel(array[4], dpi) * scaleRatio);
        mImageHeight = (int) (UnitConvertUtils.convertMmToPixel(array[5], dpi) * scaleRatio);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
        mImageView = new PhotoPrintMultiTouchImageView(getActivity());
        mImageView.setLayoutParams(params);
        mImageView.setForegroundGravity(Gravity.CENTER);
        // MATRIX scale type makes the view draw purely through its matrix, which is what
        // createSendImage reproduces when saving.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The white background shows where the image does not cover the frame, matching the white
        // fill in the saved bitmap.
        mImageView.setBackgroundColor(Color.WHITE);
        Bitmap bitmap = ImageHelper.loadImage(mDocument.getFilePath());
        mImageView.setImageBitmap(bitmap);
        if (mMatrix != null) {
            mImageView.setMatrix(mMatrix);
        }
        // The image view is added before the border, and RelativeLayout draws children in the
        // order they are added, so the border is drawn on top of the image.
        mPreviewView.addView(mImageView);

        createImageBorder();

    }

    private void createImageBorder() {
        // The border has the same size as the image view, drawn in gray with a stroke width of
        // 1.0.
        BorderView borderView = new BorderView(getContext(), mImageWidth, mImageHeight, Color.GRAY, 1.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
        borderView.setLayoutParams(params);

        mPreviewView.addView(borderView);
    }

    private void initPrintImageEditView() {
        mSave = mMainLayout.findViewById(R.id.button_save_setting);
        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveEdit();
            }
        });
        mCancel = mMainLayout.findViewById(R.id.button_cancel_setting);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without setResult, so the caller receives RESULT_CANCELED and no
                // matrix or path.
                getActivity().finish();
            }
        });

        TextView fileName = mMainLayout.findViewById(R.id.text_file_name);
        fileName.setText(mDocument.getFileName());

        mInformation = mMainLayout.findViewById(R.id.image_button_information);
        mInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetail();
            }
        });

        mRotate = mMainLayout.findViewById(R.id.image_button_rotate);
        mRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateImage();
            }
        });
    }

    public void saveEdit() {
        String folderPath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified" + File.separator + "edit";
        Matrix matrix = mImageView.getMatrix();
        // The bitmap is rendered before the folder check, using the matrix the view reports at the
        // moment Save is pressed.
        Bitmap sendImage = createSendImage(matrix);
        File file = new File(mDocument.getFolderPath());
        folderPath = folderPath + File.separator + file.getName();
        file = new File(folderPath);
        // mkdirs also creates missing parent folders. On failure the method returns without a
        // result, and the activity stays open.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                LogHelper.LOGE(TAG, "Create edit image folder failed");
                return;
            }
        }

        folderPath = folderPath + File.separator + mDocument.getFileName();

        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so saving the same document again
            // overwrites the earlier edit.
            out = new FileOutputStream(new File(folderPath));
            // JPEG at quality 100.
            sendImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            LogHelper.LOGE(TAG, "Save edit image failed: " + e);
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }
            return;
        } finally {
            // The finally block runs on both the success and the error path; any exception from
            // close is ignored.
            try {
                out.close();
            } catch (Exception ignored) {
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_KEY_PRINT_IMAGE_EDIT", true);
        intent.putExtras(bundle);
        // set matrix

        matrix.getValues(mMatrixValues);
        intent.putExtra("INTENT_KEY_EDIT_MATRIX", mMatrixValues);
        intent.putExtra("INTENT_KEY_EDIT_FILE_PATH", folderPath);
        // The result carries the edit flag, the matrix values and the path of the saved JPEG.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Produces the image exactly as framed on screen. The destination is the frame size in view
     * pixels, not the source resolution. It is filled white first, then the source bitmap is drawn
     * through the matrix, and parts outside the frame are clipped. The cast requires the drawable
     * to be a BitmapDrawable, as setImageBitmap produces.
     */
    private Bitmap createSendImage(Matrix matrix) {
        BitmapDrawable src = (BitmapDrawable) mImageView.getDrawable();
        Bitmap srcBitmap = src.getBitmap();

        Bitmap dstBitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, mImageWidth, mImageHeight, paint);

        canvas.drawBitmap(srcBitmap, matrix, paint);
        return dstBitmap;
    }

    public void rotateImage() {
        mImageView.rotate(90.0f);
    }

    public void showDetail() {
        showDialog(mDocument.getFileName(),
                getDetailDialogMessage(mDocument.getLastModifiedToFormat(), mDocument.getFilePath(), mDocument.getFileSize()),
                getString(R.string.act_item_close));
    }

    /**
     * The dialog shows only the close button (isConfirmBtn false, isCancelBtn true).
     * setCancelable(false) blocks dismissal by back or outside touch, and the target fragment lets
     * the dialog report back here.
     */
    private void showDialog(String title, String detailMessage, String actBtn) {
        boolean isConfirmBtn = false;
        boolean isCancelBtn = true;
        String confirmBtn = "";
        String cancelBtn = "";
        JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog.DialogSettings(title, detailMessage, true, actBtn, isConfirmBtn, confirmBtn, cancelBtn, isCancelBtn);
        DialogFragment dialog = JukouConfirmDialog.newInstance(settings);
        dialog.setCancelable(false);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * The message has five or six lines: date, width, height (the size helper returns two lines),
     * file size, and the path only when isShowFilePath allows it.
     */
    private String getDetailDialogMessage(String dateTime, String filePath, long fileSize) {
        String detailMsg = "";
        detailMsg = detailMsg + getDateTimeString(dateTime) + '\n';
        detailMsg = detailMsg + getWidthAndHeightString(filePath) + '\n';
        detailMsg = detailMsg + getFileSizeString(fileSize);

        if (isShowFilePath(filePath)) {
            detailMsg = detailMsg + '\n' + getFilePathString(filePath);
        }
        return detailMsg;
    }

    private String getDateTimeString(String dateTime) {
        return getString(R.string.act_item_date_time_update) + getString(R.string.attach_colon) + SPACE + dateTime;
    }

    private String getWidthAndHeightString(String filePath) {
        // Get width and height
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header to fill outWidth and outHeight; no pixel
        // data is loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return getString(R.string.act_item_width) + getString(R.string.attach_colon) + SPACE + options.outWidth + getString(R.string.attach_pixel) +
                '\n' + getString(R.string.act_item_height) + getString(R.string.attach_colon) + SPACE + options.outHeight + getString(R.string.attach_pixel);
    }

    private String getFileSizeString(long fileSize) {
        return getString(R.string.act_item_file_size) + getString(R.string.attach_colon) + SPACE + JukouHelper.getDisplayFileSizeAndUnit(fileSize, getActivity());
    }

    private String getFilePathString(String filePath) {
        return getString(R.string.act_item_file_path) + getString(R.string.attach_colon) + SPACE + filePath;
    }

    /**
     * Returns true when the path does not start with the app's internal files directory. With a
     * files directory of "/d/files", "/d/files/a.jpg" gives false and "/sdcard/a.jpg" gives true.
     * This is a plain prefix test, so "/d/files2/a.jpg" also gives false.
     */
    private boolean isShowFilePath(String filePath) {
        String dir = getActivity().getFilesDir().getAbsolutePath();
        if (filePath.length() < dir.length() || filePath.substring(0, dir.length()).compareTo(dir) != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        LogHelper.LOGI(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public boolean onLongClick(View v) {
        // Starts a drag with no clip data and the view itself as local state; returning true
        // consumes the long click.
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(null, shadowBuilder, v, 0);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the drawable so the image view no longer holds the loaded bitmap once the
        // fragment is destroyed.
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
    }
}
