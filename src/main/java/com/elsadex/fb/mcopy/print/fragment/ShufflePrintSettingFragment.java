/*
 * Drives the shuffle-print settings screen. It reads the selected documents from the activity
 * intent and builds a scaled preview of photo frames from a ShufflePrintLayoutElement, which holds
 * both print-resolution and screen coordinates; the text types also get two caption boxes. From
 * there the user picks frames, edits photos, reshuffles them and sets copies, background colour,
 * font, font colour and captions. onCreateView runs its init steps in a fixed order, since later
 * steps read mSelectedDocumentInfoList, mLayoutElement and mFrameNum, and the click handlers rely
 * on inputMethodManager, which is set near the end. Frame order is shared by
 * mSelectedDocumentInfoList, the insertion order of mImageViewMap and mSelectedFrameBorderViews,
 * and mSelectedIndex points into all three. Settings gather in mPhotoPrintOptions; showQRCode
 * checks limits, copies caption settings into the print text info, renders the final image in a
 * background task, saves it with the options and opens the saved list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elsadex.fb.mcopy.print.activities.ShufflePrintImageEditActivity;
import com.elsadex.fb.mcopy.print.adapter.ColorSpinnerAdapter;
import com.elsadex.fb.mcopy.print.adapter.FontSpinnerAdapter;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.CreateImageShufflePrintTask;
import com.elsadex.fb.mcopy.print.models.CustomImageView;
import com.elsadex.fb.mcopy.print.models.CustomTextView;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.ImageShuffleListTask;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.PrintTextInfo;
import com.elsadex.fb.mcopy.print.models.ShufflePrintLayout;
import com.elsadex.fb.mcopy.print.models.ShufflePrintLayoutElement;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ShufflePrintSettingFragment extends JukouBaseFragment {
    private static final String NAME = "ShufflePrintSettingFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Mode flags passed as the last argument to ColorSpinnerAdapter; they tell the
     * background-colour spinner (BG_COLOR) apart from the font-colour spinner (FONT_COLOR).
     */
    private static final int BG_COLOR = 1;
    private static final int FONT_COLOR = 2;
    /**
     * Display names for the background spinner, resolved once through AppBean.getContext() when
     * the class loads. That context must therefore exist before this class is first touched, and
     * the strings keep the language in force at that moment. Position i must name the colour at
     * bgColorItems[i]; both arrays hold 15 entries, matching the 15-colour label set in
     * onCreateView.
     */
    private static final String[] bgColorNames = {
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
     * Background colours in spinner order. The spinner's selected Integer indexes this array, and
     * index 0 (Black) matches the default in mBgColor. Every entry has its own case in
     * getBackGroundColor.
     */
    private static final PhotoPrintOptions.ShuffleColor[] bgColorItems = {
        PhotoPrintOptions.ShuffleColor.Black,
        PhotoPrintOptions.ShuffleColor.White,
        PhotoPrintOptions.ShuffleColor.Red,
        PhotoPrintOptions.ShuffleColor.Blue,
        PhotoPrintOptions.ShuffleColor.Green,
        PhotoPrintOptions.ShuffleColor.PastelYellow,
        PhotoPrintOptions.ShuffleColor.PastelPurple,
        PhotoPrintOptions.ShuffleColor.PastelRed,
        PhotoPrintOptions.ShuffleColor.PastelBlue,
        PhotoPrintOptions.ShuffleColor.PastelGreen,
        PhotoPrintOptions.ShuffleColor.Mimosa,
        PhotoPrintOptions.ShuffleColor.BlueIris,
        PhotoPrintOptions.ShuffleColor.Honeysuckle,
        PhotoPrintOptions.ShuffleColor.TigerLily,
        PhotoPrintOptions.ShuffleColor.BlueTurquoise
    };
    /**
     * Font colour names, paired by position with fontColorItems (10 entries each, matching the
     * 10-colour label); resolved at class initialisation like bgColorNames.
     */
    private static final String[] fontColorNames = {
        AppBean.getContext().getString(R.string.set_text_color_white),
        AppBean.getContext().getString(R.string.set_text_color_black),
        AppBean.getContext().getString(R.string.set_text_color_light_blue),
        AppBean.getContext().getString(R.string.set_text_color_pink),
        AppBean.getContext().getString(R.string.set_text_color_beige),
        AppBean.getContext().getString(R.string.set_text_color_green),
        AppBean.getContext().getString(R.string.set_text_color_gray),
        AppBean.getContext().getString(R.string.set_text_color_red),
        AppBean.getContext().getString(R.string.set_text_color_yellow_green),
        AppBean.getContext().getString(R.string.set_text_color_yellow)
    };
    /**
     * Font colours in spinner order, each mapped to an RGB value by getFontColor; White at index 0
     * is the initial selection.
     */
    private static final PhotoPrintOptions.ShuffleColor[] fontColorItems = {
        PhotoPrintOptions.ShuffleColor.White,
        PhotoPrintOptions.ShuffleColor.Black,
        PhotoPrintOptions.ShuffleColor.LightBlue,
        PhotoPrintOptions.ShuffleColor.Pink,
        PhotoPrintOptions.ShuffleColor.Beige,
        PhotoPrintOptions.ShuffleColor.Green2,
        PhotoPrintOptions.ShuffleColor.Gray,
        PhotoPrintOptions.ShuffleColor.Red2,
        PhotoPrintOptions.ShuffleColor.YellowGreen,
        PhotoPrintOptions.ShuffleColor.Yellow
    };
    /**
     * Font labels paired by position with the asset file names in fontItems. The font spinner's
     * selected Integer picks the file name, which is stored in mPhotoPrintOptions and later turned
     * into a typeface by getFont.
     */
    private static final String[] fontNames = {
        AppBean.getContext().getString(R.string.set_item_font_gothic),
        AppBean.getContext().getString(R.string.set_item_font_mincho),
        AppBean.getContext().getString(R.string.set_item_font_pop)
    };
    private static final String[] fontItems = {"NotoSansJP-Regular.otf", "NotoSerifJP-Regular.otf", "RampartOne-Regular.ttf"};
    /**
     * These must equal the strings in fontItems, because getFont switches on the stored file name
     * and sends any other value to the gothic file.
     */
    private static final String GOTHIC_FONT_FILE_NAME = "NotoSansJP-Regular.otf";
    private static final String MINCHO_FONT_FILE_NAME = "NotoSerifJP-Regular.otf";
    private static final String POP_FONT_FILE_NAME = "RampartOne-Regular.ttf";

    /**
     * Positions of the main and sub caption in both text info lists built by initLayoutElement.
     * They are also the tags given to the matching CustomTextView, so each caption watcher updates
     * only its own box.
     */
    private static final int MAIN_TITLE_INDEX = 0;
    private static final int SUB_TITLE_INDEX = 1;

    /**
     * Read once in onCreateView. updateImageView and updateSelectedImage use it to decide whether
     * a frame view is a CustomImageView (Shuffle4S) or a plain ImageView.
     */
    private PhotoPrintSettings.ShufflePrintType mShuffleType;

    private PhotoPrintOptions mPhotoPrintOptions;
    /**
     * Preview photo views in frame order, each with the path of the image it shows. LinkedHashMap
     * keeps insertion order, so the n-th entry is frame n; updateImageView and updateSelectedImage
     * rely on this when they count through the entries. The shuffle button blanks every value and
     * updateImageView refills them, which is how isCompleteDrawingImageView detects the end of a
     * redraw.
     */
    private Map<View, String> mImageViewMap;
    /**
     * Caption views from createShuffleViewTextArea, each with its initial text. Only the keys are
     * used afterwards, to push colour, typeface, background and text changes to each view.
     */
    private Map<CustomTextView, String> mTextViewMap;

    /**
     * Created in onCreateView on the main thread, so runnables posted by updateImageView run
     * there. It is null before onCreateView, in which case updateImageView does nothing.
     */
    private Handler mHandler;
    /**
     * Passed to ImageShuffleListTask together with mImageViewMap when the shuffle button runs.
     */
    private WeakReference<ShufflePrintSettingFragment> mFragmentWeakReference;
    /**
     * One entry per selected document, in frame order: entry i feeds frame i. Each entry holds the
     * original document, an optional edited copy and the last edit matrix. The shuffle button
     * reorders the list in place, so the pairing of frames and documents changes after each
     * shuffle.
     */
    private ArrayList<EditDocumentInfo> mSelectedDocumentInfoList;

    // プレビュー領域
    private ShufflePrintLayoutElement mLayoutElement;
    /**
     * The currently selected frame. It is shared by taps on photos, the previous/next buttons, the
     * edit button and onActivityResult. moveButtonEnabled keeps it between 0 and mFrameNum - 1 by
     * disabling the button at each end.
     */
    private int mSelectedIndex;
    private View mViewForPreview;
    private BorderView mBorderViewForPreview;
    private RelativeLayout mLayoutForPreview;

    // プレビュー領域 - 矩形フレーム部
    private BorderView[] mSelectedFrameBorderViews; // 編集選択されている部分
    /**
     * Frame count from PhotoPrintSettings. It sizes mSelectedFrameBorderViews and decides where
     * the next button is disabled, so it must not be smaller than the number of rows in the chosen
     * photo layout.
     */
    private int mFrameNum; // フレーム総数

    /**
     * Also read by createShuffleViewTextArea and showQRCode; only the background spinner changes
     * it.
     */
    private PhotoPrintOptions.ShuffleColor mBgColor = PhotoPrintOptions.ShuffleColor.Black; // Default

    // 設定領域
    private TextView mBackGroundColorText;

    private TextView mFontColorText;

    private Spinner mBackground;
    private Spinner mFontColor;
    private Spinner mFont;
    /**
     * Its selected item is parsed as an int both in the copies listener and in showQRCode.
     */
    private Spinner mCopies;

    private EditText mMainText;
    private EditText mSubText;
    private ImageButton mHelpEdit;

    private ImageButton mHelpPaperSize;

    // floating
    private InputMethodManager inputMethodManager;
    /**
     * Shows the total count text; onCreateView first writes it with 1, and the copies spinner
     * updates it afterwards.
     */
    private TextView mPrintCount;
    private Button mPrintPrice;
    private Button mShuffleButton;
    private Button mMakeQrCode;

    // buttons
    private Button mPrev;
    private Button mNext;
    private Button mEdit;

    // 文字数のサイズ上限値を扱うためのMap
    private Map<PhotoPrintSettings.ShufflePrintType, Integer> mTextLengthMap = new LinkedHashMap<>();

    /**
     * Per-type caption limits filled by createTextLengthMap: mTextLengthMap holds the main caption
     * limits and this map the sub caption limits. Only the five text types have entries, so
     * lookups are made only after canEditTextLayout has passed.
     */
    private Map<PhotoPrintSettings.ShufflePrintType, Integer> mSubTextLengthMap = new LinkedHashMap<>();

    protected View mMainLayout;

    /**
     * The maps, the layout element and the options object are created here, before onCreateView
     * fills them.
     */
    public ShufflePrintSettingFragment() {
        mImageViewMap = new LinkedHashMap<>();
        mTextViewMap = new LinkedHashMap<>();
        mLayoutElement = new ShufflePrintLayoutElement();
        mPhotoPrintOptions = new PhotoPrintOptions();
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order. The documents come from the intent first, then the
     * layout element for the current type, then the preview, which needs both of these plus
     * mFrameNum. Buttons, spinners and setting areas follow. setBackgroundTapped assigns
     * inputMethodManager, which the price, QR, image-tap and edit handlers use, so those handlers
     * work only once this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG,"ShufflePrintSettingFragment-CreateView");

        // 編集フォルダの初期化
        initEditFolder();

        // Both exist before any task starts: the weak reference is passed to ImageShuffleListTask,
        // and updateImageView posts through the handler.
        mFragmentWeakReference = new WeakReference<>(this);
        mHandler = new Handler();

        mMainLayout = inflater.inflate(R.layout.fragment_shuffle_print_setting, container, false);

        // -------------------------
        // データの初期化処理
        // -------------------------
        initParam();

        // -------------------------
        // メニュー領域の表示
        // -------------------------
        // 部数
        TextView textView = (TextView) mMainLayout.findViewById(R.id.text_print_count);
        mPrintCount = textView;
        textView.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
        // 印刷タイプ
        mShuffleType = AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType();

        // -------------------------
        // プレビュー領域の表示
        // -------------------------
        mSelectedIndex = 0;
        // mFrameNum must be set before initShufflePreviewArea, which fills
        // mSelectedFrameBorderViews by index.
        mFrameNum = AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum();// 矩形の数
        this.mSelectedFrameBorderViews = new BorderView[mFrameNum];// 選択されている枠線View

        // initLayout fills mLayoutElement with print and display coordinates;
        // initShufflePreviewArea then reads the display side.
        initLayout();
        initShufflePreviewArea(this.mLayoutElement);

        // -------------------------
        // フローティングボタンの表示
        // -------------------------
        initButton();

        // -------------------------
        // 編集モード領域の表示
        // -------------------------
        initEditArea();

        // -------------------------
        // 設定項目のSpinner表示
        // -------------------------
        initSpinner();

        // -------------------------
        // 設定領域の表示
        // -------------------------
        initSettingArea();

        // createTextLengthMap must run before initInputTextArea, because the hint lookups there
        // unbox the map values and would fail on a missing entry.
        createTextLengthMap();
        initInputTextArea();

        // -------------------------
        // 背景タップ処理
        // -------------------------
        setBackgroundTapped();

        // -------------------------
        // 背景色と文字色のテキスト
        // -------------------------
        TextView backgroundText = (TextView) mMainLayout.findViewById(R.id.background_color_text);
        mBackGroundColorText = backgroundText;
        // The label is the background title followed by the colour count in brackets, both taken
        // from string resources.
        backgroundText.setText(String.format("%s(%s)", AppBean.getContext().getString(R.string.set_item_background_color), AppBean.getContext().getString(R.string.set_item_total_15_colors)));

        TextView fontText = (TextView) mMainLayout.findViewById(R.id.font_color_text);
        mFontColorText = fontText;
        fontText.setText(String.format("%s(%s)", AppBean.getContext().getString(R.string.set_text_color), AppBean.getContext().getString(R.string.set_item_total_10_colors)));


        return mMainLayout;
    }

    /**
     * initialize edit folder
     * 編集フォルダの初期化処理
     */
    private void initEditFolder(){
        // Each time the view is created, the modified/edit folder under the print save directory
        // is removed. Any exception from the deletion is swallowed, and view creation continues.
        try {
            File editFolder = new File(AppBean.getAppSettings().getPrintTargetSaveDirectory()
                    + File.separator + "modified"
                    + File.separator + "edit");
            FileUtils.deleteDirectory(editFolder);
        }catch (Exception e){

        }
    }

    /**
     * データの初期化処理
     */
    private void initParam(){
        // Reads the documents the previous screen placed under INTENT_KEY_SEND_SELECTED_DOCUMENT.
        // The list must be present, since the loop iterates it directly. It must also hold at
        // least one document per frame, because the preview builders fetch entry i for frame i.
        Intent intent = getActivity().getIntent();
        ArrayList<JukouDocument> printDocs = intent.getParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");

        ArrayList<EditDocumentInfo> selectedDocumentInfoList = new ArrayList<>();
        // Each document is wrapped in an EditDocumentInfo, so an edited file and a matrix can
        // later be stored next to the original.
        for (JukouDocument printDoc : printDocs) {
            selectedDocumentInfoList.add(new EditDocumentInfo(printDoc));
        }
        mSelectedDocumentInfoList = selectedDocumentInfoList;
    }

    /**
     * 画像編集画面へ遷移
     * @param selectedDocument　編集対象のドキュメント
     * @param matrixValue イメージに対する拡縮・回転・移動の編集値
     */
    private void gotoImageEditView(JukouDocument selectedDocument, float[] matrixValue) {
        // Hides the keyboard and clears focus before the editor opens; depends on
        // inputMethodManager, which setBackgroundTapped assigns.
        inputMethodManager.hideSoftInputFromWindow(this.getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        this.getView().clearFocus();

        Intent intent = new Intent(getActivity(), ShufflePrintImageEditActivity.class);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", selectedDocument);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_INDEX", this.mSelectedIndex);
        intent.putExtra("INTENT_KEY_EDIT_MATRIX", matrixValue);
        // Request code 3 is the value onActivityResult checks before it accepts the editor's
        // matrix and saved file path. The index is sent as well, but the result is applied to
        // mSelectedIndex as it stands on return.
        this.startActivityForResult(intent, 3);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

    }

    /**
     * 画像編集画面からの戻り値受取
     * @param requestCode 要求コード
     * @param resultCode 戻り値コード
     * @param data 受け取り値
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data, for example when the editor closes without setting a result, the
        // frame stays unchanged; resultCode itself is not checked.
        if (data == null) return;

        if (requestCode == 3) {
            float[] matrixValue = data.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
            String savePath = data.getStringExtra("INTENT_KEY_EDIT_FILE_PATH");

            // The result is stored on the entry at mSelectedIndex. The matrix lets the next edit
            // start from it, and the saved file becomes the edited document, which getEditDocument
            // now prefers over the original.
            EditDocumentInfo docInfo = mSelectedDocumentInfoList.get(mSelectedIndex);
            docInfo.setMatrixValue(matrixValue);
            docInfo.setEditDocument(new JukouDocument(new File(savePath)));

            // Reloads only the selected frame's bitmap, from that edited file.
            updateSelectedImage();
        }
    }

   // 画像をImageViewに描画
    public void updateImageView(final int targetIndex, final Bitmap targetBitmap, final String path) {
        // Applies a bitmap to one frame on the handler's thread. The loop counts through
        // mImageViewMap in insertion order until it reaches targetIndex; for example, targetIndex
        // 2 updates the third view added. Storing the path marks that frame as drawn for
        // isCompleteDrawingImageView. Shuffle4S views are CustomImageView and go through
        // updateBitmap; the other types use setImageBitmap.
        if (mHandler == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (Map.Entry<View, String> entry : mImageViewMap.entrySet()) {
                    if (index == targetIndex) {
                        if (mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle4S) {
                            CustomImageView imageView = (CustomImageView) entry.getKey();
                            imageView.updateBitmap(targetBitmap);
                            entry.setValue(path);
                        } else {
                            ImageView imageView = (ImageView) entry.getKey();
                            imageView.setImageBitmap(targetBitmap);
                            entry.setValue(path);
                        }
                    }
                    index++;
                }
            }
        });
    }

    /*
     * 選択されたイメージを最新のものに対応する
     */
    private void updateSelectedImage() {

        // Reads the selected frame's display rectangle [left, top, width, height] and loads the
        // edited or original image, using the larger side as the resize value. For example, a 180
        // x 120 frame gives 180. The bitmap then goes to the view at the same map position.
        float[] photoLayout = mLayoutElement.getDisplayImagePhotoLayout()[mSelectedIndex];
        // 大きい方のサイズを求める
        RelativeLayout.LayoutParams params = createRelativeLayoutParams(photoLayout);
        int resizeValue = params.width > params.height ? params.width : params.height;

        // 選択されている、画像情報を更新
        int index = 0;
        for ( Map.Entry<View, String> entry : mImageViewMap.entrySet()) {
            if (index == mSelectedIndex) {
                EditDocumentInfo editDocumentInfo = mSelectedDocumentInfoList.get(mSelectedIndex);
                JukouDocument selectedDocument = getEditDocument(editDocumentInfo);
                Bitmap bitmap = ImageHelper.loadImageWithResize(resizeValue, selectedDocument.getFilePath(), null);

                if (mShuffleType == PhotoPrintSettings.ShufflePrintType.Shuffle4S) {
                    CustomImageView imageView = (CustomImageView) entry.getKey();
                    imageView.updateBitmap(bitmap);
                    entry.setValue(selectedDocument.getFilePath());
                } else {
                    ImageView imageView = (ImageView) entry.getKey();
                    imageView.setImageBitmap(bitmap);
                    entry.setValue(selectedDocument.getFilePath());
                }
            }
            index++;
        }
    }

    //--------------
    //
    //  レイアウト
    //
    //--------------

    /**
     * シャッフルプリントのタイプごとにレイアウトを初期化
     */
    private void initLayout() {
        // Picks the layout tables for the configured type. Landscape types pass a print size of
        // 2134 x 1550; 6P, 13T and 16T pass 1550 x 2134 with isPortrait true. Photo-only types use
        // the short overload, Shuffle4S adds its grid points, and the text types add main and sub
        // caption boxes with point sizes and alignment. A type without a case leaves
        // mLayoutElement without layouts.
        PhotoPrintSettings photoPrint = AppBean.getAppSettings().getPhotoPrintSettings();
        PhotoPrintSettings.ShufflePrintType printType = photoPrint.getShufflePrintType();

        switch (printType) {
            case Shuffle3:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE3_PHOTO_LAYOUT,
                        false);
                break;
            case Shuffle4S:
                // Only Shuffle4S supplies grid points; isSlantingLayout selects the slanted
                // preview and print path for the same type.
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE4S_PHOTO_LAYOUT,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE_4S_GRID_POINT,
                        false);
                break;
            case Shuffle4:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE4_PHOTO_LAYOUT,
                        false);
                break;
            case Shuffle6P:
                initLayoutElement(1550,
                        2134,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE6P_PHOTO_LAYOUT,
                        true);
                break;
            case Shuffle6L:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE6L_PHOTO_LAYOUT,
                        false);
                break;
            case Shuffle10:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE10_PHOTO_LAYOUT,
                        false);
                break;
            case Shuffle15:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE15_PHOTO_LAYOUT,
                        false);
                break;
            case Shuffle19:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE19_PHOTO_LAYOUT,
                        false);
                break;
            case Shuffle7T:
                // Text types pass null for the grid, followed by two caption definitions: layout
                // box, size in points and alignment for the main caption, then the same for the
                // sub caption. In every text type the main caption is the larger of the pair, for
                // example 16 pt over 11 pt here.
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_PHOTO_LAYOUT,
                        null,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_MAIN_TEXT_LAYOUT,
                        16.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_MAIN_TEXT_ALIGN,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_SUB_TEXT_LAYOUT,
                        11.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE7_SUB_TEXT_ALIGN,
                        false);
                break;
            case Shuffle8T:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_PHOTO_LAYOUT,
                        null,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_MAIN_TEXT_LAYOUT,
                        22.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_MAIN_TEXT_ALIGN,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_SUB_TEXT_LAYOUT,
                        16.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE8_SUB_TEXT_ALIGN,
                        false);
                break;
            case Shuffle12T:
                initLayoutElement(2134,
                        1550,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_PHOTO_LAYOUT,
                        null,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_MAIN_TEXT_LAYOUT,
                        22.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_MAIN_TEXT_ALIGN,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_SUB_TEXT_LAYOUT,
                        16.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE12_SUB_TEXT_ALIGN,
                        false);
                break;
            case Shuffle13T:
                initLayoutElement(1550,
                        2134,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_PHOTO_LAYOUT,
                        null,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_MAIN_TEXT_LAYOUT,
                        16.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_MAIN_TEXT_ALIGN,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_SUB_TEXT_LAYOUT,
                        11.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE13_SUB_TEXT_ALIGN,
                        true);
                break;
            case Shuffle16T:
                initLayoutElement(1550,
                        2134,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_PHOTO_LAYOUT,
                        null,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_MAIN_TEXT_LAYOUT,
                        22.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_MAIN_TEXT_ALIGN,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_SUB_TEXT_LAYOUT,
                        16.0F,
                        ShufflePrintLayout.PrintLayout.SHUFFLE_TYPE16_SUB_TEXT_ALIGN,
                        true);
                break;
            default:
                break;
        }
    }

    /**
     * 写真のみのレイアウト設定
     * @param sendImageWidth 印刷用画像横幅
     * @param sendImageHeight 印刷用画像縦幅
     * @param sendImagePhotoLayout 印刷用画像写真レイアウト
     * @param isPortrait        縦横判定
     */
    private void initLayoutElement(int sendImageWidth, int sendImageHeight, float[][] sendImagePhotoLayout, boolean isPortrait) {
        // Photo-only overload: the grid and both caption definitions are null, so no text info
        // lists are built.
        initLayoutElement(sendImageWidth, sendImageHeight, sendImagePhotoLayout, null, null, 0, null, null, 0, null, isPortrait);
    }

    /**
     * 斜め用のレイアウト設定
     * @param sendImageWidth 印刷用画像横幅
     * @param sendImageHeight 印刷用画像縦幅
     * @param sendImagePhotoLayout 印刷用画像写真レイアウト
     * @param sendImagePhotoGridLayout 斜め用写真レイアウト
     * @param isPortrait        縦横判定
     */
    private void initLayoutElement(int sendImageWidth, int sendImageHeight,
                                   float[][] sendImagePhotoLayout, float[][] sendImagePhotoGridLayout, boolean isPortrait) {
        // Slanted overload used by Shuffle4S: it adds the grid layout and still has no captions.
        initLayoutElement(sendImageWidth, sendImageHeight, sendImagePhotoLayout, sendImagePhotoGridLayout, null, 0, null, null, 0, null, isPortrait);
    }

    /**
     * レイアウト設定
     * @param sendImageWidth 印刷用画像横幅
     * @param sendImageHeight 印刷用画像縦幅
     * @param sendImagePhotoLayout 印刷用画像写真レイアウト
     * @param sendImagePhotoGridLayout 斜め用写真レイアウト
     * @param sendImageMainTextLayout メインテキストの表示位置とサイズ
     * @param sendImageMainTextFontSizeInPoint メインテキストのフォントサイズ
     * @param sendImageMainTextAlign メインテキストの表示位置
     * @param sendImageSubTextLayout サブテキストの表示位置とサイズ
     * @param sendImageSubTextFontSizeInPoint サブテキストのフォントサイズ
     * @param sendImageSubTextAlign サブテキストの表示位置
     * @param isPortrait        縦横判定
     */
    private void initLayoutElement(int sendImageWidth, int sendImageHeight,
                                   float[][] sendImagePhotoLayout, float[][] sendImagePhotoGridLayout,
                                   float[] sendImageMainTextLayout, float sendImageMainTextFontSizeInPoint, TextAlign sendImageMainTextAlign,
                                   float[] sendImageSubTextLayout, float sendImageSubTextFontSizeInPoint, TextAlign sendImageSubTextAlign,
                                   boolean isPortrait) {

        //
        // sendImageWidth と sendImageHeight
        //
        mLayoutElement.setSendImageHeight(sendImageHeight);
        // The full form keeps two parallel coordinate sets in mLayoutElement. Send values are at
        // the 300 dpi print grid and go to CreateImageShufflePrintTask; display values are at
        // device density times scale and feed the preview. Both sets come from the same source
        // tables.
        mLayoutElement.setSendImageWidth(sendImageWidth);

        //
        // sendImagePhotoLayout の個々の値を ->pixel にして代入
        //
        float[][] sendImagePhotoLayoutAsPixel = createSendImageLayoutForPx(sendImagePhotoLayout);
        // A null table stays null through the converters, which is how photo-only types end up
        // with no grid layout.
        mLayoutElement.setSendImagePhotoLayout(sendImagePhotoLayoutAsPixel);

        //
        // sendImagePhotoGridLayout の個々の値を ->pixel にして代入
        //
        float[][] sendImagePhotoGridLayoutAsPixel = createSendImageLayoutForPx(sendImagePhotoGridLayout);
        mLayoutElement.setSendImagePhotoGridLayout(sendImagePhotoGridLayoutAsPixel);

        //
        // メインテキスト、サブテキストの情報を List<PrintTextInfo> にして代入
        //
        if (sendImageMainTextLayout != null && sendImageSubTextLayout != null) {
            // Caption lists exist only when both the main and the sub layout are given, always in
            // the order main then sub, which MAIN_TITLE_INDEX and SUB_TITLE_INDEX assume. This
            // send list is a separate set of PrintTextInfo objects from the display list built
            // below.
            ArrayList<PrintTextInfo> textInfoList = new ArrayList<>();
            textInfoList.add(createSendImageTextInfo(sendImageMainTextLayout, sendImageMainTextFontSizeInPoint, sendImageMainTextAlign)); // メインテキスト
            textInfoList.add(createSendImageTextInfo(sendImageSubTextLayout, sendImageSubTextFontSizeInPoint, sendImageSubTextAlign)); // サブ
            mLayoutElement.setSendImageTextInfoList(textInfoList);
        } else {
            mLayoutElement.setSendImageTextInfoList(null);
        }

        //
        // 倍率、displayImageWidth、displayImageHeight
        //
        final float printDpi = 300.0f;
        // The scale comes from the long edge as passed: the width for landscape, the height for
        // portrait. For example, Shuffle6P passes 1550 x 2134 with isPortrait true, so
        // calcDisplayScale gets 2134.
        final float scale;
        if (isPortrait) {
            scale = UIHelper.calcDisplayScale(sendImageHeight);
        } else {
            scale = UIHelper.calcDisplayScale(sendImageWidth);
        }
        DisplayMetrics displayMetrics = AppBean.getContext().getResources().getDisplayMetrics();
        float displayDpi = displayMetrics.densityDpi;
        // Display size: print pixels are converted from 300 dpi to the device densityDpi,
        // multiplied by scale and truncated to int.
        mLayoutElement.setDisplayImageWidth((int) (UnitConvertUtils.convertPxToPx(sendImageWidth, printDpi, displayDpi)*scale));
        mLayoutElement.setDisplayImageHeight((int) (UnitConvertUtils.convertPxToPx(sendImageHeight, printDpi, displayDpi)*scale));

        //
        // DisplayImagePhotoLayout の個々の値を ->pixel にして代入
        //
        float[][] displayImagePhotoLayoutAsPx = createPreviewLayoutForPx(sendImagePhotoLayout, scale);
        // Preview photo rectangles are converted from the source tables directly, not from the
        // pixel values above, at device dpi and then scaled.
        mLayoutElement.setDisplayImagePhotoLayout(displayImagePhotoLayoutAsPx);

        //
        // sendImagePhotoGridLayout の個々の値を ->pixel にして代入
        //
        float[][] displayImagePhotoGridLayoutAsPx = createPreviewLayoutForPx(sendImagePhotoGridLayout, scale);
        mLayoutElement.setDisplayImagePhotoGridLayout(displayImagePhotoGridLayoutAsPx);


        //
        // メインテキスト、サブテキストの情報を List<PrintTextInfo> にして代入
        //
        if (sendImageMainTextLayout != null && sendImageSubTextLayout != null) {
            // Display caption info gets its own layout and font size at device density and scale.
            // Text, typeface and colour are never set on this list in this class, so
            // createShuffleViewTextArea reads whatever a new PrintTextInfo holds.
            ArrayList<PrintTextInfo> textInfoList = new ArrayList<>();
            textInfoList.add(createDisplayImageTextInfo(sendImageMainTextLayout, sendImageMainTextFontSizeInPoint, sendImageMainTextAlign, scale)); // メインテキスト
            textInfoList.add(createDisplayImageTextInfo(sendImageSubTextLayout, sendImageSubTextFontSizeInPoint, sendImageSubTextAlign, scale)); // サブ
            mLayoutElement.setDisplayImageTextInfoList(textInfoList);
        } else {
            mLayoutElement.setDisplayImageTextInfoList(null);
        }
    }

    /**
     * Displayの表示用ののレイアウトの作成
     * @param layout レイアウト
     * @param scale 倍率
     * @return 表示用のレイアウト
     */
    private float[][] createPreviewLayoutForPx(float[][] layout, float scale) {
        // Two-level converter: null in gives null out; otherwise each row is converted
        // independently by the one-row overload.
        if (layout == null) {
            return null;
        }

        float[][] resultLayout = new float[layout.length][];
        for (int i = 0; i < layout.length; i++) {
            resultLayout[i] = createPreviewLayoutForPx(layout[i], scale);
        }
        return resultLayout;
    }

    /**
     * 表示用のレイアウト作成
     * @param layout 　レイアウト
     * @param scale　倍率
     * @return　表示用のレイアウト
     */
    private float[] createPreviewLayoutForPx(float[] layout, float scale) {
        if (layout == null) {
            return null;
        }

        // Every value, positions and sizes alike, goes through convertMmToPixel at densityDpi and
        // is then multiplied by scale; for example, a four-value rectangle row becomes four
        // display pixel values.
        DisplayMetrics displayMetrics = AppBean.getContext().getResources().getDisplayMetrics();
        float displayDpi = displayMetrics.densityDpi;
        float[] resultLayout = new float[layout.length];
        for (int i = 0; i < layout.length; i++) {
            resultLayout[i] = UnitConvertUtils.convertMmToPixel(layout[i], displayDpi)*scale;
        }
        return resultLayout;
    }

    /**
     * 印刷用画像レイアウトの作成
     * @param layout レイアウト
     * @return 印刷用画像レイアウト
     */
    private float[][] createSendImageLayoutForPx(float[][] layout) {
        // Print-side counterpart of createPreviewLayoutForPx, with the same null handling; its
        // one-row overload converts at a fixed 300 dpi with no scale factor.
        if (layout == null) {
            return null;
        }

        float[][] resultLayout = new float[layout.length][];
        for (int i = 0; i < layout.length; i++) {
            resultLayout[i] = createSendImageLayoutForPx(layout[i]);
        }
        return resultLayout;
    }

    /**
     * 印刷用画像の表示位置
     * @param layout 表示位置
     * @return 印刷用画像の表示位置
     */
    private float[] createSendImageLayoutForPx(float[] layout) {
        if (layout == null) {
            return null;
        }

        final float printDpi = 300.0f;

        float[] resultLayout = new float[layout.length];
        for (int i = 0; i < layout.length; i++) {
            resultLayout[i] = UnitConvertUtils.convertMmToPixel(layout[i], printDpi);
        }
        return resultLayout;
    }

    /**
     * 印刷用テキスト情報の生成
     * @param sendImageTextLayout 印刷画像のテキストレイアウト
     * @param sendImageFontSizeInPoint テキストサイズ
     * @param sendImageFontAlign 文字の配置
     * @return 印刷画像のテキスト情報
     */
    private PrintTextInfo createSendImageTextInfo(float[] sendImageTextLayout, float sendImageFontSizeInPoint, TextAlign sendImageFontAlign) {
        // The font size is converted from points at the 300 dpi print grid. The layout row is
        // wrapped in a one-row array, because PrintTextInfo takes layouts as float[][].
        final float printDpi = 300.0f;

        PrintTextInfo printTextInfo = new PrintTextInfo();
        printTextInfo.setSendImageTextLayout(new float[][]{createSendImageLayoutForPx(sendImageTextLayout)});
        printTextInfo.setSendImageFontSize(UnitConvertUtils.convertPtToPixel(sendImageFontSizeInPoint, printDpi));
        printTextInfo.setTextAlign(sendImageFontAlign);
        return printTextInfo;
    }

    /**
     * プレビュー用テキスト情報の生成
     * @param displayImageTextLayout プレビュー画像のテキストレイアウト
     * @param displayImageFontSizeInPoint テキストサイズ
     * @param displayImageFontAlign 文字の配置
     * @param scale 倍率
     * @return プレビュー画像のテキスト情報
     */
    private PrintTextInfo createDisplayImageTextInfo(float[] displayImageTextLayout, float displayImageFontSizeInPoint, TextAlign displayImageFontAlign, float scale) {
        // Like the print version, but at device densityDpi, and both the box and the font size are
        // multiplied by scale so text stays in proportion to the scaled photos.
        DisplayMetrics displayMetrics = AppBean.getContext().getResources().getDisplayMetrics();
        float displayDpi = displayMetrics.densityDpi;

        PrintTextInfo printTextInfo = new PrintTextInfo();
        printTextInfo.setDisplayImageTextLayout(new float[][]{createPreviewLayoutForPx(displayImageTextLayout, scale)});
        printTextInfo.setDisplayImageFontSize(UnitConvertUtils.convertPtToPixel(displayImageFontSizeInPoint, displayDpi)*scale);
        printTextInfo.setTextAlign(displayImageFontAlign);
        return printTextInfo;
    }

    //---------------------------------
    // シャッフルプリントのプレビュー処理
    //---------------------------------

    /**
     * シャッフルプリントのプレビュー作成
     * @param layoutElement 表示レイアウト情報
     */
    private void initShufflePreviewArea(ShufflePrintLayoutElement layoutElement) {
        // Stacks the preview inside shuffle_image_view. A plain base view and a grey bordered
        // BorderView, both sized to the display image, are added first. The photo views, selection
        // frames and caption views then follow on top in that order.
        RelativeLayout layout = (RelativeLayout) mMainLayout.findViewById(R.id.shuffle_image_view);

        View viewForPreview = createViewForPreview(layoutElement.getDisplayImageWidth(), layoutElement.getDisplayImageHeight());
        BorderView borderViewForPreview = createBorderViewForPreview(layoutElement.getDisplayImageWidth(), layoutElement.getDisplayImageHeight());

        layout.addView(viewForPreview);

        layout.addView(borderViewForPreview);
        layout.setVisibility(View.VISIBLE);

        this.mLayoutForPreview = layout;
        this.mViewForPreview = viewForPreview;
        this.mBorderViewForPreview = borderViewForPreview;

        // プレビュー領域のフレームを表示
        BorderView borderView = mBorderViewForPreview;
        // This outline view also takes the background colour that the background spinner later
        // applies through updateViewForPreview.
        borderView.setVisibility(View.VISIBLE);

        float[][] displayImagePhotoLayout = layoutElement.getDisplayImagePhotoLayout();
        float[][] displayImagePhotoGridLayout = layoutElement.getDisplayImagePhotoGridLayout();
        List<PrintTextInfo> displayImageTextInfoList = layoutElement.getDisplayImageTextInfoList();

        // Shuffle4S uses the slanted builder, which also takes the grid layout and creates no
        // caption views; every other type goes through createShuffleView.
        if (!isSlantingLayout()) {
            createShuffleView(displayImagePhotoLayout, displayImageTextInfoList);
        } else {
            createShuffleView4S(displayImagePhotoLayout, displayImagePhotoGridLayout);
        }

    }

    /**
     * Plain sized view kept in mViewForPreview; updateViewForPreview checks it for null before
     * colouring the border view.
     */
    private View createViewForPreview(float displayImageWidth, float displayImageHeight) {
        View viewForPreview = new View(this.getContext());
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams((int) displayImageWidth, (int) displayImageHeight);
        viewForPreview.setLayoutParams(lParam);
        return viewForPreview;
    }

    /**
     * Grey outline of width 5 around the whole preview, sized to the display image.
     */
    private BorderView createBorderViewForPreview(float displayImageWidth, float displayImageHeight) {
        BorderView borderViewForPreview = new BorderView(this.getContext(), (int) displayImageWidth, (int) displayImageHeight, Color.GRAY, 5.0F);
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams((int) displayImageWidth, (int) displayImageHeight);
        borderViewForPreview.setLayoutParams(lParam);
        return borderViewForPreview;
    }

    /**
     * プレビュー画面作成
     * @param displayImagePhotoLayout 写真のレイアウト
     * @param displayImageTextInfoList テキストレイアウト
     */
    private void createShuffleView(float[][] displayImagePhotoLayout, List<PrintTextInfo> displayImageTextInfoList) {

        // 写真プレビュー領域を作る
        for (int index = 0; index < displayImagePhotoLayout.length; index++) {
            // Builds one frame per layout row. Row i uses document i and border slot i, so the
            // document list and mSelectedFrameBorderViews must have at least as many entries as
            // there are rows.
            float[] photoLayout = displayImagePhotoLayout[index];

            EditDocumentInfo editDocumentInfo = mSelectedDocumentInfoList.get(index);
            JukouDocument selectedDocument = getEditDocument(editDocumentInfo);

            String imagePath = selectedDocument.getFilePath();

            // 写真の位置を作成する
            RelativeLayout.LayoutParams params = createRelativeLayoutParams(photoLayout);
            // 大きい方のサイズを求める
            int resizeValue = params.width > params.height ? params.width : params.height;

            // 画像を読み込む
            Bitmap imageBitmap = null;
            if (selectedDocument != null) {
                imageBitmap = ImageHelper.loadImageWithResize(resizeValue,
                        imagePath,
                        null);
            }

            // CENTER_CROP fills the frame rectangle and crops the overflow; the white background
            // shows wherever no bitmap is drawn.
            final ImageView imageView = new ImageView(getActivity());
            // The tag stores the frame index, which the click handler reads back to set
            // mSelectedIndex.
            imageView.setTag(index); // 選択時に識別するようにタグを設定
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(params);
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(imageBitmap);
            // 画像のタッチ時に選択して編集画面へ遷移
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap selects the frame, shows only its selection border and updates the
                    // previous/next buttons. It then opens the editor with the original document
                    // and the last matrix, so each edit starts again from the original plus the
                    // stored transform.
                    int index = (int) imageView.getTag();

                    mSelectedIndex = index;

                    updateImageViewsBorder();

                    // 移動ボタンの有効化・無効化
                    moveButtonEnabled();

                    JukouDocument selectedDocument = mSelectedDocumentInfoList.get(mSelectedIndex).getOriginalDocument();
                    float[] selectedMatrixValue = mSelectedDocumentInfoList.get(mSelectedIndex).getMatrixValue();

                    gotoImageEditView(selectedDocument, selectedMatrixValue);
                }
            });
            // Photo views are added after the base views, so they draw above the preview
            // background.
            mLayoutForPreview.addView(imageView);

            // The insertion order here defines the frame order used by updateImageView,
            // updateSelectedImage and updateImageViewsBorder.
            mImageViewMap.put(imageView, imagePath);

            // 選択された際の枠を作る
            BorderView selectedFrameBorderView = new BorderView(getActivity(),
                    params.width, params.height,
                Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15.0F);
            selectedFrameBorderView.setTag(index); // 選択されたViewの識別のためにタグを設定する
            selectedFrameBorderView.setLayoutParams(params);
            selectedFrameBorderView.setVisibility(View.GONE); // 最初はフレームを出さない
            mLayoutForPreview.addView(selectedFrameBorderView);
            // Each frame gets a hidden border of width 15 that shares its layout params;
            // updateImageViewsBorder shows only the one at mSelectedIndex.
            mSelectedFrameBorderViews[index] = selectedFrameBorderView;
        }

        // 文字表示領域を作る
        createShuffleViewTextArea(displayImageTextInfoList);

        // 枠線処理更新
        updateImageViewsBorder();

    }

    /**
     * プレビュー画面作成（斜め用）
     * @param displayImagePhotoLayout 写真のレイアウト
     * @param displayImagePhotoGridLayout 斜め形状の写真レイアウト
     */
    private void createShuffleView4S(float[][] displayImagePhotoLayout, float[][] displayImagePhotoGridLayout) {
        // 写真プレビュー領域を作る
        for (int index = 0; index < displayImagePhotoLayout.length; index++) {
            // Slanted variant of createShuffleView with the same per-frame rules. Rows of
            // displayImagePhotoGridLayout are read by the same index, so the grid also needs one
            // row per frame.
            float[] photoLayout = displayImagePhotoLayout[index];

            EditDocumentInfo editDocumentInfo = mSelectedDocumentInfoList.get(index);
            JukouDocument selectedDocument = getEditDocument(editDocumentInfo);

            String imagePath = selectedDocument.getFilePath();

            // 写真の位置を作成する
            RelativeLayout.LayoutParams params = createRelativeLayoutParams(photoLayout);
            // 大きい方のサイズを求める
            int resizeValue = params.width > params.height ? params.width : params.height;

            // 画像を読み込む
            Bitmap imageBitmap = null;
            if (selectedDocument != null) {
                imageBitmap = ImageHelper.loadImageWithResize(resizeValue, imagePath, null);
            }

            // イメージ領域
            int imageViewWidth =(int) photoLayout[2];
            int imageViewHeight = (int)photoLayout[3];

            // The view gets the bounding rectangle size plus that frame's grid row. Its
            // transparent background lets the preview show around the slanted shape.
            final CustomImageView imageView = new CustomImageView(getActivity(),
                    imageBitmap, imageViewWidth, imageViewHeight,
                    displayImagePhotoGridLayout[index]);
            imageView.setTag(index);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(params);
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) imageView.getTag();

                    mSelectedIndex = index;
                    updateImageViewsBorder();

                    // 移動ボタンの有効化・無効化
                    moveButtonEnabled();

                    JukouDocument selectedDocument = mSelectedDocumentInfoList.get(mSelectedIndex).getOriginalDocument();
                    float[] selectedMatrixValue = mSelectedDocumentInfoList.get(mSelectedIndex).getMatrixValue();

                    gotoImageEditView(selectedDocument, selectedMatrixValue);
                }
            });
            mLayoutForPreview.addView(imageView);

            mImageViewMap.put(imageView, imagePath);

            // 選択された際の枠を作る
            float[] layout = displayImagePhotoGridLayout[index];
            // The selection border is built from the grid row instead of a width and height, and
            // sits in the same bounding rectangle as the image.
            BorderView selectedFrameBorderView = new BorderView(getActivity(), layout, Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15.0F);
            selectedFrameBorderView.setTag(index); // 選択されたViewの識別のためにタグを設定する
            selectedFrameBorderView.setBackgroundColor(Color.TRANSPARENT);
            selectedFrameBorderView.setLayoutParams(params);
            selectedFrameBorderView.setVisibility(View.GONE); // 最初はフレームを出さない
            mLayoutForPreview.addView(selectedFrameBorderView);
            mSelectedFrameBorderViews[index] = selectedFrameBorderView;
        }

        // 枠線処理更新
        updateImageViewsBorder();
    }

    /**
     * テキスト編集部分のプレビュー作成
     * @param displayImageTextInfoList 文字表示の情報
     */
    private void createShuffleViewTextArea(List<PrintTextInfo> displayImageTextInfoList) {
        // Photo-only types have no text info list, so no caption views are created.
        if (displayImageTextInfoList == null) {
            return;
        }

        for (int index = 0; index < displayImageTextInfoList.size(); index++) {
            // Each entry yields one caption view from its first and only layout row, [left, top,
            // width, height].
            float[] textLayout = displayImageTextInfoList.get(index).getDisplayImageTextLayout()[0];
            // 文字のサイズを作成する
            RelativeLayout.LayoutParams params = createRelativeLayoutParams(textLayout);

            int viewWidth = (int) textLayout[2];
            int viewHeight = (int) textLayout[3];

            // 文字情報を設定する
            float textSize = displayImageTextInfoList.get(index).getDisplayImageFontSize();
            int textColor = displayImageTextInfoList.get(index).getFontColor();
            TextAlign textAlign = displayImageTextInfoList.get(index).getTextAlign();
            Typeface font = displayImageTextInfoList.get(index).getTypeFace();

            // The text starts empty unless the info already has a text array; only the first
            // string is used.
            String text = "";
            String[] textList = displayImageTextInfoList.get(index).getTextArray();
            if (textList != null && textList.length > 0) {
                text = textList[0];
            }
            // 背景色
            int backGroundColor = getBackGroundColor(mBgColor);

            // テキスト表示領域生成
            final CustomTextView textView = new CustomTextView(getActivity(),
                    viewWidth, viewHeight, backGroundColor, textSize, textColor, textAlign, font, text);
            // Tag 0 is the main caption and tag 1 the sub caption, matching the list order, so the
            // caption watchers find their view by tag.
            textView.setTag(index); // 文字情報の識別のためにタグを付け、識別する
            textView.setLayoutParams(params);
            mLayoutForPreview.addView(textView);

            // 文字を変更する際などのために保持する
            mTextViewMap.put(textView, text);
        }
    }

    /**
     * プレビュー用のレイアウト取得
     * @param displayImageLayout 表示画像レイアウト情報
     * @return プレビュー用のレイアウト
     */
    private RelativeLayout.LayoutParams createRelativeLayoutParams(float[] displayImageLayout) {

        // Truncates [left, top, width, height] to ints and builds params whose margins are
        // measured from the top-left of the RelativeLayout. For example, {10.7, 20.2, 100.9, 50.4}
        // gives margins 10 and 20 and a 100 x 50 size.
        int leftMargin = (int) displayImageLayout[0];
        int topMargin = (int) displayImageLayout[1];
        int widthMargin = (int) displayImageLayout[2];
        int heightMargin = (int) displayImageLayout[3];

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthMargin, heightMargin);

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        return params;
    }

    //------------------
    // 編集ボタンの処理
    //------------------
    private void initButton() {
        // 金額表示
        Button priceButton = (Button) mMainLayout.findViewById(R.id.button_print_price);
        this.mPrintPrice = priceButton;
        // Opens the price screen after hiding the keyboard; the intent carries no data.
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getView().clearFocus();

                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                ShufflePrintSettingFragment.this.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        // シャッフルボタン
        Button shuffleButton = (Button) mMainLayout.findViewById(R.id.shuffle_button);
        this.mShuffleButton = shuffleButton;
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reshuffle flow: blank every path in mImageViewMap, shuffle
                // mSelectedDocumentInfoList in place, then let ImageShuffleListTask reload images
                // for the new order. The progress dialog stays up until every frame has received a
                // new path through updateImageView, or until the task reports failure.
                showProgressDialog();

                for (Map.Entry<View, String> entry : mImageViewMap.entrySet()) {
                    entry.setValue("");
                }
                Collections.shuffle(mSelectedDocumentInfoList);

                // Edited copies are used where they exist, so edits move with their document to
                // its new frame.
                ArrayList<JukouDocument> selectedDocumentList = getEditDocumentList(mSelectedDocumentInfoList);
                ImageShuffleListTask shuffleTask = new ImageShuffleListTask(selectedDocumentList, mShuffleType,
                        mImageViewMap, mFragmentWeakReference, new ImageShuffleListTask.ImageShuffleListTaskEventListener() {
                    @Override
                    public void onSuccess() {
                        // 全面描画完了を待つ
                        while (!isCompleteDrawingImageView()) {
                            try {
                                // Polls every 100 ms until isCompleteDrawingImageView finds no
                                // blank path, then closes the dialog; an interruption is ignored
                                // and polling goes on.
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed() {
                        dismissProgressDialog();
                    }
                });
                // Uses the thread pool executor rather than the serial default, so it can run
                // alongside other AsyncTasks.
                shuffleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        // 印刷ボタン＆QR Code 作成ボタン
        Button qrCodeButton = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        this.mMakeQrCode = qrCodeButton;
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getView().clearFocus();

                // showQRCode runs the copy and price limit checks and then builds the print image.
                showQRCode();
            }
        });
    }

    /**
     * Returns true once no entry in mImageViewMap still holds the blank path set by the shuffle
     * button; with an empty map it returns true at once.
     */
    private boolean isCompleteDrawingImageView() {
        for (String path : this.mImageViewMap.values()) {
            // １枚でも表示されていなければ、False を返す
            if (path == "") {
                return false;
            }
        }
        // すべての画像が描画完了されているはずなので、Trueを返す
        return true;
    }

    //------------
    // 画像編集ボタンの処理
    //------------
    private void initEditArea() {
        // 前へボタン
        Button prevButton = (Button) mMainLayout.findViewById(R.id.image_button_prev);
        mPrev = prevButton;
        // Selection starts at frame 0, so the previous button starts disabled while the next
        // button starts enabled.
        prevButton.setEnabled(false); // 初期設定は選択が一番前のため無効化する
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is not range-checked here; moveButtonEnabled disables each button at
                // its end, which keeps the index within 0 to mFrameNum - 1.
                mSelectedIndex--;
                updateImageViewsBorder();
                // 移動ボタンの有効化・無効化
                moveButtonEnabled();
            }
        });

        // 次へボタン
        Button nextButton = (Button) mMainLayout.findViewById(R.id.image_button_next);
        this.mNext = nextButton;
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedIndex++;
                updateImageViewsBorder();
                // 移動ボタンの有効化・無効化
                moveButtonEnabled();
            }
        });

        // 編集ボタン
        Button editPhotoButton = (Button) mMainLayout.findViewById(R.id.image_edit_photo);
        this.mEdit = editPhotoButton;
        editPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the selected frame from its original document plus the stored matrix, as a
                // tap on the photo does, but leaves the selection unchanged.
                JukouDocument selectedDocument = mSelectedDocumentInfoList.get(mSelectedIndex).getOriginalDocument();
                float[] selectedMatrixValue = mSelectedDocumentInfoList.get(mSelectedIndex).getMatrixValue();

                gotoImageEditView(selectedDocument, selectedMatrixValue);
            }
        });
    }

    //------------
    // 左右移動ボタンの処理
    //------------
    /**
     * 左右移動ボタンの有効、無効化
     */
    private void moveButtonEnabled() {
        // With mFrameNum 4, for example, index 0 disables previous, index 3 disables next, and
        // indexes 1 and 2 enable both.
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

    //------------
    // Spinnerの処理
    //------------

    /**
     * 部数・背景色のSpinner初期化処理
     */
    private void initSpinner() {
        // コピー
        Spinner printCount = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);
        mCopies = printCount;
        printCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                String countString = spinner.getSelectedItem().toString();
                // The selected item's text must be a plain integer. It becomes the sheet count in
                // mPhotoPrintOptions and the total shown in mPrintCount, so "3" gives 3 sheets.
                int count = Integer.parseInt(countString);
                mPhotoPrintOptions.setSheets(count);
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), count));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the count falls back to 1, the same value shown at start.
                mPhotoPrintOptions.setSheets(1);
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
            }
        });

        // 背景色
        Spinner bgSpinner = (Spinner) mMainLayout.findViewById(R.id.spinner_background_color);
        mBackground = bgSpinner;
        // The background adapter gets the names, the colours and the BG_COLOR flag; selecting
        // index 0 matches the default Black in mBgColor.
        ColorSpinnerAdapter printBackgroundColorAdapter = new ColorSpinnerAdapter(this.getContext(), R.layout.spinner_item_color, bgColorNames, bgColorItems, BG_COLOR);
        bgSpinner.setAdapter(printBackgroundColorAdapter);
        bgSpinner.setSelection(0);
        bgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is an Integer index into bgColorItems, read from mBackground
                // rather than from position. The chosen colour is stored by enum name in
                // mPhotoPrintOptions, and its RGB value recolours the preview border view and
                // every caption view.
                mBgColor = bgColorItems[((Integer) mBackground.getSelectedItem()).intValue()];
                int backgroundColor = getBackGroundColor(mBgColor);
                mPhotoPrintOptions.setBackGroundColor(mBgColor.toString());

                updateViewForPreview(backgroundColor);
                updateViewForTextViews(backgroundColor);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * 背景色を取得
     * @param color 色
     * @return 背景色
     */
    private int getBackGroundColor(PhotoPrintOptions.ShuffleColor color) {
        // Maps each background enum to an RGB value; a colour without a case, such as the
        // font-only colours, falls back to black. showQRCode also passes this value as the print
        // background, so preview and print use the same colour.
        switch (color) {
            case White:
                return Color.rgb(255, 255, 255);
            case Black:
                return Color.rgb(0, 0, 0);
            case BlueIris:
                return Color.rgb(96, 99, 170);
            case Honeysuckle:
                return Color.rgb(238, 112, 133);
            case TigerLily:
                return Color.rgb(226, 106, 79);
            case BlueTurquoise:
                return Color.rgb(91, 183, 180);
            case Mimosa:
                return Color.rgb(246, 214, 101);
            case Red:
                return Color.rgb(255, 0, 0);
            case Blue:
                return Color.rgb(0, 153, 255);
            case Green:
                return Color.rgb(13, 170, 110);
            case PastelYellow:
                return Color.rgb(255, 254, 206);
            case PastelPurple:
                return Color.rgb(227, 216, 255);
            case PastelRed:
                return Color.rgb(255, 203, 206);
            case PastelBlue:
                return Color.rgb(199, 229, 255);
            case PastelGreen:
                return Color.rgb(226, 248, 196);
            default:
                return Color.rgb(0, 0, 0);
        }
    }

    /**
     * 文字色を取得
     * @param color 色
     * @return 文字色
     */
    private int getFontColor(PhotoPrintOptions.ShuffleColor color) {
        // Font colour RGB values; a colour without a case falls back to white, which is also the
        // first spinner entry.
        switch (color) {
            case White:
                return Color.rgb(255, 255, 255);
            case Black:
                return Color.rgb(0, 0, 0);
            case LightBlue:
                return Color.rgb(0, 191, 255);
            case Pink:
                return Color.rgb(255, 105, 180);
            case Beige:
                return Color.rgb(255, 218, 185);
            case Green2:
                return Color.rgb(50, 205, 50);
            case Gray:
                return Color.rgb(211, 211, 211);
            case Red2:
                return Color.rgb(255, 69, 0);
            case YellowGreen:
                return Color.rgb(173, 255, 47);
            case Yellow:
                return Color.rgb(255, 255, 0);
            default:
                return Color.rgb(255, 255, 255);
        }
    }

    /**
     * 文字のフォントを取得
     * @param fontItem フォント名
     * @return フォント
     */
    private Typeface getFont(String fontItem) {
        // Loads the typeface asset named by the stored file name, and an unknown name gives the
        // gothic font. Each call creates a new Typeface.
        switch (fontItem) {
            case GOTHIC_FONT_FILE_NAME:
                return Typeface.createFromAsset(this.getContext().getAssets(), GOTHIC_FONT_FILE_NAME);
            case MINCHO_FONT_FILE_NAME:
                return Typeface.createFromAsset(this.getContext().getAssets(), MINCHO_FONT_FILE_NAME);
            case POP_FONT_FILE_NAME:
                return Typeface.createFromAsset(this.getContext().getAssets(), POP_FONT_FILE_NAME);
            default:
                return Typeface.createFromAsset(this.getContext().getAssets(), GOTHIC_FONT_FILE_NAME);
        }

    }

    /* -------------------
     *
     *   設定領域表示
     *
     * -------------------
     */
    private void initSettingArea() {
        // 文字入力領域
        ImageButton alertButton = (ImageButton) mMainLayout.findViewById(R.id.input_text_icon);
        this.mHelpEdit = alertButton;
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.set_item_input_text);
                String message = getString(R.string.help_item_input_text);
                String close = getString(R.string.act_item_close);

                // Both help icons open the same one-button confirm dialog with a title, a message
                // and a close label.
                showDialog(title, message, close);
            }
        });

        TextView paperSizeText = (TextView) mMainLayout.findViewById(R.id.text_paper_size);
        // The paper size label is always the 2L string, matching the TwoLSize used by the price
        // check in showQRCode.
        paperSizeText.setText(getString(R.string.set_item_photo_size_2l));

        // 用紙サイズ
        ImageButton paperSizeIcon = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        this.mHelpPaperSize = paperSizeIcon;
        paperSizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.set_item_photo_size);
                String message = getString(R.string.help_item_photo_size);
                String close = getString(R.string.act_item_close);

                showDialog(title, message, close);

            }
        });
    }

    /**
     * 確認ダイアログ表示
     * @param title タイトル
     * @param message メッセージ
     * @param okButton ボタン文字列
     */
    private void showDialog(String title, String message, String okButton) {
        // Settings for a single close button. The dialog is made non-cancelable, targets this
        // fragment and is shown through the parent fragment manager under CONFIRM_DIALOG_TAG.
        final JukouConfirmDialog.DialogSettings DIALOG_SETTINGS = new JukouConfirmDialog.DialogSettings(title, message,
                true,
                okButton,
                false, "", "", true);
        DialogFragment dialogFragment = JukouConfirmDialog.newInstance(DIALOG_SETTINGS);
        dialogFragment.setCancelable(false);
        dialogFragment.setTargetFragment(this, 0);
        // FragmentManager 経由で表示
        dialogFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * 文字レイアウトの初期化処理
     */
    private void initInputTextArea() {
        // Photo-only and slanted types hide all caption controls and return before the font
        // spinners and text fields are bound, so mFontColor, mFont, mMainText and mSubText stay
        // null for those types.
        if (!canEditTextLayout()) {
            mMainLayout.findViewById(R.id.item_input_text_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_font_color_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_font_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_main_text_container).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.item_sub_text_container).setVisibility(View.GONE);
            return;
        }
        // フォントの色
        Spinner fontColorSpinner = (Spinner) mMainLayout.findViewById(R.id.spinner_font_color);
        mFontColor = fontColorSpinner;

        // フォント
        Spinner fontSpinner = (Spinner) mMainLayout.findViewById(R.id.spinner_font);
        mFont = fontSpinner;

        // メインテキスト
        EditText mainText = (EditText) mMainLayout.findViewById(R.id.text_main_text_input);
        mMainText = mainText;

        // サブテキスト
        EditText subText = (EditText) mMainLayout.findViewById(R.id.text_sub_text_input);
        mSubText = subText;

        // Limits for the current type, shown in each field's hint; for example, Shuffle8T gives 21
        // for the main caption and 29 for the sub caption.
        int maxMainTextLength = mTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType());
        int maxSubTextLength = mSubTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType());
        String mainTextHint = String.format(getString(R.string.message_title_limit), maxMainTextLength);
        mainText.setHint(mainTextHint);
        String subTextHint = String.format(getString(R.string.message_title_limit), maxSubTextLength);
        subText.setHint(subTextHint);

        // フォントの色
        ColorSpinnerAdapter fontColorAdapter = new ColorSpinnerAdapter(this.getContext(), R.layout.spinner_item_color, fontColorNames, fontColorItems, FONT_COLOR);
        fontColorSpinner.setAdapter(fontColorAdapter);
        fontColorSpinner.setSelection(0);
        fontColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected Integer indexes fontColorItems. The RGB value is stored in
                // mPhotoPrintOptions, where the apply methods read it for printing, and is pushed
                // to every caption view.
                PhotoPrintOptions.ShuffleColor fontColor = fontColorItems[((Integer) mFontColor.getSelectedItem()).intValue()];
                int fontColorId = getFontColor(fontColor);
                mPhotoPrintOptions.setFontColor(fontColorId);

                if (mTextViewMap != null && mTextViewMap.size() > 0) {
                    for (Map.Entry<CustomTextView, String> entry : mTextViewMap.entrySet()) {
                        CustomTextView textView = entry.getKey();
                        textView.updateTextColor(fontColorId);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // フォントの種類
        FontSpinnerAdapter fontAdapter = new FontSpinnerAdapter(this.getContext(), R.layout.spinner_item_font, fontNames, fontItems);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setSelection(0);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fontPath = fontItems[((Integer) mFont.getSelectedItem()).intValue()];
                mPhotoPrintOptions.setFontName(fontPath);

                if (mTextViewMap != null && mTextViewMap.size() > 0) {

                    // One typeface is loaded from the chosen asset and shared by both caption
                    // views. The print step receives the file name, not this typeface, and
                    // resolves it again through getFont.
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

                    for (Map.Entry<CustomTextView, String> entry : mTextViewMap.entrySet()) {
                        CustomTextView textView = entry.getKey();
                        textView.updateTextTypeFace(typeFace);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // メインテキスト
        mainText.addTextChangedListener(new TextWatcher() {

            // 文字数超過のダイアログを表示済みかのチェック
            boolean isAlreadyDialogShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // 現在設定しているShufflePrintTypeからマップを素材に、画面に割り当てるテキストの値を設定する
                int textLimit = mTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType());
                // The limit is looked up on each change from the current print type, and length is
                // counted in Java chars.
                String inputText = s.toString();

                // Over the limit, the last character is removed, and setText fires this watcher
                // again, so an overlong paste is trimmed one character per pass. For example, with
                // limit 12 and 14 characters the text goes to 13, then 12, after which the else
                // branch stores it. The flag limits the warning to one dialog per overflow, and
                // any accepted text resets it.
                if (inputText.length() > textLimit) {
                    mMainText.setText(inputText.substring(0, inputText.length() -1));
                    if (!isAlreadyDialogShown) {
                        String message = String.format(getString(R.string.message_input_title_too_long), getString(R.string.set_item_main_text), textLimit);
                        showSingleDialog(message, "");
                        isAlreadyDialogShown = true;
                    }
                } else {
                    // Text within the limit is stored in mPhotoPrintOptions as the main caption
                    // and shown on the caption view tagged MAIN_TITLE_INDEX.
                    isAlreadyDialogShown = false;
                    mPhotoPrintOptions.setMainTitleText1(inputText);

                    if (mTextViewMap != null && mTextViewMap.size() > 0) {

                        for (Map.Entry<CustomTextView, String> entry : mTextViewMap.entrySet()) {
                            CustomTextView textView = entry.getKey();
                            int tag = (Integer) textView.getTag();
                            if (tag == MAIN_TITLE_INDEX) {
                                textView.updateText(inputText);
                            }
                        }
                    }
                }

            }
        });
        // サブテキスト
        subText.addTextChangedListener(new TextWatcher() {

            // 文字数超過のダイアログを表示済みかのチェック
            boolean isAlreadyDialogShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // 現在設定しているShufflePrintTypeからマップを素材に、画面に割り当てるテキストの値を設定する
                int textLimit = mSubTextLengthMap.get(AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType());
                String inputText = s.toString();

                // Same trimming and single-warning rule as the main caption, using
                // mSubTextLengthMap and the view tagged SUB_TITLE_INDEX.
                if (inputText.length() > textLimit) {
                    mSubText.setText(inputText.substring(0, inputText.length() -1));
                    if (!isAlreadyDialogShown) {
                        String message = String.format(getString(R.string.message_input_title_too_long), getString(R.string.set_item_sub_text), textLimit);
                        showSingleDialog(message, "");
                        isAlreadyDialogShown = true;
                    }
                } else {
                    isAlreadyDialogShown = false;
                    mPhotoPrintOptions.setSubTitleText1(inputText);

                    if (mTextViewMap != null && mTextViewMap.size() > 0) {

                        for (Map.Entry<CustomTextView, String> entry : mTextViewMap.entrySet()) {
                            CustomTextView textView = entry.getKey();
                            int tag = (Integer) textView.getTag();
                            if (tag == SUB_TITLE_INDEX) {
                                textView.updateText(inputText);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * エラーダイアログ表示
     * @param message エラーメッセージ
     * @param detail 詳細
     */
    private void showSingleDialog(String message, String detail) {
        // One-action dialog with a fixed confirm title and OK label; the caption length warning
        // uses it with an empty detail.
        UIHelper.showSingleActionDialog(this.getParentFragmentManager(), this,
                getString(R.string.title_confirm),
                message,
                getString(R.string.act_item_ok),
                detail);
    }

    private void setBackgroundTapped() {
        // inputMethodManager is first assigned here, so every handler that hides the keyboard
        // depends on this call having run in onCreateView.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayout rootLayout = (LinearLayout) mMainLayout.findViewById( R.id.shuffle_scroll_view_layout);
        // Tapping the background of the scroll content, the header or the footer hides the
        // keyboard and clears focus from the caption fields.
        rootLayout.setOnClickListener(view -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getView().clearFocus();
        });
        LinearLayout headerLayout = (LinearLayout) mMainLayout.findViewById( R.id.shuffle_header_container);
        headerLayout.setOnClickListener(view -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getView().clearFocus();
        });
        LinearLayout footerLayout = (LinearLayout) mMainLayout.findViewById( R.id.print_footer);
        footerLayout.setOnClickListener(view -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getView().clearFocus();
        });

    }

    /**
     * 枠線処理
     */
    private void updateImageViewsBorder() {
        // 現在選択されている対象のみ枠線を表示する
          for (int index = 0; index < mImageViewMap.size(); index++) {
              // Loops over the number of photo views, so mSelectedFrameBorderViews needs one entry
              // per view; only the selected one is made visible.
              if (index == mSelectedIndex) {
                  mSelectedFrameBorderViews[index].setVisibility(View.VISIBLE);
              } else {
                  mSelectedFrameBorderViews[index].setVisibility(View.GONE);
              }
          }

    }

    /**
     * QRコードを作成
     */
    private void showQRCode() {
        // 選択部数が999を超える場合を除外
        String printableMaxCopyCountStr = (String) mCopies.getSelectedItem();
        // The copies spinner value is parsed as an int; above 999 a dialog is shown and nothing is
        // printed.
        if (999 < Integer.parseInt(printableMaxCopyCountStr)) {
            showDialog(getString(R.string.title_confirm),
                    getString(R.string.message_print_page_limit),
                    getString(R.string.act_item_close));
            return;
        }

        // 選択印刷枚数に対する料金をチェックして、上限値を超える場合は除外
        PriceUtil priceUtil = new PriceUtil();
        // Price check for shuffle print at the 2L size with the copy count. When the price is over
        // the limit, the message shows the total price PriceUtil computed.
        boolean overLimitPrice
                = priceUtil.photoPrintPriceLimitOver(PhotoPrintSettings.SubServiceType.ShufflePrint, PhotoPrintSettings.PhotoSizeType.TwoLSize, Integer.parseInt(printableMaxCopyCountStr));
        if (overLimitPrice) {
            String message = String.format(getString(R.string.message_print_price_limit_over), priceUtil.getTotalPrice());
            showDialog(getString(R.string.title_confirm),
                    message,
                    getString(R.string.act_item_close));
            return;
        }

        List<PrintTextInfo> sendImageTextInfoList = mLayoutElement.getSendImageTextInfoList();

        // Only text types have a two-entry send list. The main and sub caption text, font and
        // colour are copied into it from mPhotoPrintOptions just before rendering.
        if (sendImageTextInfoList != null && sendImageTextInfoList.size() == 2) {
            applyPrintSettingsToTextInfoList(sendImageTextInfoList, mPhotoPrintOptions);
        }

        // The render task gets the print size, the print layouts, the edited documents in current
        // frame order, the slanted flag, the caption info and the background RGB. Any exception
        // raised while building or starting it is only logged.
        try {
            // ダイアログ開始
            showProgressDialog();

            // 編集済ファイル取得
            ArrayList<JukouDocument> editDocumentList = getEditDocumentList(mSelectedDocumentInfoList);

            // QRコード作成クラス
            CreateImageShufflePrintTask createImageTask = new CreateImageShufflePrintTask(mLayoutElement.getSendImageWidth(),
                    mLayoutElement.getSendImageHeight(), mLayoutElement.getSendImagePhotoLayout(), mLayoutElement.getSendImagePhotoGridLayout(),
                    editDocumentList, isSlantingLayout(), mLayoutElement.getSendImageTextInfoList(), getBackGroundColor(mBgColor),
                    new CreateImageShufflePrintTask.CreatedImageTaskEventListener() {
                        @Override
                        public void onSuccess(File createdFile) {
                            // ダイアログ終了
                            dismissProgressDialog();

                            // On success, free storage is checked against the created file, then
                            // the options, the originals, the edit info and the created file are
                            // saved as one record before the saved list opens.
                            String createdFilePath = createdFile.getAbsolutePath();
                            if (createdFile != null && !StringUtils.isEmpty(createdFilePath)) {
                                JukouDocument createdDocument = new JukouDocument(new File(createdFilePath));
                                // When space is short, checkPrintStorageFreeSpace has already
                                // opened the error screen, so this branch only stops.
                                boolean isEnoughStorage = checkPrintStorageFreeSpace(createdDocument);
                                if(!isEnoughStorage){
                                    return;
                                }

                                ArrayList<PhotoPrintOptions> photoPrintOptionsList = new ArrayList<>();
                                photoPrintOptionsList.add(mPhotoPrintOptions);

                                ArrayList<JukouDocument> originalDocuments = getOriginalDocumentList(mSelectedDocumentInfoList);

                                SavedPrintInfo savedPrintInfo = new SavedPrintInfo();
                                // Saves one options object, the original documents and the edit
                                // infos (with their matrices and edited copies) together with the
                                // single created image.
                                boolean saved = savedPrintInfo.saveSelectPhotoInfo(photoPrintOptionsList,
                                        originalDocuments,
                                        mSelectedDocumentInfoList,
                                        getJukouDocumentArray(createdFilePath));

                                // A failed save reuses onFailed, which shows the QR creation
                                // failure dialog.
                                if(!saved){
                                    onFailed();
                                    return;
                                }

                                // 保存画面へ遷移
                                Activity activity = getActivity();
                                // If the activity is gone by the time the task finishes, no
                                // navigation happens.
                                if (activity != null) {
                                    Intent intent = new Intent(activity.getApplicationContext(), SavedPrintListActivity.class);
                                    // CLEAR_TOP with mode SaveComplete opens the saved print list
                                    // in its save-complete state and removes activities above an
                                    // existing instance.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.SaveComplete.name());
                                    startActivity(intent);
                                }


                            }

                        }

                        @Override
                        public void onFailed() {
                            // ダイアログ終了
                            dismissProgressDialog();

                            // On failure, a confirm dialog shows the QR creation failure message.
                            String title = getString(R.string.title_confirm);
                            String message = getString(R.string.message_failed_create_QrCode);
                            String closedBtnText = getString(R.string.act_item_close);
                            showDialog(title, message, closedBtnText);
                        }
                    });

            // Also runs on the thread pool executor, like the shuffle task.
            createImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            LogHelper.LOGD(TAG, "ShufflePrintSettingFragment-CreateView", e);
        }
    }

    /**
     * Wraps the created file in the one-item list that saveSelectPhotoInfo takes.
     */
    private ArrayList<JukouDocument> getJukouDocumentArray(String createdFilePath) {
        File file = new File(createdFilePath);
        JukouDocument jukouDocument = new JukouDocument(file);
        ArrayList<JukouDocument> jukouDocumentList = new ArrayList<>();
        jukouDocumentList.add(jukouDocument);
        return jukouDocumentList;
    }

    /**
     * 印刷情報の更新
     * @param sendImageTextInfoList テキスト情報
     * @param printOptions 印刷情報
     */
    private void applyPrintSettingsToTextInfoList(List<PrintTextInfo> sendImageTextInfoList, PhotoPrintOptions printOptions) {
        // メインテキスト
        applyPrintSettingsForMainTextInfo(sendImageTextInfoList.get(MAIN_TITLE_INDEX), printOptions);
        // サブテキスト
        applyPrintSettingsForSubTextInfo(sendImageTextInfoList.get(SUB_TITLE_INDEX), printOptions);
    }

    /**
     * メインテキスト表示の更新
     * @param printTextInfo テキスト情報
     * @param printOptions 印刷情報
     */
    private void applyPrintSettingsForMainTextInfo(PrintTextInfo printTextInfo, PhotoPrintOptions printOptions) {

        // テキストとフォントの情報を設定
        String[] stringArray = new String[1];
        // The main caption is sent as a one-string array, with the typeface resolved from the
        // stored font file name and with the stored RGB colour.
        stringArray[0] = printOptions.getMainTitleText1();

        Typeface font = getFont(printOptions.getFontName());

        printTextInfo.setTypeFace(font);
        printTextInfo.setTextArray(stringArray);
        printTextInfo.setFontColor(printOptions.getFontColor());
    }

    /**
     * サブテキスト表示の更新
     * @param printTextInfo テキスト情報
     * @param printOptions 印刷情報
     */
    private void applyPrintSettingsForSubTextInfo(PrintTextInfo printTextInfo, PhotoPrintOptions printOptions) {

        // テキストとフォントの情報を設定
        String[] stringArray = new String[1];
        // Same as the main caption but with the sub caption text; both captions share one font and
        // one colour.
        stringArray[0] = printOptions.getSubTitleText1();

        Typeface font = getFont(printOptions.getFontName());

        printTextInfo.setTypeFace(font);
        printTextInfo.setTextArray(stringArray);
        printTextInfo.setFontColor(printOptions.getFontColor());
    }

    //----------------
    //
    // 判定値、その他
    //
    //----------------

    private boolean canEditTextLayout() {
        // True only for 7T, 8T, 12T, 13T and 16T, the types that initLayout gives caption layouts
        // and createTextLengthMap gives limits.
        PhotoPrintSettings.ShufflePrintType shufflePrintType = AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType();
        return (shufflePrintType == PhotoPrintSettings.ShufflePrintType.Shuffle7T
                || shufflePrintType == PhotoPrintSettings.ShufflePrintType.Shuffle8T
                || shufflePrintType == PhotoPrintSettings.ShufflePrintType.Shuffle12T
                || shufflePrintType == PhotoPrintSettings.ShufflePrintType.Shuffle13T
                || shufflePrintType == PhotoPrintSettings.ShufflePrintType.Shuffle16T);
    }

    private boolean isSlantingLayout() {
        // タイプ4Sが対象
        PhotoPrintSettings.ShufflePrintType shufflePrintType = AppBean.getAppSettings().getPhotoPrintSettings().getShufflePrintType();
        // Only Shuffle4S has a grid layout and uses CustomImageView frames.
        return (shufflePrintType == PhotoPrintSettings.ShufflePrintType.Shuffle4S);
    }

    /**
     * 制限文字数のマップ作成
     */
    private void createTextLengthMap() {
        // 最大文字数を制限に基づいて Map に用意
        mTextLengthMap.put(PhotoPrintSettings.ShufflePrintType.Shuffle7T, 12);
        // Character limits per text type. For 7T, 8T, 12T, 13T and 16T the main limits are 12, 21,
        // 21, 12 and 15, and the sub limits are 17, 29, 29, 17 and 20. A new text type needs
        // entries in both maps, because initInputTextArea and the watchers look it up.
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
     * プレビュー領域背景色変更
     * @param backGroundColor 背景色
     */
    private void updateViewForPreview(int backGroundColor) {
        // 背景色を変更
        if (mViewForPreview != null) {
            // The colour goes on the outline BorderView, which covers the whole preview behind the
            // photos.
            mBorderViewForPreview.setBackgroundColor(backGroundColor);
        }
    }

    /**
     * テキストビュー領域背景色変更
     * @param backGroundColor 背景色
     */
    private void updateViewForTextViews(int backGroundColor) {
        // Recolours each caption box, so captions keep the chosen background.
        if (mTextViewMap != null && mTextViewMap.size() > 0) {
            for (Map.Entry<CustomTextView, String> entry : mTextViewMap.entrySet()) {
                CustomTextView textView = entry.getKey();
                textView.updateBgColor(backGroundColor);
            }
        }
    }

    /**
     * プログレスダイアログを表示
     */
    private void showProgressDialog() {
        // Shown and dismissed through the parent fragment manager; the shuffle button and
        // showQRCode each pair a show with a dismiss in their task callbacks.
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    /**
     * ダイアログを閉じる
     */
    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    private boolean checkPrintStorageFreeSpace(JukouDocument document) {
        // When space is too short, sets the device-memory error type and opens the error detail
        // screen with the back-to-previous flag.
        boolean isEnough = isPrintStorageFreeSpace(document);
        if(!isEnough){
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
     * 送信に必要な空き容量を満たせるかどうか判定結果を返す
     * @param document 判定するファイル
     * @return true 必要な容量を満たしている false 必要な容量を満たしていない
     */
    private boolean isPrintStorageFreeSpace(JukouDocument document) {

        // Compares the configured free-storage figure with the file size. For example, 5,000,000
        // against a 6,000,000-byte file gives false; equal sizes count as enough.
        long targetStroageSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();
        long fileSize = document.getFileSize();
        LogHelper.LOGD(TAG, "空き容量サイズ : " + targetStroageSize + "Byte");
        LogHelper.LOGD(TAG, "送信ファイルサイズ : " + fileSize + "Byte");
        if (targetStroageSize < fileSize) {
            return false;
        }
        return true;
    }

    /**
     * Original documents in current frame order, as stored in the saved print record.
     */
    private ArrayList<JukouDocument> getOriginalDocumentList(ArrayList<EditDocumentInfo> selectedEditDocInfoList) {
        ArrayList<JukouDocument> originalDocumentList = new ArrayList<>();

        for (EditDocumentInfo editDocumentInfo : selectedEditDocInfoList) {
            originalDocumentList.add(editDocumentInfo.getOriginalDocument());
        }

        return originalDocumentList;
    }

    /**
     * Documents to render: for each entry in current frame order, the edited copy if there is one,
     * otherwise the original.
     */
    private ArrayList<JukouDocument> getEditDocumentList(ArrayList<EditDocumentInfo> editDocInfoList) {
        ArrayList<JukouDocument> editDocumentList = new ArrayList<>();

        for (EditDocumentInfo editDocumentInfo : editDocInfoList) {
            editDocumentList.add(getEditDocument(editDocumentInfo));
        }

        return editDocumentList;
    }

    private JukouDocument getEditDocument(EditDocumentInfo editDocInfo) {

        // An edited copy set by onActivityResult takes precedence; without one, the original
        // document is used.
        if (editDocInfo.getEditDocument() != null) {
            return editDocInfo.getEditDocument();
        } else {
            return editDocInfo.getOriginalDocument();
        }
    }

}
