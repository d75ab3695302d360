/*
 * Lists the imported files for plain-paper printing and lets the user add files, delete selected
 * ones, or continue with exactly one selected file. refreshList runs GetImportedFileListTask on
 * the thread pool behind a progress dialog. On success it stores mImportedInfo, builds or updates
 * the OneFileSelectFileAdapter, and resets the add, delete and decision buttons and the empty-list
 * message. It then shows any pending import result. Selection changes come back through
 * onNotifyChanged. Deleting goes through a confirm dialog whose positive callback starts
 * SelectFileDeleteTask and reloads the list on success.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.app.Activity;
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
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSettingActivity;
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
 * 普通紙印刷のファイル選択一覧
 */
public class SelectPlainPaperPrintListFragment extends JukouBaseFileSelectFragment implements JukouBaseDialog.OnDialogClickListener, JukouFragmentProgressDialogWithCancel.OnDialogClickListener, View.OnClickListener, OneFileSelectFileAdapter.OnItemClick {
    private static final String TAG = LogHelper.makeLogTag("SelectPlainPrintListFragment");
    private static final String NAME = "SelectPlainPrintListFragment";

    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";

    private Button mDecisionButton;
    private Button mAddFile;
    private Button mDeleteButton;
    protected OneFileSelectFileAdapter mAdapter;
    private TextView mItemNotSelectWarning;//ファイルが選択されていない時にメッセージを表示する
    private ListView mListView;
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

    private Button mPrintPriceButton;//印刷料金表ボタン
    private GetImportedFileListTask.ImportedInfo mImportedInfo;
    /**
     * Read once when the fragment is constructed; this instance passes it to every list load.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();


    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (null != savedInstanceState) {
            // On re-creation, dialogs still held by the parent fragment manager are dismissed
            // before refreshList shows a new progress dialog.
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }

        // The load starts before the view exists, so its success callback, which uses mListView
        // and the buttons, assumes onCreateView has run by the time it is delivered.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPlainPrintListFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_selected_plainpaper_print_list, container, false);
        createUI();
        initPriceButton();

        return mMainLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGD(TAG, "SelectPlainPrintListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        showProgressDialog();
        new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType, new GetImportedFileListTask.ImportedFileListTaskEventListener() {
            @Override
            public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                // The result is kept so that createUI can rebuild the adapter immediately if the
                // view is created again after this load.
                mImportedInfo = importedInfo;
                createListAdapter();
                updateAddButtonEnabled();
                updateDeleteButtonEnabled();
                updateDecisionButtonEnabled();
                // The progress dialog is dismissed before showImportedDialog, so the import result
                // dialog is not shown under it.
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

    private void showImportedDialog() {
        String message = ShareFileManager.getInstance().getImportedResultMessage();
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // The shared manager is cleared before the dialog is shown, so a later refresh, such as
        // the one after a delete, does not show the same message again.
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

    private void createUI() {
        initViews();

        // Only when data is already loaded; otherwise the adapter and button states wait for the
        // load's success callback.
        if (mImportedInfo != null) {
            createListAdapter();
            updateAddButtonEnabled();
            updateDeleteButtonEnabled();
            updateDecisionButtonEnabled();
            // The adapter starts in the not-scrolling state, so rows are drawn in their idle form.
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 決定ボタン
        mDecisionButton = mMainLayout.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.LOGD(TAG, "SelectPlainPrintListFragmentDecisionButton-onClick");
                gotoImagePreviewIntent();
            }
        });

        mAddFile = mMainLayout.findViewById(R.id.button_add_file);
        mAddFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.LOGD(TAG, "SelectPlainPrintListFragmentaddFileButton-onClick");
                Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Starts disabled; it is enabled only once a selection exists.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListItemDeleteDialog();
            }
        });

        // ファイルが選択されていない時にメッセージを表示する
        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);

        mListView = mMainLayout.findViewById(R.id.selected_print_list);

        // FingerTracker feeds scroll states into the adapter's scrolling flag. Touch scrolling
        // sets it, and becoming idle clears it. Fling leaves it as it was.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                String message = String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount);
                LogHelper.LOGD(TAG, "onScroll " + message);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        // After the flag is cleared, notifyDataSetChanged rebinds the rows that
                        // were drawn while scrolling.
                        mAdapter.notifyDataSetChanged();
                        break;
                    }

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    }

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    }
                }
            }
        }));

        // Runs last in initViews, after all views are bound.
        initActionBar();
    }

    private void initPriceButton() {
        // 印刷料金表ボタン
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

    private void updateDecisionButtonEnabled() {
        final int selectedDocumentCount = mAdapter.getSelectedDocumentsCount();
        // Enabled only for exactly one selection: 0 or 2 selected disables it.
        // gotoImagePreviewIntent reads element 0 and relies on this rule.
        if (selectedDocumentCount != 1) {
            mDecisionButton.setEnabled(false);
        } else {
            mDecisionButton.setEnabled(true);
        }
    }

    private void gotoImagePreviewIntent() {
        Intent intent = new Intent(getContext(), PlainPaperPrintSettingActivity.class);
        // The cast selects the Intent.putExtra(String, Parcelable) overload for the single
        // selected document.
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", (Parcelable) mAdapter.getSelectedDocuments().get(0));
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    private void updateAddButtonEnabled() {
        // Before the first load there is no adapter, so the count is 0 and adding stays enabled.
        int count = 0;
        if (mAdapter != null) {
            count = mAdapter.getDataList().size();
        }

        // At 60 or more listed files, adding is disabled: 59 files leaves the button enabled, 60
        // disables it.
        if (count >= 60) {
            mAddFile.setEnabled(false);
            return;
        }
        mAddFile.setEnabled(true);
    }

    private void updateDeleteButtonEnabled() {
        if (hasSelectedItem()) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    /**
     * リストアイテムが選択されているか判断します。
     *
     * @return リストアイテムに選択されている。
     */
    private boolean hasSelectedItem() {
        // With no adapter yet, this is false, so the delete button stays disabled until a list has
        // loaded.
        return mAdapter != null && mAdapter.getSelectedDocumentsCount() > 0;
    }

