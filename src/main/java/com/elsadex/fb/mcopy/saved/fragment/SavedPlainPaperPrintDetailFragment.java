/*
 * Shows one saved plain-paper print job for review, printing or deletion. createUI reads the saved
 * item index and open mode from the host activity's intent, loads the matching SavedPrintInfo from
 * the shared app settings, and then builds the preview, setting controls, help icons and footer
 * buttons before showing the saved options in them. Only the first sent document and the first
 * options entry are read. The print button runs a location permission check and then opens either
 * the error detail screen or the QR code screen, passing the saved document list, option list and
 * index; delete mode hides the footer so printing cannot start from there.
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
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.SavedPrintDetailBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.ArrayList;

/**
 * 保存印刷一覧詳細画面:普通紙プリントメニュー画面Fragment
 */
public class SavedPlainPaperPrintDetailFragment extends SavedPrintDetailBaseFragment {

    private static final String TAG = LogHelper.makeLogTag("SavedPlainPaperPrintDetailFragment");

    /**
     * Inflated root view; every findViewById in this class searches it, so it must be assigned
     * before createUI runs.
     */
    protected View mMainLayout;
    /**
     * Entry of the shared saved print list picked by mIndex; showQRCode later sends its lists on
     * to the QR code screen.
     */
    private SavedPrintInfo mSavedPrintInfo = null;
    // 表示する「保存された印刷」の位置
    private int mIndex = -1;
    // 選択されたドキュメント
    private JukouDocument mSelectedDocument;
    PlainPrintOptions mOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");
        // attachToRoot is false because the fragment returns the view and the system attaches it;
        // createUI needs mMainLayout assigned first.
        mMainLayout = inflater.inflate(R.layout.fragment_plainpaper_print_settings,
                container, false);
        createUI();
        return mMainLayout;
    }

    // 印刷設定項目の表示を生成する
    private void createUI() {
        boolean isDeleteMode = false;

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // Gives -1 when the extra is missing, and the list lookup below needs a valid index,
            // so the launching screen must supply one.
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
            // 起動元確認
            String mode = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (mode != null) {
                // valueOf throws IllegalArgumentException for a string that names no OpenMode
                // constant; only Delete turns on delete mode, and every other mode keeps printing
                // available.
                SavedPrintListActivity.OpenMode openMode = SavedPrintListActivity.OpenMode.valueOf(mode);
                if (openMode == SavedPrintListActivity.OpenMode.Delete) {
                    isDeleteMode = true;
                }
            }
        }

        // 保持しているデータを取得
        AppSettings appSettings = AppBean.getAppSettings();
        // Reads from the shared settings list, so the entry shown is the one stored at that index
        // when the view is created.
        mSavedPrintInfo = appSettings.getSavedPrintList().get(mIndex);
        ArrayList<JukouDocument> selectedDocuments = mSavedPrintInfo.getSendDocumentList();
        // Only the first sent document is previewed and checked for the print count, so the list
        // must hold at least one entry.
        mSelectedDocument = selectedDocuments.get(0);
        ArrayList<PlainPrintOptions> optionsList = mSavedPrintInfo.getPlainPrintOptionList();
        PlainPrintOptions options = optionsList.get(0);

        // Assigned here because updateControlsWithSavedPrintInfoPlainPaper at the end writes the
        // count into it.
        mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);

        // プレビュー領域を生成する
        initPreviewArea();

        // 設定項目のスピナーやスイッチを生成する
        initSettingArea();
        initHelpButton();

        // ボタンの設定をする
        initButton(isDeleteMode);

        // 選択されていたパラメータを表示する
        updateControlsWithSavedPrintInfoPlainPaper(mSavedPrintInfo.getPlainPaperPrintSubServiceType(), options, 1);
    }

    /** プレビュー領域の生成 */
    public void initPreviewArea() {
        // Without a document there is nothing to preview, and the file name and caution views are
        // left as inflated.
        if (mSelectedDocument == null) {
            return;
        }

        // プレビュー画面は縮小表示
        ImageView previewView = (ImageView) mMainLayout.findViewById(R.id.image_preview_view);
        previewView.setForegroundGravity(Gravity.CENTER);
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The helper loads the file scaled with 1540 as its size argument; when it returns null,
        // the image falls back to an icon chosen by file extension.
        Bitmap resized = ImageHelper.loadImageWithResize(
                1540, mSelectedDocument.getFilePath(), null);
        if (resized != null) {
            previewView.setImageBitmap(resized);
        } else {
            previewView.setImageResource(JukouHelper.fileExt2ResId(mSelectedDocument.getFileExt()));
        }

        TextView fileName = (TextView) mMainLayout.findViewById(R.id.text_file_name);
        fileName.setText(mSelectedDocument.getFileName());

        // 注意事項非表示
        View cautionContainer = mMainLayout.findViewById(R.id.item_caution_container);
        // The caution row is hidden on this screen in every case.
        cautionContainer.setVisibility(View.GONE);
    }

    /**
     * 設定項目のスピナー・スイッチの生成
     */
    private void initSettingArea() {
        // Only found here; the copy spinner is not filled by any call in this method.
        mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);

        // カラーモード
        mColorMode = (Spinner) mMainLayout.findViewById(R.id.spinner_color_mode);
        setColorModeSpinner();

        // 原稿ページの縦横は常に非表示
        View itemOrigin = mMainLayout.findViewById(R.id.item_original_pages_container);
        // The original page orientation row never shows for saved jobs.
        itemOrigin.setVisibility(View.GONE);

        // 用紙サイズ
        mPaperSize = (Spinner) mMainLayout.findViewById(R.id.spinner_paper_size);
        setPaperSizeSpinner();

        // 両面
        mDuplex = (Spinner) mMainLayout.findViewById(R.id.spinner_duplex);
        setDuplexSpinner();

        // 製本
        mBooklet = (Spinner) mMainLayout.findViewById(R.id.spinner_booklet_type);
        setBookletSpinner();

        // 軽減
        mSlightType = (Switch) mMainLayout.findViewById(R.id.switch_slight_reduction_type);

        // Nアップ
        mTwoUp = (Switch) mMainLayout.findViewById(R.id.switch_two_up);

    }

    /**
     * (i)ボタンの生成
     */
    private void initHelpButton() {
        // 用紙サイズ
        ImageButton paperSizeButton = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        // Each (i) icon opens the same close-only help dialog, differing only in the title and
        // body strings.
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

    /**
     * ボタン生成
     */
    private void initButton(boolean isDeleteMode) {
        Button printButton = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        // The shared layout button is relabeled as print, and tapping it runs the checks in
        // showQRCode.
        printButton.setText(R.string.act_print);
        printButton.setOnClickListener(view -> showQRCode());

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
            // In delete mode both the print footer and the footer container are removed from
            // layout with GONE, so neither print nor price can be reached.
            View printFooter = mMainLayout.findViewById(R.id.print_footer);
            printFooter.setVisibility(View.GONE);

            View footerContainer = mMainLayout.findViewById(R.id.item_footer_container);
            footerContainer.setVisibility(View.GONE);
        } else {
            // Set to VISIBLE explicitly so the footers show regardless of the layout's own
            // default.
            View printFooter = mMainLayout.findViewById(R.id.print_footer);
            printFooter.setVisibility(View.VISIBLE);

            View footerContainer = mMainLayout.findViewById(R.id.item_footer_container);
            footerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ヘルプ画面生成
     */
    private void showDialog(String title, String message, String cancelButtonText) {
        JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog.DialogSettings(title,
                message, true, cancelButtonText, false, "", "", true);
        DialogFragment dialog = JukouConfirmDialog.newInstance(settings);
        // Not cancelable, so back presses and outside taps do not dismiss it; only its button
        // closes it.
        dialog.setCancelable(false);
        // The target fragment lets the dialog route its result back to this fragment.
        dialog.setTargetFragment(this, 0);
        // Every help dialog shares one tag in the parent fragment manager.
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * QRコード画面を開く前のバリデーションチェック
     */
    private void showQRCode() {
        Activity activity = getActivity();
        // A detached fragment has no activity to start screens from, so the tap is only logged.
        if (activity == null) {
            LogHelper.LOGW(TAG, "Activity is null");
            return;
        }

        // 位置情報エラーのチェック
        Constant.JukouErrorType permissionError = WifiHelper.checkLocationPermission();
        if (permissionError != null) {
            // The error type is stored in the shared settings before the error screen starts.
            AppSettings.setCurrentErrorType(permissionError);
            // 位置情報エラー画面遷移
            Intent intent = new Intent(activity, JukouErrorDetailActivity.class);
            // Passed as true to the error screen for its back navigation.
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        } else {
            // QR受信に遷移
            Intent intent = new Intent(getActivity().getApplicationContext(), QRCodeActivity.class);
            intent.putExtra("INTENT_KEY_APP_TYPE", "01");
            intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE",
                    "02");
            // Sends the whole sent document list and option list, not only the first entries shown
            // here.
            intent.putExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSavedPrintInfo.getSendDocumentList());
            intent.putExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mSavedPrintInfo.getPlainPrintOptionList());
            intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
            // The saved index goes with the request so the QR screen gets the same entry; started
            // for a result under request code 3.
            startActivityForResult(intent, 3);
        }
    }

    /**
     * 選択されたパラメータを表示
     */
    @Override
    protected void updateControlsWithSavedPrintInfoPlainPaper(PlainPaperPrintSettings.SubServiceType subServiceType, PlainPrintOptions options, int documentCount) {
        super.updateControlsWithSavedPrintInfoPlainPaper(subServiceType, options, documentCount);
        // 印刷枚数の表示を更新
        if (!FileHelper.isImageFile(mSelectedDocument.getFileName())) {
            mPrintCount.setText(getString(R.string.state_total_print_no_count));
        } else {
            // Image files show the saved sheet count; for example getSheets() of 4 formats the
            // count string with 4.
            mPrintCount.setText(AppBean.getContext().getString(R.string.state_total_print_count, options.getSheets()));
        }
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
