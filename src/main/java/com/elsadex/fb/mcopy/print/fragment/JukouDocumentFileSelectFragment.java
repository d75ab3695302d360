/*
 * Lists the documents found on storage, lets the user pick some, and imports them. onCreate reads
 * the search type from the host intent and calls refreshList. refreshList runs SearchFileListTask
 * behind a progress dialog; its result is sorted and shown through the adapter, and is also handed
 * to the search drawer fragment. The drawer can swap in a filtered list through onHasSearchResult,
 * and isSearchResultList records that state. startImportFileTask passes the selected file paths to
 * JukouFileOperator. mListener either opens the imported-file list or stores the failures.
 * onPositiveClicked then shows those failures one dialog at a time before resuming the remaining
 * files.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.async_task.FileImportTask;
import com.elsadex.fb.mcopy.async_task.SearchFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.JukouMultiFileSelectActivity;
import com.elsadex.fb.mcopy.print.adapter.JukouDocumentFileListAdapter;
import com.elsadex.fb.mcopy.search.JukouFileSearchFragment;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class JukouDocumentFileSelectFragment extends JukouBaseFileSelectFragment implements FileChooserFragmentIF,
        JukouBaseDialog.OnDialogClickListener, JukouFragmentProgressDialogWithCancel.OnDialogClickListener,
        JukouDocumentFileListAdapter.OnItemClick, JukouFileSearchFragment.FileSearchCallBack {

    /**
     * Read in onCreate from the "FILE_SEARCH_TYPE" intent extra and passed to every
     * SearchFileListTask. onCreateView calls equals on it, so the host must always supply this
     * extra.
     */
    private FileSearchType mFileSearchType;
    private static final String NAME = "JukouDocumentFileSelectFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    /**
     * Tag of the dialog shown when the search finds nothing; its OK button finishes the activity.
     */
    private static final String FILE_NOTHING_ERROR_DIALOG = "FILE_NOTHING_ERROR_DIALOG";

    /**
     * Tag of the confirmation shown before reloading over a search result; confirming reloads the
     * full list and clears the drawer's search.
     */
    private static final String RELOAD_CONFIRM_DIALOG = "reload_confirm_dialog";
    private DrawerLayout mDrawer;
    private ImageButton mOpenSearchViewButton;

    /**
     * Most recent search task; the progress dialog's cancel button cancels it, and its onCancelled
     * callback then finishes the activity.
     */
    private SearchFileListTask mSearchFile;
    /**
     * Runs the import tasks; onDestroy cancels any import still running.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    /**
     * 読み込み結果
     */
    private ArrayList<ImportResults> mImportResults;
    /**
     * 画面上に表示しているファイルリスト
     */
    private ArrayList<JukouDocument> mDataSet;

    /**
     * 処理中のファイルリスト
     */
    private ArrayList<JukouDocument> mTempDataSet;

    /**
     * Files that still need importing after a failure, as handed back by onFailedImport;
     * onPositiveClicked restarts the import with them once no errors are left to show.
     */
    private ArrayList<ImportFile> mTempImportFiles;

    private JukouDocumentFileListAdapter mAdapter;
    private ListView mListView;

    private ImageButton mButtonReload;
    private JukouFileSearchFragment mJukouFileSearchFragment;
    /**
     * True while the list shows drawer search results; onHasSearchResult sets it, and refreshList
     * and onReleaseSearch clear it. It makes the reload button ask for confirmation first.
     */
    private boolean isSearchResultList = false;

    /**
     * Import callbacks; the same success steps are repeated in onPositiveClicked when the
     * remaining file list is empty.
     */
    private final FileImportTask.FileImportEventListener mListener = new FileImportTask.FileImportEventListener() {

        @Override
        public void onSuccessImport() {
            // CLEAR_TOP removes any activities above an existing imported-list screen; this screen
            // then reports RESULT_OK and closes.
            Intent intent = new Intent(
                    getActivity().getApplicationContext(),
                    JukouImportedFileListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            dismissProgressDialog();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onFailedImport(ArrayList<ImportFile> files,
                                   ArrayList<ImportResults> results) {
            // The files and results are kept in fields so the error dialogs and a later resumed
            // import can use them after this callback returns.
            dismissProgressDialog();
            getActivity().setResult(Activity.RESULT_CANCELED);
            mTempImportFiles = files;
            mImportResults = results;

            // エラーが一つの時点で次の処理には行かない
            showErrorDialog();
        }

    };

    /**
     * 指定のエラーを取り除き、取り除いた数を返す
     */
    private int removeImportResultErrors(ImportResults result) {
        // Matches by reference (==), not equals, and removes every occurrence of that same object.
        // For example, [A, B, A] with A leaves [B] and returns 2, and the count is passed to the
        // error dialog.
        int errorCount = 0;
        if (mImportResults == null || mImportResults.size() == 0) {
            return errorCount;
        }

        for (Iterator<ImportResults> iterator = mImportResults.iterator(); iterator.hasNext(); ) {
            ImportResults e = iterator.next();
            if (e == result) {
                iterator.remove();
                errorCount++;
            }
        }
        return errorCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On re-creation, dialogs left from the previous instance are dismissed before refreshList
        // shows a new progress dialog.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getFragmentManager());
        }
        mFileSearchType = (FileSearchType) getActivity().getIntent().getSerializableExtra("FILE_SEARCH_TYPE");

        // 初期化
        refreshList();

    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // Inflate the layout for this fragment
        mMainLayout = inflater.inflate(R.layout.fragment_document_file_list,
                container, false);

        // A search type other than DOCUMENT or OTHER leaves the activity title unchanged.
        if (mFileSearchType.equals(FileSearchType.DOCUMENT)) {
            getActivity().setTitle(R.string.menu_document_add);
        } else if (mFileSearchType.equals(FileSearchType.OTHER)) {
            getActivity().setTitle(R.string.menu_other_add);
        }

        createUI();
        return mMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mJukouFileOperator.cancelImportFileTask();
    }

    @Override
    public void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");

        // On the first call from onCreate the footer button does not exist yet, hence the null
        // check; later calls reset its icon to the search-off state.
        isSearchResultList = false;
        if (mOpenSearchViewButton != null) {
            mOpenSearchViewButton.setImageResource(R.drawable.ic_search_off);
        }

        // onFailed and onSuccess dismiss this dialog, but onCancelled does not; it finishes the
        // activity instead.
        showProgressDialog();

        this.mSearchFile = new SearchFileListTask(getActivity().getApplicationContext(), new SearchFileListTask.SearchFileListTaskEventListener() {

            @Override
            public void onFailed() {
                dismissProgressDialog();
                // 処理の対象がありません
                UIHelper.showSingleActionDialog(getFragmentManager(), JukouDocumentFileSelectFragment.this,
                        getString(R.string.title_confirm),
                        getString(R.string.message_error_add_no_file),
                        getString(R.string.act_item_ok),
                        FILE_NOTHING_ERROR_DIALOG);
            }

            @Override
            public void onSuccess(SearchFileListTask.SearchResult result) {
                dismissProgressDialog();
                // Sorts the result list in place by folder path using String.compareTo, so files
                // from the same folder sit together. For example, "/a/x.pdf" comes before
                // "/b/y.pdf".
                Collections.sort(result.getFiles(), new Comparator<JukouDocument>() {

                    @Override
                    public int compare(JukouDocument lhs, JukouDocument rhs) {
                        return lhs.getFolderPath().compareTo(rhs.getFolderPath());
                    }

                });
                // Both fields point to the same list object; a later search result replaces only
                // mDataSet, so mTempDataSet still holds the full list.
                mDataSet = result.getFiles();
                mTempDataSet = mDataSet;
                // Relies on mJukouFileSearchFragment, which is assigned in initMenuSearch during
                // onCreateView.
                mJukouFileSearchFragment.setCurrentDataList(mTempDataSet);
                mJukouFileSearchFragment.setButtonSearchEnable(true);
                createListAdapter();

            }

            @Override
            public void onCancelled(SearchFileListTask.SearchResult result) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_right);
            }
        },mFileSearchType, null);
        // The thread-pool executor lets the search run in parallel with other AsyncTasks instead
        // of waiting on the serial default executor.
        mSearchFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void startImportFileTask() {
        // The queue holds adapter positions of the selected rows; with none selected, nothing
        // happens and no dialog is shown.
        final Collection<Integer> queue = mAdapter.getSelectedQueue();
        if (queue.isEmpty()) {
            return;
        }
        ArrayList<String> filePathList = new ArrayList<>();
        for (Integer i : queue) {
            // Positions are turned into file paths in the queue's iteration order.
            JukouDocument file = mAdapter.getItem(i);
            filePathList.add(file.getFilePath());
        }

        // Indices 0..n-1 into filePathList; three selected files give [0, 1, 2].
        LinkedList<Integer> serialQueue = new LinkedList<>();
        for (int i = 0; i < filePathList.size(); i++) {
            serialQueue.add(i);
        }

        // 選択されたファイルを読み込み
        showProgressDialog();
        mJukouFileOperator.startImportFileTask(serialQueue, mListener, filePathList);
    }

    /**
     * Builds the views and the search drawer. The adapter is created here only if a search has
     * already delivered data; otherwise onSuccess creates it later.
     */
    private void createUI() {
        initViews();
        initMenuSearch();
        if (mDataSet != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
        setButtonEnabled();
    }


    @Override
    protected void initViews() {
        super.initViews();

        this.mListView = (ListView) mMainLayout.findViewById(R.id.imported_document_file_list);
        // FingerTracker adapts the scroll listener to touch events. Touch scrolling sets the
        // adapter's scrolling flag; idle clears it and redraws the rows; a fling leaves the flag
        // as it is.
        this.mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItem) {
                LogHelper.LOGD(TAG,
                        "onScroll "
                                + String.format(
                                "firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d",
                                firstVisibleItem, visibleItemCount, totalItem)
                );
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // スクロールしていない
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);

                        mAdapter.notifyDataSetChanged();

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    default:
                        break;
                }

            }
        }));

        initToolbarButton();

    }

    private void initMenuSearch() {

        // Reuses the search fragment if the fragment manager already holds one, and registers this
        // fragment for its result callbacks.
        mJukouFileSearchFragment = findOrAddFileSearchFragment();

        mJukouFileSearchFragment.setFileSearchCallBack(this);
        mJukouFileSearchFragment.setSearchSquareImage(false);
        initSearchDrawer();


    }

    private void initSearchDrawer() {
        this.mDrawer = (DrawerLayout) mMainLayout.findViewById(R.id.drawer_layout);

        DeprecatedHelper.setupDrawerListener(this.mDrawer, new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // Runs on every slide step, so the soft keyboard is hidden as soon as the drawer
                // starts moving.
                InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // InputMethodManagerが取得できなければ何もしない
                if (null == inputMethod) {
                    return;
                }
                // キーボード点灯していれば、Drawerが途中まで出てくるときに強制的に閉じる
                inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onDrawerOpened(View view) {
                // オプションメニューが使えないように
                ((JukouMultiFileSelectActivity) getActivity()).setActivityMenuEnabled(false);
            }

            @Override
            public void onDrawerClosed(View view) {
                // オプションメニューが使えるようにする
                ((JukouMultiFileSelectActivity) getActivity()).setActivityMenuEnabled(true);
            }
        });
    }

    /**
     * 下のツールバーのボタンの状態の制御
     */
    private void initToolbarButton() {
        // Footer button 1 opens the search drawer and footer button 2 reloads the list.
        mOpenSearchViewButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_1_of_2_in_footer);
        mOpenSearchViewButton.setImageResource(R.drawable.ic_search_off);

        mOpenSearchViewButton.setEnabled(true);
        mOpenSearchViewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });

        mButtonReload = (ImageButton) mMainLayout.findViewById(R.id.image_button_2_of_2_in_footer);
        mButtonReload.setEnabled(true);

        mButtonReload.setImageResource(R.drawable.ic_reload);

        mButtonReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When search results are showing, reloading would discard them, so the user
                // confirms first through RELOAD_CONFIRM_DIALOG.
                if (isSearchResultList) {
                    showConfirmDialogWhenReload(RELOAD_CONFIRM_DIALOG);
                } else {
                    refreshList();
                }

            }
        });
    }

    /**
     * The adapter is created once and afterwards only given the new list. The adapter is set on
     * the list and the counters are refreshed each time.
     */
    private void createListAdapter() {
        // アダプター作成
        if (mAdapter == null) {
            mAdapter = new JukouDocumentFileListAdapter(this,
                    mMainLayout.getContext(), mDataSet);
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mDataSet);
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectedCount(mAdapter.getFilesCount(), mAdapter.getSelectedCount());
    }

    /**
     * The decision button is enabled only when at least one file is selected; with no adapter the
     * count stays 0, so the button is disabled.
     */
    private void setButtonEnabled() {
        int count = 0;
        if (null != mAdapter) {
            count = mAdapter.getSelectedCount();
        }
        ((JukouMultiFileSelectActivity) getActivity()).setDecisionButtonEnabled(0 < count);
    }

    private void showProgressDialog() {
        LogHelper.LOGD(TAG, "showProgressDialog");
        UIHelper.showProgressDialog(getFragmentManager());
    }

    private void dismissProgressDialog() {
        LogHelper.LOGD(TAG, "dismissProgressDialog");
        UIHelper.dismissProgressDialog(getFragmentManager());
    }

    @Override
    public void onPositiveClicked(String tag) {
        if (FILE_NOTHING_ERROR_DIALOG.equals(tag)) {
            getActivity().finish();
        } else {
            // その他は読み込み
            if ("FILE_ADD_FAILURE_ERROR_DIALOG".equals(tag)) {
                // The order is: first show the next stored error, then resume the import with the
                // remaining files, and otherwise finish as a successful import.
                if (mImportResults == null && mTempImportFiles == null) {
                    return;
                }
                if (!mImportResults.isEmpty()) {
                    showErrorDialog();
                    return;
                } else if (!mTempImportFiles.isEmpty()) {
                    // 続きからファイルのインポート
                    UIHelper.showProgressDialog(getFragmentManager());
                    mJukouFileOperator.startImportFileTask(mListener, mTempImportFiles);
                } else {
                    Intent intent = new Intent(
                            getActivity().getApplicationContext(),
                            JukouImportedFileListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dismissProgressDialog();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                }
            } else if (RELOAD_CONFIRM_DIALOG.equals(tag)) {
                // Starts a fresh full search, then drops the drawer's current search state.
                refreshList();
                mJukouFileSearchFragment.clearCurrentSearch();
            }
        }
    }

    @Override
    public void handleEjectEvent() {
        if (mAdapter != null) {
            mAdapter.clearSelectedQueue();
        }
        refreshList();
        // 画面更新
        createUI();
    }

    @Override
    public void handleMountedEvent() {
        if (mAdapter != null) {
            mAdapter.clearSelectedQueue();
        }
        refreshList();
        // 画面更新
        createUI();
    }

    @Override
    public void onNegativeClicked(String tag) {

    }

    @Override
    public void onCancelClicked(String tag) {
        // キャンセルが押されたことをログに出力
        LogHelper.LOGD(TAG, "onCancelClicked()" + tag);
        // cancel(true) may interrupt the search thread; the task's onCancelled then finishes the
        // activity.
        mSearchFile.cancel(true);
    }

    @Override
    public void onNotifyChanged() {
        setButtonEnabled();
        updateFileSelectedCount(mAdapter.getFilesCount(), mAdapter.getSelectedCount());
    }

    /**
     * Shows the search results in place of mDataSet. The selection is cleared because its
     * positions referred to the previous list, and the drawer is closed.
     */
    private void updateListItem(ArrayList<JukouDocument> files) {
        this.mDataSet = files;
        if (mAdapter != null) {
            mAdapter.clearSelectedQueue();
        }
        createListAdapter();
        mDrawer.closeDrawers();
    }

    @Override
    public void onReleaseSearch() {
        refreshList();
        Drawable drawble = DeprecatedHelper.getDrawble(getActivity(), R.drawable.ic_search_off, getActivity().getTheme());
        mOpenSearchViewButton.setImageDrawable(drawble);
        isSearchResultList = false;
    }

    @Override
    public void onHasSearchResult(ArrayList<JukouDocument> files) {
        updateListItem(files);
        setButtonEnabled();
        Drawable drawble = DeprecatedHelper.getDrawble(getActivity(), R.drawable.ic_search_on, getActivity().getTheme());
        mOpenSearchViewButton.setImageDrawable(drawble);
        isSearchResultList = true;
    }

    private void showConfirmDialogWhenReload(final String tag) {
        final FragmentManager fm = getFragmentManager();

        UIHelper.showConfirmDialog(fm, this,
                getString(R.string.title_confirm),
                getString(R.string.message_alert_reload_during_search),
                getString(R.string.act_reload),
                getString(R.string.act_item_cancel),
                tag);
    }

    /**
     * The removal runs as an argument before the dialog is shown, so every copy of the first error
     * leaves the list at once. Each confirmation in onPositiveClicked then shows the next one.
     */
    private void showErrorDialog() {
        if (mImportResults == null) return;

        if (!mImportResults.isEmpty()) {
            // エラーダイアログを表示する
            ImportResults result = mImportResults.get(0);
            JukouHelper.showErrorDialog(result, getFragmentManager(), this, false,removeImportResultErrors(result));
        }
    }

    /**
     * Returns the adapter row at that position whether or not it is selected.
     */
    public JukouDocument getSelectedDocument(int position) {
        return mAdapter.getItem(position);
    }

    /**
     * Each selected position is mapped through the adapter's current data list, so the result
     * follows the queue's order.
     */
    public ArrayList<JukouDocument> getSelectedDocument() {
        final Collection<Integer> queue = mAdapter.getSelectedQueue();

        final List<JukouDocument> adapterDataList = mAdapter.getDataList();
        ArrayList<JukouDocument> selectedDocumentList = new ArrayList<>();

        for (final Integer position : queue) {
            selectedDocumentList.add(adapterDataList.get(position));
        }
        return selectedDocumentList;
    }

}
