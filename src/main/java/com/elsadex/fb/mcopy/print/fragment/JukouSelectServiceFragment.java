/*
 * Lets the user pick a print service (photo, plain paper or postcard) for shared files, enabling
 * each button only when the share manager reports at least one importable file for that service. A
 * tap passes through a saved-print limit check, then an unsupported-file check that may ask for
 * confirmation, then a free-space check, and finally an asynchronous copy that opens the
 * imported-file list and closes this screen. Dialogs answer through onPositiveClicked and
 * onNegativeClicked, matched by string identifiers, and the chosen service is kept in app settings
 * so a confirmation can resume the import. The fragment owns its file operator and cancels the
 * copy on destroy.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportResults;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.CopyImportFileListTask;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.ui.dialog.CheckBoxDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;

public class JukouSelectServiceFragment extends JukouBaseFragment implements View.OnClickListener, JukouBaseDialog.OnDialogClickListener {
    private static final String TAG = LogHelper.makeLogTag("JukouSelectFileTypeFragment");
    private static final String NAME = "JukouSelectFileTypeFragment";
    /**
     * Identifier of the dialog shown when some files cannot go to the chosen service; its positive
     * answer resumes the import for the service stored in app settings.
     */
    private static final String DIALOG_CAN_NOT_IMPORT_ALL = "DIALOG_CAN_NOT_IMPORT_ALL";
    /**
     * Disabled buttons are drawn at half opacity; enabled ones are fully opaque.
     */
    private static final float TRANSPARENT_ALPHA_DISABLED = 0.5f;
    private static final float TRANSPARENT_ALPHA_ENABLED = 1.0f;
    private RelativeLayout mSelectPhotoButton;
    private RelativeLayout mSelectPlainPaperButton;
    private RelativeLayout mSelectPostcardButton;
    /**
     * One operator per fragment, so onDestroy can cancel exactly the copy this fragment started.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    private final ShareFileManager mShareFileManager = ShareFileManager.getInstance();

    // For the dialog to display when storage is not enough when using the sharing function
    private static final String DIALOG_STORAGE_NOT_ENOUGH = "DIALOG_STORAGE_NOT_ENOUGH";

    //---- Saved print delete dialog ----//
    private static final String DIALOG_RESUME_DELETE_SAVED_PRINT = "DIALOG_RESUME_DELETE_SAVED_PRINT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouSelectFileTypeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // Runs before the notice check, so every visit to this screen starts with each service's
        // sub service type cleared.
        initSubServiceType();

        // Show the first open dialog if "multiple save functions" are on.
        boolean alreadyDisplayedFlag = AppBean.getAppSettings().getAlreadyDisplayedNoticeMultiSaveQRFlag();

        // The notice appears only when settings ask for it and the running-app flag is still
        // unset. The flag is set before the dialog is shown, so a later onCreate in the same run
        // skips it.
        if (AppBean.getAppSettings().shouldShowNoticeMultiSaveQRDialog()) {

            if (!alreadyDisplayedFlag) {
                // The first time it is displayed, update the flag set while the app is running.
                AppBean.getAppSettings().setAlreadyDisplayedNoticeMultiSaveQRFlag();
                showNoticeMultiSaveQRDialog();
            }

        }
    }

    /**
     * Puts all three sub service types back to NotSettingPrint. The comparisons mean a setter is
     * called only for a type that is not already reset.
     */
    private void initSubServiceType() {
        if (AppBean.getAppSettings().getPhotoPrintSubServiceType() != PhotoPrintSettings.SubServiceType.NotSettingPrint) {
            AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.NotSettingPrint);
        }

        if (AppBean.getAppSettings().getPlainPaperPrintSubServiceType() != PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
            AppBean.getAppSettings().setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType.NotSettingPrint);
        }

        if (AppBean.getAppSettings().getPostCardPrintSubServiceType() != PostCardPrintSettings.SubServiceType.NotSettingPrint) {
            AppBean.getAppSettings().setPostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType.NotSettingPrint);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button states are refreshed on each resume, so they follow the current import counts.
        // This relies on onCreateView having assigned the three layouts first.
        setButtonsView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a copy that may still be running, so its completion listener, which calls
        // getActivity(), is not left to run for a destroyed fragment.
        mJukouFileOperator.cancelCopyImportList();
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouSelectFileTypeFragment-CreateView");
        final View view = inflater.inflate(R.layout.fragment_select_file_type, container, false);

        // These layouts get their click listener and enabled state only later, in setButtonsView
        // from onResume.
        mSelectPhotoButton = (RelativeLayout) view.findViewById(R.id.select_print_photo);
        mSelectPlainPaperButton = (RelativeLayout) view.findViewById(R.id.select_print_plain_paper);
        mSelectPostcardButton = (RelativeLayout) view.findViewById(R.id.select_print_postcard);

        return view;
    }

    /**
     * Each button is enabled when its service's import count is above zero. For example, with 3
     * photo files and 0 postcard files, photo is enabled and postcard is disabled at 0.5 alpha.
     */
    private void setButtonsView() {
        // For photo print
        final boolean isEnablePhotoPrintService = mShareFileManager.getImportFileSizeByServiceType(ServiceType.PHOTO_PRINT) > 0;
        setButtonState(mSelectPhotoButton, isEnablePhotoPrintService);
        // For plain paper print
        final boolean isEnablePlainPaperPrintService = mShareFileManager.getImportFileSizeByServiceType(ServiceType.PLAIN_PAPER_PRINT) > 0;
        setButtonState(mSelectPlainPaperButton, isEnablePlainPaperPrintService);
        // For postcard print
        final boolean isEnablePostcardPrintService = mShareFileManager.getImportFileSizeByServiceType(ServiceType.POSTCARD_PRINT) > 0;
        setButtonState(mSelectPostcardButton, isEnablePostcardPrintService);
    }

    private void setButtonState(RelativeLayout ll, boolean isEnable) {
        // The listener is attached even to disabled buttons; setEnabled and setClickable(false)
        // keep them from firing.
        ll.setOnClickListener(this);
        ll.setEnabled(isEnable);
        ll.setClickable(isEnable);
        if (isEnable) {
            ll.setAlpha(TRANSPARENT_ALPHA_ENABLED);
        } else {
            ll.setAlpha(TRANSPARENT_ALPHA_DISABLED);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // The limit check comes first: when the saved print count equals exactly
        // SAVED_PRINT_LIMIT, any of the three buttons opens the delete-settings dialog instead of
        // importing.
        if (AppBean.getAppSettings().getSavedPrintCount() == JukouMainMenuActivity.SAVED_PRINT_LIMIT
                && ((id == R.id.select_print_photo) || (id == R.id.select_print_plain_paper) || (id == R.id.select_print_postcard))) {
            // Display delete dialog for settings when saving
            showSavedPrintLimit();
        } else if (id == R.id.select_print_photo) {
            validateImportFile(ServiceType.PHOTO_PRINT);
        } else if (id == R.id.select_print_plain_paper) {
            validateImportFile(ServiceType.PLAIN_PAPER_PRINT);
        } else if (id == R.id.select_print_postcard) {
            validateImportFile(ServiceType.POSTCARD_PRINT);
        }
    }

    private void validateImportFile(ServiceType serviceType) {
        // Stored before any dialog, so onPositiveClicked can read it back and call importFile for
        // the same service.
        AppBean.getAppSettings().setServiceType(serviceType);

        if (ShareFileManager.getInstance().canImportAllFileByServiceType(serviceType)) {
            importFile(serviceType);
        } else {
            // The count of unsupported files is formatted into the message along with the
            // attach_number unit; choosing Add continues with the files that can be imported.
            final int failedFileSize = ShareFileManager.getInstance().getUnsupportedSizeByServiceType(serviceType);
            UIHelper.showConfirmDialog(getParentFragmentManager(), this,
                    getString(R.string.title_confirm),
                    String.format(getString(R.string.message_alert_add_to_service_has_unsupported_file), failedFileSize, getString(R.string.attach_number)),
                    getString(R.string.act_add),
                    getString(R.string.act_item_cancel),
                    DIALOG_CAN_NOT_IMPORT_ALL
            );
        }
    }

    /**
     * Only acts when JukouHelper.canFileAdded accepts importSize; otherwise nothing is copied
     * here. The size is read before the copy and reused in onFinish.
     */
    private void importFile(ServiceType serviceType) {
        final int importSize = mShareFileManager.getImportFileSizeByServiceType(serviceType);
        if (JukouHelper.canFileAdded(this, importSize)) {
            // Called before the storage check and the copy for the chosen service.
            ShareFileManager.getInstance().setUnimportableFile(serviceType);

            // Check the free space before copying to the imported file folder
            if (!JukouHelper.isAvailableStorageEnough(mShareFileManager.getImportFilePathList(serviceType))) {
                // Not enough free space for the listed files: the OK answer clears the share state
                // and leaves the app, and the return skips the copy.
                UIHelper.showSingleActionDialog(getParentFragmentManager(), this,
                        getString(R.string.title_confirm),
                        getString(R.string.message_error_add_storage_not_enough),
                        getString(R.string.act_item_ok),
                        DIALOG_STORAGE_NOT_ENOUGH);
                return;
            }

            // The progress dialog stays up until the copy's onFinish dismisses it.
            UIHelper.showProgressDialog(getActivity().getSupportFragmentManager());

            // The copy runs asynchronously. When it finishes, the import state is updated with the
            // size counted before the copy, and the imported-file list opens with IS_SHARE_FILE
            // set to true.
            mJukouFileOperator.startCopyImportList(new CopyImportFileListTask.CopyImportFileListEventListener() {
                @Override
                public void onFinish(ArrayList<ImportResults> importFiles) {
                    UIHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
                    ShareFileManager.getInstance().updateImportState(importSize);
                    final Intent intent = new Intent(getActivity(), JukouImportedFileListActivity.class);
                    intent.putExtra("IS_SHARE_FILE", true);
                    // NEW_TASK with CLEAR_TOP opens the list activity without stacking another
                    // copy of it on top of existing ones.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                    // Called right after finish() so the slide animation replaces the default
                    // transition.
                    getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                }
            });
        }
    }

    private void showSavedPrintLimit() {
        LogHelper.LOGD(TAG, "showSavedPrintLimit");
        UIHelper.showConfirmDialog(getParentFragmentManager(), this,
                getString(R.string.title_confirm),
                getString(R.string.message_alert_saved_print_delete_is_over, JukouMainMenuActivity.SAVED_PRINT_LIMIT),
                getString(R.string.act_select_delete_setting),
                getString(R.string.act_no_remove),
                DIALOG_RESUME_DELETE_SAVED_PRINT
        );
    }

    @Override
    public void onPositiveClicked(final String identifier) {
        LogHelper.LOGD(TAG, "identifier : " + identifier);

        // Resuming after the unsupported-file warning goes through importFile again, so the
        // capacity and storage checks still apply.
        if (DIALOG_CAN_NOT_IMPORT_ALL.equals(identifier)) {
            importFile(AppBean.getAppSettings().getServiceType());
        } else if (DIALOG_STORAGE_NOT_ENOUGH.equals(identifier)) {
            // Initialize the file and value for import does not have enough space
            ShareFileManager.getInstance().clear();
            // Leave the app when there is not enough space
            getActivity().finish();
            // After finishing the activity, the whole task is moved to the background rather than
            // left on screen.
            getActivity().moveTaskToBack(true);
        } else if (DIALOG_RESUME_DELETE_SAVED_PRINT.equals(identifier)) {
            // The share state is cleared before opening the saved print list. The open mode is
            // passed as the enum name string Delete, so the user can free a slot.
            ShareFileManager.getInstance().clear();
            Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The open mode travels as the enum constant's name, a plain string.
            intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.Delete.name());

            startActivity(intent);
        }
    }

    @Override
    public void onNegativeClicked(final String identifier) {
        LogHelper.LOGD(TAG, "identifier : " + identifier);

        // Only the saved-print limit dialog reacts to a negative answer: it drops the pending
        // share and returns to the main menu. Other identifiers are ignored here.
        if (DIALOG_RESUME_DELETE_SAVED_PRINT.equals(identifier)) {
            // initialize the file and values.
            ShareFileManager.getInstance().clear();
            // Back to Main screen.
            Intent intent = new Intent(getActivity().getApplicationContext(), JukouMainMenuActivity.class);
            // CLEAR_TOP returns to the existing main menu and drops activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    //------------------------------------------------
    // Multiple Save QR dialog
    //------------------------------------------------

    private void showNoticeMultiSaveQRDialog() {

        DialogFragment dialog = new CheckBoxDialog();
        // Targeting this fragment lets the dialog report back to it. Request code 8 is the code
        // that result carries.
        dialog.setTargetFragment(this, 8);
        Bundle args = new Bundle();
        args.putString("Dialog_Title", getString(R.string.title_notice));
        // The message is formatted with SAVED_PRINT_LIMIT, the same limit the onClick check uses.
        args.putString("Dialog_Message", getString(R.string.message_notice_save_print, JukouMainMenuActivity.SAVED_PRINT_LIMIT));
        args.putString("Dialog_CheckValue", getString(R.string.act_no_show_next_time_dialog));
        // Unlike the single-action dialogs above, this one also shows a negative button beside the
        // "don't show next time" checkbox.
        args.putBoolean("isShowNegativeButton", true);
        dialog.setArguments(args);
        dialog.show(getParentFragmentManager(), "dialog");
    }

}
