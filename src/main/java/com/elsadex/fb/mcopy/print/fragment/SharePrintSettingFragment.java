/*
 * Drives the settings screen for a multi-photo share print: it builds a scaled on-screen preview
 * of the chosen layout, lets the user select and edit each frame's photo, pick background and font
 * colors, font, copies and captions, and then builds the print image in a background task and
 * saves the job. initLayout fills mLayoutElement with two geometries, print pixels at 300 dpi and
 * preview pixels at screen density, and initPreviewArea turns the preview geometry into views.
 * Those views are reached again through mImageViewMap, mTextViewMap and mSelectedFrameBorderViews,
 * indexed by frame or tagged by text row. User choices accumulate in mPhotoPrintOptions, which
 * showQRCode applies to the print text before starting CreateImageSharePrintTask.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.SharePrintImageEditActivity;
import com.elsadex.fb.mcopy.print.adapter.FontSpinnerAdapter;
import com.elsadex.fb.mcopy.print.adapter.SharePrintColorSpinnerAdapter;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.CircleBorderView;
import com.elsadex.fb.mcopy.print.models.CircleImageView;
import com.elsadex.fb.mcopy.print.models.CreateImageSharePrintTask;
import com.elsadex.fb.mcopy.print.models.CustomTextView;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PrintTextInfo;
import com.elsadex.fb.mcopy.print.models.SharePrintLayout;
import com.elsadex.fb.mcopy.print.models.SharePrintLayoutElement;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SharePrintSettingFragment extends JukouBaseFragment {
    /**
     * NAME feeds the log tag and prefixes the debug messages written in onCreateView and
     * showQRCode.
     */
    private final static String NAME = "SharePrintSettingFragment";
    private final static String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Asset file names of the three selectable fonts. They are also the values stored with
     * setFontName and the case labels in getFont, so each must match an existing asset for
     * Typeface.createFromAsset to load it.
     */
    private final static String GOTHIC_FONT_FILE_NAME = "NotoSansJP-Regular.otf";
    private final static String MINCHO_FONT_FILE_NAME = "NotoSerifJP-Regular.otf";
    private final static String POP_FONT_FILE_NAME = "RampartOne-Regular.ttf";
    /**
     * Labels for the background spinner, resolved once from the application context when the class
     * is initialised. Entry n names bgColorItems[n], so both arrays must keep the same 15-item
     * order; the background listener indexes bgColorItems with the spinner's selected value.
     */
    private final static String[] bgColorNames = new String[]{
            AppBean.getContext().getString(R.string.set_item_background_color_black),
            AppBean.getContext().getString(R.string.set_item_background_color_white),
            AppBean.getContext().getString(R.string.set_item_background_color_red),
            AppBean.getContext().getString(R.string.set_item_background_color_blue),
            AppBean.getContext().getString(R.string.set_item_background_color_green),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_yellow),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_purple),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_red),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_blue),
            AppBean.getContext().getString(R.string.set_item_background_color_pastel_green),
            AppBean.getContext().getString(R.string.set_item_background_color_mimosa),
            AppBean.getContext().getString(R.string.set_item_background_color_blue_iris),
            AppBean.getContext().getString(R.string.set_item_background_color_honeysuckle),
            AppBean.getContext().getString(R.string.set_item_background_color_tiger_lily),
            AppBean.getContext().getString(R.string.set_item_background_color_blue_turquoise)
    };
    /**
     * Background colors in spinner order. Black sits at index 0, which agrees with the initial
     * mBgColor and with setSelection(0) in initSpinner; getBackGroundColor turns each value into
     * an RGB int.
     */
    private final static PhotoPrintOptions.ShareColor[] bgColorItems = new PhotoPrintOptions.ShareColor[]{
            PhotoPrintOptions.ShareColor.Black,
            PhotoPrintOptions.ShareColor.White,
            PhotoPrintOptions.ShareColor.Red,
            PhotoPrintOptions.ShareColor.Blue,
            PhotoPrintOptions.ShareColor.Green,
            PhotoPrintOptions.ShareColor.PastelYellow,
            PhotoPrintOptions.ShareColor.PastelPurple,
            PhotoPrintOptions.ShareColor.PastelRed,
            PhotoPrintOptions.ShareColor.PastelBlue,
            PhotoPrintOptions.ShareColor.PastelGreen,
            PhotoPrintOptions.ShareColor.Mimosa,
            PhotoPrintOptions.ShareColor.BlueIris,
            PhotoPrintOptions.ShareColor.Honeysuckle,
            PhotoPrintOptions.ShareColor.TigerLily,
            PhotoPrintOptions.ShareColor.BlueTurquoise
    };
    /**
     * Labels for the font color spinner, aligned one-to-one with the ten entries of
     * fontColorItems.
     */
    private final static String[] fontColorNames = new String[]{
            AppBean.getContext().getString(R.string.set_text_color_white),
            AppBean.getContext().getString(R.string.set_text_color_black),
            AppBean.getContext().getString(R.string.set_text_color_light_blue),
            AppBean.getContext().getString(R.string.set_text_color_pink),
            AppBean.getContext().getString(R.string.set_text_color_beige),
            AppBean.getContext().getString(R.string.set_text_color_green),
            AppBean.getContext().getString(R.string.set_text_color_gray),
            AppBean.getContext().getString(R.string.set_text_color_red),
            AppBean.getContext().getString(R.string.set_text_color_yellow_green),
            AppBean.getContext().getString(R.string.set_text_color_yellow),
    };
    /**
     * Font colors in spinner order; index 0 is White, which is also what getFontColor returns for
     * any value it does not list, so the default selection and the fallback agree.
     */
    private final static PhotoPrintOptions.ShareColor[] fontColorItems = new PhotoPrintOptions.ShareColor[]{
            PhotoPrintOptions.ShareColor.White,
            PhotoPrintOptions.ShareColor.Black,
            PhotoPrintOptions.ShareColor.LightBlue,
            PhotoPrintOptions.ShareColor.Pink,
            PhotoPrintOptions.ShareColor.Beige,
            PhotoPrintOptions.ShareColor.Green2,
            PhotoPrintOptions.ShareColor.Gray,
            PhotoPrintOptions.ShareColor.Red2,
            PhotoPrintOptions.ShareColor.YellowGreen,
            PhotoPrintOptions.ShareColor.Yellow
    };
    /**
     * Labels for the font spinner; fontNames[n] describes the asset named in fontItems[n].
     */
    private final static String[] fontNames = new String[]{
            AppBean.getContext().getString(R.string.set_item_font_gothic),
            AppBean.getContext().getString(R.string.set_item_font_mincho),
            AppBean.getContext().getString(R.string.set_item_font_pop),
    };
    /**
     * Font asset names in spinner order; the selected entry is stored in the options and resolved
     * to a Typeface by getFont when the print text is prepared.
     */
    private final static String[] fontItems = new String[]{
            GOTHIC_FONT_FILE_NAME,
            MINCHO_FONT_FILE_NAME,
            POP_FONT_FILE_NAME,
    };
    protected View mMainLayout;
    /**
     * Mode values handed to SharePrintColorSpinnerAdapter so one adapter class serves both the
     * background spinner and the font color spinner.
     */
    private final static int BG_COLOR = 1;
    private final static int FONT_COLOR = 2;
    private Spinner mBackground;
    private Spinner mCopies;
    private Button mMakeQrCode;
    private PhotoPrintSettings.SharePrintType mShareType;
    private View mBorderViewForPreview;
    private TextView mPrintCount;
    /**
     * Currently chosen background; it starts as Black to match spinner index 0 and is read when
     * text views are created and when the print image is built.
     */
    private PhotoPrintOptions.ShareColor mBgColor = PhotoPrintOptions.ShareColor.Black;
    private View mViewForPreview;
    private InputMethodManager inputMethodManager;
    private RelativeLayout mLayoutForPreview;
    private Button mNext;
    private Button mPrev;
    private Button mEdit;
    private Button mPrintPrice;
    /**
     * Maps each preview photo view to the path of the file it shows. LinkedHashMap keeps insertion
     * order, so the n-th entry is the view for photo rect n; updateSelectedImage and
     * updateImageViewsBorder rely on that position.
     */
    private Map<View, String> mImageViewMap = new LinkedHashMap<>();
    /**
     * Preview caption views, each mapped to the text it was created with. The watchers and
     * spinners iterate this map and pick the views they need by integer tag.
     */
    private Map<CustomTextView, String> mTextViewMap = new LinkedHashMap<>();
    /**
     * Holds both geometries of the chosen layout: print-image sizes in pixels at 300 dpi (the
     * SendImage values) and scaled screen sizes for the preview (the DisplayImage values).
     */
    private SharePrintLayoutElement mLayoutElement = new SharePrintLayoutElement();
    /**
     * View tags for the caption rows: 0 and 1 for the two main-title rows, 100 and 101 for the two
     * subtitle rows. createShareViewTextArea assigns them and each TextWatcher finds its view by
     * them; the main-title values also serve as row indexes in applyPrintSettingsForMainTextInfo.
     */
    private final static int MAIN_TITLE1_TAG_INDEX = 0;
    private final static int MAIN_TITLE2_TAG_INDEX = 1;
    private final static int SUB_TITLE1_TAG_INDEX = 100;
    private final static int SUB_TITLE2_TAG_INDEX = 101;
    /**
     * Positions of the main-title and subtitle PrintTextInfo inside the two-element text info
     * lists built by initLayoutElement.
     */
    private final static int MAIN_TITLE_INDEX = 0;
    private final static int SUB_TITLE_INDEX = 1;
    /**
     * Collects every user choice: copies, background, font color, font, captions and smooth skin.
     * showQRCode applies it to the print text and saves it with the job.
     */
    private PhotoPrintOptions mPhotoPrintOptions = new PhotoPrintOptions();
    private EditText mMainText1;
    private EditText mMainText2;
    private EditText mSubText1;
    private EditText mSubText2;
    private Spinner mFontColor;
    private Spinner mFont;
    private TextView mBackGroundColorText;
    private TextView mFontColorText;
    /**
     * Per layout type, the maximum main-title length and the maximum subtitle length in
     * characters; createTextLengthMap fills keys only for the types canEditTextLayout accepts.
     */
    private Map<PhotoPrintSettings.SharePrintType, Integer> mTextLengthMap = new LinkedHashMap<>();
    private Map<PhotoPrintSettings.SharePrintType, Integer> mSubTextLengthMap = new LinkedHashMap<>();
    private Switch mSmoothSkin;
    /**
     * One entry per selected photo, in the order received; entry n supplies the photo for frame n
     * and stores its edit matrix and edited copy.
     */
    private ArrayList<EditDocumentInfo> mSelectedDocumentInfoList;

    /**
     * Index of the frame that is highlighted and targeted by the edit button; the prev and next
     * buttons are disabled at the ends so it stays within 0 to mFrameNum - 1.
     */
    private int mSelectedIndex;
    /**
     * Selection border per frame, stored by the createShareView methods at the frame's index and
     * toggled by updateImageViewsBorder.
     */
    private View[] mSelectedFrameBorderViews;
    /**
     * Frame count read from the photo print settings; it sizes mSelectedFrameBorderViews and
     * bounds the next button in moveButtonEnabled.
     */
    private int mFrameNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order. initLayout must fill mLayoutElement, initParam must load
     * mSelectedDocumentInfoList and the border array must be allocated before initPreviewArea
     * creates the photo views that read all three. createTextLengthMap must run before
     * initInputTextArea, which unboxes values from both length maps. inputMethodManager is only
     * assigned in setBackgroundTapped, and it is only used from click handlers, which cannot fire
     * until this method has returned the view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // Clears the edit working folder before any photo is loaded into the preview.
        initEditFolder();

        mMainLayout = inflater.inflate(R.layout.fragment_share_print_setting, container, false);

        initParam();

        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);
        // The total starts at one copy; the copies spinner listener rewrites it with the chosen
        // count.
        mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));

        mShareType = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();
        // Selection starts at the first frame, matching the prev button that initEditArea
        // disables.
        mSelectedIndex = 0;
        mFrameNum = AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum();
        mSelectedFrameBorderViews = new View[mFrameNum];

        initLayout();

        initPreviewArea(mLayoutElement);

        initButton();
        initEditArea();
        initSpinner();
        initSettingArea();
        createTextLengthMap();
        initInputTextArea();
        setBackgroundTapped();

        // 背景色の文字列
        mBackGroundColorText = mMainLayout.findViewById(R.id.background_color_text);
        // Shows the background-color title followed by a parenthesised color count; the count is a
        // fixed string resource, so it has to be kept in step with the 15 entries of bgColorItems.
        String strBgColorText = String.format("%s(%s)", AppBean.getContext().getString(R.string.set_item_background_color),
                AppBean.getContext().getString(R.string.set_item_total_15_colors));
        mBackGroundColorText.setText(strBgColorText);
        // フォントの文字列
        mFontColorText = mMainLayout.findViewById(R.id.font_color_text);
        // Same pattern for the font color title, whose count resource corresponds to the 10
        // entries of fontColorItems.
        String strFontColorText = String.format("%s(%s)", AppBean.getContext().getString(R.string.set_text_color),
                AppBean.getContext().getString(R.string.set_item_total_10_colors));
        mFontColorText.setText(strFontColorText);
        return mMainLayout;
    }

    /**
     * Deletes the modified/edit folder under the print save directory together with its contents.
     * deleteDirectory ignores a folder that does not exist, and any exception is swallowed, so a
     * failed delete never stops the screen from opening.
     */
    private void initEditFolder() {
        try {
            String baseFolderPath = AppBean.getAppSettings().getPrintTargetSaveDirectory()
                    + File.separator + "modified" + File.separator + "edit";

            // 編集フォルダを削除する
            FileUtils.deleteDirectory(new File(baseFolderPath));
        } catch (Exception e) {

        }
    }

    /**
     * Wraps every parcel of the INTENT_KEY_PRINT_SELECTED_DOCUMENT extra in an EditDocumentInfo,
     * keeping their order so parcel n feeds frame n. The extra must be present, because a null
     * array throws in the loop, and every element must be a JukouDocument or the cast fails.
     */
    private void initParam() {

        Intent intent = getActivity().getIntent();

        Parcelable[] parcels = intent.getParcelableArrayExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        ArrayList<EditDocumentInfo> editDocumentInfoList = new ArrayList<>();
        for (Parcelable parcel : parcels) {
            JukouDocument jukouDocument = (JukouDocument) parcel;

            EditDocumentInfo editDocumentInfo = new EditDocumentInfo(jukouDocument);
            editDocumentInfoList.add(editDocumentInfo);
        }
        mSelectedDocumentInfoList = editDocumentInfoList;
    }

    /**
     * Opens the image editor for the given document with the current frame index and that frame's
     * stored matrix values. Request code 3 is the value onActivityResult checks. The keyboard is
     * hidden and focus cleared first so no caption field keeps focus while the editor is shown.
     */
    private void gotoImageEditView(JukouDocument id, float[] matrixValues) {
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        getView().clearFocus();

        Intent intent = new Intent(getActivity(), SharePrintImageEditActivity.class);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", id);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_INDEX", mSelectedIndex);
        intent.putExtra("INTENT_KEY_EDIT_MATRIX", matrixValues);
        startActivityForResult(intent, 3);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * Handles only request code 3 with a non-null result Intent; a null Intent, as when the editor
     * finishes without setting a result, leaves the frame unchanged, and resultCode is not
     * consulted. The frame updated is mSelectedIndex, which still names the frame whose editor was
     * opened because nothing changes it while the editor is in front.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 3) {
            float[] matrixValues = data.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
            String editFilePath = data.getStringExtra("INTENT_KEY_EDIT_FILE_PATH");

            EditDocumentInfo editDocumentInfo = mSelectedDocumentInfoList.get(mSelectedIndex);
            editDocumentInfo.setMatrixValue(matrixValues);
            // The returned file becomes the frame's edit document; the original stays in the info
            // and is what the next edit starts from, together with the returned matrix.
            editDocumentInfo.setEditDocument(new JukouDocument(new File(editFilePath)));

            // Redraws only the selected frame in the preview.
            updateSelectedImage();
        }
    }

    /**
     * Reloads the selected frame's preview from its edit document, or the original when no edit
     * exists, and records the new path as that view's map value. The map offers no lookup by
     * position, so the loop counts entries with i; entry i is the view created for frame i.
     */
    private void updateSelectedImage() {
        RelativeLayout.LayoutParams createPhotoParam = createRelativeLayoutParams(mLayoutElement.getDisplayImagePhotoLayout()[mSelectedIndex]);
        // Decode size is the longer side of the frame: a 300 by 420 rect gives reSizeValue 420.
        int reSizeValue = createPhotoParam.width > createPhotoParam.height ? createPhotoParam.width : createPhotoParam.height;

        int i = 0;
        for (Map.Entry<View, String> f : mImageViewMap.entrySet()) {

            if (i == mSelectedIndex) {
                JukouDocument jukouDocument = getEditDocument(mSelectedDocumentInfoList.get(mSelectedIndex));
                Bitmap bitmap = ImageHelper.loadImageWithResize(reSizeValue,
                        jukouDocument.getFilePath(), null);
                View v = f.getKey();
                if (v instanceof ImageView) {
                    ((ImageView) f.getKey()).setImageBitmap(bitmap);
                } else if (v instanceof CircleImageView) {
                    CircleImageView circleImageView = (CircleImageView) v;
                    circleImageView.updateBitmap(bitmap);
                }
                f.setValue(jukouDocument.getFilePath());
            }
            i++;
        }
    }

    /**
     * SharePrintTypeに応じてレイアウトの初期値を設定する
     */
    private void initLayout() {

        // Each case passes the print image size in pixels, the layout arrays for that type, an
        // optional circle radius array, and either both text layouts with their font sizes in
        // points or none. The final flag is true exactly where the height is the longer side, so
        // the display scale is always computed from the longer side. A type not listed here leaves
        // mLayoutElement at its initial values.
        switch (AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType()) {
            // The layouts that pass null text layouts (Share1, 3, 4, 7, 10, 11, 13 and 15) are
            // exactly those canEditTextLayout rejects, so the caption inputs are hidden for them.
            case Share1:

                initLayoutElement(
                        1550,
                        2134,
                        SharePrintLayout.PrintLayout.SHARE_1_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_1_CUT_LINE_LAYOUT,
                        null,
                        null, 0f, null,
                        null, 0f, null, true);
                break;
            // Font sizes here are in points; createSendImageTextInfo converts them at 300 dpi for
            // the print and createDisplayImageTextInfo at screen density times the display scale
            // for the preview.
            case Share2: {

                initLayoutElement(
                        1550,
                        2134,
                        SharePrintLayout.PrintLayout.SHARE_2_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_2_CUT_LINE_LAYOUT,
                        null,
                        SharePrintLayout.PrintLayout.SHARE_2_MAIN_TEXT_LAYOUT, 15.0f,
                        SharePrintLayout.PrintLayout.SHARE_2_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_2_SUB_TEXT_LAYOUT, 12.0f,
                        SharePrintLayout.PrintLayout.SHARE_2_SUB_TEXT_ALIGN, true);
                break;
            }
            case Share3:

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_3_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_3_CUT_LINE_LAYOUT,
                        null,
                        null, 0f, null,
                        null, 0f, null, false);
                break;
            case Share4:

                initLayoutElement(
                        1082,
                        1550,
                        SharePrintLayout.PrintLayout.SHARE_4_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_4_CUT_LINE_LAYOUT,
                        null,
                        null, 0f, null,
                        null, 0f, null, true);
                break;
            case Share5: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_5_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_5_CUT_LINE_LAYOUT,
                        null,
                        SharePrintLayout.PrintLayout.SHARE_5_MAIN_TEXT_LAYOUT, 12.0f,
                        SharePrintLayout.PrintLayout.SHARE_5_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_5_SUB_TEXT_LAYOUT, 9.0f,
                        SharePrintLayout.PrintLayout.SHARE_5_SUB_TEXT_ALIGN, false);
                break;
            }
            case Share6: {

                initLayoutElement(
                        1082,
                        1550,
                        SharePrintLayout.PrintLayout.SHARE_6_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_6_CUT_LINE_LAYOUT,
                        null,
                        SharePrintLayout.PrintLayout.SHARE_6_MAIN_TEXT_LAYOUT, 10.5f,
                        SharePrintLayout.PrintLayout.SHARE_6_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_6_SUB_TEXT_LAYOUT, 9.0f,
                        SharePrintLayout.PrintLayout.SHARE_6_SUB_TEXT_ALIGN, true);
                break;
            }
            // Share7 through Share10 are the layouts that pass a circle radius array, and a
            // non-null radius switches initPreviewArea to round frames. Share7 and Share10 carry
            // no text, while Share8 and Share9 carry both text layouts.
            case Share7: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_7_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_7_CUT_LINE_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_7_CIRCLE_FRAME_RADIUS,
                        null,
                        0, null,
                        null, 0f, null, false);
                break;
            }
            case Share8: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_8_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_8_CUT_LINE_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_8_CIRCLE_FRAME_RADIUS,
                        SharePrintLayout.PrintLayout.SHARE_8_MAIN_TEXT_LAYOUT, 14.0f,
                        SharePrintLayout.PrintLayout.SHARE_8_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_8_SUB_TEXT_LAYOUT, 10.0f,
                        SharePrintLayout.PrintLayout.SHARE_8_SUB_TEXT_ALIGN, false);
                break;
            }
            case Share9: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_9_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_9_CUT_LINE_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_9_CIRCLE_FRAME_RADIUS,
                        SharePrintLayout.PrintLayout.SHARE_9_MAIN_TEXT_LAYOUT, 14.0f,
                        SharePrintLayout.PrintLayout.SHARE_9_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_9_SUB_TEXT_LAYOUT, 10.0f,
                        SharePrintLayout.PrintLayout.SHARE_9_SUB_TEXT_ALIGN, false);
                break;
            }
            case Share10: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_10_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_10_CUT_LINE_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_10_CIRCLE_FRAME_RADIUS,
                        null,
                        0, null,
                        null, 0f, null, false);
                break;
            }
            case Share11: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_11_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_11_CUT_LINE_LAYOUT,
                        null,
                        null,
                        0, null,
                        null, 0f, null, false);
                break;
            }

            case Share12: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_12_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_12_CUT_LINE_LAYOUT,
                        null,
                        SharePrintLayout.PrintLayout.SHARE_12_MAIN_TEXT_LAYOUT, 14.0f,
                        SharePrintLayout.PrintLayout.SHARE_12_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_12_SUB_TEXT_LAYOUT, 10.0f,
                        SharePrintLayout.PrintLayout.SHARE_12_SUB_TEXT_ALIGN, false);
                break;
            }
            case Share13: {

                initLayoutElement(
                        1082,
                        1550,
                        SharePrintLayout.PrintLayout.SHARE_13_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_13_CUT_LINE_LAYOUT,
                        null,
                        null,
                        0, null,
                        null, 0f, null, true);
                break;
            }
            case Share14: {

                initLayoutElement(
                        1082,
                        1550,
                        SharePrintLayout.PrintLayout.SHARE_14_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_14_CUT_LINE_LAYOUT,
                        null,
                        SharePrintLayout.PrintLayout.SHARE_14_MAIN_TEXT_LAYOUT, 11.0f,
                        SharePrintLayout.PrintLayout.SHARE_14_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_14_SUB_TEXT_LAYOUT, 9.0f,
                        SharePrintLayout.PrintLayout.SHARE_14_SUB_TEXT_ALIGN, true);
                break;
            }
            case Share15: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_15_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_15_CUT_LINE_LAYOUT,
                        null,
                        null,
                        0, null,
                        null, 0f, null, false);
                break;
            }
            case Share16: {

                initLayoutElement(
                        1550,
                        1082,
                        SharePrintLayout.PrintLayout.SHARE_16_LAYOUT,
                        SharePrintLayout.PrintLayout.SHARE_16_CUT_LINE_LAYOUT,
                        null,
                        SharePrintLayout.PrintLayout.SHARE_16_MAIN_TEXT_LAYOUT, 14.0f,
                        SharePrintLayout.PrintLayout.SHARE_16_MAIN_TEXT_ALIGN,
                        SharePrintLayout.PrintLayout.SHARE_16_SUB_TEXT_LAYOUT, 10.0f,
                        SharePrintLayout.PrintLayout.SHARE_16_SUB_TEXT_ALIGN, false);
                break;
            }
        }
    }

    /**
     * Converts one layout, whose rects and radii go through millimetre-to-pixel conversion and
     * whose font sizes are in points, into the two geometries stored in mLayoutElement: print
     * pixels at a fixed 300 dpi and preview pixels at the device density scaled by displayScale.
     * Text infos are built only when both text layouts are given, so each text list is either null
     * or holds exactly two entries, main title then subtitle. Null cut line or radius arrays stay
     * null in both geometries.
     */
    private void initLayoutElement(
            int sendImageWidth,
            int sendImageHeight,
            float[][] sendImagePhotoLayout,
            float[] sendImagePhotoCutLineLayout,
            float[] sendImageRadius,
            // テキストを同時に配置できるレイアウト
            float[][] sendImageTextLayout,
            float sendImageFontSize,
            TextAlign textAlign,
            float[][] sendImageText2Layout,
            float sendImageFontSize2,
            TextAlign textAlign2,
            // SendImageに係る画像幅の起点値を選択
            boolean isSendImageHeightBreadth) {

        // The pixel size is stored as given; only the layout arrays are converted.
        mLayoutElement.setSendImageHeight(sendImageHeight);
        mLayoutElement.setSendImageWidth(sendImageWidth);

        float[][] sendImageLayout = createSendImageLayoutForPx(sendImagePhotoLayout);
        mLayoutElement.setSendImagePhotoLayout(sendImageLayout);

        float[] imageLayout = createSendImageLayoutForPx(sendImagePhotoCutLineLayout);
        mLayoutElement.setSendImagePhotoCutLineLayout(imageLayout);

        if (sendImageTextLayout != null && sendImageText2Layout != null) {
            ArrayList<PrintTextInfo> imageTextInfoList = new ArrayList<>();
            PrintTextInfo mainTextInfo = createSendImageTextInfo(sendImageTextLayout, sendImageFontSize, textAlign);
            imageTextInfoList.add(mainTextInfo);
            PrintTextInfo subTextInfo = createSendImageTextInfo(sendImageText2Layout, sendImageFontSize2, textAlign2);
            imageTextInfoList.add(subTextInfo);
            mLayoutElement.setSendImageTextInfoList(imageTextInfoList);
        } else {
            mLayoutElement.setSendImageTextInfoList(null);
        }

        if (sendImageRadius == null) {
            mLayoutElement.setSendImageRadius(null);
        } else {
            // The print radius goes through convertMmToPx at 300 dpi, while the preview radius
            // below goes through createPreviewLayoutForPx like the photo rects.
            float[] radius = createSendImageRadius(sendImageRadius);
            mLayoutElement.setSendImageRadius(radius);
        }

        // The scale comes from one side of the print image, picked by isSendImageHeightBreadth;
        // the same factor is applied to the preview size, every rect, the radii and the font
        // sizes, so the preview stays proportional to the print.
        float displayScale;
        if (isSendImageHeightBreadth) {
            displayScale = UIHelper.calcDisplayScale(sendImageHeight);
        } else {
            displayScale = UIHelper.calcDisplayScale(sendImageWidth);
        }
        float densityDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;
        // The print pixel size is first re-expressed from 300 dpi to the screen densityDpi and
        // then scaled; the int cast drops any fraction.
        int displayWidth = (int) (UnitConvertUtils.convertPxToPx(sendImageWidth, 300.0f, densityDpi) * displayScale);
        mLayoutElement.setDisplayImageWidth(displayWidth);
        int displayHeight = (int) (UnitConvertUtils.convertPxToPx(sendImageHeight, 300.0f, densityDpi) * displayScale);
        mLayoutElement.setDisplayImageHeight(displayHeight);

        float[][] displayLayout = createPreviewLayoutForPx(sendImagePhotoLayout, displayScale);
        mLayoutElement.setDisplayImagePhotoLayout(displayLayout);

        float[] displayImageLayout = createPreviewLayoutForPx(sendImagePhotoCutLineLayout, displayScale);
        mLayoutElement.setDisplayImagePhotoCutLineLayout(displayImageLayout);

        if (sendImageTextLayout != null && sendImageText2Layout != null) {
            ArrayList<PrintTextInfo> displayTextInfoList = new ArrayList<>();
            PrintTextInfo displayMainTextInfo = createDisplayImageTextInfo(sendImageTextLayout, sendImageFontSize, textAlign, displayScale);
            displayTextInfoList.add(displayMainTextInfo);
            PrintTextInfo displaySubTextInfo = createDisplayImageTextInfo(sendImageText2Layout, sendImageFontSize2, textAlign2, displayScale);
            displayTextInfoList.add(displaySubTextInfo);
            mLayoutElement.setDisplayImageTextInfoList(displayTextInfoList);
        } else {
            mLayoutElement.setDisplayImageTextInfoList(null);
        }

        if (sendImageRadius == null) {
            mLayoutElement.setDisplayImageRadius(null);
        } else {
            float[] radius = createPreviewLayoutForPx(sendImageRadius, displayScale);
            mLayoutElement.setDisplayImageRadius(radius);
        }
    }

    /**
     * Two-dimensional overload: converts each row on its own and returns null for null input, so
     * layouts without text or radius pass through unchanged.
     */
    private float[][] createPreviewLayoutForPx(float[][] photoRect, float previewScale) {
        if (photoRect == null) {
            return null;
        }

        float[][] rect = new float[photoRect.length][];
        for (int i = 0; i < photoRect.length; i++) {
            rect[i] = createPreviewLayoutForPx(photoRect[i], previewScale);
        }
        return rect;
    }

    /**
     * Converts every value from millimetres to screen pixels at the device densityDpi and
     * multiplies it by previewScale. Any array length is accepted, so the same code handles
     * four-value rects and radius lists.
     */
    private float[] createPreviewLayoutForPx(float[] photoRect, float previewScale) {
        if (photoRect == null) {
            return null;
        }
        float densityDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;
        float[] rect = new float[photoRect.length];
        for (int i = 0; i < photoRect.length; i++) {
            rect[i] = UnitConvertUtils.convertMmToPixel(photoRect[i], densityDpi) * previewScale;
        }
        return rect;
    }

    /**
     * Same shape rules as the preview overloads, but with a fixed 300 dpi and no scale, so the
     * print geometry does not depend on the device.
     */
    private float[][] createSendImageLayoutForPx(float[][] photoRect) {
        if (photoRect == null) {
            return null;
        }

        float[][] rect = new float[photoRect.length][];
        for (int i = 0; i < photoRect.length; i++) {
            rect[i] = createSendImageLayoutForPx(photoRect[i]);
        }
        return rect;
    }

    private float[] createSendImageLayoutForPx(float[] photoRect) {
        if (photoRect == null) {
            return null;
        }
        float[] rect = new float[photoRect.length];
        for (int i = 0; i < photoRect.length; i++) {
            rect[i] = UnitConvertUtils.convertMmToPixel(photoRect[i], 300.0f);
        }
        return rect;
    }

    /**
     * Builds the print-side text info: rects and font size in 300 dpi pixels plus the alignment.
     * Text, color and typeface are filled in later by applyPrintSettingsToTextInfoList.
     */
    private PrintTextInfo createSendImageTextInfo(float[][] textLayout, float fontSize, TextAlign textAlign) {
        PrintTextInfo imageTextInfo = new PrintTextInfo();

        imageTextInfo.setSendImageTextLayout(createSendImageLayoutForPx(textLayout));
        imageTextInfo.setSendImageFontSize(UnitConvertUtils.convertPtToPixel(fontSize, 300.0f));
        imageTextInfo.setTextAlign(textAlign);

        return imageTextInfo;
    }

    /**
     * Radii use the array form convertMmToPx at the print resolution.
     */
    private float[] createSendImageRadius(float[] radius) {

        return UnitConvertUtils.convertMmToPx(radius, 300.0f);
    }

    /**
     * Builds the preview-side text info: rects through createPreviewLayoutForPx and the point size
     * converted at the device density, both multiplied by the same display scale as the photos.
     */
    private PrintTextInfo createDisplayImageTextInfo(float[][] displayTextLayout,
                                                     float fontSize, TextAlign textAlign, float dispayScale) {

        PrintTextInfo textInfo = new PrintTextInfo();

        textInfo.setDisplayImageTextLayout(createPreviewLayoutForPx(displayTextLayout, dispayScale));
        float densityDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;
        textInfo.setDisplayImageFontSize(UnitConvertUtils.convertPtToPixel(fontSize, densityDpi) * dispayScale);
        textInfo.setTextAlign(textAlign);

        return textInfo;
    }

    /**
     * プレビュー画面の呈示
     */
    private void initPreviewArea(SharePrintLayoutElement layoutElement) {

        // Children are added in drawing order: the blank preview view and its gray border, then
        // each photo with its hidden selection border, then the cut line and finally the caption
        // views, so later children paint over earlier ones in the RelativeLayout.
        RelativeLayout sharePrintLayout = mMainLayout.findViewById(R.id.share_image_view);

        //白枠のView
        View viewForPreview = createViewForPreview(layoutElement.getDisplayImageWidth(), layoutElement.getDisplayImageHeight());
        BorderView borderViewForPreview = createBorderViewForPreview(layoutElement.getDisplayImageWidth(), layoutElement.getDisplayImageHeight());

        sharePrintLayout.addView(viewForPreview);
        sharePrintLayout.addView(borderViewForPreview);
        sharePrintLayout.setVisibility(View.VISIBLE);
        // Kept in fields so the background spinner can recolor the preview and the builders below
        // can add their views to this container.
        mLayoutForPreview = sharePrintLayout;
        mViewForPreview = viewForPreview;
        mBorderViewForPreview = borderViewForPreview;
        mBorderViewForPreview.setVisibility(View.VISIBLE);

        float[][] displayPhotoLayout = layoutElement.getDisplayImagePhotoLayout();
        float[] displayPhotoCutLineLayout = layoutElement.getDisplayImagePhotoCutLineLayout();
        float[] displayImageRadius = layoutElement.getDisplayImageRadius();
        List<PrintTextInfo> displayImageTextInfo = layoutElement.getDisplayImageTextInfoList();

        // A radius array exists only for the circle layouts, which need CircleImageView and
        // CircleBorderView in place of the rectangular views.
        if (displayImageRadius == null) {
            createShareView(displayPhotoLayout, displayPhotoCutLineLayout, displayImageTextInfo);
        } else {

            createShareViewForCircle(displayPhotoLayout, displayPhotoCutLineLayout, displayImageRadius, displayImageTextInfo);
        }
    }

    /**
     * Creates an empty view the size of the preview, truncating the float size to whole pixels.
     */
    private View createViewForPreview(float width, float height) {

        int rectWidth = (int) width;
        int rectHeight = (int) height;

        View viewForPreview = new View(getContext());

        RelativeLayout.LayoutParams param =
                new RelativeLayout.LayoutParams(rectWidth, rectHeight);
        viewForPreview.setLayoutParams(param);

        return viewForPreview;
    }

    /**
     * Outlines the whole print area in gray at the preview size; updateViewForPreview later paints
     * this view's background with the chosen color.
     */
    private BorderView createBorderViewForPreview(float width, float height) {

        int rectWidth = (int) width;
        int rectHeight = (int) height;

        BorderView borderViewForPreview = new BorderView(getContext(),
                rectWidth, rectHeight, Color.GRAY, (float) 5.0);
        RelativeLayout.LayoutParams param =
                new RelativeLayout.LayoutParams(rectWidth, rectHeight);
        borderViewForPreview.setLayoutParams(param);

        return borderViewForPreview;
    }

    /**
     * Adds one rectangular photo view and one hidden selection border per photo rect, both sharing
     * the same layout params and tagged with the frame index, then the cut line and the caption
     * views. It expects at least photoPlaceRect.length selected documents and border slots; fewer
     * makes get or the array store throw. Frame i shows the edited copy if one exists, else the
     * original.
     */
    private void createShareView(float[][] photoPlaceRect, float[] cutLineRect, List<PrintTextInfo> imageTextInfoList) {

        // 複数の画像を配置する
        for (int i = 0; i < photoPlaceRect.length; i++) {

            JukouDocument jukouDocument = getEditDocument(mSelectedDocumentInfoList.get(i));
            RelativeLayout.LayoutParams layoutParam = createRelativeLayoutParams(photoPlaceRect[i]);

            Bitmap bitmap = null;
            String filePath = null;
            // Without a document the view is still created with a white background and no bitmap,
            // and its map value is null.
            if (jukouDocument != null) {

                filePath = jukouDocument.getFilePath();

                if (jukouDocument != null) {
                    // Decodes to the longer side of the rect: a 240 by 180 frame passes 240.
                    int reSizeValue = layoutParam.width > layoutParam.height ? layoutParam.width : layoutParam.height;
                    bitmap = ImageHelper.loadImageWithResize(reSizeValue,
                            filePath, null);
                }
            }

            ImageView share_photo = new ImageView(getActivity());
            // The tag holds the frame index that the click handler reads back to select this
            // frame.
            share_photo.setTag(i);
            share_photo.setBackgroundColor(Color.WHITE);
            share_photo.setLayoutParams(layoutParam);
            share_photo.setForegroundGravity(Gravity.CENTER);
            share_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            share_photo.setImageBitmap(bitmap);

            // タップイベント
            share_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection, borders and arrow states are updated before the editor opens, so
                    // the result returns to this frame.
                    int tag = (int) share_photo.getTag();
                    mSelectedIndex = tag;
                    updateImageViewsBorder();
                    moveButtonEnabled();

                    // The editor always receives the original document, not the edited copy,
                    // together with the stored matrix.
                    JukouDocument jukouDocument = mSelectedDocumentInfoList.get(mSelectedIndex).getOriginalDocument();

                    float[] matrixValue = mSelectedDocumentInfoList.get(mSelectedIndex).getMatrixValue();
                    gotoImageEditView(jukouDocument, matrixValue);
                }
            });

            mLayoutForPreview.addView(share_photo);
            // Insertion order here defines the frame position that updateSelectedImage counts.
            mImageViewMap.put(share_photo, filePath);

            BorderView borderView = new BorderView(getActivity(),
                    layoutParam.width, layoutParam.height, Constant.BORDER_COLOR_FOR_SELECTED_FRAME,
                    15.0f);
            borderView.setTag(i);
            borderView.setLayoutParams(layoutParam);
            // Hidden until updateImageViewsBorder shows the border at mSelectedIndex.
            borderView.setVisibility(View.GONE);
            mLayoutForPreview.addView(borderView);

            mSelectedFrameBorderViews[i] = borderView;
        }

        createCutLineImage(cutLineRect);

        createShareViewTextArea(imageTextInfoList);

        // Shows the border of frame 0, the initial selection.
        updateImageViewsBorder();
    }

    /**
     * Same flow as createShareView for round frames: each photo becomes a CircleImageView given
     * its bitmap, size and circleRadius[i], and a CircleBorderView marks the selection.
     * circleRadius needs an entry for every photo rect, or the index throws.
     */
    private void createShareViewForCircle(float[][] photoPlaceRect, float[] cutLineRect, float[] circleRadius,
                                          List<PrintTextInfo> imageTextInfoList) {

        // 円形の画像を配置する
        for (int i = 0; i < photoPlaceRect.length; i++) {

            JukouDocument jukouDocument = getEditDocument(mSelectedDocumentInfoList.get(i));
            RelativeLayout.LayoutParams layoutParam = createRelativeLayoutParams(photoPlaceRect[i]);

            Bitmap bitmap = null;
            String filePath = null;
            if (jukouDocument != null) {

                filePath = jukouDocument.getFilePath();

                if (jukouDocument != null) {
                    int reSizeValue = layoutParam.width > layoutParam.height ? layoutParam.width : layoutParam.height;
                    bitmap = ImageHelper.loadImageWithResize(reSizeValue,
                            filePath, null);
                }
            }

            CircleImageView share_photo = new CircleImageView(getActivity(),
                    bitmap, layoutParam.width, layoutParam.height,
                    circleRadius[i]);
            share_photo.setTag(i);
            share_photo.setBackgroundColor(Color.TRANSPARENT);
            share_photo.setLayoutParams(layoutParam);
            share_photo.setForegroundGravity(Gravity.CENTER);
            // タップイベント
            share_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) share_photo.getTag();
                    mSelectedIndex = tag;
                    updateImageViewsBorder();
                    moveButtonEnabled();

                    JukouDocument jukouDocument = mSelectedDocumentInfoList.get(mSelectedIndex).getOriginalDocument();

                    float[] matrixValue = mSelectedDocumentInfoList.get(mSelectedIndex).getMatrixValue();
                    gotoImageEditView(jukouDocument, matrixValue);
                }
            });
            mLayoutForPreview.addView(share_photo);

            mImageViewMap.put(share_photo, filePath);

            CircleBorderView borderView = new CircleBorderView(getActivity(),
                    layoutParam.width, layoutParam.height, Constant.BORDER_COLOR_FOR_SELECTED_FRAME,
                    15.0f);
            borderView.setTag(i);
            borderView.setLayoutParams(layoutParam);
            borderView.setVisibility(View.GONE);
            mLayoutForPreview.addView(borderView);

            mSelectedFrameBorderViews[i] = borderView;
        }

        createCutLineImage(cutLineRect);

        createShareViewTextArea(imageTextInfoList);

        updateImageViewsBorder();
    }

    /**
     * Draws the cut line as a solid-colored ImageView at the rect's position and size; it expects
     * a non-null rect, since createRelativeLayoutParams reads four values from it.
     */
    private void createCutLineImage(float[] cutLineRect) {

        RelativeLayout.LayoutParams layoutParam = createRelativeLayoutParams(cutLineRect);

        ImageView cutLine = new ImageView(getActivity());
        cutLine.setBackgroundColor(Constant.COLOR_BORDER_FOR_SHARE_PRINT);
        cutLine.setLayoutParams(layoutParam);

        mLayoutForPreview.addView(cutLine);
    }

    /**
     * Creates one CustomTextView per text rect: the outer loop runs over the main-title and
     * subtitle infos, the inner loop over their rows. Each view starts with the current background
     * color, and its tag encodes info and row (0, 1, 100, 101) so the watchers can update the
     * right row. A null list, as for layouts without text, adds nothing.
     */
    private void createShareViewTextArea(List<PrintTextInfo> imageTextInfoList) {

        // 配置情報が無い
        if (imageTextInfoList == null) {
            return;
        }

        int tag = 0;
        for (int i = 0; i < imageTextInfoList.size(); i++) {
            float[][] textRects = imageTextInfoList.get(i).getDisplayImageTextLayout();

            for (int j = 0; j < textRects.length; j++) {
                RelativeLayout.LayoutParams layoutParam = createRelativeLayoutParams(textRects[j]);

                // Width and height come straight from the rect, so the view's drawing size equals
                // its layout size.
                int width = (int) textRects[j][2];
                int height = (int) textRects[j][3];
                float fontSize = imageTextInfoList.get(i).getDisplayImageFontSize();
                int fontColor = imageTextInfoList.get(i).getFontColor();
                TextAlign textAlign = imageTextInfoList.get(i).getTextAlign();
                Typeface typeFace = imageTextInfoList.get(i).getTypeFace();

                String[] textArray = imageTextInfoList.get(i).getTextArray();
                String text = "";
                // When a text array is present it must have an entry for every row; text2 is the
                // second line used by the subtitle rows.
                if (textArray != null && textArray.length > 0) {
                    text = textArray[j];
                }
                String[] text2Array = imageTextInfoList.get(i).getText2Array();
                String text2 = "";
                if (text2Array != null && text2Array.length > 0) {
                    text2 = text2Array[j];
                }

                CustomTextView sharePrintText = new CustomTextView(getActivity(),
                        width, height, getBackGroundColor(mBgColor), fontSize, fontColor, textAlign, typeFace, text, text2);
                if (i == 0) {
                    switch (j) {
                        case 0:
                            tag = MAIN_TITLE1_TAG_INDEX;
                            break;
                        case 1:
                            tag = MAIN_TITLE2_TAG_INDEX;
                            break;
                    }

                } else {
                    switch (j) {
                        case 0:
                            tag = SUB_TITLE1_TAG_INDEX;
                            break;
                        case 1:
                            tag = SUB_TITLE2_TAG_INDEX;
                            break;
                    }
                }
                sharePrintText.setTag(tag);
                sharePrintText.setLayoutParams(layoutParam);
                mLayoutForPreview.addView(sharePrintText);

                // Recording the view lets color, font and text changes reach it later.
                mTextViewMap.put(sharePrintText, text);
            }
        }
    }

    /**
     * Turns a rect of left, top, width and height into params positioned by left and top margins;
     * values are truncated, so {12.7, 30.2, 200.9, 150.4} gives margins 12 and 30 and a 200 by 150
     * size.
     */
    private RelativeLayout.LayoutParams createRelativeLayoutParams(float[] rect) {
        int left = (int) rect[0];
        int top = (int) rect[1];
        int width = (int) rect[2];
        int height = (int) rect[3];

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                width, height);
        layoutParam.leftMargin = left;
        layoutParam.topMargin = top;

        return layoutParam;
    }

    /**
     * Wires the price button to the price screen and the QR button to showQRCode; both hide the
     * keyboard and clear focus before acting.
     */
    private void initButton() {

        mPrintPrice = mMainLayout.findViewById(R.id.button_print_price);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getView().clearFocus();

                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
        mMakeQrCode = mMainLayout.findViewById(R.id.make_qr_code_button);
        mMakeQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getView().clearFocus();

                showQRCode();
            }
        });
    }

    /**
     * Prev starts disabled because the selection starts at frame 0. Prev and next move the
     * selection by one frame, then refresh the borders and arrow states; moveButtonEnabled
     * disables the arrow at each end. Edit opens the editor for the current frame with its
     * original document.
     */
    private void initEditArea() {

        mPrev = mMainLayout.findViewById(R.id.image_button_prev);
        mPrev.setEnabled(false);
        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSelectedIndex = mSelectedIndex - 1;
                updateImageViewsBorder();
                moveButtonEnabled();
            }
        });
        mNext = mMainLayout.findViewById(R.id.image_button_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSelectedIndex = mSelectedIndex + 1;
                updateImageViewsBorder();
                moveButtonEnabled();
            }
        });
        mEdit = mMainLayout.findViewById(R.id.image_edit_photo);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JukouDocument jukouDocument = mSelectedDocumentInfoList.get(mSelectedIndex).getOriginalDocument();
                float[] matrixValue = mSelectedDocumentInfoList.get(mSelectedIndex).getMatrixValue();
                gotoImageEditView(jukouDocument, matrixValue);
            }
        });
    }

    /**
     * Example with four frames: index 0 enables only next, index 3 only prev, and indexes 1 and 2
     * enable both.
     */
    private void moveButtonEnabled() {
        if (mSelectedIndex == 0) {
            mPrev.setEnabled(false);
            mNext.setEnabled(true);
        } else if (mSelectedIndex == mFrameNum - 1) {
            mPrev.setEnabled(true);
            mNext.setEnabled(false);
        } else {
            mPrev.setEnabled(true);
            mNext.setEnabled(true);
        }
    }

    /**
     * Sets up the copies spinner, whose items must parse as integers, and the 15-color background
     * spinner.
     */
    private void initSpinner() {

        // コピー枚数
        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);
        mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                String strCount = spinner.getSelectedItem().toString();
                // The selected item's text is parsed as the sheet count and stored in the options;
                // showQRCode reads the spinner again for its own checks.
                int iCount = Integer.parseInt(strCount);
                mPhotoPrintOptions.setSheets(iCount);
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), iCount));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // With no selection the count falls back to one sheet.
                mPhotoPrintOptions.setSheets(1);
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
            }
        });

        mBackground = mMainLayout.findViewById(R.id.spinner_background_color);
        SharePrintColorSpinnerAdapter adapter =
                new SharePrintColorSpinnerAdapter(getContext(), R.layout.spinner_item_color, bgColorNames, bgColorItems, BG_COLOR);
        mBackground.setAdapter(adapter);
        mBackground.setSelection(0);
        mBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is cast to int and used as an index into bgColorItems; the
                // color is stored in the options by enum name and applied to the preview outline
                // and every caption view.
                mBgColor = bgColorItems[(int) mBackground.getSelectedItem()];
                int bgColor = getBackGroundColor(mBgColor);
                mPhotoPrintOptions.setBackGroundColor(mBgColor.toString());

                updateViewForPreview(bgColor);
                updateViewForTextViews(bgColor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 何もしない
            }
        });
    }

    /**
     * Maps a background choice to an opaque RGB int; any value not listed, such as one of the
     * font-only colors, falls back to black.
     */
    private int getBackGroundColor(PhotoPrintOptions.ShareColor colorItem) {
        int color = 0;
        switch (colorItem) {
            case White:
                color = Color.rgb(255, 255, 255);
                break;
            case Black:
                color = Color.rgb(0, 0, 0);
                break;
            case Red:
                color = Color.rgb(255, 0, 0);
                break;
            case Blue:
                color = Color.rgb(0, 153, 255);
                break;
            case Green:
                color = Color.rgb(13, 170, 110);
                break;
            case PastelYellow:
                color = Color.rgb(255, 254, 206);
                break;
            case PastelPurple:
                color = Color.rgb(227, 216, 255);
                break;
            case PastelRed:
                color = Color.rgb(255, 203, 206);
                break;
            case PastelBlue:
                color = Color.rgb(199, 229, 255);
                break;
            case PastelGreen:
                color = Color.rgb(226, 248, 196);
                break;
            case Mimosa:
                color = Color.rgb(246, 214, 101);
                break;
            case BlueIris:
                color = Color.rgb(96, 99, 170);
                break;
            case Honeysuckle:
                color = Color.rgb(238, 112, 133);
                break;
            case TigerLily:
                color = Color.rgb(226, 106, 79);
                break;
            case BlueTurquoise:
                color = Color.rgb(91, 183, 180);
                break;
            default:
                color = Color.rgb(0, 0, 0);
                break;
        }
        return color;
    }

    /**
     * Maps a font color choice to an RGB int; values not listed fall back to white, the first font
     * color.
     */
    private int getFontColor(PhotoPrintOptions.ShareColor colorItem) {
        int color;
        switch (colorItem) {
            case White:
                color = Color.rgb(255, 255, 255);
                break;
            case Black:
                color = Color.rgb(0, 0, 0);
                break;
            case LightBlue:
                color = Color.rgb(0, 191, 255);
                break;
            case Pink:
                color = Color.rgb(255, 105, 180);
                break;
            case Beige:
                color = Color.rgb(255, 218, 185);
                break;
            case Gray:
                color = Color.rgb(211, 211, 211);
                break;
            case Red2:
                color = Color.rgb(255, 69, 0);
                break;
            case YellowGreen:
                color = Color.rgb(173, 255, 47);
                break;
            case Green2:
                color = Color.rgb(50, 205, 50);
                break;
            case Yellow:
                color = Color.rgb(255, 255, 0);
                break;
            default:
                color = Color.rgb(255, 255, 255);
                break;
        }
        return color;
    }

    /**
     * Loads the typeface asset for a stored font name, falling back to the gothic asset for any
     * other name. A null name throws, since a switch on a String needs a non-null value, and each
     * call creates a new Typeface.
     */
    private Typeface getFont(String fileName) {
        Typeface typeface = null;
        switch (fileName) {
            case GOTHIC_FONT_FILE_NAME:
                typeface = Typeface.createFromAsset(getContext().getAssets(), GOTHIC_FONT_FILE_NAME);
                break;
            case MINCHO_FONT_FILE_NAME:
                typeface = Typeface.createFromAsset(getContext().getAssets(), MINCHO_FONT_FILE_NAME);
                break;
            case POP_FONT_FILE_NAME:
                typeface = Typeface.createFromAsset(getContext().getAssets(), POP_FONT_FILE_NAME);
                break;
            default:
                typeface = Typeface.createFromAsset(getContext().getAssets(), GOTHIC_FONT_FILE_NAME);
                break;
        }
        return typeface;
    }

    /**
     * Binds the three help buttons to close-only dialogs, labels the paper size (L for LSize, 2L
     * for any other size), and starts the smooth-skin switch off, writing each change into the
     * options.
     */
    private void initSettingArea() {

        // テキスト入力説明
        ImageButton helpButton = mMainLayout.findViewById(R.id.input_text_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.set_item_input_text);
                String message = getString(R.string.help_item_input_text);
                String positiveButtonText = getString(R.string.act_item_close);
                showDialog(title, message, positiveButtonText);
            }
        });

        TextView paperSizeText = mMainLayout.findViewById(R.id.text_paper_size);
        if (AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize) {
            paperSizeText.setText(getString(R.string.set_item_photo_size_l));
        } else {
            paperSizeText.setText(getString(R.string.set_item_photo_size_2l));
        }
        ImageButton paperSizeButton = mMainLayout.findViewById(R.id.paper_size_icon);
        paperSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.set_item_photo_size);
                String message = getString(R.string.help_item_photo_size);
                String positiveButtonText = getString(R.string.act_item_close);
                showDialog(title, message, positiveButtonText);
            }
        });

        mSmoothSkin = mMainLayout.findViewById(R.id.switch_smooth_skin);
        mSmoothSkin.setChecked(false);
        mSmoothSkin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPhotoPrintOptions.setCanApplySmoothSkin(isChecked);
            }
        });

        ImageButton skinButton = mMainLayout.findViewById(R.id.smooth_skin_icon);
        skinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.set_item_smooth_skin);
                String message = getString(R.string.help_item_smooth_skin);
                String positiveButtonText = getString(R.string.act_item_close);
                showDialog(title, message, positiveButtonText);
            }
        });
    }

    /**
     * Shows a non-cancelable JukouConfirmDialog targeted at this fragment with request code 0,
     * under a fixed tag in the parent fragment manager.
     */
    private void showDialog(String title, String message, String positiveButtonText) {

        JukouConfirmDialog.DialogSettings dialogSettings = new JukouConfirmDialog.DialogSettings(
                title,
                message,
                true,
                positiveButtonText,
                false,
                "",
                "",
                true);

        Fragment currentFragment = SharePrintSettingFragment.this;
        DialogFragment dialog = JukouConfirmDialog.newInstance(dialogSettings);
        dialog.setCancelable(false);
        dialog.setTargetFragment(currentFragment, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * For layouts without text it hides the seven caption and font containers and returns, leaving
     * mFontColor, mFont and the four EditTexts null, so later code must not touch them for those
     * layouts. Otherwise it sets hints showing the length limits, wires the font color and font
     * spinners to every caption view, and adds one TextWatcher per caption field.
     */
    private void initInputTextArea() {

        if (!canEditTextLayout()) {
            mMainLayout.findViewById(R.id.item_input_text_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_font_color_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_font_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_main_text_container1).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_main_text_container2).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_sub_text_container1).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_sub_text_container2).setVisibility(View.GONE);
            return;
        }

        // フォントカラー
        mFontColor = mMainLayout.findViewById(R.id.spinner_font_color);
        // フォント
        mFont = mMainLayout.findViewById(R.id.spinner_font);
        mMainText1 = mMainLayout.findViewById(R.id.text_main_text_input1);
        mMainText2 = mMainLayout.findViewById(R.id.text_main_text_input2);
        mSubText1 = mMainLayout.findViewById(R.id.text_sub_text_input1);
        mSubText2 = mMainLayout.findViewById(R.id.text_sub_text_input2);

        // These unboxings are only reached for types canEditTextLayout accepts, and
        // createTextLengthMap has keys for exactly those types; Share2, for example, yields 10 and
        // 26.
        int maxLength = mTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType());
        int subMaxLength = mSubTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType());

        String hintTitle = String.format(getString(R.string.message_title_limit), maxLength);
        mMainText1.setHint(hintTitle);
        mMainText2.setHint(hintTitle);
        String hintSubTitle = String.format(getString(R.string.message_title_limit), subMaxLength);
        mSubText1.setHint(hintSubTitle);
        mSubText2.setHint(hintSubTitle);

        //フォントカラー
        SharePrintColorSpinnerAdapter adapter =
                new SharePrintColorSpinnerAdapter(getContext(), R.layout.spinner_item_color, fontColorNames, fontColorItems, FONT_COLOR);
        mFontColor.setAdapter(adapter);
        mFontColor.setSelection(0);
        mFontColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with the background spinner, the selected item is treated as an index, here
                // into fontColorItems; the color applies to main-title and subtitle views alike.
                PhotoPrintOptions.ShareColor colorItem = fontColorItems[(int) mFontColor.getSelectedItem()];
                int fontColor = getFontColor(colorItem);
                mPhotoPrintOptions.setFontColor(fontColor);
                if (mTextViewMap != null && mTextViewMap.size() > 0) {
                    for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                        i.getKey().updateTextColor(fontColor);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 何もしない
            }
        });
        //フォント
        FontSpinnerAdapter adapter2 = new FontSpinnerAdapter(getContext(), R.layout.spinner_item_font, fontNames, fontItems);
        mFont.setAdapter(adapter2);
        mFont.setSelection(0);
        mFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The typeface is loaded once per selection and shared by every caption view,
                // while the option keeps only the file name for getFont.
                String font = fontItems[(int) mFont.getSelectedItem()];
                mPhotoPrintOptions.setFontName(font);

                if (mTextViewMap != null && mTextViewMap.size() > 0) {
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), font);
                    for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                        i.getKey().updateTextTypeFace(typeface);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 何もしない
            }
        });

        // 文字入力
        mMainText1.addTextChangedListener(new TextWatcher() {
            // Per-field flag so the too-long dialog appears once per overflow rather than once per
            // trimmed character.
            boolean isAlreadyDialogShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                int max = mTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType());

                String text = s.toString();
                int length = text.length();

                // setText re-enters this watcher, so the cut repeats until the text fits. With max
                // 10, a 13-character paste is cut to 12, then 11, then 10; only the first pass
                // shows the dialog, and the 10-character pass takes the else branch, stores the
                // text and resets the flag.
                if (length > max) {

                    mMainText1.setText(text.substring(0, length - 1));
                    if (!isAlreadyDialogShown) {
                        String title = String.format(
                                getString(R.string.message_input_title_too_long),
                                getString(R.string.set_item_main_text1),
                                max);

                        showSingleDialog(title, "");
                        isAlreadyDialogShown = true;
                    }

                } else {

                    isAlreadyDialogShown = false;

                    // Only the view tagged MAIN_TITLE1_TAG_INDEX shows this text; every other view
                    // is skipped.
                    mPhotoPrintOptions.setMainTitleText1(text);

                    if (mTextViewMap != null && mTextViewMap.size() > 0) {
                        for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                            CustomTextView mTextView = i.getKey();

                            if ((int) mTextView.getTag() == MAIN_TITLE1_TAG_INDEX) {
                                mTextView.updateText(text);
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        });
        // Same flow as the first main title, writing setMainTitleText2 and the view tagged 1.
        mMainText2.addTextChangedListener(new TextWatcher() {
            boolean isAlreadyDialogShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int max = mTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType());

                String text = s.toString();
                int length = text.length();

                if (length > max) {

                    mMainText2.setText(text.substring(0, length - 1));
                    if (!isAlreadyDialogShown) {
                        String title = String.format(
                                getString(R.string.message_input_title_too_long),
                                getString(R.string.set_item_main_text2),
                                max);

                        showSingleDialog(title, "");
                        isAlreadyDialogShown = true;
                    }

                } else {

                    isAlreadyDialogShown = false;

                    mPhotoPrintOptions.setMainTitleText2(text);

                    if (mTextViewMap != null && mTextViewMap.size() > 0) {
                        for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                            CustomTextView mTextView = i.getKey();

                            if ((int) mTextView.getTag() == MAIN_TITLE2_TAG_INDEX) {
                                mTextView.updateText(text);
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        });

        // Subtitle fields take their limit from mSubTextLengthMap and split the accepted text into
        // two lines for the preview.
        mSubText1.addTextChangedListener(new TextWatcher() {
            boolean isAlreadyDialogShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PhotoPrintSettings.SharePrintType sharePrintType = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();
                int max = mSubTextLengthMap.get(sharePrintType);

                String text = s.toString();
                int length = text.length();

                if (length > max) {

                    mSubText1.setText(text.substring(0, length - 1));
                    if (!isAlreadyDialogShown) {
                        String title = String.format(
                                getString(R.string.message_input_title_too_long),
                                getString(R.string.set_item_sub_text1),
                                max);

                        showSingleDialog(title, "");
                        isAlreadyDialogShown = true;
                    }

                } else {
                    isAlreadyDialogShown = false;

                    mPhotoPrintOptions.setSubTitleText1(text);

                    if (mTextViewMap != null && mTextViewMap.size() > 0) {
                        // The per-line width is half the limit on two-line layouts. Share2 has
                        // limit 26, so 13 per line and 20 characters show as 13 then 7; Share5 has
                        // limit 15 on one line, so its second line is always empty.
                        int maxLength = getSubTextMaxLengthPerLine(sharePrintType);

                        ArrayList<String> subTextList = createSubTextList(text, maxLength);

                        for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                            CustomTextView mTextView = i.getKey();

                            if ((int) mTextView.getTag() == SUB_TITLE1_TAG_INDEX) {
                                mTextView.updateText(subTextList.get(0), subTextList.get(1));
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        });
        // Same flow as the first subtitle, writing setSubTitleText2 and the view tagged 101.
        mSubText2.addTextChangedListener(new TextWatcher() {
            boolean isAlreadyDialogShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PhotoPrintSettings.SharePrintType sharePrintType = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();
                int max = mSubTextLengthMap.get(sharePrintType);

                String text = s.toString();
                int length = text.length();

                if (length > max) {

                    mSubText2.setText(text.substring(0, length - 1));
                    if (!isAlreadyDialogShown) {
                        String title = String.format(
                                getString(R.string.message_input_title_too_long),
                                getString(R.string.set_item_sub_text2),
                                max);

                        showSingleDialog(title, "");
                        isAlreadyDialogShown = true;
                    }

                } else {
                    isAlreadyDialogShown = false;
                    mPhotoPrintOptions.setSubTitleText2(text);

                    if (mTextViewMap != null && mTextViewMap.size() > 0) {

                        int maxLength = getSubTextMaxLengthPerLine(sharePrintType);

                        ArrayList<String> subTextList = createSubTextList(text, maxLength);

                        for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                            CustomTextView mTextView = i.getKey();

                            if ((int) mTextView.getTag() == SUB_TITLE2_TAG_INDEX) {
                                mTextView.updateText(subTextList.get(0), subTextList.get(1));
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Also assigns inputMethodManager, which every hide-keyboard handler in this class uses.
     * Tapping the scroll content, the header or the footer hides the keyboard and clears focus.
     */
    private void setBackgroundTapped() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        LinearLayout topLayout = mMainLayout.findViewById(R.id.share_scroll_view_layout);
        topLayout.setOnClickListener(v -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getView().clearFocus();
        });
        LinearLayout headerLayout = mMainLayout.findViewById(R.id.share_header_container);
        headerLayout.setOnClickListener(v -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getView().clearFocus();
        });
        LinearLayout footerLayout = mMainLayout.findViewById(R.id.print_footer);
        footerLayout.setOnClickListener(v -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getView().clearFocus();
        });
    }

    /**
     * Shows only the border at mSelectedIndex. Frames are counted by mImageViewMap's size, which
     * equals the number of filled border slots because both are added together per frame.
     */
    private void updateImageViewsBorder() {

        for (int i = 0; i < mImageViewMap.size(); i++) {
            if (i == mSelectedIndex) {
                mSelectedFrameBorderViews[i].setVisibility(View.VISIBLE);
            } else {
                mSelectedFrameBorderViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    /**
     * Dialog with the confirm title, title as its message and a single OK action; tag identifies
     * the dialog.
     */
    private void showSingleDialog(String title, String tag) {
        UIHelper.showSingleActionDialog(getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                title,
                getString(R.string.act_item_ok),
                tag);
    }

    /**
     * Validates the copy count, checks the price limit, fills the print text, then builds the
     * print image in CreateImageSharePrintTask. On success it checks storage, saves the job with
     * the options, the deduplicated originals, the per-frame infos and the new image, and opens
     * the saved-print list; a failed save or a failed task shows the same message. The progress
     * dialog is shown before the task starts and dismissed in both callbacks.
     */
    private void showQRCode() {

        String copy = (String) mCopies.getSelectedItem();
        int copyCount = Integer.parseInt(copy);
        // Counts above 999 stop here with a dialog; 999 itself is allowed.
        if (999 < copyCount) {
            String title = getString(R.string.title_confirm);
            String message = getString(R.string.message_print_page_limit);
            String positiveButtonText = getString(R.string.act_item_close);
            showDialog(title, message, positiveButtonText);
            return;
        }

        // 印刷枚数限度額を超える場合には、印刷できない
        PriceUtil priceUtil = new PriceUtil();
        // PriceUtil prices the share-print service for the paper size and count; when the limit is
        // exceeded its total goes into the message.
        if (priceUtil.photoPrintPriceLimitOver(PhotoPrintSettings.SubServiceType.SharePrint,
                AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize(), copyCount)) {
            String title = getString(R.string.title_confirm);
            String message = String.format(getString(R.string.message_print_price_limit_over), priceUtil.getTotalPrice());
            String positiveButtonText = getString(R.string.act_item_close);
            showDialog(title, message, positiveButtonText);
            return;
        }

        List<PrintTextInfo> imageTextInfoList = mLayoutElement.getSendImageTextInfoList();
        // Only layouts with both text infos receive text; other layouts pass a null list and no
        // text is drawn.
        if (imageTextInfoList != null && imageTextInfoList.size() == 2) {
            // 画像に文字を描画するため、Fontsize/FontStyle/FontColorを設定
            applyPrintSettingsToTextInfoList(imageTextInfoList, mPhotoPrintOptions);
        }

        // 画像を作成する
        try {
            showProgressDialog();
            // The task receives only print-side geometry in 300 dpi pixels, plus the frame infos,
            // the background as an RGB int and the smooth-skin flag; the preview geometry plays no
            // part in the output.
            CreateImageSharePrintTask createImageTask =
                    new CreateImageSharePrintTask(mLayoutElement.getSendImageWidth(), mLayoutElement.getSendImageHeight(),
                            mLayoutElement.getSendImagePhotoLayout(),
                            mLayoutElement.getSendImagePhotoCutLineLayout(), mLayoutElement.getSendImageRadius(),
                            mSelectedDocumentInfoList, mLayoutElement.getSendImageTextInfoList(),
                            getBackGroundColor(mBgColor),
                            mPhotoPrintOptions.isCanApplySmoothSkin(), new CreateImageSharePrintTask.CreatedImageTaskEventListener() {
                        @Override
                        public void onSuccess(File newFile) {

                            dismissProgressDialog();
                            String newFilePath = newFile.getAbsolutePath();

                            if (newFile != null && !StringUtils.isEmpty(newFilePath)) {

                                JukouDocument createPreviewDocument = new JukouDocument(new File(newFilePath));
                                // When space is short, checkPrintStorageFreeSpace has already
                                // opened the error screen, so nothing more happens here.
                                if (!checkPrintStorageFreeSpace(createPreviewDocument)) {
                                    // エラー時は無処理
                                    return;
                                }

                                ArrayList<PhotoPrintOptions> photoPrintOptionsList = new ArrayList<>();
                                photoPrintOptionsList.add(mPhotoPrintOptions);
                                // Originals are deduplicated by path, so a photo used in several
                                // frames is saved once, while mSelectedDocumentInfoList still
                                // carries one entry per frame.
                                ArrayList<JukouDocument> selectedDocumentList = getOriginalDocumentList(mSelectedDocumentInfoList);

                                SavedPrintInfo info = new SavedPrintInfo();
                                boolean isSaved = info.saveSelectPhotoInfo(photoPrintOptionsList, selectedDocumentList,
                                        mSelectedDocumentInfoList, getJukouDocumentArray(newFilePath));
                                if (!isSaved) {
                                    String title = getString(R.string.title_confirm);
                                    String message = getString(R.string.message_failed_create_QrCode);
                                    String positiveButtonText = getString(R.string.act_item_close);
                                    showDialog(title, message, positiveButtonText);
                                    return;
                                }

                                Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
                                // CLEAR_TOP brings an existing saved-list activity forward and
                                // finishes the activities above it; the extra opens it in
                                // save-complete mode.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.SaveComplete.name());
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailed() {

                            dismissProgressDialog();
                            String title = getString(R.string.title_confirm);
                            String message = getString(R.string.message_failed_create_QrCode);
                            String positiveButtonText = getString(R.string.act_item_close);
                            showDialog(title, message, positiveButtonText);
                        }
                    });
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
            // on the serial default executor.
            createImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the task are caught here and
            // logged.
            LogHelper.LOGD(TAG, NAME + "-CreateView", e);
        }
    }

    /**
     * Wraps the created image path in a one-element document list for saveSelectPhotoInfo.
     */
    private ArrayList<JukouDocument> getJukouDocumentArray(String newFilePath) {

        File file = new File(newFilePath);
        JukouDocument jukouDocument = new JukouDocument(file);

        ArrayList<JukouDocument> boxPrintDocumentArray = new ArrayList<>();
        boxPrintDocumentArray.add(jukouDocument);

        return boxPrintDocumentArray;
    }

    /**
     * Fills the main-title info at MAIN_TITLE_INDEX and the subtitle info at SUB_TITLE_INDEX, so
     * the list must hold both.
     */
    private void applyPrintSettingsToTextInfoList(List<PrintTextInfo> textInfoList, PhotoPrintOptions photoPrintOptions) {

        PrintTextInfo mainTextInfo = textInfoList.get(MAIN_TITLE_INDEX);
        applyPrintSettingsForMainTextInfo(mainTextInfo, photoPrintOptions);
        final PrintTextInfo subTextInfo = textInfoList.get(SUB_TITLE_INDEX);
        applyPrintSettingsForSubTextInfo(subTextInfo, photoPrintOptions);
    }

    /**
     * Builds one string per print text row: row 0 gets main title 1, row 1 gets main title 2, and
     * any further row stays null. Typeface and color come from the options.
     */
    private void applyPrintSettingsForMainTextInfo(PrintTextInfo mainTextInfo, PhotoPrintOptions photoPrintOptions) {

        // 文字列を設定する
        int length = mainTextInfo.getSendImageTextLayout().length;
        String[] titles = new String[length];

        String mainTitle1 = photoPrintOptions.getMainTitleText1();
        String mainTitle2 = photoPrintOptions.getMainTitleText2();

        for (int i = 0; i < length; i++) {
            if (i == MAIN_TITLE1_TAG_INDEX) {
                titles[i] = mainTitle1;
            } else if (i == MAIN_TITLE2_TAG_INDEX) {
                titles[i] = mainTitle2;
            }
        }

        mainTextInfo.setTypeFace(getFont(photoPrintOptions.getFontName()));
        mainTextInfo.setTextArray(titles);
        mainTextInfo.setFontColor(photoPrintOptions.getFontColor());
    }

    /**
     * Splits each subtitle into two lines by the per-line width: subtitle 1 fills row 0's text and
     * text2, subtitle 2 fills row 1's. Rows beyond the second stay null.
     */
    private void applyPrintSettingsForSubTextInfo(PrintTextInfo subTextInfo, PhotoPrintOptions photoPrintOptions) {
        int length = subTextInfo.getSendImageTextLayout().length;
        String[] subTitles = new String[length];
        String[] subTitles2 = new String[length];

        String subTitle1 = photoPrintOptions.getSubTitleText1();
        String subTitle2 = photoPrintOptions.getSubTitleText2();

        int maxLength = getSubTextMaxLengthPerLine(AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType());
        // 文字列を桁数に従って2行に分割する
        ArrayList<String> subtextList = createSubTextList(subTitle1, maxLength);
        ArrayList<String> subText2List = createSubTextList(subTitle2, maxLength);

        for (int i = 0; i < length; i++) {
            if (i == 0) {
                subTitles[i] = subtextList.get(0);
                subTitles2[i] = subtextList.get(1);
            } else if (i == 1) {
                subTitles[i] = subText2List.get(0);
                subTitles2[i] = subText2List.get(1);
            }
        }

        // 文字列を設定する
        subTextInfo.setTypeFace(getFont(photoPrintOptions.getFontName()));
        subTextInfo.setTextArray(subTitles);
        subTextInfo.setText2Array(subTitles2);
        subTextInfo.setFontColor(photoPrintOptions.getFontColor());
    }

    /**
     * Always returns two strings: the text cut at maxLength and the remainder, or the whole text
     * and an empty string when it fits. With maxLength 6, abcdefghij gives abcdef and ghij, and
     * exactly six characters stay on one line. text must not be null.
     */
    private ArrayList<String> createSubTextList(String text, int maxLength) {

        ArrayList<String> subtextList = new ArrayList<>();

        if (text.length() > maxLength) {
            subtextList.add(text.substring(0, maxLength));
            subtextList.add(text.substring(maxLength));
        } else {
            subtextList.add(text);
            subtextList.add("");
        }

        return subtextList;
    }

    /**
     * True exactly for the layouts that initLayout gives text layouts, so the caption UI and the
     * length maps are used only where text rects exist.
     */
    private boolean canEditTextLayout() {
        PhotoPrintSettings.SharePrintType type = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();
        return type == PhotoPrintSettings.SharePrintType.Share2 ||
                type == PhotoPrintSettings.SharePrintType.Share5 ||
                type == PhotoPrintSettings.SharePrintType.Share6 ||
                type == PhotoPrintSettings.SharePrintType.Share8 ||
                type == PhotoPrintSettings.SharePrintType.Share9 ||
                type == PhotoPrintSettings.SharePrintType.Share12 ||
                type == PhotoPrintSettings.SharePrintType.Share14 ||
                type == PhotoPrintSettings.SharePrintType.Share16;
    }

    /**
     * テキスト表示制約マップの初期化
     */
    private void createTextLengthMap() {
        // Main titles allow 10 characters for every text layout; subtitle limits vary by layout,
        // and for Share2, Share6 and Share14 they cover two lines, so getSubTextMaxLengthPerLine
        // halves them.
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share2, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share5, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share6, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share8, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share9, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share12, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share14, 10);
        mTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share16, 10);

        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share2, 26);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share5, 15);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share6, 22);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share8, 15);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share9, 15);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share12, 15);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share14, 24);
        mSubTextLengthMap.put(PhotoPrintSettings.SharePrintType.Share16, 15);
    }

    /**
     * Recolors the print-area outline created in initPreviewArea, which sets both preview fields
     * together; before the preview exists the call does nothing.
     */
    private void updateViewForPreview(int bgColor) {
        if (mViewForPreview != null) {
            mBorderViewForPreview.setBackgroundColor(bgColor);
        }
    }

    /**
     * Pushes the background color into each caption view so the text boxes match the print
     * background.
     */
    private void updateViewForTextViews(int bgColor) {
        if (mTextViewMap != null && mTextViewMap.size() > 0) {
            for (Map.Entry<CustomTextView, String> i : mTextViewMap.entrySet()) {
                CustomTextView mTextView = i.getKey();
                mTextView.updateBgColor(bgColor);
            }
        }
    }

    /**
     * Progress dialog shown and dismissed through the parent fragment manager; showQRCode pairs
     * each show with a dismiss in the task callbacks.
     */
    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    /**
     * 空き容量限界値のチェック
     */
    private boolean checkPrintStorageFreeSpace(JukouDocument jukouDocument) {

        // 空容量を算出し、送信するデータファイルを保存できるかチェック
        if (!isPrintStorageFreeSpace(jukouDocument)) {
            // On shortage the error type is recorded in AppSettings before the error screen
            // starts, the back-to-previous flag is set true on the Intent, and the caller receives
            // false.
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return false;
        }
        return true;
    }

    /**
     * 空容量算出
     * 送信ファイルサイズ以上の空容量があるかを判断する
     */
    private boolean isPrintStorageFreeSpace(JukouDocument jukouDocument) {
        // この印刷ジョブを行う場合の空容量サイズ
        final long freeStorageSizeForPrintByte = AppBean.getAppSettings().getPrintSendFreeStorageSize();

        // 送信ファイルサイズ算出
        long fileSize = jukouDocument.getFileSize();

        LogHelper.LOGD(TAG, "空き容量サイズ : " + freeStorageSizeForPrintByte + "Byte");
        LogHelper.LOGD(TAG, "送信ファイルサイズ : " + fileSize + "Byte");

        // Equal sizes pass: 5,000,000 bytes free and a 5,000,000-byte file return true, while a
        // file one byte larger returns false.
        if (freeStorageSizeForPrintByte >= fileSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search by path; null documents are skipped and StringUtils.equals treats two null
     * paths as equal. A null or empty list returns false.
     */
    private boolean containsSameFile(ArrayList<JukouDocument> selectedDocumentList, String originFilePath) {
        if (selectedDocumentList == null || selectedDocumentList.size() <= 0) {
            return false;
        }
        for (JukouDocument document : selectedDocumentList) {
            if (document == null) {
                continue;
            }
            if (StringUtils.equals(document.getFilePath(), originFilePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first document for each distinct path in frame order, so paths A, B, A give [A,
     * B].
     */
    private ArrayList<JukouDocument> getOriginalDocumentList(ArrayList<EditDocumentInfo> selectedDocumentInfoList) {
        ArrayList<JukouDocument> originDocumentList = new ArrayList<>();
        for (EditDocumentInfo selectedDocumentInfo : selectedDocumentInfoList) {
            JukouDocument selectedDocument = selectedDocumentInfo.getOriginalDocument();
            if (!containsSameFile(originDocumentList, selectedDocument.getFilePath())) {
                originDocumentList.add(selectedDocument);
            }
        }
        return originDocumentList;
    }

    /**
     * The edited copy takes precedence over the original once the editor has returned one.
     */
    private JukouDocument getEditDocument(EditDocumentInfo documentInfo) {

        if (documentInfo.getEditDocument() != null) {
            return documentInfo.getEditDocument();
        } else {

            return documentInfo.getOriginalDocument();
        }
    }

    /**
     * Share6 has limit 22 on two lines, giving 11 per line; Share14 gives 24 / 2 = 12; Share8
     * keeps 15 on one line. Integer division would drop an odd remainder.
     */
    private int getSubTextMaxLengthPerLine(PhotoPrintSettings.SharePrintType sharePrintType) {

        if (!isSubtextMultiLineLayout()) {

            return mSubTextLengthMap.get(sharePrintType);
        } else {

            // 2行に分けて表示する
            return mSubTextLengthMap.get(sharePrintType) / 2;
        }
    }

    /**
     * Share2, Share6 and Share14 show the subtitle on two lines; every other type uses one.
     */
    private boolean isSubtextMultiLineLayout() {
        PhotoPrintSettings.SharePrintType sharePrintType = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();

        switch (sharePrintType) {

            case Share2:
            case Share6:
            case Share14:
                return true;
            default:
                return false;
        }
    }
}
