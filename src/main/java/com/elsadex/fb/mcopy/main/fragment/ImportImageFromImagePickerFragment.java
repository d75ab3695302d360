/*
 * Imports files handed over as URIs and paths, then moves on to the print screen. onCreateView
 * starts the import at once, so setImportData must be called before the view is created. A
 * background task builds a list of per-file results. processImportResults then works through that
 * list one dialog at a time, and each positive click in onPositiveClicked either re-enters it,
 * finishes, or calls importFile. For a successful result, importFile checks the count and storage,
 * runs the copy task and opens the transition screen. Per-file counts and paths live in the shared
 * ShareFileManager instance, which finish() clears before closing the activity.
 */
package com.elsadex.fb.mcopy.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.PrintTransitionManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.CopyImportFileListTask;
import com.elsadex.fb.mcopy.async_task.CreateImportFileListTask;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Imports the images chosen in the image picker.
 */
public class ImportImageFromImagePickerFragment extends JukouBaseFragment implements JukouBaseDialog.OnDialogClickListener {
    private static final String TAG = "ImportImageFromImagePickerFragment";
    /**
     * Dialog identifiers passed to UIHelper; onPositiveClicked compares them to decide whether to
     * continue with the remaining results, import, or finish.
     */
    private static final String DIALOG_HAS_FILE_UNSUPPORTED_PRINT = "DIALOG_HAS_FILE_UNSUPPORTED_PRINT";
    private static final String DIALOG_NO_FILE_SUPPORTED_PRINT = "DIALOG_NO_FILE_SUPPORTED_PRINT";
    private static final String DIALOG_STORAGE_NOT_ENOUGH = "DIALOG_STORAGE_NOT_ENOUGH";
    private static final String DIALOG_NO_ADD_FILE = "DIALOG_NO_ADD_FILE";
    private static final String DIALOG_CAN_NOT_IMPORT_ALL = "DIALOG_CAN_NOT_IMPORT_ALL";
    private static final String FILE_ADD_FAILURE_ERROR_DIALOG = "FILE_ADD_FAILURE_ERROR_DIALOG";
    private static final String FILE_ADDED_ERROR = "FILE_ADDED_ERROR";
    
    /**
     * Both lists are replaced wholesale by setImportData; the defaults only matter when it is
     * never called, in which case importAction shows the failure dialog.
     */
    private ArrayList<Uri> mFileUris = new ArrayList<>();
    private List<String> mFilePaths = new ArrayList<>();

    /**
     * Per-file results from the create-list task. processImportResults removes entries as it shows
     * dialogs, and onPositiveClicked checks what is left to choose between continuing and
     * finishing.
     */
    private ArrayList<ImportResults> mImportResults = new ArrayList<>();
    private final ShareFileManager mShareFileManager = ShareFileManager.getInstance();
    /**
     * Runs both background steps: building the import list and copying the importable files.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, TAG + "-CreateView");
        View view = inflater.inflate(R.layout.fragment_import_image_from_image_picker, container, false);     
        // The import is started on every view creation, so a recreated view starts the import
        // again.
        importAction();
        return view;
    }
    
    /**
     * Stores the given list references as they are; later changes to them by the caller are
     * visible here.
     */
    public void setImportData(ArrayList<Uri> fileUris, ArrayList<String> filePaths){
        mFileUris = fileUris;
        mFilePaths = filePaths;
    }
    
    /**
     * If there is nothing to import, shows an error dialog; otherwise starts the asynchronous task that creates the import file list.
     */
    protected void importAction() {
        // The failure dialog is shown only when both lists are empty; one non-empty list is enough
        // to start the task.
        if(JukouHelper.isEmptyList(mFileUris) && JukouHelper.isEmptyList(mFilePaths)){
            showCannotAddFileDialog();
        }else{
            startImportFileTask();
        }
    }

    protected void startImportFileTask() {
        // This progress dialog is dismissed in mCreateImportListListener.onFinish, through the
        // same parent fragment manager.
        UIHelper.showProgressDialog(getParentFragmentManager());
        mJukouFileOperator.startCreateImportList(null,mCreateImportListListener,mFileUris,mFilePaths,null);
    }

    /**
     * This function is called when creating import file list asynctask finishes
     */
    protected final CreateImportFileListTask.CreateImportFileListEventListener mCreateImportListListener = new CreateImportFileListTask.CreateImportFileListEventListener() {
        @Override
        public void onFinish(ArrayList<ImportResults> importResults) {
            UIHelper.dismissProgressDialog(getParentFragmentManager());
            // The task's list becomes the working list that processImportResults mutates.
            mImportResults = importResults;
            processImportResults();
        }
    };

