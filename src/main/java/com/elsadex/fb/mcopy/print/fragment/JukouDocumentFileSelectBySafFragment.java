/*
 * Lets the user pick files through the system document picker and imports them for printing. On
 * first creation the fragment opens the picker with MIME filters chosen by the search type from
 * the host activity's intent. The picked URIs go to CreateImportFileListBySafTask, whose listener
 * stores a list of ImportResults in a field. processImportResults then walks that list, showing
 * one dialog per problem kind, and each dialog callback calls back into it. When only successes
 * remain, a copy task runs; on finish it closes the host activity and opens the screen that
 * PrintTransitionManager returns.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.FileSearchType;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.CopyImportFileListTask;
import com.elsadex.fb.mcopy.async_task.CreateImportFileListBySafTask;
import com.elsadex.fb.mcopy.async_task.CreateImportFileListTask;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.adapter.JukouDocumentFileListAdapter;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles its own dialogs: every dialog shown here passes this fragment as the click listener, and
 * each is told apart by its identifier string.
 */
public class JukouDocumentFileSelectBySafFragment extends JukouBaseFileSelectFragment implements JukouBaseDialog.OnDialogClickListener {

    /**
     * Kept so onDestroy can cancel the listing task if the fragment is destroyed while it still
     * runs.
     */
    private CreateImportFileListBySafTask mCreateImportListBySaf;
    private static final String NAME = "JukouDocumentFileSelectBySafFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    private static final String DIALOG_HAS_FILE_UNSUPPORTED_PRINT = "DIALOG_HAS_FILE_UNSUPPORTED_PRINT";
    private static final String DIALOG_NO_FILE_SUPPORTED_PRINT = "DIALOG_NO_FILE_SUPPORTED_PRINT";
    /**
     * Kept for the same reason as the listing task: onDestroy cancels it.
     */
    private CopyImportFileListTask mCopyImportList;
    private static final String DIALOG_NO_INTERNET_ACCESS="DIALOG_NO_INTERNET_ACCESS";


    private JukouDocumentFileListAdapter mAdapter;

    private ArrayList<ImportFile> mTempImportFiles;

    /**
     * Shared between the listing callback, processImportResults and the dialog callbacks;
     * processImportResults removes entries from it as it shows each dialog, so it shrinks over the
     * course of one import.
     */
    private ArrayList<ImportResults> mImportResults;
    /**
     * Runs when the SAF listing task finishes: it stores the results and starts the dialog
     * sequence in processImportResults.
     */
    private final CreateImportFileListTask.CreateImportFileListEventListener mCreateImportListListener = new CreateImportFileListTask.CreateImportFileListEventListener() {
        @Override
        public void onFinish(ArrayList<ImportResults> resultList) {
            mImportResults = resultList;
            processImportResults();
        }
    };

    private FileSearchType mFileSearchType;
    /**
     * Request code passed to startActivityForResult in refreshList and matched in onActivityResult
     * to recognise the picker's reply.
     */
    private static final int RC_ACTION_OPEN_DOCUMENT = 9000;


    /**
     * Removes every entry identical to error and returns how many were removed, e.g. [FAILED,
     * SUCCESS, FAILED] with FAILED leaves [SUCCESS] and returns 2; a null or empty list returns 0
     * without change.
     */
    private int removeImportResultErrors(ImportResults error) {
        int count = 0;
        if (mImportResults == null || mImportResults.size() == 0) {
            return 0;
        }
        for (Iterator iterator = mImportResults.iterator(); iterator.hasNext(); ) {
            if ((ImportResults) iterator.next() == error) {
                iterator.remove();
                count++;
            }
        }

        return count;

    }

