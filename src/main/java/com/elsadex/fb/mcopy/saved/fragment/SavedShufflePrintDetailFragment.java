/*
 * Shows a read-only preview of one saved Shuffle photo print, picked by a list index in the
 * hosting activity's intent, and lets the user open the price screen or start printing through a
 * QR code screen. createUI runs a fixed sequence. It loads the SavedPrintInfo and reads the print
 * type from it. initLayout then fills the shared mLayoutElement with geometry in 300 dpi
 * send-image pixels and in screen preview pixels, and the preview views are built from that
 * element. Text inputs exist only for the five text types, and one canEditTextLayout check guards
 * both creating and filling them.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.CustomImageView;
import com.elsadex.fb.mcopy.print.models.CustomTextView;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PrintTextInfo;
import com.elsadex.fb.mcopy.print.models.ShufflePrintLayout;
import com.elsadex.fb.mcopy.print.models.ShufflePrintLayoutElement;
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
 * Shuffle印刷のイメージをプレビュー表示するFragmentクラス.
 */
public class SavedShufflePrintDetailFragment extends SavedPrintDetailBaseFragment {
    private static final String TAG = LogHelper.makeLogTag("SavedShufflePrintDetailFragment");
    /** 印刷対象Viewオブジェクト. */
    private View mMainLayout;
    /** 編集画面のSavedPrintInfoオブジェクト. */
    private SavedPrintInfo mSavedPrintInfo;
    /** 印刷画像ドキュメントリスト. */
    private ArrayList<JukouDocument> mSelectedDocumentInfoList;
    /** テキスト入力エリア(大). */
    private EditText mMainText;
    /**  テキスト入力エリア(小). */
    private EditText mSubText;
    /** 背景色. */
    private TextView mBackGroundColorText;
    /** テキストの色. */
    private TextView mFontColorText;
    /** Shuffle印刷種別. */
    private PhotoPrintSettings.ShufflePrintType mShuffleType;
    /** サポートI/F  画像用 レイアウト情報. */
    private final ShufflePrintLayoutElement mLayoutElement = new ShufflePrintLayoutElement();
    /** プレビュー用 領域. */
    private RelativeLayout mLayoutForPreview;
    /** プレビュー用 View. */
    private View mViewForPreview;
    /** プレビュー用 BorderView. */
    private BorderView mBorderViewForPreview;
    /** 選択した画像のImageViewに画像パスを設定. */
    private final Map<View, String> mImageViewMap = new LinkedHashMap<>();
    /** テキスト文言. */
    private final Map<CustomTextView, String> mTextViewMap = new LinkedHashMap<>();
    /** Shuffle種類ごとのテキスト文言の入力上限. */
    private final Map<PhotoPrintSettings.ShufflePrintType, Integer> mTextLengthMap =
        new LinkedHashMap<>();
    /** Shuffle種類ごとのテキスト文言の入力上限（小）. **/
    private final Map<PhotoPrintSettings.ShufflePrintType, Integer> mSubTextLengthMap =
        new LinkedHashMap<>();
    /** 選択された保存した印刷のリストのインデックス. */
    private int mIndex = -1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Only logs, then defers to the base class; all view work happens in onCreateView.
        LogHelper.LOGD(TAG, "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_shuffle_print_setting, container, false);

        // createUI looks up every view through mMainLayout, so this field must be assigned before
        // the call below.
        mMainLayout = contentView;

        createUI();

        return mMainLayout;
    }

