/*
 * Shows a saved share-print entry as a read-only preview with its print settings, and lets the
 * user print it again or view prices. The entry index comes from the activity intent and is used
 * to look up the entry in the app-wide saved list. The layout for the entry's share type is
 * converted from millimetre arrays into two pixel sets: a 300 dpi set for the sent image and a
 * scaled set for the on-screen preview, both kept in one SharePrintLayoutElement. The preview is
 * built from the screen set as stacked photo, cut-line and text views. The steps must run in the
 * order createUI calls them, because later steps read fields that earlier steps fill.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import static android.view.View.GONE;
import static com.elsadex.fb.mcopy.print.models.SharePrintLayout.PrintLayout.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.Constant.JukouErrorType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.SharePrintType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.SubServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.CircleImageView;
import com.elsadex.fb.mcopy.print.models.CustomTextView;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions.ShareColor;
import com.elsadex.fb.mcopy.print.models.PrintTextInfo;
import com.elsadex.fb.mcopy.print.models.SharePrintLayoutElement;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base-class fields such as mPrintCount, mCopies, mBackgroundColor, mFontColor, mFont and
 * mSmoothSkin are assigned here from this fragment's layout before the base class's update method
 * runs.
 */
public class SavedSharePrintSettingDetailFragment extends SavedPrintDetailBaseFragment {

    private static final String NAME = "SavedSharePrintSettingDetailFragment";

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, so it must
     * be set before createUI.
     */
    protected View mMainLayout;

    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Share type of the saved entry, read in createUI before initLayout, canEditTextLayout and
     * isSubtextMultiLineLayout use it.
     */
    private SharePrintType mShareType;

    /**
     * Container that holds all preview children; photo, cut-line and text views are added to it
     * after the two base views.
     */
    private RelativeLayout mLayoutForPreview;
    /**
     * Plain sized view added first to the preview container; updateViewForPreview checks it for
     * null before colouring the border view.
     */
    private View mViewForPreview;
    /**
     * Gray-framed view the size of the preview image; it receives the background colour in
     * updateViewForPreview.
     */
    private View mBorderViewForPreview;
    private TextView mBackGroundColorText;
    private TextView mFontColorText;

    /**
     * Documents of the saved entry, indexed by photo slot: slot i of the layout loads its image
     * from element i of this list.
     */
    private ArrayList<JukouDocument> mSelectedDocumentInfoList;
    /**
     * Each preview text view mapped to the top-line text it was created with; a LinkedHashMap
     * keeps the order in which the views were added.
     */
    private final Map<CustomTextView, String> mTextViewMap = new LinkedHashMap<>();
    private EditText mMainText1;
    private EditText mMainText2;
    private EditText mSubText1;
    private EditText mSubText2;
    /**
     * Entry loaded in initParam; nearly every later step reads it, so it is non-null only after
     * initParam has run.
     */
    private SavedPrintInfo mSavedPrintInfo;

    /**
     * Holds both pixel sets built by initLayoutElement: send-image values at 300 dpi and display
     * values at screen dpi times the display scale.
     */
    private final SharePrintLayoutElement mLayoutElement = new SharePrintLayoutElement();
    /**
     * Maximum main-title characters per share type, filled by createTextLengthMap; its keys are
     * exactly the types for which canEditTextLayout returns true.
     */
    private final Map<SharePrintType, Integer> mTextLengthMap = new LinkedHashMap<>();
    /**
     * Maximum subtitle characters per share type, keyed by the same types; split in half per line
     * for the multi-line layouts.
     */
    private final Map<SharePrintType, Integer> mSubTextLengthMap = new LinkedHashMap<>();

    /**
     * Position of the entry in the app-wide saved list, read from the intent and passed on to the
     * QR code screen; -1 until createUI reads it.
     */
    private int mIndex = -1;

    /**
     * Tags given to the preview text views of the main text rows; the sub rows use 100 and 101, so
     * the two groups stay apart by tag value.
     */
    private static final int MAIN_TITLE1_TAG_INDEX = 0;
    private static final int MAIN_TITLE2_TAG_INDEX = 1;

