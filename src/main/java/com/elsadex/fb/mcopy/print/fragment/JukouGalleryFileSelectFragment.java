/*
 * Shows the image files of one gallery bucket in a selectable grid, and imports the files the user
 * picks before moving on to the print flow. onCreate reads the file type, bucket id and bucket
 * name from the intent and starts a background search. Its result becomes mDataSet, which
 * createGridAdapter pushes into the adapter; taps, sorting, the search drawer and reload then
 * change the selection or replace the shown list. startImportFileTask turns the selected positions
 * into file paths and builds an import list. processImportResults then handles that result one
 * category at a time, and dialog confirmations come back through onPositiveClicked to continue it.
 * When files remain, importFile copies them and opens the next screen.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.PreviewType;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.app.SortType;
import com.elsadex.fb.mcopy.app.StoredConfirmedImageSizeForPrint;
import com.elsadex.fb.mcopy.app.ThumbnailCellConstants;
import com.elsadex.fb.mcopy.async_task.CopyImportFileListTask;
import com.elsadex.fb.mcopy.async_task.CreateImportFileListTask;
import com.elsadex.fb.mcopy.async_task.FileSortTask;
import com.elsadex.fb.mcopy.async_task.SearchFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouMultiFileSelectActivity;
import com.elsadex.fb.mcopy.print.adapter.JukouGalleryFileListAdapter;
import com.elsadex.fb.mcopy.search.JukouFileSearchFragment;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.dialog.JukouNotEligibleForPrintWarningDialog;
import com.elsadex.fb.mcopy.ui.views.AnimatingRelativeLayout;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Gallery imagelist fragment.
 */
