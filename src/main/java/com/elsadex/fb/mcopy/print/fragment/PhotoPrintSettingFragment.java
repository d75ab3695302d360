/*
 * Shows a print-settings screen for one photo. It reads the document, earlier print options and an
 * edit matrix from the host activity's intent, then builds a preview frame sized to L or 2L paper
 * in the photo's orientation. In the frame the user can move, scale and rotate the photo, and can
 * also set the sheet count and the smooth-skin and date switches. Save renders the frame to a JPEG
 * under a "modified/edit" folder, copies the source's tag, date-time and folder time onto it, and
 * returns the options, the matrix values and the saved path as the activity result. Delete first
 * asks for confirmation through a dialog. Its positive callback removes the source file and its
 * parent folder if that folder is then empty, and returns a delete flag instead.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.PhotoPrintMultiTouchImageView;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 写真のプリント設定画面
 */
public class PhotoPrintSettingFragment extends JukouBaseFragment implements View.OnLongClickListener, JukouBaseDialog.OnDialogClickListener
{
    private static final String NAME = "PhotoPrintSettingFragment";
    /**
     * Built from NAME, which getFragmentName also returns, so log lines and the fragment name stay
     * the same.
     */
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Passed to the delete confirmation dialog and matched in onPositiveClicked, so only that
     * dialog can trigger a file deletion.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    protected View mMainLayout;

    protected RelativeLayout mPhotoView;
    private PhotoPrintMultiTouchImageView mImageView;
    private Button mSettingSave;
    private Button mSettingCancel;
    private TextView mFileName;

    private ImageButton mInformation;
    private LinearLayout mLayoutBorder; //四角等枠
    private LinearLayout mLayoutCutLine;

    private JukouDocument mDocument;
    private PhotoPrintOptions mOptions;
    private TextView mPaperSize;
    private Button mTurnButton;
    private Button mDeleteButton;
    private Matrix mMatrix;

    private Spinner mCountSpinner;
    private Switch mSmoothSkin;
    private Switch mShowDate;

    private ImageButton mHelpShowDate;
    private ImageButton mHelpSmoothSkin;
    private ImageButton mHelpPaperSize;

    /**
     * Default preview size in pixels. initPreviewArea overwrites both fields, and the preview
     * view, the border and the saved bitmap all use them, so the saved image has exactly the size
     * of the frame on screen.
     */
    private int mSendImageWidth = 1550;
    private int mSendImageHeight = 1082;

    /**
     * Reused buffer for the nine Matrix values that savePrintSettings puts into the result intent.
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * Put between each label's colon and its value in the detail message lines.
     */
    private static String SPACE = " ";

