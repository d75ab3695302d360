/*
 * Shows plain-paper print settings for one document taken from the host activity's intent, then
 * turns the chosen settings into a saved print entry. onCreateView seeds a PlainPrintOptions with
 * app-wide default color mode and paper size and builds the preview, spinners, switches, help
 * icons and buttons. Spinner and switch listeners keep booklet, duplex, 2-up and slight-type
 * choices consistent with each other. The page range comes back from
 * PlainPaperOriginalPageDialogFragment through onActivityResult. The QR button checks copies,
 * price limit and free storage before filling the options, saving them with SavedPrintInfo and
 * opening SavedPrintListActivity.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.elsadex.fb.mcopy.app.StringKeyValuePair;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.adapter.StringKeyValuePairArrayAdapter;
import com.elsadex.fb.mcopy.print.models.PlainPrintOptions;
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

public class PlainPaperPrintSettingFragment extends JukouBaseFragment {
    private static final String NAME = "PlainPrintSettingFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    private ImageView mImageView;
    protected View mMainLayout;
    private Switch mSlightType;
    private Spinner mColorMode;
    private Spinner mPaperSize;
    private Spinner mDuplex;
    private Spinner mBooklet;
    private Switch mTwoUp;
    private Spinner mCopies;
    private ImageButton mHelpOriginalPages;
    private ImageButton mHelpPaperSize;
    private ImageButton mHelpSlightType;
    private ImageButton mHelp2up;
    private ImageButton mHelpDuplex;
    private ImageButton mHelpBooklet;
    private Button mOriginalPages;
    private Button mPrintPrice;
    private TextView mPrintCount;
    private Button mMakeQrCode;
    /**
     * Seeded in onCreateView with the default color mode and paper size, which setColorMode and
     * setPaperSize read to pick initial selections; the remaining fields are written only in
     * showQRCode, after every check has passed.
     */
    PlainPrintOptions mOptions;
    private JukouDocument mSelectedDocument;
    /**
     * Page range state, shared between the page dialog arguments, onActivityResult and the saved
     * options. While mAllPagePrint is true the range is held at 1..1.
     */
    private int mStartPage;
    private int mEndPage;
    private boolean mAllPagePrint;
    /**
     * Key of the current booklet item ("Off", "LeftUp" or "RightDown"), written by the booklet
     * listener and read by the slight-type listener to decide whether the switch must stay on.
     */
    private String mBookletString;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen in a fixed order: range and options state first, then the document
     * from the intent, then the init methods. setOriginalPageSetting runs last because it enables
     * or disables mOriginalPages and mBooklet, which initButton and initSettingArea create.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOGD(TAG,"PlainPrintSettingFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_plainpaper_print_settings, container, false);
        // 原稿ページ範囲初期化
        mStartPage = 1;
        mEndPage = 1;
        mAllPagePrint = true;
        // PlainPrintOptionsの初期化
        mOptions = new PlainPrintOptions();
        // The app-wide plain-paper defaults are stored as strings so the spinners can be matched
        // against them; setColorMode compares this value with item keys and setPaperSize with item
        // labels.
        String defaultColorMode = AppBean.getAppSettings().getPlainPaperPrintSettings().getColorMode().toString();
        mOptions.setColorMode(defaultColorMode);
        String defaultPaperSize = AppBean.getAppSettings().getPlainPaperPrintSettings().getPaperSize().toString();
        mOptions.setPaperSize(defaultPaperSize);

        Intent intent = getActivity().getIntent();
        mSelectedDocument = (JukouDocument)intent.getParcelableExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT");

        mPrintCount = (TextView) mMainLayout.findViewById(R.id.text_print_count);
        // Image files get a concrete total from the copies spinner, starting at 1; other files
        // show a text without a count, and the copies listener leaves that text unchanged.
        if (!FileHelper.isImageFile(mSelectedDocument.getFileName())) {
            mPrintCount.setText(getString(R.string.state_total_print_no_count));
        } else {
            mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
        }

        initPreviewArea();
        initSettingArea();
        initHelpButton();
        initButton();
        setOriginalPageSetting();

        return mMainLayout;
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
    /**
     * プレビュー表示の初期化
     */
    public void initPreviewArea() {
        // mImageView is assigned before the null check, so the field is set even when there is no
        // document. When the resized bitmap cannot be loaded, an icon chosen from the file
        // extension is shown instead.
        ImageView imageView = (ImageView) mMainLayout.findViewById(R.id.image_preview_view);
        mImageView =imageView;
        if (mSelectedDocument == null) {
            return;
        }
        imageView.setForegroundGravity(Gravity.CENTER);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap smallThumb = ImageHelper.loadImageWithResize(1540, mSelectedDocument.getFilePath(), null);
        if (smallThumb != null) {
            imageView.setImageBitmap(smallThumb);
        } else {
            int resId = JukouHelper.fileExt2ResId(mSelectedDocument.getFileExt());
            imageView.setImageResource(resId);
        }

        TextView txtLabel = (TextView) mMainLayout.findViewById(R.id.text_file_name);
        txtLabel.setText(mSelectedDocument.getFileName());
    }

     /**
     * 設定エリアの初期化
     */
    private void initSettingArea() {
        // プリント枚数
        mCopies = (Spinner) mMainLayout.findViewById(R.id.spinner_print_count);
        // For image files, the total text tracks the selected copies; for example, picking "3"
        // formats the count string with 3. If the selection is cleared, the total falls back to 1.
        mCopies.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(FileHelper.isImageFile(mSelectedDocument.getFileName())){
                    Spinner spinner = (Spinner)parent;
                    String printCountString = spinner.getSelectedItem().toString();
                    mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), Integer.parseInt(printCountString)));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if(FileHelper.isImageFile(mSelectedDocument.getFileName())){
                    mPrintCount.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), 1));
                }
            }
        });
        // カラーモード
        mColorMode = (Spinner) mMainLayout.findViewById(R.id.spinner_color_mode);
        // Color items pair a key ("BW" or "Color") with a localized label; the key is what
        // setColorMode matches and what showQRCode stores in the options.
        StringKeyValuePairArrayAdapter colorModeAdapter =
                new StringKeyValuePairArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
        colorModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorModeAdapter.add(new StringKeyValuePair("BW", getString(R.string.menu_color_mode_wb)));
        colorModeAdapter.add(new StringKeyValuePair("Color", getString(R.string.menu_color_mode_color)));
        mColorMode.setAdapter(colorModeAdapter);
        setColorMode(); // 初期値設定

        //用紙サイズ
        mPaperSize = (Spinner) mMainLayout.findViewById(R.id.spinner_paper_size);
        // Paper sizes are plain localized strings, so setPaperSize and showQRCode work with the
        // displayed labels rather than separate keys.
        ArrayAdapter<String> paperSizeAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);
        paperSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paperSizeAdapter.add(getString(R.string.menu_paper_size_b5));
        paperSizeAdapter.add(getString(R.string.menu_paper_size_a4));
        paperSizeAdapter.add(getString(R.string.menu_paper_size_b4));
        paperSizeAdapter.add(getString(R.string.menu_paper_size_a3));
        mPaperSize.setAdapter(paperSizeAdapter);
        setPaperSize(); // 初期値設定

        // 両面/片面設定
        mDuplex = (Spinner) mMainLayout.findViewById(R.id.spinner_duplex);
        StringKeyValuePairArrayAdapter duplexAdapter =
                new StringKeyValuePairArrayAdapter(this.getActivity(), android.R.layout.simple_spinner_item);
        duplexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        duplexAdapter.add(new StringKeyValuePair("Simplex", getString(R.string.set_item_duplex_off)));
        duplexAdapter.add(new StringKeyValuePair("DuplexLongEdge", getString(R.string.set_item_duplex_long_edge)));
        duplexAdapter.add(new StringKeyValuePair("DuplexShortEdge", getString(R.string.set_item_duplex_short_edge)));
        mDuplex.setAdapter(duplexAdapter);
        // Any duplex other than "Simplex" forces the booklet back to its first item, "Off". This
        // listener and the booklet one use mBooklet, mSlightType and mTwoUp, which are assigned
        // further down this method, so all of them must exist before any selection callback runs.
        mDuplex.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
              Spinner spinner = (Spinner)parent;
                StringKeyValuePair duplexTypePair = (StringKeyValuePair)spinner.getSelectedItem();
                String duplexType = duplexTypePair.getKey();
                if(!duplexType.equals("Simplex")){
                    mBooklet.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //小冊子機能
        mBooklet = (Spinner) mMainLayout.findViewById(R.id.spinner_booklet_type);
        StringKeyValuePairArrayAdapter bookletAdapter =
                new StringKeyValuePairArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        bookletAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bookletAdapter.add(new StringKeyValuePair("Off", getString(R.string.set_item_booklet_off)));
        bookletAdapter.add(new StringKeyValuePair("LeftUp", getString(R.string.set_item_booklet_left_top_bind)));
        bookletAdapter.add(
                new StringKeyValuePair("RightDown", getString(R.string.set_item_booklet_right_bottom_bind)));
        mBooklet.setAdapter(bookletAdapter);
        // A booklet other than "Off" forces slight type on, 2-up off and duplex to its first item,
        // "Simplex". Setting duplex to Simplex fires the duplex listener, which does nothing for
        // Simplex, so the two listeners do not undo each other.
        mBooklet.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                StringKeyValuePair kv = (StringKeyValuePair) spinner.getSelectedItem();
                mBookletString = kv.getKey();
                if (!mBookletString.equals("Off")) {
                    mSlightType.setChecked(true);//強制的にON
                    mTwoUp.setChecked(false);//強制的にoff
                    mDuplex.setSelection(0);//片面
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 軽減拡大設定
        mSlightType = (Switch) mMainLayout.findViewById(R.id.switch_slight_reduction_type);
        // The switch cannot be turned off while 2-up is on or a booklet is chosen: the listener
        // sets it straight back to checked. With neither active, the user may switch it either
        // way.
        mSlightType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mTwoUp.isChecked() || !mBookletString.equals("Off")){
                    mSlightType.setChecked(true);//強制的にON
                }
            }
        });

        // 2UP設定
        mTwoUp = (Switch) mMainLayout.findViewById(R.id.switch_two_up);
        // Turning 2-up on forces slight type on and resets the booklet to "Off"; turning it off
        // changes nothing else.
        mTwoUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mSlightType.setChecked(true);
                    mBooklet.setSelection(0);
                }
            }
        });
    }

    /**
     * 読み込み設定情報からカラーモードを変更
     */
    private void setColorMode() {
        // Linear search over the adapter keys for the stored mode; for example, with "Color"
        // stored the loop reaches index 1. If no key matches, index stays 0, so the first item
        // ("BW") is selected.
        if (mOptions == null) {
            return;
        }
        int index = 0;
        String colorMode = mOptions.getColorMode();
        for (int i = 0; i < mColorMode.getCount(); i++){
            StringKeyValuePair kv = (StringKeyValuePair)mColorMode.getItemAtPosition(i);
            if (kv.getKey().equals(colorMode)) {
                index = i;
                break;
            }
        }
        mColorMode.setSelection(index);
    }

    /**
     * 読み込み設定情報から用紙サイズを変更
     */
    private void setPaperSize() {
        // Compares the stored default's string form with each localized label. If none matches,
        // index stays 0 and the first item, the B5 label, is selected.
        if (mOptions == null) {
            return;
        }
        int index = 0;
        String paperSize = mOptions.getPaperSize();
        for (int i = 0; i < mPaperSize.getCount(); i++) {
            String size = (String)mPaperSize.getItemAtPosition(i);
            if (paperSize.equals(size)) {
                index = i;
                break;
            }
        }
        mPaperSize.setSelection(index);
    }

    /**
     * ヘルプの表示
     */
    private void initHelpButton() {
        // Each help icon opens the same one-button confirm dialog, with a title and message string
        // pair that belongs to its own setting row.
        mHelpOriginalPages = (ImageButton) mMainLayout.findViewById(R.id.original_pages_icon);
        mHelpOriginalPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_original_pages);
                String message = getString(R.string.help_item_original_pages);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });

        mHelpPaperSize = (ImageButton) mMainLayout.findViewById(R.id.paper_size_icon);
        mHelpPaperSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_paper_size);
                String message = getString(R.string.help_item_paper_size);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });

        mHelpSlightType = (ImageButton) mMainLayout.findViewById(R.id.slight_reduction_type_icon);
        mHelpSlightType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_slight_type);
                String message = getString(R.string.help_item_slight_type);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });

        mHelp2up = (ImageButton) mMainLayout.findViewById(R.id.two_up_icon);
        mHelp2up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_2up);
                String message = getString(R.string.help_item_2up);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });

        mHelpDuplex = (ImageButton) mMainLayout.findViewById(R.id.duplex_icon);
        mHelpDuplex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_duplex);
                String message = getString(R.string.help_item_duplex);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });

        mHelpBooklet = (ImageButton) mMainLayout.findViewById(R.id.booklet_type_icon);
        mHelpBooklet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.set_item_booklet);
                String message = getString(R.string.help_item_booklet);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });
    }

    /**
     * ボタンの表示
     */
    private void initButton() {
        // 原稿ページ
        mOriginalPages = (Button)  mMainLayout.findViewById(R.id.button_original_pages);
        // The page-range button opens the range dialog, the QR button runs the checks and saving
        // in showQRCode, and the price button opens ShowPrintPriceActivity with a slide animation.
        mOriginalPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOriginalPagesDialog();
            }
        });

        // QRコード作成
        mMakeQrCode = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        mMakeQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQRCode();
            }
        });
        mPrintPrice = (Button) mMainLayout.findViewById(R.id.button_print_price);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showPrintPriceIntent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(showPrintPriceIntent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * 原稿ページの設定
     */
    private void setOriginalPageSetting() {
        // Image files have no page range, so the range button is disabled and the booklet is reset
        // to "Off" and locked. Other documents leave both controls enabled.
        if(FileHelper.isImageFile(mSelectedDocument.getFileName())){
            mOriginalPages.setEnabled(false);
            mBooklet.setSelection(0);
            mBooklet.setEnabled(false);
        }else{
            mOriginalPages.setEnabled(true);
            mBooklet.setEnabled(true);
        }
    }

    /**
     * Shared by help, validation and error messages. The dialog cannot be dismissed by back or by
     * tapping outside and is shown on the parent fragment manager, with this fragment as its
     * target.
     */
    private void showDialog(String title, String message, String ok) {
        JukouConfirmDialog.DialogSettings dialogSettings = new JukouConfirmDialog.DialogSettings(
                title, message, true, ok, false, "", "", true);
        DialogFragment newFragment = JukouConfirmDialog.newInstance(dialogSettings);
        newFragment.setCancelable(false);
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * 原稿ページ設定のダイアログ表示
     */
    private void showOriginalPagesDialog() {
        // Passes the current range and all-pages flag as arguments so the dialog opens showing the
        // last accepted state. Its result returns through onActivityResult because this fragment
        // is set as the target.
        DialogFragment dialogFragment = new PlainPaperOriginalPageDialogFragment();
        dialogFragment.setTargetFragment(this, 0);
        Bundle args = new Bundle();
        args.putInt("Start_Page", mStartPage);
        args.putInt("End_Page", mEndPage);
        args.putBoolean("all_page_print", mAllPagePrint);
        dialogFragment.setArguments(args);
        dialogFragment.show(getParentFragmentManager(), "dialog");
    }

    /**
     * 原稿ページ設定ダイアログの結果処理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. Choosing all pages re-enables the booklet and resets
        // the range to 1..1. A reversed range such as start 5, end 2 shows a validation dialog and
        // leaves the stored range unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        int startPage = data.getIntExtra("INTENT_KEY_ORIGINAL_PAGES_START",1);
        int endPage = data.getIntExtra("INTENT_KEY_ORIGINAL_PAGES_END", 1);
        boolean allPages = data.getBooleanExtra("INTENT_KEY_ALL_PAGES_PRINT", false);
        if (allPages) {
            mBooklet.setEnabled(true);
            mStartPage = 1;
            mEndPage = 1;
            mAllPagePrint = true;
            return;
        }
        if (startPage > endPage) {
            String title = getString(R.string.title_confirm);
            String message = getString(R.string.message_original_pages_validate);
            showDialog(title, message, getString(R.string.act_item_close));
            return;
        }
        // A valid range is stored. A single-page range such as 3..3 cannot form a booklet, so the
        // booklet is forced to "Off" and disabled; a range like 2..6 re-enables it.
        mStartPage = startPage;
        mEndPage = endPage;
        mAllPagePrint = false;
        if (startPage == endPage) {
            mBooklet.setSelection(0);
            mBooklet.setEnabled(false);
        } else {
            mBooklet.setEnabled(true);
        }
    }

    /**
     * QRコード作成
     */
    private void showQRCode() {
        // The copies spinner holds strings, which are parsed here; any count above 999 is refused
        // before the other checks run.
        String copies = (String)mCopies.getSelectedItem();
        if(999 < Integer.parseInt(copies)){
            String title = getString(R.string.title_confirm);
            String message = getString(R.string.message_print_page_limit);
            showDialog(title, message, getString(R.string.act_item_close));
            return;
        }
        String colorModeStr = ((StringKeyValuePair) mColorMode.getSelectedItem()).getKey();
        // The selected key and label are converted to the settings enums so PriceUtil can compute
        // a price. When the limit is exceeded, the message shows the total price that the check
        // computed.
        PlainPaperPrintSettings.ColorMode colorMode = PlainPaperPrintSettings.ColorMode.stringOf(colorModeStr);
        String paperSizeStr = (String) mPaperSize.getSelectedItem();
        PlainPaperPrintSettings.PaperSize paperSize = PlainPaperPrintSettings.PaperSize.stringOf(paperSizeStr);
        PriceUtil mPriceUtil = new PriceUtil();
        if(mPriceUtil.plainPrintPriceLimitOver(colorMode, paperSize, Integer.parseInt(copies))){
            String priceMessage = String.format(getString(R.string.message_print_price_limit_over), mPriceUtil.getTotalPrice());
            showDialog(getString(R.string.title_confirm), priceMessage, getString(R.string.act_item_close));
            return;
        }
        // The storage check runs last because it may leave this screen for an error activity. All
        // checks finish before mOptions is changed, so a refused attempt leaves the options as
        // they were.
        if (!checkPrintStorageFreeSpace(mSelectedDocument)) {
            return;
        }

        // The options are filled from the current widget state and the page-range fields. Duplex
        // and booklet store item keys, not labels.
        mOptions.setSheets(Integer.parseInt(copies));
        mOptions.setColorMode(colorModeStr);
        mOptions.setPaperSize(paperSizeStr);
        StringKeyValuePair kvp;
        kvp = (StringKeyValuePair) mDuplex.getSelectedItem();
        mOptions.setDuplex(kvp.getKey());
        kvp = (StringKeyValuePair) mBooklet.getSelectedItem();
        mOptions.setBooklet(kvp.getKey());
        mOptions.setSlightType(mSlightType.isChecked());
        mOptions.setTwoUp(mTwoUp.isChecked());
        mOptions.setStartPage(mStartPage);
        mOptions.setEndPage(mEndPage);
        mOptions.setPrintAll(mAllPagePrint);

        ArrayList < JukouDocument > documents = new ArrayList<>();
        documents.add(mSelectedDocument);
        ArrayList < PlainPrintOptions > plainPrintOptions = new ArrayList<>();
        plainPrintOptions.add(mOptions);
        SavedPrintInfo savedPrintInfo = new SavedPrintInfo();
        // The options list and the document list each hold one entry, at matching positions. A
        // failed save shows an error dialog and stays on this screen.
        boolean isSuccess = savedPrintInfo.savePlainPaperInfo(plainPrintOptions, null, documents);
        if (!isSuccess) {
            showDialog(getString(R.string.title_confirm), getString(R.string.message_failed_create_QrCode),
                    getString(R.string.act_item_close));
            return;
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing SavedPrintListActivity come to the top with
        // the activities above it removed, instead of stacking a new copy; the extra tells it to
        // open in SaveComplete mode.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE",
                SavedPrintListActivity.OpenMode.SaveComplete.name());
        startActivity(intent);
    }

    /**
     * アプリ空き容量チェック（エラーダイアログ表示有）
     * @param document JukouDocument
     */
    private boolean checkPrintStorageFreeSpace(JukouDocument document) {
        // When space is short, the global current error type is set before
        // JukouErrorDetailActivity starts, so that activity can show the low-memory error. The
        // extra asks it to return to the previous activity, and false stops showQRCode.
        if (!isPrintStorageFreeSpace(document)) {
            // エラーダイアログ表示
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
     * アプリ空き容量チェック
     * @param document JukouDocument
     * @return 空き容量が送信ファイルサイズ未満の場合False返却
     */
    private boolean isPrintStorageFreeSpace(JukouDocument document) {
        // Compares the free-space figure from the app settings with the document size in bytes.
        // Equal values pass: 1000 bytes free and a 1000-byte file return true, while a 1001-byte
        // file returns false.
        long freeSpace = AppBean.getAppSettings().getPrintSendFreeStorageSize();
        long sendFileSize = document.getFileSize();
        LOGD(TAG, "空き容量サイズ : " + freeSpace + "Byte");
        LOGD(TAG, "送信ファイルサイズ : " + sendFileSize + "Byte");
        return (freeSpace >= sendFileSize);
    }
}
