/*
 * Shows the files already imported into the app that match the current print service, lets the
 * user select some, and copies the selected ones before moving on to the next print screen.
 * onCreate starts GetImportedFileListTask behind a progress dialog. Its success callback stores
 * ImportedInfo, builds or refreshes the adapter from the filtered files, shows any pending
 * import-result message, and, when nothing passes the filter, shows a dialog whose OK finishes the
 * activity. Selection changes in the adapter come back through onNotifyChanged, which updates the
 * count text and the add button. The add button wraps the selected documents as ImportFile objects
 * and hands them to JukouFileOperator's copy, whose finish callback closes this activity and
 * starts the screen PrintTransitionManager picks.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.CopyLocalFileListTask;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.adapter.LocalFileListAdapter;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LocalFileListFragment extends JukouBaseFileSelectFragment
        implements JukouBaseDialog.OnDialogClickListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener,
        LocalFileListAdapter.OnItemClick {

    private static final String NAME = "LocalFileListFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    /**
     * Read once when the fragment is constructed and passed only to the import task. The filtering
     * and add-button logic re-read the service type from AppBean on every call instead.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();
    protected LocalFileListAdapter mAdapter;
    /**
     * One operator serves both the list-loading task and the copy started from the add button, and
     * onDestroy cancels that copy through it.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    /**
     * Stays null until the import task first succeeds. createUI builds the adapter from it only
     * when it is already set, as when the view is recreated after a load.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;
    private ListView mListView;
    private Button mAddButton;
    private TextView mSelectedFileCountValue;

    /**
     * Identifiers passed to UIHelper dialogs and returned to onPositiveClicked, which uses them to
     * tell the two single-action dialogs apart.
     */
    private final static String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";
    private final static String FILE_NOTHING_ERROR_DIALOG = "FILE_NOTHING_ERROR_DIALOG";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // 再生成時に残っているダイアログを閉じる
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }

        // The load starts before onCreateView inflates the layout. The success callback then
        // reaches mListView and mMainLayout through createListAdapter, and initViews assigns both
        // of those.
        refreshList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "LocalFileListFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_local_file_list, container, false);
        createUI();
        return mMainLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogHelper.LOGD(TAG, "LocalFileListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog and then runs the task on AsyncTask.THREAD_POOL_EXECUTOR, so it
     * runs in parallel instead of queuing behind other tasks on the default serial executor.
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        showProgressDialog();

        //インポートファイル取得タスクの実行
        new GetImportedFileListTask(
                mJukouFileOperator,
                mCurrentServiceType,
                new GetImportedFileListTask.ImportedFileListTaskEventListener() {
                    @Override
                    public void onSuccess(@NonNull GetImportedFileListTask.ImportedInfo importedInfo) {
                        // Must be stored before createListAdapter, which reads the file list from
                        // mImportedInfo.
                        mImportedInfo = importedInfo;
                        createListAdapter();
                        // プログレスダイアログを消します
                        dismissProgressDialog();
                        updateFileSelectInfo();

                        //インポート結果によってダイアログ表示する
                        showImportedDialog();

                        // Tests the filtered adapter count. So imported files that all fail the
                        // extension or image check also trigger the no-file dialog, and its OK
                        // finishes the activity.
                        if (mAdapter.getCount() == 0) {
                            FragmentManager fragmentManager = getParentFragmentManager();
                            UIHelper.showSingleActionDialog(
                                    fragmentManager,
                                    LocalFileListFragment.this,
                                    getString(R.string.title_confirm),
                                    getString(R.string.message_error_add_no_file),
                                    getString(R.string.act_item_ok),
                                    FILE_NOTHING_ERROR_DIALOG);
                        }
                    }

                    // Dismissing here as well as in onSuccess closes the progress dialog whichever
                    // of the two callbacks the task makes.
                    @Override
                    public void onFinish() {
                        // プログレスダイアログを消します
                        dismissProgressDialog();
                    }
                }
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //インポート結果ダイアログを表示する
    private void showImportedDialog() {
        //インポート処理の結果メッセージを確認する
        String resultMessage = ShareFileManager.getInstance().getImportedResultMessage();
        // With no pending message the method returns and nothing is cleared. Otherwise
        // ShareFileManager is cleared before the dialog is shown, so a later refreshList, for
        // example from handleOnResume, does not show the same message again.
        if (StringUtils.isEmpty(resultMessage)){
            return;
        }

        //メッセージなら表示して使えたのでクリア
        ShareFileManager.getInstance().clear();

        //ダイアログを表示
        FragmentManager fragmentManager = getParentFragmentManager();
        UIHelper.showSingleActionDialog(
                fragmentManager,
                this,
                getString(R.string.title_confirm),
                resultMessage,
                getString(R.string.act_item_ok),
                IMPORT_RESULT_DIALOG);
    }

    /**
     * initViews has to run first, because createListAdapter attaches the adapter to mListView.
     * Resetting the scrolling flag lets rows on a recreated view draw in the idle state.
     */
    private void createUI() {
        initViews();

        if (mImportedInfo != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mSelectedFileCountValue = mMainLayout.findViewById(R.id.text_select_file_count);

        mAddButton = mMainLayout.findViewById(R.id.file_add_button);
        mAddButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // JukouHelper.canFileAdded decides from the selected count whether to go
                        // on. When it returns false, no copy starts.
                        if (!JukouHelper.canFileAdded(LocalFileListFragment.this, mAdapter.getSelectedDocumentsCount())) {
                            return;
                        }
                        goToSelectedPrintFileList();
                    }
                }
        );

        mListView = mMainLayout.findViewById(R.id.imported_file_list);
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll "
                        + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d",
                        firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling sets the adapter's scrolling flag. Returning to idle clears it
                // and calls notifyDataSetChanged so visible rows redraw with the flag off. A fling
                // leaves the flag as it was.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogHelper.LOGD(TAG, "スクロールしていない "
                                + "OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogHelper.LOGD(TAG, "スクロール中 "
                                + "OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき "
                                + "OnScrollListener.SCROLL_STATE_FLING");
                        break;
                }
            }
        }));

        initActionBar();
    }

    /**
     * With no adapter the count is taken as 0. For photo split print of the same photo, the button
     * is disabled unless exactly one file is selected; a count of 1 goes to the else branch and
     * enables it. In every other case 0 disables the button and 1 to 59 enable it. At 60 or more
     * the method returns without touching the button, so it keeps whatever state the previous call
     * left, for example enabled from 59.
     */
    private void setAddButtonEnabled() {
        int selectedDocCount = mAdapter != null ? mAdapter.getSelectedDocumentsCount() : 0;
        if (AppBean.getAppSettings().getServiceType() == ServiceType.PHOTO_PRINT
                && AppBean.getAppSettings().getPhotoPrintSubServiceType() == PhotoPrintSettings.SubServiceType.SplitPrint
                && AppBean.getAppSettings().getPhotoPrintSettings().getSplitPrintType() == PhotoPrintSettings.SplitPrintType.SamePhoto
                && selectedDocCount != 1) {
            mAddButton.setEnabled(false);
        } else {
            if (selectedDocCount >= 60) {
                return;
            }
            //ファイルの選択数
            mAddButton.setEnabled(selectedDocCount > 0);
        }
    }

    /**
     * ファイルリスト初期化
     */
    private void createListAdapter() {
        // The first call builds the adapter from the filtered files. Later calls replace its data
        // and recompute the selection status instead of creating a new adapter.
        if (mAdapter == null) {
            mAdapter = new LocalFileListAdapter(  // インポートファイルリストアダプタの作成
                    this,
                    mMainLayout.getContext(), // Viewを動的に生成する為のcontext
                    getTargetExtensionsFiles(mImportedInfo.getImportedFiles())  // ファイルリスト
            );
            mAdapter.setFragmentInstance(this); //自クラスインスタンスを渡す。
        } else {
            mAdapter.updateAdapter(getTargetExtensionsFiles(mImportedInfo.getImportedFiles()));
            mAdapter.updateSelectedStatusList();
        }
        // The adapter is attached again on every call because onCreateView may have produced a new
        // ListView while the adapter object survived. The count text and add button are refreshed
        // afterwards from the new data.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        setAddButtonEnabled();
    }

    /**
     * ファイル選択情報を更新する
     */
    private void updateFileSelectInfo() {

        // 「選択したファイルの数」を更新
        String fileCnt = String.format(AppBean.getContext().getString(R.string.state_selected_local_file_count), mAdapter.getSelectedDocumentsCount());
        mSelectedFileCountValue.setText(fileCnt);

        // An empty filtered list hides the ListView entirely rather than showing an empty one.
        if (mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * プログレス ダイアログを出します
     */
    private void showProgressDialog() {
        FragmentManager fragmentManager = getParentFragmentManager();
        UIHelper.showProgressDialog(fragmentManager);
    }

    /**
     * プログレス ダイアログを閉じます
     */
    protected void dismissProgressDialog() {
        FragmentManager fragmentManager = getParentFragmentManager();
        UIHelper.dismissProgressDialog(fragmentManager);
    }

    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    /**
     * Called from outside the fragment, not a lifecycle override. It reloads only once an adapter
     * exists, meaning after the first successful load, so it doesn't start a second load alongside
     * the one from onCreate.
     */
    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");
        if (mAdapter != null) {
            refreshList();
        }
    }

    /**
     * Uses the framework ActionBar of the host activity. When the activity has none, the title, Up
     * arrow and colour are left unchanged.
     */
    private void initActionBar() {
        //ActionBarを取得する
        final ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            //Up機能を有効にする
            actionBar.setDisplayHomeAsUpEnabled(true);
            //ActionBarのテキストを変更する
            actionBar.setTitle(getString(R.string.act_item_back));

            //カラー設定
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    /**
     * 選択済みのファイルリストを表示する画面へ遷移する
     */
    private void goToSelectedPrintFileList() {

        // クリックイベント：ファイル選択OK ボタンの処理
        // 選択ドキュメントリストの取得（型変換）
        ArrayList<ImportFile> importFiles = new ArrayList<>();
        // Each selected document becomes an ImportFile holding a File built from its path and the
        // last path segment as its name. The list is then handed to
        // mJukouFileOperator.startCopyLocalList with the listener built below.
        for (JukouDocument document : mAdapter.getSelectedDocuments()) {
            File file = new File(document.getFilePath());
            importFiles.add(new ImportFile(file, file.getName()));
        }

        // リストをコピーする処理
        mJukouFileOperator.startCopyLocalList(
                createCopyLocalFileListEventListener(),
                importFiles);
    }

    /**
     * When the copy finishes, the callback dismisses the progress dialog, finishes this activity,
     * and then starts the activity returned by PrintTransitionManager from the same activity
     * reference.
     */
    private CopyLocalFileListTask.CopyLocalFileListEventListener createCopyLocalFileListEventListener() {
        return new CopyLocalFileListTask.CopyLocalFileListEventListener() {

            @Override
            public void onFinish() {
                UIHelper.dismissProgressDialog(getParentFragmentManager());

                getActivity().finish();

                // 画面遷移画面の取得
                PrintTransitionManager printTransitionManager = new PrintTransitionManager();
                startActivity(printTransitionManager.getTransitionScreen(getActivity()));
            }
        };
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * 対象の拡張子ファイルだけのリストを作成する
     *
     * @param jukouDocuments　対象拡張子ファイルが含まれていれるリスト
     */
    public List<JukouDocument> getTargetExtensionsFiles(@NonNull final List<JukouDocument> jukouDocuments) {
        // Keeps, in input order, the documents whose extension is allowed and which
        // JukouHelper.canSupportImageFile accepts for the current service. An empty input gives an
        // empty list.
        List<JukouDocument> permissionFile = new ArrayList<>();

        ServiceType service = AppBean.getAppSettings().getServiceType();
        for (JukouDocument file : jukouDocuments) {
            if (isPermissionFileExt(file.getFileName()) && JukouHelper.canSupportImageFile(service, file.getFilePath())) {
                permissionFile.add(file);
            }
        }
        return permissionFile;
    }

    /**
     * 引数の拡張子が対象のものかチェックする
     *
     * @param filename 対象ファイル名
     * @return 対象の拡張子の時はtrueを返す
     */
    private boolean isPermissionFileExt(String filename) {

        // 対象の拡張子を取得
        ServiceType service = AppBean.getAppSettings().getServiceType();
        // This first value is always replaced below: photo and plain-paper print use their
        // sub-service lists, and every other service type falls through to the postcard
        // sub-service list.
        String[] targetExtensions = service.getTargetExtensions();
        if (service == ServiceType.PHOTO_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPhotoPrintSubServiceType().getTargetExtensions();
        } else if (service == ServiceType.PLAIN_PAPER_PRINT) {
            targetExtensions = AppBean.getAppSettings().getPlainPaperPrintSubServiceType().getTargetExtensions();
        } else {
            targetExtensions = AppBean.getAppSettings().getPostCardPrintSubServiceType().getTargetExtensions();
        }

        String fileExt = FileHelper.getFileExt(filename);

        int size = targetExtensions.length;
        for (int i = 0; i < size; i++) {
            // The match uses String.equals on the value from FileHelper.getFileExt, so it is
            // case-sensitive. A file is allowed if its extension equals any entry.
            if (fileExt.equals(targetExtensions[i])) {
                return true;
            }
        }
        return false;
    }

    //--- Dialog OnClickListener

    @Override
    public void onPositiveClicked(String identifier) {
        // Only the no-file dialog closes the activity. OK on the import-result dialog just closes
        // that dialog.
        if (FILE_NOTHING_ERROR_DIALOG.equals(identifier)) {
            getActivity().finish();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    @Override
    public void onCancelClicked(String identifier) {
        // 対応なし
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any copy started from the add button when the fragment is destroyed.
        mJukouFileOperator.cancelCopyLocalList();
    }

    //LocalFileListAdapter.OnItemClick
    @Override
    public void onNotifyChanged() {
        // Called by the adapter after a selection change, to keep the count text and the add
        // button in step with the current selection.
        updateFileSelectInfo();
        setAddButtonEnabled();
    }
}
