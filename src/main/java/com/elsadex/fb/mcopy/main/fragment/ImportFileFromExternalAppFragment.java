/*
 * Imports content shared from another app through a single or multiple send, sorts it into
 * content-provider URIs, plain file paths and text URLs, and passes them to a background list
 * builder. The action, type and shared content are read from the app-wide settings in AppBean, not
 * from the fragment's own arguments. The builder's per-item outcomes land in mImportResults, which
 * processImportResults works through one category at a time. Each dialog it shows calls back into
 * onPositiveClicked or onNegativeClicked, and these either re-enter processing, close the
 * activity, or open service selection once only successes remain.
 */
package com.elsadex.fb.mcopy.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.CreateImportFileListTask;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouSelectServiceActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the dialog click listener so that every dialog it shows reports back here, keyed by
 * the identifier string passed when the dialog was shown.
 */
public class ImportFileFromExternalAppFragment extends JukouBaseFragment implements JukouBaseDialog.OnDialogClickListener {

    private static final String TAG = LogHelper.makeLogTag("ImportFileFromExternalAppFragment");
    /**
     * Dialog identifiers used to route clicks. FILE_ADD_FAILURE_ERROR_DIALOG is shared by the
     * download, file name and file size dialogs, so all three continue the same way on OK.
     */
    private static final String DIALOG_HAS_FILE_UNSUPPORTED_PRINT = "DIALOG_HAS_FILE_UNSUPPORTED_PRINT";
    private static final String DIALOG_NO_FILE_SUPPORTED_PRINT = "DIALOG_NO_FILE_SUPPORTED_PRINT";
    private static final String DIALOG_NO_INTERNET_ACCESS = "DIALOG_NO_INTERNET_ACCESS";
    private static final String FILE_ADD_FAILURE_ERROR_DIALOG = "FILE_ADD_FAILURE_ERROR_DIALOG";
    /**
     * Owns the background list creation started in startImportFileTask; onDestroy cancels it
     * through this same instance.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

    /**
     * Taken from the shared content settings in the handler that runs, and told when the list is
     * built.
     */
    private ImportFileFromExternalAppEventListener mImportFileListener;

    /**
     * The three input lists are filled by the send handlers and passed together to
     * startCreateImportList.
     */
    private final ArrayList<Uri> mFileUris = new ArrayList<Uri>();

    private final ArrayList<String> mFilePaths = new ArrayList<String>();
    private ArrayList<String> mFileURLs = new ArrayList<String>();
    /**
     * Null until the list task reports back; processImportResults then shrinks it in place as each
     * category is handled.
     */
    private ArrayList<ImportResults> mImportResults;

