/*
 * Shows the documents saved in one print-history entry and lets the user print them again through
 * the QR code screen. onCreateView reads the entry index and open mode from the host activity's
 * intent. It then loads that entry's original document list and service type from the shared
 * AppSettings, and builds the views and the list adapter. The print button runs a
 * location-permission check; only if it passes is the service type mapped to a code and the QR
 * code activity started with the same entry index. In delete mode the print footer is hidden.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.adapter.SavedJukouImportedFileListAdapter;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.ArrayList;

/**
 * 印刷履歴　受取　インポートドキュメント
 */
public class SavedJukouImportedFileListFragment extends JukouBaseFragment {

    private static final String TAG = LogHelper.makeLogTag(SavedJukouImportedFileListFragment.class.getSimpleName());
    private static final String NAME = "SavedJukouImportedFileListFragment";

    // member
    private ServiceType mServiceType = null;                                    // サービスタイプ
    private ListView mListView;                                                 // 履歴リスト
    private SavedJukouImportedFileListAdapter mAdapter;
    /**
     * Position of the entry in AppSettings' saved print list. It stays -1 when there is no
     * activity or the intent has no INTENT_SAVED_ITEM_INDEX extra, and it is later passed on to
     * the QR code screen.
     */
    private int mIndex = -1;
    private View mMainLayout;
    /**
     * Original documents of the chosen entry, shared by the adapter, the resume refresh and the QR
     * code intent. When it is null no adapter is created.
     */
    ArrayList<JukouDocument> mOriginalDocList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // 画面が回転された時の対処
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(this.getParentFragmentManager());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");

        // Defaults to normal mode; only an explicit Delete open mode switches it.
        boolean isDeleteMode = false;

