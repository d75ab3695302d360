/*
 * Shows the files imported for the current service type as a selectable list, and lets the user
 * delete them or turn up to 60 selected files into a saved print with a two-dimensional barcode.
 * refreshList loads the files on a background task; its success callback stores mImportedInfo and
 * builds or refills mAdapter through createListAdapter. Every selection change, whether from the
 * adapter callback onNotifyChanged or the select-all button, recomputes the delete, barcode and
 * select-all button states from the adapter's selected count. Dialog answers come back through
 * onPositiveClicked and are routed by the identifier strings declared below. The adapter's list is
 * copied into app settings before deleting, on pause and after a saved print is made.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.FileDeleteTask;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.adapter.JukouImportedFileListAdapter;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for its own dialogs and as the adapter's item-change listener; the
 * adapter is the single source of the list contents and the selection counts.
 */
public class JukouImportedFileListFragment extends JukouBaseFileSelectFragment implements JukouBaseDialog.OnDialogClickListener, JukouImportedFileListAdapter.OnItemClick {
    private static final String NAME = "JukouImportedFileListFragment";
    /**
     * These identifiers are passed as dialog tags and compared in onPositiveClicked to decide what
     * a positive click does.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    protected static final String SELECTED_ERROR_DIALOG_IDENTIFIER = "SELECTED_ERROR_DIALOG_IDENTIFIER";
    protected static final String PRINT_SEND_FREE_STORAGE_SIZE_ERROR = "PRINT_SEND_FREE_STORAGE_SIZE_ERROR";
    protected static final String PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER = "PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER";
    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * One operator instance is shared by the list-loading task and the delete task.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    protected JukouImportedFileListAdapter mAdapter;
    /**
     * Read once when the fragment is constructed and again in onStart, so the next load and the
     * action bar title follow the service currently set in app settings.
     */
    protected ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();

    /**
     * Select-all toggle state: true when every item is selected, so the next select-all click
     * clears the selection instead. updateAllSelectButton recomputes it from the adapter counts.
     */
    private boolean mIsChecked;
    private TextView mSelectedFileCountValue;
    private Button mDeleteButton;
    private Button mAllSelectButton;
    private Button mAddButton;
    private ListView mListView;
    private Button mPrintPriceButton;
    private TextView mItemNotSelectWarning;
    private Button mMakeQrcodeButton;

    /**
     * Result of the last successful load; stays null until the first load finishes.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // When the fragment is restored from saved state, dialogs still held by the parent
        // fragment manager are forcibly dismissed before a new load opens its progress dialog.
        if (null != savedInstanceState) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }

        // The load starts before the view exists; the adapter is built from its result in the
        // success callback, or in createUI if the result is already there.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouImportedFileListFragment-CreateView");
        // Each new view starts with the select-all toggle off; updateAllSelectButton corrects it
        // once the adapter is built.
        mIsChecked = false;
        mMainLayout = inflater.inflate(R.layout.fragment_imported_file_list, container, false);
        createUI();
        initPriceButton();
        return mMainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing the service type here means the next refreshList call lists files for the
        // service chosen while the fragment was stopped.
        mCurrentServiceType = AppBean.getAppSettings().getServiceType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGD(TAG, "JukouImportedFileListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // A returning screen that sends no Intent is ignored, so no refresh happens.
        if (null == data) {
            return;
        }

        Bundle bundle = data.getExtras();
        switch (requestCode) {
            // アップロード画面から戻ってきた場合
            case 3:
                // Without an adapter no list has been shown yet, so nothing needs updating.
                if (mAdapter == null) {
                    return;
                }
                if (bundle == null) {
                    return;
                }
                //アップロード完了時のみリストを更新する
                if (bundle.getBoolean("INTENT_KEY_UPLOAD_COMPLETE", false) && mAdapter != null) {
                    LogHelper.LOGD(TAG, "CurrentServiceType : " + mCurrentServiceType);
                    refreshList();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from outside when the hosting activity receives a new intent; it simply reloads the
     * list.
     */
    public void receiveNewIntent(Intent intent) {
        LogHelper.LOGD(TAG, "receiveNewIntent");
        refreshList();
    }

