/*
 * Adapts the error-detail screen to the Eisai flow. It remaps one scan failure to the timeout
 * entry, swaps in Eisai-specific error and solution strings for some Wi-Fi keys, and runs the
 * displayed texts through WifiHelper.replaceSSID. Depending on the error row, the settings button
 * redraws the QR code, reconnects to the machine through WifiHelper.startConnect, or opens the
 * inherited settings screens. As the Wi-Fi connect callback, it receives the connect task,
 * rebuilds the screen for a new error type, or requests a resume and closes. Back on a resume or
 * reconnect row asks the DFE connection service to cancel and resume, and waits before leaving.
 */
package com.elsadex.fb.mcopy.error.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.async_task.AutoMultiCopyWifiConnectTask;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

public class EisaiErrorDetailFragment extends JukouErrorDetailFragment implements
        WifiHelper.AutoConnectCallback {

    /**
     * Supplied through the setAutoWifiConnectTask callback and handed back to
     * WifiHelper.startConnect on each reconnect; it stays null until that callback runs.
     */
    private AutoMultiCopyWifiConnectTask mAutoWifiConnectTask;
    /**
     * Both flags come from the row's ERROR_HAS_SETTING_BUTTON column. Either one shows the
     * settings button as a reconnect action and relabels back with the cancel-scan text.
     */
    private boolean mHasResumeScanButton;
    private boolean mHasReconnectButton;
    /**
     * Set for four Wi-Fi error keys. When true, onClick checks it before the reconnect flags, so
     * the QR-code action wins.
     */
    private boolean mHasSettingButtonForReDrawQRCode;

    @Override
    protected void initLayout() {
        // Unlike the base layout, the three text sections pass through WifiHelper.replaceSSID
        // before display; the show and hide rules are the same.
        getActivity().setTitle(mTitle + "(" + mErrorKey + ")");
        Drawable imageDrawble = DeprecatedHelper.getDrawble(getActivity(), mImage,
                getActivity().getTheme());
        mImageError.setImageDrawable(imageDrawble);
        if (mContentError != null) {
            mTitleContentError.setVisibility(View.VISIBLE);
            mContentErrorTextView.setVisibility(View.VISIBLE);
            mContentErrorTextView.setText(WifiHelper.replaceSSID(mContentError));
        } else {
            mTitleContentError.setVisibility(View.GONE);
            mContentErrorTextView.setVisibility(View.GONE);
        }

        if (mContentSolution != null) {
            mContentSolutionTextView.setVisibility(View.VISIBLE);
            mTitleContentSolution.setVisibility(View.VISIBLE);
            mContentSolutionTextView.setText(WifiHelper.replaceSSID(mContentSolution));
        } else {
            mContentSolutionTextView.setVisibility(View.GONE);
            mTitleContentSolution.setVisibility(View.GONE);
        }
        if (mContentHint != null) {
            mContentHintTextView.setVisibility(View.VISIBLE);
            mTitleContentHint.setVisibility(View.VISIBLE);
            mContentHintTextView.setText(WifiHelper.replaceSSID(mContentHint));
        } else {
            mContentHintTextView.setVisibility(View.GONE);
            mTitleContentHint.setVisibility(View.GONE);
        }
        // Also reached from goToWifiSettingActivity, so the button roles and texts are rebuilt for
        // the new error.
        initSettingAndBackButton();
        mSettingButton.setOnClickListener(this);
    }

    @Override
    protected void generateErrorContent(final String errorName) {
        String errorNameInput = errorName;
        // The 711 scan failure is shown as a scan timeout
        if (errorNameInput.equals(Constant.JukouErrorType.WIFI_ERR_SCAN_711_NOT_SUCCESS.name())) {
            errorNameInput = Constant.JukouErrorType.WIFI_ERR_SCAN_TIMEOUT.name();
        }
        Object[] arrayData = null;
        for (Object[] items : Constant.ERROR_ARRAY) {
            if (errorNameInput.equals(items[ErrorDistribution.ERROR_NAME.ordinal()])) {
                arrayData = items;
                break;
            }
        }
        if (arrayData == null) {
            return;
        }
        mErrorKey = AppBean.getContext().getResources()
                .getString((int) arrayData[ErrorDistribution.ERROR_KEY.ordinal()]);
        mImage = (int) arrayData[ErrorDistribution.ERROR_IMAGE.ordinal()];
        int id = (int) arrayData[ErrorDistribution.ERROR_TITLE.ordinal()];
        mTitle = id == 0 ? null : AppBean.getContext().getResources().getString(id);
        // Error content and solution go through Eisai overrides keyed on ERROR_KEY; title, image
        // and hint are read as in the base class.
        setContentError(arrayData);
        id = (int) arrayData[ErrorDistribution.ERROR_SOLUTION.ordinal()];
        // This is the same formatted-solution case as the base class, and setContentSolution's
        // overrides are skipped for it.
        if (Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE.name()
                .equals(arrayData[ErrorDistribution.ERROR_NAME.ordinal()].toString())) {
            String currentTitle = AppBean.getAppSettings().getTitleByService();

            mContentSolution = id == 0 ? null : String.format(AppBean.getContext()
                    .getResources().getString(id), currentTitle);
        } else {
            setContentSolution(arrayData);
        }
        setContentHint(arrayData);
        setHasSettingButton(arrayData);
        // mErrorName is taken from the matched row, so after the remap above a 711 failure leaves
        // mErrorName holding the timeout name.
        mErrorName = arrayData[ErrorDistribution.ERROR_NAME.ordinal()].toString();
    }

    private void setContentError(Object[] arrayData) {
        int content_id;
        // Switches on the string resource id in the key column. The two listed keys get Eisai
        // content whatever the row's own content id is; that id is used only in the default
        // branch, where 0 hides the section.
        switch ((int) arrayData[ErrorDistribution.ERROR_KEY.ordinal()]) {
            case R.string.message_error_wifi_titleno_could_not_auto_connect:
                content_id = R.string.message_error_wifi_content_could_not_auto_connect_eisai;
                break;
            case R.string.message_error_wifi_titleno_not_found_multicopy_s:
                content_id = R.string.message_error_wifi_content_not_found_multicopy_eisai;
                break;
            default:
                content_id = (int) arrayData[ErrorDistribution.ERROR_CONTENT.ordinal()];
        }
        mContentError = content_id == 0 ? null : AppBean.getContext().getResources()
                .getString(content_id);
    }

    private void setContentSolution(Object[] arrayData) {
        int id;
        // Four keys take Eisai solution strings. Any other key uses the row's solution id, where 0
        // hides the section.
        switch ((int) arrayData[ErrorDistribution.ERROR_KEY.ordinal()]) {
            case R.string.message_error_wifi_titleno_can_not_comm_no_ip:
                id = R.string.message_error_wifi_solution_can_not_comm_no_ip_eisai;
                break;
            case R.string.message_error_wifi_titleno_could_not_auto_connect:
                id = R.string.message_error_wifi_solution_could_not_auto_connect_eisai;
                break;
            case R.string.message_error_wifi_titleno_could_not_wifi_on:
                id = R.string.message_error_wifi_solution_could_not_wifi_on_eisai;
                break;
            case R.string.message_error_wifi_titleno_not_found_multicopy_s:
                id = R.string.message_error_wifi_solution_not_found_multicopy_eisai;
                break;
            default:
                id = (int) arrayData[ErrorDistribution.ERROR_SOLUTION.ordinal()];
        }
        mContentSolution = id == 0 ? null : AppBean.getContext().getResources().getString(id);
    }

    private void setContentHint(Object[] arrayData) {
        int id = (int) arrayData[ErrorDistribution.ERROR_HINT.ordinal()];
        mContentHint = id == 0 ? null : AppBean.getContext().getResources().getString(id);
    }

    @Override
    protected void initSettingAndBackButton() {
        // The base call sets the button's visibility from mHasSettingButton and sets the back
        // label. A resume or reconnect row then forces the button visible and overrides both
        // texts, including any QR-code label set during lookup.
        super.initSettingAndBackButton();
        if (mHasResumeScanButton) {
            mSettingButton.setVisibility(View.VISIBLE);
            mSettingButton.setText(R.string.act_reconnect_to_machine);
            mBack.setText(R.string.act_cancel_scan);
        } else if (mHasReconnectButton) {
            mSettingButton.setVisibility(View.VISIBLE);
            mSettingButton.setText(R.string.act_reconnect_to_machine);
            mBack.setText(R.string.act_cancel_scan);
        }
    }

    @Override
    protected void setHasSettingButton(Object[] arrayData) {
        super.setHasSettingButton(arrayData);
        // The super call runs first so mHasSettingButton is set; the same column value is then
        // compared against BUTTON_RESUME_SCAN and BUTTON_RECONNECT.
        mHasResumeScanButton = ((int) arrayData[ErrorDistribution.ERROR_HAS_SETTING_BUTTON.ordinal()] == Constant.BUTTON_RESUME_SCAN);
        mHasReconnectButton = ((int) arrayData[ErrorDistribution.ERROR_HAS_SETTING_BUTTON.ordinal()] == Constant.BUTTON_RECONNECT);
        // Reset on every lookup, because goToWifiSettingActivity can rebuild the content for a
        // different error type.
        mHasSettingButtonForReDrawQRCode = false;
        switch ((int) arrayData[ErrorDistribution.ERROR_KEY.ordinal()]) {
            case R.string.message_error_wifi_titleno_could_not_wifi_on:
            case R.string.message_error_wifi_titleno_could_not_auto_connect:
            case R.string.message_error_wifi_titleno_not_found_multicopy_s:
            case R.string.message_error_wifi_titleno_timeout:
                // This text is set during lookup; initSettingAndBackButton runs afterwards and
                // replaces it for resume or reconnect rows.
                mSettingButton.setText(R.string.act_redraw_qrcode);
                mHasSettingButtonForReDrawQRCode = true;
                break;
            default:
                mSettingButton.setText(R.string.act_item_open_setting);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Back with a resume or reconnect flag requests cancel, then resume. The check is posted
        // again every 100 ms, with the progress dialog drawn, until isCancel() turns false, and
        // only then leaves through the host. All other cases fall through to the parent.
        if (view == mBack) {
            if (mHasResumeScanButton || mHasReconnectButton) {
                EisaiDFEConnectionService.requestCancel();
                EisaiDFEConnectionService.requestResume();
                UIHelper.showProgressDialog(getParentFragmentManager(), AppBean.getContext().getString(R.string.state_canceling));
                // Handler() binds to the calling thread's looper, here the UI thread that delivers
                // the click, so the polls and back() run there. The cast below requires the host
                // to be EisaiErrorDetailActivity.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (EisaiDFEConnectionService.isCancel()) {
                            handler.postDelayed(this, 100);
                            return;
                        }
                        ((EisaiErrorDetailActivity) getActivity()).back();
                    }
                });
                return;
            }
        } else if (view == mSettingButton) {
            // In the QR-code role, after a reconnect attempt made in this fragment it opens the QR
            // screen; before any attempt it just closes the host.
            if (mHasSettingButtonForReDrawQRCode) {
                if (mReconnectWifi) {
                    pushToShowQRCode();
                } else {
                    getActivity().finish();
                }
                return;
            } else if (mHasResumeScanButton || mHasReconnectButton) {
                // Records that a reconnect was tried, so a later QR-code tap opens the QR screen
                // instead of closing. The fragment is passed as both arguments, along with the
                // current connect task.
                mReconnectWifi = true;
                WifiHelper.startConnect(this, this, mAutoWifiConnectTask, "02");
                return;
            }
        }
        super.onClick(view);
    }

    private void pushToShowQRCode() {
        // Uses the application context for the intent; the "02" app type extra matches the one
        // given to WifiHelper.startConnect.
        Intent intent = new Intent(getActivity().getApplicationContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "02");
        startActivity(intent);
    }

    @Override
    public void goToFileSendActivity() {
    }

    @Override
    public void goToStartPreScanService() {
        EisaiDFEConnectionService.requestResume();
        finish();
    }

    @Override
    public void goToWifiSettingActivity() {
        // Wi-Fi callback: reloads the row for whatever error type is now current and redraws it;
        // if none is set, the previous texts are laid out again.
        if (AppSettings.getCurrentErrorType() != null) {
            generateErrorContent(AppSettings.getCurrentErrorType().name());
        }
        initLayout();
        mMainLayout.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAutoWifiConnectTask(AutoMultiCopyWifiConnectTask asyncTask) {
        mAutoWifiConnectTask = asyncTask;
    }

    private void finish() {
        // Slides right-in and left-out, the reverse of the pair that back() and
        // gotoPreviousActivity use.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }
}