    /**
     * Picks the listener on whether the print save directory is empty, yet both branches build a
     * listener that behaves the same way.
     */
    private CopyImportFileListTask.CopyImportFileListEventListener createCopyImportFileListEventListner() {
        if (FileHelper.isEmptyPrintDirectory(new File(AppBean.getAppSettings().getPrintTargetSaveDirectory())))
            return new CopyImportFileListTask.CopyImportFileListEventListener() {
                @Override
                public void onFinish(ArrayList<ImportResults> results) {
                    // The progress dialog shown in onActivityResult stays up through listing and
                    // copying and is only dismissed here, before the host activity is finished and
                    // the next screen started.
                    UIHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
                    getActivity().finish();
                    Intent transitionScreen = new PrintTransitionManager().getTransitionScreen(getActivity());
                    startActivity(transitionScreen);
                }
            };
        else {
            return new CopyImportFileListTask.CopyImportFileListEventListener() {
                @Override
                public void onFinish(ArrayList<ImportResults> results) {
                    UIHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
                    getActivity().finish();
                    Intent transitionScreen = new PrintTransitionManager().getTransitionScreen(getActivity());
                    startActivity(transitionScreen);
                }
            };
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation after a saved state, leftover dialogs are dismissed by force.
        if (savedInstanceState != null){
            UIHelper.dismissForciblyDialog(getFragmentManager());
        }
        // Must be set before refreshList and onCreateView, which both call equals on it; if the
        // FILE_SEARCH_TYPE extra is missing, those calls throw a NullPointerException.
        mFileSearchType = (FileSearchType) getActivity().getIntent().getSerializableExtra("FILE_SEARCH_TYPE");
        // read file by saf
        if (savedInstanceState == null) {
            refreshList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouDocumentFileSelectBySafFragment-CreateView");
        mMainLayout = inflater.inflate(
                R.layout.fragment_import_file_from_external_app, container,
                false);
        // The title is set only for DOCUMENT and OTHER; for GALLERY the host activity's title
        // stays unchanged.
        if (mFileSearchType.equals(FileSearchType.DOCUMENT)) {
            getActivity().setTitle(R.string.menu_document_add);
        } else if (mFileSearchType.equals(FileSearchType.OTHER)) {
            getActivity().setTitle(R.string.menu_other_add);
        }
        return mMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCreateImportListBySaf != null) {
            LogHelper.LOGD(TAG, "call mCreateImportList cancel.");
            // cancel(false) marks the task cancelled without interrupting its worker thread; the
            // reference is cleared afterwards.
            mCreateImportListBySaf.cancel(false);
            mCreateImportListBySaf = null;
        }
        if (mCopyImportList != null) {
            mCopyImportList.cancel(false);
            mCopyImportList = null;
        }
    }


    /**
     * Opens the system picker with multiple selection allowed; the chosen URIs come back through
     * onActivityResult under RC_ACTION_OPEN_DOCUMENT.
     */
    public void refreshList() {
        Intent photoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // GALLERY and DOCUMENT set a broad type and narrow it with the MIME lists from Constant.
        // OTHER sets image/tiff alone. Any other search type sets no type at all.
        if (mFileSearchType.equals(FileSearchType.GALLERY)) {
            photoIntent.setType("image/*");
            photoIntent.putExtra(Intent.EXTRA_MIME_TYPES, Constant.APP_TARGET_IMAGE_FILE_MIME.toArray(new String[0]));
        } else if (mFileSearchType.equals(FileSearchType.DOCUMENT)) {
            photoIntent.setType("*/*");
            photoIntent.putExtra(Intent.EXTRA_MIME_TYPES, Constant.APP_TARGET_DOCUMENT_FILE_MIME.toArray(new String[0]));
        } else if (mFileSearchType.equals(FileSearchType.OTHER)) {
            photoIntent.setType("image/tiff");
        }
        startActivityForResult(photoIntent, RC_ACTION_OPEN_DOCUMENT);
    }

    private void showProgressDialog() {
        LogHelper.LOGD(TAG, "showProgressDialog");
        UIHelper.showProgressDialog(getFragmentManager());
    }

    private void dismissProgressDialog() {
        LogHelper.LOGD(TAG, "dismissProgressDialog");
        UIHelper.dismissProgressDialog(getFragmentManager());
    }

    /**
     * ダイアログで肯定ボタンが押された場合の処理。
     */
    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG,"identifier : "+ identifier);
        // Whatever the print save directory holds, this branch dismisses the progress dialog and
        // finishes the host activity; it opens the transition screen only when the directory is
        // empty.
        if ("FILE_ADDED_ERROR".equals(identifier)) {
            if (!FileHelper.isEmptyPrintDirectory(new File(AppBean.getAppSettings().getPrintTargetSaveDirectory()))) {
                UIHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
                getActivity().finish();
            } else {
                UIHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
                getActivity().finish();
                Intent transitionScreen = new PrintTransitionManager().getTransitionScreen(getActivity());
                startActivity(transitionScreen);
            }
        }
        // Positive button of the unsupported-file confirm dialog: processing goes on with the
        // remaining results, and if none remain nothing further happens here.
        if (DIALOG_HAS_FILE_UNSUPPORTED_PRINT.equals(identifier)){
            if(!mImportResults.isEmpty()){
                processImportResults();
            }
        }else if(DIALOG_NO_FILE_SUPPORTED_PRINT.equals(identifier)||DIALOG_NO_INTERNET_ACCESS.equals(identifier)){
            getActivity().finish();
        }
        else if("FILE_ADD_FAILURE_ERROR_DIALOG".equals(identifier)){
            if(mImportResults==null){
                getActivity().finish();
                return;
            }
            if(!mImportResults.isEmpty()){
                processImportResults();
            }else{
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        // Only the unsupported-file confirm dialog reacts to its negative button: the import is
        // abandoned and the transition screen is opened with a slide animation.
        if (DIALOG_HAS_FILE_UNSUPPORTED_PRINT.equals(identifier)){
            getActivity().finish();
            Intent intent = new PrintTransitionManager().getTransitionScreen(getActivity());
            getActivity().overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGD(TAG, "JukouDocumentFileSelectBySafFragment-onActivityResult requestCode=>" + requestCode + " resultCode=> " + resultCode);
        // Cancelling the picker closes the host activity and opens the file choice mode screen
        // instead.
        if (requestCode == RC_ACTION_OPEN_DOCUMENT && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
            goToFileChoiceMode();
        }
        if (requestCode == RC_ACTION_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> uriList = new ArrayList<>();
            // A single pick arrives in getData; a multiple pick leaves it null and puts every URI
            // in ClipData, so both paths give one list.
            if (data.getData() != null) {
                uriList.add(data.getData());
            } else {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uriList.add(clipData.getItemAt(i).getUri());
                }
            }
            // The selection count is checked before any work starts; if JukouHelper rejects it, no
            // progress dialog is shown and no task runs.
            if (!JukouHelper.canFileAdded(this, uriList.size())) {
                return;
            }
            showProgressDialog();
            mCreateImportListBySaf = new CreateImportFileListBySafTask(null, mCreateImportListListener,uriList,null,null);
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
            // AsyncTasks on the default serial executor.
            mCreateImportListBySaf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }


    /**
     * Handles one problem kind per call, in a fixed priority order, and returns after showing its
     * dialog; that dialog's positive button calls back in to handle the next kind. Example:
     * [SUCCESS, UNSUPPORTED_FILE, DOWNLOAD_ERROR] shows the download dialog first. On OK the
     * unsupported-file confirm dialog follows, and on Add the copy task starts for SUCCESS.
     */
    private void processImportResults() {
        LogHelper.LOGD(TAG,"processImportResults");
        if (mImportResults == null) {
            getActivity().finish();
            return;
        }
        if (!mImportResults.isEmpty()) {

            // The no-internet and all-unsupported checks come first and remove nothing; their
            // dialogs close the host activity when confirmed.
            if (hasNoInternetAccess(mImportResults)) {
                showNoInternetDialog();
                return;
            }

            if (isAllUnsupportedFiles(mImportResults)) {
                showAllFileUnsupportedPrintDialog();
                return;
            }

            if (mImportResults.contains(ImportResults.DOWNLOAD_ERROR)) {
                // ArrayList.remove(Object) drops the first matching entry before the dialog is
                // shown, so this check no longer matches when the positive button calls back into
                // this method.
                mImportResults.remove(ImportResults.DOWNLOAD_ERROR);
                showHasFileDonwloadErrorDialog();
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
                JukouHelper.showErrorDialog(ImportResults.FAILED, getFragmentManager(), this, true,ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FAILED));
                return;
            }

            // The copy task starts only after every error kind above has been removed and its
            // dialog confirmed; a list with no SUCCESS entry ends here without copying.
            if (mImportResults.contains(ImportResults.SUCCESS)) {
                mImportResults.remove(ImportResults.SUCCESS);
                startCopyImportList(createCopyImportFileListEventListner());
            }
        }
    }

    /**
     * The caller supplies the listener; as with listing, the task runs on the thread pool and is
     * kept for cancellation in onDestroy.
     */
    public void startCopyImportList(CopyImportFileListTask.CopyImportFileListEventListener listener) {
        mCopyImportList = new CopyImportFileListTask(listener);
        mCopyImportList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The parameter has the same name as the field and hides it, so the check runs on whatever
     * list is passed in.
     */
    private boolean hasNoInternetAccess(ArrayList<ImportResults> mImportResults) {
        if (mImportResults.contains(ImportResults.NO_INTERNET_ACCESS)) {
            return true;
        }
        return false;
    }


    private void showAllFileUnsupportedPrintDialog() {
        UIHelper.showSingleActionDialog(getFragmentManager(),
                this,
                getString(R.string.title_confirm),
                getString(R.string.message_error_file_unsupported),
                getString(R.string.act_item_ok),
                DIALOG_NO_FILE_SUPPORTED_PRINT);
    }

    private void showNoInternetDialog() {
        UIHelper.showSingleActionDialog(getFragmentManager(),
                this,
                getString(R.string.title_confirm),
                getString(R.string.message_error_internet_not_connect_adding_file),
                getString(R.string.act_item_ok),
                DIALOG_NO_INTERNET_ACCESS);
    }

    private void showHasFileDonwloadErrorDialog() {
        // The count shown in the message comes from ShareFileManager for this result kind,
        // formatted together with the count label.
        int errorFileNum = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.DOWNLOAD_ERROR);
        UIHelper.showSingleActionDialog(getFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_download), errorFileNum, getString(R.string.attach_number)),
                getString(R.string.act_item_ok),
                "FILE_ADD_FAILURE_ERROR_DIALOG");
    }

    private void showHasFileUnsupportedPrintDialog() {
        int errorFileNum = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.UNSUPPORTED_FILE);
        // A two-button dialog, unlike the single-action error dialogs: Add continues the import
        // without the unsupported files, and Cancel abandons it through onNegativeClicked.
        UIHelper.showConfirmDialog(getFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_alert_add_has_unsupported_file),errorFileNum,getString(R.string.attach_number)),
                getString(R.string.act_add),
                getString(R.string.act_item_cancel),
                DIALOG_HAS_FILE_UNSUPPORTED_PRINT);
    }

    private void showFileSizeIsOverLimitDialog() {
        int errorFileNum = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_SIZE_LIMIT_OVER);
        UIHelper.showSingleActionDialog(getFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_size_limit_over_with_count), 30,getString(R.string.attach_megabyte), errorFileNum, getString(R.string.attach_number),30,getString(R.string.attach_megabyte)),
                getString(R.string.act_item_ok),
                "FILE_ADD_FAILURE_ERROR_DIALOG");
    }

    private void showFileNameIsOverLimitDialog() {
        int errorFileNum = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_NAME_LIMIT_OVER);
        UIHelper.showSingleActionDialog(getFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_name_too_long_with_count), errorFileNum, getString(R.string.attach_number)),
                getString(R.string.act_item_ok),
                "FILE_ADD_FAILURE_ERROR_DIALOG");
    }

    /**
     * Returns false at the first entry that is not UNSUPPORTED_FILE, e.g. [UNSUPPORTED_FILE,
     * SUCCESS] gives false; an empty list gives true, but processImportResults only calls it with
     * a non-empty list.
     */
    private boolean isAllUnsupportedFiles(ArrayList<ImportResults> results) {
        for (ImportResults importResults : results) {
            if (importResults != ImportResults.UNSUPPORTED_FILE) {
                return false;
            }
        }
        return true;
    }

    private void goToFileChoiceMode() {
        // Called after the host activity has been finished on picker cancel; the slide animation
        // is set before the new activity starts.
        Intent intent=new Intent(getContext(), JukouFileChoiceModeActivity.class);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_right);
        startActivity(intent);
    }

    @Override
    protected String getFragmentName() {
        // Returns the same name that the log tag is built from.
        return NAME;
    }
}
