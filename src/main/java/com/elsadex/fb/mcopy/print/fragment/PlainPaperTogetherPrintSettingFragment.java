/*
 * Builds a settings screen for printing several selected documents together on plain paper, and
 * turns the chosen settings into a saved print job. onCreateView reads the documents and their
 * count from the activity intent, fills the preview, the settings, the help icons and the buttons,
 * then hands the documents to a banner whose taps switch the preview. The listeners on the duplex,
 * booklet, micro-reduction and 2-up controls keep their combinations consistent. The QR code
 * button copies the on-screen choices into one option object per document, checks the page limit,
 * the price limit and the free storage in that order, saves the job and opens the saved print
 * list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.StringKeyValuePair;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.adapter.StringKeyValuePairArrayAdapter;
import com.elsadex.fb.mcopy.print.models.BannerHandlerListener;
import com.elsadex.fb.mcopy.print.models.BannerView;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.PriceUtil;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 普通紙まとめて印刷設定画面のFragment
 */
public class PlainPaperTogetherPrintSettingFragment extends JukouBaseFragment implements BannerHandlerListener {

    // ログ用TAG
    private static final String TAG = LogHelper.makeLogTag("PlainPaperTogetherPrintSettingFragment");
    /**
     * Name prefixed to the log label written in onCreateView.
     */
    private static final String NAME = "PlainPaperTogetherPrintSettingFragment";

    /**
     * Root view inflated in onCreateView; every init method finds its widgets through it, so it
     * must be set before any of them runs.
     */
    protected View mMainLayout;

    private TextView mPrintCount;   // 印刷枚数（合計）
    private Spinner mCopies;    // 印刷枚数
    private TextView mColorMode;    // モノクロ/カラー
    private TextView mPaperSize;    // 用紙サイズ
    private Spinner mDuplex;    // 両面印刷
    private Spinner mBooklet;   // 冊子印刷
    /**
     * Key of the current booklet choice, "Off", "LeftUp" or "RightDown", written by the booklet
     * listener; it stays null until that listener first runs, and the micro-reduction listener
     * compares it with "Off".
     */
    private String mBookletString;  // mBooklet状態保存用(キーのみ)
    private Switch mSlightType; // 微縮
    private Switch mTwoUp;      // 2-up
    private TextView mFileNameText; // ファイル名テキスト
    private ImageButton mHelpPaperSize; // ヘルプ(用紙サイズ)
    private ImageButton mHelpSlightType;    // ヘルプ(倍速/微縮)
    private ImageButton mHelp2up;   // ヘルプ(2-up)
    private ImageButton mHelpDuplex;    // ヘルプ(両面印刷)
    private ImageButton mHelpBooklet;   // ヘルプ(冊子印刷)
    private Button mPrintPrice; // 印刷料金ボタン
    private Button mMakeQrCode; // QRコード化ボタン

    /**
     * One option object per selected document, at the same index as mSelectedDocuments;
     * saveSettingOptions writes identical values into every entry.
     */
    private PlainPrintOptions[] mOptions; // 印刷設定オブジェクト(ファイル毎の設定用配列)

    private BannerView bannerView;
    /**
     * Position of the previewed document in mSelectedDocuments; set by banner taps in
     * onClickImage.
     */
    private int mIndex; // プレビュー表示選択インデックス

    private ImageView mImageView;   // プレビュー画像
    private TextView mPageCount; // プレビューページ数
    /**
     * Count taken from the intent (default 1); it multiplies the copies for the total and decides
     * whether booklet is enabled, independently of the length of the document array.
     */
    private int mDocumentCount; // 選択ドキュメント数
    /**
     * Entries may be null; the preview and both send-list builders skip null entries.
     */
    private JukouDocument[] mSelectedDocuments; // 選択中ドキュメントオブジェクト(ファイル毎)

