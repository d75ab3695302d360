/*
 * Shows a saved ID-photo print job and lets the user print it again. createUI runs from
 * onCreateView and reads the saved-item index and open mode from the host Activity's intent. It
 * then loads the matching SavedPrintInfo from the app settings and builds a scaled preview of the
 * 89 by 127 mm sheet: photo tiles, size labels, guide text and white cut lines. Finally it wires
 * the copy spinner, a help dialog, a price screen and a print button that launches the QR code
 * screen. The preview builders share mIdPreviewView, mDpi and mScale, so mDpi must be set and
 * createIdView must run before the other builders.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.CustomTextView;
import com.elsadex.fb.mcopy.print.models.IdPrintLayout;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.TextAlign;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.SavedPrintDetailBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

/**
 * mPrintCount and mCopies are inherited fields; this class only assigns them from its own layout
 * before the base class restores the saved values.
 */
public class SavedIdPrintSettingFragment extends SavedPrintDetailBaseFragment {
    private static final String TAG = LogHelper.makeLogTag("SavedIdPrintSettingFragment");

    private View mMainLayout;

    private RelativeLayout mIdPreviewView;
    private ImageView[] mImageViews;

    /**
     * Used both as the sheet background and as the background of every size label, so the labels
     * blend into the sheet.
     */
    private final int mBgColor = IdPrintLayout.DisplayLayout.BACK_GROUND_COLOR;
    /**
     * Localized size label chosen in initShufflePreviewArea and drawn, centered, in every title
     * text tile.
     */
    private String mIdType;

    /**
     * Position in the saved print list, read from the intent in createUI and also forwarded to the
     * QR code screen; -1 until read.
     */
    private int mIndex = -1;

    /**
     * 選択されたドキュメント
     */
    private JukouDocument mSelectedDocument;
    private SavedPrintInfo mSavedPrintInfo;

    /**
     * 画面表示設定
     */
    private float mDpi;
    /**
     * Set in createIdView. Every millimetre-to-pixel size in the preview is multiplied by it, so
     * createLineView and createTextView depend on it being set first.
     */
    private float mScale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.LOGI(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");
        // Inflate the layout for this fragment
        mMainLayout = inflater.inflate(R.layout.fragment_id_print_setting, container, false);

        createUI();
        return mMainLayout;
    }

    private void createUI() {
        boolean isDeleteMode = false;

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
            String openModeString = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (openModeString != null) {
                // valueOf throws IllegalArgumentException for a string that matches no OpenMode
                // constant. When the extra is absent, isDeleteMode stays false and the print
                // footer is shown.
                SavedPrintListActivity.OpenMode openMode = SavedPrintListActivity.OpenMode.valueOf(openModeString);
                isDeleteMode = openMode == SavedPrintListActivity.OpenMode.Delete;
            }
        }

