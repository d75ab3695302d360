/*
 * Builds the postcard positioning print screen. It reads the selected photos from the host
 * activity's intent and lays them out as tappable image views at scaled millimetre positions, and
 * it offers copies, colour mode and postcard type spinners. Tapping a photo opens an image edit
 * activity with request code 6, and the returned matrix and edited file replace that frame's
 * picture. The QR button checks copy and price limits, merges the frames into one JPEG at the
 * send-image size, checks free storage, saves the print info and opens the saved print list. The
 * frame arrays are shared by index across display, editing and merging.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.StringKeyValuePair;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintImageEditActivity;
import com.elsadex.fb.mcopy.print.adapter.StringKeyValuePairArrayAdapter;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PositioningPrintLayout;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 写真画面のFragment
 */
public class PostcardPositioningPrintSettingFragment extends JukouBaseFragment {

    private static final String NAME = "PostcardPositioningPrintSettingFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    // 説明: Activityから渡ってきた値
    private int mFrameNum;                                  // フレームの数
    /**
     * Replaced in initDocuments by an array the size of the intent's document list. A null slot is
     * an empty frame, and slot i is drawn at layout row i.
     */
    private EditDocumentInfo[] mSelectedDocuments;  // 意味：ドキュメント
    private PostcardPrintOptions mOption;           // 意味：PostcardPrintOptionsオプション情報
    /**
     * Frame whose photo was tapped. It must stay unchanged until onActivityResult so the result
     * lands on the same frame.
     */
    private int mSelectedIndex = 0;                         // 意味：選択したフレームのIndex
    /**
     * Pixel size of the merged JPEG: 1181 wide by 1748 high for the P layouts and 1748 by 1181 for
     * the L layouts, set in initPositioningPreviewArea.
     */
    private int mSendImageWidth = 0;                        // 送信イメージの横Width pixel
    private int mSendImageHeight = 0;                       // 送信イメージの縦Height pixel
    /**
     * Each row is one frame's placement, handed with its file path to ImageHelper.mergeBitmap. Row
     * i pairs with mSelectedDocuments[i].
     */
    private float[][] mSendImagePhotoLayout = null;         // 送信イメージの写真の配置
    /**
     * Rows hold millimetre values read as top, bottom, left and right margins, then width and
     * height. createPhotoView and updateSelectedImage convert them to pixels and scale them.
     */
    private float[][] mPrintLayout = null;                  // 印刷レイアウト
    private RelativeLayout mPositioningView = null;         // 位置決めのレイアウト
    /**
     * Sized by mFrameNum in onCreate. updateSelectedImage swaps the bitmap of the entry at
     * mSelectedIndex.
     */
    private ImageView mImageViews[];                        // 位置決めの写真
    /**
     * Display factor from UIHelper.calcDisplayScale that is multiplied into every converted layout
     * value. It stays 0 until createPositioningView runs.
     */
    private float mScale = 0;                               // 拡大率

    // 説明: 画面のコンポネント
    private TextView mPrintCount;
    protected View mMainLayout;
    private Spinner mCopies;
    private Spinner mColorMode;
    private Spinner mPostcardType;
    private Button mMakeQrCode;
    private Button mPrintPrice;

    public PostcardPositioningPrintSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame count comes from the postcard settings. mSelectedDocuments is replaced later
        // in onCreateView, while mImageViews keeps this size.
        PostCardPrintSettings postCardPrintSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        mFrameNum = postCardPrintSettings.getPositioningImageNum();
        mSelectedDocuments = new EditDocumentInfo[mFrameNum];
        mImageViews = new ImageView[mFrameNum];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // Runs before the views are built so edited files left from an earlier visit do not carry
        // over into this screen.
        initEditFolder();

        mMainLayout = inflater.inflate(R.layout.fragment_postcard_positioning_print_settiing, container, false);

