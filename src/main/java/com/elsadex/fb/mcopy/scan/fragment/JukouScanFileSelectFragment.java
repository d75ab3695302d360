/*
 * Lists saved scan image files so the user can pick some to add, lets them narrow the list through
 * a search drawer, and imports the files they picked. refreshList loads the file info with
 * GetScanFileListTask behind a progress dialog. Its success callback then feeds the search
 * fragment and builds or refills the one adapter, which both the full list and search results go
 * through. startImportFileTask passes the selected paths to JukouFileOperator. On success the
 * shared import listener opens the next screen and finishes the activity; on failure it keeps the
 * failed files and errors, so each error dialog's positive button shows the next error and finally
 * starts a retry. The host activity is cast to JukouMultiFileSelectActivity to switch its menu and
 * decision button on and off.
 */
package com.elsadex.fb.mcopy.scan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.async_task.FileImportTask;
import com.elsadex.fb.mcopy.async_task.GetScanFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouMultiFileSelectActivity;
import com.elsadex.fb.mcopy.print.fragment.FileChooserFragmentIF;
import com.elsadex.fb.mcopy.print.fragment.JukouBaseFileSelectFragment;
import com.elsadex.fb.mcopy.scan.adapter.JukouScanFileListAdapter;
import com.elsadex.fb.mcopy.scan.adapter.JukouScanFileListBaseAdapter;
import com.elsadex.fb.mcopy.search.JukouFileSearchFragment;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * ジュコースキャン：スキャン画像追加画面
 */