    /**
     * Shows the progress dialog, then runs the list task on the shared thread pool instead of
     * AsyncTask's default serial executor. On success the order matters: the result is stored
     * before createListAdapter reads it, and the import-result dialog appears only after the
     * progress dialog is gone.
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        showProgressDialog();
        GetImportedFileListTask task = new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType,
                new GetImportedFileListTask.ImportedFileListTaskEventListener() {
                    @Override
                    public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                        mImportedInfo = importedInfo;
                        createListAdapter();
                        dismissProgressDialog();
                        updateFileSelectInfo();
                        // インポートの結果をダイアログで通知
                        showImportedDialog();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish dismisses the progress dialog too, so it closes even when the
                        // success callback does not run.
                        dismissProgressDialog();
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取り込み結果のダイアログを表示
     */
    private void showImportedDialog() {
        // The import message is kept in the ShareFileManager singleton and cleared after it is
        // read, so each import result is shown once; a null or empty message shows nothing.
        String importedResultMessage = ShareFileManager.getInstance().getImportedResultMessage();
        if (StringUtils.isEmpty(importedResultMessage)) {
            return;
        }
        ShareFileManager.getInstance().clear();

        UIHelper.showSingleActionDialog(getParentFragmentManager(), this,
                getString(R.string.title_confirm), importedResultMessage,
                getString(R.string.act_item_ok),
                IMPORT_RESULT_DIALOG
        );
    }

