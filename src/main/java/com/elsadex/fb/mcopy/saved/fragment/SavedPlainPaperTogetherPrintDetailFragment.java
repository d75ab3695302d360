/*
 * Shows a saved plain-paper job that combines several original documents, for review, printing or
 * deletion. createUI reads the saved index and open mode from the host activity's intent, then
 * initDocumentInfo loads the SavedPrintInfo and its original document list, which the preview, the
 * thumbnail banner and the print count all read, so it has to run before them. mPreviewIndex picks
 * the document in the large preview; tapping a banner thumbnail sets it and redraws the preview.
 * Color mode and paper size are shown as disabled text, not spinners. The print button checks
 * location permission and opens either the error screen or the QR code screen with both document
 * lists, the options and the index.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.BannerHandlerListener;
import com.elsadex.fb.mcopy.print.models.BannerView;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.SavedPrintDetailBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.ArrayList;

/**
 * Acts as the banner's listener so thumbnail taps come back here; only onClickImage changes any
 * state in this class.
 */
public class SavedPlainPaperTogetherPrintDetailFragment extends SavedPrintDetailBaseFragment implements BannerHandlerListener {
    private static final String TAG = LogHelper.makeLogTag("SavedPlainPaperTogetherPrintDetailFragment");
    private static final String NAME = "SavedPlainPaperTogetherPrintDetailFragment";
    private View mMainLayout;
    // 表示中のドキュメントの位置
    private int mPreviewIndex = 0;
    /**
     * Index into the shared saved print list taken from the intent; showQRCode sends it on with
     * the QR request.
     */
    private int mSavedPrintIndex;
    /**
     * Original document list of the saved job; the preview, page label, banner and document count
     * all read it.
     */
    private ArrayList<JukouDocument> mSelectedDocuments;
    private SavedPrintInfo mSavedPrintInfo;
    private ImageView mImageView;
    private TextView mPageCount;
    private TextView mFileNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "onCreateView");
        // attachToRoot is false because the fragment returns the view; createUI needs mMainLayout
        // assigned first.
        mMainLayout = inflater.inflate(R.layout.fragment_plainpaper_together_print_setting, container, false);
        createUI();
        return mMainLayout;
    }

    private void createUI() {
        boolean isDeleteMode = false;

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // Gives -1 when the extra is missing, and initDocumentInfo's lookup needs a valid
            // index, so the launching screen must supply one.
            mSavedPrintIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
            // mode取得
            String mode = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (mode != null) {
                // valueOf throws IllegalArgumentException for a string naming no OpenMode
                // constant; only Delete hides printing.
                SavedPrintListActivity.OpenMode openMode = SavedPrintListActivity.OpenMode.valueOf(mode);
                if (openMode == SavedPrintListActivity.OpenMode.Delete) {
                    isDeleteMode = true;
                }
            }
        }

        // ドキュメント情報取得
        initDocumentInfo();
        // オプション取得
        ArrayList<PlainPrintOptions> optionsList = mSavedPrintInfo.getPlainPrintOptionList();
        // The first options entry is the one shown for every document of the combined job.
        PlainPrintOptions plainPrintOptions = optionsList.get(0);
        // 印刷枚数
        mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);
        // プレビューエリア生成
        initPreviewArea();
        // バナービュー生成
        initBannerView();
        // 設定エリア生成
        initSettingArea(plainPrintOptions);
        // ヘルプ画面定義
        initHelpButton();
        // ボタン生成
        initButton(isDeleteMode);
        // 保存情報を表示する
        updateControlsWithSavedPrintInfoPlainPaper(mSavedPrintInfo.getPlainPaperPrintSubServiceType(), plainPrintOptions, mSelectedDocuments.size());
    }

    private void initDocumentInfo() {
        AppSettings appSettings = AppBean.getAppSettings();
        // The list lookup requires mSavedPrintIndex to point at an existing entry.
        mSavedPrintInfo = appSettings.getSavedPrintList().get(mSavedPrintIndex);
        // ドキュメント取得
        mSelectedDocuments = mSavedPrintInfo.getOriginalDocumentList();
    }

    private void initPreviewArea() {

        // プレビューエリア
        mImageView = (ImageView) mMainLayout.findViewById(R.id.image_preview_view);
        // The views are looked up once and kept in fields because each banner tap redraws them
        // through updatePreviewArea.
        mImageView.setForegroundGravity(Gravity.CENTER);
        // ページ数
        mPageCount = (TextView) mMainLayout.findViewById(R.id.page_number);
        // 名前
        mFileNameText = (TextView) mMainLayout.findViewById(R.id.text_file_name);
        // プレビュー更新
        updatePreviewArea();
    }

    // 縮小プレビューエリア更新
    private void updatePreviewArea() {

        // ページ数表示
        mPageCount.setText(getString(R.string.state_page_count, (mPreviewIndex + 1), mSelectedDocuments.size()));

        // The page label above uses 1-based numbering, so mPreviewIndex 0 of three documents reads
        // page 1 of 3; get needs the index inside the list.
        JukouDocument document = mSelectedDocuments.get(mPreviewIndex);
        // A null entry returns after the page label is updated, leaving the image and name from
        // the previous document.
        if (document == null) {
            return;
        }

        // Extensions the loader can render get a scaled bitmap fitted to the view; any other
        // extension gets its file-type icon cropped to fill it.
        if (ThumbnailLoader.canRenderThumbnail(document.getFileExt())) {
            // サムネイルイメージ生成
            Bitmap resized = ImageHelper.loadImageWithResize(1540, document.getFilePath(), null);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setImageBitmap(resized);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setImageResource(JukouHelper.fileExt2ResId(document.getFileExt()));
        }
        mFileNameText.setText(document.getFileName());
    }

    // ページ数以下　バナービューエリア生成
    private void initBannerView() {
        BannerView gridBanner = (BannerView) mMainLayout.findViewById(R.id.banner_view);
        // Screen density converts the dp sizes below into pixels for the layout parameters.
        float scale = getResources().getDisplayMetrics().density;
        // Each thumbnail is a 46 dp square with a 7 dp margin on every side.
        int padding = UnitConvertUtils.convertDpToPixel(scale, 7.0F);
        int width = UnitConvertUtils.convertDpToPixel(scale, 46.0F);
        int height = UnitConvertUtils.convertDpToPixel(scale, 46.0F);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.setMargins(padding, padding, padding, padding);
        // Set as listener so thumbnail taps reach onClickImage and move the preview.
        gridBanner.bannerHandlerListener = this;
        // An empty typed array lets toArray return a JukouDocument array sized to the list.
        gridBanner.initData(param, mSelectedDocuments.toArray(new JukouDocument[0]));
    }

    // 設定エリア生成
    private void initSettingArea(PlainPrintOptions plainPrintOptions) {
        // 印刷枚数
        mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);
        // カラーモード
        PlainPaperPrintSettings.ColorMode colorMode = PlainPaperPrintSettings.ColorMode.stringOf(plainPrintOptions.getColorMode());
        TextView colorModeText = mMainLayout.findViewById(R.id.text_color_mode);
        if (colorMode != null) {
            colorModeText.setText(getString(colorMode.getStringId()));
        }
        // Disabled whatever the value, because the saved color mode is only shown here, not
        // changed.
        colorModeText.setEnabled(false);
        // 用紙サイズ
        PlainPaperPrintSettings.PaperSize paperSize = PlainPaperPrintSettings.PaperSize.stringOf(plainPrintOptions.getPaperSize());
        TextView paperSizeText = mMainLayout.findViewById(R.id.text_paper_size);
        if (paperSize != null) {
            // The paper size is shown with its enum toString text, not a string resource.
            paperSizeText.setText(paperSize.toString());
        }
        paperSizeText.setEnabled(false);
        // 片面、両面
        mDuplex = (Spinner) mMainLayout.findViewById(R.id.spinner_duplex);
        // Duplex and booklet stay spinners and are filled by the base class helpers.
        setDuplexSpinner();

        // 製本
        mBooklet = (Spinner) mMainLayout.findViewById(R.id.spinner_booklet_type);
        setBookletSpinner();

        // 軽減
        mSlightType = (Switch) mMainLayout.findViewById(R.id.switch_slight_reduction_type);

        // 割付
        mTwoUp = (Switch) mMainLayout.findViewById(R.id.switch_two_up);
    }

    // ヘルプ画面定義
    private void initHelpButton() {
        // 用紙サイズ
        ImageButton paperSizeButton = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        // Each (i) icon opens the same close-only help dialog with its own title and body.
        paperSizeButton.setOnClickListener(view ->
                showDialog(getString(R.string.set_item_paper_size),
                        getString(R.string.help_item_paper_size), getString(R.string.act_item_close)));
        // 軽減
        ImageButton slightButton = (ImageButton) mMainLayout.findViewById(R.id.slight_reduction_type_icon);
        slightButton.setOnClickListener(view ->
                showDialog(getString(R.string.set_item_slight_type),
                        getString(R.string.help_item_slight_type), getString(R.string.act_item_close)));
        // Nアップ
        ImageButton twoUpButton = (ImageButton) mMainLayout.findViewById(R.id.two_up_icon);
        twoUpButton.setOnClickListener(view ->
                showDialog(getString(R.string.set_item_2up),
                        getString(R.string.help_item_2up), getString(R.string.act_item_close)));

        // 両面
        ImageButton duplexButton = (ImageButton) mMainLayout.findViewById(R.id.duplex_icon);
        duplexButton.setOnClickListener(view ->
                showDialog(getString(R.string.set_item_duplex),
                        getString(R.string.help_item_duplex), getString(R.string.act_item_close)));

        // 製本
        ImageButton bookletButton = (ImageButton) mMainLayout.findViewById(R.id.booklet_type_icon);
        bookletButton.setOnClickListener(view ->
                showDialog(getString(R.string.set_item_booklet),
                        getString(R.string.help_item_booklet), getString(R.string.act_item_close)));
    }

    // ボタン生成
    private void initButton(boolean isDeleteMode) {
        // 「印刷」ボタン
        Button printButton = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        printButton.setText(R.string.act_print);
        // Tapping print runs the location permission check in showQRCode before any QR screen
        // opens.
        printButton.setOnClickListener(view -> showQRCode());

        // 「印刷価格」ボタン
        Button priceButton = (Button) mMainLayout.findViewById(R.id.button_print_price);
        priceButton.setOnClickListener(view -> {
                    // Opens the price screen and slides it in from the right.
                    Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                }
        );

        // 削除画面はボタンを非表示にする
        if (isDeleteMode) {
            // Delete mode hides the print button itself and the footer container; explicit VISIBLE
            // otherwise overrides any layout default.
            printButton.setVisibility(View.GONE);
            View footerContainer = mMainLayout.findViewById(R.id.item_footer_container);
            footerContainer.setVisibility(View.GONE);
        } else {
            printButton.setVisibility(View.VISIBLE);
            View footerContainer = mMainLayout.findViewById(R.id.item_footer_container);
            footerContainer.setVisibility(View.VISIBLE);
        }
    }

    // ダイアログ表示
    private void showDialog(String title, String message, String cancelButtonText) {
        JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog.DialogSettings(title, message,
                true, cancelButtonText, false, "", "", true);
        DialogFragment dialog = JukouConfirmDialog.newInstance(settings);
        // Not cancelable, so back presses and outside taps leave it open until its button is
        // tapped.
        dialog.setCancelable(false);
        // The target fragment lets the dialog route its result back here.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");

    }

    // QR受信画面に遷移する
    private void showQRCode() {

        // 位置情報権限エラーのチェック
        Constant.JukouErrorType permissionError = WifiHelper.checkLocationPermission();
        // A non-null result names the permission problem; null means the check passed.
        if (permissionError != null) {
            // The error type is stored in the shared settings before the error screen starts.
            AppSettings.setCurrentErrorType(permissionError);
            // 位置情報権限エラー画面遷移
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            // Passed as true to the error screen for its back navigation.
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        } else {
            // QR受信画面遷移
            Intent intent = new Intent(getActivity().getApplicationContext(), QRCodeActivity.class);
            intent.putExtra("INTENT_KEY_APP_TYPE", "01");
            intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "02");
            // The sent documents, the originals and the options all go as parcelable lists, so
            // their element types must be Parcelable.
            intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSavedPrintInfo.getSendDocumentList());
            // Unlike the sent list, the originals are the ones this screen previews, and both are
            // passed on.
            intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mSavedPrintInfo.getOriginalDocumentList());
            intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mSavedPrintInfo.getPlainPrintOptionList());
            intent.putExtra("INTENT_SAVED_ITEM_INDEX", mSavedPrintIndex);
            // The saved index goes with the request so the QR screen works on the same entry;
            // started for a result under request code 3.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onAddImage(int position, JukouDocument addDocument) {

    }

    @Override
    public void onRemoveImage(int removePosition) {

    }

    @Override
    public void onClickImage(int clickPosition) {
        // The banner position becomes the preview index and the preview is redrawn;
        // updatePreviewArea calls get with it, so it must be inside mSelectedDocuments.
        mPreviewIndex = clickPosition;
        updatePreviewArea();
    }

    @Override
    public void onMovePosition(int movePosition) {

    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