    /**
     * {@link #onCreate(Bundle)} Fragmentの生成時の処理
     *
     * @param savedInstanceState 前回の状態のバックアップデータ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} Fragment生成時のViewの処理
     *
     * @param inflater           フラグメント中の XML レイアウトを表示するための LayoutInflater オブジェクト
     * @param container          親となる ViewGroup
     * @param savedInstanceState 前回の使用状態を表示する
     * @return フラグメント UI のルートとなるビュー
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        LogHelper.LOGI(TAG, "PhotoPrintSettingFragment-onCreateView");
        // attachToRoot is false because the fragment returns this root view itself instead of
        // adding it to the container.
        mMainLayout = inflater.inflate(R.layout.fragment_photo_print_setting, container, false);
        Intent intent = getActivity().getIntent();
        // The print options and matrix keys read here are the same keys that savePrintSettings
        // writes back into the result, so a saved edit can be reopened with its previous state.
        mDocument = intent.getParcelableExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");
        mOptions = intent.getParcelableExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");
        float[] values = intent.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");

        Matrix mat = new Matrix();

        // Loads the nine float values into a fresh Matrix. The loop in createPhotoView applies it
        // to the image view to restore an earlier pan, zoom and rotation.
        mat.setValues(values);

        mMatrix = mat;

        // 各種ViewのID紐づけ
        initHeader();
        // Order matters: initHeader needs mDocument, which is read above. initPreviewArea sets
        // mSendImageWidth and mSendImageHeight and creates mImageView, and savePrintSettings later
        // relies on both.
        initPreviewArea();
        initEditButtonArea();
        initCreateView();
        initSettingItems();
        initHelpIcon();

        // ActionBar設定
        ActionBar actionBar = getActivity().getActionBar();

        if (actionBar != null) {
            // A mask of DISPLAY_SHOW_HOME with value 0 clears only the home flag and leaves the
            // other display options as they are. The Up arrow is then turned on separately.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ActivityCompat.getColor(
                            getContext(), R.color.header_background_color)));
        }

        return mMainLayout;
    }

    /**
     * ヘッダー部分のボタン初期化
     */
    private void initHeader() {
        mSettingSave = mMainLayout.findViewById(R.id.button_save_setting);
        mSettingSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogHelper.LOGI(TAG, "Click button_save_setting");

                savePrintSettings();
            }
        });

        mSettingCancel = mMainLayout.findViewById(R.id.button_cancel_setting);
        mSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogHelper.LOGI(TAG, "Click button_cancel_setting");
                // Finishes without calling setResult, so the caller gets the activity's default
                // canceled result and no edit is saved.
                getActivity().finish();
            }
        });

        mFileName = mMainLayout.findViewById(R.id.text_file_name);
        mFileName.setText(mDocument.getFileName());
    }

    private void initCreateView() {
        mLayoutBorder = mMainLayout.findViewById(R.id.item_square_border_container);
        // On this screen the border and cut-line rows are always hidden.
        mLayoutBorder.setVisibility(View.GONE);

        mLayoutCutLine = mMainLayout.findViewById(R.id.item_square_cut_line_container);
        mLayoutCutLine.setVisibility(View.GONE);

        mPaperSize = mMainLayout.findViewById(R.id.text_paper_size);
        // Any sub-service type other than PhotoLPrint shows the 2L size label.
        if (AppBean.getAppSettings().getPhotoPrintSettings().getSubServiceType()
                == PhotoPrintSettings.SubServiceType.PhotoLPrint) {
            mPaperSize.setText(getString(R.string.set_item_photo_size_l));
        }
        else {
            mPaperSize.setText(getString(R.string.set_item_photo_size_2l));
        }
    }

    private void initPreviewArea() {
        mPhotoView = mMainLayout.findViewById(R.id.image_view);

        // getDensityDpi:デバイスのDPIを取得
        float dpi = getResources().getDisplayMetrics().densityDpi;
        float width = 0;
        float height = 0;
        // Passed to UIHelper.calcDisplayScale: 1500 for L and 2100 for 2L. If the sub-service type
        // matches neither case, width, height and uiArgs all stay 0.
        int uiArgs = 0;
        // Picks the paper size in millimetres for the photo's orientation. L is 89×127 and 2L is
        // 127×178, and a landscape photo swaps the width and height.
        if (ImageHelper.isPortrait(mDocument.getFilePath())) {
            switch (AppBean.getAppSettings().getPhotoPrintSettings().getSubServiceType()) {
                case PhotoLPrint:
                    width = UnitConvertUtils.convertMmToPixel(89f, dpi);
                    height = UnitConvertUtils.convertMmToPixel(127f, dpi);
                    uiArgs = 1500;
                    break;
                case Photo2LPrint:
                    width = UnitConvertUtils.convertMmToPixel(127f, dpi);
                    height = UnitConvertUtils.convertMmToPixel(178f, dpi);
                    uiArgs = 2100;
                    break;
            }
        }
        else {
            switch (AppBean.getAppSettings().getPhotoPrintSettings().getSubServiceType()) {
                case PhotoLPrint:
                    width = UnitConvertUtils.convertMmToPixel(127f, dpi);
                    height = UnitConvertUtils.convertMmToPixel(89f, dpi);
                    uiArgs = 1500;
                    break;
                case Photo2LPrint:
                    width = UnitConvertUtils.convertMmToPixel(178f, dpi);
                    height = UnitConvertUtils.convertMmToPixel(127f, dpi);
                    uiArgs = 2100;
                    break;
            }
        }

        // One scale factor multiplies both sides, so the frame keeps the paper's aspect ratio. The
        // cast to int truncates any fraction of a pixel.
        float uiScale = UIHelper.calcDisplayScale(uiArgs);
        mSendImageHeight = (int) (height * uiScale);
        mSendImageWidth = (int) (width * uiScale);

        // ImageViewの表示
        createPhotoView();
    }

    /**
     * Stacks two equally sized children in mPhotoView: first the movable photo, then a border
     * view. Because the border is added last, it draws on top of the photo.
     */
    private void createPhotoView()
    {
        // 表示する写真のファイルパス
        String filePath = mDocument.getFilePath();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(mSendImageWidth, mSendImageHeight);

        Bitmap bitmapPhoto = ImageHelper.loadImage(filePath);
        mImageView = new PhotoPrintMultiTouchImageView(getActivity());
        mImageView.setId(0);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setForegroundGravity(Gravity.CENTER);
        mImageView.setImageBitmap(bitmapPhoto);

        // With the MATRIX scale type, the view's matrix alone places the bitmap. savePrintSettings
        // needs this, because it draws the bitmap with that matrix into an output of the same
        // size, so the saved image matches what was on screen.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);

        //再編集　編集済み時にはMatrixを設定する
        if (mMatrix != null) {
            // Re-edit case: restores the pan, zoom and rotation that were saved last time.
            mImageView.setMatrix(mMatrix);
        }

        mPhotoView.addView(mImageView);

        // Draws a 1.0-width gray outline over the exact frame size, showing where the print area
        // ends.
        BorderView borderView = new BorderView(
                getContext(),
                mSendImageWidth,
                mSendImageHeight,
                Color.GRAY,
                1.0f);

        layoutParams = new RelativeLayout.LayoutParams(mSendImageWidth, mSendImageHeight);
        borderView.setLayoutParams(layoutParams);
        mPhotoView.addView(borderView);
    }

    /**
     * 編集機能ボタンの初期化
     */
    private void initEditButtonArea() {
        mTurnButton = mMainLayout.findViewById(R.id.image_button_rotate);

        mTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogHelper.LOGI(TAG , "-rotateImage");
                try {
                    // Exceptions from rotating, and from the other two buttons below, are caught
                    // and dropped. The screen stays as it was, with no message.
                    rotateImage();
                }catch (Exception e) {
                }
            }
        });

        mDeleteButton = mMainLayout.findViewById(R.id.image_button_delete);

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    showListItemDeleteDialog();
                }catch (Exception e) {
                }
            }
        });

        mInformation = mMainLayout.findViewById(R.id.image_button_information);
        mInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogHelper.LOGI(TAG , "-showDetail");
                try {
                    showDetail();
                }catch (Exception e) {
                }
            }
        });
    }

    private void initSettingItems() {
        this.mCountSpinner = mMainLayout.findViewById(R.id.spinner_print_count);

        this.mSmoothSkin = mMainLayout.findViewById(R.id.switch_smooth_skin);
        this.mShowDate = mMainLayout.findViewById(R.id.switch_show_date);

        if (this.mOptions != null) {
            // The spinner position is sheets − 1. For example, 3 sheets selects position 2.
            // savePrintSettings later parses the selected item's text back into the count.
            this.mCountSpinner.setSelection(this.mOptions.getSheets() - 1);
            this.mSmoothSkin.setChecked(this.mOptions.isCanApplySmoothSkin());
            this.mShowDate.setChecked(this.mOptions.isCanApplyDate());
        }
        else {
            // With no earlier options, the screen starts at the first count item with both
            // switches off.
            this.mCountSpinner.setSelection(0);
            this.mSmoothSkin.setChecked(false);
            this.mShowDate.setChecked(false);
        }
    }

    /**
     * 編集した画像を保存し、プリント設定データを結果として返す
     * 保存したあと画面を閉じる
     */
    public void savePrintSettings() {
        // 編集した画像を保存する場所
        String savePath = AppBean.getAppSettings().getPrintTargetSaveDirectory()
                + File.separator
                + "modified"
                + File.separator
                + "edit";

        //編集後Matrixを取得
        Matrix matrix = this.mImageView.getMatrix();

        //　編集後のBitmapを作成
        Bitmap bitmap = createSendImage(matrix);

        String editedImgFolder = savePath
                + File.separator
                + new File(mDocument.getFolderPath()).getName();

        // modified配下に、プリント対象ディレクトリと同じ名前のディレクトリを作成
        File file = new File(editedImgFolder);
        if (!file.exists()) {
            // If the folder can't be created, the method returns early. The result isn't set and
            // the screen stays open.
            if (!file.mkdirs()) {
                LogHelper.LOGE(TAG, "Create edit image folder failed");
                return;
            }
        }

        String srcPath = mDocument.getFilePath();
        // savePath now holds the full output file path. It keeps the source file name and is
        // returned as INTENT_KEY_EDIT_FILE_PATH.
        savePath = editedImgFolder + File.separator + mDocument.getFileName();
        // The tag, date-time and folder time are read from the source before writing, and then
        // applied to the new file. Bitmap.compress writes only pixels, so without this step they
        // would be lost.
        int crTag = ImageHelper.getCRTag(srcPath);
        String dateTime = ImageHelper.getDateTime(srcPath);
        long dateLong = FileHelper.getFolderDateTime(srcPath);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(savePath));
            // Quality 100 keeps JPEG loss as low as possible for the print image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Cleared after the explicit close, so the finally block doesn't close the stream a
            // second time.
            out = null;

            ImageHelper.setCRTag(savePath, crTag);
            ImageHelper.setDateTime(savePath, dateTime);
            FileHelper.setFolderDateTime(savePath, dateLong);
        }
        catch (Exception e) {
            // A failure while writing or copying the metadata aborts the save in the same way: no
            // result, and the screen stays open.
            LogHelper.LOGE(TAG, "Save edit image failed: " + e);
            return;
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            }
            catch (Exception e) {
            }

        }

        // Reads the count from the selected item's text. For example, the item "2" gives sheets =
        // 2.
        int count = Integer.parseInt(this.mCountSpinner.getSelectedItem().toString());
        this.mOptions.setSheets(count);

        this.mOptions.setCanApplySmoothSkin(this.mSmoothSkin.isChecked());
        this.mOptions.setCanApplyDate(this.mShowDate.isChecked());
        // Marks the options as edited, so they can be told apart from options that were never
        // saved on this screen.
        this.mOptions.setIsEdit(true);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_PRINT_SETTING_OPTIONS", this.mOptions);
        intent.putExtras(bundle);

        // getValues fills the reused nine-element buffer, which then goes into the intent as a
        // float array.
        matrix.getValues(mMatrixValues);
        intent.putExtra("INTENT_KEY_EDIT_MATRIX", mMatrixValues);
        intent.putExtra("INTENT_KEY_EDIT_FILE_PATH", savePath);

        // Hands the options, matrix and path back to the caller and closes the screen. The save
        // folder and the extra keys must stay in step with whatever reads them.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private Bitmap createSendImage(Matrix matrix) {
        // The cast works because createPhotoView set the image with setImageBitmap, which wraps it
        // in a BitmapDrawable.
        Bitmap bmp = ((BitmapDrawable)mImageView.getDrawable()).getBitmap();
        // The output has the frame's pixel size. It is filled white first, so any area the moved
        // or scaled photo doesn't cover prints white, and drawBitmap clips whatever the matrix
        // maps outside the frame.
        Bitmap sendimage = Bitmap.createBitmap(mSendImageWidth, mSendImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas    = new Canvas(sendimage);
        Paint  paint     = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, mSendImageWidth, mSendImageHeight, paint);
        canvas.drawBitmap(bmp, matrix, paint);

        return sendimage;
    }

    private void initHelpIcon() {
        this.mHelpShowDate = mMainLayout.findViewById(R.id.show_date_icon);
        // Each help icon opens a dialog that has only a close button. The three icons differ only
        // in their title and message strings.
        this.mHelpShowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String title   = getString(R.string.set_item_show_date);
                String message = getString(R.string.help_item_show_date);

                showDialog(title,
                        message,
                        getString(R.string.act_item_close));
            }
        });

        this.mHelpSmoothSkin = mMainLayout.findViewById(R.id.smooth_skin_icon);
        this.mHelpSmoothSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String title   = getString(R.string.set_item_smooth_skin);
                String message = getString(R.string.help_item_smooth_skin);

                showDialog(title,
                        message,
                        getString(R.string.act_item_close));
            }
        });

        this.mHelpPaperSize = mMainLayout.findViewById(R.id.paper_size_icon);
        this.mHelpPaperSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String title   = getString(R.string.set_item_photo_size);
                String message = getString(R.string.help_item_photo_size);

                showDialog(title,
                        message,
                        AppBean.getContext().getString(R.string.act_item_close));
            }
        });
    }
    /**
     * 詳細情報を表示
     */
    private void showDetail() {

        String title = mDocument.getFileName();
        // The title is the file name. The body is built from the document's modified time, its
        // path and its size.
        String message = getDetailDialogMessage(
                mDocument.getLastModifiedToFormat(),
                mDocument.getFilePath(),
                mDocument.getFileSize()
        );

        String neutralButton = getString(R.string.act_item_close);
        showDialog(title, message, neutralButton);
    }

    private void showDialog(String title, String message, String neutralButton) {
        // Shown as not cancelable and with this fragment as its target. showDetail and the three
        // help icons all use this dialog.
        DialogFragment dialog = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title,
                        message,
                        true,
                        neutralButton,
                        false,
                        "",
                        "",
                        true));
        dialog.setCancelable(false);
        dialog.setTargetFragment(this, 0);

        FragmentManager fm = getParentFragmentManager();
        dialog.show(fm, "CONFIRM_DIALOG_TAG");
    }

    /**
     * 詳細情報のメッセージを作成
     *
     * 項目名とその表示コンテンツ
     * 日時
     * 幅 高さ
     * ファイルサイズ ファイルパス(アプリの内部ファイル以外の場合のみ表示)
     *
     * @param dateTime 日付
     * @param filePath ファイルのパス
     * @param fileSize ファイルサイズ
     * @return ダイアログに表示するメッセージ
     */
    private String getDetailDialogMessage(String dateTime, String filePath, long fileSize) {
        String dateTimeText = getDateTimeString(dateTime);
        String widthAndHeight = getWidthAndHeightString(filePath);
        String fileSizeText = getFileSizeString(fileSize);
        // The message lines are: date-time, then width and height on two lines, then size, and
        // finally the path if isShowFilePath allows it.
        String detailMessage = dateTimeText
                + '\n'
                + widthAndHeight
                + '\n'
                + fileSizeText;

        if (isShowFilePath(filePath)) {
            String filePathText = getFilePathString(filePath);
            detailMessage += '\n'
                    + filePathText;
        }

        return detailMessage;
    }

    /**
     * 更新日時の項目を取得
     * ダイアログに表示するメッセージの 日時の項目
     *
     * @return ダイアログの更新日時の項目
     */
    private String getDateTimeString(String dateTime) {
        return getString(R.string.act_item_date_time_update)
                + getString(R.string.attach_colon)
                + SPACE
                + dateTime;
    }

    /**
     * 幅と高さの項目を取得
     * ダイアログに表示するメッセージの 幅　高さ の項目
     *
     * @return ダイアログの幅と高さの項目
     */
    private String getWidthAndHeightString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so the dimensions are read without allocating the full bitmap.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        String width = getString(R.string.act_item_width)
                + getString(R.string.attach_colon)
                + SPACE
                + options.outWidth
                + getString(R.string.attach_pixel);

        String height = getString(R.string.act_item_height)
                + getString(R.string.attach_colon)
                + SPACE
                + options.outHeight
                + getString(R.string.attach_pixel);

        return width
                + '\n'
                + height;
    }

    /**
     * ファイルサイズの項目を取得
     * ダイアログに表示するメッセージの ファイルサイズ の項目
     *
     * @param fileSize ファイルサイズ
     * @return ダイアログのファイルサイズの項目
     */
    private String getFileSizeString(long fileSize) {
        // JukouHelper chooses how the byte count and its unit are shown. This method only adds the
        // label and the colon.
        String fileSizeUnit = JukouHelper.getDisplayFileSizeAndUnit(fileSize, getActivity());
        return getString(R.string.act_item_file_size)
                + getString(R.string.attach_colon)
                + SPACE
                + fileSizeUnit;
    }

    /**
     * ファイルパスの項目を取得
     * ダイアログに表示するメッセージの ファイルパス の項目
     *
     * @param filePath ファイルパス
     * @return ダイアログのファイルパスの項目
     */
    private String getFilePathString(String filePath) {
        return getString(R.string.act_item_file_path)
                + getString(R.string.attach_colon)
                + SPACE
                + filePath;
    }

    /**
     * 詳細情報にファイルパスを表示するかの判断処理
     *
     * @param filePath ファイルパス
     * @return ファイルパスを表示するか
     * true→ファイルパスを表示する false→ファイルパスを表示しない
     */
    private boolean isShowFilePath(String filePath) {
        String internalFilePath = getActivity().getFilesDir().getAbsolutePath();
        // Checks whether the path starts with the app's internal files directory. For example,
        // with <files>/a.jpg the prefix matches, so the method returns false and the path is
        // hidden. A path shorter than the directory, or one in external storage, returns true.
        if ((filePath.length() < internalFilePath.length())
                || (filePath.substring(
                0, internalFilePath.length()).compareTo(internalFilePath) != 0)
        ) {
            // アプリの内部ファイル以外の場合はtrue
            return true;
        }
        else {
            // アプリの内部ファイルの場合はfalse
            return false;
        }
    }

    public void rotateImage() {
        // Each tap rotates the photo a further 90 degrees inside the view. The rotation is kept in
        // the matrix that savePrintSettings reads.
        mImageView.rotate(90);
    }

    /**
     * Delボタン押下時に表示するダイアログ
     */
    private void showListItemDeleteDialog() {
        // The positive and negative button texts are Delete and Cancel. The identifier lets
        // onPositiveClicked tell that this dialog was the source.
        UIHelper.showConfirmDialog(getParentFragmentManager(),
                this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_file_delete),
                getString(R.string.act_item_delete),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER);
    }

    /**
     * ファイル削除
     *
     */
    public void deleteImageFile() {
        // Deletes the original document file, not an edited copy under the modified folder.
        LogHelper.LOGI(TAG , "deleteImageFile");

        // 該当ファイルを取得
        File targetFile = new File(mDocument.getFilePath());

        // ファイル削除
        if (!FileHelper.deleteIfExists(mDocument.getFilePath())) {
            //削除失敗
            LogHelper.LOGE(TAG , "file delete failed...");
            return;
        }

        // ファイルが格納されているディレクトリが空の場合ディレクトリを削除
        File dir = targetFile.getParentFile();
        // Also removes the containing folder, but only if the deletion has left it empty.
        FileHelper.deleteFileEmptyFolder(dir);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // This result carries only the delete flag, with no options, matrix or path.
        bundle.putBoolean("INTENT_KEY_FILE_DELETE", true);
        intent.putExtras(bundle);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * {@link #onResume()} 再表示時の処理
     */
    @Override
    public void onResume() {
        LogHelper.LOGI(TAG , "onResume");
        super.onResume();
    }

    @Override
    public boolean onLongClick(final View v) {
        // Starts a drag with a shadow of the pressed view, and passes that same view as the drag's
        // local state. Returning true consumes the long press.
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(null, shadowBuilder, v, 0);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // バインドしたViewの解放
        if (mImageView != null) {
            // Clears the drawable so the view no longer holds the photo bitmap after the fragment
            // is destroyed.
            mImageView.setImageDrawable(null);
        }
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        // Only the delete dialog's identifier leads to an action. Positive clicks from any other
        // identifier are logged and ignored.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            //OKボタン押下
            deleteImageFile();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        // A negative click is only logged, so cancelling the delete leaves the file and the screen
        // as they are.
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    @Override
    protected String getFragmentName() {
        // Gives the base fragment the same NAME that TAG is built from.
        return PhotoPrintSettingFragment.NAME;
    }
}