    /*
     * 作成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * 画面生成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String logTag = NAME + "-" + "CreateView";
        LogHelper.LOGD(TAG, logTag);

        // Inflated without attaching to the container, because the fragment returns it as its own
        // view at the end.
        mMainLayout = inflater.inflate(R.layout.fragment_plainpaper_together_print_setting, container, false);

        // 渡された選択ドキュメントオブジェクトを配列に格納(後の一連の処理用)
        Intent activityIntent = getActivity().getIntent();
        // initDocuments sizes both arrays from the length of this array, so the intent must carry
        // it.
        Parcelable[] parcelSelectedDocuments = activityIntent.getParcelableArrayExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");
        initDocuments(parcelSelectedDocuments);

        // Intentから選択ドキュメントの印刷数を取得
        mDocumentCount = activityIntent.getIntExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT_COUNT", 1);

        // プレビュー画像のインデックス初期化
        mIndex = 0;

        // 印刷枚数（合計）を設定
        mPrintCount = (TextView)mMainLayout.findViewById(R.id.text_print_count);
        // Before any copies selection is handled, the total shows the document count times one,
        // e.g. 4 documents gives 4.
        mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), mDocumentCount * 1));

        // プレビュー設定
        initPreviewArea();
        // 設定変更エリアの設定
        initSettingArea();
        // ヘルプボタン（アイコン）設定
        initHelpButton();
        // その他ボタン（印刷料金・QRコード化）設定
        initButton();

        // バナー設定
        bannerView = mMainLayout.findViewById(R.id.banner_view);
        // Banner thumbnail size and margins are given in dp and converted to pixels, e.g. at
        // density 2.0, 46dp becomes 92px and 7dp becomes 14px.
        int margin = convertToPixel(7f);
        int imageWidth = convertToPixel(46f);
        int imageHeight = convertToPixel(46f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                imageWidth,
                imageHeight
        );
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        // Registers this fragment for banner events; onClickImage uses the reported position
        // directly as an index into mSelectedDocuments, the same array handed to the banner below.
        bannerView.bannerHandlerListener = this;
        bannerView.initData(layoutParams, mSelectedDocuments);

        return mMainLayout;
    }

    /*
     * ドキュメント選択初期化
     */
    private void initDocuments(Parcelable[] parcelabledDocuments) {
        // Both arrays get the same length, so index i pairs a document with its options; the
        // options keep their defaults until saveSettingOptions fills them.
        mSelectedDocuments = new JukouDocument[parcelabledDocuments.length];
        mOptions = new PlainPrintOptions[parcelabledDocuments.length];
        for (int i = 0; i < parcelabledDocuments.length; i++){
            // Each parcelable must be a JukouDocument, or the cast throws ClassCastException.
            mSelectedDocuments[i] = (JukouDocument) parcelabledDocuments[i];
            mOptions[i] = new PlainPrintOptions();
        }
    }

    /*
     * プレビューエリアの初期化
     */
    public void initPreviewArea(){
        // プレビュー画像設定
        mImageView = (ImageView) mMainLayout.findViewById(R.id.image_preview_view);
        mPageCount = (TextView) mMainLayout.findViewById(R.id.page_number);
        // The label shows a 1-based position over the array length, e.g. mIndex 2 in an array of 5
        // gives 3 and 5.
        mPageCount.setText(getString(R.string.state_page_count, mIndex + 1, mSelectedDocuments.length));
        // どのDocumentFileインスタンスが来てもnullチェック
        JukouDocument selectedDoc = mSelectedDocuments[mIndex];
        // For a null entry the page label is already updated, but the image and file name keep
        // whatever the previous document showed.
        if (selectedDoc == null) {
            return;
        }

        mImageView.setForegroundGravity(Gravity.CENTER);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Types the thumbnail loader can render get a resized bitmap read from the file path; any
        // other type gets an icon chosen by file extension, with CENTER_CROP replacing the
        // FIT_CENTER set above.
        boolean canRenderThumbnail = ThumbnailLoader.canRenderThumbnail(selectedDoc.getFileExt());
        if (canRenderThumbnail) {
            Bitmap previewThumbnail = ImageHelper.loadImageWithResize(1540, mSelectedDocuments[mIndex].getFilePath(), null);
            mImageView.setImageBitmap(previewThumbnail);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // レイアウト幅いっぱいにアイコンを拡張
            mImageView.setImageResource(JukouHelper.fileExt2ResId(selectedDoc.getFileExt()));
        }

        // ファイル名
        mFileNameText = (TextView) mMainLayout.findViewById(R.id.text_file_name);
        mFileNameText.setText(selectedDoc.getFileName());
    }