public class JukouGalleryFileSelectFragment extends JukouBaseFileSelectFragment implements FileChooserFragmentIF,
        JukouBaseDialog.OnDialogClickListener, JukouBaseDialog.OnDialogCancelListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener, JukouFileSearchFragment.FileSearchCallBack {
    /**
     * Tag of the cancellable progress dialog shown while the file list loads; pressing its cancel
     * button reaches onCancelClicked, which cancels mSearchFileTask.
     */
    private static final String DIALOG_TAG_CANCEL_SEARCH = "DIALOG_TAG_CANCEL_SEARCH";
    private static final String FILE_NOTHING_ERROR_DIALOG = "FILE_NOTHING_ERROR_DIALOG";
    private static final String NOT_ELIGIBLE_FOR_PRINT_WARNING_DIALOG = "NOT_ELIGIBLE_FOR_PRINT_WARNING_DIALOG";
    private static final String RELOAD_CONFIRM_DIALOG = "reload_confirm_dialog";
    /**
     * Delay after scrolling stops before the date overlay hides and fast scroll is turned off
     * again.
     */
    private static final long ANIMATION_START_DELAY_MS = 1000L;
    /**
     * How long the guide notice stays visible after the first layout, 7 seconds, before a posted
     * runnable hides it.
     */
    private static final long MESSAGE_DISPLAY_TIME = 7000L;
    private static final String NAME = "JukouGalleryFileSelectFragment";
    /**
     * Receives the per-file results of the create-import-list task started in startImportFileTask,
     * stores them in mImportResults and starts working through them.
     */
    protected final CreateImportFileListTask.CreateImportFileListEventListener mCreateImportListListener = new CreateImportFileListTask.CreateImportFileListEventListener() {
        @Override
        public void onFinish(ArrayList<com.elsadex.fb.mcopy.app.ImportResults> aResults) {
            mImportResults = aResults;
            processImportResults();
        }
    };
    private JukouGalleryFileListAdapter mAdapter;
    private AnimatingRelativeLayout mAnimatingRelativeLayout;
    private ThumbnailCellConstants mCellConstants;
    /**
     * List the grid shows right now; search results and sorted lists replace it, and grid
     * positions from click, long-click and the warning dialog index into it.
     */
    private ArrayList<JukouDocument> mDataSet;
    private DrawerLayout mDrawer;
    private FileSearchType mFileSearchType;
    private TextView mFirstVisibleItemInfo;
    private GridView mGridView;
    /**
     * One result entry per checked file; processImportResults removes one entry per pass, so this
     * list shrinks as the user confirms each dialog.
     */
    private ArrayList<ImportResults> mImportResults;
    private JukouFileSearchFragment mJukouFileSearchFragment;
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    private TextView mNoticeView;
    private ImageButton mOpenSearchViewButton;
    private ImageButton mReloadButton;
    private SearchFileListTask mSearchFileTask;
    private String mSelectedBucketId;
    private String mSelectedBucketName;
    private ImageButton mSortButton;
    /**
     * Full list from the last load, handed to the search fragment as the set to search; it is not
     * replaced when search results or a sort change mDataSet.
     */
    private ArrayList<JukouDocument> mTempDataSet;
    /**
     * First visible grid position at the last overlay update; the date text is only rewritten when
     * this changes.
     */
    private int mFirstVisibleItemIndex = 0;
    /**
     * Latest scroll state, read by the delayed hide runnable so the overlay stays up if scrolling
     * started again within the delay.
     */
    private int mSavedScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private SortType mCurrentSortType = SortType.DATEMODIFIED_DESC;
    /**
     * True while the grid shows search results; reload then asks for confirmation first, because
     * reloading drops the search.
     */
    private boolean isSearchResultList = false;
    /**
     * Grid position of the file behind the open not-eligible warning dialog, or -1 when no such
     * dialog is pending.
     */
    private int mNotEligibleFilePosition = -1;
    private final ShareFileManager mShareFileManager = ShareFileManager.getInstance();
    private static final String DIALOG_CAN_NOT_IMPORT_ALL = "DIALOG_CAN_NOT_IMPORT_ALL";
    private static final String DIALOG_HAS_FILE_UNSUPPORTED_PRINT = "DIALOG_HAS_FILE_UNSUPPORTED_PRINT";
    private static final String DIALOG_NO_ADD_FILE = "DIALOG_NO_ADD_FILE";
    private static final String DIALOG_NO_FILE_SUPPORTED_PRINT = "DIALOG_NO_FILE_SUPPORTED_PRINT";
    private static final String DIALOG_STORAGE_NOT_ENOUGH = "DIALOG_STORAGE_NOT_ENOUGH";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the stored confirmed image sizes, so each visit starts with none.
        super.onCreate(savedInstanceState);

        //clear confirmed image size
        StoredConfirmedImageSizeForPrint.getInstance().clear();
        // After a restore, dialogs left in the fragment manager are dismissed, because their
        // callbacks would point at the old fragment.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());

        }
        mCellConstants = new ThumbnailCellConstants(getActivity().getApplicationContext());

        Intent intent = getActivity().getIntent();
        // These extras decide which files SearchFileListTask fetches and which title onCreateView
        // sets.
        mFileSearchType = (FileSearchType) intent.getSerializableExtra("FILE_SEARCH_TYPE");
        mSelectedBucketId = intent.getStringExtra("INTENT_KEY_SELECTED_BUCKET_ID");
        mSelectedBucketName = intent.getStringExtra("INTENT_KEY_SELECTED_BUCKET_NAME");
        // Loading starts here, before the view exists; createUI only builds the adapter if the
        // data has already come in, and otherwise the task callback builds it.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouGalleryFileSelectFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_multi_file_select, container, false);
        getActivity().setTitle(mSelectedBucketName);
        createUI();
        return mMainLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogHelper.LOGD(TAG, "onConfigurationChanged");
        // The column count depends on the width, so it is worked out again after rotation from the
        // fixed cell size.
        mGridView.setNumColumns(UIHelper.calcGridColumn(mMainLayout.getContext(), mCellConstants.getCellSize()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any import task the file operator is still running once the fragment goes away.
        mJukouFileOperator.cancelImportFileTask();
    }

    /**
     * Reloads with the current sort order and leaves search mode. The button is null-checked
     * because onCreate calls this before initSearchButton has run.
     */
    @Override
    public void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        refreshList(mCurrentSortType);
        if (mOpenSearchViewButton != null) {
            mOpenSearchViewButton.setImageResource(R.drawable.ic_search_off);
        }
        isSearchResultList = false;
    }

    private void refreshList(final SortType aSortType) {
        LogHelper.LOGD(TAG, "refreshList");
        // Cancel on this dialog reaches onCancelClicked through the DIALOG_TAG_CANCEL_SEARCH tag.
        UIHelper.showProgressDialogWithCancel(getParentFragmentManager(), this,
                AppBean.getContext().getString(R.string.state_processing),
                AppBean.getContext().getString(R.string.act_item_cancel), DIALOG_TAG_CANCEL_SEARCH);

        mSearchFileTask = new SearchFileListTask(getActivity().getApplicationContext(),
                new SearchFileListTask.SearchFileListTaskEventListener() {
                    @Override
                    public void onSuccess(SearchFileListTask.SearchResult aResult) {
                        LogHelper.LOGD(TAG, "onSuccessEventListener");
                        dismissProgressDialog();
                        mDataSet = aResult.getFiles();
                        mTempDataSet = mDataSet;
                        // Gives the search fragment the fresh list to search and turns its search
                        // button back on.
                        mJukouFileSearchFragment.setCurrentDataList(mTempDataSet);
                        mJukouFileSearchFragment.setButtonSearchEnable(true);
                        if (mAdapter != null) {
                            // The old selection holds positions in the previous list, so it is
                            // cleared before the new list is shown.
                            mAdapter.clearSelectedQueue();
                        }
                        createGridAdapter();
                    }

                    @Override
                    public void onCancelled(SearchFileListTask.SearchResult aResult) {
                        LogHelper.LOGD(TAG, "onCancelledEventListener");
                        dismissProgressDialog();
                        mDataSet = aResult.getFiles();
                        mTempDataSet = mDataSet;
                        mJukouFileSearchFragment.setCurrentDataList(mTempDataSet);
                        mJukouFileSearchFragment.setButtonSearchEnable(true);
                        if (mAdapter != null) {
                            mAdapter.clearSelectedQueue();
                        }
                        createGridAdapter();
                    }

                    @Override
                    public void onFailed() {
                        dismissProgressDialog();
                        UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouGalleryFileSelectFragment.this,
                                getString(R.string.title_confirm),
                                getString(R.string.message_error_add_no_file),
                                getString(R.string.act_item_ok),
                                FILE_NOTHING_ERROR_DIALOG);
                    }
                }, mFileSearchType, mSelectedBucketId, aSortType);
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        mSearchFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Builds all views and the search drawer. It is also called again after storage eject or mount
     * events to rebuild the screen.
     */
    private void createUI() {
        initViews();
        initMenuSearch();
        if (mDataSet != null) {
            createGridAdapter();
        }
        setButtonEnabled();
        showSelectNoticeMessage();
    }

    /**
     * The guide text depends on whether the service type is plain paper print; it is set after the
     * first layout pass and hidden MESSAGE_DISPLAY_TIME later.
     */
    private void showSelectNoticeMessage() {
        final int noticeMessageId;
        if (AppBean.getAppSettings().getServiceType() == ServiceType.PLAIN_PAPER_PRINT) {
            noticeMessageId = R.string.message_guide_select_image_for_plain_paper;
        } else {
            noticeMessageId = R.string.message_guide_select_image;
        }
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the notice is shown only once per createUI call.
                mMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mNoticeView.setText(noticeMessageId);
                mNoticeView.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNoticeView.setVisibility(View.GONE);
                    }
                }, MESSAGE_DISPLAY_TIME);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSortButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_2_of_3_in_footer);
        mSortButton.setImageResource(R.drawable.ic_sortmodify_down);
        mReloadButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_3_of_3_in_footer);
        mReloadButton.setImageResource(R.drawable.ic_reload);
        mFirstVisibleItemInfo = (TextView) mMainLayout.findViewById(R.id.first_visible_item_info);
        mAnimatingRelativeLayout = (AnimatingRelativeLayout) mMainLayout.findViewById(R.id.animating_relative_layout);
        mNoticeView = (TextView) mMainLayout.findViewById(R.id.message);
        // Any click listener makes the view clickable, so taps on the notice end there instead of
        // reaching the grid underneath.
        mNoticeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                //タッチ処理を無効化
            }
        });
        mGridView = (GridView) mMainLayout.findViewById(R.id.gridview);

        mGridView.setNumColumns(UIHelper.calcGridColumn(mMainLayout.getContext(), mCellConstants.getCellSize()));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The limit is checked only when a file would be added: with 5 files selected,
                // tapping an unchecked cell asks whether 6 are allowed. Unchecking always goes
                // ahead.
                if (!mAdapter.isChecked(position) && !JukouHelper.canFileAdded(JukouGalleryFileSelectFragment.this, mAdapter.getSelectedCount() + 1)) {
                    return;
                }
                // A false return leads to a warning dialog for that file; the position is saved so
                // that confirming the dialog can repeat the toggle with false as the last
                // argument.
                if (!mAdapter.itemSelectStateChanged(position, view, true)) {
                    JukouNotEligibleForPrintWarningDialog dialog = JukouNotEligibleForPrintWarningDialog.newInstance(mDataSet.get(position).getFilePath(), NOT_ELIGIBLE_FOR_PRINT_WARNING_DIALOG);
                    dialog.setTargetFragment(JukouGalleryFileSelectFragment.this, 0);
                    dialog.show(getParentFragmentManager(), TAG);
                    mNotEligibleFilePosition = position;
                } else {
                    setButtonEnabled();
                    updateFileSelectedCount(mAdapter.getCount(), mAdapter.getSelectedCount());
                }
            }
        });

        // A long press opens a preview of the file instead of toggling it; returning true consumes
        // the press, so no click follows.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                JukouDocument document = mDataSet.get(position);
                JukouHelper.showDocument(getActivity(), JukouGalleryFileSelectFragment.this, document, PreviewType.Gallery_PREVIEW);
                return true;
            }
        });

        setScrollAction();
        setSortAction();
        setReloadAction();
    }

    //JukouFileSearch
    private void initMenuSearch() {
        // The search fragment reports through FileSearchCallBack into onHasSearchResult and
        // onReleaseSearch.
        mJukouFileSearchFragment = findOrAddFileSearchFragment();

        mJukouFileSearchFragment.setFileSearchCallBack(this);
        mJukouFileSearchFragment.setSearchSquareImage(true);
        initSearchDrawer();
        initSearchButton();
    }

    private void initSearchDrawer() {
        mDrawer = (DrawerLayout) mMainLayout.findViewById(R.id.drawer_layout);

        // The activity menu is turned off while the drawer is open and back on once it closes.
        DeprecatedHelper.setupDrawerListener(mDrawer, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                ((JukouMultiFileSelectActivity) getActivity()).setActivityMenuEnabled(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ((JukouMultiFileSelectActivity) getActivity()).setActivityMenuEnabled(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // While the drawer slides, the soft keyboard is hidden.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                }
            }
        });
    }

    private void initSearchButton() {
        mOpenSearchViewButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_1_of_3_in_footer);
        mOpenSearchViewButton.setImageResource(R.drawable.ic_search_off);
        mOpenSearchViewButton.setEnabled(true);
        mOpenSearchViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Fast scroll is off until the user scrolls. Any state change turns it on, and one second
     * after the scroll goes idle the overlay hides and fast scroll is turned off again, unless
     * scrolling has started again by then.
     */
    private void setScrollAction() {
        mGridView.setFastScrollEnabled(false);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                mGridView.setFastScrollEnabled(true);
                mSavedScrollState = scrollState;

                if (scrollState == SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSavedScrollState != SCROLL_STATE_IDLE) {
                                return;
                            }
                            mAnimatingRelativeLayout.hide(true);
                            mGridView.setFastScrollEnabled(false);
                        }
                    }, ANIMATION_START_DELAY_MS);
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // The date overlay is only updated during an active scroll while the fragment is
                // resumed, so layout-driven onScroll calls are ignored.
                if (firstVisibleItem < 0) {
                    return;
                }
                if (mSavedScrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                if (!isResumed()) {
                    return;
                }

                // 最初の項目が変化した場合のみ更新する
                if (mFirstVisibleItemIndex != firstVisibleItem) {
                    // 最初に表示された項目の
                    mFirstVisibleItemIndex = firstVisibleItem;
                    // 日付を表示する
                    JukouDocument item = (JukouDocument) view.getItemAtPosition(mFirstVisibleItemIndex);
                    // Shows the modified date of the first visible file in the locale's short date
                    // pattern.
                    mFirstVisibleItemInfo.setText(item.getLastModifiedToFormat(getShortDateFormat()));

                    // 最初表示されていなければ、表示する
                    if (!mAnimatingRelativeLayout.isVisible()) {
                        mAnimatingRelativeLayout.show(false);
                    }
                }
            }
        });
    }

    /**
     * Gets the pattern of the default locale's SHORT date style, for example M/d/yy in a US
     * English locale.
     */
    private String getShortDateFormat() {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
        return sdf.toPattern();
    }

    /**
     * The adapter is created once and later only given the new list. It is set on the grid again
     * each time, and the reload button, search button and drawer are turned off when the list is
     * empty.
     */
    private void createGridAdapter() {

        if (mAdapter == null) {
            mAdapter = new JukouGalleryFileListAdapter(mMainLayout.getContext(), mDataSet, mCellConstants.getCellSize());
        } else {
            mAdapter.updateAdapter(mDataSet);
        }
        setButtonEnabled();

        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mReloadButton.setEnabled(!mAdapter.getDataList().isEmpty());
        if (mAdapter.getDataList().isEmpty()) {
            mOpenSearchViewButton.setEnabled(false);
            mDrawer.setEnabled(false);
        } else {
            mDrawer.setEnabled(true);
            mOpenSearchViewButton.setEnabled(true);
        }

        updateFileSelectedCount(mAdapter.getCount(), mAdapter.getSelectedCount());
    }

    /**
     * The activity's decision button is enabled only when at least one file is selected; before an
     * adapter exists the count is taken as 0.
     */
    private void setButtonEnabled() {
        final int selectedCount = (mAdapter != null) ? mAdapter.getSelectedCount() : 0;
        ((JukouMultiFileSelectActivity) getActivity()).setDecisionButtonEnabled((selectedCount > 0));
    }

    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    private void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "onPositiveClicked identifier : " + identifier);
        // After the partial-unsupported or name/size-limit dialog, processing goes on with the
        // remaining result entries.
        if (DIALOG_HAS_FILE_UNSUPPORTED_PRINT.equals(identifier)
                || "FILE_ADD_FAILURE_ERROR_DIALOG".equals(identifier)) {

            if (!mImportResults.isEmpty()) {
                processImportResults();
            }
        } else if (DIALOG_NO_FILE_SUPPORTED_PRINT.equals(identifier)
                || DIALOG_STORAGE_NOT_ENOUGH.equals(identifier)
                || DIALOG_NO_ADD_FILE.equals(identifier)
                || "FILE_ADDED_ERROR".equals(identifier)) {
            // No Action
        } else if (DIALOG_CAN_NOT_IMPORT_ALL.equals(identifier)) {
            // The user accepted that some files do not suit the current service, so the rest are
            // imported.
            importFile(AppBean.getAppSettings().getServiceType());
        } else if (NOT_ELIGIBLE_FOR_PRINT_WARNING_DIALOG.equals(identifier)) {
            // The grid cell is looked up by its position as a string; when the cell is found, the
            // earlier selection is undone and the counts are refreshed.
            View view = UIHelper.getAbsListViewCell(getActivity(), R.id.gridview,
                    String.valueOf(mNotEligibleFilePosition));

            if (view != null) {
                mAdapter.itemSelectStateChanged(mNotEligibleFilePosition, view, false);
                setButtonEnabled();
                updateFileSelectedCount(mAdapter.getCount(), mAdapter.getSelectedCount());
            } else {
                LogHelper.LOGE(TAG, "getAbsListViewCell return null...");
            }
        } else if (RELOAD_CONFIRM_DIALOG.equals(identifier)) {
            refreshList();
            mJukouFileSearchFragment.clearCurrentSearch();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {

        LogHelper.LOGD(TAG, "onNegativeClicked identifier : " + identifier);
    }

    @Override
    public void onDialogCancel(String identifier) {
        LogHelper.LOGD(TAG, "onCancel identifier : " + identifier);
        // Cancelling the warning dialog only forgets the position; the selection is left
        // unchanged.
        if (NOT_ELIGIBLE_FOR_PRINT_WARNING_DIALOG.equals(identifier)) {
            mNotEligibleFilePosition = -1;
        }
    }

    @Override
    public void handleEjectEvent() {
        if (mAdapter != null) {
            mAdapter.clearSelectedQueue();
        }

        refreshList();
        createUI();
    }

    @Override
    public void handleMountedEvent() {
        refreshList();
        createUI();
    }

    @Override
    public void onCancelClicked(String identifier) {
        LogHelper.LOGD(TAG, "onCancelClicked()" + identifier);
        mSearchFileTask.cancel();
    }

    /**
     * The popup ticks the current order. Choosing the same order does nothing; otherwise the icon
     * changes (down for DATEMODIFIED_DESC, up for any other order) and the list on screen, search
     * results included, is sorted again.
     */
    private void setSortAction() {
        mSortButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_2_of_3_in_footer);
        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), mSortButton);
                Menu menu = popup.getMenu();
                popup.getMenuInflater().inflate(R.menu.sort_menu, menu);
                int menuSize = menu.size();
                for (int i = 0; i < menuSize; i++) {
                    MenuItem item = menu.getItem(i);
                    int menuId = item.getItemId();
                    if (mCurrentSortType == SortType.getSortType(menuId)) {
                        item.setChecked(true);
                    }
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        SortType aNewSortType = SortType.getSortType(menuItem.getItemId());

                        if (mCurrentSortType == aNewSortType) {
                            return true;
                        }

                        mCurrentSortType = aNewSortType;
                        if (mCurrentSortType == SortType.DATEMODIFIED_DESC) {
                            mSortButton.setImageResource(R.drawable.ic_sortmodify_down);
                        } else {
                            mSortButton.setImageResource(R.drawable.ic_sortmodify_up);
                        }

                        sortList(mCurrentSortType, mDataSet);
                        return true;
                    }
                });
                setForceShowIcon(popup);
                popup.show();
            }
        });
    }

    /**
     * Uses reflection to find the popup's declared field named mPopup and call
     * setForceShowIcon(true) on it, so menu icons show. Any exception is printed and the menu then
     * shows without icons.
     */
    private void setForceShowIcon(PopupMenu aPopupMenu) {
        try {
            Field[] theFields = aPopupMenu.getClass().getDeclaredFields();
            for (Field field : theFields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object theMPopup = field.get(aPopupMenu);
                    Class<?> theClazz = Class.forName(theMPopup.getClass().getName());
                    Method theMethod = theClazz.getMethod("setForceShowIcon", boolean.class);
                    theMethod.invoke(theMPopup, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloading during a search first asks for confirmation, which comes back as
     * RELOAD_CONFIRM_DIALOG; otherwise the list reloads at once.
     */
    private void setReloadAction() {
        mReloadButton = (ImageButton) mMainLayout.findViewById(R.id.image_button_3_of_3_in_footer);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchResultList) {
                    showConfirmDialogWhenReload(RELOAD_CONFIRM_DIALOG);
                } else {
                    refreshList();
                }
            }
        });
    }

    /**
     * Replaces the shown list, drops the selection whose positions no longer match, rebuilds the
     * grid and closes the search drawer.
     */
    private void updateListItem(ArrayList<JukouDocument> dataInSearch) {
        mDataSet = dataInSearch;
        if (mAdapter != null) {
            mAdapter.clearSelectedQueue();
        }

        createGridAdapter();
        mDrawer.closeDrawers();
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * Sorts the given list on the thread pool and shows the result through updateListItem. The
     * parameter hides the field of the same name.
     */
    private void sortList(final SortType aNewSortType, ArrayList<JukouDocument> mDataSet) {
        UIHelper.showProgressDialogWithCancel(getParentFragmentManager(), this,
                AppBean.getContext().getString(R.string.state_processing),
                AppBean.getContext().getString(R.string.act_item_cancel), "");

        FileSortTask fileSortTask = new FileSortTask(aNewSortType, mDataSet, new FileSortTask.FileSortEventListener() {
            @Override
            public void onComplete(ArrayList<JukouDocument> mDataSet) {
                dismissProgressDialog();
                updateListItem(mDataSet);
            }
        });
        fileSortTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onHasSearchResult(ArrayList<JukouDocument> dataInSearch) {
        updateListItem(dataInSearch);
        Drawable icon = DeprecatedHelper.getDrawble(getActivity(),R.drawable.ic_search_on, getActivity().getTheme());
        mOpenSearchViewButton.setImageDrawable(icon);
        isSearchResultList = true;
    }

    @Override
    public void onReleaseSearch() {
        refreshList();

        Drawable icon = DeprecatedHelper.getDrawble(getActivity(),R.drawable.ic_search_off, getActivity().getTheme());
        mOpenSearchViewButton.setImageDrawable(icon);
        isSearchResultList = false;
    }

    private void showConfirmDialogWhenReload(final String aDialogIdentifier) {
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_alert_reload_during_search), getString(R.string.act_reload),
                getString(R.string.act_item_cancel), aDialogIdentifier);
    }

    @Override
    public void startImportFileTask() {
        final Collection<Integer> selectedQueue = mAdapter.getSelectedQueue();
        setButtonEnabled();
        if (!selectedQueue.isEmpty()) {

            ArrayList<String> selectedFilePaths = new ArrayList<>();
            for (Integer value : selectedQueue) {
                selectedFilePaths.add(mAdapter.getItem(value).getFilePath());
            }
            showProgressDialog();
            mJukouFileOperator.startCreateImportList(null, mCreateImportListListener, null, selectedFilePaths, null);
        }
    }

    /**
     * Handles one result category per call, in this order: all unsupported, some unsupported, name
     * too long, size too big, failed, success. Each step removes one entry and shows a dialog, and
     * confirming that dialog calls back in. Example: [UNSUPPORTED_FILE, SUCCESS, SUCCESS] shows
     * the unsupported dialog; after confirming, [SUCCESS, SUCCESS] drops one SUCCESS and starts
     * importByServiceType.
     */
    protected void processImportResults() {
        // With no results there is nothing to continue, so only the progress dialog is closed.
        if ((mImportResults == null) || (mImportResults.isEmpty())) {
            dismissProgressDialog();
            return;
        }

        if (isAllUnsupportedFiles(mImportResults)) {
            showAllFileUnsupportedPrintDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.UNSUPPORTED_FILE)) {
            mImportResults.remove(ImportResults.UNSUPPORTED_FILE);
            showHasFileUnsupportedPrintDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.FILE_NAME_LIMIT_OVER)) {
            mImportResults.remove(ImportResults.FILE_NAME_LIMIT_OVER);
            showFileNameIsOverLimitDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.FILE_SIZE_LIMIT_OVER)) {
            mImportResults.remove(ImportResults.FILE_SIZE_LIMIT_OVER);
            showFileSizeIsOverLimitDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.FAILED)) {
            mImportResults.remove(ImportResults.FAILED);
            showCannotAddFileDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.SUCCESS)) {
            mImportResults.remove(ImportResults.SUCCESS);
            importByServiceType(AppBean.getAppSettings().getServiceType());
        }
    }

    /**
     * Also true for an empty list, but processImportResults returns before calling this when the
     * list is empty.
     */
    private boolean isAllUnsupportedFiles(ArrayList<ImportResults> aImportResults) {
        for (ImportResults importResult : aImportResults) {
            if (importResult != ImportResults.UNSUPPORTED_FILE) {
                return false;
            }
        }
        return true;
    }

    private void showCannotAddFileDialog() {
        dismissProgressDialog();
        JukouHelper.showErrorDialog(ImportResults.FAILED, getParentFragmentManager(), this, true,
                ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FAILED));
    }

    private void showNoFileToAdd() {
        dismissProgressDialog();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_error_add_no_file), getString(R.string.act_item_ok),
                DIALOG_NO_ADD_FILE);

    }

    private void showAllFileUnsupportedPrintDialog() {
        dismissProgressDialog();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_error_file_unsupported), getString(R.string.act_item_ok),
                DIALOG_NO_FILE_SUPPORTED_PRINT);
    }

    private void showHasFileUnsupportedPrintDialog() {
        // The count in the message comes from ShareFileManager, not from the number of entries in
        // mImportResults.
        int unsupportedCount = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.UNSUPPORTED_FILE);
        dismissProgressDialog();
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_alert_add_has_unsupported_file), unsupportedCount,
                        getString(R.string.attach_number)), getString(R.string.act_add),
                getString(R.string.act_item_cancel), DIALOG_HAS_FILE_UNSUPPORTED_PRINT);
    }

    private void showHasFileUnsupportCurrentServiceDialog(ServiceType type) {
        int unsupportedCount = ShareFileManager.getInstance().getUnsupportedSizeByServiceType(type);
        dismissProgressDialog();
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_alert_add_to_service_has_unsupported_file),
                        unsupportedCount, getString(R.string.attach_number)), getString(R.string.act_add),
                getString(R.string.act_item_cancel), DIALOG_CAN_NOT_IMPORT_ALL);
    }

    /**
     * The message is filled with the 30 megabyte limit twice and the number of files over it once.
     */
    private void showFileSizeIsOverLimitDialog() {
        int unsupportedCount = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_SIZE_LIMIT_OVER);
        dismissProgressDialog();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_size_limit_over_with_count),
                        30, getString(R.string.attach_megabyte),
                        unsupportedCount, getString(R.string.attach_number),
                        30, getString(R.string.attach_megabyte)),
                getString(R.string.act_item_ok), "FILE_ADD_FAILURE_ERROR_DIALOG");

    }

    private void showFileNameIsOverLimitDialog() {
        int unsupportedCount = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_NAME_LIMIT_OVER);
        dismissProgressDialog();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_name_too_long_with_count),
                        unsupportedCount, getString(R.string.attach_number)),
                getString(R.string.act_item_ok), "FILE_ADD_FAILURE_ERROR_DIALOG");
    }

    private void showStorageNotEnoughDialog() {
        dismissProgressDialog();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_error_add_storage_not_enough), getString(R.string.act_item_ok),
                DIALOG_STORAGE_NOT_ENOUGH);
    }

    /**
     * Imports at once when every file suits the service; otherwise the user first confirms through
     * DIALOG_CAN_NOT_IMPORT_ALL.
     */
    private void importByServiceType(ServiceType currentServiceType) {
        if (ShareFileManager.getInstance().canImportAllFileByServiceType(currentServiceType)) {
            importFile(currentServiceType);
        } else {
            showHasFileUnsupportCurrentServiceDialog(currentServiceType);
        }
    }

    /**
     * With no importable file for the service, a dialog says so. Otherwise the count limit is
     * checked again, the unimportable files are marked, and storage space is checked. The files
     * are then copied, and when the copy finishes the next print screen opens with CLEAR_TOP and
     * this activity ends with RESULT_OK.
     */
    private void importFile(final ServiceType currentServiceType) {
        final int importFileSize = mShareFileManager.getImportFileSizeByServiceType(currentServiceType);
        if (importFileSize < 1) {
            showNoFileToAdd();
        } else {
            if (!JukouHelper.canFileAdded(JukouGalleryFileSelectFragment.this, importFileSize)) {
                return;
            }

            ShareFileManager.getInstance().setUnimportableFile(currentServiceType);
            boolean isEnough = JukouHelper.isAvailableStorageEnough(mShareFileManager.getImportFilePathList(currentServiceType));

            if (!isEnough) {
                showStorageNotEnoughDialog();
            } else {

                showProgressDialog();
                mJukouFileOperator.startCopyImportList(new CopyImportFileListTask.CopyImportFileListEventListener() {
                    @Override
                    public void onFinish(final ArrayList<ImportResults> importResults) {
                        PrintTransitionManager printTransitionManager = new PrintTransitionManager();
                        Intent intent = printTransitionManager.getTransitionScreen(JukouGalleryFileSelectFragment.this.getActivity());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        dismissProgressDialog();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
            }
        }
    }

}
