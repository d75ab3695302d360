/*
 * Drives the app's main menu screen. When its activity is created, it runs a print-folder
 * migration and then a scan-file recovery, and waits until both report finished. It then closes
 * the shared progress dialog and shows each collected result message in its own alert, one after
 * another. It also offers to resume or discard previously chosen print sub-service settings,
 * either at creation or after a one-time notice dialog returns with request code 8. onResume
 * refreshes the saved-print entry from the stored count. Button clicks from all of its dialogs
 * arrive through onPositiveClicked and onNegativeClicked, told apart by identifier strings.
 */
package com.elsadex.fb.mcopy.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.MigratePrintManager;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ScanRecoveryManager;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.activities.PhotoPrintSubMenuActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSelectDeviceActivity;
import com.elsadex.fb.mcopy.saved.activities.SavedPrintListActivity;
import com.elsadex.fb.mcopy.ui.dialog.CheckBoxDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SDCardHelper;
import com.elsadex.fb.mcopy.utils.SubServiceSettingsUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for its own confirm and alert dialogs, and as the completion listener
 * for both the migrate and recovery managers.
 */
public class JukouMainMenuFragment extends JukouBaseFragment
        implements JukouBaseDialog.OnDialogClickListener,
        MigratePrintManager.MigratePrintFinishListener, ScanRecoveryManager.ScanRecoveryFinishListener {

  private static final String NAME = "JukouMainMenuFragment";

  private static final String TAG = LogHelper.makeLogTag(NAME);

  private View myView;

  /**
   * Pending alert messages, filled in recovery-then-migration order by handleProcessResult and
   * consumed head-first by showAlertWithMessageList.
   */
  private final List<String> messageList = new ArrayList<>();

  private final String ALERT_DIALOG = "ALERT_DIALOG";

  private final String DIALOG_RESUME_SUB_PRINT = "DIALOG_RESUME_SUB_PRINT";

  private final String DIALOG_RESUME_DELETE_SAVED_PRINT = "DIALOG_RESUME_DELETE_SAVED_PRINT";

  /**
   * Keeps a second progress dialog from opening when both migration and recovery have work to do,
   * since each calls showProgressDialog.
   */
  private boolean isProgressDialogShowing = false;

  private final MigratePrintManager migrateManager = new MigratePrintManager();

  /**
   * Set only by migratePrintFolder; handleProcessResult reads a migration message only when this
   * is true.
   */
  private boolean isNeedMigrate = false;

  /**
   * One of the two completion flags; results are shown only after this and isRecoveryFinish are
   * both true.
   */
  private boolean isMigrateFinish = false;

  private final ScanRecoveryManager recoveryManager = new ScanRecoveryManager();

  private boolean isNeedRecovery = false;

  private boolean isRecoveryFinish = false;

  //Check whether the resume check is needed when coming back
  private boolean isBackToContinue = false;

  @Override
  protected String getFragmentName() {
    return NAME;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LogHelper.LOGD(TAG, "JukouMainMenuFragment-onCreate");
    super.onCreate(savedInstanceState);

    //Check whether to show Notice dialog of Multi-Save & QR print
    boolean alreadyDisplayedFlag = AppBean.getAppSettings().getAlreadyDisplayedNoticeMultiSaveQRFlag();
    // The displayed flag is stored before the notice opens, so the notice appears at most once.
    // While it is open, the resume check is not run here but from onActivityResult once the notice
    // closes.
    if (
            AppBean.getAppSettings().shouldShowNoticeMultiSaveQRDialog() &&
                    !alreadyDisplayedFlag) {
      AppBean.getAppSettings().setAlreadyDisplayedNoticeMultiSaveQRFlag();
      showNoticeMultiSaveQRDialog();
    } else {
      //Check whether Resume function is necessary
      checkResumePrintSettings();
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    LogHelper.LOGD(TAG, "main-menu-fragment-CreateView");
    myView = inflater.inflate(R.layout.fragment_main_menu, container, false);

    return myView;
  }

  @Override
  public void onResume() {
    super.onResume();
    LogHelper.LOGD(TAG, "onResume");
    int savedPrintCount = AppBean.getAppSettings().getSavedPrintCount();

    TextView savedPrintTextView = myView.findViewById(R.id.save_files_text);
    savedPrintTextView.setText(getString(R.string.menu_saved_print, savedPrintCount));
    // A count of zero disables the saved-print button, greys its text, shows disable_view over it
    // and hides the go_saved_print arrow.
    boolean isEnabled = savedPrintCount != 0;
    savedPrintTextView.setTextColor(isEnabled ? Color.BLACK : Color.GRAY);
    ((RelativeLayout) myView.findViewById(R.id.select_saved_item_button)).setEnabled(isEnabled);
    myView.findViewById(R.id.disable_view).setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    myView.findViewById(R.id.go_saved_print).setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
    // The flag is cleared right after the check, so returning once after a negative dismissal of
    // the notice offers the resume dialog only once.
    if (isBackToContinue) {
      checkResumePrintSettings();
      isBackToContinue = false;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Migration runs before recovery. Each step calls its own finish callback directly when it has
    // nothing to do, so with no work at all handleProcessResult completes synchronously here.
    migratePrintFolder();

    recoveryScan();
  }

  private void migratePrintFolder() {
    // Recorded so that handleProcessResult knows whether to ask migrateManager for a message.
    isNeedMigrate = migrateManager.isNeedToMigrate();
    if (!isNeedMigrate) {
      onMigratePrintFinished();
      return;
    }
    // With too little free storage, no migration is started and the step is reported finished at
    // once. isNeedMigrate stays true, so the manager's message is still collected.
    if (migrateManager.isAvailableStorageEnough()) {
      showProgressDialog();
      // The listener is registered before the migration starts so that its completion reaches
      // onMigratePrintFinished.
      migrateManager.setListener(this);
      migrateManager.migrateToPrintServices();
    } else {
      onMigratePrintFinished();
    }
  }

  @Override
  public void onMigratePrintFinished() {
    isMigrateFinish = true;
    handleProcessResult();
  }

  private void recoveryScan() {
    // Recorded so that handleProcessResult knows whether to ask recoveryManager for a message.
    isNeedRecovery = recoveryManager.isNeedToRecovery();
    if (!isNeedRecovery) {
      onScanRecoveryFinished();
      return;
    }
    //Response: After SDCard removed
    if ((AppBean.getAppSettings().isUseSdcardForScanFileSaveDir())
            && (!SDCardHelper.isSDCardMounted(AppBean.getAppSettings().getScanSaveDirectory()))) {
      // If directory to save does not exist, set directory as internal storage
      AppBean.getAppSettings().updateScanSaveDirectoryToInternal();
    }

    // As with migration, too little storage skips the recovery but still marks it finished, and
    // its message is still collected.
    if (recoveryManager.isAvailableStorageEnough()) {
      showProgressDialog();
      recoveryManager.setListener(this);
      recoveryManager.recoveryFileToScanFolder();
    } else {
      onScanRecoveryFinished();
    }
  }

  @Override
  public void onScanRecoveryFinished() {
    isRecoveryFinish = true;
    handleProcessResult();
  }

  /**
   * Does nothing until both finish flags are set. For example, if migration finishes first, its
   * call returns without effect, and the later recovery callback dismisses the dialog and queues
   * the messages. It is synchronized so the flag check and the queueing do not interleave between
   * the two callbacks.
   */
  private synchronized void handleProcessResult() {
    if (isMigrateFinish && isRecoveryFinish) {
      // Called whether or not a progress dialog was actually shown, for instance when neither step
      // needed work.
      dismissProgressDialog();
      if (isNeedRecovery) {
        String recoveryMessage = recoveryManager.getScanRecoveryMessage();
        if (!StringUtils.isEmpty(recoveryMessage)) {
          messageList.add(recoveryMessage);
        }
      }
      if (isNeedMigrate) {
        String migrateMessage = migrateManager.getMigratePrintMessage();
        if (!StringUtils.isEmpty(migrateMessage)) {
          messageList.add(migrateMessage);
        }
      }
      showAlertWithMessageList();
    }
  }

  private void showProgressDialog() {
    if (!isProgressDialogShowing) {
      isProgressDialogShowing = true;
      UIHelper.showProgressDialog(getParentFragmentManager());
    }
  }

  private void dismissProgressDialog() {
    UIHelper.dismissProgressDialog(getParentFragmentManager());
    isProgressDialogShowing = false;
  }

  /**
   * Shows only the head of the queue. With two queued messages, the first appears now and the
   * second appears when OK is pressed on the first, because onPositiveClicked calls back here for
   * ALERT_DIALOG.
   */
  private void showAlertWithMessageList() {
    if (messageList.size() == 0) {
      return;
    }
    UIHelper.showSingleActionDialog(getParentFragmentManager(), this,
            getString(R.string.title_confirm),
            messageList.remove(0),
            getString(R.string.act_item_ok), ALERT_DIALOG);
  }

  @Override
  public void onPositiveClicked(String identifier) {
    LogHelper.LOGD(TAG, "onPositiveClicked identifier : " + identifier);
    // An OK on a result alert chains to the next queued message; an empty queue simply stops.
    if (ALERT_DIALOG.equals(identifier)) {
      showAlertWithMessageList();
    } else if (DIALOG_RESUME_SUB_PRINT.equals(identifier)) {
      //resume Photo Print Settings
      ServiceType serviceType = AppBean.getAppSettings().getServiceType();
      PhotoPrintSettings photoSettings = AppBean.getAppSettings().getPhotoPrintSettings();
      // Applies only when the stored service is photo print; otherwise control falls through to
      // the plain-paper check.
      if (serviceType == ServiceType.PHOTO_PRINT && photoSettings != null) {
        PhotoPrintSettings.SubServiceType type = photoSettings.getSubServiceType();
        if (type != null
                && type != PhotoPrintSettings.SubServiceType.NotSettingPrint) {
          //Set current Photo print subService to what it was previously
          AppBean.getAppSettings().setPhotoPrintSubServiceType(type);
          gotoNextIntent();
          return;
        }
      }
      //resume PlainPaper Settings
      PlainPaperPrintSettings plainPaperSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
      // Same resume rule for plain paper: a stored sub-service other than null or NotSettingPrint
      // is made current and navigation follows.
      if (serviceType == ServiceType.PLAIN_PAPER_PRINT && plainPaperSettings != null) {
        PlainPaperPrintSettings.SubServiceType type = plainPaperSettings.getSubServiceType();
        if (type != null
                && type != PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
          //Set current PlainPaper subService to what it was previously
          AppBean.getAppSettings().setPlainPaperPrintSubServiceType(type);
          gotoNextIntent();
          return;
        }
      }

      //resume PostCard print Settings
      PostCardPrintSettings postCardSettings = AppBean.getAppSettings().getPostCardPrintSettings();
      // Unlike the two branches above, this one does not test the service type and checks only the
      // stored postcard sub-service. The target screen is still chosen by getNextIntent from the
      // current service type.
      if (postCardSettings != null) {
        PostCardPrintSettings.SubServiceType type = postCardSettings.getSubServiceType();
        if (type != null
                && type != PostCardPrintSettings.SubServiceType.NotSettingPrint) {
          //Set current PostCard subService to what it was previously
          AppBean.getAppSettings().setPostCardPrintSubServiceType(type);
          gotoNextIntent();
        }
      }
    } else if (DIALOG_RESUME_DELETE_SAVED_PRINT.equals(identifier)) {
      // Opens the saved-print list in its Delete mode, passing the enum name as a string extra.
      Intent intent = new Intent(getActivity().getApplicationContext(), SavedPrintListActivity.class);
      intent.putExtra("INTENT_KEY_SAVED_PRINT_LIST_TYPE", SavedPrintListActivity.OpenMode.Delete.name());
      startActivity(intent);
    }
  }

  @Override
  public void onNegativeClicked(String identifier) {
    LogHelper.LOGD(TAG, "onNegativeClicked identifier : " + identifier);
    // Discarding on the resume dialog removes every stored sub-service setting. Negative clicks on
    // other dialogs are only logged.
    if (DIALOG_RESUME_SUB_PRINT.equals(identifier)) {
      //Don't resume
      SubServiceSettingsUtils.removeAllSettings();
    }
  }

  /**
   * Starts the screen for the current service with a slide-left transition. If the service type
   * matches none of the three, nothing happens.
   */
  private void gotoNextIntent() {
    Intent nextIntent = getNextIntent();
    if (nextIntent != null) {
      startActivity(nextIntent);
      getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }
  }

  private Intent getNextIntent() {
    ServiceType serviceType = AppBean.getAppSettings().getServiceType();
    Intent nextIntent = null;
    // Photo print goes to its sub-menu, while plain paper and postcard go straight to their
    // device-selection screens.
    if (serviceType == ServiceType.PHOTO_PRINT) {
      nextIntent = new Intent(getActivity(), PhotoPrintSubMenuActivity.class);
    } else if (serviceType == ServiceType.PLAIN_PAPER_PRINT) {
      nextIntent = new Intent(getActivity(), PlainPaperPrintSelectDeviceActivity.class);
    } else if (serviceType == ServiceType.POSTCARD_PRINT) {
      nextIntent = new Intent(getActivity(), PostcardPrintSelectDeviceActivity.class);
    }
    return nextIntent;
  }

  private void showResumeSubPrintDialog() {
    UIHelper.showConfirmDialog(getParentFragmentManager(), this,
            getString(R.string.title_confirm),
            getString(R.string.message_resume_print_settings),
            getString(R.string.act_resume_current_print_settings),
            getString(R.string.act_discard_current_print_settings),
            DIALOG_RESUME_SUB_PRINT);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent i) {
    LogHelper.LOGD(TAG, "onActivityResult");
    super.onActivityResult(requestCode, resultCode, i);
    // Request code 8 is the one set as the notice dialog's target. A negative button press defers
    // the resume check to the next onResume. Any other value, including a missing extra that reads
    // as 0, runs the check immediately.
    if (requestCode == 8) {
      if (i.getIntExtra("INTENT_KEY_CLICK_DIALOG_BUTTON", 0) == DialogInterface.BUTTON_NEGATIVE) {
        isBackToContinue = true;
      } else {
        checkResumePrintSettings();
      }
    }
  }

  private void showNoticeMultiSaveQRDialog() {
    DialogFragment dialog = new CheckBoxDialog();
    // Makes this fragment the target, so the dialog's result comes back through onActivityResult
    // with request code 8.
    dialog.setTargetFragment(this, 8);
    Bundle args = new Bundle();
    args.putString("Dialog_Title", getString(R.string.title_notice));
    args.putString("Dialog_Message", getString(R.string.message_notice_save_print, JukouMainMenuActivity.SAVED_PRINT_LIMIT));
    args.putString("Dialog_CheckValue", getString(R.string.act_no_show_next_time_dialog));
    args.putBoolean("isShowNegativeButton", true);
    dialog.setArguments(args);
    dialog.show(getParentFragmentManager(), "dialog");
  }

  /**
   * At most one branch can match, since each branch tests a different service type. A null service
   * type means nothing is stored, so no dialog is shown.
   */
  private void checkResumePrintSettings() {
    //Check whether print menu setting exists.
    ServiceType serviceType = AppBean.getAppSettings().getServiceType();
    if (serviceType == null) {
      return;
    }
    PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
    // The resume dialog is shown only when the current service's settings hold a sub-service other
    // than null or NotSettingPrint.
    if (serviceType == ServiceType.PHOTO_PRINT) {
      if (photoPrintSettings != null) {
        PhotoPrintSettings.SubServiceType subServiceType = photoPrintSettings.getSubServiceType();

        if (subServiceType != null && subServiceType != PhotoPrintSettings.SubServiceType.NotSettingPrint) {
          //If setting is exist, show dialog.
          showResumeSubPrintDialog();
          return;
        }
      }
    }
    PlainPaperPrintSettings plainPaperPrintSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
    if (serviceType == ServiceType.PLAIN_PAPER_PRINT) {
      if (plainPaperPrintSettings != null) {
        PlainPaperPrintSettings.SubServiceType subServiceType = plainPaperPrintSettings.getSubServiceType();

        if (subServiceType != null && subServiceType != PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
          //If setting is exist, show dialog.
          showResumeSubPrintDialog();
          return;
        }
      }
    }
    PostCardPrintSettings postcardPrintSettings = AppBean.getAppSettings().getPostCardPrintSettings();
    if (serviceType == ServiceType.POSTCARD_PRINT) {
      if (postcardPrintSettings != null) {
        PostCardPrintSettings.SubServiceType subServiceType = postcardPrintSettings.getSubServiceType();

        if (subServiceType != null && subServiceType != PostCardPrintSettings.SubServiceType.NotSettingPrint) {
          //If setting is exist, show dialog.
          showResumeSubPrintDialog();
        }
      }
    }
  }

  /**
   * Public entry point that warns the saved-print limit is exceeded, using
   * JukouMainMenuActivity.SAVED_PRINT_LIMIT in the message. Its positive button opens the delete
   * list, and its negative button only logs.
   */
  public void showSavedPrintLimit() {
    LogHelper.LOGD(TAG, "showSavedPrintLimit");
    UIHelper.showConfirmDialog(getParentFragmentManager(), this,
            getString(R.string.title_confirm),
            getString(R.string.message_alert_saved_print_delete_is_over, JukouMainMenuActivity.SAVED_PRINT_LIMIT),
            getString(R.string.act_select_delete_setting),
            getString(R.string.act_no_remove),
            DIALOG_RESUME_DELETE_SAVED_PRINT);

  }
}
