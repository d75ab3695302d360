/*
 * Shows the photo files imported for photo printing as a selectable list and turns the selection
 * into saved print data. onCreate and handleOnResume call refreshList, which loads the imported
 * files on a background task. On success it builds or updates the adapter, refreshes the buttons
 * and the sheet total, and shows any pending import message. The adapter reports row changes
 * through onNotifyChanged, which stores the row in mIndex so a later onActivityResult can apply
 * edited options to that row. The QR button runs gotoMakeQRCode, which checks the sheet and price
 * limits, renders images, checks storage, saves the print request and opens the saved list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PrintCollectiveSettingsActivity;
import com.elsadex.fb.mcopy.print.adapter.PhotoPrintFileListAdapter;
import com.elsadex.fb.mcopy.print.models.CreateImagePhotoPrintListTask;
import com.elsadex.fb.mcopy.print.models.EditDocumentInfo;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.print.models.SubPrintFileDeleteTask;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.PriceUtil;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements the adapter's item callback (onNotifyChanged) and the dialog button callbacks. Each
 * dialog is told apart by the identifier string it was shown with.
 */
public class SelectPhotoPrintListFragment extends JukouBaseFileSelectFragment
                                          implements PhotoPrintFileListAdapter.OnItemClick,
                                                     JukouBaseDialog.OnDialogClickListener {

    /**
     * NAME is a compile-time constant, so using it here before its declaration still yields the
     * full string.
     */
    private static final String TAG = LogHelper.makeLogTag(SelectPhotoPrintListFragment.NAME);

    /**
     * Only tags the import result dialog; onPositiveClicked takes no action for it.
     */
    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";

    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER"; // 削除失敗

    /**
     * onPositiveClicked starts deletion only when this identifier comes back.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER"; // 削除確認

    private static final String NAME = "SelectPhotoPrintListFragment";

    /**
     * Assigned in initViews; their enabled states are recomputed by updateControls and
     * setAddButtonEnabled after every list load.
     */
    private Button mAddButton;
    private Button mDeleteButton;
    private Button mPriceButton;
    private Button mSettingButton;
    private Button mMakeQRCode;

    /**
     * Shows the sum of sheets over the selected files, as computed by calcPrintCount.
     */
    private TextView mTotalPrintText;

    /**
     * Passed to every GetImportedFileListTask started by refreshList.
     */
    final private JukouFileOperator mJukouFileOperator = new JukouFileOperator();

    /**
     * Read once, when the fragment instance is created; a later change to the service type in
     * settings is not seen by this instance.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();

    /**
     * Null until the first load succeeds; createUI skips building the adapter while it is null.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;

    /**
     * Null until the first load succeeds; handleOnResume relies on this to skip a reload before
     * the first load.
     */
    protected PhotoPrintFileListAdapter mAdapter;
    private ListView mListView;
    private TextView mItemNotSelectWarning;
    /**
     * Row last reported through onNotifyChanged; onActivityResult applies returned per-item
     * options or a delete to this row.
     */
    private int mIndex = 0;
    /**
     * Collective options sent to the collective settings screen and replaced with whatever that
     * screen returns.
     */
    private PhotoPrintOptions mOptions = null;

    /**
     * The load starts before onCreateView. Its success handler touches mListView and the buttons,
     * so it relies on arriving after the views exist.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup rootView, final Bundle savedInstanceState) {
        LOGD(TAG, "SelectPhotoPrintListFragment-CreateView");
        // Clears the edit working folder each time the view is created, before any item can be
        // edited again.
        initEditFolder();
        mMainLayout = inflater.inflate(R.layout.fragment_selected_photo_print_list, rootView, false);

        // Defaults are rebuilt on every view creation; only the square print sub-service overrides
        // the border type and the cut line.
        mOptions = new PhotoPrintOptions();
        // スクエアプリントの場合の分岐処理
        if (AppBean.getAppSettings().getPhotoPrintSubServiceType() == PhotoPrintSettings.SubServiceType.SquarePrint) {
            final PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();

            // スクエアプリントの周囲設定を適用
            mOptions.setSquarePrintType(photoPrintSettings.getSquarePrintBorderTypeString());
            // スクエアプリントのカットラインを適用
            if ( photoPrintSettings.getSquarePrintCutLine() == PhotoPrintSettings.SquarePrintCutLine.ON) {
                mOptions.setCanUseCutLine(true);
            } else {
                mOptions.setCanUseCutLine(false);
            }
        }
        createUI();
        return mMainLayout;
    }

    /**
     * Recursively deletes <print target save directory>/modified/edit; for example "/data/x" gives
     * "/data/x/modified/edit". Any exception, such as an I/O failure, is swallowed so view
     * creation continues.
     */
    private void initEditFolder() {
        try {
            String editFolderPath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified" + File.separator + "edit";
            FileUtils.deleteDirectory(new File(editFolderPath));
        } catch (Exception ignored) {
        }
    }

    /**
     * Results without data, such as a cancelled screen, change nothing. Otherwise one branch is
     * picked in this order: request code 4, then returned options, then the delete flag. The sheet
     * total is refreshed afterwards in every case.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        LOGD(TAG, "SelectPhotoPrintListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        final PhotoPrintOptions options = data.getParcelableExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");
        final boolean isDelete = data.getBooleanExtra("INTENT_KEY_FILE_DELETE", false);

        // 一括設定画面からの戻り
        if (requestCode == 4) {
            mOptions = options;
            mAdapter.ApplyPhotoPrintOptions(options);
        } else if (options != null) {
            // Per-row result: the options, the edited file path and the edit matrix all go to the
            // row stored in mIndex.
            mAdapter.setSelectedOption(mIndex, options);
            final String savePath = data.getStringExtra("INTENT_KEY_EDIT_FILE_PATH");
            final float[] matrixFloatValues =  data.getFloatArrayExtra("INTENT_KEY_EDIT_MATRIX");
            mAdapter.updateEditDocumentInfo(mIndex, savePath, matrixFloatValues);
        } else if (isDelete) {
            // Reached only when no options came back and the delete flag is true; it drops that
            // row's options.
            mAdapter.deleteSelectedOption(mIndex);
        }
        updatePrintCount();
    }

    /**
     * Sums sheets over the selected rows' options; for example three selected files with 2, 1 and
     * 5 sheets give 8, and no selection gives 0.
     */
    private int calcPrintCount() {
        int totalPrintCount = 0;
        for (final PhotoPrintOptions options : mAdapter.getSelectedPrintOptionsList()) {
            totalPrintCount += options.getSheets();
        }
        return totalPrintCount;
    }

    /**
     * The intent's contents are not read; any new intent simply triggers a reload.
     */
    public void receiveNewIntent(final Intent intent) {
        LOGD(TAG, "receiveNewIntent");
        refreshList();
    }

    /**
     * Shows the progress dialog and loads the imported file list on the shared thread pool. Both
     * callbacks dismiss the dialog, so it closes whichever one arrives. On success the adapter is
     * built before the dialog closes, and the import message is shown after the controls are
     * updated.
     */
    private void refreshList() {
        LOGD(TAG, "refreshList");
        showProgressDialog();
        new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType, new GetImportedFileListTask.ImportedFileListTaskEventListener() {
            @Override
            public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                mImportedInfo = importedInfo;
                createListAdapter();
                dismissProgressDialog();
                updateControls();
                showImportedDialog();
                updatePrintCount();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * StringUtils.isEmpty treats null and "" alike, so no dialog appears when there is no message.
     * The message is cleared before the dialog is shown, so it is displayed only once.
     */
    private void showImportedDialog() {
        // 共有ファイル取り込み結果の表示
        String importedResultMessage = ShareFileManager.getInstance().getImportedResultMessage();
        if (StringUtils.isEmpty(importedResultMessage)) {
            return;
        }

        ShareFileManager.getInstance().clear();
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                SelectPhotoPrintListFragment.this,
                getString(R.string.title_confirm),
                importedResultMessage,
                getString(R.string.act_item_ok),
                IMPORT_RESULT_DIALOG
        );
    }

    /**
     * Views are always wired. The adapter is built here only if a load already finished, for
     * example when the view is recreated after the data arrived; otherwise refreshList builds it
     * later.
     */
    private void createUI() {
        initViews();
        if (mImportedInfo == null) {
            return;
        }
        createListAdapter();
        // Starts the adapter outside scrolling mode; the scroll listener below toggles this flag
        // afterwards.
        mAdapter.setScrolling(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAddButton = mMainLayout.findViewById(R.id.button_add_file);
        // Opens file selection so more files can be added; the add button is disabled once 60
        // files are listed.
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Starts disabled; updateControls enables it once at least one file is selected.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });
        mPriceButton = mMainLayout.findViewById(R.id.button_print_price);
        mPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
        mSettingButton = mMainLayout.findViewById(R.id.button_collective_setting);
        // Sends the current collective options with request code 4; onActivityResult takes the
        // branch for that code when the screen returns.
        mSettingButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), PrintCollectiveSettingsActivity.class);
                intent.putExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mOptions);
                startActivityForResult(intent, 4);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mTotalPrintText = mMainLayout.findViewById(R.id.text_print_count);
        mMakeQRCode = mMainLayout.findViewById(R.id.make_qr_code_button);
        mMakeQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMakeQRCode();
            }
        });
        LOGD(TAG, "SelectPhotoPrintListFragment-initViews");

        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);
        mListView = mMainLayout.findViewById(R.id.selected_photo_print_list);
        // FingerTracker receives the list's touch events and drives this scroll listener. Touch
        // scrolling sets the adapter's scrolling flag. Going idle clears the flag and forces a
        // redraw. A fling leaves the flag as it was.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE: {
                        LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                    }
                    break;
                    case OnScrollListener.SCROLL_STATE_FLING: {
                        LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                    }
                    break;
                }
            }
        }));
    }

    /**
     * Called through onNotifyChanged whenever the adapter reports a row change.
     */
    private void handleListClickEvent() {
        updateControls();
        updatePrintCount();
    }

    /**
     * For example, 59 listed files keep the add button enabled, while 60 or more disable it.
     */
    private void setAddButtonEnabled() {
        // 追加できるファイルは60件まで
        if (mAdapter.getCount() < 60) {
            mAddButton.setEnabled(true);
        } else {
            mAddButton.setEnabled(false);
        }
    }

    /**
     * Needs mImportedInfo to be set. The first call creates the adapter. Later calls reuse it,
     * giving it the new file list and rebuilding its selection and option maps so they match that
     * list. The adapter is set on the list again and redrawn in both cases.
     */
    private void createListAdapter() {
        if (mAdapter == null) {
            mAdapter = new PhotoPrintFileListAdapter(SelectPhotoPrintListFragment.this, mMainLayout.getContext(), mImportedInfo.getImportedFiles());
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectStatusMap();
            mAdapter.updatePrintOptionsMap();
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        updateControls();

        setAddButtonEnabled();
        updatePrintCount();
    }

    /**
     * Needs mAdapter to be non-null. An empty list shows the warning and hides the list. QR and
     * delete need at least one selected file.
     */
    private void updateControls() {
        int listCount = mAdapter.getCount();

        // 印刷ファイル未追加の表示
        if (listCount == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mSettingButton.setEnabled(false);
        } else {
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // 選択中のファイル数を取得
        int selectedFileCount = mAdapter.getSelectedDocumentsCount();

        // QRコード作成ボタンの活性状態を切り替え
        if (selectedFileCount == 0) mMakeQRCode.setEnabled(false);
        else mMakeQRCode.setEnabled(true);

        // ファイル削除ボタンの活性状態を切り替え
        if (selectedFileCount == 0) mDeleteButton.setEnabled(false);
        else mDeleteButton.setEnabled(true);

        // 設定ボタンの活性状態を切り替え
        mSettingButton.setEnabled(false);
        // The collective setting button is enabled only when the list is not empty and either
        // nothing or everything is selected. With 5 files, 0 or 5 selected enables it, while 3
        // selected disables it; this also overrides the earlier disable for an empty list.
        if (listCount != 0) {
            if (selectedFileCount == 0 || selectedFileCount == listCount) {
                mSettingButton.setEnabled(true);
            }
        }
    }

    /**
     * Fills the format string with the current sum from calcPrintCount.
     */
    private void updatePrintCount() {
        final int printCount = calcPrintCount();
        mTotalPrintText.setText(String.format(AppBean.getContext().getString(R.string.state_total_print_count), printCount));
    }

    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    public void handleOnPause() {
        LOGI(TAG, "handleOnPause");
    }

    /**
     * The first load already starts in onCreate, so a resume before the adapter exists does not
     * start a second load.
     */
    public void handleOnResume() {
        LOGI(TAG, "handleOnResume");
        if (mAdapter == null) {
            return;
        }
        refreshList();
    }

    /**
     * Checks run in this order: the sheet cap, then the price limit, then image creation, storage
     * space and saving. Any failed check shows a dialog and stops there.
     */
    private void gotoMakeQRCode() {
        int printCount = calcPrintCount();

        // 印刷枚数の上限は999枚
        if (999 < printCount) {
            // 999 sheets are still allowed; 1000 or more are rejected here.
            showDialog(getString(R.string.title_confirm), getString(R.string.message_print_page_limit), getString(R.string.act_item_close));
            return;
        }


        final PriceUtil mPriceUtil = new PriceUtil();

        if (mPriceUtil.photoPrintPriceLimitOver(AppBean.getAppSettings().getPhotoPrintSubServiceType(),
                                                AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize(),
                                                printCount) ) {
            // The total price in the message comes from the same PriceUtil instance right after
            // its limit check.
            final String message = String.format(getString(R.string.message_print_price_limit_over), mPriceUtil.getTotalPrice());

            showDialog(getString(R.string.title_confirm),message,getString(R.string.act_item_close));
            return;
        }

        try {
            showProgressDialog();     // プログレスダイアログを表示
            // Images are built from the selected edited documents and their options on the shared
            // thread pool while the progress dialog is shown.
            new CreateImagePhotoPrintListTask(mAdapter.getSelectedEditDocumentList(),
                                              mAdapter.getSelectedPrintOptionsList(),
                                              getResources(),
                    new CreateImagePhotoPrintListTask.CreatedImageTaskEventListener() {
                        @Override
                        public void onSuccess(final ArrayList<JukouDocument> documents) {
                            dismissProgressDialog();
                            // A null result ends the flow with no dialog. A storage shortage ends
                            // it after checkPrintStorageFreeSpace has opened the error screen.
                            if (documents == null) return;
                            // 印刷依頼ファイルのサイズが、印刷依頼ストレージの空きサイズを超える場合は中断
                            if (!checkPrintStorageFreeSpace(documents)) return;

                            // 印刷依頼データを保存する
                            SavedPrintInfo mSavedPrintInfo = new SavedPrintInfo();
                            if (!mSavedPrintInfo.saveSelectPhotoInfo(mAdapter.getSelectedPrintOptionsList(),
                                                                     mAdapter.getSelectedOriginalDocumentList(),
                                                                     mAdapter.getSelectedDocumentInfoList(),
                                                                     documents)) {
                                // Calls this listener's own onFailed, so a failed save shows the
                                // same failure dialog as a failed image build.
                                onFailed();
                                return;
                            }

                            // Selection is cleared first, so the status map stored in the app
                            // settings is read after clearing.
                            mAdapter.clearSelectedFiles();
                            AppBean.getAppSettings().updateSavedFileHashMap(mAdapter.getSelectedStatusMap());

                            Activity activity = getActivity();
                            if (activity != null) {
                                Intent intent = new Intent(activity.getApplicationContext(), SavedPrintListActivity.class);
                                // CLEAR_TOP is set so an existing saved list screen further back
                                // is brought forward instead of a new one being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.SaveComplete.name());
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailed() {
                            dismissProgressDialog();
                            String title = getString(R.string.title_confirm);
                            String message = getString(R.string.message_failed_create_QrCode);
                            String button = getString(R.string.act_item_close);
                            showDialog(title,message,button);
                        }
                    }
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Logs only exceptions thrown while starting the task; failures inside the task arrive
            // through onFailed.
            LOGD(TAG, "SelectPhotoPrintListFragment-CreateView", e);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. It targets this fragment and always
     * uses the same tag, so its buttons are reported back here.
     */
    private void showDialog(final String title, final String message, final String button) {
        // 確認ダイアログを表示
        DialogFragment dialog = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title,      // タイトル
                        message,    // メッセージ
                        true,
                        button,     // 確定ボタンのテキスト
                        false,
                        "",
                        "",
                        true
                ));
        dialog.setCancelable(false); // ダイアログの周りをタップでダイアログを消去しない
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }
    
    /**
     * 《 印刷依頼ストレージの空き容量チェック 》
     * 印刷依頼ファイルのサイズと、印刷依頼ストレージの空きサイズを比較する
     * @return true:印刷依頼ストレージの空き容量は足りている, false:空き容量が足りない
     */
    protected  boolean isPrintStorageFreeSpace(final ArrayList<JukouDocument> documents) {
        // 印刷依頼ストレージの空き容量サイズ取得
        long printStorageFreeSize = AppBean.getAppSettings().getPrintSendFreeStorageSize();
        // 送信ファイルサイズ（計算値）を取得
        long sendFileSize = JukouHelper.getPrintSendStorageSize(getTotalDocumentsSize(documents));
        // The check is inclusive: free space exactly equal to the computed send size still passes.
        LOGD(TAG, "空き容量サイズ : " + printStorageFreeSize + "Byte");
        LOGD(TAG, "送信ファイルサイズ : " + sendFileSize + "Byte");
        // 印刷依頼ストレージの空き容量が印刷ファイルサイズ以上
        return printStorageFreeSize >= sendFileSize;
    }

    /**
     * Records the row so a later onActivityResult can target it, then refreshes the buttons and
     * the sheet total.
     */
    @Override
    public void onNotifyChanged(final int index) {
        mIndex = index ;
        handleListClickEvent();
        updatePrintCount(); // 印字カウント数を更新
    }
    /**
     * On a shortage it sets the global error type to the device memory error, then opens the error
     * detail screen with the back-to-previous flag. Returning false stops the save in
     * gotoMakeQRCode.
     */
    private boolean checkPrintStorageFreeSpace(final ArrayList<JukouDocument> documents) {
        if (!isPrintStorageFreeSpace(documents)) {

            //《 メモリ残量判定 》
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
     * Adds up each document's file size; for example files of 1000 and 2500 bytes give 3500, and
     * an empty list gives 0.
     */
    private long getTotalDocumentsSize(final ArrayList<JukouDocument> documents) {
        long totalSize = 0;
        for (JukouDocument document : documents) {
            totalSize += document.getFileSize();
        }
        return totalSize;
    }

    /**
     * The message is filled with the selected file count and a unit string. Confirming comes back
     * to onPositiveClicked with DELETE_DIALOG_IDENTIFIER.
     */
    private void showListItemDeleteDialog() {
        final int selectedFileCount = mAdapter.getSelectedDocumentsCount();
        UIHelper.showConfirmDialog(getParentFragmentManager(),
                this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_delete, selectedFileCount, getString(R.string.attach_number)),
                getString(R.string.act_remove),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER
        );
    }

    @Override
    public void onPositiveClicked(final String identifier) {
        LOGD(TAG, "positive identifier : " + identifier);
        // Only the delete confirmation acts; OK on the import result or delete error dialogs is
        // only logged.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(final String identifier) {
        LOGD(TAG, "negative identifier : " + identifier);
    }

    /**
     * ファイル削除開始.
     */
    protected void startTaskForDeleteFiles() {
        // The selection is read before the task starts. On success refreshList reloads the list
        // and closes the progress dialog through its own callbacks. On failure the dialog is
        // closed here and an error dialog is shown.
        ArrayList<EditDocumentInfo> editDocumentInfoList = mAdapter.getSelectedDocuments();
        showProgressDialog();

        new SubPrintFileDeleteTask(
                editDocumentInfoList,
                new SubPrintFileDeleteTask.FileDeleteEventListener() {
                    @Override
                    public void onSuccessDelete() {
                        refreshList();
                    }

                    @Override
                    public void onFailedDelete() {
                        dismissProgressDialog();
                        UIHelper.showSingleActionDialog(
                                getParentFragmentManager(),
                                SelectPhotoPrintListFragment.this,
                                getString(R.string.title_confirm),
                                getString(R.string.message_error_delete),
                                getString(R.string.act_item_ok),
                                ERROR_DIALOG_IDENTIFIER
                        );
                    }
                }
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null until the first successful load has created the adapter.
     */
    public PhotoPrintFileListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the same NAME that the log tag is built from.
     */
    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
