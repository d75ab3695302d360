/*
 * Shows the saved print list that app settings hold and lets the user open an item's detail
 * screen, send an item to the QR code screen, or switch to a delete mode to select and remove
 * items. onCreate loads the list before any view exists. onCreateView reads the open mode from the
 * host activity's intent, inflates the layout and builds the adapter on that list. The fields
 * mIsDeleteMode and mTransitionDelete are shared by the button handlers, the display refresh and
 * the delete callbacks, and updateControls keeps the buttons and texts in step with the adapter's
 * count and selection. Before it starts a detail or QR screen, it writes the item's service and
 * sub-service type into the shared app settings. Deletion asks for confirmation, runs a background
 * task, and then either leaves for the top menu or reloads the list.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedIdPrintSettingActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedJukouImportedFileListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPhotoPrintDetailListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPlainPaperPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPlainPaperTogetherPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPostcardPositioningPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPostcardPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedSharePrintSettingDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedShufflePrintDetailActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedSplitPrintDetailActivity;
import com.elsadex.fb.mcopy.saved.adapter.SavedPrintListAdapter;
import com.elsadex.fb.mcopy.saved.models.SavedPrintDeleteTask;
import com.elsadex.fb.mcopy.saved.models.SavedPrintInfo;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.util.ArrayList;

/**
 * Acts as the listener for three sources: the adapter's item callbacks, the confirm and error
 * dialogs from UIHelper, and the save-complete dialog.
 */
