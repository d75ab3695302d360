/*
 * Shows the imported files for postcard printing as a selectable list, and moves to the postcard
 * print settings screen once exactly one file is selected. The list is loaded by a background task
 * behind a progress dialog, both on creation and on resume once an adapter exists. Each load
 * builds or refreshes the adapter and then works out the state of the add, delete and decision
 * buttons from it. Deleting runs through a confirmation dialog, a background delete task and then
 * a fresh load; a failed delete shows an error dialog instead. The adapter reports selection
 * changes back through onNotifyChanged, and list scrolling toggles the adapter's scrolling flag,
 * with a full redraw once the list comes to rest.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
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
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSettingActivity;
import com.elsadex.fb.mcopy.print.adapter.OneFileSelectFileAdapter;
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
 * Implements the dialog click interfaces so that dialogs shown here report back by identifier
 * string, and the adapter's item click interface so selection changes reach onNotifyChanged.
 */
public class SelectPostcardPrintListFragment extends JukouBaseFileSelectFragment
        implements JukouBaseDialog.OnDialogClickListener, JukouFragmentProgressDialogWithCancel.OnDialogClickListener,
        View.OnClickListener,
        OneFileSelectFileAdapter.OnItemClick {
    private final static String TAG = LogHelper.makeLogTag("SelectPostcardPrintListFragment");

    private static final String NAME = "SelectPostcardPrintListFragment";

    /**
     * Identifiers tell the dialogs apart in the click callbacks; only DELETE_DIALOG_IDENTIFIER
     * triggers an action there.
     */
    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";

    /**
     * One operator instance is passed to every list load task started by refreshList.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

    private Button mAddFileButton;

    private Button mDeleteButton;

    private ListView mListView;
    protected OneFileSelectFileAdapter mAdapter;
    /**
     * Result of the latest list load; it is null until the first load succeeds, which createUI
     * checks before building an adapter.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;

    private Button mDecisionButton;
    private Button mPrintPriceButton;

    /**
     * Read once when the fragment instance is constructed, so every load from this instance uses
     * the same service type.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();
    private TextView mItemNotSelectWarning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // When state is being restored, dialogs left in the parent fragment manager are dismissed
        // before the new load shows its own progress dialog.
        if (savedInstanceState != null) {
            final FragmentManager supportFragmentManager = getParentFragmentManager();
            UIHelper.dismissForciblyDialog(supportFragmentManager);
        }
        // The load starts before the view is created; its result is applied in onSuccess, and
        // createUI also applies a result that is already stored.
        refreshList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPostcardPrintListFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_selected_postcard_print_list, container, false);
        createUI();
        initPriceButton();
        return mMainLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGD(TAG, "SelectPostcardPrintListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        // The progress dialog is dismissed either in onSuccess or in onFinish.
        showProgressDialog();
        final GetImportedFileListTask.ImportedFileListTaskEventListener listener =
                new GetImportedFileListTask.ImportedFileListTaskEventListener() {
                    @Override
                    public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                        mImportedInfo = importedInfo;

                        createListAdapter();

                        dismissProgressDialog();
                        updateFileSelectInfo();
                        // Shown after the list is in place; it does nothing unless an import
                        // result message is pending.
                        showImportedDialog();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                };
        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on the
        // default serial executor.
        new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The message is cleared from ShareFileManager after it is read, so a later refresh does not
     * show the same import result again; a null or empty message shows no dialog.
     */
    private void showImportedDialog() {
        final String message = ShareFileManager.getInstance().getImportedResultMessage();
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ShareFileManager.getInstance().clear();
        final FragmentManager supportFragmentManager = getParentFragmentManager();
        final String title = getString(R.string.title_confirm);
        final String ok = getString(R.string.act_item_ok);
        UIHelper.showSingleActionDialog(supportFragmentManager, this, title, message, ok, IMPORT_RESULT_DIALOG);
    }

    private void createUI() {
        initViews();
        // When the view is recreated after a load has finished, the stored result is attached to
        // the new ListView and the scrolling flag starts out false.
        if (mImportedInfo != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mDecisionButton = (Button) mMainLayout.findViewById(R.id.decision_button);

        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGD(TAG, "SelectPostcardPrintListFragmentDecisionButton-onClick");
                // The decision button is enabled only while exactly one document is selected,
                // which gotoImageSettingIntent relies on.
                gotoImageSettingIntent();
            }
        });
        mAddFileButton = (Button) mMainLayout.findViewById(R.id.button_add_file);
        mAddFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.LOGD(TAG, "SelectPostcardPrintListFragmentaddFileButton-onClick");
                Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
        mDeleteButton = (Button) mMainLayout.findViewById(R.id.button_delete_file);
        // Stays disabled until a selection exists; updateDeleteButtonEnabled re-enables it.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });

        mItemNotSelectWarning = (TextView) mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);
        mListView = (ListView) mMainLayout.findViewById(R.id.selected_print_list);
        // The scroll listener is wrapped in a FingerTracker and installed as the touch listener,
        // not as the list's scroll listener.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll "
                        + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d",
                        firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    // Once scrolling stops, the flag is cleared and every visible row is redrawn.
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();

                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        // A touch scroll sets the flag, and a fling leaves it unchanged, so it
                        // stays set until the list goes idle.
                        mAdapter.setScrolling(true);
                        break;
                }
            }
        }));

        initActionBar();
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Any count other than one disables the button: with 0 or 2 selected it is off, and with 1
     * selected it is on.
     */
    private void updateDecisionButton() {
        if (mAdapter.getSelectedDocumentsCount() != 1) {
            mDecisionButton.setEnabled(false);
        } else {
            mDecisionButton.setEnabled(true);
        }
    }

    private void gotoImageSettingIntent() {
        Intent intent = new Intent(getContext(), PostcardPrintSettingActivity.class);
        // get(0) needs a non-empty selection, which is guaranteed by the decision button only
        // being enabled with exactly one selected document.
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", (Parcelable) mAdapter.getSelectedDocuments().get(0));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    private void updateAddButtonEnabled() {
        // Counts every file in the list, not just the selected ones; with no adapter yet the count
        // is 0.
        final int printableFileCount = (mAdapter != null) ? mAdapter.getDataList().size() : 0;
        // at most 60 files can be added
        if (printableFileCount >= 60) {
            mAddFileButton.setEnabled(false);
        } else {
            mAddFileButton.setEnabled(true);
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
     * False until an adapter exists.
     */
    private boolean hasSelectedItem() {
        return (mAdapter != null) && mAdapter.getSelectedDocumentsCount() > 0;
    }

    /**
     * The first call creates the adapter with this fragment as its click listener; later calls
     * swap in the new file list and recompute selection status on the same adapter. It needs
     * mImportedInfo to be set and the views to be initialized.
     */
    private void createListAdapter() {
        if (mAdapter == null) {
            mAdapter = new OneFileSelectFileAdapter(this, mMainLayout.getContext(), mImportedInfo.getImportedFiles());
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectedStatusList();
        }
        // Set again on every call because a recreated view holds a new ListView that does not yet
        // have the adapter.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButton();
    }

    /**
     * An empty list hides the ListView and shows the warning text instead; an adapter must already
     * exist.
     */
    private void updateFileSelectInfo() {
        final int size = mAdapter.getCount();
        if (size == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        final FragmentManager supportFragmentManager = getParentFragmentManager();
        UIHelper.showProgressDialog(supportFragmentManager);
    }

    protected void dismissProgressDialog() {
        final FragmentManager supportFragmentManager = getParentFragmentManager();
        UIHelper.dismissProgressDialog(supportFragmentManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only logs; no state is saved on pause.
     */
    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");
        // Reloads only after the first load has produced an adapter, since the initial load comes
        // from onCreate.
        if (mAdapter != null) {
            refreshList();
        }
    }

    private void initActionBar() {
        // Uses the platform action bar of the activity and skips the styling when the activity has
        // none.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.act_item_back));
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Called by the adapter when the selection changes; the add button is not updated because the
     * number of files is unchanged.
     */
    @Override
    public void onNotifyChanged() {
        LogHelper.LOGD(TAG, "onNotifyChanged ");
        mAdapter.notifyDataSetChanged();
        updateDeleteButtonEnabled();
        updateDecisionButton();
    }

    private void showListItemDeleteDialog() {
        // The confirmation message is formatted with the number of selected documents and the
        // attach_number string.
        final int count = mAdapter.getSelectedDocumentsCount();
        final FragmentManager supportFragmentManager = getParentFragmentManager();
        final String title = getString(R.string.act_delete_print_file);
        final String message =
                getString(R.string.message_alert_delete, count, getString(R.string.attach_number));
        final String ok = getString(R.string.act_remove);
        final String cancel = getString(R.string.act_item_cancel);

        UIHelper.showConfirmDialog(supportFragmentManager, this, title, message, ok, cancel, DELETE_DIALOG_IDENTIFIER);
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        // Positive clicks on the import result and error dialogs are only logged; only the delete
        // confirmation starts work.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    @Override
    public void onCancelClicked(String identifier) {

    }

    protected void startTaskForDeleteFiles() {
        // The selection is captured before the task starts, and the task works on this list.
        final ArrayList<JukouDocument> selectedList = mAdapter.getSelectedDocuments();
        showProgressDialog();
        final SelectFileDeleteTask.FileDeleteEventListener listener = new SelectFileDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                // The progress dialog is not dismissed here; the reload shows its own dialog and
                // dismisses it when it finishes.
                refreshList();
            }

            @Override
            public void onFailedDelete() {
                // On failure the list is not reloaded; the progress dialog is closed and an error
                // dialog is shown.
                dismissProgressDialog();

                final FragmentManager supportFragmentManager = getParentFragmentManager();
                final String title = getString(R.string.title_confirm);
                final String message = getString(R.string.message_error_delete);
                final String ok = getString(R.string.act_item_ok);
                UIHelper.showSingleActionDialog(supportFragmentManager, SelectPostcardPrintListFragment.this, title,
                        message, ok, ERROR_DIALOG_IDENTIFIER);
            }
        };
        new SelectFileDeleteTask(selectedList, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
