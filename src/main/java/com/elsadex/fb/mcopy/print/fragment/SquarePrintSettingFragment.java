/*
 * Shows one photo on a scaled paper preview and lets the user rotate it, delete its file, read its
 * details, and save print settings together with an edited copy of the image. onCreateView reads
 * the document, print options and a nine-value matrix from the launching intent. It then builds
 * the header, preview, edit buttons, read-only border and cut-line labels, setting controls and
 * help icons in that order. The preview must exist before saving, because createPhotoView creates
 * mImageView and sets the output size. Saving renders the bitmap through the view's matrix onto a
 * white canvas, writes a JPEG under an edit directory, copies the source's tags and time, and
 * returns options, matrix values and the new path with RESULT_OK. A confirmed delete instead
 * returns a delete flag.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.SquarePrintLayout;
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

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

/**
 * スクエアプリントセッティングフラグメント
 *
 * 機能概要：編集機能付きスクエアプリントセッティング画面
 */
public class SquarePrintSettingFragment extends JukouBaseFragment
        implements View.OnLongClickListener, JukouBaseDialog.OnDialogClickListener {
    /**
     * Serves both as the fragment name returned by getFragmentName and as the input for the log
     * tag.
     */
    private static final String NAME = "SquarePrintSettingFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    //----------------------------------------------------------------------------------------
    // variables
    //----------------------------------------------------------------------------------------
    
    protected View mMainLayout;
    /**
     * initPreviewArea adds the paper frame, then the cut line, then the photo to this container,
     * so each later child draws over the earlier ones.
     */
    protected RelativeLayout mPhotoView;
    /**
     * Created in createPhotoView; its matrix is both rendered into the saved bitmap and returned
     * to the caller.
     */
    private PhotoPrintMultiTouchImageView mImageView;
    /**
     * Dashed cut-line view whose visibility follows the saved square print cut-line setting.
     */
    private View mLineView;

    private Button mSettingSave;
    private Button mSettingCancel;
    private Button mTurnButton;
    private Button mDeleteButton;
    private ImageButton mInformation;

    private TextView mFileName;
    private TextView mPaperSize;
    private Spinner mCountSpinner;
    private Spinner mBorderSpinner;
    private Switch mSmoothSkin;
    private Switch mShowDate;

    /**
     * Built in onCreateView from the intent's edit matrix extra and applied to the image view, so
     * a previous edit reappears when the screen reopens.
     */
    private Matrix mMatrix;
    /**
     * Source of the file name, path, folder, size and last-modified text used for display, saving
     * and deletion.
     */
    private JukouDocument mDocument;
    /**
     * Fills the count spinner and switches, then is updated from them and sent back on save.
     */
    private PhotoPrintOptions mOptions;

    private ImageButton mHelpShowDate;
    private ImageButton mHelpSmoothSkin;
    private ImageButton mHelpBorder;
    private ImageButton mHelpPaperSize;
    private ImageButton mHelpCutLine;

    /**
     * Pixel size shared by the image view and the rendered output bitmap; createPhotoView
     * overwrites these starting values from the selected layout before any save can run.
     */
    private int mSendImageWidth = 1550;
    private int mSendImageHeight = 1082;

    /**
     * Passed to the delete confirm dialog and matched in onPositiveClicked, so only that dialog's
     * positive click deletes the file.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";

    // intentへ渡すマトリクス値
    private final float[] mMatrixValues = new float[9];

    /**
     * Placed after each label's colon in the detail dialog lines.
     */
    private static String SPACE = " ";

    //----------------------------------------------------------------------------------------
    // base methods
    //----------------------------------------------------------------------------------------

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGI(TAG, "SquarePrintSettingFragment-onCreateView");

        // textures
        mMainLayout = inflater.inflate(R.layout.fragment_square_print_setting, container, false);

        // intentから写真パスを取得
        Intent intent = getActivity().getIntent();

        // Both parcelables are read with fixed keys, which must match the keys the launching
        // screen used; the same options key is reused for the result.
        mDocument = intent.getParcelableExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");
        mOptions = intent.getParcelableExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");

        // 編集された時点でのマトリクス群をintentからマトリクス変数へ格納
        float[] floatMatrix = intent.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
        // Matrix.setValues takes the nine values of a 3x3 matrix in row order, the same layout
        // savePrintSettings writes with getValues, so the edit round-trips through the intent.
        Matrix m = new Matrix();
        m.setValues(floatMatrix);
        mMatrix = m;
        // Headerコンポーネントの設定
        initHeader();

        // photo Previewコンポーネントの設定
        initPreviewArea();

        // edit Buttonコンポーネントの設定
        initEditButtonArea();

        // createViewコンポーネントの設定
        initCreateView();

        // setting Itemコンポーネントの設定
        initSettingItems();

        // help iconの設定
        initHelpIcon();

        // Actionbarの設定
        ActionBar actionBar = getActivity().getActionBar();
        // The activity may have no action bar, so all styling is guarded.
        if (actionBar != null) {
            // The mask limits the change to the show-home bit, clearing only that flag and leaving
            // the other display options as they were.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
        // The inflated root; every init method above looked up its views in it.
        return mMainLayout;
    }

    //----------------------------------------------------------------------------------------
    // private methods
    //----------------------------------------------------------------------------------------

    /**
     * Headerコンポーネントの設定
     */
    private void initHeader() {

        // 保存ボタン
        mSettingSave = mMainLayout.findViewById(R.id.button_save_setting);
        // Saving writes the edited image and the result, then finishes the activity.
        mSettingSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                LOGI(TAG, "Click button_save_setting");
                // Print Settingを保存して自身を閉じる
                savePrintSettings();
                getActivity().finish();
            }
        });

        // キャンセルボタン
        mSettingCancel = mMainLayout.findViewById(R.id.button_cancel_setting);
        // Finishes without setting a result, so the caller receives the activity's default result.
        mSettingCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                LOGI(TAG, "Click button_cancel_setting");
                getActivity().finish();
            }
        });
        // ファイル名の表示
        mFileName = mMainLayout.findViewById(R.id.text_file_name);
        // mDocument was read from the intent in onCreateView before initHeader is called.
        mFileName.setText(mDocument.getFileName());
    }

    /**
     * createViewコンポーネントの設定
     */
    private void initCreateView() {
        // itemPhotoSizeLを取得
        mPaperSize = mMainLayout.findViewById(R.id.text_paper_size);
        // The paper size label is fixed text and does not come from the options.
        mPaperSize.setText(getString(R.string.set_item_photo_size_l));

        //Spinnerが出ないようにする
        Spinner squareBorderSpinner = (Spinner) mMainLayout.findViewById(R.id.spinner_square_border);
        // Border and cut line are shown as read-only text from the app's saved photo print
        // settings, so the editable spinner and switch are hidden. initSettingItems later fills
        // this same spinner with an adapter, but it stays hidden.
        squareBorderSpinner.setVisibility(View.GONE);
        Switch cutLineSwitch = (Switch) mMainLayout.findViewById(R.id.switch_cut_line);
        cutLineSwitch.setVisibility(View.GONE);
        TextView squareBorderTextView = (TextView) mMainLayout.findViewById(R.id.text_border);
        squareBorderTextView.setVisibility(View.VISIBLE);
        squareBorderTextView.setText(AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintBorderTypeString());
        TextView cutLineTextView = (TextView) mMainLayout.findViewById(R.id.text_cut_line);
        cutLineTextView.setVisibility(View.VISIBLE);
        cutLineTextView.setText(AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintCutLineString());
    }
    /**
     * Previewコンポーネントの設定
     */
    private void initPreviewArea() {
        // previewエリアとなる背景色の表示
        mPhotoView = mMainLayout.findViewById(R.id.square_image_view);
        // densityDpi is passed as the density argument of the millimetre-to-pixel conversions
        // below.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.densityDpi;
        // The frame is 89 by 127 mm converted at screen dpi, then multiplied by displayScale. For
        // example, with a displayScale of 0.5, a converted width of 1000 px gives a 500 px frame.
        float widthPx = UnitConvertUtils.convertMmToPixel(89.0f, density);
        float heightPx = UnitConvertUtils.convertMmToPixel(127.0f, density);
        float displayScale = UIHelper.calcDisplayScale(1500);
        // Added first so the frame sits beneath the cut line and the photo.
        RelativeLayout framedPaper = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams((int) (widthPx * displayScale), (int) (heightPx * displayScale));
        framedPaper.setLayoutParams(flParams);
        framedPaper.setBackgroundResource(R.drawable.border_gray);
        mPhotoView.addView(framedPaper);

        // cut line Rendering area
        mLineView = new View(getActivity());
        // The line's width and top margin are multiplied by displayScale, but its thickness stays
        // at the converted pixel height.
        float lineTopPx = UnitConvertUtils.convertMmToPixel(SquarePrintLayout.DisplayLayout.SQUARE_LINE_LAYOUT, density);
        float lineHeightPx = UnitConvertUtils.convertMmToPixel(SquarePrintLayout.DisplayLayout.SQUARE_LINE_HEIGHT, density);
        RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams((int) (widthPx * displayScale),(int) lineHeightPx);
        rectParams.topMargin = (int)(lineTopPx * displayScale);
        rectParams.rightMargin = 0;
        rectParams.leftMargin = 0;
        mLineView.setLayoutParams(rectParams);
        mLineView.setBackgroundResource(R.drawable.dashed_border);
        mPhotoView.addView(mLineView);

        // Cut lineの表示を判定
        if ( AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintCutLine()
                == PhotoPrintSettings.SquarePrintCutLine.ON) {
            mLineView.setVisibility(View.VISIBLE);
        }
        else {
            mLineView.setVisibility(View.GONE);
        }

        // photo layout
        createPhotoView(density, displayScale);
    }
    /**
     * Chooses the millimetre layout for the saved square print type and converts it to pixels at
     * the given density. The layout array holds, in order, the top, bottom, left and right
     * margins, then width and height. Every value is multiplied by fittingRate, the same scale
     * used for the paper frame. The resulting size is stored in mSendImageWidth and
     * mSendImageHeight so the saved bitmap matches the view. For example, a converted width of
     * 1200 px with a rate of 0.5 gives a 600 px view and output.
     */
    private void createPhotoView(float density, float fittingRate) {
        int topMargin,bottomMargin,leftMargin,rightMargin;
        float[] layoutParams=null,layoutParams_px;
        Bitmap bitmap = null;
        switch (AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintType()){
            case Normal:
                layoutParams = SquarePrintLayout.DisplayLayout.SQUARE_NORMAL_PHOTO_LAYOUT;
                break;
            case Lower:
                layoutParams = SquarePrintLayout.DisplayLayout.SQUARE_LOWER_PHOTO_LAYOUT;
                break;
            case Borderless:
                layoutParams = SquarePrintLayout.DisplayLayout.SQUARE_BORDERLESS_PHOTO_LAYOUT;
                break;
            case Wide:
                layoutParams = SquarePrintLayout.DisplayLayout.SQUARE_WIDE_PHOTO_LAYOUT;
                break;
        }
        // After conversion, indexes 0 to 3 are the margins and 4 and 5 are the image size, all in
        // pixels.
        layoutParams_px=UnitConvertUtils.convertMmToPx(layoutParams,density);
        topMargin=(int)(layoutParams_px[0]*fittingRate);
        bottomMargin=(int)(layoutParams_px[1]*fittingRate);
        leftMargin=(int)(layoutParams_px[2]*fittingRate);
        rightMargin=(int)(layoutParams_px[3]*fittingRate);
        mSendImageWidth=(int)(layoutParams_px[4]*fittingRate);
        mSendImageHeight=(int)(layoutParams_px[5]*fittingRate);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSendImageWidth, mSendImageHeight);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        if (mDocument != null) {
            // The longer side of the view is the resize target. A 600 x 420 view, for example,
            // loads the photo with 600. With no document, the bitmap stays null and the view shows
            // nothing.
            int imageSizeLength = params.width > params.height ? params.width : params.height;
            bitmap = ImageHelper.loadImageWithResize(imageSizeLength, mDocument.getFilePath(), null);
        }

        // 写真を表示するImageViewの設定を行う
        mImageView = new PhotoPrintMultiTouchImageView(getActivity());
        mImageView.setId(0);
        mImageView.setLayoutParams(params);
        mImageView.setForegroundGravity(android.view.Gravity.CENTER);
        mImageView.setImageBitmap(bitmap);
        // MATRIX scale type makes the view place the bitmap through a matrix instead of fitting
        // it, which is what allows moves and rotations to be kept.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // 変更を加えたときのマトリクス群を設定
        if (mMatrix != null) {
            // Restores the placement saved by an earlier edit before the view is shown.
            mImageView.setMatrix(mMatrix);
        }
        // Added last, so the photo draws over both the paper frame and the cut line.
        mPhotoView.addView(mImageView);
    }

    /**
     * edit Buttonコンポーネントの設定
     */
    private void initEditButtonArea() {
        // 回転ボタン設定
        mTurnButton = mMainLayout.findViewById(R.id.image_button_rotate);
        // Any exception from rotation is swallowed, so a failed tap leaves the preview unchanged.
        mTurnButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                LOGI(TAG, "-rotateImage");
                try {
                    rotateImage();
                } catch (Exception ex) {
                    // ここは何もしない
                }
            }
        });

        // 削除ボタン設定
        mDeleteButton = mMainLayout.findViewById(R.id.image_button_delete);
        // Only opens the confirm dialog; the file is deleted later, in onPositiveClicked.
        mDeleteButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                try {
                    showListItemDeleteDialog();
                } catch (Exception ex) {
                    // ここは何もしない
                }
            }
        });

        // 詳細ボタン設定
        mInformation = mMainLayout.findViewById(R.id.image_button_information);
        // Opens a close-only dialog with the file's date, pixel size, file size and, in some
        // cases, its path.
        mInformation.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                LOGI(TAG, "-showDetail");
                try {
                    showDetail();
                } catch (Exception ex) {
                    // ここは何もしない
                }
            }
        });
    }

    /**
     * setting Itemコンポーネントの設定
     */
    private void initSettingItems() {
        // 枚数リストの設定
        mCountSpinner = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);

        // 縁設定リストの設定
        mBorderSpinner = (Spinner) mMainLayout.findViewById(R.id.spinner_square_border);
        // Entries are in the order normal, borderless, lower, wide. This code never selects or
        // reads a position on this spinner.
        ArrayAdapter<String> borderAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        borderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        borderAdapter.add(getString(R.string.menu_square_type_normal));
        borderAdapter.add(getString(R.string.menu_square_type_borderless));
        borderAdapter.add(getString(R.string.menu_square_type_lower));
        borderAdapter.add(getString(R.string.menu_square_type_wide));
        mBorderSpinner.setAdapter(borderAdapter);

        // スムーススキンのスイッチの設定
        mSmoothSkin = (Switch) mMainLayout.findViewById(R.id.switch_smooth_skin);

        // デートのスイッチの設定
        mShowDate = (Switch) mMainLayout.findViewById(R.id.switch_show_date);

        // Position 0 stands for one sheet, so three sheets selects position 2. savePrintSettings
        // parses the selected item's text back into the count, so the item at position n must read
        // n+1 for the value to round-trip.
        if (mOptions != null) {
            mCountSpinner.setSelection(mOptions.getSheets() - 1);
            mSmoothSkin.setChecked(mOptions.isCanApplySmoothSkin());
            mShowDate.setChecked(mOptions.isCanApplyDate());
        } else {
            // With no options, the first count is selected and both switches are off.
            mCountSpinner.setSelection(0);
            mSmoothSkin.setChecked(false);
            mShowDate.setChecked(false);
        }
    }

    /**
     * photo Print Settingの保存・画像の再生成・保存を行う
     */
    public void savePrintSettings() {
        // 編集後の保存場所・ファイル名の生成
        String appEditDir = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified" + File.separator + "edit";      // アプリの編集ディレクトリ：/modified/edit/
        // This one matrix is both drawn into the output bitmap and returned as values, so the
        // saved image and the returned matrix describe the same placement.
        Matrix matrix = mImageView.getMatrix();

        // 編集後の画像を生成
        Bitmap bitmap = createSendImage(matrix);
        // 編集後の保存ファイル名を生成
        String folderPath = new File(mDocument.getFolderPath()).getName();
        // The edit path is the save directory, then modified/edit, then the last segment of the
        // document's folder. A folder ending in abc with file x.jpg, for example, gives
        // .../modified/edit/abc/x.jpg.
        String editPath = appEditDir + File.separator + folderPath;
        File editFile = new File(editPath);

        // If the folder cannot be created, nothing is written and no result is set. The save
        // button's click handler then still finishes the activity.
        if (!editFile.exists()) {
            if (!editFile.mkdirs()) {
                LOGE(TAG, "Create edit image folder failed");
                return;
            }
        }
        String originalPath = mDocument.getFilePath();
        String outPath = editPath + File.separator + mDocument.getFileName();

        // ExifIFDの各種データを取得して設定する
        int crTag = ImageHelper.getCRTag(originalPath);
        String dateTime = ImageHelper.getDateTime(originalPath);
        long originalDateModified = FileHelper.getFolderDateTime(originalPath);

        FileOutputStream fileOutputStream = null;
        try {
            // 編集画像の出力処理
            fileOutputStream = new FileOutputStream(new File(outPath));
            // Quality 100 is the highest JPEG setting. The stream is closed before tagging so the
            // tag writers work on a fully flushed file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();

            // ExifIFDに値を設定する
            ImageHelper.setCRTag(outPath, crTag);
            ImageHelper.setDateTime(outPath, dateTime);
            FileHelper.setFolderDateTime(outPath, originalDateModified);
        }
        catch (Exception ex) {
            // Any write or tag failure is logged and returns before a result is set.
            LOGE(TAG, "Write edit image failed: " + ex);
            if (fileOutputStream != null) {
                try {fileOutputStream.close();} catch (Exception ex2) { }
            }
            return;
        } finally {
            if (fileOutputStream != null) {
                try {fileOutputStream.close();} catch (Exception ex) { }
            }
        }

        // Parses the selected item's text, so the count entries must be plain integers.
        int sheets = Integer.parseInt(mCountSpinner.getSelectedItem().toString());
        mOptions.setSheets(sheets);
        mOptions.setCanApplySmoothSkin(mSmoothSkin.isChecked());
        mOptions.setCanApplyDate(mShowDate.isChecked());

        // editを実際にしたかを設定するフラグ。この時点では必ず編集されているためTrue
        mOptions.setIsEdit(true);

        // The options go in a bundle under the same key they were read from in onCreateView.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_KEY_PRINT_SETTING_OPTIONS", mOptions);
        intent.putExtras(bundle);
        // 編集画像と画面上に表示されている行列をintentとして保存
        matrix.getValues(mMatrixValues);
        // mMatrixValues is overwritten on each save; passing it back lets a later launch rebuild
        // the matrix in onCreateView.
        intent.putExtra("INTENT_KEY_EDIT_MATRIX", mMatrixValues);
        intent.putExtra("INTENT_KEY_EDIT_FILE_PATH", outPath);
        // RESULT_OK carries the options, the matrix values and the edited file path.
        getActivity().setResult(Activity.RESULT_OK, intent);
        // 自身を閉じる
        getActivity().finish();
    }

    /**
     * Draws onto a canvas the size of the output. A white fill goes first so areas the moved or
     * rotated photo no longer covers come out white, since JPEG has no transparency. The matrix
     * maps bitmap coordinates to the canvas, which matches the preview because the view and the
     * canvas have the same size.
     */
    private Bitmap createSendImage(Matrix matrix){
        // 白背景の上に編集後のマトリクスで画像を描画する
        BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        // ARGB_8888 uses four bytes per pixel, so a 600 x 420 output needs about 1 MB.
        Bitmap result = Bitmap.createBitmap(mSendImageWidth, mSendImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0,0,mSendImageWidth,mSendImageHeight,paint);
        // The paint's colour does not tint a drawn bitmap; its opaque alpha draws the photo at
        // full strength.
        canvas.drawBitmap(bitmap, matrix, paint);
        return result;
    }

    //----------------------------------------------------------------------------------------
    // itemPhotoHelpダイアログ群の設定
    //----------------------------------------------------------------------------------------
    /**
     * help iconの設定
     */
    private void initHelpIcon() {
        // Each help icon opens the same close-only dialog with its own title and message strings.
        mHelpShowDate = mMainLayout.findViewById(R.id.show_date_icon);
        mHelpShowDate.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.set_item_show_date);
                String message = getString(R.string.help_item_show_date);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });

        mHelpSmoothSkin = mMainLayout.findViewById(R.id.smooth_skin_icon);
        mHelpSmoothSkin.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.set_item_smooth_skin);
                String message = getString(R.string.help_item_smooth_skin);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });

        mHelpBorder = mMainLayout.findViewById(R.id.square_border_icon);
        mHelpBorder.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.set_item_border);
                String message = getString(R.string.help_item_border);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });

        mHelpCutLine = mMainLayout.findViewById(R.id.square_cut_line_icon);
        mHelpCutLine.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.set_item_cut_line);
                String message = getString(R.string.help_item_square_cut_line);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });

        mHelpPaperSize = mMainLayout.findViewById(R.id.paper_size_icon);
        mHelpPaperSize.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.set_item_photo_size);
                String message = getString(R.string.help_item_photo_size);
                String button = AppBean.getContext().getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });
    }

    //----------------------------------------------------------------------------------------
    // photoinfo methods
    //----------------------------------------------------------------------------------------

    private void showDetail() {
        // The dialog title is the file name, and the message comes from getDetailDialogMessage.
        String title = mDocument.getFileName();
        String message = getDetailDialogMessage(mDocument.getLastModifiedToFormat(), mDocument.getFilePath(), mDocument.getFileSize());
        String button = getString(R.string.act_item_close);
        showDialog(title, message, button);
    }

    private void showDialog(String title, String message, String closeButton) {
        // Only the title, message and close label vary; the booleans and the two empty strings are
        // passed to JukouConfirmDialog as they stand.
        JukouConfirmDialog.DialogSettings dialogSettings = new JukouConfirmDialog.DialogSettings(
                title,
                message,
                true,
                closeButton,
                false,
                "",
                "",
                true
        );
        DialogFragment simpleDialog = JukouConfirmDialog.newInstance(dialogSettings);
        // The dialog is not cancelable, so it is dismissed only through its button. Targeting this
        // fragment routes clicks to onPositiveClicked and onNegativeClicked.
        simpleDialog.setCancelable(false);
        simpleDialog.setTargetFragment(this, 0);
        simpleDialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");

    }

    /**
     * Joins lines in this order: date, width, height, file size, then the path only when
     * isShowFilePath allows it.
     */
    private String getDetailDialogMessage(String lastModified, String filePath, long fileSize) {
        String message = getDateTimeString(lastModified) +
                "\n" +
                getWidthAndHeightString(filePath) +
                "\n" +
                getFileSizeString(fileSize);
        if (isShowFilePath(filePath)) {
            message += "\n" +
                    getFilePathString(filePath);
        }
        return message;
    }

    private String getDateTimeString(String lastModified) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.act_item_date_time_update));
        sb.append(getString(R.string.attach_colon));
        sb.append(SPACE);
        sb.append(lastModified);
        return sb.toString();
    }

    private String getWidthAndHeightString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. If decoding
        // fails, both are -1, and those values are shown.
        BitmapFactory.decodeFile(filePath, options);

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.act_item_width));
        sb.append(getString(R.string.attach_colon));
        sb.append(SPACE);
        sb.append(options.outWidth);
        sb.append(getString(R.string.attach_pixel));
        sb.append("\n");
        sb.append(getString(R.string.act_item_height));
        sb.append(getString(R.string.attach_colon));
        sb.append(SPACE);
        sb.append(options.outHeight);
        sb.append(getString(R.string.attach_pixel));
        return sb.toString();
    }

    private String getFileSizeString(long fileSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.act_item_file_size));
        sb.append(getString(R.string.attach_colon));
        sb.append(SPACE);
        // JukouHelper turns the byte count into a value with a unit for display.
        sb.append(JukouHelper.getDisplayFileSizeAndUnit(fileSize, getActivity()));
        return sb.toString();
    }

    private String getFilePathString(String filePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.act_item_file_path));
        sb.append(getString(R.string.attach_colon));
        sb.append(SPACE);
        sb.append(filePath);
        return sb.toString();
    }

    /**
     * Hides the path for files under the app's internal files directory. With an internal path of
     * /x/files, /x/files/a.jpg returns false and /y/a.jpg returns true. Any path shorter than the
     * internal path returns true without a substring call, which would otherwise throw.
     */
    private boolean isShowFilePath(String filePath) {
        String internalPath = getActivity().getFilesDir().getAbsolutePath();
        if (filePath.length() < internalPath.length()) {
            return true;
        }
        else {
            if (filePath.substring(0, internalPath.length()).compareTo(internalPath) == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    //----------------------------------------------------------------------------------------
    // image edit methods
    //----------------------------------------------------------------------------------------

    public void rotateImage() {
        // Each tap asks the view to rotate by 90 degrees.
        mImageView.rotate(90.0f);
    }
    private void showListItemDeleteDialog() {
        // The identifier lets onPositiveClicked tell this dialog apart from the help and detail
        // dialogs.
        UIHelper.showConfirmDialog(getParentFragmentManager(),
                this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_file_delete),
                getString(R.string.act_item_delete),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER);
    }

    /**
     * Deletes the document's file. On failure, it logs and returns, leaving the screen open with
     * no result. On success, it passes the parent folder to the empty-folder cleanup, returns
     * RESULT_OK with a delete flag and closes.
     */
    public void deleteImageFile() {
        LOGI(TAG, "deleteImageFile");
        // The File is built before deletion so its parent folder is still known for the cleanup
        // below.
        File file = new File(mDocument.getFilePath());
        if (!FileHelper.deleteIfExists(mDocument.getFilePath())) {
            LOGE(TAG, "file delete failed...");
            return;
        }

        // 画像ファイルを含むフォルダが不要となった場合は削除する
        FileHelper.deleteFileEmptyFolder(file.getParentFile());

        // 削除完了後のIntent処理
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_KEY_FILE_DELETE", true);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        // 自画面を閉じる
        getActivity().finish();
    }

    //----------------------------------------------------------------------------------------
    // override methods
    //----------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        super.onResume();
    }

    @Override
    public boolean onLongClick(View v) {
        // Starts a drag with no clip data and the view as local state. Returning true consumes the
        // long press.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        v.startDrag(null,  // no clip data
                myShadow,  // the drag shadow builder
                v,      // the view as local state
                0          // no flags
        );
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the drawable releases the view's reference to the loaded bitmap.
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
    }

    //----------------------------------------------------------------------------------------
    // dialog listener methods
    //----------------------------------------------------------------------------------------
    @Override
    public void onPositiveClicked(String identifier) {
        LOGD(TAG, "positive identifier : " + identifier);
        // Only the delete dialog's positive click acts; any other identifier is just logged.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            deleteImageFile();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        // A negative click is only logged, so cancelling the delete leaves the file and the screen
        // unchanged.
        LOGD(TAG, "negative identifier : " + identifier);
    }
}