    private void createListAdapter() {
        // The first load creates the adapter. Later loads reuse it, replace its data, and refresh
        // its selection status list.
        if (mAdapter == null) {
            mAdapter = new OneFileSelectFileAdapter(this, mMainLayout.getContext(), mImportedInfo.getImportedFiles());
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectedStatusList();
        }
        // setAdapter is called on every load, including when the adapter object is reused.
        mListView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        //---------------------
        //  ファイルの選択状態に応じて、画面表示
        //---------------------
        updateFileSelectInfo();
    }

    private void updateFileSelectInfo() {
        //---------------------
        //  アイテムがない場合
        //---------------------
        if (mAdapter.getCount() == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

            //---------------------
            //  アイテムがある場合
            //---------------------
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view) {
    }

    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");

        // The reload is skipped until the first load, started from onCreate, has created the
        // adapter. This avoids a second load on the initial resume.
        if (mAdapter != null) {
            refreshList();
        }
    }

    /**
     * 戻るボタンを表示します。
     */
    private void initActionBar() {
        Activity activity = getActivity();
        // getActionBar returns the platform action bar; when the activity has none, no back button
        // or title is set.
        ActionBar ab = activity.getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.act_item_back));
            ab.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    @Override
    public void onNotifyChanged() {
        LogHelper.LOGD(TAG, "onNotifyChanged ");
        // The rows are redrawn, and the delete and decision states are recomputed from the new
        // selection. The add state is left alone because the file count has not changed.
        mAdapter.notifyDataSetChanged();
        updateDeleteButtonEnabled();
        updateDecisionButtonEnabled();
    }

    /**
     * 削除確認ダイアログを表示します。
     */
    private void showListItemDeleteDialog() {
        // The count is captured when the dialog opens and inserted into the confirmation message
        // with the attach_number string.
        final int selectedCount = mAdapter.getSelectedDocumentsCount();

        UIHelper.showConfirmDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_delete, selectedCount, getString(R.string.attach_number)),
                getString(R.string.act_remove),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER
        );
    }

    @Override
    public void onPositiveClicked(String aIdentifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + aIdentifier);
        // Only the delete dialog's positive button acts here; the OK buttons of the import result
        // and error dialogs do nothing.
        if (DELETE_DIALOG_IDENTIFIER.equals(aIdentifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(String aIdentifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + aIdentifier);
    }

    @Override
    public void onCancelClicked(String identifier) {

    }

    protected void startTaskForDeleteFiles() {
        // The selection is captured before the task starts, and these documents are the ones
        // deleted.
        ArrayList<JukouDocument> selectedDoc = mAdapter.getSelectedDocuments();
        showProgressDialog();
        new SelectFileDeleteTask(selectedDoc, new SelectFileDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                // The progress dialog from this delete stays open; refreshList shows its own and
                // dismisses it when the reload reports back.
                refreshList();
            }

            @Override
            public void onFailedDelete() {
                // On failure, the progress dialog is closed and an error dialog is shown; the list
                // is not reloaded, so the selection stays as it was.
                dismissProgressDialog();
                UIHelper.showSingleActionDialog(getParentFragmentManager(), SelectPlainPaperPrintListFragment.this, getString(R.string.title_confirm), getString(R.string.message_error_delete), getString(R.string.act_item_ok), ERROR_DIALOG_IDENTIFIER);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String getFragmentName() {
        // Returns NAME, the string defined at the top of this class.
        return NAME;
    }
}