public class JukouScanFileSelectFragment extends JukouBaseFileSelectFragment
        implements FileChooserFragmentIF,
        JukouBaseDialog.OnDialogClickListener,
        JukouScanFileListBaseAdapter.OnItemClick,
        JukouFileSearchFragment.FileSearchCallBack {

    /**
     * log-cat tag
     */
    private static final String TAG = LogHelper.makeLogTag("JukouScanFileSelectFragment");

    /**
     * Fragment名
     */
    private static final String NAME = "JukouScanFileSelectFragment";

    /**
     * 取り込み可能なファイルが無い時のエラーダイアログキー
     */
    private static final String FILE_NOTHING_ERROR_DIALOG = "FILE_NOTHING_ERROR_DIALOG";

    /**
     * ファイルアクセス
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

    /**
     * アダプター
     */
    private JukouScanFileListAdapter mAdapter;

    /**
     * ListView
     */
    private ListView mListView;

    /**
     * 保存済みスキャン画像ファイル情報
     */
    private GetScanFileListTask.ScanFilesInfo mScanImportedInfo;

    ArrayList<String> mDataSet;

    /**
     * 検索対象のファイル一覧
     */
    private ArrayList<JukouDocument> mTempDataSet;

    /**
     * 取り込みに失敗したファイル
     */
    private ArrayList<ImportFile> mTempImportFiles;

    /**
     * 取り込み結果のエラー
     */
    private ArrayList<ImportResults> mImportResults;

    /**
     * Drawer that the search button opens; createListAdapter enables it only while the adapter's
     * list has entries.
     */
    private DrawerLayout mDrawer;
    /**
     * Shows ic_search_off while the full list is shown (refreshList, onReleaseSearch) and
     * ic_search_on after a search result has been applied.
     */
    private ImageButton mOpenSearchViewButton;
    /**
     * Set in initMenuSearch; refreshList's success callback writes the loaded list into it, so
     * createUI must have run before that callback arrives.
     */
    private JukouFileSearchFragment mJukouFileSearchFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, for example after a rotation.
        if (savedInstanceState != null) {
            // スクリーンorientation対応で残っている「ダミーダイアログ」を消す
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        // The load starts here, before onCreateView. Its success callback uses
        // mJukouFileSearchFragment, mListView and mDrawer, which createUI in onCreateView sets up.
        refreshList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG,"JukouScanFileSelectFragment-CreateView");

        mMainLayout = inflater.inflate(R.layout.fragment_scan_file_list, container, false);
        getActivity().setTitle(R.string.menu_scan_file_add);

        createUI();

        return mMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the operator to cancel an import still in progress, because the import listener
        // calls into the fragment's activity.
        mJukouFileOperator.cancelImportFileTask();
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public void refreshList() {
        LogHelper.LOGD(TAG,"refreshList");
        // Null when called from onCreate before the views exist, so the icon reset is skipped on
        // the first load.
        if(mOpenSearchViewButton!=null) {
            Drawable myIcon = DeprecatedHelper.getDrawble(getActivity(), R.drawable.ic_search_off, getActivity().getTheme());
            mOpenSearchViewButton.setImageDrawable(myIcon);
        }

        // Both onSuccess and onFinish dismiss this dialog, so it closes on either path out of the
        // task.
        showProgressDialog();
        GetScanFileListTask task = new GetScanFileListTask(mJukouFileOperator, new GetScanFileListTask.ScanFileListTaskEventListener() {
            @Override
            public void onSuccess(GetScanFileListTask.ScanFilesInfo scanFilesinfo) {
                mScanImportedInfo = scanFilesinfo;

                // The cast assumes the task returns an ArrayList; this same list becomes the
                // search fragment's data and the adapter's contents.
                mTempDataSet = (ArrayList<JukouDocument>) mScanImportedInfo.getImportedsFile();
                mJukouFileSearchFragment.setCurrentDataList(mTempDataSet);
                mJukouFileSearchFragment.setButtonSearchEnable(true);

                createListAdapter();
                dismissProgressDialog();

                // 取り込み可能なファイルが０件の場合はエラー表示
                if(0==mJukouFileOperator.getScanSaveFileList().size()){
                    UIHelper.showSingleActionDialog(
                        getParentFragmentManager(), JukouScanFileSelectFragment.this,
                        getString(R.string.title_confirm),
                        getString(R.string.message_error_add_no_file),
                        getString(R.string.act_item_ok),
                            FILE_NOTHING_ERROR_DIALOG);
                }
            }
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
        // Runs on the shared thread pool instead of the default serial executor, so it is not
        // queued behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 選択されたファイルをインポートする
     */
    @Override
    public void startImportFileTask() {
        // mAdapter exists only after a load has succeeded; with nothing selected the method
        // returns before any progress dialog is shown.
        Collection<JukouDocument> selectedFiles = mAdapter.getSelectedDocuments();
        if(selectedFiles.isEmpty()){
            return;
        }
        ArrayList<String> files = new ArrayList<>();
        for(JukouDocument doc : selectedFiles){
            files.add(doc.getFilePath());
        }

        // One index per path in order, for example three selected files give [0, 1, 2].
        LinkedList<Integer> intList = new LinkedList<Integer>();
        for(int i=0;i<files.size();i++) {
            intList.add(i);
        }
        showProgressDialog();
        // The progress dialog stays up until the listener's success or failure callback dismisses
        // it.
        mJukouFileOperator.startImportFileTask(intList, listener, files);
    }

    /**
     * Used both for the first import and for the retry started from the failure dialog in
     * onPositiveClicked.
     */
    private final FileImportTask.FileImportEventListener listener = new FileImportTask.FileImportEventListener() {
        @Override
        public void onSuccessImport() {
            // The next screen is started with FLAG_ACTIVITY_CLEAR_TOP before this activity sets
            // RESULT_OK and finishes.
            Intent intent = new PrintTransitionManager().getTransitionScreen(JukouScanFileSelectFragment.this.getActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            dismissProgressDialog();

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onFailedImport(ArrayList<ImportFile> ImportedFailsFiles, ArrayList<ImportResults> importResults) {
            dismissProgressDialog();
            getActivity().setResult(Activity.RESULT_CANCELED);

            mTempImportFiles = ImportedFailsFiles;
            mImportResults = importResults;

            showErrorDialog();
        }
    };

    /**
     * エラーが発生したすべてのImportResultsを削除するので、
     * 削除されたImportResultsの数を返す
     *
     * @param results 探索対象ImportResults
     * @return 削除したImportResultsの数
     */
    private int removeImportResultErrors(ImportResults results) {

        // With no stored results nothing is removed and 0 is returned.
        if(null == mImportResults || 0 == mImportResults.size()){
            return 0;
        }

        int errorCount = 0;
        Iterator<ImportResults> ite = mImportResults.iterator();
        while(ite.hasNext()){
            ImportResults error = ite.next();
            // Compares by reference, so only the same object appearing several times is counted.
            // With list [A, B, A] and results A, both A entries are removed, 2 is returned and [B]
            // remains.
            if(error==results){
                // 同じエラーが次にもあるので削除
                ite.remove();
                errorCount++;
            }
        }

        return errorCount;
    }

    private void createUI() {
        initViews();
        initMenuSearch();
        // Non-null once a load has finished, for example when createUI runs again after a reload,
        // so the list is filled straight away.
        if(mScanImportedInfo!=null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }

        // With no adapter yet the selected count is treated as 0, so the decision button starts
        // disabled.
        setButtonEnabled();
    }

    @Override
    protected void initViews() {
        super.initViews();
        //header
        View header = mMainLayout.findViewById(R.id.scan_file_add_header);
        // Of the headers and footer found here, only the add header is shown.
        header.setVisibility(View.VISIBLE);
        //footer
        View footer = mMainLayout.findViewById(R.id.imported_scan_file_footer_with_three_option);
        footer.setVisibility(View.GONE);
        //imported scan file header
        View importedFileHeader = mMainLayout.findViewById(R.id.imported_scan_file_header);
        importedFileHeader.setVisibility(View.GONE);

        //list
        mListView = (ListView) mMainLayout.findViewById(R.id.imported_scan_file_list);

        // The scroll flag becomes true while a finger drags the list. On idle it becomes false and
        // the list is redrawn; a fling leaves the flag as it was.
        FingerTracker fingerTracker = new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // スクロールしていない状態
                        LogHelper.LOGD(TAG, "スクロールしていない状態 OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 画面に触れたままスクロールしている
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll "+String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d",firstVisibleItem,visibleItemCount,totalItemCount));
            }
        });

        // Attached as a touch listener, so the scroll callbacks arrive through FingerTracker
        // rather than through ListView.setOnScrollListener.
        mListView.setOnTouchListener(fingerTracker);
    }

    private void initMenuSearch() {
        mJukouFileSearchFragment = findOrAddFileSearchFragment();

        mJukouFileSearchFragment.setFileSearchCallBack(this);
        mJukouFileSearchFragment.setSearchSquareImage(false);

        initSearchDrawer();
        initSearchButton();
    }

    private void initSearchDrawer() {
        mDrawer = (DrawerLayout) mMainLayout.findViewById(R.id.drawer_layout);

        // DrawerLayout.DrawerListenerの設定。ここでスライド時のイベントを実装します。
        DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // ドロワーのスライド時処理
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                ((JukouMultiFileSelectActivity) getActivity()).setActivityMenuEnabled(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                ((JukouMultiFileSelectActivity) getActivity()).setActivityMenuEnabled(true);
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        };
        DeprecatedHelper.setupDrawerListener(mDrawer, listener);
    }

    private void initSearchButton() {
        mOpenSearchViewButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_in_footer);
        mOpenSearchViewButton.setImageResource(R.drawable.ic_search_off);
        mOpenSearchViewButton.setEnabled(true);
        mOpenSearchViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer from the start edge.
                mDrawer.openDrawer(Gravity.START);
            }
        });
    }

    private void createListAdapter() {
        // The adapter is created once; later loads pass the new list to updateAdapter on the
        // existing instance.
        if(mAdapter==null) {
            mAdapter = new JukouScanFileListAdapter(this, mMainLayout.getContext(), mScanImportedInfo.getImportedsFile());
            mAdapter.setFragmentInstace(this);
        }
        else{
            mAdapter.updateAdapter(mScanImportedInfo.getImportedsFile());
        }
        // プレビュー選択ファイルの記憶をクリアする
        mAdapter.clearSelectedFiles();

        // Adapterの設定
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectedCount(mAdapter.getFilesCount(), mAdapter.getSelectedCount());

        // ファイル一覧が空の場合は、SearchViewを開かないようにする.
        if (mAdapter.getDataList().isEmpty()) {
            mOpenSearchViewButton.setEnabled(false);
            mDrawer.setEnabled(false);
        } else {
            mDrawer.setEnabled(true);
            mOpenSearchViewButton.setEnabled(true);
        }
    }
    private void setButtonEnabled() {
        // The activity's decision button is enabled only when at least one file is selected.
        final int selecteItemSize = (mAdapter != null) ? mAdapter.getSelectedCount() : 0;
        final boolean isButtonEnabled = selecteItemSize > 0;

        ((JukouMultiFileSelectActivity)getActivity()).setDecisionButtonEnabled(isButtonEnabled);
    }

    private void showProgressDialog() {
        LogHelper.LOGD(TAG,"showProgressDialog");
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    private void dismissProgressDialog() {
        LogHelper.LOGD(TAG,"dismissProgressDialog");
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    /**
     * エラーを受け取った状態を維持してエラーダイアログを再表示する
     */
    private void showErrorDialog() {
        // Null until an import has failed.
        if(null==mImportResults) {
            return;
        }
        if(!mImportResults.isEmpty()) {
            // Always takes the head entry. removeImportResultErrors removes it and its identical
            // copies, so repeated calls step through the distinct errors one by one.
            ImportResults errRst = mImportResults.get(0);
            int count = removeImportResultErrors(errRst);

            // count tells the dialog how many identical entries were merged into this one.
            JukouHelper.showErrorDialog(errRst,
                    getParentFragmentManager(),
                    this,
                    false,
                    count
            );
        }
    }

    /**
     * Returns the adapter item at docIndex, whether or not it is selected.
     */
    public JukouDocument getSelectedDocument(int docIndex) {
        return mAdapter.getItem(docIndex);
    }

    public ArrayList<JukouDocument> getSelectedDocument() {
        return mAdapter.getSelectedDocuments();
    }



    @Override
    public void handleEjectEvent() {
        // SDカード取り外しの場合に、保存先ディレクトリ設定が外部ストレージなら、ダイアログ表示
        if (AppBean.getAppSettings().isUseSdcardForScanFileSaveDir()) {
            UIHelper.showConfirmDialog(getParentFragmentManager(),
                    this,
                    getString(R.string.title_confirm),
                    getString(R.string.message_error_can_not_store_external_storage_not_mount_change_setting),
                    getString(R.string.act_change),
                    getString(R.string.act_not_change),
                    "SD_EJECT_DIALOG");
        }
    }

    @Override
    public void handleMountedEvent() {
        // 確認ダイアログがあれば削除
        UIHelper.dismissPreviousDialog(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");

        refreshList();
        createUI();
    }


    /**
     * Each dialog in this fragment is told apart by the tag it was shown with.
     */
    @Override
    public void onPositiveClicked(String tag) {

        // タグに合わせて処理を分岐する

        // 取り込み可能なファイルがない時のエラーダイアログタグ
        if (FILE_NOTHING_ERROR_DIALOG.equals(tag)) {

            getActivity().finish();

        } else if ("SD_EJECT_DIALOG".equals(tag)) {
            // SDカード取り外しの際に呼び出される

            // 設定の保存先を内部ストレージにして保存
            AppBean.getAppSettings().updateScanSaveDirectoryToInternal();

            // すでに選択済みのファイルを解除する
            if(mAdapter!=null){
                mAdapter.clearSelectedFiles();
            }

            // 最初からファイル読み込みをやり直し
            refreshList();
            createUI();

        } else if ("FILE_ADD_FAILURE_ERROR_DIALOG".equals(tag)) {
            // ファイル追加時のエラーダイアログ
            if (mImportResults == null && mTempImportFiles == null) {
                return;
            }
            // Errors are shown one at a time until none remain, and only then are the failed files
            // retried. With [A, A, B], the first dialog shows A with count 2, one click shows B,
            // and the next click starts the retry. A null mImportResults goes to the else branch,
            // where showErrorDialog returns at once.
            if (mImportResults!=null && mImportResults.isEmpty()) {
                // Nothing left to retry.
                if (mTempImportFiles.isEmpty()) {
                    return;
                }
                UIHelper.showProgressDialog(getParentFragmentManager());
                mJukouFileOperator.startImportFileTask(listener, mTempImportFiles);
            } else {
                showErrorDialog();
            }
        }
    }

    @Override
    public void onNegativeClicked(String tag) {
        // A negative answer keeps the SD card setting and simply reloads the list.
        if ("SD_EJECT_DIALOG".equals(tag)) {
            // 設定を変更せずにファイル一覧を読み込み直す
            refreshList();
            createUI();
        }
    }

    /**
     * アダプタのデータを変更する
     * @param result 変更を適用するデータ
     */
    private void updateListItem(ArrayList<JukouDocument> result) {
        // Works like createListAdapter but with the search result list; it then closes the drawer
        // so the filtered list is visible.
        if (null == mAdapter) {
            mAdapter = new JukouScanFileListAdapter(this, mMainLayout.getContext(), result);
        } else {
            mAdapter.updateAdapter(result);
        }
        // プレビュー選択ファイルの記憶をクリアする
        mAdapter.clearSelectedFiles();

        // Adapterの設定
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        updateFileSelectedCount(mAdapter.getFilesCount(), mAdapter.getSelectedCount());
        mDrawer.closeDrawers();
    }

    @Override
    public void onHasSearchResult(@NonNull ArrayList<JukouDocument> result) {
        // Replaces the list with the search hits and clears the selection, then switches the icon
        // to show that a search is active.
        updateListItem(result);
        // ファイル選択ボタンのdisable制御
        setButtonEnabled();

        Drawable myIcon = DeprecatedHelper.getDrawble(getActivity(), R.drawable.ic_search_on, getActivity().getTheme());
        mOpenSearchViewButton.setImageDrawable(myIcon);
    }

    @Override
    public void onNotifyChanged() {
        // Called by the adapter when the selection changes, so the decision button and the
        // selected count follow each tap.
        setButtonEnabled();
        updateFileSelectedCount(mAdapter.getFilesCount(), mAdapter.getSelectedCount());
    }

    @Override
    public void onReleaseSearch() {
        // Releasing the search reloads the full list from storage instead of reusing the earlier
        // list, and the selection is cleared again.
        refreshList();
        Drawable myIcon = DeprecatedHelper.getDrawble(getActivity(), R.drawable.ic_search_off, getActivity().getTheme());
        mOpenSearchViewButton.setImageDrawable(myIcon);
    }
}