        // Only the first edit document and the first photo option are used, so every tile in the
        // preview shows the same image.
        mSavedPrintInfo = AppBean.getAppSettings().getSavedPrintList().get(mIndex);
        mSelectedDocument = mSavedPrintInfo.getEditDocumentList().get(0);
        PhotoPrintOptions photoPrintOptions = mSavedPrintInfo.getPhotoPrintOptions().get(0);

        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);
        TextView textPaperSize = mMainLayout.findViewById(R.id.text_paper_size);
        textPaperSize.setText(R.string.set_item_photo_size_l);

        // プリントプレビュー領域作成
        mDpi = getResources().getDisplayMetrics().densityDpi;
        initShufflePreviewArea();

        initSettingArea();
        initButton(isDeleteMode);

        // Called last, after mPrintCount and mCopies have been assigned by this class.
        updateControlsWithSavedPrintInfoPhoto(mSavedPrintInfo.getSubServiceType(), photoPrintOptions);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    private void initShufflePreviewArea() {
        float[][] photoLayout;
        float[][] textLayout;
        float[] portraitLayout;
        float[] landscapeLayout;
        float[][] cautionLayout;
        boolean isPortrait;
        float viewTitleTextSize;
        float cautionTextSize;

        // Each ID size picks its tile count, layout tables, sheet orientation, font sizes and
        // label. Any other type returns before any preview view is added.
        switch (mSavedPrintInfo.getIdPrintType()) {
            case Size30X40:
                // Four photo tiles, so the 30x40 photoLayout table may have at most four rows;
                // mImageViews is indexed by row.
                mImageViews = new ImageView[4];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_TEXT_LAYOUT;
                portraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_LINE_PORTRAIT_LAYOUT;
                landscapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_TEXT_CAUTION_LAYOUT;
                isPortrait = true;
                viewTitleTextSize = 12f;
                cautionTextSize = 8f;
                mIdType = getString(R.string.id_print_preview_4x3);
                break;
            case Size24X30:
                mImageViews = new ImageView[6];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_TEXT_LAYOUT;
                portraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_LINE_PORTRAIT_LAYOUT;
                landscapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_TEXT_CAUTION_LAYOUT;
                // The 24x30 size is the only one laid out on a landscape sheet; the others use the
                // portrait sheet.
                isPortrait = false;
                viewTitleTextSize = 12f;
                cautionTextSize = 7f;
                mIdType = getString(R.string.id_print_preview_3x24);
                break;
            case Size35X45:
                mImageViews = new ImageView[4];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_TEXT_LAYOUT;
                portraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_LINE_PORTRAIT_LAYOUT;
                landscapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_TEXT_CAUTION_LAYOUT;
                isPortrait = true;
                viewTitleTextSize = 12f;
                cautionTextSize = 8f;
                mIdType = getString(R.string.id_print_preview_45x35);
                break;
            case Size50X50:
                mImageViews = new ImageView[2];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_TEXT_LAYOUT;
                portraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_LINE_PORTRAIT_LAYOUT;
                landscapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_TEXT_CAUTION_LAYOUT;
                isPortrait = true;
                viewTitleTextSize = 12f;
                cautionTextSize = 8f;
                mIdType = getString(R.string.id_print_preview_5x5);
                break;
            default:
                return;
        }

        // The order matters: createIdView sets mIdPreviewView and mScale and adds the background.
        // RelativeLayout draws children in the order they are added, so the cut lines are painted
        // over the photo edges and the text over both.
        createIdView(photoLayout, isPortrait);
        createLineView(portraitLayout, landscapeLayout, isPortrait);
        createTextView(textLayout, cautionLayout, viewTitleTextSize, cautionTextSize);
    }

    private void createIdView(float[][] photoLayout, boolean isPortrait) {
        RelativeLayout portrait = mMainLayout.findViewById(R.id.id_view_portrait);
        RelativeLayout landscape = mMainLayout.findViewById(R.id.id_view_landscape);
        float w, h;
        if (isPortrait) {
            mIdPreviewView = portrait;
            portrait.setVisibility(View.VISIBLE);
            landscape.setVisibility(View.GONE);
            // The sheet is 89 mm wide by 127 mm tall in portrait; the landscape branch swaps the
            // two.
            w = UnitConvertUtils.convertMmToPixel(89, mDpi);
            h = UnitConvertUtils.convertMmToPixel(127, mDpi);
            // The same scale is used in both branches, so portrait and landscape sheets are shrunk
            // by the same factor.
            mScale = UIHelper.calcDisplayScale(1500);
        } else {
            mIdPreviewView = landscape;
            portrait.setVisibility(View.GONE);
            landscape.setVisibility(View.VISIBLE);
            w = UnitConvertUtils.convertMmToPixel(127, mDpi);
            h = UnitConvertUtils.convertMmToPixel(89, mDpi);
            mScale = UIHelper.calcDisplayScale(1500);
        }

        // 背景
        RelativeLayout bg = new RelativeLayout(getActivity());
        // The pixel sizes are truncated, not rounded: a scaled width of 420.7 px gives a 420 px
        // background.
        bg.setLayoutParams(new RelativeLayout.LayoutParams((int) (w * mScale), (int) (h * mScale)));
        bg.setBackgroundColor(mBgColor);
        mIdPreviewView.addView(bg);

        // 写真
        createPhotoView(photoLayout);
    }

    // mm -> pixcel
    private void createPhotoView(float[][] photoLayout) {
        for (int i = 0; i < photoLayout.length; i++) {
            // Each photoLayout row holds, in mm, top, bottom, left and right margins followed by
            // width and height. Only row i is converted on each pass.
            float[][] photoLayoutPixel = new float[photoLayout.length][];
            photoLayoutPixel[i] = UnitConvertUtils.convertMmToPx(photoLayout[i], mDpi);

            float top = photoLayoutPixel[i][0] * mScale;
            float bottor = photoLayoutPixel[i][1] * mScale;
            float left = photoLayoutPixel[i][2] * mScale;
            float right = photoLayoutPixel[i][3] * mScale;
            float width = photoLayoutPixel[i][4] * mScale;
            float height = photoLayoutPixel[i][5] * mScale;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
            params.topMargin = (int) top;
            params.bottomMargin = (int) bottor;
            params.leftMargin = (int) left;
            params.rightMargin = (int) right;

            Bitmap bitmap = null;
            if (mSelectedDocument != null) {
                // The image is decoded to fit the tile's longer side: a 300 x 400 px tile gives
                // resizeSize 400. CENTER_CROP then fills the tile and crops the overflow.
                int resizeSize = params.height;
                if (params.width > params.height) {
                    resizeSize = params.width;
                }
                // The same file is decoded again for each tile. With no selected document the tile
                // keeps a null bitmap and shows nothing.
                bitmap = ImageHelper.loadImageWithResize(resizeSize, mSelectedDocument.getFilePath(), null);
            }

            ImageView image = new ImageView(getActivity());
            // The tag is the tile index, matching the slot the view takes in mImageViews.
            image.setTag(i);
            image.setLayoutParams(params);
            image.setForegroundGravity(Gravity.CENTER);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            mIdPreviewView.addView(image);

            mImageViews[i] = image;
        }
    }

    /**
     * Adds one centered size label per textLayout row, then one guide line per cautionLayout row,
     * all as children of mIdPreviewView.
     */
    private void createTextView(float[][] textLayout, float[][] cautionLayout, float viewTitleTextSize, float cautionTextSize) {
        // フォント生成
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "arial.ttf");

        // テキストサイズ算出（ポイント->ピクセル->ディスプレイスケール）
        float textSizePixel = UnitConvertUtils.convertPtToPixel(viewTitleTextSize, mDpi);

        // Text rows hold only top, left, width and height in mm, so only the top and left margins
        // are set.
        for (int i = 0; i < textLayout.length; i++) {
            float[][] tempLayout = new float[textLayout.length][];
            tempLayout[i] = UnitConvertUtils.convertMmToPx(textLayout[i], mDpi);

            float top = tempLayout[i][0] * mScale;
            float left = tempLayout[i][1] * mScale;
            float width = tempLayout[i][2] * mScale;
            float height = tempLayout[i][3] * mScale;

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            textParams.topMargin = (int) top;
            textParams.leftMargin = (int) left;

            // The font size is the point size converted to pixels at the screen dpi, then
            // multiplied by mScale, so the label shrinks with the sheet. Each label shows mIdType
            // centered, in black, on mBgColor.
            CustomTextView textView = new CustomTextView(getActivity(), (int) width, (int) height, mBgColor, textSizePixel * mScale, Color.BLACK, TextAlign.CENTER_CENTER, face, mIdType);
            textView.setTag(i);
            textView.setLayoutParams(textParams);
            mIdPreviewView.addView(textView);
        }

        String cautionTextLines = getString(R.string.id_print_preview_guide);
        // The guide string is split into lines, and line j goes to cautionLayout row j. The string
        // therefore needs at least as many lines as the table has rows.
        String[] cautionTexts = cautionTextLines.split("\n");
        for (int j = 0; j < cautionLayout.length; j++) {
            float[][] tempLayout = new float[cautionLayout.length][];
            tempLayout[j] = UnitConvertUtils.convertMmToPx(cautionLayout[j], mDpi);

            float top = tempLayout[j][0] * mScale;
            float bottor = tempLayout[j][1] * mScale;
            float left = tempLayout[j][2] * mScale;
            float right = tempLayout[j][3] * mScale;
            float width = tempLayout[j][4] * mScale;
            float height = tempLayout[j][5] * mScale;

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            textParams.topMargin = (int) top;
            textParams.bottomMargin = (int) bottor;
            textParams.leftMargin = (int) left;
            textParams.rightMargin = (int) right;

            TextView cautionTextView = new TextView(getActivity());
            cautionTextView.setTag("caution" + j);
            cautionTextView.setLayoutParams(textParams);
            // The caution typeface asset is loaded again for every guide line.
            Typeface cautionFace = Typeface.createFromAsset(getContext().getAssets(), "fxhgw5.ttc");
            cautionTextView.setTypeface(cautionFace);
            cautionTextView.setText(cautionTexts[j].trim());
            // TextView.setTextSize(float) treats the value as sp and mScale is not applied, so
            // guide text does not follow the sheet scale the way the size labels do.
            cautionTextView.setTextSize(cautionTextSize);
            cautionTextView.setForegroundGravity(Gravity.CENTER);
            mIdPreviewView.addView(cautionTextView);
        }
    }

    /**
     * Draws the white cut lines, 0.5 mm thick: horizontal lines from landscapeLayout and vertical
     * lines from portraitLayout, each spanning the whole sheet.
     */
    private void createLineView(float[] portraitLayout, float[] landscapeLayout, boolean isPortrait) {
        float w, h;
        // 横線
        for (int i = 0; i < landscapeLayout.length; i++) {
            RelativeLayout.LayoutParams lineLanscapeParams;
            if (isPortrait) {
                // A horizontal line spans the full sheet width: 89 mm on a portrait sheet, 127 mm
                // on a landscape one.
                w = UnitConvertUtils.convertMmToPixel(89, mDpi) * mScale;
                h = UnitConvertUtils.convertMmToPixel(0.5f, mDpi) * mScale;
            } else {
                w = UnitConvertUtils.convertMmToPixel(127, mDpi) * mScale;
                h = UnitConvertUtils.convertMmToPixel(0.5f, mDpi) * mScale;
            }

            lineLanscapeParams = new RelativeLayout.LayoutParams((int) w, (int) h);
            // Each landscapeLayout value is the line's distance from the sheet top in mm, scaled
            // like every other size.
            lineLanscapeParams.topMargin = (int) (UnitConvertUtils.convertMmToPixel(landscapeLayout[i], mDpi) * mScale);

            View landscapeLineView = new View(getActivity());
            landscapeLineView.setBackgroundColor(Color.WHITE);
            landscapeLineView.setLayoutParams(lineLanscapeParams);
            mIdPreviewView.addView(landscapeLineView);
        }
        // 縦線
        for (int j = 0; j < portraitLayout.length; j++) {
            RelativeLayout.LayoutParams linePortraitParams;
            if (isPortrait) {
                w = UnitConvertUtils.convertMmToPixel(0.5f, mDpi) * mScale;
                h = UnitConvertUtils.convertMmToPixel(127, mDpi) * mScale;
            } else {
                w = UnitConvertUtils.convertMmToPixel(0.5f, mDpi) * mScale;
                h = UnitConvertUtils.convertMmToPixel(89, mDpi) * mScale;
            }
            linePortraitParams = new RelativeLayout.LayoutParams((int) w, (int) h);
            // Each portraitLayout value is the line's distance from the sheet's left edge in mm.
            linePortraitParams.leftMargin = (int) (UnitConvertUtils.convertMmToPixel(portraitLayout[j], mDpi) * mScale);

            View portraitLineView = new View(getActivity());
            portraitLineView.setBackgroundColor(Color.WHITE);
            portraitLineView.setLayoutParams(linePortraitParams);
            mIdPreviewView.addView(portraitLineView);
        }
    }

    private void initSettingArea() {
        mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);

        ImageButton btnPaperSizeHelp = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        // The help icon opens a dialog that explains the photo paper size; it has a single close
        // button.
        btnPaperSizeHelp.setOnClickListener(v -> {
            String message = getString(R.string.help_item_photo_size);
            String close = getString(R.string.act_item_close);
            String title = getString(R.string.set_item_photo_size);

            showDialog(title, message, close);
        });
    }

    private void showDialog(String title, String message, String close) {
        DialogFragment confirmDialog = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title,
                        message,
                        true,
                        close,
                        false,
                        "",
                        "",
                        true
                ));

        // With cancelable off, the back key and touches outside do not dismiss the dialog; only
        // its own button closes it.
        confirmDialog.setCancelable(false);

        // 指定したFragmentに処理結果を通知するやり方
        confirmDialog.setTargetFragment(SavedIdPrintSettingFragment.this, 0);

        // show
        confirmDialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    private void initButton(boolean isDeleteMode) {
        Button makeQrCodeButton = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        makeQrCodeButton.setText(getString(R.string.act_print));
        // Although the button is labelled as print, it goes through showQRCode and its
        // location-permission check.
        makeQrCodeButton.setOnClickListener(v -> showQRCode());

        Button btnPrintPrice = mMainLayout.findViewById(R.id.button_print_price);
        btnPrintPrice.setOnClickListener(v -> {
            Intent startIntent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
            startActivity(startIntent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        });

        // In Delete mode the print footer view is hidden; in any other mode it is shown.
        if (isDeleteMode) {
            View view = mMainLayout.findViewById(R.id.print_footer);
            view.setVisibility(View.GONE);
        } else {
            View view = mMainLayout.findViewById(R.id.print_footer);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * QRコードを表示する。
     */
    private void showQRCode() {

        // 位置情報権限チェック（エラーがある場合はエラー画面へ）
        Constant.JukouErrorType errorType = WifiHelper.checkLocationPermission();
        // A non-null error type means the location permission check failed. The error is stored in
        // AppSettings, the error detail screen is opened and the QR code screen is not launched.
        if (errorType != null) {
            AppSettings.setCurrentErrorType(errorType);

            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            // The error screen is launched with INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY set to
            // true, and the return below skips the QR code launch.
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);

            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return;
        }
        Intent startIntent = new Intent(getActivity().getApplicationContext(), QRCodeActivity.class);

        // アプリ識別（01）
        startIntent.putExtra("INTENT_KEY_APP_TYPE", "01");

        // サービス種別として「01」を設定
        startIntent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "01");
        // The saved print options and the original and send document lists are passed as
        // parcelable array lists, together with the saved index, so the QR code screen receives
        // the whole saved job.
        startIntent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mSavedPrintInfo.getPhotoPrintOptions());
        startIntent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mSavedPrintInfo.getOriginalDocumentList());
        startIntent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSavedPrintInfo.getSendDocumentList());
        startIntent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        // Request code 3 identifies this launch when a result comes back.
        startActivityForResult(startIntent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
