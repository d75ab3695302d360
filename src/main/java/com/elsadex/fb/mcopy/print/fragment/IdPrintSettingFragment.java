/*
 * Builds an on-screen preview of an ID-photo print sheet and, on request, has the full-size sheet
 * image rendered, saved as a print job and opened in the saved-print list. onCreateView reads the
 * documents from the launching intent, records the screen density, and runs
 * initShufflePreviewArea, initSettingArea and initButton in that order. The stored ID print type
 * picks matching display and print layout tables: display tables build the preview views, and
 * print tables are kept in fields for CreateImageIdPrintTask. showQRCode checks the copy count and
 * price limit, then starts the task. Its callback checks free storage, saves the print info and
 * moves to the next screen.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.CreateImageIdPrintTask;
import com.elsadex.fb.mcopy.print.models.CustomTextView;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.IdPrintLayout;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.TextAlign;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.PriceUtil;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Nearly all state is filled once in onCreateView and read later by showQRCode and its task
 * callback, so the preview and the rendered sheet come from the same ID type chosen at creation.
 */
public class IdPrintSettingFragment extends JukouBaseFragment {

    private static final String NAME = "IdPrintSettingFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Document from the INTENT_KEY_SEND_ORIGINAL_DOCUMENT extra; it is saved with the print info
     * as the original and as the base of the EditDocumentInfo.
     */
    private JukouDocument mOriginalDocument;
    /**
     * Document from the INTENT_KEY_PRINT_SELECTED_DOCUMENT extra; its file fills every preview
     * photo slot and is handed to the render task. When it is null, the preview slots stay empty.
     */
    private JukouDocument mSelectedDocument;

    /**
     * Options saved with the print job; the smooth-skin flag is set from the intent, and the sheet
     * count is set in showQRCode just before rendering.
     */
    private PhotoPrintOptions mPhotoPrintOptions = new PhotoPrintOptions();

    /**
     * Label showing the total copy count; it starts at 1 and is updated from the mCopies spinner.
     */
    private TextView mPrintCount;
    /**
     * Copy-count spinner; its selected item's text must parse as an int, because both the listener
     * and showQRCode call Integer.parseInt on it.
     */
    private Spinner mCopies;
    /**
     * Pixel size of the sheet image the render task creates; width and height are swapped between
     * the portrait and landscape ID types.
     */
    private int mSendImageWidth = 0;
    private int mSendImageHeight = 0;
    /**
     * Print-side layout tables, set together in initShufflePreviewArea and passed unchanged to
     * CreateImageIdPrintTask; they stay null if the ID type matches no case.
     */
    private float[][] mSendImagePhotoLayout = null;
    private float[][] mPrintTextLayout = null;
    private float[] mPrintCautionLayout = null;
    private float[] mPrintPLineLayout = null;
    private float[] mPrintLLineLayout = null;
    private float[] mPrintFontSize = null;
    /**
     * Long edge, in scaled pixels, of the photo slot last built; it is the target size for loading
     * the selected image.
     */
    private int mLongEdge = 0;


    private Button mPrintPrice;
    private ImageButton mHelpPaperSize;

    protected View    mMainLayout;
    protected RelativeLayout mIdPreviewView;
    /**
     * Preview photo views indexed by slot; the array is sized per ID type before createPhotoView
     * fills it, so it needs at least as many entries as the photo layout has rows.
     */
    private ImageView[] mImageViews;

    private Button mMakeQrCode;

    /**
     * Screen density in dpi, used by every unit conversion; it must be set before
     * initShufflePreviewArea runs.
     */
    private float mDpi;
    /**
     * Display scale from UIHelper.calcDisplayScale(1500), set in createIdView; every preview size
     * and margin is multiplied by it after conversion to pixels.
     */
    private float mScale;
    private String mTextFont;
    private String mCautionFont;
    /**
     * Localized label for the ID type, drawn in the preview text boxes and sent to the render
     * task.
     */
    private String mIdType;

    /**
     * Background color of the preview sheet, also used as the background of the custom text boxes
     * so they blend with the sheet.
     */
    private int mBgColor;

