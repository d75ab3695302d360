/*
 * Builds the postcard print settings screen for one document taken from the host activity's
 * intent, showing a preview and spinners for copies, colour mode, postcard type and printed page,
 * plus a slight-reduction switch. The colour mode and postcard type spinners start on the keys
 * stored in the app's postcard settings, copied into mOption before the spinners are built. The QR
 * code button runs showQRCode, which checks the copy count, the price limit and the free storage
 * in that order. It then copies the selections into mOption, saves them through SavedPrintInfo and
 * opens the saved print list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.app.StringKeyValuePair;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.adapter.StringKeyValuePairArrayAdapter;
import com.elsadex.fb.mcopy.print.models.PostcardPrintOptions;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.PriceUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ハガキ印刷設定Fragmentクラス
 */
public class PostcardPrintSettingFragment extends JukouBaseFragment {

    /** ログ用タグ文字列 ログ出力クラス名 */
    private static final String TAG = LogHelper.makeLogTag("PostCardSettingFragment");

    /** フラグメント名 */
    private static final String NAME = "PostCardSettingFragment";

    /** 画像表示用変数 */
    private ImageView mImageView;

    /** 印刷部数ElementID */
    private Spinner mCopies;

    /** 選択部数 */
    private TextView mPrintCount;

    /** カラーモードElementID */
    private Spinner mColorMode;
    /** ハガキ区分ElementID */
    private Spinner mPostcardType;

    /** 印刷ページ選択ElementID */
    private Spinner mPrintedPages;

    /** 微縮小タイプElementID */
    private Switch mSlightType;
    /** ヘルプボタンElementID */
    private ImageButton mHelpPrintedPages;
    /**
     * Help button for the slight-reduction switch; initHelpButton wires it to a single-line-title
     * dialog.
     */
    private ImageButton mHelpSlightType;
    /** QRコード生成ボタンElementID */
    private Button mMakeQrCode;
    /** 料金表示ボタンElementID */
    private Button mPrintPrice;
    /** メイン画面View */
    protected View mMainLayout;

    /** 選択されたドキュメントオブジェクト */
    private JukouDocument mSelectedDocument;

    /** ハガキ印刷設定情報 */
    private PostcardPrintOptions mOption;