    private static final int SUB_TITLE1_TAG_INDEX = 100;
    private static final int SUB_TITLE2_TAG_INDEX = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "onCreateView");
        // 編集画面を表示する
        mMainLayout = inflater.inflate(R.layout.fragment_share_print_setting, container, false);
        createUI();
        return mMainLayout;
    }

    /**
     * Runs the whole setup in a fixed order: intent values, entry lookup, text limits, layout
     * conversion, preview, buttons, settings, text fields, then filling the controls from the
     * saved options.
     */
    private void createUI() {
        boolean isDeleteMode = false;
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // The index must be set before initParam, which uses it to fetch the entry from the
            // saved list.
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
            String mode = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (mode != null) {
                // Only the Delete open mode hides the footers in initButton; a missing mode string
                // leaves the screen in normal mode.
                isDeleteMode = SavedPrintListActivity.OpenMode.valueOf(mode) == SavedPrintListActivity.OpenMode.Delete;
            }
        }
        initParam();
        // Only the first options object of the entry drives the layout texts, fonts and colours
        // shown here.
        PhotoPrintOptions option = mSavedPrintInfo.getPhotoPrintOptions().get(0);

        // mPrintCount is a base-class field; it is bound here so the base update method can write
        // the saved copy count into it.
        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);

        mShareType = mSavedPrintInfo.getSharePrintType();
        // 画像編集ボタンを表示しない
        mMainLayout.findViewById(R.id.layout_image_edit).setVisibility(GONE);

        // 入力文字数のデータを創る
        createTextLengthMap();
        // createTextLengthMap must already have run: building sub text info calls
        // getSubTextMaxLengthPerLine, which reads mSubTextLengthMap.
        initLayout(option);
        initPreviewArea(option, mLayoutElement);
        initButton(isDeleteMode);
        initSettingArea();
        initInputTextArea();

        // Called last because it writes into the spinners and text fields that initSettingArea and
        // initInputTextArea just bound.
        this.updateControlsWithSavedPrintInfoPhoto(mSavedPrintInfo.getSubServiceType(), option);
    }

    private void initParam() {
        // Looks up the entry by mIndex, so createUI must have read the index from the intent
        // first.
        mSavedPrintInfo = AppBean.getAppSettings().getSavedPrintList().get(mIndex);
        mSelectedDocumentInfoList = mSavedPrintInfo.getEditDocumentList();
        mBackGroundColorText = mMainLayout.findViewById(R.id.background_color_text);
        // The label becomes the background-colour caption followed by the colour-count string in
        // parentheses; the font-colour label below is built the same way.
        mBackGroundColorText.setText(String.format("%s(%s)", AppBean.getContext().getString(R.string.set_item_background_color), AppBean.getContext().getString(R.string.set_item_total_15_colors)));
        mFontColorText = mMainLayout.findViewById(R.id.font_color_text);
        mFontColorText.setText(String.format("%s(%s)", AppBean.getContext().getString(R.string.set_text_color), AppBean.getContext().getString(R.string.set_item_total_10_colors)));
    }

    /**
     * Picks the per-type layout arrays, send image size, font sizes and alignments and passes them
     * to initLayoutElement; any share type without a case leaves mLayoutElement untouched.
     */
    private void initLayout(PhotoPrintOptions options) {
        switch (mShareType) {
            // Each case passes null text layouts when the type has no text rows, and a radius
            // array only for the circle-frame types 7 to 10; the last argument chooses whether the
            // display scale is based on height or width.
            case Share1: {
                initLayoutElement(options, 1550, 2134,
                        SHARE_1_LAYOUT, SHARE_1_CUT_LINE_LAYOUT, null, null, 0, null,
                        null, 0, null, true);
                break;
            }
            case Share2: {
                initLayoutElement(options, 1550, 2134,
                        SHARE_2_LAYOUT, SHARE_2_CUT_LINE_LAYOUT, null, SHARE_2_MAIN_TEXT_LAYOUT,
                        15.0F, SHARE_2_MAIN_TEXT_ALIGN, SHARE_2_SUB_TEXT_LAYOUT,
                        12.0F, SHARE_2_SUB_TEXT_ALIGN, true);
                break;
            }
            case Share3: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_3_LAYOUT, SHARE_3_CUT_LINE_LAYOUT, null, null, 0, null,
                        null, 0, null, false);
                break;
            }
            case Share4: {
                initLayoutElement(options, 1082, 1550,
                        SHARE_4_LAYOUT, SHARE_4_CUT_LINE_LAYOUT, null, null, 0, null,
                        null, 0, null, true);
                break;
            }
            case Share5: {

                initLayoutElement(options, 1550, 1082,
                        SHARE_5_LAYOUT, SHARE_5_CUT_LINE_LAYOUT, null, SHARE_5_MAIN_TEXT_LAYOUT,
                        12.0F, SHARE_5_MAIN_TEXT_ALIGN, SHARE_5_SUB_TEXT_LAYOUT,
                        9.0F, SHARE_5_SUB_TEXT_ALIGN, false);
                break;
            }
            case Share6: {
                initLayoutElement(options, 1082, 1550,
                        SHARE_6_LAYOUT, SHARE_6_CUT_LINE_LAYOUT, null, SHARE_6_MAIN_TEXT_LAYOUT,
                        10.5F, SHARE_6_MAIN_TEXT_ALIGN, SHARE_6_SUB_TEXT_LAYOUT,
                        9.0F, SHARE_6_SUB_TEXT_ALIGN, true);
                break;
            }
            case Share7: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_7_LAYOUT, SHARE_7_CUT_LINE_LAYOUT, SHARE_7_CIRCLE_FRAME_RADIUS,
                        null, 0, null, null, 0, null,
                        false);
                break;
            }
            case Share8: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_8_LAYOUT, SHARE_8_CUT_LINE_LAYOUT, SHARE_8_CIRCLE_FRAME_RADIUS,
                        SHARE_8_MAIN_TEXT_LAYOUT, 14.0F, SHARE_8_MAIN_TEXT_ALIGN,
                        SHARE_8_SUB_TEXT_LAYOUT, 10.0F, SHARE_8_SUB_TEXT_ALIGN,
                        false);
                break;
            }
            case Share9: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_9_LAYOUT, SHARE_9_CUT_LINE_LAYOUT, SHARE_9_CIRCLE_FRAME_RADIUS,
                        SHARE_9_MAIN_TEXT_LAYOUT, 14.0F, SHARE_9_MAIN_TEXT_ALIGN,
                        SHARE_9_SUB_TEXT_LAYOUT, 10.0F, SHARE_9_SUB_TEXT_ALIGN,
                        false);
                break;
            }

            case Share10: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_10_LAYOUT, SHARE_10_CUT_LINE_LAYOUT, SHARE_10_CIRCLE_FRAME_RADIUS,
                        null, 0, null, null, 0, null,
                        false);
                break;
            }
            case Share11: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_11_LAYOUT, SHARE_11_CUT_LINE_LAYOUT, null, null, 0, null,
                        null, 0, null, false);
                break;
            }
            case Share12: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_12_LAYOUT, SHARE_12_CUT_LINE_LAYOUT, null, SHARE_12_MAIN_TEXT_LAYOUT,
                        14.0F, SHARE_12_MAIN_TEXT_ALIGN, SHARE_12_SUB_TEXT_LAYOUT,
                        10.0F, SHARE_12_SUB_TEXT_ALIGN, false);
                break;
            }
            case Share13: {
                initLayoutElement(options, 1082, 1550,
                        SHARE_13_LAYOUT, SHARE_13_CUT_LINE_LAYOUT, null, null, 0, null,
                        null, 0, null, true);
                break;
            }
            case Share14: {
                initLayoutElement(options, 1082, 1550,
                        SHARE_14_LAYOUT, SHARE_14_CUT_LINE_LAYOUT, null, SHARE_14_MAIN_TEXT_LAYOUT,
                        11.0F, SHARE_14_MAIN_TEXT_ALIGN, SHARE_14_SUB_TEXT_LAYOUT,
                        9.0F, SHARE_14_SUB_TEXT_ALIGN, true);
                break;
            }
            case Share15: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_15_LAYOUT, SHARE_15_CUT_LINE_LAYOUT, null, null, 0, null,
                        null, 0, null, false);
                break;
            }
            case Share16: {
                initLayoutElement(options, 1550, 1082,
                        SHARE_16_LAYOUT, SHARE_16_CUT_LINE_LAYOUT, null, SHARE_16_MAIN_TEXT_LAYOUT,
                        14.0F, SHARE_16_MAIN_TEXT_ALIGN, SHARE_16_SUB_TEXT_LAYOUT,
                        10.0F, SHARE_16_SUB_TEXT_ALIGN, false);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Fills mLayoutElement twice from the same millimetre arrays: first the send set through
     * createSendImageLayoutForPx at 300 dpi, then the display set through createPreviewLayoutForPx
     * at the screen dpi times displayScale. Text info is built only when both main and sub text
     * layouts are given, and the radius only when radius is non-null; otherwise the matching
     * fields are set to null, which later selects the plain preview path and skips the text area.
     */
    private void initLayoutElement(PhotoPrintOptions options,
                                   int sendImageWidth, int sendImageHeight,
                                   float[][] sendPhotoLayout, float[] cutLineLayout,
                                   float[] radius,
                                   float[][] mainTextLayout, float mainInTextFontSize, TextAlign mainInTextAlign,
                                   float[][] subTextLayout, float subInTextFontSize, TextAlign subInTextAlign,
                                   boolean isHorizontalMode)
    {
        mLayoutElement.setSendImageHeight(sendImageHeight);
        mLayoutElement.setSendImageWidth(sendImageWidth);
        // Each inner array is one rectangle in millimetres, read later as left, top, width, height
        // by createRelativeLayoutParams.
        float[][] sendLayout = this.createSendImageLayoutForPx(sendPhotoLayout);
        mLayoutElement.setSendImagePhotoLayout(sendLayout);
        float[] sendLayout2 = this.createSendImageLayoutForPx(cutLineLayout);
        mLayoutElement.setSendImagePhotoCutLineLayout(sendLayout2);

        // Main text info is always first and sub text info second; createShareViewTextArea relies
        // on index 0 being the main text when it assigns tags.
        if (mainTextLayout != null && subTextLayout != null) {
            ArrayList<PrintTextInfo> sendImageTextInfoList = new ArrayList<>();
            PrintTextInfo sendTextInfo;
            sendTextInfo = this.createSendImageTextInfo(options, true, mainTextLayout, mainInTextFontSize, mainInTextAlign);
            sendImageTextInfoList.add(sendTextInfo);
            sendTextInfo = this.createSendImageTextInfo(options, false, subTextLayout, subInTextFontSize, subInTextAlign);
            sendImageTextInfoList.add(sendTextInfo);
            mLayoutElement.setSendImageTextInfoList(sendImageTextInfoList);
        } else {
            mLayoutElement.setSendImageTextInfoList(null);
        }

        if (radius == null) {
            mLayoutElement.setSendImageRadius(null);
        } else {
            float[] sendImageRadius = this.createSendImageRadius(radius);
            mLayoutElement.setSendImageRadius(sendImageRadius);
        }

        // With horizontal mode the height is passed to calcDisplayScale, otherwise the width. For
        // Share1 (1550 by 2134, horizontal) the scale is computed from 2134; for Share3 (1550 by
        // 1082, not horizontal) from 1550.
        float displayScale;
        if (isHorizontalMode) {
            displayScale = UIHelper.calcDisplayScale(sendImageHeight);
        } else {
            displayScale = UIHelper.calcDisplayScale(sendImageWidth);
        }
        DisplayMetrics metrics = AppBean.getContext().getResources().getDisplayMetrics();
        float displayDpi = metrics.densityDpi;
        // Both preview sides are passed with 300 and the screen densityDpi to convertPxToPx,
        // multiplied by the same scale and truncated to int, so the preview keeps the sent image's
        // aspect ratio.
        mLayoutElement.setDisplayImageWidth((int) (displayScale * (UnitConvertUtils.convertPxToPx(sendImageWidth, 300.0F, displayDpi))));
        mLayoutElement.setDisplayImageHeight((int) (displayScale * (UnitConvertUtils.convertPxToPx(sendImageHeight, 300.0F, displayDpi))));

        // The display layout is computed from the original millimetre arrays, not from the send
        // pixels, so both sets share one source and differ only in dpi and scale.
        float[][] displayLayout = this.createPreviewLayoutForPx(sendPhotoLayout, displayScale);
        mLayoutElement.setDisplayImagePhotoLayout(displayLayout);
        float [] displayLayout2 = this.createPreviewLayoutForPx(cutLineLayout, displayScale);
        mLayoutElement.setDisplayImagePhotoCutLineLayout(displayLayout2);

        if (mainTextLayout != null && subTextLayout != null) {
            ArrayList<PrintTextInfo> displayTextInfoList = this.getPrintTextInfoList(options, mainTextLayout, mainInTextFontSize, mainInTextAlign,
                    subTextLayout, subInTextFontSize, subInTextAlign, displayScale);
            mLayoutElement.setDisplayImageTextInfoList(displayTextInfoList);
        } else {
            mLayoutElement.setDisplayImageTextInfoList(null);
        }

        // The radius is scaled like any layout value, so the circle frame shrinks in step with its
        // photo slot.
        if (radius == null) {
            mLayoutElement.setDisplayImageRadius(null);
        } else {
            float[] displayImageRadius = this.createPreviewLayoutForPx(radius, displayScale);
            mLayoutElement.setDisplayImageRadius(displayImageRadius);
        }
    }

    /**
     * Builds the display text info pair in the same order as the send pair: main text first, sub
     * text second.
     */
    private ArrayList<PrintTextInfo> getPrintTextInfoList(PhotoPrintOptions option,float[][] mainTextLayout, float mainFontSize, TextAlign mainTextAlign,
                                                          float[][] subTextLayout, float subFontSize, TextAlign subTextAlign, float displayScale) {
        ArrayList<PrintTextInfo> displayTextInfoList = new ArrayList<>();
        PrintTextInfo mainPrintTextInfo = createDisplayImageTextInfo(option, true, mainTextLayout, mainFontSize, mainTextAlign, displayScale);
        displayTextInfoList.add(mainPrintTextInfo);
        PrintTextInfo subPrintTextInfo = createDisplayImageTextInfo(option, false, subTextLayout, subFontSize, subTextAlign, displayScale);
        displayTextInfoList.add(subPrintTextInfo);
        return displayTextInfoList;
    }

    /**
     * Converts each rectangle separately; a null outer array yields null, and a null inner array
     * yields a null row.
     */
    private float[][] createPreviewLayoutForPx(float[][] sentPhotoLayout, float displayScale) {
        if (sentPhotoLayout == null) {
            return null;
        }
        float[][] displayImagePhotoLayout = new float[sentPhotoLayout.length][];
        for (int i = 0; i < sentPhotoLayout.length; i++) {
            displayImagePhotoLayout[i] = createPreviewLayoutForPx(sentPhotoLayout[i], displayScale);
        }
        return displayImagePhotoLayout;
    }

    /**
     * Each value is turned from millimetres into pixels at the screen densityDpi and multiplied by
     * displayScale; the screen metrics are read on each call.
     */
    private float[] createPreviewLayoutForPx(float[] sentPhotoLayout, float displayScale) {
        if (sentPhotoLayout == null) {
            return null;
        }

        DisplayMetrics metrics = AppBean.getContext().getResources().getDisplayMetrics();
        float displayDpi = metrics.densityDpi;

        float[] displayImagePhotoLayout = new float[sentPhotoLayout.length];
        for (int i = 0; i < sentPhotoLayout.length; i++) {
            displayImagePhotoLayout[i] =
                    (UnitConvertUtils.convertMmToPixel(sentPhotoLayout[i], displayDpi) * displayScale);
        }
        return displayImagePhotoLayout;
    }

    /**
     * Same walk as the preview version but with no scale, producing pixels for the 300 dpi sent
     * image.
     */
    private float[][] createSendImageLayoutForPx(float[][] sentPhotoLayout) {
        if (sentPhotoLayout == null) {
            return null;
        }
        float[][] imagePhotoLayout = new float[sentPhotoLayout.length][];
        for (int i = 0; i < sentPhotoLayout.length; i++) {
            imagePhotoLayout[i] = createSendImageLayoutForPx(sentPhotoLayout[i]);
        }

        return imagePhotoLayout;
    }

    /**
     * Each millimetre value is converted with a fixed dpi of 300, independent of the device
     * screen.
     */
    private float[] createSendImageLayoutForPx(float[] sentPhotoLayout) {
        if (sentPhotoLayout == null) {
            return null;
        }
        float[] imagePhotoLayout = new float[sentPhotoLayout.length];
        for (int i = 0; i < sentPhotoLayout.length; i++) {
            imagePhotoLayout[i] = (UnitConvertUtils.convertMmToPixel(sentPhotoLayout[i], 300.0F));
        }

        return imagePhotoLayout;
    }

    /**
     * Creates the text info for the sent image: layout at 300 dpi and the point size converted to
     * pixels at 300 dpi, then the text, font and colour via setTextOptions.
     */
    private PrintTextInfo createSendImageTextInfo(PhotoPrintOptions option, boolean isMainText, float[][] sentTextLayout, float sentFontSize, TextAlign textAlign) {
        PrintTextInfo sendTextInfo = new PrintTextInfo();
        float[][] sendTextLayout = this.createSendImageLayoutForPx(sentTextLayout);
        sendTextInfo.setSendImageTextLayout(sendTextLayout);
        sendTextInfo.setSendImageFontSize((UnitConvertUtils.convertPtToPixel(sentFontSize, 300.0F)));
        sendTextInfo.setTextAlign(textAlign);
        return setTextOptions(option, isMainText, sendTextInfo);
    }

    /**
     * Converts the whole radius array from millimetres to 300 dpi pixels in one call, without any
     * display scale.
     */
    private float[] createSendImageRadius(float[] sentImageRadius) {
        return UnitConvertUtils.convertMmToPx(sentImageRadius, 300.0F);
    }

    /**
     * Creates the preview counterpart of createSendImageTextInfo; only the layout and font size
     * differ, both computed at screen dpi and scaled.
     */
    private PrintTextInfo createDisplayImageTextInfo(PhotoPrintOptions option, boolean isMainText,
                                                     float[][] sentTextLayout, float sentFontSize, TextAlign textAlign, float displayScale) {
        PrintTextInfo displayImageTextInfo = new PrintTextInfo();

        float[][] displayTextLayout = this.createPreviewLayoutForPx(sentTextLayout, displayScale);
        displayImageTextInfo.setDisplayImageTextLayout(displayTextLayout);

        DisplayMetrics metrics = AppBean.getContext().getResources().getDisplayMetrics();
        float displayDpi = metrics.densityDpi;
        // The point size is converted to pixels at the screen densityDpi and then multiplied by
        // the display scale, keeping text in proportion to the shrunken preview.
        float displayFontSize = (UnitConvertUtils.convertPtToPixel(sentFontSize, displayDpi)) * displayScale;
        displayImageTextInfo.setDisplayImageFontSize(displayFontSize);

        displayImageTextInfo.setTextAlign(textAlign);
        return setTextOptions(option, isMainText, displayImageTextInfo);
    }

    /**
     * Fills texts, typeface and colour on either a send or a display text info. Main text gets one
     * string per row: row 0 holds main title 1 and row 1 holds main title 2. Sub text splits each
     * subtitle into two pieces at the per-line length, so each row shows a top piece from
     * textArray and a bottom piece from text2Array.
     */
    private PrintTextInfo setTextOptions(PhotoPrintOptions option, boolean isMainText, PrintTextInfo displayImageTextInfo) {
        if (isMainText) {
            String[] mainTextArray = new String[2];
            mainTextArray[0] = option.getMainTitleText1();
            mainTextArray[1] = option.getMainTitleText2();
            displayImageTextInfo.setTextArray(mainTextArray);
        } else {
            // For Share2 the subtitle limit is 26 and the layout is multi-line, so each piece may
            // hold 13 characters; for Share5 the limit 15 is used whole.
            int endIndex = getSubTextMaxLengthPerLine(mShareType);

            ArrayList<String> subText1List = createSubTextList(option.getSubTitleText1(), endIndex);
            ArrayList<String> subText2List = createSubTextList(option.getSubTitleText2(), endIndex);

            // Upper lines of both rows: index 0 is the first piece of subtitle 1 and index 1 the
            // first piece of subtitle 2, matching the row order of the text layout.
            String[] subTextArray1 = new String[2];
            subTextArray1[0] = subText1List.get(0);
            subTextArray1[1] = subText2List.get(0);

            // Lower lines of both rows: the remainder of subtitle 1 and of subtitle 2, or an empty
            // string when a subtitle fits in one piece.
            String[] subTextArray2 = new String[2];
            subTextArray2[0] = subText1List.get(1);
            subTextArray2[1] = subText2List.get(1);

            displayImageTextInfo.setTextArray(subTextArray1); // 上の段
            displayImageTextInfo.setText2Array(subTextArray2); // 下の段
        }

        // The typeface is loaded from the app assets by the option's font name on each call, so
        // send and display info get separate Typeface objects.
        Typeface typeface = Typeface.createFromAsset(AppBean.getContext().getAssets(), option.getFontName());
        displayImageTextInfo.setTypeFace(typeface);
        displayImageTextInfo.setFontColor(option.getFontColor());
        return displayImageTextInfo;
    }

    /**
     * Adds the base view and the border view first, then the photo, cut-line and text views;
     * RelativeLayout draws children in order, so text sits above the photos and the photos above
     * the border view. A non-null display radius selects the circle-frame builder.
     */
    private void initPreviewArea(PhotoPrintOptions options, SharePrintLayoutElement layoutElement) {
        RelativeLayout layoutForPreview = mMainLayout.findViewById(R.id.share_image_view);
        // Both base views use the display image size, so their bounds equal the preview image
        // area.
        View viewForPreview = createViewForPreview(layoutElement.getDisplayImageWidth(), layoutElement.getDisplayImageHeight());
        View borderViewForPreview = createBorderViewForPreview(layoutElement.getDisplayImageWidth(), layoutElement.getDisplayImageHeight());
        layoutForPreview.addView(viewForPreview);
        layoutForPreview.addView(borderViewForPreview);
        layoutForPreview.setVisibility(View.VISIBLE);
        mLayoutForPreview = layoutForPreview;
        mViewForPreview = viewForPreview;
        mBorderViewForPreview = borderViewForPreview;
        mBorderViewForPreview.setVisibility(View.VISIBLE);

        // Photo and cut-line arrays are read unchecked; initLayout supplies both for every share
        // type it handles.
        float[][] displayImagePhotoLayout = layoutElement.getDisplayImagePhotoLayout();
        float[] displayImagePhotoCutLineLayout = layoutElement.getDisplayImagePhotoCutLineLayout();
        float[] displayImageRadius = layoutElement.getDisplayImageRadius();
        List<PrintTextInfo> displayImageTextInfoList = layoutElement.getDisplayImageTextInfoList();

        if (displayImageRadius == null) {
            createShareView(options, displayImagePhotoLayout, displayImagePhotoCutLineLayout, displayImageTextInfoList);
        } else {
            createShareViewForCircle(options, displayImagePhotoLayout, displayImagePhotoCutLineLayout,
                    displayImageRadius, displayImageTextInfoList);
        }
    }

    /**
     * A bare view sized to the preview image; it has no content of its own.
     */
    private View createViewForPreview(float width, float height) {
        View viewForPreview = new View(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        viewForPreview.setLayoutParams(layoutParams);
        return viewForPreview;
    }

    /**
     * The border is drawn in gray with a stroke value of 5; the view's size is also set through
     * layout params so it fills the same area as the preview view.
     */
    private BorderView createBorderViewForPreview(float width, float height) {
        BorderView borderViewForPreview = new BorderView(getContext(), (int) width, (int) height, Color.GRAY, 5.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);

        borderViewForPreview.setLayoutParams(layoutParams);
        return borderViewForPreview;
    }

    /**
     * Adds one ImageView per photo rectangle, then the cut line, then the text views. The document
     * list must hold at least as many elements as there are rectangles, since slot i reads element
     * i.
     */
    private void createShareView(PhotoPrintOptions options,
                                 float[][] displayImagePhotoLayout,
                                 float[] displayImagePhotoCutLineLayout,
                                 List<PrintTextInfo> displayTextInfoList) {
        for (int i = 0; i < displayImagePhotoLayout.length; i++) {
            // A null document, or a document without a file path, leaves the slot as an empty
            // white image view.
            JukouDocument document = mSelectedDocumentInfoList.get(i);
            RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(displayImagePhotoLayout[i]);

            Bitmap useBitmap = null;
            if (document != null) {
                String filePath = document.getFilePath();

                if (filePath != null) {
                    // The image is loaded at the longer side of its slot; a slot 400 wide and 300
                    // high loads with 400.
                    int updateWidthHeight =
                            (layoutParams.width > layoutParams.height) ? layoutParams.width : layoutParams.height;
                     useBitmap = ImageHelper.loadImageWithResize(updateWidthHeight, filePath, null);
                }
            }
            // The tag is the slot index, so each view can be matched back to its document
            // position.
            ImageView view = new ImageView(getActivity());
            view.setTag(i);
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(layoutParams);
            view.setForegroundGravity(Gravity.CENTER);
            // CENTER_CROP fills the slot fully and trims the image overflow instead of leaving
            // bars.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(useBitmap);

            mLayoutForPreview.addView(view);
        }
        createCutLineImage(displayImagePhotoCutLineLayout);
        createShareViewTextArea(options, displayTextInfoList);
    }

    /**
     * Same slot loop as createShareView, but each photo is drawn by a CircleImageView with the
     * radius at the same index, so the radius array needs one value per photo slot.
     */
    private void createShareViewForCircle(PhotoPrintOptions options,
                                          float[][] displayImagePhotoLayout,
                                          float[] displayImagePhotoCutLineLayout,
                                          float[] displayImageRadius, List<PrintTextInfo> displayTextInfoList) {
        for (int i = 0; i < displayImagePhotoLayout.length; i++) {
            JukouDocument document = mSelectedDocumentInfoList.get(i);
            RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(displayImagePhotoLayout[i]);

            Bitmap useBitmap = null;
            if (document != null) {
                String filePath = document.getFilePath();

                if (filePath != null) {
                    int updateWidthHeight =
                            (layoutParams.width > layoutParams.height) ? layoutParams.width : layoutParams.height;
                    useBitmap = ImageHelper.loadImageWithResize(updateWidthHeight, filePath, null);
                }
            }
            // The bitmap, slot size and radius are handed to the view's constructor, which
            // performs the drawing; a null bitmap is passed through unchanged.
            CircleImageView view = new CircleImageView(getActivity(),
                    useBitmap,
                    layoutParams.width,
                    layoutParams.height,
                    displayImageRadius[i]);
            view.setTag(i);
            // A transparent background lets the area outside the circle show the preview colour
            // beneath.
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setLayoutParams(layoutParams);
            view.setForegroundGravity(Gravity.CENTER);
            mLayoutForPreview.addView(view);
        }
        createCutLineImage(displayImagePhotoCutLineLayout);
        createShareViewTextArea(options, displayTextInfoList);
    }

    /**
     * The cut line is one rectangle filled with the share-print border colour, placed by the same
     * left, top, width, height rule as the photos.
     */
    private void createCutLineImage(float[] photoCutLineLayout) {
        RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(photoCutLineLayout);
        ImageView cutLineView = new ImageView(getActivity());
        cutLineView.setBackgroundColor(Constant.COLOR_BORDER_FOR_SHARE_PRINT);
        cutLineView.setLayoutParams(layoutParams);
        mLayoutForPreview.addView(cutLineView);
    }

    /**
     * Creates one CustomTextView per text row of each text info, all using the saved background
     * colour. A null list, which initLayoutElement sets for types without text, adds no views.
     */
    private void createShareViewTextArea(PhotoPrintOptions options, List<PrintTextInfo> displayTextInfoList) {
        if (displayTextInfoList == null) {
            return;
        }
        // 3行目以降は直前のタグを引き継ぐ
        int tagIndex = 0;
        // Index 0 of the list is the main text and index 1 the sub text, as built in
        // getPrintTextInfoList; the tag choice below depends on that order.
        for (int i = 0; i < displayTextInfoList.size(); i++) {
            float[][] displayImageTextLayout = displayTextInfoList.get(i).getDisplayImageTextLayout();
            for (int textLayoutIndex = 0; textLayoutIndex < displayImageTextLayout.length; textLayoutIndex++) {
                RelativeLayout.LayoutParams layoutParams = createRelativeLayoutParams(displayImageTextLayout[textLayoutIndex]);

                // Width and height come from entries 2 and 3 of the row rectangle, the same values
                // createRelativeLayoutParams uses.
                int width = (int) (displayImageTextLayout[textLayoutIndex][2]);
                int height = (int) (displayImageTextLayout[textLayoutIndex][3]);
                float fontSize = displayTextInfoList.get(i).getDisplayImageFontSize();
                int fontColor = displayTextInfoList.get(i).getFontColor();
                TextAlign textAlign = displayTextInfoList.get(i).getTextAlign();
                Typeface typeface = displayTextInfoList.get(i).getTypeFace();
                String text = "";

                // The row index picks the text, so each text array needs an element for every row
                // of the text layout; both arrays built in setTextOptions have two.
                String[] textArray = displayTextInfoList.get(i).getTextArray();
                if (textArray != null && textArray.length > 0) {
                    text = textArray[textLayoutIndex];
                }
                String text2 = "";
                // Main text info never sets a second array, so main rows keep text2 as the empty
                // string.
                String [] textArray2 = displayTextInfoList.get(i).getText2Array();
                if (textArray2 != null && textArray2.length > 0) {
                    text2 = textArray2[textLayoutIndex];
                }

                //Background
                ShareColor shareColor = ShareColor.valueOf(options.getBackGroundColor());
                // The saved background colour string must be the name of a ShareColor constant,
                // since valueOf converts it by name.
                int bgColor = shareColor.getColorValue();

                CustomTextView view = new CustomTextView(getActivity(),
                        width,
                        height,
                        bgColor,
                        fontSize,
                        fontColor,
                        textAlign,
                        typeface, text, text2);
                // First list entry rows get tags 0 and 1, the sub rows 100 and 101; any row beyond
                // the second keeps the tag set for the row before it.
                if (i == 0) {
                    if (textLayoutIndex == 0) {
                        tagIndex = MAIN_TITLE1_TAG_INDEX;
                    } else if (textLayoutIndex == 1) {
                        tagIndex = MAIN_TITLE2_TAG_INDEX;
                    }
                } else {
                    if (textLayoutIndex == 0) {
                        tagIndex = SUB_TITLE1_TAG_INDEX;
                    } else if (textLayoutIndex == 1) {
                        tagIndex = SUB_TITLE2_TAG_INDEX;
                    }
                }

                view.setTag(tagIndex);
                view.setLayoutParams(layoutParams);
                mLayoutForPreview.addView(view);
                // The map key is the view itself, so each new view adds an entry, and only the
                // upper-line text is recorded.
                mTextViewMap.put(view, text);
            }
        }
    }

    /**
     * Reads a rectangle as left, top, width, height and truncates each to int; the first two
     * become margins, so the child is placed at that offset inside the RelativeLayout.
     */
    private RelativeLayout.LayoutParams createRelativeLayoutParams(float[] pixelLocation) {
        int leftMargin = (int) (pixelLocation[0]);
        int topMargin = (int) (pixelLocation[1]);
        int width = (int) (pixelLocation[2]);
        int height = (int) (pixelLocation[3]);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
        imageParams.leftMargin = leftMargin;
        imageParams.topMargin = topMargin;
        return imageParams;
    }

    /**
     * ボタンの設定
     */
    private void initButton(boolean isDeleteMode) {
        // Without an activity no button listeners are set and the footers keep their layout
        // defaults.
        Activity activity = getActivity();
        if (activity == null) {
            LogHelper.LOGW(TAG, "Activity is null");
            return;
        }

        //印刷料金
        Button printPrice = mMainLayout.findViewById(R.id.button_print_price);
        // The price screen opens with the application context and a slide-in-from-right
        // transition.
        printPrice.setOnClickListener(view -> {
            Intent intent = new Intent(activity.getApplicationContext(), ShowPrintPriceActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        });

        // QRコードボタンを表示する
        Button button = mMainLayout.findViewById(R.id.make_qr_code_button);
        // The QR code button is relabelled as print; tapping it runs showQRCode, which checks
        // location permission first.
        button.setText(R.string.act_print);
        button.setOnClickListener(view -> showQRCode());
        // Delete mode hides both footers, so neither the print nor the price button is shown
        // there.
        if (isDeleteMode) {
            //フッターを非表示に
            mMainLayout.findViewById(R.id.item_footer_container).setVisibility(GONE);
            mMainLayout.findViewById(R.id.print_footer).setVisibility(GONE);
        } else {
            //フッターを表示に
            mMainLayout.findViewById(R.id.item_footer_container).setVisibility(View.VISIBLE);
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the base-class controls for copies, background colour and smooth skin, and fills the
     * background colour spinner for the saved sub-service type; each help icon opens the dialog
     * with its own title and text.
     */
    private void initSettingArea() {

        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);

        // 背景色選択
        mBackgroundColor = mMainLayout.findViewById(R.id.spinner_background_color);
        setBackgroundColorSpinner(mSavedPrintInfo.getSubServiceType());
        ImageButton backgroundInfo = mMainLayout.findViewById(R.id.input_text_icon);
        backgroundInfo.setOnClickListener(view -> showDialog(getString(R.string.set_item_input_text), getString(R.string.help_item_input_text), getString(R.string.act_item_close)));

        // The paper size is shown as plain text from the saved size type's string resource.
        TextView sizeText = mMainLayout.findViewById(R.id.text_paper_size);
        sizeText.setText(getString(mSavedPrintInfo.getPhotoSizeType().getStringId()));
        // ヘルプ説明
        ImageButton paperSizeInfo = mMainLayout.findViewById(R.id.paper_size_icon);
        paperSizeInfo.setOnClickListener(view -> showDialog(getString(R.string.set_item_photo_size), getString(R.string.help_item_photo_size), getString(R.string.act_item_close)));

        // スキンスムーズ選択
        mSmoothSkin = mMainLayout.findViewById(R.id.switch_smooth_skin);
        ImageButton smoothSkinInfo = mMainLayout.findViewById(R.id.smooth_skin_icon);
        smoothSkinInfo.setOnClickListener(view -> showDialog(getString(R.string.set_item_smooth_skin), getString(R.string.help_item_smooth_skin), getString(R.string.act_item_close)));
    }

    /**
     * Opens a non-cancelable confirm dialog with one close button; this fragment is its target
     * with request code 0, and it is shown under a fixed tag.
     */
    private void showDialog(String title, String msg, String btn) {
        JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog.DialogSettings(title, msg, true, btn, false, "", "", true);
        DialogFragment dialog = JukouConfirmDialog.newInstance(settings);
        dialog.setCancelable(false);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * For types without text rows all text-related rows are hidden and the text fields stay
     * unbound. Otherwise the font colour and font spinners are bound, and the four fields are
     * bound with hints showing the character limits.
     */
    private void initInputTextArea() {

        // Must be checked before the map lookups below: both maps hold values only for the
        // editable types, so unboxing a missing value would fail.
        if (!this.canEditTextLayout()) {
            mMainLayout.findViewById(R.id.item_input_text_container).setVisibility(GONE);
            mMainLayout.findViewById(R.id.item_font_color_container).setVisibility(GONE);
            mMainLayout.findViewById(R.id.item_font_container).setVisibility(GONE);
            mMainLayout.findViewById(R.id.item_main_text_container1).setVisibility(GONE);
            mMainLayout.findViewById(R.id.item_main_text_container2).setVisibility(GONE);
            mMainLayout.findViewById(R.id.item_sub_text_container1).setVisibility(GONE);
            mMainLayout.findViewById(R.id.item_sub_text_container2).setVisibility(GONE);
            return;
        }

        mFontColor = mMainLayout.findViewById(R.id.spinner_font_color);
        setFontColorSpinner(mSavedPrintInfo.getSubServiceType());

        mFont = mMainLayout.findViewById(R.id.spinner_font);
        setFontSpinner();
        mMainText1 = mMainLayout.findViewById(R.id.text_main_text_input1);
        // The fields are disabled, so saved texts can be viewed but not changed here.
        mMainText1.setEnabled(false);
        mMainText2 = mMainLayout.findViewById(R.id.text_main_text_input2);
        mMainText2.setEnabled(false);
        // Every editable type has a main limit of 10, so the hint is the limit message with 10.
        int hintTextLimit = mTextLengthMap.get(mSavedPrintInfo.getSharePrintType());
        String hintText = String.format(getString(R.string.message_title_limit), hintTextLimit);
        mMainText1.setHint(hintText);
        mMainText2.setHint(hintText);

        mSubText1 = mMainLayout.findViewById(R.id.text_sub_text_input1);
        mSubText1.setEnabled(false);
        mSubText2 = mMainLayout.findViewById(R.id.text_sub_text_input2);
        mSubText2.setEnabled(false);

        // Both subtitle fields show the full subtitle limit, such as 26 for Share2, not the
        // per-line half used when splitting.
        int subText1HintTextLimit = mSubTextLengthMap.get(mSavedPrintInfo.getSharePrintType());
        String subText1HintText = String.format(getString(R.string.message_title_limit), subText1HintTextLimit);
        mSubText1.setHint(subText1HintText);

        mSubText2.setHint(subText1HintText);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    /**
     * Runs the base update first, then applies the background colour to the preview border and,
     * for editable types only, copies the four saved texts into the fields; the same guard as
     * initInputTextArea applies, since the fields are bound only then.
     */
    @Override
    protected void updateControlsWithSavedPrintInfoPhoto(SubServiceType subServiceType, PhotoPrintOptions options) {
        super.updateControlsWithSavedPrintInfoPhoto(subServiceType, options);

        // Like the text views, the colour is found by ShareColor constant name, so the stored
        // value must match one.
        ShareColor shareColor = ShareColor.valueOf(options.getBackGroundColor());
        int bgColor = shareColor.getColorValue();
        this.updateViewForPreview(bgColor);
        if (this.canEditTextLayout()) {
            String mainText1 = getDisplayPreviewText(options.getMainTitleText1());
            mMainText1.setText(mainText1);

            String mainText2 = getDisplayPreviewText(options.getMainTitleText2());
            mMainText2.setText(mainText2);

            String subText1 = getDisplayPreviewText(options.getSubTitleText1());
            mSubText1.setText(subText1);

            String subText2 = getDisplayPreviewText(options.getSubTitleText2());
            mSubText2.setText(subText2);
        }
    }

    /**
     * Null or empty text becomes a single space; a non-empty EditText hides its hint, so the limit
     * hint is not shown for a blank saved title.
     */
    private String getDisplayPreviewText(String options) {
        if (TextUtils.isEmpty(options)) {
            return " ";
        }
        return options;
    }

    /**
     * Opens the QR code screen for printing, after the location permission check in WifiHelper. A
     * non-null error type is stored in AppSettings and the error detail screen opens with the flag
     * to return here, and nothing else happens.
     */
    private void showQRCode() {
        Activity activity = getActivity();
        if (activity == null) {
            LogHelper.LOGW(TAG, "Activity is null");
            return;
        }

        JukouErrorType errorType = WifiHelper.checkLocationPermission();
        if (errorType != null) {
            AppSettings.setCurrentErrorType(errorType);
            Intent intent = new Intent(activity, JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return;
        }
        // The intent carries the entry's print options, original documents, send documents and the
        // saved index; the result is requested with request code 3.
        Intent intent = new Intent(activity.getApplicationContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "01");
        intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mSavedPrintInfo.getPhotoPrintOptions());
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mSavedPrintInfo.getOriginalDocumentList());
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSavedPrintInfo.getSendDocumentList());
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        startActivityForResult(intent, 3);
    }

    /**
     * Returns the length at which a subtitle is split. Single-line types use the whole limit;
     * multi-line types use half, by integer division: Share14 gives 24 / 2 = 12, Share6 gives 11.
     */
    private int getSubTextMaxLengthPerLine(SharePrintType type) {
        boolean isMultiLineMode = isSubtextMultiLineLayout();
        if (!isMultiLineMode) {
            return mSubTextLengthMap.get(type);
        }

        Integer totalLength = mSubTextLengthMap.get(type);
        int lengthPerLine = totalLength / 2;
        return lengthPerLine;
    }

    /**
     * Splits text into exactly two pieces at maxLength. With maxLength 13 a 17-character text
     * gives the first 13 and the last 4; a text of 13 or fewer gives the text and an empty string.
     * Anything past maxLength goes wholly into the second piece, however long.
     */
    private ArrayList<String> createSubTextList(String subText, int maxLength) {
        ArrayList<String> list = new ArrayList<>();
        if (subText.length() > maxLength) {
            list.add(subText.substring(0, maxLength));
            list.add(subText.substring(maxLength));
        } else {
            list.add(subText);
            list.add("");
        }
        return list;
    }

    /**
     * True for the eight share types that initLayout gives main and sub text layouts; this set
     * equals the key set of both length maps.
     */
    private boolean canEditTextLayout() {
        return mShareType == SharePrintType.Share2 || mShareType == SharePrintType.Share5 ||
                mShareType == SharePrintType.Share6 ||
                mShareType == SharePrintType.Share8 ||
                mShareType == SharePrintType.Share9 ||
                mShareType == SharePrintType.Share12 ||
                mShareType == SharePrintType.Share14 ||
                mShareType == SharePrintType.Share16;
    }

    /**
     * Share2, Share6 and Share14 show subtitles over two lines, so their per-line length is half
     * the total limit.
     */
    private boolean isSubtextMultiLineLayout() {
        switch (mShareType) {
            case Share2:
            case Share6:
            case Share14:
                return true;
            default:
                return false;
        }
    }

    //Limit text length
    private void createTextLengthMap() {
        // All eight editable types allow 10 main-title characters; the keys must cover every type
        // that canEditTextLayout accepts.
        mTextLengthMap.put(SharePrintType.Share2, 10);
        mTextLengthMap.put(SharePrintType.Share5, 10);
        mTextLengthMap.put(SharePrintType.Share6, 10);
        mTextLengthMap.put(SharePrintType.Share8, 10);
        mTextLengthMap.put(SharePrintType.Share9, 10);
        mTextLengthMap.put(SharePrintType.Share12, 10);
        mTextLengthMap.put(SharePrintType.Share14, 10);
        mTextLengthMap.put(SharePrintType.Share16, 10);

        // Subtitle totals: the multi-line types have the larger values 26, 22 and 24, and the
        // single-line types have 15.
        mSubTextLengthMap.put(SharePrintType.Share2, 26);
        mSubTextLengthMap.put(SharePrintType.Share5, 15);
        mSubTextLengthMap.put(SharePrintType.Share6, 22);
        mSubTextLengthMap.put(SharePrintType.Share8, 15);
        mSubTextLengthMap.put(SharePrintType.Share9, 15);
        mSubTextLengthMap.put(SharePrintType.Share12, 15);
        mSubTextLengthMap.put(SharePrintType.Share14, 24);
        mSubTextLengthMap.put(SharePrintType.Share16, 15);
    }

    /**
     * Paints the saved background colour onto the border view, which covers the whole preview area
     * behind the photos.
     */
    private void updateViewForPreview(int bgColor) {
        if (mViewForPreview != null) {
            mBorderViewForPreview.setBackgroundColor(bgColor);
        }
    }

}
