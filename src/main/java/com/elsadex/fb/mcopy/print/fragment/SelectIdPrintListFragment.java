/*
 * Shows the imported files for ID photo printing as a selectable list, and lets the user pick
 * exactly one file to edit, add more files, delete selected files, or open the price screen.
 * refreshList runs GetImportedFileListTask off the main thread. Its success callback stores the
 * ImportedInfo and calls createListAdapter, which rebuilds the list and recomputes every button
 * state. Selection changes come back from the adapter through onNotifyChanged, which re-evaluates
 * only the delete and decision buttons. Deletion goes through a confirm dialog whose identifier is
 * routed in onPositiveClicked, then SelectFileDeleteTask, and ends in another refreshList on
 * success.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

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
import com.elsadex.fb.mcopy.print.activities.IdPrintImageEditActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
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

public class SelectIdPrintListFragment extends JukouBaseFileSelectFragment implements
        JukouBaseDialog.OnDialogClickListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener,
        OneFileSelectFileAdapter.OnItemClick {

    private static final String TAG = LogHelper
            .makeLogTag(SelectIdPrintListFragment.class.getSimpleName());
    private static final String NAME = SelectIdPrintListFragment.class.getSimpleName();

    /**
     * Identifiers passed to the dialogs so the shared click callbacks can tell which dialog was
     * answered; of all of them, only DELETE_DIALOG_IDENTIFIER triggers work in onPositiveClicked.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";

    /**
     * A single operator instance, handed to every listing task this fragment starts.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    /**
     * Last listing result; it stays null until the first successful fetch, and createUI checks it
     * to decide whether an adapter can be attached immediately.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;

    /**
     * Read once when the fragment instance is constructed and passed to every listing fetch, so a
     * later settings change is not seen by this instance.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();

    protected OneFileSelectFileAdapter mAdapter;

    private ListView mListView;
    private Button mDecisionButton;
    private Button mAddFile;
    private Button mDeleteButton;
    private TextView mItemNotSelectWarning;
    private Button mPrintPriceButton;

    /**
     * Exact number of selected files the decision button requires; with 1, both zero and two
     * selections keep it disabled.
     */
    private int mFrameNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Only on re-creation from saved state are leftover dialogs in the parent fragment manager
        // dismissed, before refreshList shows a new progress dialog.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        // The fetch starts in onCreate, before onCreateView has built the views that the success
        // callback fills.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGD(TAG, "SelectIdPrintListFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_selected_id_print_list, container, false);

        createUI();

        initPriceButton();
        return mMainLayout;
    }

    /**
     * Shows the progress dialog and runs the listing task on the thread pool executor rather than
     * AsyncTask's serial default. Both callbacks dismiss the progress dialog. On success the
     * result is stored, the adapter is built or refreshed, and any pending import message is
     * shown.
     */
    private void refreshList() {
        LOGD(TAG, "refreshList");
        showProgressDialog();
        new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType, new GetImportedFileListTask.ImportedFileListTaskEventListener() {
            @Override
            public void onSuccess(GetImportedFileListTask.ImportedInfo result) {
                mImportedInfo = result;
                createListAdapter();
                dismissProgressDialog();
                updateFileSelectInfo();
                showImportedDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An empty message shows nothing; otherwise the shared manager is cleared after reading, and
     * the message appears in a single-button dialog tagged IMPORT_RESULT_DIALOG.
     */
    private void showImportedDialog() {
        String message = ShareFileManager.getInstance().getImportedResultMessage();
        if (StringUtils.isEmpty(message)) return;
        ShareFileManager.getInstance().clear();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm), message, getString(R.string.act_item_ok), IMPORT_RESULT_DIALOG);
    }

    private void createUI() {
        initViews();
        // If a result already exists when the view is rebuilt, the adapter is attached straight
        // away and marked as not scrolling.
        if (mImportedInfo != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mDecisionButton = mMainLayout.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOGD(TAG, "SelectIdPrintListFragmentDecisionButton-onClick");
                gotoImageSettingIntent();
            }
        });
        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);

        mListView = mMainLayout.findViewById(R.id.selected_photo_print_list);
        // FingerTracker wraps the scroll listener: a touch scroll sets the adapter's scrolling
        // flag, and returning to idle clears it and calls notifyDataSetChanged so rows are redrawn
        // in the idle state.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", i, i1, i2));
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                }
            }
        }));
        mAddFile = mMainLayout.findViewById(R.id.button_add_file);
        mAddFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding files happens in a separate activity; this list only picks up new files
                // on a later refreshList.
                Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Starts disabled; updateDeleteButtonEnabled turns it on once at least one item is
        // selected.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListItemDeleteDialog();
            }
        });

        initActionBar();
    }

    private void initPriceButton() {
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }


    /**
     * Enabled only when the selected count equals mFrameNum, so with mFrameNum 1 a selection of 1
     * enables it and 0 or 2 disables it.
     */
    private void updateDecisionButton() {
        if (mAdapter.getSelectedDocumentsCount() != mFrameNum) {
            mDecisionButton.setEnabled(false);
        } else {
            mDecisionButton.setEnabled(true);
        }
    }

    /**
     * Because the decision button is enabled only at exactly one selection, get(0) is that single
     * document, passed as a Parcelable extra.
     */
    private void gotoImageSettingIntent() {
        Intent intent = new Intent(getContext(), IdPrintImageEditActivity.class);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", (Parcelable) mAdapter.getSelectedDocuments().get(0));
        startActivityForResult(intent, 6);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGD(TAG, "SelectIdPrintListFragmentonActivityResult");
    }

    /**
     * Disables adding once the list holds 60 or more files, so 59 keeps it enabled and 60 disables
     * it; a missing adapter counts as 0 files.
     */
    private void updateAddButtonEnabled() {
        int addableSize = 60;
        int dataSize = mAdapter != null ? mAdapter.getDataList().size() : 0;
        if (dataSize >= addableSize) {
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

    private boolean hasSelectedItem() {
        if (mAdapter != null && mAdapter.getSelectedDocumentsCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The first call creates the adapter with this fragment as its item callback. Later calls
     * reuse it, swap in the new file list and rebuild its selection statuses. Either way, it then
     * reattaches the adapter and recomputes the empty-state view and all three button states.
     */
    private void createListAdapter() {
        if (mAdapter == null) {
            mAdapter = new OneFileSelectFileAdapter(this, mMainLayout.getContext(), mImportedInfo.getImportedFiles());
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
        updateDecisionButton();
    }

    /**
     * An empty adapter shows the warning text and hides the list; otherwise it does the reverse.
     * It needs mAdapter to be non-null.
     */
    private void updateFileSelectInfo() {
        if (mAdapter.getCount() == 0) {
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

    @Override
    public void onNegativeClicked(String identifier) {
        LOGD(TAG, "negative identifier : " + identifier);
    }

    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    @Override
    public void onCancelClicked(String identifier) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void handleOnPause() {
        LOGI(TAG, "handleOnPause");
    }

    /**
     * Refetches only once an adapter exists, so on the first resume, while onCreate's fetch is
     * still pending, no second fetch starts.
     */
    public void handleOnResume() {
        LOGI(TAG, "handleOnResume");
        if (mAdapter != null) {
            refreshList();
        }
    }

    /**
     * The platform action bar can be null, for example when the theme has none; in that case
     * title, up button and colour are skipped.
     */
    private void initActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.menu_sub_photo_id_print));
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    /**
     * Adapter callback after a selection change; the file count is unchanged, so the add button is
     * not recomputed.
     */
    @Override
    public void onNotifyChanged() {
        LOGD(TAG, "onNotifyChanged ");
        mAdapter.notifyDataSetChanged();
        updateDeleteButtonEnabled();
        updateDecisionButton();
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * The confirm message is formatted with the number of currently selected documents.
     */
    private void showListItemDeleteDialog() {
        int size = mAdapter.getSelectedDocumentsCount();
        String title = getString(R.string.act_delete_print_file);
        String message = getString(R.string.message_alert_delete, size, getString(R.string.attach_number));
        String positiveButton = getString(R.string.act_remove);
        String negativeButton = getString(R.string.act_item_cancel);
        UIHelper.showConfirmDialog(getParentFragmentManager(),
                SelectIdPrintListFragment.this, title, message, positiveButton, negativeButton, DELETE_DIALOG_IDENTIFIER);
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LOGD(TAG, "positive identifier : " + identifier);
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    /**
     * Captures the current selection and deletes it on the thread pool. Success hands off to
     * refreshList, whose callbacks close the progress dialog. Failure closes it here and shows an
     * error dialog tagged ERROR_DIALOG_IDENTIFIER.
     */
    protected void startTaskForDeleteFiles() {
        ArrayList<JukouDocument> deleteFiles = mAdapter.getSelectedDocuments();
        showProgressDialog();
        new SelectFileDeleteTask(deleteFiles, new SelectFileDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                refreshList();
            }

            @Override
            public void onFailedDelete() {
                dismissProgressDialog();
                String title = getString(R.string.title_confirm);
                String message = getString(R.string.message_error_delete);
                UIHelper.showSingleActionDialog(getParentFragmentManager(),
                        SelectIdPrintListFragment.this, title, message, getString(R.string.act_item_ok), ERROR_DIALOG_IDENTIFIER);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