    /**
     * 初期化処理
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is prepared here; all view and option setup happens in onCreateView.
        super.onCreate(savedInstanceState);

    }
    /**
     * 画面の描画処理
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return 作成されたView
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG,"PostCardSettingFragment-CreateView");

        // The view is inflated with attachToRoot false because the fragment manager attaches it;
        // every later findViewById runs on mMainLayout, so this must come first.
        mMainLayout = inflater.inflate(R.layout.fragment_postcard_print_settings, container, false);

        // 選択されたドキュメントオブジェクトを取得
        Intent intent = getActivity().getIntent();
        // The document comes from the hosting activity's intent. initPreviewArea and
        // setPrintedPages call its methods directly; only gotoImageEditView checks it for null.
        mSelectedDocument = intent.getParcelableExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        mPrintCount = mMainLayout.findViewById(R.id.text_print_count);
        // The label starts at one copy so it has text before the copies spinner's listener first
        // fires.
        mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count),1));   //初期化

        // ハガキ印刷設定情報の取得
        mOption = new PostcardPrintOptions();
        // setColorMode compares this string with the adapter keys "BW" and "Color"; a value
        // matching neither leaves the spinner on its first entry.
        mOption.setColorMode(AppBean.getAppSettings().getPostCardPrintSettings().getColorMode().toString());
        // The same matching applies to the postcard type against the keys "Equipped" and
        // "Bringing".
        mOption.setPostcardType(AppBean.getAppSettings().getPostCardPrintSettings().getPostcardType().toString());
        // プレビューエリアの設定
        initPreviewArea();

        // 設定エリアの設定
        initSettingArea();

        // ヘルプボタンの設定
        initHelpButton();

        // ボタン設定
        initButton();

        // 印刷ページ指定の可否設定
        setPrintedPages();

        // The call order matters: mOption must exist before initSettingArea selects the stored
        // values, and setPrintedPages needs mPrintedPages, which initSettingArea assigns.
        return mMainLayout;
    }

    /**
     * プレビューエリアの設定
     * */
    public void initPreviewArea(){

        mImageView = (ImageView) mMainLayout.findViewById(R.id.image_preview_view);
        mImageView.setForegroundGravity(Gravity.CENTER);
        // FIT_CENTER scales the whole bitmap into the view and keeps its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // プレビューを表示する
        Bitmap loadBitamp = ImageHelper.loadImageWithResize(1540,
                mSelectedDocument.getFilePath(), null);
        // When the resized load returns null, the view shows the icon resource that JukouHelper
        // maps from the file extension instead.
        if (loadBitamp != null) {
            mImageView.setImageBitmap(loadBitamp);
        } else {
            int resId = JukouHelper.fileExt2ResId(mSelectedDocument.getFileExt());
            mImageView.setImageResource(resId);
        }

        // プレビュー押下でドキュメントを表示
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview opens the document preview through gotoImageEditView.
                gotoImageEditView();
            }
        });

        TextView textFileName = mMainLayout.findViewById(R.id.text_file_name);
        textFileName.setText(mSelectedDocument.getFileName());
    }

    /**
     * This returns quietly when no document was passed; otherwise it hands the activity, this
     * fragment and the document to JukouHelper with the DOCUMENT_PREVIEW type.
     */
    private void gotoImageEditView() {

        if (mSelectedDocument == null) {
            return;
        }

        // 画像選択画面では、画像プレビュー表示
        JukouHelper.showDocument(getActivity(), this, mSelectedDocument, PreviewType.DOCUMENT_PREVIEW);
    }

    /**
     * 設定エリアの設定
     */
    private void initSettingArea() {

        // 印刷部数Elementを取得
        mCopies = mMainLayout.findViewById(R.id.spinner_print_count);
        // ListenerをSetする
        mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // アイテムが選択された時
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // The spinner entries are parsed as integers, so selecting "3" shows the total
                // label formatted with 3; an entry that is not a number would throw
                // NumberFormatException here.
                String select = ((Spinner) parent).getSelectedItem().toString();
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count),Integer.parseInt(select)));
            }
            // アイテムが選択されなかった
            @SuppressLint("SetTextI18n")
            @Override
            public void onNothingSelected(AdapterView parent) {
                // With nothing selected, the label falls back to one copy, matching the value set
                // in onCreateView.
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count),1));
            }
        });

        // カラーモードElementコントロールを取得
        mColorMode = (Spinner) mMainLayout.findViewById(R.id.spinner_color_mode);
        // カラーモードのArrayList作成
        StringKeyValuePairArrayAdapter strKeyValueColorModeAdapter =
                new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        // The drop-down list uses the platform's standard spinner item layouts.
        strKeyValueColorModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        strKeyValueColorModeAdapter.add(new StringKeyValuePair("BW", getString(R.string.menu_color_mode_wb)));
        // Only the keys are used later: showQRCode stores the selected key in mOption and converts
        // it with ColorMode.stringOf. The labels are localised display text.
        strKeyValueColorModeAdapter.add(new StringKeyValuePair("Color", getString(R.string.menu_color_mode_color)));
        // 取得したコントロールにArrayListを設定
        mColorMode.setAdapter(strKeyValueColorModeAdapter);
        // ColorModeを設定
        setColorMode();

        // ハガキ区分Elementコントロールを取得
        mPostcardType = (Spinner) mMainLayout.findViewById(R.id.spinner_postcard_type);
        // ハガキ区分のArrayList作成
        StringKeyValuePairArrayAdapter strKeyValuePostcardTypeAdapter =
                new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        strKeyValuePostcardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        strKeyValuePostcardTypeAdapter.add(new StringKeyValuePair("Equipped", getString(R.string.menu_equipped)));
        // The selected key, "Equipped" or "Bringing", is what showQRCode writes into
        // mOption.setPostcardType.
        strKeyValuePostcardTypeAdapter.add(new StringKeyValuePair("Bringing", getString(R.string.menu_bringing)));
        // 取得したコントロールにArrayListを設定
        mPostcardType.setAdapter(strKeyValuePostcardTypeAdapter);
        // PostcardTypeを設定
        setPostcardType();

        //印刷ページ選択Element取得
        mPrintedPages = (Spinner)mMainLayout.findViewById(R.id.spinner_printed_pages);

        //微縮小タイプElement取得
        mSlightType = (Switch)mMainLayout.findViewById(R.id.switch_slight_reduction_type);

    }

    /**
     * カラーモード設定
     */
    private void setColorMode() {

        // Without options, the spinner keeps whatever selection the adapter gives it.
        if (mOption == null) {
            return;
        }

        // If no key matches, the first entry is selected. For example, a stored "Color" matches at
        // i = 1, so index becomes 1.
        int index = 0;
        for (int i = 0; i < mColorMode.getCount(); i++) {
            String key = ((StringKeyValuePair)mColorMode.getItemAtPosition(i)).getKey();
            if (key.equals(mOption.getColorMode())) {
                index = i;
                break;
            }
        }
        // The selection is applied once the loop has finished, so the first matching key wins.
        mColorMode.setSelection(index);
    }

    /**
     * ハガキタイプ設定
     */
    private void setPostcardType() {

        if (mOption == null) {
            return;
        }

        // This works like setColorMode: a stored "Bringing" selects position 1, and no match
        // selects position 0.
        int index = 0;
        for (int i = 0; i < mPostcardType.getCount(); i++) {
            String key = ((StringKeyValuePair)mPostcardType.getItemAtPosition(i)).getKey();
            if (key.equals(mOption.getPostcardType())) {
                index = i;
                break;
            }
        }
        mPostcardType.setSelection(index);
    }

    /**
     * ヘルプボタンの設定
     * */
    private void initHelpButton() {

        // The printed-pages help uses a multi-line custom title, while the slight-type help below
        // goes through the three-argument overload and gets a single-line title.
        mHelpPrintedPages = mMainLayout.findViewById(R.id.printed_pages_icon);
        mHelpPrintedPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String title = getString(R.string.set_item_printed_pages);
                String message = getString(R.string.help_item_printed_pages);
                String closeLabelText = getString(R.string.act_item_close);
                // The dialog has only a close button and is shown over this fragment.
                showDialog(title, message, closeLabelText, JukouConfirmDialog.CustomTitleType.CUSTOM_MULTI_LINE);
            }
        });

        // The help dialog for the slight-reduction switch.
        mHelpSlightType = mMainLayout.findViewById(R.id.slight_reduction_type_icon);
        mHelpSlightType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String title = getString(R.string.set_item_slight_type);
                String message = getString(R.string.help_item_slight_type);
                String closeLabelText = getString(R.string.act_item_close);
                showDialog(title, message, closeLabelText);
            }
        });
    }

    /**
     * ボタン設定
     */
    private void initButton() {
        // The QR code button runs all the checks and the save in showQRCode.
        mMakeQrCode = mMainLayout.findViewById(R.id.make_qr_code_button);
        mMakeQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQRCode();
            }
        });

        mPrintPrice = mMainLayout.findViewById(R.id.button_print_price);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price screen is started from the application context and takes no extras.
                Intent intent = new Intent(getActivity().getApplicationContext(),ShowPrintPriceActivity.class);
                startActivity(intent);
                // The slide animation is set right after startActivity, so it applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

    }

    /**
     *  印刷ページ指定が可能かどうか設定
      */
    private void setPrintedPages(){
        // For file names that FileHelper treats as images, the page spinner is disabled;
        // showQRCode then uses page "1" instead of reading the spinner.
        if(FileHelper.isImageFile(mSelectedDocument.getFileName())){
            mPrintedPages.setEnabled(false);
        }else{
            mPrintedPages.setEnabled(true);
        }
    }

    // OKのみのDialog
    private void showDialog(String title, String message, String okLabelText) {
        // This is the default overload, with a single-line title type.
        showDialog(title, message, okLabelText, JukouConfirmDialog.CustomTitleType.CUSTOM_SINGLE_LINE);
    }
    // OKのみのDialog
    private void showDialog(String title, String message, String okLabelText, JukouConfirmDialog.CustomTitleType type) {

        final DialogFragment dialog = JukouConfirmDialog.newInstance(new JukouConfirmDialog.DialogSettings(
                title, message,
                true, okLabelText,
                false, "", "",
                type));
        // Because the dialog is not cancelable, back presses and outside taps do not dismiss it;
        // only its button does.
        dialog.setCancelable(false);
        // The dialog's target fragment is this one, with request code 0.
        dialog.setTargetFragment(this, 0);
        // The dialog is shown through the parent fragment manager under a fixed tag.
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }
    
    
    /**
     * QRコードを表示する。
     */
    private void showQRCode() {
        // 枚数チェック
        String count = (String)mCopies.getSelectedItem();

        // The copy limit is checked first. For example, "1000" exceeds 999, so the limit dialog
        // appears and no price or storage check runs.
        if (999 < Integer.parseInt(count)) {
            String titleText = getString(R.string.title_confirm);
            String messageText = getString(R.string.message_print_page_limit);
            String closeLabelText = getString(R.string.act_item_close);
            showDialog(titleText, messageText, closeLabelText);
            return;

        }
        // The key ("BW" or "Color"), not the displayed label, drives both the price check and the
        // saved option.
        String colorMode = ((StringKeyValuePair)mColorMode.getSelectedItem()).getKey();

        PostCardPrintSettings.ColorMode mode = PostCardPrintSettings.ColorMode.stringOf(colorMode);

        // 金額チェック
        PriceUtil priceUtil = new PriceUtil();
        // The price check uses the colour mode and the copy count. The message then reads the
        // total from the same PriceUtil instance after that check.
        if (priceUtil.postcardPrintPriceLimitOver(mode, Integer.parseInt(count))) {
            String titleText = getString(R.string.title_confirm);
            String messageText = String.format(getString(R.string.message_print_price_limit_over), priceUtil.getTotalPrice());
            String closeLabelText = getString(R.string.act_item_close);
            showDialog(titleText, messageText, closeLabelText);
            return;
        }

        // 印刷ジョブフォルダの空き容量を確認する。足りない場合はエラー画面を表示して処理中断。
        if(!checkPrintStorageFreeSpace(mSelectedDocument)) {
            // checkPrintStorageFreeSpace has already opened the error screen, so nothing is saved
            // or opened here.
            return;
        }

        // 印刷部数
        mOption.setSheets(Integer.parseInt(count));
        // カラーモード
        mOption.setColorMode(colorMode);
        // 印刷ページ
        String printedPages;
        //有効時のみ値を取得
        if(mPrintedPages.isEnabled()) {
            // An enabled spinner supplies its selected entry as a numeric string.
            printedPages = (String)mPrintedPages.getSelectedItem();
        }else{
            // A disabled spinner, as set for image files in setPrintedPages, always yields page 1.
            printedPages = "1";
        }
        // Only now is the page chosen above written into mOption.
        mOption.setPrintPage(Integer.parseInt(printedPages));

        // The switch state is stored as a boolean flag on the options.
        mOption.setSlightType(mSlightType.isChecked());
        // ハガキタイプ
        String postcardType = ((StringKeyValuePair)mPostcardType.getSelectedItem()).getKey();
        // The postcard type read from the spinner replaces the value seeded from app settings in
        // onCreateView.
        mOption.setPostcardType(postcardType);

        // 印刷設定リスト
        ArrayList<PostcardPrintOptions> optionList = new ArrayList<PostcardPrintOptions>();
        // Both lists hold exactly one entry: this option set and the single selected document.
        optionList.add(mOption);

        // ドキュメントリスト
        ArrayList<JukouDocument> docList = new ArrayList<>(Collections.singletonList(mSelectedDocument));

        // QRコードの生成
        SavedPrintInfo info = new SavedPrintInfo();
        // savePostcardInfo returning false shows a failure dialog and stops the navigation; the
        // last two arguments are passed as null.
        if (!info.savePostcardInfo(optionList, docList, null,null))
        {
            String titleText = getString(R.string.title_confirm);
            String messageText = getString(R.string.message_failed_create_QrCode);
            String closeLabelText = getString(R.string.act_item_close);
            showDialog(titleText, messageText, closeLabelText);
            return;
        }

        // 処理成功なら、QRコード表示画面へ遷移

        Intent intent = new Intent(getActivity().getApplicationContext(),SavedPrintListActivity.class);
        // 既存の遷移先Activityがあれば、その上の画面を破棄して遷移する
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 遷移先の印刷履歴一覧履歴で利用する引数を設定
        intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE",
                SavedPrintListActivity.OpenMode.SaveComplete.name());

        // 遷移
        startActivity(intent);

    }

    /**
     * 印刷データ送信用領域の空き容量をチェックする。
     *
     * @param selectedDocument
     * @return true:空き容量あり false:空き容量なし
     */
    private boolean checkPrintStorageFreeSpace(JukouDocument selectedDocument) {
        // 選択部分が印刷データ送信用領域に入りきるか空き容量をチェック
        if (!isPrintStorageFreeSpace(selectedDocument)) {
            // The error screen is told to go back to the previous activity when closed.
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            // The error type is stored statically in AppSettings before the error activity starts.
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            // Returning false makes showQRCode stop without saving.
            return false;
        }
        return true;
    }

    /**
     * 印刷データ送信用領域の空き容量をチェックする
     *
     * @return true:空きあり false:空きなし
     */
    private boolean isPrintStorageFreeSpace(JukouDocument mSelectedDocument) {
        // 印刷ジョブフォルダの空き容量
        long freeStorageSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();
        // 選択したファイルのファイルサイズ
        long fileSize = mSelectedDocument.getFileSize();

        // Both sizes are in bytes. The comparison below treats equal sizes as enough space: 500
        // free bytes for a 500-byte file returns true.
        LogHelper.LOGD(TAG,"空き容量サイズ : " + freeStorageSize + "Byte");
        LogHelper.LOGD(TAG,"送信ファイルサイズ : " + fileSize + "Byte");

        // 空き容量が選択されたファイルのファイルサイズ以上か判定
        return (freeStorageSize >= fileSize);
    }

    /**
     * This fragment reports a null name, not the NAME constant.
     */
    @Override
    protected String getFragmentName() {
        return null;
    }
}
