/*
 * Shows the photos of one saved print-history entry with their print options and the total sheet
 * count, and lets the user print them again through the QR code screen. onCreateView reads the
 * entry index and open mode from the host activity's intent and takes the SavedPrintInfo at that
 * index from AppSettings. It then inflates the layout and runs initViews and then
 * createListAdapter, in that order, because the adapter step fills views that initViews looks up.
 * The print button checks location permission; if it passes, the entry's options, original and
 * sent documents and index go to the QR code activity. In delete mode the print footer is hidden.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.fragment.JukouBaseFileSelectFragment;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.adapter.SavedPhotoPrintDetailListAdapter;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

/**
 * 印刷履歴　フォトプリント　
 */
public class SavedPhotoPrintDetailListFragment extends JukouBaseFileSelectFragment {

    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    private static final String TAG = LogHelper.makeLogTag(SavedPhotoPrintDetailListFragment.class.getSimpleName());
    private final static String NAME = "SavedPhotoPrintDetailListFragment";

    // member
    private ListView mListView;                                 // 写真印刷リスト
    private TextView mTotalPrintText;                           // 総印刷枚数
    /**
     * Position of the entry in the saved print list; -1 when there is no activity or the intent
     * carries no index.
     */
    private int mIndex = -1;
    protected SavedPhotoPrintDetailListAdapter mAdapter;
    /**
     * Entry shown by this screen; supplies the adapter's data and the QR code intent extras.
     */
    private SavedPrintInfo mSavedPrintInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");

        boolean isDeleteMode = false;

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);

            String deleteModeStr = intent.getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
            if (deleteModeStr != null) {
                // Enum valueOf throws IllegalArgumentException unless the extra is an exact
                // OpenMode constant name.
                SavedPrintListActivity.OpenMode openMode = SavedPrintListActivity.OpenMode.valueOf(deleteModeStr);
                if (openMode == SavedPrintListActivity.OpenMode.Delete) {
                    isDeleteMode = true;
                }
            }
        }
        AppSettings appSettings = AppBean.getAppSettings();
        // The index is used directly, so the intent must carry a valid position in the saved print
        // list.
        mSavedPrintInfo = appSettings.getSavedPrintList().get(mIndex);

        mMainLayout = inflater.inflate(R.layout.fragment_selected_photo_print_list, container, false);

        initViews(isDeleteMode);
        // Must come after initViews, which looks up mListView and mTotalPrintText that the adapter
        // step uses.
        createListAdapter();

        return mMainLayout;
    }

    protected void initViews(boolean isDeleteMode) {
        // Base initialisation runs before this layout's own views are set up.
        super.initViews();
        LogHelper.LOGD(TAG,"initViews");
        Activity activity = getActivity();
        // Without an activity, none of the listeners, list or footer below are set up, since the
        // click handlers capture it.
        if(null == activity) {
            LogHelper.LOGD(TAG,"Activity null");
            return;
        }

        //印刷リスト ヘッダー
        mMainLayout.findViewById(R.id.photo_print_list_header).setVisibility(View.GONE);

        // ボタン.価格表
        mMainLayout.findViewById(R.id.button_print_price).setOnClickListener(v -> {
            Intent intent = new Intent(activity.getApplicationContext(), ShowPrintPriceActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        });

        // テキスト.総印刷枚数
        mTotalPrintText = (TextView) mMainLayout.findViewById(R.id.text_print_count);

        // ボタン.印刷開始
        Button qrButton = (Button) mMainLayout.findViewById(R.id.make_qr_code_button);
        qrButton.setText(R.string.act_print);
        // Printing goes through showQRCode, which checks permission first.
        qrButton.setOnClickListener(v -> showQRCode());

        // テキスト.写真が選択されていません。
        mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message).setVisibility(View.GONE);

        // リスト
        mListView = (ListView) mMainLayout.findViewById(R.id.selected_photo_print_list);
        FingerTracker fingerTracker = new FingerTracker((AbsListView.OnScrollListener) new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state changes the adapter here: it clears the scrolling flag and
                // redraws the rows. A fling only logs.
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
                }
            }
        });
        mListView.setOnTouchListener(fingerTracker);

        // フッター
        if (isDeleteMode) { // 送信無し、削除有り
            // In delete mode the footer with the print button is hidden and the list has no bottom
            // padding. Otherwise the list keeps 70dp, converted for the screen density, below its
            // last row.
            mListView.setPadding(0, 0, 0, 0);
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.GONE);

        } else { // 送信有り
            mMainLayout.findViewById(R.id.print_footer).setVisibility(View.VISIBLE);
            float density = AppBean.getContext().getResources().getDisplayMetrics().density;
            int listPadding = UnitConvertUtils.convertDpToPixel(density, 70);
            mListView.setPadding(0, 0, 0, listPadding);
        }
    }

    private void createListAdapter() {
        if (mAdapter == null) {
            // A new adapter is built from the sent document list and the photo print options; an
            // existing one is refilled with the same two lists.
            mAdapter = new SavedPhotoPrintDetailListAdapter(mMainLayout.getContext(), mSavedPrintInfo.getSendDocumentList(), mSavedPrintInfo.getPhotoPrintOptions());
        } else {
            mAdapter.updateAdapter(mSavedPrintInfo.getSendDocumentList(), mSavedPrintInfo.getPhotoPrintOptions());
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The total is recomputed only after the adapter has its data.
        updateControls();
    }

    private void updateControls() {
        // The sheet count comes from the adapter and is inserted into the state_total_print_count
        // format string.
        int photoSheets = mAdapter.getPhotoSheets();
        mTotalPrintText.setText(getString(R.string.state_total_print_count, photoSheets));

    }

    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    public void handleOnResume() {
        // Only logs; the list is not refreshed on resume.
        LogHelper.LOGI(TAG, "handleOnResume");
    }

    private void showQRCode() {
        // 権限
        Constant.JukouErrorType errorType;
        Activity activity = getActivity();
        if(null == activity){
            LogHelper.LOGW(TAG,"Activity is null");
            return;
        }
        // A non-null error type stops printing: it is stored in shared settings and the error
        // detail screen is opened instead.
        errorType = WifiHelper.checkLocationPermission();
        if (null != errorType) {
            AppSettings.setCurrentErrorType(errorType);
            Intent intent = new Intent(activity, JukouErrorDetailActivity.class);

            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        // The service type code is fixed here rather than derived from the entry.
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "01");
        intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mSavedPrintInfo.getPhotoPrintOptions());
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mSavedPrintInfo.getOriginalDocumentList());
        // Both the print options and the sent documents go with the originals, and the activity is
        // started without asking for a result.
        intent.putExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSavedPrintInfo.getSendDocumentList());
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        startActivity(intent);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

}