    private static final String NAME = "ImportFileFromExternalAppFragment";

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, getFragmentName() + "-CreateView");
        View view = inflater.inflate(R.layout.fragment_import_file_from_external_app, container, false);
        // Import starts during view creation, so the flow begins as soon as the fragment's view is
        // built, before the sub-service settings are cleared.
        importAction();
        SubServiceSettingsUtils.removeAllSettings();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the list task tied to this fragment when the fragment is destroyed.
        mJukouFileOperator.cancelCreateImportList();
    }

    private void importAction() {
        AppSettings.HandleImportFile handleImportFiles = AppBean.getAppSettings().getHandleImportFiles();
        String action = handleImportFiles.action;
        String type = handleImportFiles.type;

        // A matching action with a null type falls through to the else branch and closes the
        // activity.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            handleSendIntent();
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            handleSendMultipleIntent();
        }
        else {
            // Any action other than a single or multiple send closes the host activity without
            // importing.
            getActivity().finish();
        }
    }


    private void handleSendIntent() {
        LogHelper.LOGI(TAG, "handleSendIntent");
        AppSettings.ContentImportFile contentImportFile = AppBean.getAppSettings().getContentImportFile();

        Uri uri = contentImportFile.uri;
        String textUrl = contentImportFile.textUrl;
        String htmlTextUrl = contentImportFile.htmlTextUrl;
        mImportFileListener = contentImportFile.importFileListener;

        // Only null values stop here. Empty strings pass and are skipped below; for example,
        // textUrl "" with uri null adds nothing, and startImportFileTask's own emptiness check
        // then finishes the activity.
        if (uri == null && textUrl == null && htmlTextUrl == null) {
            LogHelper.LOGI(TAG, "import file empty");
            getActivity().finish();
            return;
        }

        // Both the plain and HTML text can be present, so one share can add two URL entries.
        if (!TextUtils.isEmpty(textUrl)) {
            mFileURLs.add(textUrl);
        }
        if (!TextUtils.isEmpty(htmlTextUrl)) {
            mFileURLs.add(htmlTextUrl);
        }

        if (uri != null) {
            // Content-provider URIs stay as URIs for the builder to read; any other URI is reduced
            // to its path string.
            if (AndroidHelper.isUriContentProvider(uri)) {
                LogHelper.LOGI(TAG, "handle ContentProvider");
                mFileUris.add(uri);
            }
            else {
                LogHelper.LOGI(TAG, "handle FilePath");
                mFilePaths.add(uri.getPath());
            }
        }

        startImportFileTask();
    }

    private void handleSendMultipleIntent() {
        LogHelper.LOGI(TAG, "handleSendMultipleIntent");
        AppSettings.ContentImportFiles contentImportFiles = AppBean.getAppSettings().getContentMultipleImportFile();
        ArrayList<Uri> uris = contentImportFiles.uris;
        ArrayList<String> textUrls = contentImportFiles.textUrls;
        ArrayList<String> htmlTextUrls = contentImportFiles.htmlTextUrls;
        mImportFileListener = contentImportFiles.importFileListener;

        // The same routing as the single case, except individual list entries are not checked for
        // empty text before being added.
        if (JukouHelper.isEmptyList(uris) && JukouHelper.isEmptyList(textUrls) && JukouHelper.isEmptyList(htmlTextUrls)) {
            LogHelper.LOGI(TAG, "import file empty");
            getActivity().finish();
            return;
        }

        if (!JukouHelper.isEmptyList(textUrls)) {
            for (String textUrl : textUrls)
                mFileURLs.add(textUrl);
        }

        if (!JukouHelper.isEmptyList(htmlTextUrls)) {
            for (String htmlUrl : htmlTextUrls)
                mFileURLs.add(htmlUrl);
        }

        if (!JukouHelper.isEmptyList(uris)) {
            for (Uri uri : uris) {
                if (AndroidHelper.isUriContentProvider(uri)) {
                    LogHelper.LOGI(TAG, "handle ContentProvider");
                    mFileUris.add(uri);
                }
                else {
                    LogHelper.LOGI(TAG, "handle FilePath");
                    mFilePaths.add(uri.getPath());
                }
            }
        }

        startImportFileTask();
    }

    private void startImportFileTask() {
        // The progress dialog is shown before the emptiness check and is dismissed in onFinish
        // once the list task reports.
        UIHelper.showProgressDialog(getParentFragmentManager());
        // This second check catches inputs that passed the handler's null checks but added
        // nothing, such as empty text.
        if (JukouHelper.isEmptyList(mFilePaths) && JukouHelper.isEmptyList(mFileUris) && JukouHelper.isEmptyList(mFileURLs)) {
            LogHelper.LOGI(TAG, "import file empty");
            getActivity().finish();
        }
        else {
            mJukouFileOperator.startCreateImportList(getActivity().getApplicationContext(), mCreateImportListListener, mFileUris, mFilePaths, mFileURLs);
        }
    }

    private final CreateImportFileListTask.CreateImportFileListEventListener mCreateImportListListener = new CreateImportFileListTask.CreateImportFileListEventListener() {

        @Override
        public void onFinish(ArrayList<ImportResults> importResults) {
            // Notifies the external listener, removes the progress dialog, and stores the outcomes
            // before processing starts.
            mImportFileListener.onCreateListFinish();
            UIHelper.dismissProgressDialog(getParentFragmentManager());
            mImportResults = importResults;
            processImportResults();
        }
    };

    /**
     * Works through the results one entry per pass, each dialog's OK re-entering here until the
     * list is empty. Order is the priority: missing internet, then all-unsupported, end the flow
     * outright; every later branch drops all matching entries and shows its dialog once.
     */
    private void processImportResults() {
        // Guards against a click reaching processing before the list task has reported.
        if (mImportResults == null) {
            return;
        }

        // The emptiness guard matters because isAllUnsupportedFiles returns true for an empty
        // list. When the list is empty, nothing happens here.
        if (!mImportResults.isEmpty()) {
            // Worked trace: [SUCCESS, UNSUPPORTED_FILE, SUCCESS, DOWNLOAD_ERROR] drops
            // DOWNLOAD_ERROR and shows its dialog. OK then drops UNSUPPORTED_FILE and shows the
            // Add/Cancel dialog. Add then reaches SUCCESS and opens service selection.
            if (hasNoInternetAccess(mImportResults)) {
                showNoInternetDialog();
                return;
            }
            else if (isAllUnsupportedFiles(mImportResults)) {
                //No file supported
                showAllFileUnsupportedPrintDialog();
                return;
            }
            else if (mImportResults.contains(ImportResults.DOWNLOAD_ERROR)) {
                // All matching entries are dropped, since the dialog already shows their total
                // count.
                mImportResults.removeAll(Collections.singleton(ImportResults.DOWNLOAD_ERROR));
                showHasFileDonwloadErrorDialog();
                return;
            }
            else if (mImportResults.contains(ImportResults.UNSUPPORTED_FILE)) {
                //Have some files supported
                mImportResults.removeAll(Collections.singleton(ImportResults.UNSUPPORTED_FILE));
                showHasFileUnsupportedPrintDialog();
                return;
            }
            else if (mImportResults.contains(ImportResults.FILE_NAME_LIMIT_OVER)) {
                mImportResults.removeAll(Collections.singleton(ImportResults.FILE_NAME_LIMIT_OVER));
                showFileNameIsOverLimitDialog();
                return;
            }
            else if (mImportResults.contains(ImportResults.FILE_SIZE_LIMIT_OVER)) {

                mImportResults.removeAll(Collections.singleton(ImportResults.FILE_SIZE_LIMIT_OVER));
                showFileSizeIsOverLimitDialog();
                return;
            }
            else if (mImportResults.contains(ImportResults.FAILED)) {

                mImportResults.removeAll(Collections.singleton(ImportResults.FAILED));

                // The count comes from ShareFileManager, not the local list, because the matching
                // entries were removed just above.
                JukouHelper.showErrorDialog(ImportResults.FAILED,getParentFragmentManager(),this,
                        true,ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FAILED));
                return;
            }
            else if (mImportResults.contains(ImportResults.SUCCESS)) {
                // remove(Object) drops only one SUCCESS entry, but goToSelectService finishes the
                // activity, so any remaining entries are never processed.
                mImportResults.remove(ImportResults.SUCCESS);
                goToSelectService();
            }
        }
    }

    /**
     * An empty list returns true vacuously; the only caller reaches it after a non-empty check.
     */
    private boolean isAllUnsupportedFiles(ArrayList<ImportResults> importResults) {
        for (ImportResults importResult : importResults) {
            if (importResult != ImportResults.UNSUPPORTED_FILE) {
                return false;
            }
        }
        return true;
    }

    /**
     * A single NO_INTERNET_ACCESS entry is enough, so it outranks every other outcome in
     * processImportResults.
     */
    private boolean hasNoInternetAccess(ArrayList<ImportResults> importResults) {
        if (importResults.contains(ImportResults.NO_INTERNET_ACCESS)) {
            return true;
        }
        return false;
    }

    /**
     * OK on this dialog closes the activity, because its identifier is handled together with the
     * no-internet identifier.
     */
    private void showAllFileUnsupportedPrintDialog() {
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_error_file_unsupported),
                getString(R.string.act_item_ok), DIALOG_NO_FILE_SUPPORTED_PRINT);
    }

    private void showNoInternetDialog() {
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_error_internet_not_connect_adding_file),
                getString(R.string.act_item_ok), DIALOG_NO_INTERNET_ACCESS);
    }

    private void showHasFileDonwloadErrorDialog() {
        // The count comes from ShareFileManager because the local entries have already been
        // removed.
        int numberOfFileCantDownload = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.DOWNLOAD_ERROR);

        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_download), numberOfFileCantDownload, getString(R.string.attach_number)),
                getString(R.string.act_item_ok), FILE_ADD_FAILURE_ERROR_DIALOG);
    }

    private void showHasFileUnsupportedPrintDialog() {
        int unSupportedFileSize = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.UNSUPPORTED_FILE);

        // The positive button continues with the remaining results; the negative button closes the
        // activity.
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_alert_add_has_unsupported_file), unSupportedFileSize,getString(R.string.attach_number)),
                getString(R.string.act_add), getString(R.string.act_item_cancel), DIALOG_HAS_FILE_UNSUPPORTED_PRINT);
    }

    private void showFileSizeIsOverLimitDialog() {
        int numberOfFileOverLimitSize = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_SIZE_LIMIT_OVER);
        // The message fills six format slots in this order: 30, the megabyte label, the over-limit
        // count, the count label, 30 again, and the megabyte label again.
        int MAX_FILE_SELECTION = 30;

        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_size_limit_over_with_count)
                , MAX_FILE_SELECTION, getString(R.string.attach_megabyte), numberOfFileOverLimitSize, getString(R.string.attach_number),
                        MAX_FILE_SELECTION, getString(R.string.attach_megabyte)),
                getString(R.string.act_item_ok), FILE_ADD_FAILURE_ERROR_DIALOG);
    }

    private void showFileNameIsOverLimitDialog() {
        // The count comes from ShareFileManager, matching the other error dialogs.
        int numberOfFileNameIsOverLimitDialog = ShareFileManager.getInstance().getFileSizeByImportResult(ImportResults.FILE_NAME_LIMIT_OVER);

        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                String.format(getString(R.string.message_error_add_file_name_too_long_with_count)
                        , numberOfFileNameIsOverLimitDialog, getString(R.string.attach_number)),
                getString(R.string.act_item_ok), FILE_ADD_FAILURE_ERROR_DIALOG);
    }


    private void goToSelectService() {
        Intent intent = new Intent(getActivity(), JukouSelectServiceActivity.class);
        // The import activity is finished after starting service selection, so it is not left
        // behind it in the back stack.
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onPositiveClicked(final String identifier) {
        LogHelper.LOGD(TAG, "identifier : " + identifier);
        if (DIALOG_HAS_FILE_UNSUPPORTED_PRINT.equals(identifier)) {
            // When no entries remain after Add, nothing further happens from this click.
            if (!mImportResults.isEmpty()) {
                processImportResults();
            }
        }
        else if (DIALOG_NO_FILE_SUPPORTED_PRINT.equals(identifier)
                || DIALOG_NO_INTERNET_ACCESS.equals(identifier)) {
            finishActivity();
        } else if (FILE_ADD_FAILURE_ERROR_DIALOG.equals(identifier)) {
            // OK on a shared error dialog before results exist is ignored.
            if (mImportResults == null) {
                return;
            }
            if (!mImportResults.isEmpty()) {
                // Entries remaining after an error dialog continue processing. Once every entry
                // has been removed without reaching SUCCESS, OK closes the activity.
                processImportResults();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void onNegativeClicked(final String identifier) {
        // Cancel on the partially unsupported dialog abandons the whole import, including any
        // supported files.
        if (DIALOG_HAS_FILE_UNSUPPORTED_PRINT.equals(identifier)) {
            finishActivity();
        }
    }

    private void finishActivity() {
        // After finishing, moveTaskToBack(true) sends the whole task to the background, whether or
        // not this activity is its root.
        getActivity().finish();
        getActivity().moveTaskToBack(true);
    }

    /**
     * Implemented by whoever supplies the shared content settings; called from onFinish when the
     * list task reports, before any dialog is shown.
     */
    public interface ImportFileFromExternalAppEventListener {
        void onCreateListFinish();
    }
}