        Intent intent = getActivity().getIntent();
        // Documents arrive from the host activity's intent rather than from fragment arguments.
        // They are turned into edit records before the preview is built, because
        // createPositioningView reads them.
        Parcelable[] documents = intent.getParcelableArrayExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        initDocuments(documents);

        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);
        // Shows one copy until the copies spinner reports a selection.
        mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));

        // mOption must be set before initSettingArea, because setColorMode and setPostcardType
        // return early when it is null and would leave both spinners at position 0.
        mOption = new PostcardPrintOptions();
        mOption.setColorMode(AppBean.getAppSettings().getPostCardPrintSettings().getColorMode().toString());
        mOption.setPostcardType(AppBean.getAppSettings().getPostCardPrintSettings().getPostcardType().toString());

        initPositioningPreviewArea();
        initSettingArea();
        initButton();
        return mMainLayout;
    }

    /**
     * media配下、modified/editフォルダを削除します。
     */
    private void initEditFolder() {
        // Any failure, including a missing folder or a delete error, is swallowed so screen setup
        // continues.
        try {
            // 前回の写真に反映した編集情報が残っている時削除する
            String directoryPath = AppBean.getAppSettings().getPrintTargetSaveDirectory()
                    + File.separator + "modified"
                    + File.separator + "edit";
            File dir = new File(directoryPath);
            FileUtils.deleteDirectory(dir);

        } catch (Exception e) {
            // フォルダを削除できなかった場合はエラーを無視して処理を続行する
        }
    }

    /**
     * 受け取ったドキュメントから編集情報の配列を作成します。
     *
     * @param input 選択されたドキュメント
     */
    private void initDocuments(Parcelable[] input) {
        // Index i of the output matches index i of the input, so a null entry leaves a null slot
        // that shows as an empty white frame.
        EditDocumentInfo edits[] = new EditDocumentInfo[input.length];
        for (int i = 0; i < input.length; i++) {
            JukouDocument doc = (JukouDocument) input[i];
            if (doc != null) {
                edits[i] = new EditDocumentInfo(doc);
            }
        }
        mSelectedDocuments = edits;
    }

    /**
     * 位置決めプレビュー画面を設定します。
     */
    private void initPositioningPreviewArea() {

        PostCardPrintSettings.Positioning positioning = AppBean.getAppSettings().getPostCardPrintSettings().getPostcardPositioning();

        // Each P case pairs a vertical display layout with a portrait print layout at 1181 by 1748
        // pixels, and each L case swaps the sizes and uses landscape layouts. Any other value
        // leaves both layouts null, the sizes 0 and no photo views created.
        switch (positioning) {
            case P1:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE1_IN_1_LAYOUT;
                this.mSendImageHeight = 1748;
                this.mSendImageWidth = 1181;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE1_IN_1_PORTRAIT_LAYOUT;
                createPositioningView(true);
                break;
            case P2:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE2_IN_1_LAYOUT;
                this.mSendImageHeight = 1748;
                this.mSendImageWidth = 1181;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE2_IN_1_PORTRAIT_LAYOUT;
                createPositioningView(true);
                break;
            case P3:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE3_IN_1_LAYOUT;
                this.mSendImageHeight = 1748;
                this.mSendImageWidth = 1181;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE3_IN_1_PORTRAIT_LAYOUT;
                createPositioningView(true);
                break;
            case P4:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE4_IN_1_LAYOUT;
                this.mSendImageHeight = 1748;
                this.mSendImageWidth = 1181;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE4_IN_1_PORTRAIT_LAYOUT;
                createPositioningView(true);
                break;
            case P5:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE5_IN_1_LAYOUT;
                this.mSendImageHeight = 1748;
                this.mSendImageWidth = 1181;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE5_IN_1_PORTRAIT_LAYOUT;
                createPositioningView(true);
                break;
            case L1:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE1_IN_1_LAYOUT;
                this.mSendImageHeight = 1181;
                this.mSendImageWidth = 1748;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE1_IN_1_LANDSCAPE_LAYOUT;
                createPositioningView(false);
                break;
            case L2:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE2_IN_1_LAYOUT;
                this.mSendImageHeight = 1181;
                this.mSendImageWidth = 1748;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE2_IN_1_LANDSCAPE_LAYOUT;
                createPositioningView(false);
                break;
            case L3:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE3_IN_1_LAYOUT;
                this.mSendImageHeight = 1181;
                this.mSendImageWidth = 1748;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE3_IN_1_LANDSCAPE_LAYOUT;
                createPositioningView(false);
                break;
            case L4:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE4_IN_1_LAYOUT;
                this.mSendImageHeight = 1181;
                this.mSendImageWidth = 1748;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE4_IN_1_LANDSCAPE_LAYOUT;
                createPositioningView(false);
                break;
            case L5:
                this.mPrintLayout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE5_IN_1_LAYOUT;
                this.mSendImageHeight = 1181;
                this.mSendImageWidth = 1748;
                this.mSendImagePhotoLayout = PositioningPrintLayout.PrintLayout.TYPE5_IN_1_LANDSCAPE_LAYOUT;
                createPositioningView(false);
                break;
            default:
                break;
        }
    }

    /**
     * 位置決めViewを生成します。
     *
     * @param isPortrait 縦向きの場合はtrue、横向きの場合はfalse
     */
    private void createPositioningView(boolean isPortrait) {
        //説明: 縦の時
        RelativeLayout layoutPortrait = mMainLayout.findViewById(R.id.postcard_view_portrait);
        //説明: 横の時
        RelativeLayout layoutLandscape = mMainLayout.findViewById(R.id.postcard_view_landscape);
        if (isPortrait) {
            mPositioningView = layoutPortrait;
            layoutPortrait.setVisibility(View.VISIBLE);
            layoutLandscape.setVisibility(View.GONE);
            // Both orientations compute the scale from 1748, which is the longer side of the send
            // image in either case.
            mScale = UIHelper.calcDisplayScale(1748);
        } else {
            mPositioningView = layoutLandscape;
            layoutPortrait.setVisibility(View.GONE);
            layoutLandscape.setVisibility(View.VISIBLE);
            mScale = UIHelper.calcDisplayScale(1748);
        }
        // createPhotoView needs the mPositioningView and mScale values set just above.
        createPhotoView();

        //説明: 写真名をセット
        StringBuilder stringBuilder = new StringBuilder();
        // Names of non-null documents are joined with commas. For example, a.jpg and b.jpg give
        // "a.jpg,b.jpg," before the trailing comma is cut off below.
        for (EditDocumentInfo i : mSelectedDocuments) {
            if (i != null) {
                stringBuilder.append(i.getOriginalDocument().getFileName()).append(",");
            }
        }
        String keyString = stringBuilder.toString();
        //説明: 末尾の","を消去する。
        if (keyString.endsWith(",")) {
            keyString = keyString.substring(0, stringBuilder.length() - 1);
        }
        TextView textCount = mMainLayout.findViewById(R.id.text_file_name);
        textCount.setText(keyString);
    }

    /**
     * 位置決め写真表示のViewを生成します。
     */
    private void createPhotoView() {

        // 自動設定（これ以外の設定は拡大率などを考慮した計算値の設定が必要）
        RelativeLayout.LayoutParams params = null;

        // DPIの取得(dpi)
        float dpi = getResources().getDisplayMetrics().densityDpi;

        // 〇in1の場合、｛配列の行数｝を｛×in1｝とする。
        for (int i = 0; i < this.mPrintLayout.length; i++) {

            // 単位変換（mm→px）
            float[] convertedLayout = UnitConvertUtils.convertMmToPx(mPrintLayout[i], dpi);
            // 上の余白
            int topMargin = (int) (convertedLayout[0] * mScale);
            // 下の余白
            int bottomMargin = (int) (convertedLayout[1] * mScale);
            // 左の余白
            int leftMargin = (int) (convertedLayout[2] * mScale);
            // 右の余白
            int rightMargin = (int) (convertedLayout[3] * mScale);
            // 写真の横幅
            int photoWidth = (int) (convertedLayout[4] * mScale);
            // 写真の高さ
            int photoHeight = (int) (convertedLayout[5] * mScale);

            // Each converted row value is multiplied by mScale and the cast to int drops the
            // fraction. For example, a converted width of 400 px with mScale 0.5 gives 200.
            // mSelectedDocuments and mImageViews need at least as many slots as mPrintLayout has
            // rows.
            params = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;

            // 写真のimageview
            Bitmap bitmap = null;
            // Empty frames get a null bitmap. Otherwise the edited file is preferred over the
            // original and is loaded against the longer side of the frame.
            if (null != mSelectedDocuments[i]) {
                bitmap = ImageHelper.loadImageWithResize(params.width > params.height ? params.width : params.height, getEditDocument(mSelectedDocuments[i]).getFilePath(), null);
            }
            //説明: 各ドキュメントのimageviewを生成する。
            ImageView img = new ImageView(getActivity());
            // 写真タップイベントで使用するキー
            img.setTag(Integer.valueOf(i));
            // 背景色
            img.setBackgroundColor(Color.WHITE);
            // 写真の配置
            img.setLayoutParams(params);
            // 前景描画
            img.setForegroundGravity(Gravity.CENTER);
            // 画像
            img.setImageBitmap(bitmap);
            // 写真のサイズ拡大縮小
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 写真のタップイベント
            img.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // 選択したImageViewのindex
                            Integer key = (Integer) view.getTag();
                            // The tag set to the loop index tells which frame was tapped.
                            mSelectedIndex = key.intValue();
                            gotoImageEditView();
                        }
                    }
            );

            // 親ViewにImageViewを設定
            mPositioningView.addView(img);
            // Kept so updateSelectedImage can replace this frame's bitmap without rebuilding the
            // layout.
            mImageViews[i] = img;
        }
    }

    /**
     * mSelectedIndexで指定した写真の移動画面に遷移します。
     */
    private void gotoImageEditView() {
        // Empty frames cannot be opened for editing.
        EditDocumentInfo document = mSelectedDocuments[mSelectedIndex];
        if (null == document) {
            return;
        }

        Intent intent = new Intent(getActivity(), PostcardPrintImageEditActivity.class);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", document.getOriginalDocument());
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_INDEX", mSelectedIndex);

        // The frame's current matrix goes along so an earlier adjustment can be resumed. Request
        // code 6 is matched in onActivityResult.
        intent.putExtra("INTENT_KEY_EDIT_MATRIX", document.getMatrixValue());
        startActivityForResult(intent, 6);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns without any change when no data comes back, so the frame keeps its previous
        // matrix and image.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            // 写真編集画面からの戻り
            case 6: {
                float[] matrixValue = data.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
                String filePath = data.getStringExtra("INTENT_KEY_EDIT_FILE_PATH");

                // mSelectedIndex still holds the frame set on tap. The returned path becomes that
                // frame's edit document, which getEditDocument then prefers for display and for
                // the merged image.
                EditDocumentInfo document = mSelectedDocuments[mSelectedIndex];
                document.setMatrixValue(matrixValue);
                document.setEditDocument(new JukouDocument(new File(filePath)));
                updateSelectedImage();
            }
            default:
                break;
        }
    }

    /**
     * 選択した画像の状態を変更します。
     */
    private void updateSelectedImage() {

        // DPIの取得(dpi)
        float dpi = getResources().getDisplayMetrics().densityDpi;
        // Recomputes only the tapped frame's pixel size, in the same way as createPhotoView, and
        // reloads its bitmap from the edit document.
        float[] convertedLayout = UnitConvertUtils.convertMmToPx(mPrintLayout[mSelectedIndex], dpi);

        int imageWidth = (int) (convertedLayout[4] * mScale);
        int imageHeight = (int) (convertedLayout[5] * mScale);

        Bitmap bitmap = null;
        bitmap = ImageHelper.loadImageWithResize(imageWidth > imageHeight ? imageWidth : imageHeight,
                getEditDocument(mSelectedDocuments[mSelectedIndex]).getFilePath(), null);

        ImageView img = mImageViews[mSelectedIndex];
        // 写真の画像を変更する
        img.setImageBitmap(bitmap);
    }

    /**
     * 印刷設定画面をセットする
     */
    private void initSettingArea() {

        // 説明: 部数
        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);
        // Parses the chosen item as an integer and shows it in the total count label. Clearing the
        // selection shows 1, matching the initial text.
        mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Spinner spinner = (Spinner) adapterView;
                String print = spinner.getSelectedItem().toString();
                int intPrint = Integer.parseInt(print);
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), intPrint));
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
            }
        });

        // 色モード
        mColorMode = (Spinner) mMainLayout.findViewById(R.id.spinner_color_mode);
        // 説明: 色モードのadapter
        StringKeyValuePairArrayAdapter colorAdapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The keys are what setColorMode matches against mOption and what showQRCode passes to
        // ColorMode.stringOf. The second string is only the shown label.
        colorAdapter.add(new StringKeyValuePair("BW", getString(R.string.menu_color_mode_wb)));
        colorAdapter.add(new StringKeyValuePair("Color", getString(R.string.menu_color_mode_color)));
        mColorMode.setAdapter(colorAdapter);
        setColorMode();

        // 説明: ハガキの種類
        mPostcardType = (Spinner) mMainLayout.findViewById(R.id.spinner_postcard_type);
        StringKeyValuePairArrayAdapter postcardTypeAdapter = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        postcardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The keys go into the saved options in showQRCode, and the second strings are display
        // text.
        postcardTypeAdapter.add(new StringKeyValuePair("Equipped", getString(R.string.menu_equipped)));
        postcardTypeAdapter.add(new StringKeyValuePair("Bringing", getString(R.string.menu_bringing)));
        mPostcardType.setAdapter(postcardTypeAdapter);
        setPostcardType();
    }

    /**
     * 色設定
     */
    private void setColorMode() {
        if (null == this.mOption) {
            return;
        }

        // If no key equals the option's colour mode, position stays 0, which selects "BW".
        int position = 0;
        // 説明: 色モード
        for (int i = 0; i < mColorMode.getCount(); i++) {
            if (((StringKeyValuePair) mColorMode.getItemAtPosition(i)).getKey().equals(this.mOption.getColorMode())) {
                position = i;
                break;
            }
        }
        mColorMode.setSelection(position);
    }

    private void setPostcardType() {
        if (null == this.mOption) {
            return;
        }

        // Uses the same matching as setColorMode. When nothing matches, "Equipped" at position 0
        // is selected.
        int position = 0;
        // 説明: ハガキの種類
        for (int j = 0; j < mPostcardType.getCount(); j++) {
            if (((StringKeyValuePair) mPostcardType.getItemAtPosition(j)).getKey().equals(this.mOption.getPostcardType())) {
                position = j;
                break;
            }
        }
        mPostcardType.setSelection(position);
    }


    /**
     * ボタン処理機能
     */
    private void initButton() {

        mMakeQrCode = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        // Hands the whole check, merge and save sequence to showQRCode.
        mMakeQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQRCode();
            }
        });

        // 価格表示ボタン
        mPrintPrice = (Button) mMainLayout.findViewById(R.id.button_print_price);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the price screen without passing any print data.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * 確認ダイアログを表示します。
     *
     * @param title       タイトル
     * @param message     メッセージ
     * @param buttonTitle ボタンタイトル
     */
    private void showDialog(String title, String message, String buttonTitle) {
        JukouConfirmDialog.DialogSettings setting;
        // The dialog has a single close button. Cancelling is disabled, and this fragment is the
        // dialog's target with request code 0.
        setting = new JukouConfirmDialog.DialogSettings(title, message, true, buttonTitle, false, "", "", true);
        DialogFragment dialog = JukouConfirmDialog.newInstance(setting);
        dialog.setCancelable(false);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * QRコードを表示します。
     */
    private void showQRCode() {
        // 説明: 印刷数を文字列に抽出
        String copies = (String) mCopies.getSelectedItem();

        //現在の印刷部数＞印刷部数の最大値の場合、アラートを表示して遷移処理を行わない
        if (999 < Integer.parseInt(copies)) {
            // The copy count is read as text and parsed. For example, "1000" exceeds 999 and stops
            // here before any file is written.
            showDialog(getString(R.string.title_confirm), getString(R.string.message_print_page_limit), getString(R.string.act_item_close));
            return;
        }

        // 説明: 文字列からColorModeに変更する
        String color = ((StringKeyValuePair) mColorMode.getSelectedItem()).getKey();
        // This local name hides the spinner field of the same name for the rest of the method. The
        // spinner is not read again below.
        PostCardPrintSettings.ColorMode mColorMode = PostCardPrintSettings.ColorMode.stringOf(color);

        //  印刷料金が上限を超える場合、アラートを表示して遷移処理を行わない
        PriceUtil priceUtil = new PriceUtil();
        // getTotalPrice is read after the limit check so the dialog can show the computed total.
        if (priceUtil.postcardPrintPriceLimitOver(mColorMode, Integer.parseInt(copies))) {
            String message = String.format(getString(R.string.message_print_price_limit_over), priceUtil.getTotalPrice());
            showDialog(getString(R.string.title_confirm), message, getString(R.string.act_item_close));
            return;
        }

        PostcardPrintOptions postcardPrintOptions = new PostcardPrintOptions();
        // Sheets is the parsed copy count, which has already passed both limit checks.
        postcardPrintOptions.setSheets(Integer.parseInt(copies));
        postcardPrintOptions.setColorMode(color);
        // 説明: ハガキの種類
        String postcardType = ((StringKeyValuePair) mPostcardType.getSelectedItem()).getKey();
        postcardPrintOptions.setPostcardType(postcardType);
        // An empty path means creating the folder, merging or writing failed.
        String editImagePath = createSendImageFile();
        if (StringUtils.isEmpty(editImagePath)) {
            showDialog(getString(R.string.title_confirm), getString(R.string.message_failed_create_QrCode), getString(R.string.act_item_close));
            return;
        }

        JukouDocument editImage = new JukouDocument(new File(editImagePath));
        //保存容量不足の場合は処理終了
        if (!checkPrintStorageFreeSpace(editImage)) {
            return;
        }

        ArrayList<JukouDocument> originalImgList = createOriginalImageList();
        ArrayList<JukouDocument> documentArrayList = new ArrayList<>();
        documentArrayList.add(editImage);
        ArrayList<PostcardPrintOptions> postcardPrintOptionsArrayList = new ArrayList<>();
        postcardPrintOptionsArrayList.add(postcardPrintOptions);
        // Keeps null slots for empty frames, unlike originalImgList, which holds only non-null
        // originals.
        ArrayList<EditDocumentInfo> printDocumentArrayList = new ArrayList<>(Arrays.asList(mSelectedDocuments));
        SavedPrintInfo info = new SavedPrintInfo();
        // If saving fails, the same QR failure dialog is shown and the screen stays as it is.
        if (!info.savePostcardInfo(postcardPrintOptionsArrayList, originalImgList, printDocumentArrayList, documentArrayList)) {
            showDialog(getString(R.string.title_confirm), getString(R.string.message_failed_create_QrCode), getString(R.string.act_item_close));
            return;
        }

        // 説明: 印刷保存リスト画面に遷移
        Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
        // CLEAR_TOP together with the SaveComplete mode opens the saved list in its post-save
        // state.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.SaveComplete.name());
        startActivity(intent);
    }

    /**
     * 送信イメージファイルを生成します。
     *
     * @return 送信イメージのフルパス
     */
    private String createSendImageFile() {
        LogHelper.LOGD(TAG, NAME + "-createSendImageFile");

        // createImageMap supplies the frame placements in layout order together with file paths,
        // or null paths for empty frames.
        Bitmap mergeBitmap = ImageHelper.mergeBitmap(mSendImageWidth, mSendImageHeight, createImageMap());

        // JPEGイメージを保存するパス
        String directory = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified";
        // 説明: 出力するディレクトリー
        File dir = new File(directory);
        // The modified folder is the parent of the edit folder that initEditFolder clears.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogHelper.LOGE(TAG, "Create modified image folder failed");
                return "";
            }
        }
        // A file with the same name in this folder is overwritten, because FileOutputStream
        // truncates an existing file.
        String imagename = createSendImageFileName();
        FileOutputStream fos = null;
        try {
            // ファイル書き込みストリームを生成
            fos = new FileOutputStream(new File(directory, imagename));
            // 説明: ファイルにJPGで保存する。
            mergeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Writes a quality-100 JPEG. The stream is closed here and again in finally, where
            // close errors are ignored. Any write failure returns an empty path, which showQRCode
            // treats as failure.
            fos.close();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }

        }
        // 説明: 保存した写真データのファイルパス
        return directory + File.separator + imagename;
    }

    /**
     * ImageMapを作成します
     *
     * @return ImageMap
     */
    private Map<float[], String> createImageMap() {
        // With no layout chosen, the map is null.
        if (null == mSendImagePhotoLayout) {
            return null;
        }

        // LinkedHashMap keeps insertion order, so frames are handed over in layout row order. The
        // array keys compare by identity, so each row is a separate entry.
        Map<float[], String> imageMap = new LinkedHashMap<float[], String>();

        for (int i = 0; i < this.mSendImagePhotoLayout.length; i++) {
            EditDocumentInfo document = mSelectedDocuments[i];
            if (null == document) {
                // A null path for an empty frame still keeps that row in the map.
                imageMap.put(this.mSendImagePhotoLayout[i], null);
            } else {
                JukouDocument editDocument = getEditDocument(document);
                imageMap.put(this.mSendImagePhotoLayout[i], editDocument.getFilePath());
            }
        }
        return imageMap;
    }

    /**
     * 送信イメージファイルの名前を作成します。
     *
     * @return ファイル名
     */
    private String createSendImageFileName() {
        String extension = ".jpg";
        String jpgFileName = null;

        // Uses the first non-null document that has a file path. For example, "/media/IMG_01.png"
        // gives "IMG_01.jpg". If no document has a path, the name is empty.
        for (int i = 0; i < mSelectedDocuments.length; i++) {
            if (null != mSelectedDocuments[i]) {
                if (mSelectedDocuments[i].getOriginalDocument().getFilePath() != null) {
                    jpgFileName = mSelectedDocuments[i].getOriginalDocument().getFilePath();
                    break;
                }
            }
        }

        if (null == jpgFileName) {
            return "";
        } else {
            File file = new File(jpgFileName);
            return FilenameUtils.removeExtension(file.getName()) + extension;
        }
    }

    /**
     * Originalの写真リストを作成します。
     *
     * @return 写真リスト
     */
    private ArrayList<JukouDocument> createOriginalImageList() {
        ArrayList<JukouDocument> photoArray = new ArrayList<>();

        // Empty frames are skipped, so the list can be shorter than the frame count.
        for (int i = 0; i < mSelectedDocuments.length; i++) {
            EditDocumentInfo document = mSelectedDocuments[i];
            if (document != null) {
                photoArray.add(document.getOriginalDocument());
            }
        }
        return photoArray;
    }

    /**
     * 使用できる容量が不足しているかチェックする。
     *
     * @param document  対象ファイル
     * @return 保存可能な状態の場合はtrue、容量不足の場合はfalse
     */
    private boolean checkPrintStorageFreeSpace(JukouDocument document) {
        // On a shortage this sets the error type before launching the error screen, which is told
        // to return to the previous screen.
        boolean isHasEnoughFreeSpace = isPrintStorageFreeSpace(document);

        if (!isHasEnoughFreeSpace) {
            //容量不足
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
     * 使用できる容量が不足しているかチェックする。
     *
     * @param document  対象ファイル
     * @return 保存可能な状態の場合はtrue、容量不足の場合はfalse
     */
    private boolean isPrintStorageFreeSpace(JukouDocument document) {
        boolean isHasEnoughFreeSpace;

        //空き容量を取得する
        long freeStorageSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();

        //送信ファイルサイズを取得する
        long fileSize = document.getFileSize();
        LogHelper.LOGD(TAG, "空き容量サイズ : " + freeStorageSize + "Byte");
        LogHelper.LOGD(TAG, "送信ファイルサイズ : " + fileSize + "Byte");

        // Equal sizes count as enough. For example, 2,000,000 bytes free for a 2,000,000-byte file
        // returns true.
        if (freeStorageSize >= fileSize) {
            isHasEnoughFreeSpace = true;
        } else {
            isHasEnoughFreeSpace = false;
        }
        return isHasEnoughFreeSpace;
    }

    /**
     * 実際に印刷するイメージを取得します。　指定しなかった場合は、オリジナルイメージを取得します。
     *
     * @param document 対象オブジェクト
     * @return イメージファイルのJukouDocument
     */
    private JukouDocument getEditDocument(EditDocumentInfo document) {
        JukouDocument target = null;
        // An edited file, once set by onActivityResult, takes precedence. Until then the original
        // is used for display, the image map and the merged image.
        if (document.getEditDocument() != null) {
            target = document.getEditDocument();
        } else {
            target = document.getOriginalDocument();
        }
        return target;
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