    /**
     * Setup order matters: initParam must run before the type is read, initLayout before the
     * preview is built from mLayoutElement, createTextLengthMap before initInputTextArea reads the
     * limits, and initInputTextArea before updateControlsWithSavedPrintInfoPhoto fills the text
     * fields it looks up.
     */
    private void createUI() {
        // Viewを表示する
        boolean isDelete = false;
        // When the fragment has no activity, the index stays -1 and delete mode stays off.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // initParam passes this index straight to get, so the launching intent must carry a
            // valid position in the saved print list.
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
            String strOpenMode = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (strOpenMode != null) {
                // valueOf throws IllegalArgumentException for a string that names no OpenMode
                // constant; a missing extra is skipped by the null check above.
                SavedPrintListActivity.OpenMode mode = SavedPrintListActivity.OpenMode.valueOf(
                        strOpenMode);
                // Only Delete mode changes anything here: initButton then hides both footer
                // containers.
                if (mode == SavedPrintListActivity.OpenMode.Delete) {
                    isDelete = true;
                }
            }
        }
        // 「編集」ボタンを非表示
        mMainLayout.findViewById(R.id.shuffle_button_container).setVisibility(View.GONE);
        // 編集ボタンエリア非表示
        mMainLayout.findViewById(R.id.edit_image_container).setVisibility(View.GONE);
        // パラメータ初期化
        initParam();
        // Initialize UI Parts
        mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);
        // The type is read once here and steers every later choice: layout table, grid-point view
        // path, text area visibility and text limits.
        mShuffleType = mSavedPrintInfo.getShufflePrintType();
        // Only the first options entry drives the preview, its colors and its texts; the list must
        // hold at least one entry or get(0) throws IndexOutOfBoundsException.
        PhotoPrintOptions option = mSavedPrintInfo.getPhotoPrintOptions().get(0);

        // レイアウト初期化
        initLayout(option);

        // プレビュー初期化
        initShufflePreviewArea(option, mLayoutElement);

        // ボタンの初期化
        initButton(isDelete);

        // Spinnerの初期化
        initSpinner();

        // 設定エリアの初期化
        initSettingArea();

        // Must run before initInputTextArea, which unboxes the limit for the current type from
        // these maps.
        createTextLengthMap();

        // 文言入力エリアの初期化
        initInputTextArea();

        // Runs last because it writes into mMainText and mSubText, which initInputTextArea looks
        // up, and colors the border view built by initShufflePreviewArea.
        updateControlsWithSavedPrintInfoPhoto(mSavedPrintInfo.getSubServiceType(), option);
    }

    /**
     * パラメータの初期化.
     */
    private void initParam() {
        // The edit document list is matched to photo slots by index in createShuffleView and
        // createShuffleView4S, so its order decides which photo lands in which cell.
        mSavedPrintInfo = AppBean.getAppSettings().getSavedPrintList().get(mIndex);
        mSelectedDocumentInfoList = mSavedPrintInfo.getEditDocumentList();
        // 背景色のラベル表示
        mBackGroundColorText = (TextView) mMainLayout.findViewById(R.id.background_color_text);
        // Both labels are built as "label(count)" from two string resources each.
        mBackGroundColorText.setText(String.format("%s(%s)",
                AppBean.getContext().getString(R.string.set_item_background_color),
                AppBean.getContext().getString(R.string.set_item_total_15_colors)));

        // テキストの色のラベル表示
        mFontColorText = (TextView) mMainLayout.findViewById(R.id.font_color_text);
        mFontColorText.setText(String.format("%s(%s)",
                AppBean.getContext().getString(R.string.set_text_color),
                AppBean.getContext().getString(R.string.set_item_total_10_colors)));
    }

    /**
     * Shuffle印刷種別ごとに対応したレイアウトの初期化をする
     * @param option: PhotoPrintOptions インスタンス
     */
    private void initLayout(final PhotoPrintOptions option) {
        // Shuffle印刷種別ごとにレイアウトを初期化する
        switch (mShuffleType) {
        // Every case passes 2134 and 1550 as the two pixel sides. The types 6P, 13T and 16T swap
        // them and pass isLand true, so calcDisplayScale always receives 2134: the height when
        // isLand is true, the width otherwise. The T types also pass text layouts, point sizes and
        // alignments.
        case Shuffle3:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE3_PHOTO_LAYOUT,
                    false);
            break;
        // Shuffle4S is the only type that passes a grid point table; it is later drawn by
        // createShuffleView4S because isSlantingLayout is true only for it.
        case Shuffle4S:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE4S_PHOTO_LAYOUT,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE_4S_GRID_POINT,
                    false);
            break;
        case Shuffle4:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE4_PHOTO_LAYOUT,
                    false);
            break;
        case Shuffle6P:
            initLayoutElement(option,
                    1550,
                    2134,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE6P_PHOTO_LAYOUT,
                    true);
            break;
        case Shuffle6L:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE6L_PHOTO_LAYOUT,
                    false);
            break;
        case Shuffle10:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE10_PHOTO_LAYOUT,
                    false);
            break;
        case Shuffle15:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE15_PHOTO_LAYOUT,
                    false);
            break;
        case Shuffle19:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE19_PHOTO_LAYOUT,
                    false);
            break;
        // Text types pass an explicit null grid point and a main and sub font size in points (here
        // 16.0f and 11.0f), which are converted to pixels for both the sent image and the preview.
        case Shuffle7T:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_PHOTO_LAYOUT,
                    null /* GridPoint */,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_MAIN_TEXT_LAYOUT,
                    16.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_MAIN_TEXT_ALIGN,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_SUB_TEXT_LAYOUT,
                    11.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_SUB_TEXT_ALIGN,
                    false);
            break;
        case Shuffle8T:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_PHOTO_LAYOUT,
                    null /* GridPoint */,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_MAIN_TEXT_LAYOUT,
                    22.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_MAIN_TEXT_ALIGN,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_SUB_TEXT_LAYOUT,
                    16.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_SUB_TEXT_ALIGN,
                    false);
           break;
        case Shuffle12T:
            initLayoutElement(option,
                    2134,
                    1550,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_PHOTO_LAYOUT,
                    null /* GridPoint */,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_MAIN_TEXT_LAYOUT,
                    22.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_MAIN_TEXT_ALIGN,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_SUB_TEXT_LAYOUT,
                    16.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_SUB_TEXT_ALIGN,
                    false);
           break;
        case Shuffle13T:
            initLayoutElement(option,
                    1550,
                    2134,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_PHOTO_LAYOUT,
                    null /* GridPoint */,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_MAIN_TEXT_LAYOUT,
                    16.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_MAIN_TEXT_ALIGN,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_SUB_TEXT_LAYOUT,
                    11.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_SUB_TEXT_ALIGN,
                    true);
           break;
        case Shuffle16T:
            initLayoutElement(option,
                    1550,
                    2134,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_PHOTO_LAYOUT,
                    null /* GridPoint */,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_MAIN_TEXT_LAYOUT,
                    22.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_MAIN_TEXT_ALIGN,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_SUB_TEXT_LAYOUT,
                    16.0f,
                    ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_SUB_TEXT_ALIGN,
                    true);
           break;
        // Any other type leaves mLayoutElement as it was constructed, and the preview is built
        // from those values.
        default:
            break;
        }
    }

    /**
     * Shuffle印刷種別ごとに対応したレイアウトの初期化をする
     * @param option: PhotoPrintOptions インスタンス
     * @param width: レイアウトの幅(Px)
     * @param height: レイアウトの高さ(Px)
     * @param layout: PRINTE Service用レイアウト
     * @param isLand: レイアウトのポートレイトとランドスケープを切り替えするフラグ trueの場合ポートレイトになる
     */
    private void initLayoutElement(final PhotoPrintOptions option,
                                   final int width,
                                   final int height,
                                   final float[][] layout,
                                   final boolean isLand) {

        // Photo-only overload: forwards with no grid points and no text layouts, so both text info
        // lists end up null.
        initLayoutElement(option,
                width,
                height,
                layout,
                null, // Grid Point
                null, // Main Text Layout
                0.0f, // Main Text Font Size
                null, // Main Text Align
                null, // Sub Text Layout
                0.0f, // Sub Text Font Size
                null, // Sub Text Align
                isLand);
    }

    /**
     * Shuffle印刷種別ごとに対応したレイアウトの初期化をする
     * @param option: PhotoPrintOptions インスタンス
     * @param width: レイアウトの幅(Px)
     * @param height: レイアウトの高さ(Px)
     * @param layout: PRINTE Service用レイアウト
     * @param gridPoint: PRINTE Service用 Grid Point
     * @param isLand: レイアウトのポートレイトとランドスケープを切り替えするフラグ trueの場合ポートレイトになる
     */
    private void initLayoutElement(final PhotoPrintOptions option,
                                   final int width,
                                   final int height,
                                   final float[][] layout,
                                   final float[][] gridPoint,
                                   final boolean isLand) {

        // Grid-point overload, used only by Shuffle4S: text parameters are null and font sizes
        // 0.0f, which the full overload ignores because the text layouts are null.
        initLayoutElement(option,
                width,
                height,
                layout,
                gridPoint,
                null, // Main Text Layout
                0.0f, // Main Text Font Size
                null, // Main Text Align
                null, // Sub Text Layout
                0.0f, // Sub Text Font Size
                null, // Sub Text Align
                isLand);
    }

    /**
     * Shuffle印刷種別ごとに対応したレイアウトの初期化をする
     * @param option: PhotoPrintOptions インスタンス
     * @param width: レイアウトの幅(Px)
     * @param height: レイアウトの高さ(Px)
     * @param layout: PRINTE Service用レイアウト
     * @param gridPoint: PRINTE Service用 Grid Point
     * @param mainTextLayout: テキストレイアウト (Main Text Layout)
     * @param mainTextFontSize: フォントサイズ (Main Text Font Size )
     * @param mainTextAlign: Main Textの配置
     * @param subTextLayout: テキストレイアウト (Sub Text Layout)
     * @param subTextFontSize: フォントサイズ (Sub Text Font Size )
     * @param subTextAlign: Sub Textの配置
     * @param isLand: レイアウトのポートレイトとランドスケープを切り替えするフラグ trueの場合ポートレイトになる
     */
    private void initLayoutElement(final PhotoPrintOptions option,
                                   final int width,
                                   final int height,
                                   final float[][] layout,
                                   final float[][] gridPoint,
                                   final float[] mainTextLayout,
                                   final float mainTextFontSize,
                                   final TextAlign mainTextAlign,
                                   final float[] subTextLayout,
                                   final float subTextFontSize,
                                   final TextAlign subTextAlign,
                                   final boolean isLand) {
        // 画像サイズを設定する
        mLayoutElement.setSendImageHeight(height);
        // mLayoutElement is filled twice from the same tables: first in pixels for the image sent
        // for printing at a fixed 300.0f dpi, then in screen pixels for the preview, so both share
        // one arrangement.
        mLayoutElement.setSendImageWidth(width);

        // 写真配置を設定する
        float[][] sendImagePhotoLayout = createSendImageLayoutForPx(layout);
        mLayoutElement.setSendImagePhotoLayout(sendImagePhotoLayout);

        // gridPoint is null for every type but 4S; the converter passes null through, so the grid
        // layout is stored as null.
        float[][] gridPointOfSendImage = createSendImageLayoutForPx(gridPoint);
        mLayoutElement.setSendImagePhotoGridLayout(gridPointOfSendImage);

        // 文言入力エリアの位置を設定する
        if (mainTextLayout != null && subTextLayout != null) {
            // Text info is built only when both main and sub layouts exist, main first and sub
            // second; createShuffleViewTextArea later tags the views 0 and 1 in that order.
            List<PrintTextInfo> textInfoWithPrinterServiceList = new ArrayList<>();

            // Main Text
            textInfoWithPrinterServiceList.add(createSendImageTextInfo(option, true, mainTextLayout,
                    mainTextFontSize, mainTextAlign));
            // Sub Text
            textInfoWithPrinterServiceList.add(createSendImageTextInfo(option, false, subTextLayout,
                    subTextFontSize, subTextAlign));

            mLayoutElement.setSendImageTextInfoList(textInfoWithPrinterServiceList);
        } else {
            mLayoutElement.setSendImageTextInfoList(null);
        }

        // One scale, taken from the 2134 side for every type, is applied to both axes, so the
        // preview keeps the print's aspect ratio.
        float displayScale;
        if (isLand) {
            // 縦横比を設定する
            displayScale = UIHelper.calcDisplayScale(height);
        } else {
            displayScale = UIHelper.calcDisplayScale(width);
        }

        final float screenDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;

        // The sides are converted from 300.0f dpi to the screen densityDpi and then scaled; the
        // int cast truncates, dropping any fraction of a pixel.
        final int displayWidth = (int) (UnitConvertUtils.convertPxToPx(width,
                300.0f, screenDpi) * displayScale);
        final int displayHeight = (int) (UnitConvertUtils.convertPxToPx(height,
                300.0f, screenDpi) * displayScale);
        mLayoutElement.setDisplayImageWidth(displayWidth);
        mLayoutElement.setDisplayImageHeight(displayHeight);

        // 写真配置を設定する
        float[][] displayImagePhotoLayout = createPreviewLayoutForPx(layout, displayScale);
        // The preview photo layout starts from the same table as the send-image layout, but it is
        // converted at screen density and multiplied by displayScale.
        mLayoutElement.setDisplayImagePhotoLayout(displayImagePhotoLayout);

        float[][] gridPointOfDisplayImage = createPreviewLayoutForPx(gridPoint, displayScale);
        mLayoutElement.setDisplayImagePhotoGridLayout(gridPointOfDisplayImage);

        // 文言入力エリアの位置を設定する
        if (mainTextLayout != null && subTextLayout != null) {
            // The preview text list follows the send-image list entry for entry, but it uses
            // screen density and displayScale for both the box and the font size.
            List<PrintTextInfo> textInfoWithPreviewList = new ArrayList<>();

            // Main Text
            textInfoWithPreviewList.add(createDisplayImageTextInfo(option, true, mainTextLayout,
                    mainTextFontSize, mainTextAlign, displayScale));
            // Sub Text
            textInfoWithPreviewList.add(createDisplayImageTextInfo(option, false, subTextLayout,
                    subTextFontSize, subTextAlign, displayScale));
            mLayoutElement.setDisplayImageTextInfoList(textInfoWithPreviewList);
        } else {
            mLayoutElement.setDisplayImageTextInfoList(null);
        }
    }

    /**
     * 提供するレイアウトをディスプレイプレビュー用に変更する
     * @param layout: 提供するレイアウト
     * @return ディスプレイプレビュー用に変更されたレイアウト
     */
    private float[][] createPreviewLayoutForPx(final float[][] layout, final float scale) {
        // Maps each row separately; a null table returns null and a null row stays null in the
        // result.
        if (layout == null) {
            return null;
        }

        float[][] previewLayout = new float[layout.length][];
        for (int i = 0; i < layout.length; i++) {
            previewLayout[i] = createPreviewLayoutForPx(layout[i], scale);
        }

        return previewLayout;
    }

    /**
     * 提供するレイアウトをディスプレイプレビュー用に変更する
     * @param layout: 提供するレイアウト
     * @return ディスプレイプレビュー用に変更されたレイアウト
     */
    private float[] createPreviewLayoutForPx(final float[] layout, final float scale) {
        if (layout == null) {
            return null;
        }

        // Each value goes through convertMmToPixel at the screen densityDpi and is then multiplied
        // by scale; createRelativeLayoutParams reads rows as x, y, width, height.
        final float screenDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;

        float[] previewLayout = new float[layout.length];
        for (int i = 0; i < layout.length; i++) {
            previewLayout[i] = UnitConvertUtils.convertMmToPixel(layout[i],
                    screenDpi) * scale;
        }

        return previewLayout;
    }

    /**
     * 提供するレイアウトをPRINTE Serviceに送信する画像用に変更する
     * @param layout: 提供するレイアウト
     * @return PRINTE Serviceに送信する画像用に変更されたレイアウト
     */
    private float[][] createSendImageLayoutForPx(final float[][] layout) {
        // Same row-by-row mapping as the preview version, but without a scale.
        if (layout == null) {
            return null;
        }

        float[][] sendImageLayout = new float[layout.length][];
        for (int i = 0; i < layout.length; i++) {
            sendImageLayout[i] = createSendImageLayoutForPx(layout[i]);
        }

        return sendImageLayout;
    }

    /**
     * 提供するレイアウトをPRINTE Serviceに送信する画像用に変更する
     * @param layout: 提供するレイアウト
     * @return PRINTE Serviceに送信する画像用に変更されたレイアウト
     */
    private float[] createSendImageLayoutForPx(final float[] layout) {
        if (layout == null) {
            return null;
        }

        // Every value is converted at a fixed 300.0f dpi regardless of the device, so the sent
        // geometry is the same on every screen.
        float[] sendImageLayout = new float[layout.length];
        for (int i = 0; i < layout.length; i++) {
            sendImageLayout[i] = UnitConvertUtils.convertMmToPixel(layout[i],
                    300.0f);
        }

        return sendImageLayout;
    }

    /**
     * テキスト情報それずれを作成する
     * @param option: PhotoPrintOptions インスタンス
     * @param isMainText: Main TextなのかSub TextなのかをチェックするFlag
     * @param textLayout: テキストレイアウト
     * @param fontSize: フォントサイズ
     * @param textAlign: Main or Sub Textの配置
     * @return テキスト情報
     */
    private PrintTextInfo createSendImageTextInfo(final PhotoPrintOptions option,
                                                  final boolean isMainText,
                                                  final float[] textLayout,
                                                  final float fontSize,
                                                  final TextAlign textAlign) {
        PrintTextInfo sendImageTextInfo = new PrintTextInfo();
        // The single text box is wrapped as a one-row table; readers take row 0.
        sendImageTextInfo.setSendImageTextLayout(new float[][]{
                createSendImageLayoutForPx(textLayout)
        });

        // テキストサイズの設定をする
        sendImageTextInfo.setSendImageFontSize(UnitConvertUtils.convertPtToPixel(fontSize,
                300.0f));
        // テキスト配置を設定する
        sendImageTextInfo.setTextAlign(textAlign);

        // setTextOptions adds the text, typeface and color, which are the same for the sent image
        // and the preview.
        return setTextOptions(option, isMainText, sendImageTextInfo);
    }

    /**
     * テキスト情報それずれを作成する
     * @param option: PhotoPrintOptions インスタンス
     * @param isMainText: Main TextなのかSub TextなのかをチェックするFlag
     * @param textLayout: テキストレイアウト
     * @param fontSize: フォントサイズ
     * @param textAlign: Main or Sub Textの配置
     * @return テキスト情報
     */
    private PrintTextInfo createDisplayImageTextInfo(final PhotoPrintOptions option,
                                                     final boolean isMainText,
                                                     final float[] textLayout,
                                                     final float fontSize,
                                                     final TextAlign textAlign,
                                                     final float scale) {
        final PrintTextInfo displayImageTextInfo = new PrintTextInfo();
        displayImageTextInfo.setDisplayImageTextLayout(new float[][]{
                createPreviewLayoutForPx(textLayout, scale)
        });

        // テキストサイズの設定をする
        final float screenDpi = AppBean.getContext().getResources().getDisplayMetrics().densityDpi;
        // The font size is multiplied by the same displayScale as the boxes, so text keeps its
        // proportion to the preview.
        displayImageTextInfo.setDisplayImageFontSize(
                UnitConvertUtils.convertPtToPixel(fontSize, screenDpi) * scale);
        // テキスト配置を設定する
        displayImageTextInfo.setTextAlign(textAlign);

        return setTextOptions(option, isMainText, displayImageTextInfo);
    }

    /**
     * テキストオプションを設定する
     * @param option: PhotoPrintOptions インスタンス
     * @param isMainText: Main TextなのかSub TextなのかをチェックするFlag
     * @param textInfo: テキスト情報
     * @return テキスト情報
     */
    private PrintTextInfo setTextOptions(final PhotoPrintOptions option,
                                         final boolean isMainText,
                                         final PrintTextInfo textInfo) {
        // Only the first main and first sub title texts are used, each stored in a one-element
        // array.
        if (isMainText) {
            textInfo.setTextArray(new String[] { option.getMainTitleText1() });
        } else {
            textInfo.setTextArray(new String[] { option.getSubTitleText1() });
        }

        // A new Typeface is loaded from the app assets by font name on each call, so the send and
        // preview infos hold separate instances; createFromAsset throws a RuntimeException if the
        // asset is missing.
        textInfo.setTypeFace(Typeface.createFromAsset(AppBean.getContext().getAssets(), option.getFontName()));

        textInfo.setFontColor(option.getFontColor());

        return textInfo;
    }

    /**
     * Adds the preview view and the BorderView, both sized to the preview dimensions, then the
     * photo and text views. RelativeLayout draws children in the order they are added, so later
     * views cover earlier ones.
     */
    private void initShufflePreviewArea(final PhotoPrintOptions option,
                                        final ShufflePrintLayoutElement shufflePrintLayoutElement) {
        RelativeLayout layout = mMainLayout.findViewById(R.id.shuffle_image_view);

        // 白色エリアのViewを追加する
        View displayImageView = createViewForPreview(shufflePrintLayoutElement.getDisplayImageWidth(),
                shufflePrintLayoutElement.getDisplayImageHeight());
        // BorderViewを追加する
        BorderView borderView = createBorderViewForPreview(shufflePrintLayoutElement.getDisplayImageWidth(),
                shufflePrintLayoutElement.getDisplayImageHeight());
        // The border view receives the background color in updateViewForPreview, so it must be
        // added before the photos, which have to sit above it.
        layout.addView(displayImageView);
        layout.addView(borderView);
        layout.setVisibility(View.VISIBLE);

        // These references let updateViewForPreview and the photo and text builders reach the
        // preview area after this method returns.
        mLayoutForPreview = layout;
        mViewForPreview = displayImageView;
        mBorderViewForPreview = borderView;
        mBorderViewForPreview.setVisibility(View.VISIBLE);

        float[][] displayImagePhotoLayout = shufflePrintLayoutElement.getDisplayImagePhotoLayout();
        float[][] displayImagePhotoGridLayout = shufflePrintLayoutElement.getDisplayImagePhotoGridLayout();
        List<PrintTextInfo> displayImageTextInfoList = shufflePrintLayoutElement.getDisplayImageTextInfoList();
        // ImageViewを追加する
        if (!isSlantingLayout()) {
            createShuffleView(option, displayImagePhotoLayout, displayImageTextInfoList);
        } else {
            createShuffleView4S(displayImagePhotoLayout, displayImagePhotoGridLayout);
        }
    }

    /**
     * プレビューの白色領域を作成する
     * @param width プレビューの幅(Px)
     * @param height プレビューの高さ(Px)
     * @return プレビューの白色領域
     */
    private View createViewForPreview(final float width, final float height) {
        // The View gets no background here; it only fixes the preview size inside the
        // RelativeLayout.
        View displayImageView = new View(getContext());
        RelativeLayout.LayoutParams imageViewLayoutParams =
                new RelativeLayout.LayoutParams((int) width, (int) height);
        displayImageView.setLayoutParams(imageViewLayoutParams);

        return displayImageView;
    }

    /**
     * プレビューの境界線を作成する
     * @param width プレビューの幅(Px)
     * @param height プレビューの高さ(Px)
     * @return プレビューの境界線
     */
    private BorderView createBorderViewForPreview(final float width, final float height) {
        // 境界線の色を灰色に設定する
        final int viewWidth = (int) width;
        final int viewHeight = (int) height;
        // Gray outline with width 5.0f as passed to BorderView, sized exactly like the preview
        // view so that both overlap from the top-left corner.
        BorderView borderView = new BorderView(getContext(),
                viewWidth,
                viewHeight,
                Color.GRAY,
                5.0f);
        RelativeLayout.LayoutParams bgLayoutParams =
                new RelativeLayout.LayoutParams(viewWidth,
                        viewHeight);
        borderView.setLayoutParams(bgLayoutParams);

        return borderView;
    }

    /**
     * Shuffle印刷画像をプレビュー表示する
     * @param option: PhotoPrintOptions インスタンス
     * @param displayImagePhotoLayout: 画像配置情報
     * @param displayImageTextInfoList: 画像に表示するテキスト
     */
    private void createShuffleView(final PhotoPrintOptions option,
                                   final float[][] displayImagePhotoLayout,
                                   final List<PrintTextInfo> displayImageTextInfoList) {
        // One ImageView per layout row; mSelectedDocumentInfoList must hold at least as many
        // documents as there are rows, matched by index.
        for (int i = 0; i < displayImagePhotoLayout.length; i++) {
            JukouDocument jukouDocument = mSelectedDocumentInfoList.get(i);
            String originalPath = jukouDocument.getFilePath();

            // ImageViewのサイズと位置を設定する
            RelativeLayout.LayoutParams imageViewLayoutParams = createRelativeLayoutParams(displayImagePhotoLayout[i]);
            // Imageを表示する
            Bitmap bitmap = null;
            if (jukouDocument != null) {
                // ImageViewの長辺に合わせて画像を縮小する
                int reqSize = imageViewLayoutParams.height;
                // Decodes to the cell's longer side, so CENTER_CROP can fill both sides of the
                // cell from the decoded image; for example, a 300 x 200 cell requests 300.
                if (imageViewLayoutParams.width > imageViewLayoutParams.height) {
                    reqSize = imageViewLayoutParams.width;
                }
                bitmap = ImageHelper.loadImageWithResize(reqSize, originalPath, null);
            }
            // ImageViewを作成する
            ImageView imageView = new ImageView(getActivity());
            imageView.setTag(i);
            // The white background shows in a cell whose bitmap is null.
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(imageViewLayoutParams);
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            // All photos are added before the text area below, so text draws over any photo it
            // overlaps.
            mLayoutForPreview.addView(imageView);
        }

        // テキスト描く
        createShuffleViewTextArea(option, displayImageTextInfoList);
    }

    /**
     * Shuffle 4S印刷の画像をプレビュー表示する
     * @param displayImagePhotoLayout　: 画像配置情報
     * @param displayImagePhotoGridLayout: 画像グリッドポイント
     */
    private void createShuffleView4S(final float[][] displayImagePhotoLayout,
                                     final float[][] displayImagePhotoGridLayout) {
        // Same slot walk as createShuffleView, but the grid table must also have a row for each
        // slot; the width and height from the layout row go to CustomImageView with that row's
        // grid points.
        for (int i = 0; i < displayImagePhotoLayout.length; i++) {
            JukouDocument jukouDocument = mSelectedDocumentInfoList.get(i);
            String originalPath = jukouDocument.getFilePath();
            // ImageViewのサイズと位置を設定する
            RelativeLayout.LayoutParams imageViewLayoutParams = createRelativeLayoutParams(displayImagePhotoLayout[i]);
            // Imageを表示する
            Bitmap bitmap = null;
            if (jukouDocument != null) {
                // ImageViewの長辺に合わせて画像を縮小する
                bitmap = ImageHelper.loadImageWithResize(
                        imageViewLayoutParams.width > imageViewLayoutParams.height
                                ? imageViewLayoutParams.width : imageViewLayoutParams.height,
                        originalPath, null);
            }
            // ImageViewを作成する
            final float width = displayImagePhotoLayout[i][2];
            final float height = displayImagePhotoLayout[i][3];
            CustomImageView imageView = new CustomImageView(getActivity(),
                    bitmap,
                    (int)width,
                    (int)height,
                    displayImagePhotoGridLayout[i]);
            imageView.setTag(i);
            // The transparent background lets the colored border view underneath show wherever
            // CustomImageView draws nothing.
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(imageViewLayoutParams);
            imageView.setForegroundGravity(Gravity.CENTER);
            mLayoutForPreview.addView(imageView);
            // Each 4S image view is recorded with its source path; the map keeps insertion order.
            mImageViewMap.put(imageView, originalPath);
        }
    }

    /**
     * プレビューのテキスト領域を作成する
     * @param option: PhotoPrintOptions インスタンス
     * @param textInfoList: テキスト情報
     */
    private void createShuffleViewTextArea(final PhotoPrintOptions option,
                                           final List<PrintTextInfo> textInfoList) {
        // Null for every non-text type, because initLayoutElement stores null when the text
        // layouts are missing.
        if (textInfoList == null) {
            return;
        }

        for (int i = 0; i < textInfoList.size(); i++) {
            // Row 0 of the one-row table built by createDisplayImageTextInfo holds x, y, width,
            // height.
            float[] textLayout = textInfoList.get(i).getDisplayImageTextLayout()[0];
            // TextViewのサイズと位置を設定する
            RelativeLayout.LayoutParams textViewLayoutParams = createRelativeLayoutParams(textLayout);
            final int textViewWidth = (int)textLayout[2];
            final int textViewHeight = (int)textLayout[3];
            final float fontSize = textInfoList.get(i).getDisplayImageFontSize();
            final int textColor = textInfoList.get(i).getFontColor();
            final TextAlign align = textInfoList.get(i).getTextAlign();
            final Typeface typeface = textInfoList.get(i).getTypeFace();
            final String[] textArray = textInfoList.get(i).getTextArray();
            // Falls back to an empty string when no text array is set or it is empty.
            String text = "";
            if (textArray != null && textArray.length > 0) {
                text = textArray[0];
            }
            // The saved background color name is mapped to ShuffleColor, and valueOf throws for a
            // null or unknown name; the text view is filled with that color, the same one
            // updateControlsWithSavedPrintInfoPhoto gives the preview background.
            PhotoPrintOptions.ShuffleColor shuffleColor = PhotoPrintOptions.ShuffleColor
                    .valueOf(option.getBackGroundColor());
            CustomTextView textView = new CustomTextView(getActivity(),
                    textViewWidth,
                    textViewHeight,
                    shuffleColor.getColorValue(),
                    fontSize,
                    textColor,
                    align,
                    typeface,
                    text);
            textView.setTag(i);
            textView.setLayoutParams(textViewLayoutParams);
            mLayoutForPreview.addView(textView);
            // Keys keep insertion order, so the main text view comes before the sub one.
            mTextViewMap.put(textView, text);
        }
    }

    /**
     * View座標を作成する
     * @param layout View座標の情報
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams createRelativeLayoutParams(final float[] layout) {
        // The int casts truncate positions, so 12.9 becomes 12; with no layout rules added, the
        // margins place the view from the top-left of the RelativeLayout.
        final int displayImageX = (int) layout[0];
        final int displayImageY = (int) layout[1];
        final int displayImageWidth = (int) layout[2];
        final int displayImageHeight = (int) layout[3];

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(displayImageWidth, displayImageHeight);
        layoutParams.leftMargin = displayImageX;
        layoutParams.topMargin = displayImageY;

        return layoutParams;
    }

    /**
     * ボタンの初期化
     * @param isDeleteMode: 削除モードチェック用
     */
    private void initButton(final boolean isDeleteMode) {
        // 価格表示
        Button buttonPrintPrice = mMainLayout.findViewById(R.id.button_print_price);
        // Opens the price screen with the same slide animation that the other screen transitions
        // here use.
        buttonPrintPrice.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        });

        // QRコード作成
        Button printButton = mMainLayout.findViewById(R.id.make_qr_code_button);
        // The QR button is relabeled with act_print, and pressing it runs showQRCode.
        printButton.setText(R.string.act_print);
        printButton.setOnClickListener(view -> showQRCode());

        // Both branches set the two footer containers explicitly, so their visibility in the
        // layout file does not decide what is shown.
        if (isDeleteMode) {
            mMainLayout.findViewById(R.id.item_footer_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.GONE);
        } else {
            mMainLayout.findViewById(R.id.item_footer_container).setVisibility(View.VISIBLE);
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spinnerの初期化
     */
    private void initSpinner() {
        // 印刷部数
        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);
        // 背景色
        mBackgroundColor = mMainLayout.findViewById(R.id.spinner_background_color);

        // 背景色を設定する
        setBackgroundColorSpinner(mSavedPrintInfo.getSubServiceType());
    }

    /**
     * 設定エリアの初期化
     */
    private void initSettingArea() {
        // 「入力文言」説明ボタン
        ImageButton inputTextButton = mMainLayout.findViewById(R.id.input_text_icon);
        // Both help icons open the same kind of dialog through showDialog, each with a title, a
        // help text and a close label.
        inputTextButton.setOnClickListener(v -> showDialog(getString(R.string.set_item_input_text),
                getString(R.string.help_item_input_text),
                getString(R.string.act_item_close)));

        // 用紙サイズ
        TextView paperSize = mMainLayout.findViewById(R.id.text_paper_size);
        // The paper size text is fixed; no print type changes it.
        paperSize.setText(getString(R.string.set_item_photo_size_2l));
        // 用紙サイズ説明ボタン
        ImageButton paperSizeIcon = mMainLayout.findViewById(R.id.paper_size_icon);
        paperSizeIcon.setOnClickListener(view -> showDialog(getString(R.string.set_item_photo_size),
                getString(R.string.help_item_photo_size),
                getString(R.string.act_item_close)));
    }

    /**
     * 説明ダイアログ表示
     * @param title ダイアログのタイトル
     * @param message ダイアログの説明メッセージ
     * @param okButton ダイアログのOKのボタンテキスト
     */
    private void showDialog(final String title, final String message, final String okButton) {
        // Settings are passed by position to JukouConfirmDialog.DialogSettings; with
        // setCancelable(false), neither the back key nor a tap outside dismisses the dialog.
        DialogFragment dialog = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(title, message, true, okButton, false, "", "", true));
        dialog.setCancelable(false);
        // The target fragment is this one with request code 0; the dialog is shown through the
        // parent fragment manager under the tag CONFIRM_DIALOG_TAG.
        dialog.setTargetFragment(SavedShufflePrintDetailFragment.this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * 文言入力エリア/文言色/書体を初期化する
     */
    private void initInputTextArea() {
        // This branch returns before mMainText and mSubText are assigned, so for these types the
        // fields stay null; updateControlsWithSavedPrintInfoPhoto returns on the same check before
        // using them.
        if (!canEditTextLayout()) {
            // 7T/8T/12T/13T/16T以外は表示のみとなっているので、文言入力エリア/文言色/書体を非表示にする
            mMainLayout.findViewById(R.id.item_input_text_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_font_color_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_font_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_main_text_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_sub_text_container).setVisibility(View.GONE);
            return;
        }

        // 文言色
        mFontColor = mMainLayout.findViewById(R.id.spinner_font_color);
        // 文言色を設定する
        setFontColorSpinner(mSavedPrintInfo.getSubServiceType());

        // 書体
        mFont = mMainLayout.findViewById(R.id.spinner_font);
        setFontSpinner();

        // テキスト1
        mMainText = mMainLayout.findViewById(R.id.text_main_text_input);
        // テキスト2
        mSubText = mMainLayout.findViewById(R.id.text_sub_text_input);

        // The unboxing cannot meet null only because both maps hold exactly the five types
        // canEditTextLayout accepts; a type added there needs an entry in both maps, or this line
        // throws NullPointerException.
        int textMaxLength = mTextLengthMap.get(mShuffleType);
        int subTextMaxLength = mSubTextLengthMap.get(mShuffleType);

        // 文言入力エリア1のHintを設定する
        String textHint = String.format(getString(R.string.message_title_limit), textMaxLength);
        // The limit is formatted into message_title_limit; for example, Shuffle8T shows 21 here
        // and 29 for the sub text.
        mMainText.setHint(textHint);

        // 文言入力エリア2のHintを設定する
        String subTextHint = String.format(getString(R.string.message_title_limit), subTextMaxLength);
        mSubText.setHint(subTextHint);
    }

    /**
     * 保存した印刷の注文情報でViewを初期化する
     * @param subServiceType: サブサービスのタイプ
     * @param option: PhotoPrintOptions インスタンス
     *
     */
    @Override
    protected void updateControlsWithSavedPrintInfoPhoto(final PhotoPrintSettings.SubServiceType subServiceType,
                                                         final PhotoPrintOptions option) {
        // The base class updates the shared controls first; then the preview background is set
        // and, for text types only, the text fields are filled.
        super.updateControlsWithSavedPrintInfoPhoto(subServiceType, option);
        // Uses the same name-to-ShuffleColor mapping as the text views, so the border view and the
        // text backgrounds get one color.
        PhotoPrintOptions.ShuffleColor color = PhotoPrintOptions.ShuffleColor.valueOf(option.getBackGroundColor());
        updateViewForPreview(color.getColorValue()); // 背景色を制御する

        if (!canEditTextLayout()) {
            // 7T/8T/12T/13T/16T以外は表示のみとなっているので、ここで終了する
            return;
        }

        String mainText = option.getMainTitleText1();
        // 文言入力エリア1に保存した印刷の注文情報「テキスト1」値を表示する
        mMainText.setText(getDisplayPreviewText(mainText));
        // The fields show the saved values and are disabled, so the saved text cannot be changed
        // from this screen.
        mMainText.setEnabled(false);
        String subText = option.getSubTitleText1();
        // 文言入力エリア2に保存した印刷の注文情報「テキスト2」の値を表示する(データ無しのケースでもEditTextを非活性にする)
        mSubText.setText(getDisplayPreviewText(subText));
        mSubText.setEnabled(false);
    }

    /**
     * Preview表示する文言を制御する
     * @param text テキストの値
     *
     */
    private String getDisplayPreviewText(final String text) {
        // 保存した印刷の注文情報テキスト値を制御する(無しの場合は空白を表示する、それ以外の場合はそのまま貼り付ける)
        return TextUtils.isEmpty(text) ? " " : text;
    }

    /**
     * QRコードを作成する
     */
    private void showQRCode() {
        // If the fragment has no activity, this stops with only a warning.
        Activity activity = getActivity();
        if (activity == null) {
            LogHelper.LOGW(TAG, "Activity is null");
            return;
        }

        // A non-null error type from the location permission check stops printing: it is stored in
        // AppSettings and the error detail screen opens with the back-to-previous flag.
        Constant.JukouErrorType errorType = WifiHelper.checkLocationPermission();
        if (errorType != null) {
            AppSettings.setCurrentErrorType(errorType);
            Intent intent = new Intent(activity, JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return;
        }

        // Passes the saved options, the original and send document lists and the list index to the
        // QR screen, started for a result with request code 3.
        Intent intent = new Intent(activity.getApplicationContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "01");
        intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS",
                mSavedPrintInfo.getPhotoPrintOptions());
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT",
                mSavedPrintInfo.getOriginalDocumentList());
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT",
                mSavedPrintInfo.getSendDocumentList());
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        startActivityForResult(intent, 3);
    }

    /**
     * True for the five types that carry main and sub text; the same five types are the keys of
     * both length maps.
     */
    private boolean canEditTextLayout() {
        return mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle7T
                || mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle8T
                || mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle12T
                || mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle13T
                || mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle16T;
    }

    /**
     * Only Shuffle4S uses grid points and the CustomImageView path.
     */
    private boolean isSlantingLayout() {
        return mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle4S;
    }

    /**
     * Main and sub character limits per text type; put replaces existing entries, so running
     * createUI again leaves the same contents.
     */
    private void createTextLengthMap() {
        mTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle7T, 12);
        mTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle8T, 21);
        mTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle12T, 21);
        mTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle13T, 12);
        mTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle16T, 15);

        mSubTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle7T, 17);
        mSubTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle8T, 29);
        mSubTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle12T, 29);
        mSubTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle13T, 17);
        mSubTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle16T, 20);
    }

    /**
     * Colors the border view, which covers the whole preview beneath the photos, so its background
     * becomes the preview background; the guard checks mViewForPreview, which is set together with
     * the border view in initShufflePreviewArea.
     */
    private void updateViewForPreview(final int color) {
        if (mViewForPreview != null) {
            mBorderViewForPreview.setBackgroundColor(color);
        }
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
