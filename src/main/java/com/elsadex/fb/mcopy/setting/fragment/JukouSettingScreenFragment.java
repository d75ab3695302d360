/*
 * Shows the version text and three switches, each saved straight to the shared AppBean settings.
 * The scan-save switch is the involved one. Turning it on lists the SD card mount points: with
 * none, an error dialog appears and the switch is reset to off. With one or more, a chooser lists
 * their paths, and onItemClick saves the chosen one or shows the error and resets. Turning it off,
 * including every programmatic reset, saves the internal directory. The other two switches save
 * their boolean directly.
 */
package com.elsadex.fb.mcopy.setting.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.ui.dialog.JukouChooserDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SDCardHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.List;

/**
 * 設定 画面を表示するFragmentです。
 * 
 */
public class JukouSettingScreenFragment extends JukouBaseFragment implements JukouChooserDialog.ChooserCallbacks {
    private static final String TAG = LogHelper.makeLogTag("JukouSettingScreenFragment");

    private static final String NAME = "JukouSettingScreenFragment";
    private static final String DIALOG_TAG_SD_PATH_CHOOSER = "DIALOG_TAG_SD_PATH_CHOOSER";

    private View mMainLayout;
    private Switch mScanFileSavePathSettingButton;
    private Switch mShowApplicationGuide;
    /**
     * Reloaded each time the scan switch is turned on. The chooser's item indexes map to positions
     * in this list, which onItemClick relies on.
     */
    private List<SDCardHelper.MountPoint> mMountPoints;
    // ---------------------------------------------------------------------------------------------
    // < Method >

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LOGD(TAG, "JukouSettingScreenFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_setting_screen, container, false);
        createUI();
        return mMainLayout;
    }

    private void createUI() {
        initViews();
    }

    // ---------------------------------------------------------------------------------------------
    // < private Method >

    /**
     * View を初期化します。
     */
    private void initViews() { 
        // バージョン情報表示     
        final TextView versionInfo = (TextView) mMainLayout.findViewById(R.id.setting_version_information_message);
        versionInfo.setText(AndroidHelper.getVersionInfomation());
        mScanFileSavePathSettingButton= (Switch)mMainLayout.findViewById(R.id.scan_setting_switch_button);
        boolean isShowConfirm = AppBean.getAppSettings().isUseSdcardForScanFileSaveDir();
        LOGD(TAG, "SCAN_SUCCESS_SAVE_SETTING=>" +isShowConfirm);
        // The saved state is applied before the listener is attached, so showing the screen does
        // not fire a save.
        mScanFileSavePathSettingButton.setChecked(isShowConfirm);
        mScanFileSavePathSettingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // Mount points are read again on every switch-on, so a card inserted since the
                    // last toggle is listed.
                    mMountPoints = SDCardHelper.getSdcardsMountPoints();
                    if (mMountPoints.isEmpty()) {
                        handleEmptySDCard();
                    } else {
                        handleMountedSDCard();
                    }
                } else {
                    // This branch also runs when switchCheckeChangeManually sets the switch to
                    // false, so every reset saves the internal directory as well.
                    AppBean.getAppSettings().updateScanSaveDirectoryToInternal();
                }
            }
        });

        Switch multiSaveQRCodeSwitch = (Switch)mMainLayout.findViewById(R.id.show_multi_saved_qr_code_switch);
        boolean isShowNoticeMultiSaveQRDialog = AppBean.getAppSettings().shouldShowNoticeMultiSaveQRDialog();
        LOGD(TAG, "MULTI_SAVED_QR_CODE_NOTICE =>" +isShowNoticeMultiSaveQRDialog);
        multiSaveQRCodeSwitch.setChecked(isShowNoticeMultiSaveQRDialog);
        // Here too the listener is attached after setChecked, so only user toggles save the
        // multi-save QR notice setting.
        multiSaveQRCodeSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            /*スイッチにて状態が変更されたらユーザ設定として保存する*/
            AppBean.getAppSettings().updateShowNoticeMultiSaveQRDialog(checked);
        });

        mShowApplicationGuide = (Switch) mMainLayout.findViewById(R.id.show_application_guide_setting_switch_button);
        // This reads the application-guide flag, which both startup fragments check to decide
        // whether the guide screen follows.
        boolean shouldShowCheckUpdateVersionDialog = AppBean.getAppSettings().shouldShowApplicationGuide();
        mShowApplicationGuide.setChecked(shouldShowCheckUpdateVersionDialog);
        mShowApplicationGuide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AppBean.getAppSettings().updateShowApplicationGuide(checked);
            }
        });

    }

    private void handleMountedSDCard() {
        // The array is filled in list order, one path per mount point, so chooser index i is
        // mMountPoints.get(i). For example, two mounts give items[0] and items[1].
        CharSequence[] items = new CharSequence[mMountPoints.size()];
        int index = 0;
        for (SDCardHelper.MountPoint mountPoint : mMountPoints) {
            items[index] = mountPoint.mPath;

            index++;
        }

        // Chooser ダイアログ 表示 ( items のようなデータを表示 )
        final JukouChooserDialog dialog = JukouChooserDialog.newInstance(items,
                        getString(R.string.config_external_storage_list));
        dialog.setTargetFragment(this, 0);
        // A non-cancelable dialog does not close on Back or an outside touch, so the user has to
        // pick an item or the dialog has to report a cancel.
        dialog.setCancelable(false);
        dialog.show(getParentFragmentManager(), DIALOG_TAG_SD_PATH_CHOOSER);
    }

    private void handleEmptySDCard() {
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this,
                getString(R.string.title_confirm),
                getString(R.string.message_error_can_not_use_external_storage),
                getString(R.string.act_item_ok), null);

        // The switch was turned on by the user but no card exists, so it is set back to off. That
        // also saves the internal directory through the listener.
        switchCheckeChangeManually(false);
    }

    private void switchCheckeChangeManually(final boolean isChecked) {
        Handler handleDelay=new Handler();
        // The switch is set after a 100 ms delay on a Handler bound to the calling thread's
        // looper. Only a change to false actually triggers the listener.
        handleDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanFileSavePathSettingButton.setChecked(isChecked);
            }
        },100);
    }

    @Override
    public void onItemClick(DialogInterface dialog, int itemIndex, String itemValue) {
        LOGD(TAG, "onItemClick which=>"+itemIndex);

        // The index comes from the chooser built from the current mMountPoints, so it refers to
        // the list read on the latest switch-on.
        SDCardHelper.MountPoint selectedMountPoint = mMountPoints.get(itemIndex);
        // A false return from the settings update shows the same error as the empty case and turns
        // the switch back off. A true return leaves the switch on with the SD card saved.
        if(!AppBean.getAppSettings().updateScanSaveDirectoryToSdcard(selectedMountPoint)) {
            UIHelper.showSingleActionDialog(getParentFragmentManager(), this,
                    getString(R.string.title_confirm),
                    getString(R.string.message_error_can_not_use_external_storage),
                    getString(R.string.act_item_ok), null);

            switchCheckeChangeManually(false);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LOGD(TAG, "onCancel");
        // Cancelling the chooser turns the switch back off, which saves the internal directory
        // through the listener.
        switchCheckeChangeManually(false);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