    protected void startTaskForDeleteFiles() {
        // The adapter's current list, including its selection flags, is stored in app settings
        // before the delete starts, because the operator's delete call is given only a listener.
        AppBean.getAppSettings().setList(mAdapter.getDataList());
        showProgressDialog();
        mJukouFileOperator.startTaskForDeleteFiles(new FileDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                // A successful delete reloads the list, which shows the progress dialog again. It
                // then prunes the three saved-file maps of entries whose files no longer exist.
                refreshList();
                //アップロード済みフラグの更新
                updateSavedFileHashMap("SAVED_FILE_HASHMAP_PHOTO_L_PRINT");
                updateSavedFileHashMap("SAVED_FILE_HASHMAP_PHOTO_2L_PRINT");
                updateSavedFileHashMap("SAVED_FILE_HASHMAP_SQUARE_PRINT");
            }

            @Override
            public void onFailedDelete() {
                // On failure the progress dialog is closed and an error dialog is shown; its OK
                // button finishes the activity (see onPositiveClicked).
                dismissProgressDialog();
                UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouImportedFileListFragment.this, getString(R.string.title_confirm), getString(R.string.message_error_delete), getString(R.string.act_item_ok), ERROR_DIALOG_IDENTIFIER);
            }
        });
    }

    private void createUI() {
        initViews();
        // Builds the adapter only when a load already finished before this view was created;
        // otherwise the load's success callback builds it later.
        if (mImportedInfo != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSelectedFileCountValue = mMainLayout.findViewById(R.id.text_select_file_count);

        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Disabled until at least one item is selected; setDeleteButtonEnabled turns it on after
        // that.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });

        mAddButton = mMainLayout.findViewById(R.id.button_add_file);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToAddFile();
            }
        });

        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);

        //全て選択
        mAllSelectButton = mMainLayout.findViewById(R.id.button_all_select);
        mAllSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allSelectButtonClick();
            }
        });

        //二次元バーコード作成ボタン
        mMakeQrcodeButton = mMainLayout.findViewById(R.id.make_qr_code_button);
        mMakeQrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free-storage check comes first; when it fails, checkPrePrint has already
                // opened the error screen and no saved print is made.
                if (!checkPrePrint()) {
                    return;
                }
                gotoMakeQrCode();
            }
        });

        mListView = mMainLayout.findViewById(R.id.imported_file_list);
        // FingerTracker turns touches into scroll-state events. While the user drags, the adapter
        // is told it is scrolling; when the list goes idle the flag is cleared and the adapter is
        // notified, so the visible rows are redrawn. Fling changes nothing.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }));

        // アクションバーを定義
        initActionBar();
    }

    /**
     * 印刷料金一覧ボタンの初期化
     */
    private void initPriceButton() {
        // Opens the print price list screen with a slide-in animation.
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 印刷料金一覧画面へ遷移
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Runs whenever an item's selection changes. The finally block makes sure the select-all state
     * is recomputed even if one of the earlier updates throws.
     */
    private void handleListClickEvent() {
        try {
            setDeleteButtonEnabled();
            updateMakeQrcodeButtonEnabled();
            updateFileSelectInfo();
        } finally {
            updateAllSelectButton();
        }
    }

    /**
     * Flips between selecting every item and clearing all selections, then refreshes the buttons
     * and the count text. updateAllSelectButton then sets mIsChecked again from the real counts.
     */
    private void allSelectButtonClick() {
        if (!mIsChecked) {
            mAdapter.selectAllItem();
            mIsChecked = true;
        } else {
            mAdapter.clearSelectedFiles();
            mIsChecked = false;
        }
        setDeleteButtonEnabled();
        updateMakeQrcodeButtonEnabled();
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAllSelectButton();
    }

    /**
     * Example: with 5 items and 5 selected, mIsChecked becomes true and the next click clears
     * them; with 3 selected it becomes false and the next click selects all. An empty list gives 0
     * == 0, so it becomes true, but the button is disabled.
     */
    private void updateAllSelectButton() {
        int num = mAdapter.getCount();
        int selectedNum = mAdapter.getSelectedDocumentsCount();
        if (num == selectedNum) {
            mIsChecked = true;
        } else {
            mIsChecked = false;
        }
        mAllSelectButton.setEnabled(num != 0);
    }

    private void setAddButtonEnabled() {
        // Adding is allowed while the list holds fewer than 999 items; at 999 or more the add
        // button is disabled.
        if (mAdapter.getCount() < 999) {
            mAddButton.setEnabled(true);
        } else {
            mAddButton.setEnabled(false);
        }
    }

    /**
     * The first call creates the adapter; later calls refill it with the new file list. In both
     * cases it is set on the list view again and every button state is recomputed from the new
     * data.
     */
    private void createListAdapter() {
        if (null == mAdapter) {
            mAdapter = new JukouImportedFileListAdapter(this, mMainLayout.getContext(), mImportedInfo.getImportedFiles());
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        setDeleteButtonEnabled();
        updateMakeQrcodeButtonEnabled();
        updateAllSelectButton();
        setAddButtonEnabled();
    }

    private void updateFileSelectInfo() {
        int fileNum = mAdapter.getCount();
        int selectedFileNum = mAdapter.getSelectedDocumentsCount();
        // The count text gets the selected count and the fixed limit of 60, e.g. 3 and 60. The
        // count text does not show the number of files in the list.
        mSelectedFileCountValue.setText(String.format(AppBean.getContext().getString(R.string.state_selected_count), selectedFileNum, 60));

        // An empty list hides the list view and shows the warning text instead.
        if (fileNum == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    private void showListItemDeleteDialog() {
        // The confirmation message includes the number of selected files; confirming goes through
        // onPositiveClicked with DELETE_DIALOG_IDENTIFIER.
        int fileNum = mAdapter.getSelectedDocumentsCount();
        UIHelper.showConfirmDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_delete, fileNum, getString(R.string.attach_number)),
                getString(R.string.act_remove),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER);
    }

    /**
     * With more than 60 selected, the selected documents are taken in list order and the loop
     * stops at the 61st. Example: with 65 selected, the first 60 are returned. With 60 or fewer,
     * the adapter's own selected list is returned.
     */
    protected ArrayList<JukouDocument> getSendDocumentList() {
        ArrayList<JukouDocument> list = new ArrayList<>();
        List<JukouDocument> allList;
        allList = mAdapter.getDataList();
        if (isPrintSendFileLimitOver()) {
            int count = 0;
            for (int i = 0; i < allList.size(); i++) {
                JukouDocument document = allList.get(i);
                if (document.isSelected()) {
                    count++;
                    if (count > 60) {
                        return list;
                    }
                    list.add(allList.get(i));
                    document.getFileSize();
                }
            }
            return list;
        }
        return mAdapter.getSelectedDocuments();
    }

    private void setDeleteButtonEnabled() {
        if (hasSelectedItem()) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    private void updateMakeQrcodeButtonEnabled() {
        // The barcode button is enabled only when between 1 and 60 items are selected; 61 or more
        // disables it.
        if (hasSelectedItem() && mAdapter.getSelectedDocumentsCount() <= 60) {
            mMakeQrcodeButton.setEnabled(true);
        } else {
            mMakeQrcodeButton.setEnabled(false);
        }
    }

    private boolean hasSelectedItem() {
        // Null-safe, so it can be called before the first load has built the adapter.
        return mAdapter != null && mAdapter.getSelectedDocumentsCount() > 0;
    }

    /**
     * Keeps the current list and its selections in app settings while the fragment is paused.
     */
    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
        if (mAdapter != null) {
            AppBean.getAppSettings().setList(mAdapter.getDataList());
        }
    }

    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");
        // Reloads on resume only after a first adapter exists; the first load is started from
        // onCreate.
        if (mAdapter != null) {
            refreshList();
        }
    }

    /**
     * 送信フォルダの空き容量チェック
     *
     * @return true:OK, false:NG
     */
    protected boolean isPrintStorageFreeSpace() {
        // 送信フォルダの空き容量
        long freeStorageSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();
        // 合計の格納容量
        long printSendSize = JukouHelper.getPrintSendStorageSize(mAdapter.getSelectedDocumentsSize());

        LogHelper.LOGD(TAG, "空き容量サイズ : " + freeStorageSize + "Byte");
        LogHelper.LOGD(TAG, "送信ファイルサイズ : " + printSendSize + "Byte");
        return (freeStorageSize >= printSendSize);
    }

    /**
     * プリント送信ファイル数上限超過チェック
     *
     * @return true:超過
     */
    protected boolean isPrintSendFileLimitOver() {
        // True from 61 selected upward; exactly 60 is still within the limit.
        return mAdapter.getSelectedDocumentsCount() > 60;
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        // Delete starts only from the confirm dialog's positive button. The general error dialog's
        // OK finishes the activity. The storage-size error only logs. Other identifiers, such as
        // the import-result dialog, do nothing.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            // ファイル削除の実行
            startTaskForDeleteFiles();

        } else if (SELECTED_ERROR_DIALOG_IDENTIFIER.equals(identifier)) {
            // 選択エラーダイアログ(OK)ボタン
            dismissProgressDialog();
        } else if (ERROR_DIALOG_IDENTIFIER.equals(identifier)) {
            // エラーダイアログ(OK)ボタン
            getActivity().finish();
        } else if (PRINT_SEND_FREE_STORAGE_SIZE_ERROR.equals(identifier)) {
            // プリント送信容量超過エラーダイアログ(OK)ボタン
            LogHelper.LOGW(TAG, "It is beyond the capacity required to send print...");
        }

    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    /**
     * アクションバーの初期化を行う。
     */
    private void initActionBar() {
        // Uses the platform action bar, which may be absent; its title is the service type's
        // string form.
        ActionBar actionBar = getActivity().getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mCurrentServiceType.toString());
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    private void goToAddFile() {
        Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    protected boolean checkPrePrint() {
        // 保存しようとしてる端末の領域が足りない場合
        if (!isPrintStorageFreeSpace()) {
            // The error type is stored in static app settings before the error screen starts. The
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

    /**
     * 2次元バーコード印刷
     */
    protected void gotoMakeQrCode() {
        SavedPrintInfo info = new SavedPrintInfo();
        // The saved print is built from getSendDocumentList, so at most 60 documents go into it.
        // On failure the selection is kept and a close-only dialog is shown.
        boolean isSuccess = info.saveSelectInfo(getSendDocumentList());
        if (!isSuccess) {
            showDialog(getString(R.string.title_confirm), getString(R.string.message_failed_create_QrCode), getString(R.string.act_item_close));
            return;
        }

        // After a successful save the selection is cleared and the cleared list is stored. The
        // saved print list then opens in its save-complete mode, with CLEAR_TOP bringing an
        // existing instance of that screen to the top.
        mAdapter.clearSelectedFiles();
        AppBean.getAppSettings().setList(mAdapter.getDataList());
        Activity activity = getActivity();
        // The activity can be null if the fragment is detached, in which case no screen is opened.
        if (null != activity) {
            Intent intent = new Intent(activity.getApplicationContext(), SavedPrintListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.SaveComplete.name());
            startActivity(intent);
        }
    }

    protected void showDialog(String title, String message, String text) {
        // The dialog cannot be cancelled, so it closes only through its button; this fragment is
        // set as its target.
        DialogFragment fragment = JukouConfirmDialog.newInstance(new JukouConfirmDialog.DialogSettings(title, message, true, text, false, "", "", true));
        fragment.setCancelable(false);
        fragment.setTargetFragment(this, 0);
        fragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * サムネイルの状態変更を通知するためのインターフェースの実装
     */
    @Override
    public void onNotifyChanged() {
        // The adapter calls this when an item's selection changes; it runs the same button and
        // count refresh as any other selection change.
        handleListClickEvent();
    }


    /**
     * Rebuilds the saved-file map for the given key, keeping only entries whose key is a path to
     * an existing file, with the value unchanged. An entry whose check throws is dropped. Example:
     * {a=true, b=false}, where file b was deleted, becomes {a=true}, which is then written back
     * under the same key.
     */
    private void updateSavedFileHashMap(String key) {
        HashMap<String, Boolean> hashmap = AppBean.getAppSettings().getSavedFileHashMap(key);
        HashMap<String, Boolean> newHashmap = new HashMap<>();
        String itemName;
        for (Map.Entry<String, Boolean> stringBooleanEntry : hashmap.entrySet()) {
            itemName = stringBooleanEntry.getKey();
            try {
                File qrTarget = new File(itemName);
                if (qrTarget.exists()) {
                    newHashmap.put(itemName, stringBooleanEntry.getValue());
                }
            } catch (Exception e) {
            }
        }

        AppBean.getAppSettings().updateSavedFileHashMap(key, newHashmap);
    }
}
