/*
 * Runs the file-sending screen for one service type. startPrintService launches
 * EisaiDFEConnectionService with the selected documents, print options and a Messenger, and the
 * service's results come back to handleMessage as DFEServiceMessageType values. Each result first
 * sets mCanFinish, then goes to cancel handling, a progress update, the success path, or an error
 * screen. The two cancel-dialog buttons send a cancel or not-cancel request to the service and
 * then resume it. A successful cancel later arrives as RESULT_CANCEL, which opens the
 * cancel-complete screen and closes this activity.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.common.activities.JukouProcessCancelActivity;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * デバイスにファイルを送信する画面(Fragment)
 */
public class EisaiFileSendFragment extends JukouFileSendFragment {
    /**
     * NAME is used both to build the log tag and as the value returned by getFragmentName.
     */
    private static final String NAME = "EisaiFileSendFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * 各種メッセージを受け取った時の処理を行います。
     *
     * @param msg 直前に実行されたDFEServiceの処理結果
     */
    @Override
    public void handleMessage(final Message msg) {
        LOGI(TAG, "msg=>" + msg.obj);
        // msg.obj must hold a DFEServiceMessageType: any other object throws ClassCastException
        // here, and a null obj passes the cast but throws a NullPointerException at
        // isContinuableSending on the next line.
        DFEServiceMessageType result = (DFEServiceMessageType) msg.obj;
        // DFEServiceの処理結果が途中終了するものか判定し、終了可能に更新します。(バックキー押下時の判定に利用)
        mCanFinish = !result.isContinuableSending();

        // 処理結果に応じた処理を実施します。
        if (result == DFEServiceMessageType.RESULT_CANCEL ||
                result == DFEServiceMessageType.RESULT_CANCEL_ERROR) {
            // エラータイプがキャンセル・キャンセルエラーの場合
            this.handleCancelMessage(result);
        } else if (result == DFEServiceMessageType.UPDATE_SEND_COUNT) {
            // エラータイプが処理件数更新の場合
            super.handleUpdateMessage(msg);
        } else if (result == DFEServiceMessageType.RESULT_SUCCESS) {
            // エラータイプが処理正常終了の場合
            super.handleSuccessMessage();
        } else {
            // その他の場合はエラーメッセージをとして処理
            this.handleErrorMessage(result);
        }
    }