    /**
     * This function handles create import list results.
     */
    protected void processImportResults(){
        // After the progress dialog is gone, a null or empty result leaves the screen open with no
        // dialog shown.
        if (mImportResults == null || mImportResults.isEmpty()) {
            // do nothing
            return;
        }

        // Checked before any removal. For example, [UNSUPPORTED_FILE, UNSUPPORTED_FILE] gives the
        // all-unsupported dialog, whose OK finishes, while [UNSUPPORTED_FILE, SUCCESS] falls
        // through to the partial-unsupported confirmation.
        if (isAllUnsupportedFiles(mImportResults)) {
            showAllFileUnsupportedPrintDialog();
            return;
        }

        // Each check removes every entry of one result, shows one dialog and returns; a positive
        // click calls this method again, so the dialogs appear one at a time in this order.
        // All occurrences of a result are removed together, so a duplicate result shows its
        // dialog only once.
        if (mImportResults.contains(ImportResults.UNSUPPORTED_FILE)) {
            mImportResults.removeAll(Collections.singleton(ImportResults.UNSUPPORTED_FILE));
            showHasFileUnsupportedPrintDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.FILE_NAME_LIMIT_OVER)) {
            mImportResults.removeAll(Collections.singleton(ImportResults.FILE_NAME_LIMIT_OVER));
            showFileNameIsOverLimitDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.FILE_SIZE_LIMIT_OVER)) {
            mImportResults.removeAll(Collections.singleton(ImportResults.FILE_SIZE_LIMIT_OVER));
            showFileSizeIsOverLimitDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.FAILED)) {
            mImportResults.removeAll(Collections.singleton(ImportResults.FAILED));
            showCannotAddFileDialog();
            return;
        }

        if (mImportResults.contains(ImportResults.SUCCESS)) {
            // Import success
            mImportResults.remove(ImportResults.SUCCESS);
            importByServiceType(AppBean.getAppSettings().getServiceType());
        }
    }

    /**
     * Check if all Import file unsupported print.
     * @return boolean
     */

    private boolean isAllUnsupportedFiles(ArrayList<ImportResults> importResults) {
        // An empty list would yield true, but the caller has already returned on empty input.
        for (ImportResults importResult : importResults) {
            if (importResult != ImportResults.UNSUPPORTED_FILE) {
                return false;
            }
        }

        return true;
    }

    private void showCannotAddFileDialog() {
        // The count shown comes from ShareFileManager for FAILED, not from the size of
        // mImportResults; passing this routes the dialog's clicks back to onPositiveClicked and
        // onNegativeClicked.
        JukouHelper.showErrorDialog(
                ImportResults.FAILED,
                getParentFragmentManager(),
                this,
                true,
                ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FAILED));
    }

    private void showNoFileToAdd() {
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                getString(R.string.message_error_add_no_file),
                getString(R.string.act_item_ok),
                DIALOG_NO_ADD_FILE);
    }

    /**
     * Shows an error dialog when none of the imported files can be printed.
     */
    private void showAllFileUnsupportedPrintDialog() {
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                getString(R.string.message_error_file_unsupported),
                getString(R.string.act_item_ok),
                DIALOG_NO_FILE_SUPPORTED_PRINT);
    }

    private void showHasFileUnsupportedPrintDialog() {
        // The format receives the count, then the number suffix string. Add continues with the
        // remaining results; Cancel finishes.
        int unsupportedSize = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.UNSUPPORTED_FILE);
        UIHelper.showConfirmDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_alert_add_has_unsupported_file),
                        unsupportedSize, getString(R.string.attach_number)),
                getString(R.string.act_add),
                getString(R.string.act_item_cancel),
                DIALOG_HAS_FILE_UNSUPPORTED_PRINT);
    }

    private void showHasFileUnsupportCurrentServiceDialog(ServiceType currentServiceType) {
        // Counts files the current service cannot take. Add leads to importFile through
        // DIALOG_CAN_NOT_IMPORT_ALL; Cancel finishes.
        int unsupportedSize = ShareFileManager.getInstance().getUnsupportedSizeByServiceType(currentServiceType);
        UIHelper.showConfirmDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_alert_add_to_service_has_unsupported_file),
                        unsupportedSize, getString(R.string.attach_number)),
                getString(R.string.act_add),
                getString(R.string.act_item_cancel),
                DIALOG_CAN_NOT_IMPORT_ALL);
    }

    private void showFileSizeIsOverLimitDialog() {
        int fileSizeLimitOverNumber = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_SIZE_LIMIT_OVER);
        // Shares FILE_ADD_FAILURE_ERROR_DIALOG with the name-limit dialog, so OK on either
        // continues with the remaining results or finishes when none are left.
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_size_limit_over_with_count),
                        30, getString(R.string.attach_megabyte), fileSizeLimitOverNumber, getString(R.string.attach_number), 30, getString(R.string.attach_megabyte)),
                getString(R.string.act_item_ok),
                FILE_ADD_FAILURE_ERROR_DIALOG);
    }

    private void showFileNameIsOverLimitDialog() {
        // The count is read through getFileSizeByImportResult, the same call used for the size and
        // unsupported counts.
        int fileNameLimitOverNumber = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_NAME_LIMIT_OVER);

        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_name_too_long_with_count),
                        fileNameLimitOverNumber, getString(R.string.attach_number)),
                getString(R.string.act_item_ok),
                FILE_ADD_FAILURE_ERROR_DIALOG);
    }

    private void showStorageNotEnoughDialog() {
        UIHelper.showSingleActionDialog(
                getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                getString(R.string.message_error_add_storage_not_enough),
                getString(R.string.act_item_ok),
                DIALOG_STORAGE_NOT_ENOUGH);
    }

    /**
     * Imports the files if the given print service supports all of them, otherwise asks the user for confirmation.
     * @param currentServiceType :The Current Print Service
     */
    private void importByServiceType(ServiceType currentServiceType) {
        // When the service accepts every file, the import goes straight ahead; otherwise the user
        // must confirm first, and that confirmation calls importFile.
        if (ShareFileManager.getInstance().canImportAllFileByServiceType(currentServiceType)) {
            importFile(currentServiceType);
        } else {
            showHasFileUnsupportCurrentServiceDialog(currentServiceType);
        }
    }

    private void importFile(ServiceType currentServiceType) {
        int importableSize = mShareFileManager.getImportFileSizeByServiceType(currentServiceType);

        // Zero or a negative count shows a dialog whose OK finishes the activity.
        if (importableSize < 1) {
            showNoFileToAdd();
            return;
        }

        // When canFileAdded returns false, this method shows nothing itself and leaves the screen
        // as it is.
        if (JukouHelper.canFileAdded(this, importableSize)) {
            // Unimportable files are marked before the path list is fetched, and that list is what
            // the storage check is given.
            ShareFileManager.getInstance().setUnimportableFile(currentServiceType);
            List<String> filePathList = mShareFileManager.getImportFilePathList(currentServiceType);
            if (JukouHelper.isAvailableStorageEnough(filePathList)) {
                // Uses the activity's fragment manager rather than the parent one; the dismiss in
                // onFinish must use the same manager to close this dialog.
                UIHelper.showProgressDialog(getActivity().getSupportFragmentManager());
                mJukouFileOperator.startCopyImportList(new CopyImportFileListTask.CopyImportFileListEventListener() {
                    @Override
                    public void onFinish(ArrayList<ImportResults> importResults) {
                        UIHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
                        // importableSize was captured before the asynchronous copy, so the state
                        // update uses the count from the moment the copy began.
                        ShareFileManager.getInstance().updateImportState(importableSize);
                        Intent intent = new PrintTransitionManager().getTransitionScreen(getActivity());
                        // The transition intent is built before finish() clears ShareFileManager.
                        // CLEAR_TOP drops activities above the target if it is already in the back
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                showStorageNotEnoughDialog();
            }
        }

    }

    /**
     * Handles the positive button of every dialog in this fragment according to its identifier.
     * @param identifier: String
     */
    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "identifier : " + identifier);

        // Example: [UNSUPPORTED_FILE, FILE_SIZE_LIMIT_OVER, SUCCESS] gives the unsupported
        // confirmation, then Add shows the size dialog, then OK reaches SUCCESS and imports.
        if (DIALOG_HAS_FILE_UNSUPPORTED_PRINT.equals(identifier) || FILE_ADD_FAILURE_ERROR_DIALOG.equals(identifier)) {
            if (!mImportResults.isEmpty()) {
                processImportResults();
            } else {
                finish();
            }
        } else if (DIALOG_NO_FILE_SUPPORTED_PRINT.equals(identifier) || DIALOG_STORAGE_NOT_ENOUGH.equals(identifier) || DIALOG_NO_ADD_FILE.equals(identifier)|| FILE_ADDED_ERROR.equals(identifier)){
            finish();
        }else if (DIALOG_CAN_NOT_IMPORT_ALL.equals(identifier)) {
            // Re-reads the service type from settings and goes straight to importFile, skipping
            // the supports-all check already answered by the user.
            importFile(AppBean.getAppSettings().getServiceType());
        }
    }

    /**
     * The negative button of any dialog closes the screen.
     * @param identifier: String
     */
    @Override
    public void onNegativeClicked(String identifier) {
        // Cancel on either confirmation dialog abandons the whole import.
        finish();
    }

    private void finish() {
        // The shared import state is cleared before the activity closes, so a later import starts
        // with nothing left over from this one.
        ShareFileManager.getInstance().clear();
        getActivity().finish();
    }

    @Override
    protected String getFragmentName() {
        // TAG doubles as the fragment name reported to the base class.
        return TAG;
    }
}
