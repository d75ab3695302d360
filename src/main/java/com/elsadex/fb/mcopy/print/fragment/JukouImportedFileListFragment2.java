package com.elsadex.fb.mcopy.print.fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.List;

/**
 * Variant of the imported file list that warns before sending when selected documents have the
 * "bmp" extension.
 */
public class JukouImportedFileListFragment2 extends JukouImportedFileListFragment {
    private static final String TAG = LogHelper.makeLogTag("JukouImportedFileListFragment2");
    private static final String NAME = "JukouImportedFileListFragment2";
    private static final String PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_SAME = "PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_SAME";
    private static final String PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_ALL_SAME = "PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_ALL_SAME";

    /**
     * Check whether it contains the data to display the warning screen.
     *
     * @param fileExt File exclusionary condition
     */
    private boolean isSearchFileExt(String fileExt) {
        // The number of items matching the warning condition
        long matchingItem = mAdapter.getNumberSelectedAndIndicateFileExt(fileExt);
        // Total item count
        long totalItem = mAdapter.getSelectedDocumentsCount();

        // Zero selected items give zero matches, so no dialog is shown and false is returned.
        boolean isExt = matchingItem > 0;

        // If all are the same, do not send the file.
        if (isExt && (matchingItem == totalItem)) {
            // Every selected item matches, so only an OK dialog is offered and nothing remains to
            // send.
            showAllSameFileExtDialog();
        } else if (isExt) {
            // If one or more are the same, update the file exclusionary condition
            showOneOrMoreSameFileExtDialog();
        }

        // True means one of the two warning dialogs was just shown.
        return isExt;
    }

    // ===========================================================================================
    // Dialog
    // ===========================================================================================

    /**
     * Dialog: Unable to send because all are the same
     */
    private void showAllSameFileExtDialog() {
        final String positiveText = getString(R.string.act_item_ok);
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_error_send_file_ext_all_bmp), positiveText, PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_ALL_SAME);
    }

    /**
     * Dialog: Same file condition exists
     */
    private void showOneOrMoreSameFileExtDialog() {
        final String positiveText = getString(R.string.act_send);
        final String negativeText = getString(R.string.act_cancel_no_send);
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                getString(R.string.message_alert_send_file_ext_bmp), positiveText, negativeText, PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_SAME);
    }

    @Override
    public void onPositiveClicked(final String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);

        // Identifiers are compared as literal strings and must equal the identifier passed when
        // each dialog was shown.
        if ("DELETE_DIALOG_IDENTIFIER".equals(identifier)) {
            startTaskForDeleteFiles();
        } else if ("SELECTED_ERROR_DIALOG_IDENTIFIER".equals(identifier)) {
            dismissProgressDialog();
        } else if ("ERROR_DIALOG_IDENTIFIER".equals(identifier)) {
            // getActivity() returns null once the fragment is detached, so this relies on the
            // fragment still being attached.
            getActivity().finish();
        } else if ("PRINT_SEND_FREE_STORAGE_SIZE_ERROR".equals(identifier)) {
            LogHelper.LOGW(TAG, "It is beyond the capacity required to send print...");
        } else if (PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER_EXT_SAME.equals(identifier)) {
            // When "Send file" is touched, update the file condition of the "bmp" same file send condition.
            mAdapter.setUnselectIndicateFileExt("bmp");
            // "Same exclusion condition" has been set (update) in the "setUnselectIndicateFileExt" method.
            final List<JukouDocument> items = AppBean.getAppSettings().getList();
            // Must run after setUnselectIndicateFileExt; the same list instance read from settings
            // is stored back with setList so the settings keep the result.
            mAdapter.updateListsByUnselectedIndicateFileExt("bmp", items);
            AppBean.getAppSettings().setList(items);

        } else if ("PRINT_FILE_SEND_WARNING_DIALOG_IDENTIFIER".equals(identifier)) {
            // Display QR code screen.
            gotoMakeQrCode();
        }
    }
}
