/*
 * Shows the files imported for shuffle printing, lets the user select exactly as many as the
 * configured frame count, delete the selected ones or add more, and passes the selection on to the
 * print settings screen. Loading runs off the main thread: refreshList starts
 * GetImportedFileListTask, and its onSuccess stores the result in mImportedInfo and builds or
 * refreshes mAdapter through createListAdapter. Every selection change, whether from the adapter's
 * onNotifyChanged callback or the all-select toggle, reruns the same group of update methods so
 * the count label and the button states stay in step with the adapter. Deletion goes from a
 * confirm dialog to onPositiveClicked, then to SelectFileDeleteTask, which reloads the list when
 * it succeeds.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.ShufflePrintSettingActivity;
import com.elsadex.fb.mcopy.print.adapter.ShufflePrintFileAdapter;
import com.elsadex.fb.mcopy.print.models.SelectFileDeleteTask;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the listener for its own dialogs (matched by identifier string), for view clicks, and
 * for item-change callbacks from ShufflePrintFileAdapter.
 */
public class SelectShufflePrintListFragment extends JukouBaseFileSelectFragment
        implements JukouBaseDialog.OnDialogClickListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener, View.OnClickListener, ShufflePrintFileAdapter.OnItemClick {

    /**
     * デバッグ用TAG.
     */
    private static final String TAG = LogHelper.makeLogTag("SelectShuffleIdFragment");

    /**
     * Value returned by getFragmentName at the end of the class.
     */
    private static final String NAME = "SelectShuffleIdFragment";

    /**
     * ファイル選択画面のボタン群.
     */
    private Button mAddFile;
    private Button mAllSelectButton;
    private Button mDeleteButton;
    private Button mDecisionButton;

    /**
     * エラーダイアログID.
     */
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";

    /**
     * Identifier of the import-result dialog; onPositiveClicked does nothing for it, so pressing
     * OK only closes the dialog.
     */
    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";

    /**
     * The only dialog identifier that onPositiveClicked acts on, by starting file deletion.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    /**
     * Null until the first list load succeeds, which is why several update helpers check for null
     * before reading it; after that the same instance is reused and only given new data.
     */
    protected ShufflePrintFileAdapter mAdapter;
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    /**
     * Read once when the fragment is constructed and passed to every list-loading task.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();
    private ListView mListView;

    private Button mPrintPriceButton;

    /**
     * Most recent load result; it stays null until the first onSuccess, and createUI uses it to
     * rebuild the adapter when the view is recreated after a load.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;
    private TextView mItemNotSelectWarning;
    private TextView mSelectedFileCountValue;

    /**
     * Toggle state for the all-select button; only setupAllSelectButton flips it, so selecting
     * items one by one does not change it.
     */
    private boolean mIsChecked = false;
    /**
     * Number of files that must be selected before the decision button is enabled; starts at 1 and
     * is replaced from the photo print settings in onCreateView.
     */
    private int mFrameNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mIsChecked = false;
        // When the fragment is being restored, any dialog left over from the earlier instance is
        // dismissed before a new progress dialog is shown.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        // The first load starts here, before the view exists; later reloads come from
        // handleOnResume and from a successful delete.
        refreshList();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        LogHelper.LOGD(TAG, "SelectShuffleIdFragment-CreateView");
        // Read before createUI so the initial count label and the decision check use the current
        // setting.
        mFrameNum = AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum();
        mMainLayout = inflater.inflate(R.layout.fragment_selected_shuffle_print_list, container, false);
        createUI();
        initPriceButton();
        return mMainLayout;
    }

    /**
     * Shows the progress dialog and loads the imported file list in the background. On success the
     * adapter is rebuilt, the dialog is closed, the label is updated, and any pending import
     * message is shown. onFinish also closes the dialog, so it is not left open if success is
     * never reported.
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        showProgressDialog();

        GetImportedFileListTask editImportTasks = new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType, new GetImportedFileListTask.ImportedFileListTaskEventListener() {
            @Override
            public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                mImportedInfo = importedInfo;

                createListAdapter();
                dismissProgressDialog();
                updateFileSelectInfo();
                showImportedDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        editImportTasks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Shows the import-result message held by ShareFileManager, if there is one. The manager is
     * cleared before the dialog opens, so the same message appears only once even though this runs
     * after every reload.
     */
    private void showImportedDialog() {
        String message = ShareFileManager.getInstance().getImportedResultMessage();

        if (StringUtils.isEmpty(message)) {
            return;
        }

        //メッセージが設定されていた場合はShareFileManagerを初期化し、ダイアログを表示
        ShareFileManager.getInstance().clear();
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                message,
                getString(R.string.act_item_ok),
                IMPORT_RESULT_DIALOG
        );
    }


    /**
     * Binds the views, then reattaches the adapter if a list was already loaded, for example when
     * the view is recreated while the fragment is kept.
     */
    private void createUI() {
        initViews();
        if (mImportedInfo != null) {
            createListAdapter();
            // Marks the list as not scrolling so that rows bound right after recreation are
            // treated as idle.
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mSelectedFileCountValue = mMainLayout.findViewById(R.id.text_select_file_count);
        // Before any data arrives, the count label is filled with 0 selected and mFrameNum
        // required.
        String value = String.format(
                AppBean.getContext().getString(R.string.state_selected_count_shuffle),
                0,
                mFrameNum);
        mSelectedFileCountValue.setText(value);

        mAddFile = mMainLayout.findViewById(R.id.button_add_file);
        mAddFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Starts disabled; updateDeleteButtonEnabled enables it once at least one item is
        // selected.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });

        mAllSelectButton = mMainLayout.findViewById(R.id.button_all_select);
        mAllSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGD(TAG, "SelectShuffleIdFragmentAllSelectButton-onClick");
                setupAllSelectButton();
            }
        });

        mDecisionButton = mMainLayout.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGD(TAG, "SelectShuffleIdFragmentDecisionButton-onClick");
                gotoImageSettingView();
            }
        });
        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);
        mListView = mMainLayout.findViewById(R.id.selected_photo_print_list);
        // The adapter is told when a touch scroll starts and when the list goes idle, so it can
        // tell scrolling binds from idle ones. A fling leaves the flag unchanged, and the flag is
        // cleared only when scrolling reaches idle.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        // Rebinds the visible rows now that scrolling has stopped, so anything the
                        // adapter held back while scrolling gets drawn.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }
        }));
        initActionBar();
    }

    /**
     * Opens the price screen with the same slide transition used by the other navigation in this
     * fragment.
     */
    private void initPriceButton() {
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Enabled only when the selected count equals mFrameNum exactly; with mFrameNum 4, selecting 3
     * or 5 files keeps the button disabled.
     */
    private void updateDecisionButton() {
        if (mAdapter.getSelectedDocumentsCount() != mFrameNum) {
            mDecisionButton.setEnabled(false);
        } else {
            mDecisionButton.setEnabled(true);
        }
    }

    /**
     * Switches between selecting every item and clearing them all, then refreshes the label and
     * the buttons. The add button is left alone because the number of files does not change.
     */
    private void setupAllSelectButton() {
        if (!mIsChecked) {
            mAdapter.selectAllItem();
            mIsChecked = true;
        } else {
            mAdapter.clearAllItem();
            mIsChecked = false;
        }
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateDeleteButtonEnabled();
        updateDecisionButton();
    }

    private void gotoImageSettingView() {
        Intent intent = new Intent(getContext(), ShufflePrintSettingActivity.class);
        // The selected documents go to the settings screen as a parcelable list; request code 6 is
        // used, and onActivityResult only logs what comes back.
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mAdapter.getSelectedDocuments());
        startActivityForResult(intent, 6);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        LogHelper.LOGD(TAG, "SelectShuffleIdFragmentonActivityResult");
    }

    /**
     * Blocks adding once the list holds 60 or more files: 59 files keeps the button enabled, 60
     * disables it. With no adapter the count is taken as 0.
     */
    private void updateAddButtonEnabled() {
        int fileSize = 0;
        if (mAdapter != null) {
            fileSize = mAdapter.getDataList().size();
        }

        if (fileSize >= 60) {
            mAddFile.setEnabled(false);
        } else {
            mAddFile.setEnabled(true);
        }
    }

    private void updateDeleteButtonEnabled() {
        if (hasSelectedItem()) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    /**
     * With no adapter, or with an empty list, there is nothing to select, so the button is
     * disabled.
     */
    private void updateAllSelectButtonEnabled() {
        int fileSize = 0;
        if (mAdapter != null) {
            fileSize = mAdapter.getDataList().size();
        }

        if (fileSize == 0) {
            mAllSelectButton.setEnabled(false);
        } else {
            mAllSelectButton.setEnabled(true);
        }
    }

    /**
     * Returns false while no adapter exists, so the delete button stays disabled before the first
     * load.
     */
    private boolean hasSelectedItem() {
        return (mAdapter != null) && (mAdapter.getSelectedDocumentsCount() > 0);
    }

    /**
     * On the first call the adapter is created with this fragment as its item-change listener; on
     * later calls it is given the new file list and its selection status is rebuilt against it.
     * Either way it is set on the list view again, and every selection-dependent control is
     * refreshed.
     */
    private void createListAdapter() {

        if (mAdapter == null) {
            mAdapter = new ShufflePrintFileAdapter(this, mMainLayout.getContext(), mImportedInfo.getImportedFiles());
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectedStatusList();
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateAllSelectButtonEnabled();
        updateDecisionButton();
    }

    /**
     * Shows the empty-list warning in place of the list when the adapter has no rows, and writes
     * the selected count against mFrameNum into the label.
     */
    private void updateFileSelectInfo() {
        if (mAdapter.getCount() == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        String value = String.format(
                AppBean.getContext().getString(R.string.state_selected_count_shuffle),
                (mAdapter.getSelectedDocumentsCount()),
                mFrameNum);

        mSelectedFileCountValue.setText(value);
    }

    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only logs; pausing keeps the loaded list and the current selection.
     */
    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    /**
     * Reloads only after an adapter exists, so a resume before the first load has finished does
     * not start a second load alongside the one from onCreate.
     */
    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");
        if (mAdapter != null) {
            refreshList();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppBean.getAppSettings().getPhotoPrintSettings().getTitleByPhotoPrintSubServiceType());
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    /**
     * Handles only the add-file button id, opening the same file choice screen as the listener set
     * in initViews; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_add_file) {
            Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    /**
     * Called by the adapter when items change, and reruns every update helper, since a single
     * toggle can change the label, the delete button and the decision button together.
     */
    @Override
    public void onNotifyChanged() {
        LogHelper.LOGD(TAG, "onNotifyChanged ");
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateAllSelectButtonEnabled();
        updateDecisionButton();
    }

    /**
     * The confirmation message includes the number of files currently selected, taken when the
     * dialog opens.
     */
    private void showListItemDeleteDialog() {
        int count = mAdapter.getSelectedDocumentsCount();
        UIHelper.showConfirmDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_delete, count, getString(R.string.attach_number)),
                getString(R.string.act_remove),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER);
    }

    /**
     * Only the delete confirmation leads to an action; OK on the import-result or error dialogs
     * arrives here and is only logged.
     */
    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
        //キャンセルの場合は処理を行わない
    }

    @Override
    public void onCancelClicked(String identifier) {
        //キャンセルの場合は処理を行わない
    }

    /**
     * Deletes the selected documents in the background while the progress dialog is shown. On
     * success, refreshList reloads the list, and that load's callbacks close the dialog. On
     * failure the dialog is closed and an error message is shown instead.
     */
    protected void startTaskForDeleteFiles() {
        final ArrayList<JukouDocument> deletedFiles = mAdapter.getSelectedDocuments();
        showProgressDialog();

        new SelectFileDeleteTask(deletedFiles, new SelectFileDeleteTask.FileDeleteEventListener() {

            @Override
            public void onSuccessDelete() {
                refreshList();
            }

            @Override
            public void onFailedDelete() {
                dismissProgressDialog();
                //削除失敗
                UIHelper.showSingleActionDialog(
                        getParentFragmentManager(),
                        SelectShufflePrintListFragment.this,
                        getString(R.string.title_confirm),
                        getString(R.string.message_error_delete),
                        getString(R.string.act_item_ok),
                        ERROR_DIALOG_IDENTIFIER
                );

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns NAME for the base class.
     */
    @Override
    protected String getFragmentName() {
        return NAME;
    }

}