    @Override
    protected String getFragmentName() {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and reads the launch intent. mDpi is set before initShufflePreviewArea
     * because the preview builders convert every layout value with it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
             final ViewGroup container,
             final Bundle savedInstanceState) {

        LogHelper.LOGD(TAG, NAME + "-CreateView");

        mMainLayout = inflater.inflate(R.layout.fragment_id_print_setting, container, false);
        // The documents and smooth-skin flag come from the hosting activity's intent, not from
        // fragment arguments; a missing document extra yields null.
        Intent current = getActivity().getIntent();

        this.mOriginalDocument = (JukouDocument) current.getParcelableExtra(
                "INTENT_KEY_SEND_ORIGINAL_DOCUMENT");
        this.mSelectedDocument = (JukouDocument) current.getParcelableExtra(
                "INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        boolean canApplySmoothSkin = current.getBooleanExtra(
                "INTENT_KEY_PRINT_SETTING_OPTIONS_SMOOTH_SKIN", false);
        mPhotoPrintOptions.setCanApplySmoothSkin(canApplySmoothSkin);

        mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);
        // Starts the total at 1 copy before the spinner reports a selection.
        mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
        TextView paperSize = (TextView) mMainLayout.findViewById(R.id.text_paper_size);
        paperSize.setText(R.string.set_item_photo_size_l);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        mDpi = (float) dm.densityDpi;

        // The order matters: the preview must exist before the buttons, since showQRCode relies on
        // the print layout fields set here.
        initShufflePreviewArea();
        initSettingArea();
        initButton();