        mMainLayout = inflater.inflate(R.layout.fragment_imported_file_list, container, false);

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);

            String deleteModeStr = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (deleteModeStr != null) {
                // Enum valueOf throws IllegalArgumentException for a string that is not an
                // OpenMode constant name, so the extra must hold an exact constant name.
                SavedPrintListActivity.OpenMode openMode = SavedPrintListActivity.OpenMode.valueOf(deleteModeStr);
                if (openMode == SavedPrintListActivity.OpenMode.Delete) {
                    isDeleteMode = true;
                }
            }
        }

        AppSettings appSettings = AppBean.getAppSettings();
        // The index is used directly, so the launching intent must carry a valid position in the
        // saved print list.
        SavedPrintInfo info = appSettings.getSavedPrintList().get(mIndex);

        mOriginalDocList = info.getOriginalDocumentList();

        mServiceType = info.getServiceType();

        // Must follow the two assignments above: initViews sets the action bar title from
        // mServiceType, and the adapter wraps mOriginalDocList.
        createUI(isDeleteMode);
        initPriceButton();
        return mMainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初期化処理
     */
    private void createUI(boolean isDeleteMode) {
        // 表示のセット
        initViews(isDeleteMode);
        if (mOriginalDocList != null) {
            createListAdapter();
            // Rows start in their normal display until a touch scroll sets the flag.
            mAdapter.setScrolling(false); // 最初はfalse にする
        }
    }

    /**
     * 表示のセット
     */
    private void initViews(boolean isDeleteMode) {

        // アクションバー
        mMainLayout.findViewById(R.id.state_header_edit_menu).setVisibility(View.GONE);

        // QRコード
        Button qrButton = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        qrButton.setText(getString(R.string.act_print));
        // Printing goes ahead only when checkPrePrint returns true; on failure it has already
        // opened the error screen.
        qrButton.setOnClickListener(v -> {
            // 前チェック
            if (checkPrePrint() == false) {
                // エラーがあったらもう何もしない
                return;
            }
            gotoMakeQrCode();
        });

        // listView
        mListView = (ListView) mMainLayout.findViewById(R.id.imported_file_list);
        // The listener toggles the adapter's scrolling flag. A touch scroll sets it, and a return
        // to idle clears it and redraws the rows. A fling leaves it unchanged.
        FingerTracker fingerTracker = new FingerTracker((AbsListView.OnScrollListener) new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // スクロールしていない
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);   // 被写体は普通に表示
                        mAdapter.notifyDataSetChanged(); // アダプタにScrollingを伝える
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // はじいたとき
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // スクロール中
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);    // 被写体はIDのみ表示
                        break;
                }
            }
        });
        mListView.setOnTouchListener(fingerTracker);

        // Reads mServiceType, which onCreateView assigns before createUI runs.
        initActionBar();

        float density = AppBean.getContext().getResources().getDisplayMetrics().density;

        // 削除モードではフッターは不用
        if (isDeleteMode) { // 削除モード
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.GONE);
            mListView.setPadding(0, 0, 0, 0);

        } else { // 通常モード
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.VISIBLE);
            // While the footer is shown, 70dp converted to pixels for this screen's density is
            // kept as bottom padding on the list; in delete mode the padding is zero.
            int listPadding = UnitConvertUtils.convertDpToPixel(density, 70);
            mListView.setPadding(0, 0, 0, listPadding);
        }

    }

    // 印刷単価一覧ボタンの初期化
    private void initPriceButton() {
        Button priceButton = mMainLayout.findViewById(R.id.print_price_button);
        // Opens the price list screen with a slide-in-from-right transition.
        priceButton.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        });
    }

    private void createListAdapter() {

        // Reuses an existing adapter by handing it the list again, so repeated calls don't build a
        // new one.
        if (mAdapter == null) {
            mAdapter = new SavedJukouImportedFileListAdapter(mMainLayout.getContext(), mOriginalDocList);
        } else {
            mAdapter.updateAdapter(mOriginalDocList);
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the service type to the code sent as INTENT_KEY_SEND_DFE_SERVICE_TYPE: PHOTO_PRINT
     * gives "01", PLAIN_PAPER_PRINT "02" and POSTCARD_PRINT "04". Any other type, including null,
     * gives null.
     */
    private String getServiceTypeString(ServiceType type) {
        String typeStr = null;

        if (type == ServiceType.PHOTO_PRINT) {
            typeStr = "01";
        } else if (type == ServiceType.PLAIN_PAPER_PRINT) {
            typeStr = "02";
        } else if (type == ServiceType.POSTCARD_PRINT) {
            typeStr = "04";
        }
        return typeStr;
    }

    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    /**
     * Hands the same document list back to the adapter and refreshes the rows. Nothing happens
     * when no adapter was created because the list was null.
     */
    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");

        if (mAdapter != null) {
            mAdapter.updateAdapter(mOriginalDocList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initActionBar() {
        // Uses the framework action bar. When the host activity has none it is null, and the title
        // and colour are left unchanged.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // mServiceType must be non-null here; the title is the enum's toString value.
            String name = mServiceType.toString();

            actionBar.setTitle(name);
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    // 印刷前チェック
    private boolean checkPrePrint() {
        Constant.JukouErrorType errorType;

        // 権限
        errorType = WifiHelper.checkLocationPermission();
        if (errorType != null) {
            // The error type is stored in shared settings before the error detail screen is opened
            // with INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY set to true.
            AppSettings.setCurrentErrorType(errorType);
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);

            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

            return false;
        }
        return true;
    }

    private void gotoMakeQrCode() {
        // A null code means the type has no mapping in getServiceTypeString, and no screen is
        // opened.
        String serviceType = getServiceTypeString(mServiceType);

        if (serviceType == null) {  // 想定外のサービスタイプ
            return;
        }

        Intent intent = new Intent(getActivity().getApplicationContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", serviceType);
        // 受け取りではPrintOptionは無し
        intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", null);
        // Only the original documents are sent; the entry index is passed along as well.
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mOriginalDocList);
        // 送信ドキュメントはnullで渡す
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", null);
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        // Started for a result with request code 3, whereas the price and error screens use plain
        // startActivity.
        startActivityForResult(intent, 3);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

}