    /**
     * EisaiDFEConnectionServiceを起動します。
     */
    @Override
    protected void startPrintService() {
        // Send Intent
        Intent intent = new Intent(getActivity().getApplicationContext(), EisaiDFEConnectionService.class);
        // The service receives a Messenger around the handler from the parent class, which gives
        // it a channel to send its results back to this screen.
        intent.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
        // The same app type value is also put on the cancel-screen Intent in handleCancelMessage.
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", mServiceType);
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSelectedDocuments);
        // The selected documents and the original documents travel as two separate parcelable
        // lists, so the service gets both sets.
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mOriginalDocument);
        intent.putExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mPrintOptions);
        // mIndex and mServiceType come from the parent class and are passed through unchanged.
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        // The service is started on the application context, not on the activity itself.
        getActivity().getApplicationContext().startService(intent);
    }

    /**
     * キャンセル／キャンセルエラーに対する処理を行います。
     *
     * @param result DFEServiceの処理結果
     */
    private void handleCancelMessage(DFEServiceMessageType result) {
        // requestNotCancel runs before the switch, for both cancel results, so the service's
        // cancel request is answered as soon as any cancel outcome arrives.
        EisaiDFEConnectionService.requestNotCancel();
        switch (result) {
            case RESULT_CANCEL:
                // 後処理にキャンセルが成功し、完了したことを表示するActivityへ遷移
                Intent cancel_intent = new Intent(getActivity().getApplicationContext(), JukouProcessCancelActivity.class);
                cancel_intent.putExtra("INTENT_KEY_APP_TYPE", "01");
                // For a completed cancel, the cancel screen opens and this activity then closes,
                // so the user cannot go back to the send screen.
                startActivity(cancel_intent);
                // Runs after the cancel screen is started and before finish().
                createSetResultParameter();
                getActivity().finish();
                break;
            case RESULT_CANCEL_ERROR:
                // A failed cancel only removes the "canceling" progress dialog that
                // onPositiveClicked showed, leaving the send screen open.
                UIHelper.dismissProgressDialog(getParentFragmentManager());
                break;
            default:
                // handleMessage passes only the two cancel values here, so this branch is reached
                // only if another caller passes something else.
                LOGW(TAG, "unkown DFEServiceMessageType : " + result);
        }
    }

    /**
     * エラー時の処理を行います。<br/>
     *
     * @param result DFEServiceの処理結果
     */
    @Override
    protected void handleErrorMessage(DFEServiceMessageType result) {
        // 処理結果に対応するエラー種別を決定します。
        Constant.JukouErrorType errorType = null;
        // Maps each service error result to the error type shown on the error screen. For example,
        // EISAI_REQUEST_SIGNATURE_ERROR becomes TCP_ERR_SIGNATURE_MISMATCH.
        switch (result) {
            case DFE_SERVICE_ERROR:
                errorType = Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE;
                break;
            case EISAI_REQUEST_IP_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_IP_MISMATCH_PRINT;
                break;
            case EISAI_REQUEST_FORMAT_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_INVALID_FORMAT;
                break;
            case EISAI_REQUEST_PARAM_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_INVALID_PARAM;
                break;
            case EISAI_REQUEST_SIGNATURE_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_SIGNATURE_MISMATCH;
                break;
            case EISAI_REQUEST_MSGTYPE_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_MSGTYPE_MISMATCH;
                break;
            case EISAI_DFE_JOB_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_DFE_JOB;
                break;
            case EISAI_DFE_UNKNOWN_ERROR:
                errorType = Constant.JukouErrorType.TCP_ERR_UNKNOWN;
                break;
            case EISAI_DFE_FINISHBTN_ERROR:
                errorType = Constant.JukouErrorType.SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED;
                break;
            case OUT_OF_DISC_SPACE_ERROR:
                errorType = Constant.JukouErrorType.PRINT_ERR_DEVICE_MEMORY_HAS_NOT_ENOUGH;
                break;
            case EISAI_OTHER_ERROR:
                errorType = Constant.JukouErrorType.TCP_PRINT_ERR_SYSTEM_OTHER;
                break;
            default:
                // Any unlisted result leaves errorType null, so it is only logged and no error
                // screen opens.
                LOGW(TAG, "unkown DFEServiceMessageType : " + result);
        }
        // 不正なエラーの場合は、エラーダイアログを表示しません。(エラーログのみ)
        if (errorType != null) {
            // The error type is stored in AppSettings before the error screen starts, and the
            // Intent itself carries no extras.
            AppSettings.setCurrentErrorType(errorType);
            startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
            // Slide-in-from-right animation for the error screen.
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    @Override
    public void showSendCancelDialog() {
        super.showSendCancelDialog();
    }

    /**
     * キャンセルダイアログの「OK」ボタン押下を処理します。
     *
     * @param identifier ダイアログの識別子
     */
    @Override
    public void onPositiveClicked(String identifier) {
        // キャンセルダイアログにおける「OK」ボタン押下の処理
        if ("CANCEL_DIALOG_IDENTIFIER".equals(identifier)) {
            // キャンセルリクエストを送信
            EisaiDFEConnectionService.requestCancel();
            // 一時停止中の場合は再開する。
            EisaiDFEConnectionService.requestResume();
            // インジゲータ表示
            UIHelper.showProgressDialog(getParentFragmentManager(), AppBean.getContext().getString(R.string.state_canceling));
        }
    }

    /**
     * キャンセルダイアログの「Cancel」ボタン押下を処理します。
     *
     * @param identifier ダイアログの識別子
     */
    @Override
    public void onNegativeClicked(String identifier) {
        // キャンセルダイアログにおける「Cancel」ボタン押下の処理
        if ("CANCEL_DIALOG_IDENTIFIER".equals(identifier)) {
            // キャンセルリクエストを送信しない。
            EisaiDFEConnectionService.requestNotCancel();
            // 一時停止中の場合は再開する。
            EisaiDFEConnectionService.requestResume();
        }
    }

    @Override
    protected String getFragmentName() {
        // The parent class can get the subclass name through this method.
        return NAME;
    }

    @Override
    protected int getResorceIdForMessageNoticeSendingPrintFile() {
        // Supplies the service-specific "sending print file" message string to the parent class.
        return R.string.message_notice_sending_print_file_eisai;
    }
}