        return mMainLayout;
    }

    /**
     * Chooses display and print tables by the stored ID print type, builds the preview, and stores
     * the print-side values for later rendering.
     */
    private void initShufflePreviewArea() {

        // Asset font names passed to the render task; the preview text views load the same file
        // names directly from assets.
        this.mTextFont = "arial.ttf";
        this.mCautionFont = "fxhgw5.ttc";
        this.mBgColor = IdPrintLayout.DisplayLayout.BACK_GROUND_COLOR;

        float[][] photoLayout;
        float[][] textLayout;
        float[] linePortraitLayout;
        float[] lineLandScapeLayout;
        float[][] cautionLayout;

        // Each case allocates mImageViews before createIdView, because createPhotoView stores into
        // it. The views are added in a fixed order: sheet, photos, lines, then text.
        switch (AppBean.getAppSettings().getPhotoPrintSettings().getIdPrintType()) {
            case Size30X40:
                //4面：40x30
                this.mImageViews = new ImageView[4];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_TEXT_LAYOUT;
                linePortraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_LINE_PORTRAIT_LAYOUT;
                lineLandScapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE40x30_TEXT_CAUTION_LAYOUT;
                this.mIdType = getString(R.string.id_print_preview_4x3);
                // The boolean picks the portrait preview container here; the 30x24 case below
                // passes false for landscape.
                this.createIdView(photoLayout, true);
                this.createLineView(linePortraitLayout, lineLandScapeLayout, true);
                this.createTextView(textLayout, cautionLayout, 12, 8);
                this.mSendImageHeight = 1550;
                this.mSendImageWidth = 1082;
                this.mSendImagePhotoLayout = IdPrintLayout.PrintLayout.TYPE40x30_LAYOUT;
                this.mPrintTextLayout = IdPrintLayout.PrintLayout.ID_TYPE40x30_TEXT_LAYOUT;
                this.mPrintCautionLayout = IdPrintLayout.PrintLayout.ID_TYPE40x30_TEXT_CAUTION_LAYOUT;
                this.mPrintPLineLayout = IdPrintLayout.PrintLayout.ID_TYPE40x30_LINE_PORTRAIT_LAYOUT;
                this.mPrintLLineLayout = IdPrintLayout.PrintLayout.ID_TYPE40x30_LINE_LANDSCAPE_LAYOUT;
                this.mPrintFontSize = IdPrintLayout.PrintLayout.ID_TYPE40x30_FONT_SIZE;
                break;
            case Size24X30:
                //6面：30x24
                this.mImageViews = new ImageView[6];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_TEXT_LAYOUT;
                linePortraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_LINE_PORTRAIT_LAYOUT;
                lineLandScapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE30x24_TEXT_CAUTION_LAYOUT;
                this.mIdType = getString(R.string.id_print_preview_3x24);
                this.createIdView(photoLayout, false);
                this.createLineView(linePortraitLayout, lineLandScapeLayout, false);
                this.createTextView(textLayout, cautionLayout, 12, 7);
                // Landscape counterpart of the 1082 by 1550 size used by the portrait cases.
                this.mSendImageHeight = 1082;
                this.mSendImageWidth = 1550;
                this.mSendImagePhotoLayout = IdPrintLayout.PrintLayout.TYPE30x24_LAYOUT;
                this.mPrintTextLayout = IdPrintLayout.PrintLayout.ID_TYPE30x24_TEXT_LAYOUT;
                this.mPrintCautionLayout = IdPrintLayout.PrintLayout.ID_TYPE30x24_TEXT_CAUTION_LAYOUT;
                this.mPrintPLineLayout = IdPrintLayout.PrintLayout.ID_TYPE30x24_LINE_PORTRAIT_LAYOUT;
                this.mPrintLLineLayout = IdPrintLayout.PrintLayout.ID_TYPE30x24_LINE_LANDSCAPE_LAYOUT;
                this.mPrintFontSize = IdPrintLayout.PrintLayout.ID_TYPE30x24_FONT_SIZE;
                break;
            case Size35X45:
                //4面：45x35
                this.mImageViews = new ImageView[4];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_TEXT_LAYOUT;
                linePortraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_LINE_PORTRAIT_LAYOUT;
                lineLandScapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE45x35_TEXT_CAUTION_LAYOUT;
                this.mIdType = getString(R.string.id_print_preview_45x35);
                this.createIdView(photoLayout, true);
                this.createLineView(linePortraitLayout, lineLandScapeLayout, true);
                this.createTextView(textLayout, cautionLayout, 12, 8);
                this.mSendImageHeight = 1550;
                this.mSendImageWidth = 1082;
                this.mSendImagePhotoLayout = IdPrintLayout.PrintLayout.TYPE45x35_LAYOUT;
                this.mPrintTextLayout = IdPrintLayout.PrintLayout.ID_TYPE45x35_TEXT_LAYOUT;
                this.mPrintCautionLayout = IdPrintLayout.PrintLayout.ID_TYPE45x35_TEXT_CAUTION_LAYOUT;
                this.mPrintPLineLayout = IdPrintLayout.PrintLayout.ID_TYPE45x35_LINE_PORTRAIT_LAYOUT;
                this.mPrintLLineLayout = IdPrintLayout.PrintLayout.ID_TYPE45x35_LINE_LANDSCAPE_LAYOUT;
                this.mPrintFontSize = IdPrintLayout.PrintLayout.ID_TYPE45x35_FONT_SIZE;
                break;
            case Size50X50:
                //2面：50x50
                this.mImageViews = new ImageView[2];
                photoLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_PHOTO_LAYOUT;
                textLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_TEXT_LAYOUT;
                linePortraitLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_LINE_PORTRAIT_LAYOUT;
                lineLandScapeLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_LINE_LANDSCAPE_LAYOUT;
                cautionLayout = IdPrintLayout.DisplayLayout.ID_TYPE50x50_TEXT_CAUTION_LAYOUT;
                this.mIdType = getString(R.string.id_print_preview_5x5);
                this.createIdView(photoLayout, true);
                this.createLineView(linePortraitLayout, lineLandScapeLayout, true);
                this.createTextView(textLayout, cautionLayout, 12, 8);
                this.mSendImageHeight = 1550;
                this.mSendImageWidth = 1082;
                this.mSendImagePhotoLayout = IdPrintLayout.PrintLayout.TYPE50x50_LAYOUT;
                this.mPrintTextLayout = IdPrintLayout.PrintLayout.ID_TYPE50x50_TEXT_LAYOUT;
                this.mPrintCautionLayout = IdPrintLayout.PrintLayout.ID_TYPE50x50_TEXT_CAUTION_LAYOUT;
                this.mPrintPLineLayout = IdPrintLayout.PrintLayout.ID_TYPE50x50_LINE_PORTRAIT_LAYOUT;
                this.mPrintLLineLayout = IdPrintLayout.PrintLayout.ID_TYPE50x50_LINE_LANDSCAPE_LAYOUT;
                this.mPrintFontSize = IdPrintLayout.PrintLayout.ID_TYPE50x50_FONT_SIZE;
                break;
            // Any other type builds no preview and leaves the print fields null and mImageViews
            // unallocated.
            default:
                break;
        }
    }

    /**
     * Shows one of the two preview containers, sets mScale and mIdPreviewView, adds a colored
     * sheet view, then adds the photos. Later builders draw into the mIdPreviewView chosen here.
     */
    private void createIdView(float[][] photoLayout, boolean portrait) {

        RelativeLayout portraitIdView = (RelativeLayout) this.mMainLayout.findViewById(R.id.id_view_portrait);
        RelativeLayout landscapeIdView = (RelativeLayout) this.mMainLayout.findViewById(R.id.id_view_landscape);

        float idDesignWidth;
        float idDesignHeight;
        // Portrait uses an 89 by 127 mm design area and landscape uses 127 by 89 mm; both use the
        // same display scale.
        if (portrait) {
            this.mIdPreviewView = portraitIdView;
            portraitIdView.setVisibility(View.VISIBLE);
            landscapeIdView.setVisibility(View.GONE);
            idDesignWidth = UnitConvertUtils.convertMmToPixel(89.0F, this.mDpi);
            idDesignHeight = UnitConvertUtils.convertMmToPixel(127.0F, this.mDpi);
            this.mScale = UIHelper.calcDisplayScale(1500);
        } else {
            this.mIdPreviewView = landscapeIdView;
            portraitIdView.setVisibility(View.GONE);
            landscapeIdView.setVisibility(View.VISIBLE);
            idDesignWidth = UnitConvertUtils.convertMmToPixel(127.0F, this.mDpi);
            idDesignHeight = UnitConvertUtils.convertMmToPixel(89.0F, this.mDpi);
            this.mScale = UIHelper.calcDisplayScale(1500);
        }

        // The sheet is converted to pixels, then scaled. For example, 89 mm at a converted 500 px
        // with mScale 0.6 gives a 300 px wide view after the int cast.
        RelativeLayout.LayoutParams idLayoutParams = new RelativeLayout.LayoutParams(
                (int)(idDesignWidth * this.mScale), (int)(idDesignHeight * this.mScale));
        RelativeLayout idViewInside = new RelativeLayout(getActivity());
        idViewInside.setLayoutParams(idLayoutParams);
        idViewInside.setBackgroundColor(this.mBgColor);
        // Added first so the photos, lines and text added later draw on top of it.
        this.mIdPreviewView.addView(idViewInside);

        // Photos are added after the sheet background so they appear over it.
        this.createPhotoView(photoLayout);
    }

    /**
     * Adds one ImageView per layout row. Each row holds top, bottom, left and right margins, then
     * width and height, all converted to pixels and then scaled.
     */
    private void createPhotoView(float[][] photoLayout) {
        Bitmap photo;

        for (int i = 0; i < photoLayout.length; i++) {
            float[] pointMm = photoLayout[i];
            // Conversion to pixels happens before scaling, and each value is truncated to int
            // after the multiply.
            float[] pointPx = UnitConvertUtils.convertMmToPx(pointMm, this.mDpi);
            int topMargin = (int) (pointPx[0] * this.mScale);
            int bottomMargin = (int) (pointPx[1] * this.mScale);
            int leftMargin = (int) (pointPx[2] * this.mScale);
            int rightMargin = (int) (pointPx[3] * this.mScale);
            int pointwidth = (int) (pointPx[4] * this.mScale);
            int pointHeight = (int) (pointPx[5] * this.mScale);
            // Width and height become the view size. For example, a converted 300 by 400 px slot
            // with mScale 0.5 becomes 150 by 200 px.
            RelativeLayout.LayoutParams idSublayoutParams = new RelativeLayout.LayoutParams(pointwidth, pointHeight);
            idSublayoutParams.topMargin = topMargin;
            idSublayoutParams.bottomMargin = bottomMargin;
            idSublayoutParams.leftMargin = leftMargin;
            idSublayoutParams.rightMargin = rightMargin;

            // The long edge is the larger side of the scaled slot; for a 150 by 200 slot it is
            // 200, so the image is loaded sized to that edge.
            if (this.mSelectedDocument != null) {
                this.mLongEdge = 0;
                if (idSublayoutParams.width > idSublayoutParams.height) {
                    this.mLongEdge = idSublayoutParams.width;
                } else {
                    this.mLongEdge = idSublayoutParams.height;
                }
                // The same file is reloaded for each slot, each time at that slot's long edge.
                photo = ImageHelper.loadImageWithResize(this.mLongEdge, this.mSelectedDocument.getFilePath(), null);
            } else {
                photo = null;
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setTag(i);
            imageView.setLayoutParams(idSublayoutParams);

            // CENTER_CROP fills the slot and trims the overflow, so photos of any aspect ratio
            // cover the whole slot.
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(photo);

            this.mIdPreviewView.addView(imageView);

            // The view's tag and its array index are both the row index, so slot i can be found
            // either way.
            this.mImageViews[i] = imageView;
        }
    }

    /**
     * Adds the ID-type label boxes and then the caution lines. Text rows hold top, left, width and
     * height; caution rows use the same six-value form as photo rows.
     */
    private void createTextView(float[][] textLayout, float[][] cautionMsgLayout, float textSize,float textSizeCaution) {
        for (int i = 0; i < textLayout.length; i++) {
            float[] pointMm = textLayout[i];
            float[] pointPx = UnitConvertUtils.convertMmToPx(pointMm, this.mDpi);
            int topMargin = (int) (pointPx[0] * this.mScale);
            int leftMargin = (int) (pointPx[1] * this.mScale);
            int pointwidth = (int) (pointPx[2] * this.mScale);
            int pointHeight = (int) (pointPx[3] * this.mScale);
            RelativeLayout.LayoutParams idSublayoutParams = new RelativeLayout.LayoutParams(pointwidth, pointHeight);
            idSublayoutParams.topMargin = topMargin;
            idSublayoutParams.leftMargin = leftMargin;

            // The label font is loaded from assets on every loop pass.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "arial.ttf");
            // The point size is converted to pixels at the screen density and then scaled with the
            // rest of the preview, so text stays in proportion to the sheet.
            float textSizePx = UnitConvertUtils.convertPtToPixel(textSize, this.mDpi);

            // Each box gets the sheet's background color, black centered text and the ID-type
            // label.
            CustomTextView textView = new CustomTextView(
                    getActivity(), pointwidth, pointHeight, this.mBgColor, textSizePx * this.mScale, Color.BLACK,
                    TextAlign.CENTER_CENTER, typeface, this.mIdType);
            textView.setTag(i);
            textView.setLayoutParams(idSublayoutParams);
            this.mIdPreviewView.addView(textView);
        }

        // The guide string is split on newlines; row i of the caution layout shows line i,
        // trimmed, so the string needs at least as many lines as there are layout rows.
        String[] cautionArray = getString(R.string.id_print_preview_guide).split("\n");

        for (int i = 0; i < cautionMsgLayout.length; i++) {
            float[] pointMm = cautionMsgLayout[i];
            float[] pointPx = UnitConvertUtils.convertMmToPx(pointMm, this.mDpi);
            // Size comes from entries 4 and 5, and the four margins from entries 0 to 3, as in
            // createPhotoView.
            RelativeLayout.LayoutParams idSublayoutParams = new RelativeLayout.LayoutParams((int) (pointPx[4] * this.mScale), (int) (pointPx[5] * this.mScale));
            idSublayoutParams.topMargin = (int) (pointPx[0] * this.mScale);
            idSublayoutParams.bottomMargin = (int) (pointPx[1] * this.mScale);
            idSublayoutParams.leftMargin = (int) (pointPx[2] * this.mScale);
            idSublayoutParams.rightMargin = (int) (pointPx[3] * this.mScale);

            TextView imageView = new TextView(getActivity());
            // A "caution" prefix keeps these tags apart from the integer tags on the photo and
            // label views.
            imageView.setTag("caution" + i);
            imageView.setLayoutParams(idSublayoutParams);
            Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fxhgw5.ttc");
            imageView.setTypeface(fontFace);
            // Unlike the label text, the caution text size is set directly in sp from
            // textSizeCaution and is not multiplied by mScale.
            imageView.setText(cautionArray[i].trim());
            // setTextSize with one float argument uses scaled pixels, so this size follows the
            // system font setting.
            imageView.setTextSize(textSizeCaution);
            imageView.setForegroundGravity(Gravity.CENTER);
            this.mIdPreviewView.addView(imageView);
        }

    }

    /**
     * Draws white 0.5 mm cutting lines over the photos. Each landscape-layout value is the top
     * offset of a horizontal line across the full sheet; each portrait-layout value is the left
     * offset of a vertical line down the full sheet.
     */
    private void createLineView(float[] portraitLayout, float[] landscapeLayout, boolean portrait) {
        // A horizontal line spans the sheet width: 89 mm when portrait and 127 mm when landscape.
        for (int i = 0; i < landscapeLayout.length; i++) {
            RelativeLayout.LayoutParams idSublayoutParams;

            if (portrait) {
                idSublayoutParams = new RelativeLayout.LayoutParams(
                        (int) (UnitConvertUtils.convertMmToPixel(89.0F, this.mDpi) * this.mScale),
                        (int) (UnitConvertUtils.convertMmToPixel(0.5F, this.mDpi) * this.mScale));
            } else {
                idSublayoutParams = new RelativeLayout.LayoutParams(
                        (int) (UnitConvertUtils.convertMmToPixel(127.0F, this.mDpi) * this.mScale),
                        (int) (UnitConvertUtils.convertMmToPixel(0.5F, this.mDpi) * this.mScale));
            }

            // Only the top margin is set, so each line starts at the sheet's left edge.
            idSublayoutParams.topMargin = (int) (UnitConvertUtils.convertMmToPixel(landscapeLayout[i], this.mDpi) * this.mScale);

            View imageView = new View(getActivity());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(idSublayoutParams);
            this.mIdPreviewView.addView(imageView);
        }

        // A vertical line spans the sheet height: 127 mm when portrait and 89 mm when landscape.
        for (int i = 0; i < portraitLayout.length; i++) {
            RelativeLayout.LayoutParams idSublayoutParams;

            if (portrait) {
                idSublayoutParams = new RelativeLayout.LayoutParams(
                        (int) (UnitConvertUtils.convertMmToPixel(0.5F, this.mDpi) * this.mScale),
                        (int) (UnitConvertUtils.convertMmToPixel(127.0F, this.mDpi) * this.mScale));
            } else {
                idSublayoutParams = new RelativeLayout.LayoutParams(
                        (int) (UnitConvertUtils.convertMmToPixel(0.5F, this.mDpi) * this.mScale),
                        (int) (UnitConvertUtils.convertMmToPixel(89.0F, this.mDpi) * this.mScale));
            }

            // Only the left margin is set, so each line starts at the sheet's top edge.
            idSublayoutParams.leftMargin = (int) (UnitConvertUtils.convertMmToPixel(portraitLayout[i], this.mDpi) * this.mScale);

            View imageView = new View(getActivity());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(idSublayoutParams);
            this.mIdPreviewView.addView(imageView);
        }

    }

    /**
     * Wires the copy spinner to the total label and the paper-size help icon to an information
     * dialog.
     */
    private void initSettingArea() {

        mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);
        // Each selection rewrites the total label from the chosen item; the label always shows a
        // single sheet's count.
        mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // The item text is parsed with Integer.parseInt, so any spinner entry that is not
                // a plain integer would throw here.
                String print_count = spinner.getSelectedItem().toString();
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count),
                        Integer.parseInt(print_count)));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, the label falls back to 1 copy, matching its initial value.
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
            }
        });

        mHelpPaperSize = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        // Shows the photo-size help text in the shared one-button dialog.
        mHelpPaperSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.set_item_photo_size);
                String message = getString(R.string.help_item_photo_size);
                String closeLabel = getString(R.string.act_item_close);

                IdPrintSettingFragment.this.showDialog(title, message, closeLabel);
            }

        });
    }

    /**
     * Shared message dialog: it cannot be dismissed by back or outside touch, so the user must
     * press the close button. It is shown in the parent fragment manager under a fixed tag.
     */
    private void showDialog(String title, String message, String closeLabel) {
        final DialogFragment dialogFragment = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title,
                        message,
                        true,
                        closeLabel,
                        false,
                        "",
                        "",
                        true
                )
        );
        // Because the dialog is not cancelable, the close label is the user's only way to dismiss
        // it.
        dialogFragment.setCancelable(false);
        dialogFragment.setTargetFragment(this, 0);
        // The parent fragment manager is used, so calling this while the fragment is detached
        // would throw.
        dialogFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * Connects the two action buttons: one creates the print job through showQRCode, the other
     * opens the price screen.
     */
    private void initButton() {
        mMakeQrCode = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        mMakeQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdPrintSettingFragment.this.showQRCode();
            }
        });

        mPrintPrice = (Button) mMainLayout.findViewById(R.id.button_print_price);
        // Opens the price screen with a right-to-left slide transition; no data is passed to it.
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        ShowPrintPriceActivity.class);
                // 印刷価格確認画面に遷移する
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Validates the copy count, then renders and saves the print job asynchronously. Each early
     * return shows a dialog instead of rendering.
     */
    private void showQRCode() {

        // The count comes from the spinner's selected item at click time, not from the total
        // label.
        int page = Integer.parseInt(this.mCopies.getSelectedItem().toString());

        // Up to 999 copies pass; for example, 1000 shows the page-limit dialog and stops.
        if (999 < page) {
            String title = getString(R.string.title_confirm);
            String message = getString(R.string.message_print_page_limit);
            String closeLabel = getString(R.string.act_item_close);
            this.showDialog(title, message, closeLabel);
            return;
        }

        // The price check uses the ID-photo service with the L-size photo type. When over the
        // limit, the dialog shows the total price that PriceUtil computed during the check.
        PriceUtil priceUtil = new PriceUtil();
        boolean isPrintPriceOver = priceUtil.photoPrintPriceLimitOver(
                PhotoPrintSettings.SubServiceType.IdPhotoPrint, PhotoPrintSettings.PhotoSizeType.LSize, page);
        if (isPrintPriceOver) {
            String title = getString(R.string.title_confirm);
            String message = String.format(getString(R.string.message_print_price_limit_over),
                    priceUtil.getTotalPrice());
            String closeLabel = getString(R.string.act_item_close);
            this.showDialog(title, message, closeLabel);
            return;
        }

        // The sheet count is stored only after both checks pass, so rejected counts never reach
        // the saved options.
        this.mPhotoPrintOptions.setSheets(page);

        try {
            //進捗ダイアログを表示する。
            showProgressDialog();
            // The progress dialog is shown first; every callback path dismisses it before doing
            // anything else. The task renders on the thread-pool executor, so several renders can
            // run at once.
            new CreateImageIdPrintTask(
                    this.mSendImageWidth, this.mSendImageHeight, this.mSendImagePhotoLayout, this.mPrintTextLayout,
                    this.mPrintCautionLayout, this.mPrintPLineLayout, this.mPrintLLineLayout, this.mPrintFontSize, this.mIdType,
                    this.mTextFont, this.mCautionFont, mSelectedDocument, this.mPhotoPrintOptions.isCanApplySmoothSkin(),
                    new CreateImageIdPrintTask.CreatedImageTaskEventListener() {

                        @Override
                        public void onSuccess(File createdImageFile) {

                            // Dismissed first so later dialogs and screen changes are not hidden
                            // behind it.
                            IdPrintSettingFragment.this.dismissProgressDialog();

                            // A null file ends the flow quietly, with no message to the user.
                            if (createdImageFile == null) {
                                return;
                            }

                            // The rendered file is wrapped to read its size for the storage check;
                            // on failure, checkPrintStorageFreeSpace has already opened the error
                            // screen.
                            JukouDocument createdDocument = new JukouDocument(createdImageFile);
                            // ストレージ残量不足チェック
                            if (!checkPrintStorageFreeSpace(createdDocument)) {

                                return;
                            }

                            // Each saved list holds exactly one entry, the single ID sheet:
                            // options, original document, edit info that pairs original with
                            // selected document, and rendered document.
                            ArrayList<PhotoPrintOptions> photoPrintOptions_array = new ArrayList<>();
                            photoPrintOptions_array.add(mPhotoPrintOptions);

                            ArrayList<JukouDocument> originalDocumentArray = new ArrayList<>();
                            originalDocumentArray.add(mOriginalDocument);

                            ArrayList<EditDocumentInfo> editDocumentInfoArray = new ArrayList<>();
                            EditDocumentInfo editDocumentInfo = new EditDocumentInfo(mOriginalDocument);
                            editDocumentInfo.setEditDocument(mSelectedDocument);
                            editDocumentInfoArray.add(editDocumentInfo);

                            ArrayList<JukouDocument> printDocumentArray = new ArrayList<>();
                            printDocumentArray.add(new JukouDocument(createdImageFile));

                            SavedPrintInfo savedPrintInfo = new SavedPrintInfo();

                            // The save result decides the next step: false shows the
                            // creation-failed dialog, and true opens the saved-print list.
                            boolean result = savedPrintInfo.saveSelectPhotoInfo(
                                    photoPrintOptions_array, originalDocumentArray, editDocumentInfoArray, printDocumentArray);

                            if (!result) {
                                String title = getString(R.string.title_confirm);
                                String message = getString(R.string.message_failed_create_QrCode);
                                String closeLabel = getString(R.string.act_item_close);
                                IdPrintSettingFragment.this.showDialog(title, message, closeLabel);
                                return;
                            } else {
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing saved-list activity
                                // to the front and removes the activities above it in the task.
                                Intent savePrintListIntent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
                                savePrintListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                savePrintListIntent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE",
                                        SavedPrintListActivity.OpenMode.SaveComplete.name());
                                startActivity(savePrintListIntent);
                            }
                        }

                        @Override
                        public void onFailed() {
                            IdPrintSettingFragment.this.dismissProgressDialog();
                            String title = getString(R.string.title_confirm);
                            String message = getString(R.string.message_failed_create_QrCode);
                            String closeLabel = getString(R.string.act_item_close);
                            IdPrintSettingFragment.this.showDialog(title, message, closeLabel);
                        }
                    }
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Exceptions thrown while showing the progress dialog or starting the task are only
            // logged; no message reaches the user.
            LogHelper.LOGD(TAG, NAME+"-CreateView" , e);
        }

    }

    /**
     * ストレージ容量サイズ確認
     *
     * @param printDocument
     * @return チェック結果
     */
    private boolean checkPrintStorageFreeSpace(JukouDocument printDocument) {
        // Returns true when there is room. Otherwise it sets the global error type to insufficient
        // device memory and opens the shared error activity, with a flag telling it to go back to
        // the previous screen.
        if (this.isPrintStorageFreeSpace(printDocument)) {

            return true;

        } else {
            // ストレージ残量不足の場合、エラー画面に遷移する
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH);
            startActivity(intent); // 共通エラーアクティビーに遷移する
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

            return false;
        }
    }

    /**
     * 印刷ストレージ容量状態チェック
     *
     * @param printDocument
     * @return true/false
     */
    private boolean isPrintStorageFreeSpace(JukouDocument printDocument) {

        // Both sizes are in bytes; the free size comes from app settings, not from a direct
        // file-system query here.
        long freeStorageSize = AppBean.getAppSettings().getPrintSendFreeStorageSize(); // 空き容量サイズ（バイト）
        long printDocumentFileSize = printDocument.getFileSize(); // 送信ファイルサイズ（バイト）

        LogHelper.LOGD(TAG, "空き容量サイズ : " + freeStorageSize + "Byte");
        LogHelper.LOGD(TAG, "送信ファイルサイズ : " + printDocumentFileSize + "Byte");

        // Equal sizes pass: with 5,000,000 bytes free and a 5,000,000-byte file the check returns
        // true, and one byte more in the file makes it false.
        return (freeStorageSize >= printDocumentFileSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shown in the parent fragment manager, the same manager dismissProgressDialog uses, so both
     * calls act on the same dialog.
     */
    private void showProgressDialog() {
        UIHelper.showProgressDialog(this.getParentFragmentManager());
    }

    /**
     * Called from both task callbacks, so it must be paired with the earlier showProgressDialog on
     * the same manager.
     */
    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(this.getParentFragmentManager());
    }
}