public class SavedPrintListFragment extends JukouBaseFragment implements SavedPrintListAdapter.OnItemClick,
        JukouBaseDialog.OnDialogClickListener, SavedPrintDialogFragment.OnDialogClickListener {

    private static final String NAME = "SavedPrintListFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Passed to the error dialog after a failed delete; onPositiveClicked does nothing for it, so
     * OK there triggers no action in this class.
     */
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    /**
     * Tags the delete confirmation; only a positive click carrying this identifier starts the
     * delete task.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";

    /**
     * Taken from app settings in refreshList; indices from adapter callbacks are used directly
     * into it, so after each reload createListAdapter hands the new list to the adapter to keep
     * the two aligned.
     */
    private ArrayList<SavedPrintInfo> mSavedInfoList;
    protected SavedPrintListAdapter mAdapter;

    /**
     * Set only when the screen was opened in Delete mode and never cleared; in that case Cancel
     * and a successful delete both leave for the top menu instead of returning to browse mode.
     */
    private boolean mTransitionDelete = false;
    /**
     * Current mode; changeDisplayMode reads it to pick which controls show, and updateControls
     * pushes it to the adapter.
     */
    private boolean mIsDeleteMode = false;

    private TextView mSaveNumText;
    private Button mSelectAllButton;
    private TextView mLimitText;
    private Button mChangeDeleteButton;
    private Button mDeleteSavedItem;

    private TextView mSavedPrintZeroText;
    protected View mMainLayout;
    private ListView mListView;
    /**
     * Kept so onClickPrintImmediately can dismiss the save-complete dialog; it is assigned only in
     * showSavePrintCompleteDialog.
     */
    private DialogFragment mDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the list is loaded by the time createUI builds the adapter;
        // refreshList also dismisses any progress dialog.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");
        // Must run before createUI, because it may switch on delete mode, which the adapter
        // constructor and updateControls both read.
        SavedPrintListActivity.OpenMode openMode = checkOpenType();
        mMainLayout = inflater.inflate(R.layout.fragment_saved_print_list, container, false);
        createUI();
        if (openMode == SavedPrintListActivity.OpenMode.SaveComplete) {
            showSavePrintCompleteDialog();
        }
        return mMainLayout;
    }

    /**
     * Returns Normal when the fragment has no activity or the intent has no mode extra. A string
     * that names no OpenMode constant makes valueOf throw IllegalArgumentException. Only Delete
     * changes fields here.
     */
    private SavedPrintListActivity.OpenMode checkOpenType(){
        SavedPrintListActivity.OpenMode openMode = SavedPrintListActivity.OpenMode.Normal;

        Activity activity = getActivity();
        if (activity == null) {
            return openMode;
        }

        String purpose = activity.getIntent().getStringExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE");
        if (purpose != null) {
            openMode = SavedPrintListActivity.OpenMode.valueOf(purpose);
        }

        if (openMode == SavedPrintListActivity.OpenMode.Delete) {
            mTransitionDelete = true;
            mIsDeleteMode = true;
        }
        return openMode;
    }

    private void createUI() {
        initViews();
        // The adapter is built only when a list was loaded, and the scrolling flag starts cleared
        // so rows are drawn as at rest.
        if (mSavedInfoList != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
    }

    protected void initViews() {
        LogHelper.LOGD(TAG, "initViews");
        mSaveNumText = mMainLayout.findViewById(R.id.saved_item_num_message);
        mSelectAllButton = mMainLayout.findViewById(R.id.button_change_select_all);
        // Toggles selection as a whole: when every item is selected it clears them all, otherwise
        // it selects them all.
        mSelectAllButton.setOnClickListener(v -> mAdapter.setSelect(!mAdapter.isSelectAll()));

        mLimitText = mMainLayout.findViewById(R.id.saved_item_num_limit_message);

        mChangeDeleteButton = mMainLayout.findViewById(R.id.button_change_mode);
        // When delete mode came from opening the screen in Delete mode, this button leaves for the
        // top menu rather than switching back to browse mode; otherwise it flips the mode and
        // redraws the controls and rows.
        mChangeDeleteButton.setOnClickListener(v -> {
            if (mIsDeleteMode) {
                if (mTransitionDelete) {
                    gotoTopMenu();
                    return;
                }
            }
            mIsDeleteMode = !mIsDeleteMode;
            updateControls();
            mAdapter.setChangeMode(mIsDeleteMode);
        });

        mListView = mMainLayout.findViewById(R.id.saved_print_list);
        // The scroll listener is handed to FingerTracker, which is set as the list's touch
        // listener; only the idle state does any work here.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://0
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        // When scrolling stops, the adapter's scrolling flag is cleared and a
                        // rebind is forced so the visible rows are drawn again with the flag off.
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://1
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://2
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }
        }));

        mSavedPrintZeroText = mMainLayout.findViewById(R.id.saved_print_zero_text);
        mDeleteSavedItem = mMainLayout.findViewById(R.id.delete_saved_item_button);
        // The button is shown only in delete mode, and the check here also ignores clicks outside
        // it; it only opens the confirmation.
        mDeleteSavedItem.setOnClickListener(v -> {
            if (mIsDeleteMode) {
                deleteSelectedPrint();
            }
        });
    }

    /**
     * The first branch depends on the item count. With 0 items the empty message shows and the
     * counters and mode button hide. At exactly SAVED_PRINT_LIMIT only the limit text changes, to
     * the reached-limit message in the limit colour, and visibility is left as it was. Any other
     * count restores the normal texts in black. The second part then lays out browse or delete
     * mode.
     */
    private void changeDisplayMode() {
        LogHelper.LOGD(TAG, "changeDisplayMode");
        int num = mAdapter.getCount();
        if (num == 0) {
            mSavedPrintZeroText.setVisibility(View.VISIBLE);
            mSaveNumText.setVisibility(View.GONE);
            mLimitText.setVisibility(View.GONE);
            mChangeDeleteButton.setVisibility(View.GONE);
        } else if (num == JukouMainMenuActivity.SAVED_PRINT_LIMIT) {
            mLimitText.setText(getString(R.string.message_reach_limit));
            mLimitText.setTextColor(getContext().getColor(R.color.message_saved_limit));
        } else {
            mSavedPrintZeroText.setVisibility(View.GONE);
            mSaveNumText.setVisibility(View.VISIBLE);
            mLimitText.setVisibility(View.VISIBLE);
            mLimitText.setTextColor(Color.BLACK);
            mLimitText.setText(getString(R.string.message_save_limit, JukouMainMenuActivity.SAVED_PRINT_LIMIT));
            mChangeDeleteButton.setVisibility(View.VISIBLE);
        }

        // In browse mode the mode button offers Delete, the saved-count message and text area
        // show, the selection controls hide and the list gets no bottom padding.
        if (!mIsDeleteMode) {
            mChangeDeleteButton.setText(R.string.act_item_delete);
            mSaveNumText.setText(getString(R.string.message_saved_info_num, mAdapter.getCount()));
            mMainLayout.findViewById(R.id.layout_text_area).setVisibility(View.VISIBLE);
            mSelectAllButton.setVisibility(View.GONE);
            mDeleteSavedItem.setVisibility(View.GONE);
            mListView.setPadding(0, 0, 0, 0);
        } else {

            mSelectAllButton.setVisibility(View.VISIBLE);
            // The label follows the current selection: when everything is selected it offers to
            // cancel the selection.
            int id = mAdapter.isSelectAll() ? R.string.act_select_all_cancel : R.string.act_select_all;
            mSelectAllButton.setText(getString(id));

            mDeleteSavedItem.setVisibility(View.VISIBLE);
            // Delete is disabled with nothing selected, and its label carries the count; for
            // example, 3 selected rows give the delete-items text formatted with 3.
            int count = mAdapter.getSelectedCount();
            mDeleteSavedItem.setEnabled(count != 0);
            mDeleteSavedItem.setText(getString(R.string.act_delete_items_num, count));

            mMainLayout.findViewById(R.id.layout_text_area).setVisibility(View.GONE);
            mChangeDeleteButton.setText(R.string.act_item_cancel);

            // While the delete controls show, the list gets 70 dp of bottom padding, converted to
            // pixels with the current display density.
            int px = UnitConvertUtils.convertDpToPixel(AppBean.getContext().getResources().getDisplayMetrics().density, 70.0F);
            mListView.setPadding(0, 0, 0, px);
        }

    }

    /**
     * The dialog gets this fragment as its target; this fragment implements the dialog's listener
     * for its print-now and top-menu choices.
     */
    private void showSavePrintCompleteDialog() {
        mDialogFragment = new SavedPrintDialogFragment();
        mDialogFragment.setTargetFragment(this, 0);
        mDialogFragment.show(getParentFragmentManager(), "dialog");
    }

    /**
     * The first call creates the adapter with the current mode and list, and later calls pass the
     * reloaded list to the same adapter. Either way it is reattached and refreshed, then the
     * controls are redrawn. mListView must already be set by initViews.
     */
    private void createListAdapter() {
        if (mAdapter == null) {
            mAdapter = new SavedPrintListAdapter(this, mMainLayout.getContext(), mIsDeleteMode, mSavedInfoList);
        } else {
            mAdapter.updateAdapter(mSavedInfoList);
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateControls();
    }


    /**
     * Called by the adapter; it recomputes the counters and buttons from the adapter's current
     * count and selection.
     */
    @Override
    public void onNotifyChanged() {
        updateControls();
    }

    /**
     * Picks the detail screen from the first non-null sub-service type, checked in the order
     * photo, plain paper, postcard. If all three are null, no screen starts, but the service type
     * is still written to settings. The item index goes along, plus the Delete mode marker when in
     * delete mode.
     */
    @Override
    public void onClickDetail(int index) {
        SavedPrintInfo info = mSavedInfoList.get(index);
        PhotoPrintSettings.SubServiceType photoPrintSubServiceType = info.getSubServiceType();
        PlainPaperPrintSettings.SubServiceType plainPrintSubServiceType = info.getPlainPaperPrintSubServiceType();
        PostCardPrintSettings.SubServiceType postCardPrintSubServiceType = info.getPostCardPrintSubServiceType();
        Intent intent = null;
        if (photoPrintSubServiceType != null) {
            intent = getPhotoPrintDetailIntent(photoPrintSubServiceType);
        } else if (plainPrintSubServiceType != null) {
            intent = getPlainPrintDetailIntent(plainPrintSubServiceType);
        } else if (postCardPrintSubServiceType != null) {
            intent = getPostcardDetailIntent(postCardPrintSubServiceType);
        }

        updateServiceType(info);

        if (intent != null) {
            intent.putExtra("INTENT_SAVED_ITEM_INDEX", index);
            if (mIsDeleteMode) {
                intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.Delete.name());
            }
            startActivity(intent);
        }
    }

    /**
     * The three photo sizes share one list screen. Any other type, NotSettingPrint included, falls
     * to the imported-file list screen.
     */
    private Intent getPhotoPrintDetailIntent(PhotoPrintSettings.SubServiceType photoPrintSubServiceType) {
        Intent intent;

        Context context = mMainLayout.getContext();
        switch (photoPrintSubServiceType) {
            case SquarePrint:
            case Photo2LPrint:
            case PhotoLPrint:
                intent = new Intent(context, SavedPhotoPrintDetailListActivity.class);
                break;
            case SplitPrint:
                intent = new Intent(context, SavedSplitPrintDetailActivity.class);
                break;
            case SharePrint:
                intent = new Intent(context, SavedSharePrintSettingDetailActivity.class);
                break;
            case ShufflePrint:
                intent = new Intent(context, SavedShufflePrintDetailActivity.class);
                break;
            case IdPhotoPrint:
                intent = new Intent(context, SavedIdPrintSettingActivity.class);
                break;
            default:
                intent = new Intent(context, SavedJukouImportedFileListActivity.class);
                break;
        }

        return intent;
    }

    /**
     * NormalPrint and TogetherPrint have their own screens; any other type, NotSettingPrint
     * included, opens the imported-file list.
     */
    private Intent getPlainPrintDetailIntent(PlainPaperPrintSettings.SubServiceType plainPrintSubServiceType) {
        Intent intent;
        Context context = mMainLayout.getContext();
        switch (plainPrintSubServiceType) {
            case NormalPrint:
                intent = new Intent(context, SavedPlainPaperPrintDetailActivity.class);
                break;
            case TogetherPrint:
                intent = new Intent(context, SavedPlainPaperTogetherPrintDetailActivity.class);
                break;
            default:
                intent = new Intent(context, SavedJukouImportedFileListActivity.class);
                break;
        }
        return intent;
    }

    /**
     * NormalPrint and PositioningPrint have their own screens; any other type, NotSettingPrint
     * included, opens the imported-file list.
     */
    private Intent getPostcardDetailIntent(PostCardPrintSettings.SubServiceType postCardPrintSubServiceType) {
        Intent intent;
        Context context = mMainLayout.getContext();
        switch (postCardPrintSubServiceType) {
            case NormalPrint:
                intent = new Intent(context, SavedPostcardPrintDetailActivity.class);
                break;
            case PositioningPrint:
                intent = new Intent(context, SavedPostcardPositioningPrintDetailActivity.class);
                break;
            default:
                intent = new Intent(context, SavedJukouImportedFileListActivity.class);
                break;
        }
        return intent;
    }

    @Override
    public void onClickPrint(int index) {
        gotoMakeQRCode(index);
    }

    /**
     * Only shows the confirmation; the delete starts from onPositiveClicked once the user
     * confirms.
     */
    public void deleteSelectedPrint() {
        String title = getString(R.string.act_delete_print_file);
        String message = getString(R.string.message_alert_saved_print_delete);
        String positive = getString(R.string.act_item_yes);
        String negative = getString(R.string.act_item_no);
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, title, message, positive, negative, DELETE_DIALOG_IDENTIFIER, true);
    }

    /**
     * Replaces the list reference with whatever settings currently hold but leaves the adapter
     * alone, so callers follow with createListAdapter. Dismissing the progress dialog here is what
     * closes the one opened by startTaskForDeleteFiles on the reload paths.
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        mSavedInfoList = AppBean.getAppSettings().getSavedPrintList();
        dismissProgressDialog();
    }

    /**
     * Needs mAdapter to exist. With an empty list the ListView is hidden, leaving the zero-items
     * message that changeDisplayMode showed.
     */
    private void updateControls() {
        LogHelper.LOGD(TAG, "updateControls");
        changeDisplayMode();
        mAdapter.setChangeMode(mIsDeleteMode);
        if (mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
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
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * Only logs; nothing is saved or restored on pause.
     */
    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    /**
     * Only logs; the list is not reloaded on resume.
     */
    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        // Other identifiers, including the error dialog's, are ignored.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    /**
     * Shows progress, then deletes the adapter's selected items on AsyncTask's shared thread pool
     * instead of the default serial executor.
     */
    private void startTaskForDeleteFiles() {
        showProgressDialog();
        new SavedPrintDeleteTask(mAdapter.getDeleteInfo(), new SavedPrintDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                // If the screen was opened in Delete mode, a successful delete leaves for the top
                // menu without reloading.
                if (mTransitionDelete) {
                    gotoTopMenu();
                } else {
                    refreshList();
                    // Delete mode is cleared before createListAdapter, so its updateControls lays
                    // out browse mode for the reloaded list.
                    mIsDeleteMode = false;
                    createListAdapter();
                }
            }

            @Override
            public void onFailedDelete() {
                // The list is read again, as the task stored it without the folders it removed;
                // refreshList dismisses the progress dialog before the error dialog is shown, so
                // the two never overlap.
                refreshList();
                createListAdapter();
                UIHelper.showSingleActionDialog(getParentFragmentManager(),
                        SavedPrintListFragment.this, getString(R.string.title_confirm),
                        getString(R.string.message_error_delete),
                        getString(R.string.act_item_ok),
                        ERROR_DIALOG_IDENTIFIER);

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the QR flow for the item at index 0, then closes the save-complete dialog through the
     * reference kept when it was shown.
     */
    @Override
    public void onClickPrintImmediately() {
        LogHelper.LOGD(TAG, "onClickPrintImmediately");
        gotoMakeQRCode(0);
        mDialogFragment.dismiss();
    }

    @Override
    public void onClickTopMenu() {
        LogHelper.LOGD(TAG, "onClickGoHome");
        gotoTopMenu();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing main menu in the task, and
     * the host activity is also finished.
     */
    private void gotoTopMenu() {
        Intent intent = new Intent(mMainLayout.getContext(), JukouMainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Returns quietly when the fragment is detached. A non-null result from the location
     * permission check is stored as the current error and opens the error detail screen with a
     * flag to come back here, using a slide-in transition; no QR screen starts in that case.
     */
    private void gotoMakeQRCode(int index) {
        Activity activity = getActivity();
        if (activity == null) {
            LogHelper.LOGW(TAG, "Activity is null");
            return;
        }
        Constant.JukouErrorType errorType = WifiHelper.checkLocationPermission();
        if (errorType != null) {
            AppSettings.setCurrentErrorType(errorType);
            Intent intent = new Intent(activity, JukouErrorDetailActivity.class);
            intent.putExtra("INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", true);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            return;
        }

        // The intent is built first, then the service type is written to settings, and the QR
        // screen is started for a result with request code 3.
        SavedPrintInfo printInfo = mAdapter.getItem(index);
        Intent intent = createIntent(printInfo, index);
        updateServiceType(printInfo);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the service type, then only the first non-null sub-service type, in the order photo,
     * plain paper, postcard; the other two settings keep their earlier values. The order matches
     * onClickDetail and createIntent.
     */
    private void updateServiceType(SavedPrintInfo printInfo) {
        AppBean.getAppSettings().setServiceType(printInfo.getServiceType());
        PhotoPrintSettings.SubServiceType photoPrintSubServiceType = printInfo.getSubServiceType();
        if (photoPrintSubServiceType != null) {
            AppBean.getAppSettings().setPhotoPrintSubServiceType(photoPrintSubServiceType);
            return;
        }
        PlainPaperPrintSettings.SubServiceType plainPrintSubServiceType = printInfo.getPlainPaperPrintSubServiceType();
        if (plainPrintSubServiceType != null) {
            AppBean.getAppSettings().setPlainPaperPrintSubServiceType(plainPrintSubServiceType);
            return;
        }
        PostCardPrintSettings.SubServiceType postCardPrintSubServiceType = printInfo.getPostCardPrintSubServiceType();
        if (postCardPrintSubServiceType != null) {
            AppBean.getAppSettings().setPostCardPrintSubServiceType(postCardPrintSubServiceType);
        }
    }

    /**
     * Every QR intent carries the app-type code and the item index. The kind-specific extras
     * follow the same photo, plain paper, postcard order, and an item with no sub-service type
     * gets only those two extras.
     */
    private Intent createIntent(SavedPrintInfo printInfo, int index) {
        Intent intent = new Intent(mMainLayout.getContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", index);
        if (printInfo.getSubServiceType() != null) {
            intent = setPhotoPrintInfo(printInfo, intent);
        } else if (printInfo.getPlainPaperPrintSubServiceType() != null) {
            intent = setPlainPaperPrintInfo(printInfo, intent);
        } else if (printInfo.getPostCardPrintSubServiceType() != null) {
            intent = setPostcardPrintInfo(printInfo, intent);
        }
        return intent;
    }

    /**
     * Adds the photo service code. Print options are attached unless the type is NotSettingPrint,
     * while the original and selected document lists are always attached.
     */
    private static Intent setPhotoPrintInfo(SavedPrintInfo printInfo, Intent intent) {
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "01");
        if (printInfo.getSubServiceType() != PhotoPrintSettings.SubServiceType.NotSettingPrint) {
            intent.putParcelableArrayListExtra(
                    "INTENT_KEY_PRINT_SETTING_OPTIONS", printInfo.getPhotoPrintOptions()
            );
        }

        intent.putParcelableArrayListExtra(
                "INTENT_KEY_SEND_ORIGINAL_DOCUMENT",
                printInfo.getOriginalDocumentList()
        );
        intent.putParcelableArrayListExtra(
                "INTENT_KEY_SEND_SELECTED_DOCUMENT",
                printInfo.getSendDocumentList()
        );
        return intent;
    }

    /**
     * Adds the plain-paper service code. Options are skipped for NotSettingPrint, and both
     * document lists are always attached.
     */
    private static Intent setPlainPaperPrintInfo(SavedPrintInfo printInfo, Intent intent) {
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "02");
        if (printInfo.getPlainPaperPrintSubServiceType() != PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
            intent.putParcelableArrayListExtra(
                    "INTENT_KEY_PRINT_SETTING_OPTIONS", printInfo.getPlainPrintOptionList()
            );
        }
        intent.putParcelableArrayListExtra(
                "INTENT_KEY_SEND_SELECTED_DOCUMENT",
                printInfo.getSendDocumentList()
        );
        intent.putParcelableArrayListExtra(
                "INTENT_KEY_SEND_ORIGINAL_DOCUMENT",
                printInfo.getOriginalDocumentList()
        );
        return intent;
    }

    /**
     * Adds the postcard service code. Options are skipped for NotSettingPrint, and both document
     * lists are always attached.
     */
    private static Intent setPostcardPrintInfo(SavedPrintInfo printInfo, Intent intent) {
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "04");
        if (printInfo.getPostCardPrintSubServiceType() != PostCardPrintSettings.SubServiceType.NotSettingPrint) {
            intent.putParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", printInfo.getPostcardOptionList());
        }
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", printInfo.getOriginalDocumentList());
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", printInfo.getSendDocumentList());
        return intent;
    }

}