    /*
     * 設定変更エリアの初期化
     */
    private void initSettingArea() {
        // 部数設定
        mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);
        // The copies entries are not set in this method; each selected item's text must parse as
        // an integer, and the total becomes copies times document count, e.g. 3 copies of 4
        // documents shows 12.
        mCopies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                Spinner spinner = (Spinner) adapterView;
                String items = spinner.getSelectedItem().toString();
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), Integer.parseInt(items) * mDocumentCount));
            }
            @Override
            public void onNothingSelected(AdapterView adapterView) {
                // With no selection the total falls back to one copy per document.
                mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), mDocumentCount * 1));
            }
        });

        // カラータイプ設定
        mColorMode = (TextView)mMainLayout.findViewById(R.id.text_color_mode);
        // Color mode is a read-only label; its value comes from the app-wide plain paper settings,
        // which saveSettingOptions and the price check also read.
        mColorMode.setEnabled(false);
        PlainPaperPrintSettings plainPaperPrintSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        // Any mode other than BW is shown as color.
        if(plainPaperPrintSettings.getColorMode() ==  PlainPaperPrintSettings.ColorMode.BW){
            mColorMode.setText(getString(R.string.menu_color_mode_wb));
        }else{
            mColorMode.setText(getString(R.string.menu_color_mode_color));
        }

        // 用紙サイズ設定
        mPaperSize = (TextView)mMainLayout.findViewById(R.id.text_paper_size);
        // Paper size is read-only too and is taken from the same app-wide settings as the color
        // mode.
        mPaperSize.setEnabled(false);
        mPaperSize.setText(AppBean.getAppSettings().getPlainPaperPrintSettings().getPaperSize().toString());

        // 両面設定
        mDuplex = (Spinner) mMainLayout.findViewById(R.id.spinner_duplex);
        StringKeyValuePairArrayAdapter adapterDuplexType = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapterDuplexType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Keys are what saveSettingOptions stores and labels are what the user sees; index 0 must
        // stay "Simplex", because the booklet listener resets duplex with setSelection(0).
        adapterDuplexType.add(new StringKeyValuePair("Simplex", getString(R.string.set_item_duplex_off)));
        adapterDuplexType.add(new StringKeyValuePair("DuplexLongEdge", getString(R.string.set_item_duplex_long_edge)));
        adapterDuplexType.add(new StringKeyValuePair("DuplexShortEdge", getString(R.string.set_item_duplex_short_edge)));
        mDuplex.setAdapter(adapterDuplexType);
        mDuplex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                Spinner spinner = (Spinner) adapterView;
                StringKeyValuePair keyvalue = (StringKeyValuePair) spinner.getSelectedItem();
                String item = keyvalue.getKey();
                // Duplex and booklet exclude each other: either duplex mode resets booklet to
                // index 0, "Off". mBooklet is assigned further down this method, and the field is
                // read only when the listener runs.
                if(!item.equals("Simplex")){
                    // 両面印刷が選択された場合
                    mBooklet.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        // 冊子印刷設定
        mBooklet = (Spinner) mMainLayout.findViewById(R.id.spinner_booklet_type);
        StringKeyValuePairArrayAdapter adapterBookletType = new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapterBookletType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Index 0 must stay "Off": the duplex and 2-up listeners reset booklet with
        // setSelection(0), and the other listeners compare the key with "Off".
        adapterBookletType.add(new StringKeyValuePair("Off", getString(R.string.set_item_booklet_off)));
        adapterBookletType.add(new StringKeyValuePair("LeftUp", getString(R.string.set_item_booklet_left_top_bind)));
        adapterBookletType.add(new StringKeyValuePair("RightDown", getString(R.string.set_item_booklet_right_bottom_bind)));

        mBooklet.setAdapter(adapterBookletType);
        // Booklet can be chosen only when the intent reports more than one document; a count of 1
        // disables it.
        if(mDocumentCount == 1){
            mBooklet.setEnabled(false);
        }else{
            mBooklet.setEnabled(true);
        }
        mBooklet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                Spinner spinner = (Spinner) adapterView;
                StringKeyValuePair keyvalue = (StringKeyValuePair) spinner.getSelectedItem();
                mBookletString = keyvalue.getKey();
                // Any booklet binding forces micro-reduction on, 2-up off and duplex back to
                // Simplex; unchecking 2-up here triggers nothing further, since the 2-up listener
                // acts only when switched on.
                if(!mBookletString.equals("Off")){
                    // 冊子印刷が選択された場合
                    mSlightType.setChecked(true);
                    mTwoUp.setChecked(false);
                    mDuplex.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        // 倍速/微縮設定
        mSlightType = (Switch) mMainLayout.findViewById(R.id.switch_slight_reduction_type);
        mSlightType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // While 2-up is on or booklet is not "Off", an attempt to switch micro-reduction
                // off is undone; the nested setChecked(true) calls this listener once more, where
                // the switch is already on, so it changes nothing and the calls stop.
                if(mTwoUp.isChecked() || !mBookletString.equals("Off")){
                    // 2-upがONまたは冊子がONの場合、
                    // 微縮をONのまま固定する
                    mSlightType.setChecked(true);
                }
            }
        });

        // 2-up設定
        mTwoUp = (Switch) mMainLayout.findViewById(R.id.switch_two_up);
        mTwoUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning 2-up on forces micro-reduction on and booklet to "Off"; the booklet
                // reset changes nothing else, because the booklet listener acts only on keys other
                // than "Off". Turning 2-up off leaves the other settings as they are.
                if(b){
                    // 2-upがONになった場合
                    mSlightType.setChecked(true);
                    mBooklet.setSelection(0);
                }
            }
        });
    }

    /*
     * ヘルプ（アイコン）のボタン設定
     */
    private void initHelpButton() {
        // ヘルプボタン設定
        mHelpPaperSize = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        // Each help icon opens the same one-button dialog, with the title and help text of its own
        // setting.
        mHelpPaperSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_paper_size);
                String message = getString(R.string.help_item_paper_size);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });
        mHelpSlightType = (ImageButton) mMainLayout.findViewById(R.id.slight_reduction_type_icon);
        mHelpSlightType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_slight_type);
                String message = getString(R.string.help_item_slight_type);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });
        mHelp2up = (ImageButton) mMainLayout.findViewById(R.id.two_up_icon);
        mHelp2up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_2up);
                String message = getString(R.string.help_item_2up);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });
        mHelpDuplex = (ImageButton) mMainLayout.findViewById(R.id.duplex_icon);
        mHelpDuplex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_duplex);
                String message = getString(R.string.help_item_duplex);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });
        mHelpBooklet = (ImageButton) mMainLayout.findViewById(R.id.booklet_type_icon);
        mHelpBooklet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_booklet);
                String message = getString(R.string.help_item_booklet);
                String button = getString(R.string.act_item_close);
                showDialog(title, message, button);
            }
        });
    }

    /*
     * QRボタン等その他ボタン連携の設定
     */
    private void initButton() {
        // QRコード化ボタン設定
        mMakeQrCode = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        // The QR button runs the whole check, save and navigate sequence in showQRCode.
        mMakeQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQRCode();
            }
        });

        // 印刷料金ボタン設定
        mPrintPrice = (Button) mMainLayout.findViewById(R.id.button_print_price);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price screen is opened with no extras and slides in from the right.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /*
     * ダイアログの表示
     * @param title タイトル
     * @param message メッセージ
     * @param button　ボタン
     */
    private void showDialog(String title, String message, String button) {
        // The dialog is made non-cancelable, so only its button closes it; this fragment is set as
        // its target with request code 0.
        JukouConfirmDialog.DialogSettings dialogSettings = new JukouConfirmDialog.DialogSettings(title, message, true, button, false, "", "", true);
        DialogFragment dialogFragment = JukouConfirmDialog.newInstance(dialogSettings);
        dialogFragment.setCancelable(false);
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /*
     * QRコード化の処理
     */
    private void showQRCode(){
        // 設定値を保存
        saveSettingOptions();

        // 設定された印刷枚数と選択ファイル数の掛け算をして総印刷枚数を値としてセット
        int totalPrintCount = Integer.parseInt(mCopies.getSelectedItem().toString()) * mDocumentCount;
        // Settings are written into mOptions before the limits are checked. More than 999 total
        // pages is rejected, e.g. 500 copies of 2 documents gives 1000 and shows the limit dialog,
        // while 999 passes.
        if (999 < totalPrintCount){
            String title = getString(R.string.title_confirm);
            String message = getString(R.string.message_print_page_limit);
            String button = getString(R.string.act_item_close);
            showDialog(title, message, button);
            return;
        }

        // 印刷価格が上限を超える場合はアラート
        PriceUtil priceUtil = new PriceUtil();
        // The price check uses the same total and the app-wide color mode and paper size; the
        // message then reads the total price held by priceUtil after the check.
        if(priceUtil.plainPrintPriceLimitOver(AppBean.getAppSettings().getPlainPaperPrintSettings().getColorMode(), AppBean.getAppSettings().getPlainPaperPrintSettings().getPaperSize(), totalPrintCount)) {
            String title = getString(R.string.title_confirm);
            String message = String.format(getString(R.string.message_print_price_limit_over), priceUtil.getTotalPrice());
            String button = getString(R.string.act_item_close);
            showDialog(title, message, button);
            return;
        }

        // 送信対象ファイルリストの作成
        ArrayList<JukouDocument> sendFileList = createExceptDuplicateSendFileList();
        // Free space is measured on the deduplicated list, so a file selected twice is counted
        // once; on failure the check opens the error screen itself, so this method only returns.
        if(!checkPrintStorageFreeSpace(sendFileList)) {
            return;
        }

        // 保存処理
        if(!new SavedPrintInfo().savePlainPaperInfo(getOptionArray(), createSendFileList(), sendFileList)){
            String titleErrorSave = getString(R.string.title_confirm);
            String messageErrorSave = getString(R.string.message_failed_create_QrCode);
            String buttonErrorSave = getString(R.string.act_item_close);
            showDialog(titleErrorSave, messageErrorSave, buttonErrorSave);
            return;
        }

        // 画面遷移
        Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
        // With CLEAR_TOP, if the saved list is already in the task, the activities above it are
        // finished; the list opens in SaveComplete mode.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.SaveComplete.name());
        startActivity(intent);
    }

    /*
     * 設定値保存処理
     */
    private void saveSettingOptions()
    {
        // Every option entry gets the same values, so all documents share one set of settings, and
        // each is marked to print all.
        for (int i = 0; i < mOptions.length; i++) {
            PlainPrintOptions options = mOptions[i];
            // The selected copies item is cast to String here, while the copies listener only
            // calls toString on it.
            options.setSheets(Integer
                    .parseInt(((String)mCopies.getSelectedItem())));

            options.setSlightType(mSlightType.isChecked());
            options.setTwoUp(mTwoUp.isChecked());
            options.setDuplex(((StringKeyValuePair)mDuplex.getSelectedItem()).getKey());
            options.setBooklet(((StringKeyValuePair)mBooklet.getSelectedItem()).getKey());
            // Color mode and paper size are stored as their toString text, taken from the app-wide
            // settings rather than from the screen.
            options.setColorMode(AppBean.getAppSettings().getPlainPaperPrintSettings().getColorMode().toString());
            options.setPaperSize(AppBean.getAppSettings().getPlainPaperPrintSettings().getPaperSize().toString());
            options.setPrintAll(true);
        }
    }

    /*
     * 印刷設定オプション取得
     * @return 印刷設定オプション
     */
    private ArrayList<PlainPrintOptions> getOptionArray() {
        ArrayList<PlainPrintOptions> array = new ArrayList<PlainPrintOptions>();
        // Adds the same option objects in index order; the list holds references to the entries of
        // mOptions.
        for(int i = 0 ; i < mOptions.length ; i++) {
            PlainPrintOptions options = mOptions[i];
            array.add(options);
        }
        return array;
    }

    /*
     * 送信対象ファイルリスト（ファイルパス重複除外）の作成
     * @return ファイルパス重複除外 リスト
     */
    private ArrayList<JukouDocument> createExceptDuplicateSendFileList() {
        /* 送信ファイルを印刷ファイル分生成（重複チェック付き） */
        ArrayList<JukouDocument> prepareSendFileNames = new ArrayList<>();
        // Keeps the first document for each file path, drops later ones with the same path and
        // skips nulls, e.g. paths A, B, A give A, B.
        for( JukouDocument selectedDocument : mSelectedDocuments) {
            if (selectedDocument == null) {
                continue;
            }

            if (!containsSameFile(prepareSendFileNames, selectedDocument.getFilePath())) {
                prepareSendFileNames.add(selectedDocument);
            }
        }
        return prepareSendFileNames;
    }

    /*
     * 送信対象ファイルリストの作成
     * @return 全ファイル リスト
     */
    private ArrayList<JukouDocument> createSendFileList() {
        ArrayList<JukouDocument> prepareSendFileNames = new ArrayList<>();
        // Keeps duplicates in selection order and drops only nulls, e.g. A, null, A gives A, A.
        for( JukouDocument selectedDocument : mSelectedDocuments) {
            if (selectedDocument == null) {
                continue;
            }

            prepareSendFileNames.add(selectedDocument);
        }
        return prepareSendFileNames;
    }

    /*
     * 同一ファイルチェック
     * @param copiedSendFileNames 送信ファイルリスト
     * @param newFilePath 新しいファイルパス
     */
    private boolean containsSameFile(final ArrayList<JukouDocument> copiedSendFileNames, String newFilePath) {
        // A null or empty list contains nothing, so the first document is always added.
        if (copiedSendFileNames == null || copiedSendFileNames.size() <= 0 ) {
            return false;
        }

        for(JukouDocument document : copiedSendFileNames) {
            if (document == null) {
                continue;
            }

            // StringUtils.equals treats two null paths as equal, so a second document without a
            // path is dropped as a duplicate.
            if (StringUtils.equals(document.getFilePath(), newFilePath)) {
                return true;
            }
        }
        return false;
    }

    /*
     * 送信予定の印刷ファイルを保存するための空き容量チェック
     * @return true:空きあり, false:空きなし
     */
    private boolean checkPrintStorageFreeSpace(ArrayList<JukouDocument> sendFileList) {
        // 印刷に必要なファイルの保存領域の空き容量チェック
        if (!isPrintStorageFreeSpace(sendFileList)) {
            // The error type is stored in AppSettings before the detail screen starts, and the
            // extra asks that screen to go back to the previous activity.
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return false;
        }
        return true;
    }

    /*
     * 印刷に必要なファイルの保存領域の空き容量チェック処理
     * @param sendFileList 送信ファイルリスト
     * @return true:空き容量足りている, false:空き容量足りていない
     */
    private boolean isPrintStorageFreeSpace(ArrayList<JukouDocument> sendFileList) {
        // Enough space means free bytes are at least the needed bytes; the needed size is derived
        // by JukouHelper from the summed file sizes.
        long freeSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();
        long needSize = JukouHelper.getPrintSendStorageSize(getTotalDocumentsSize(sendFileList));
        LogHelper.LOGD(TAG, "空き容量サイズ : " + freeSize + "Byte");
        LogHelper.LOGD(TAG, "送信ファイルサイズ : " + needSize + "Byte");
        return (freeSize >= needSize);
    }

    /*
     * 選択ファイルの合計サイズ取得
     * @param sendFileList 送信ファイルリスト
     * @return ファイルの合計サイズ
     */
    private long getTotalDocumentsSize(ArrayList<JukouDocument> sendFileList) {
        // Sums the file sizes as a long; an empty list gives 0.
        long totalSize = 0;
        for(JukouDocument document : sendFileList) {
            totalSize = totalSize + document.getFileSize();
        }
        return totalSize;
    }

    /*
     * DpをPixelに変換
     * @param dp 変換前dp値
     * @return Pixel値
     */
    private int convertToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 7dp at density 2.625
        // gives 18.375 + 0.5 = 18.875, which becomes 18, and 46dp at density 1.5 gives 69.5, which
        // becomes 69.
        int pixel = (int) (dp * metrics.density + 0.5f);
        return pixel;
    }

    /*
     * バナーのイベント通知機能を介してイメージがタップされたときに通知される
     * @param position バナーのインデックス
     */
    @Override
    public void onClickImage(int position) {
        // The position is used unchecked as the preview index, and the whole preview area is
        // rebuilt for it.
        mIndex = position;
        initPreviewArea();
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    /**
     * Banner add, move and remove events are ignored, so the document and option arrays stay as
     * initDocuments built them.
     */
    @Override
    public void onAddImage(int position, JukouDocument document) {
    }

    @Override
    public void onMovePosition(int position) {
    }

    @Override
    public void onRemoveImage(int position) {
    }
}
