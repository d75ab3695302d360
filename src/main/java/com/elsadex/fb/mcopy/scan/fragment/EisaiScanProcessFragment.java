/*
 * Runs the Eisai receive-and-store screen: startScanService launches EisaiDFEConnectionService
 * with a Messenger, and the service's replies come back through handleMessage, which dispatches on
 * the DFEServiceMessageType carried in msg.obj. A finished file-list download fixes the total
 * count and size and shows the in-progress layout, and count updates advance its progress bar.
 * Success hands off to the parent's success handling, and error types are mapped to a
 * JukouErrorType in AppSettings before EisaiErrorDetailActivity is opened. The cancel dialog sets
 * or clears the service's cancel flag, and the service's cancel result decides whether the screen
 * moves to the cancel activity. mIsSending, mCurrentState and the download counters are shared
 * with the parent class.
 */
package com.elsadex.fb.mcopy.scan.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.common.activities.JukouProcessCancelActivity;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * 受取画面（Eisai専用）
 */
public class EisaiScanProcessFragment extends JukouScanProcessFragment {

	private static final String TAG = LogHelper.makeLogTag("EisaiScanProcessFragment");

	/**
	 * フラグメント名
	 */
	private static final String NAME = "EisaiScanProcessFragment";

	// 画面の生成に使用するLayoutInflater
    private LayoutInflater mInflater;

	// 保管ナビゲーションテキストを設定する
	@Override
	protected void setNavigationLabelForPreservation(View view) {
        TextView navigationLabel = view.findViewById(R.id.navigation_text);
        // The navigation label may be absent from the current layout, in which case the text is
        // simply not set.
        if (navigationLabel != null) {
			navigationLabel.setText(R.string.message_guide_store_start_eisai);
        }
	}

	/**
     * Activityから送信されたメッセージの処理を行うハンドラ
     *
     */
    @Override
    public void handleMessage(Message msg) {
    	LogHelper.LOGI(TAG, "msg=>"+msg.obj);
    	// msg.obj is cast directly, so the service must always put a DFEServiceMessageType there;
    	// any type not matched by the branches below, including every Eisai error code, goes to
    	// the error path.
    	DFEServiceMessageType serviceType = (DFEServiceMessageType) msg.obj;
    	if(serviceType == DFEServiceMessageType.RESULT_CANCEL || serviceType == DFEServiceMessageType.RESULT_CANCEL_ERROR) {
            handleCancelMessage(serviceType);
        } else if (serviceType == DFEServiceMessageType.UPDATE_SEND_COUNT) {
        	handleUpdateMessage(msg);
        } else if (serviceType == DFEServiceMessageType.RESULT_SUCCESS) {
			super.habdleSuccessMessage();
			// The sending flag is cleared only after the parent's success handling has run.
			mIsSending = false;
        } else if (serviceType == DFEServiceMessageType.FINISH_FILE_LIST_DOWNLOAD) {
            // arg1 carries the number of files to receive, and the bundle carries the total size
            // as a string that is displayed unchanged.
            mTotalFileCount = msg.arg1;
            mTotalFileSize = msg.getData().getString("BUNDLE_KEY_DOWNLOAD_FILE_SIZE");
            createInProgressUI();
        } else {
        	mIsSending = false;
        	habdleErrorMessage(serviceType);
        }
    }

	/**
     * 「保管中」画面表示
     */
    @Override
    protected void createInProgressUI() {
		// The layout is replaced only when the state changes, so repeated calls refresh the texts
		// and progress in place instead of inflating the view again.
		if (mCurrentState != UIState.IN_PROGRESS) {
			mCurrentState = UIState.IN_PROGRESS;
			replaceCurrentView(R.layout.fragment_scan_file_reception);
		}

        // 対象のView参照を取得
        TextView messageView = (TextView) mMainLayout.findViewById(R.id.scan_file_saving_message);
        TextView allCountView = (TextView) mMainLayout.findViewById(R.id.scan_file_saving_all_count);
        TextView successCountView = (TextView) mMainLayout.findViewById(R.id.scan_file_saving_success_count);
        mProgressBar = (ProgressBar) mMainLayout.findViewById(R.id.scan_file_saving_status_progressbar);

		// 「保管中」画面

		getActivity().setTitle(R.string.state_in_store_scan_file);
		messageView.setText(getText(R.string.message_notice_scan_eisai));
		// For example, with 5 files and a size string "12MB" the text is the separator and count
		// on one line, then "12MB" inside the parenthesis strings on the next.
		allCountView.setText("   " + getText(R.string.attach_separator_line) + "   " + mTotalFileCount + "   " + getText(R.string.attach_number) + "\n" + getString(R.string.attach_parenthesis_left) + mTotalFileSize + getString(R.string.attach_parenthesis_right));
		successCountView.setText(String.valueOf(mDownloadFileCount));
		mProgressBar.setProgress(mDownloadFileCount);
		// The maximum is the file count, so progress is measured in files; for example, 3 received
		// of 5 gives a bar three fifths full.
		mProgressBar.setMax(mTotalFileCount);

		// プログレスバーの色設定
		mProgressBar.getProgressDrawable().setColorFilter(ActivityCompat.getColor(getContext(), R.color.button_background_color), PorterDuff.Mode.SRC_IN);

		getActivity().invalidateOptionsMenu();
    }

	@Override
	protected void createCompleteUI() {
		// On completion, the file list screen is opened with CLEAR_TOP and this activity is
		// finished, so back navigation does not return to the receiving screen.
		Intent intent = new Intent(getActivity().getApplicationContext(), JukouScanFileListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	@Override
	protected void startScanService() {
		// The sending flag is raised before the service is started so that a reply arriving
		// quickly always finds it set.
		mIsSending = true;

		Intent intent = new Intent(getActivity().getApplicationContext(), EisaiDFEConnectionService.class);

		// The service replies through this Messenger, which wraps the fragment's handler; the app
		// and service type codes are passed as fixed strings.
		final Messenger messenger = new Messenger(mMessageHandler);
		intent.putExtra("INTENT_KEY_MESSENGER", messenger);
		intent.putExtra("INTENT_KEY_APP_TYPE", "02");
		intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "03");
		// 形式的に設定
		intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", null);
		getActivity().getApplicationContext().startService(intent);
	}

	/**
     * キャンセル確認ダイアログを表示する
     */
	@Override
	public void showSendCancelDialog() {
		// The dialog identifier passed here is the tag that onPositiveClicked and
		// onNegativeClicked check before acting.
		UIHelper.showConfirmDialog(
				getParentFragmentManager(),
				this,
				getString(R.string.title_confirm),
				getString(R.string.message_alert_stop_store),
				getString(R.string.act_stop),
				getString(R.string.act_continue_to_store),
				"CANCEL_DIALOG_IDENTIFIER");
	}

    /**
     * サービススレッドからキャンセルの完了結果のメッセージを受け取り、その処理をする
     *
     * @param serviceType
     */
    private void handleCancelMessage(DFEServiceMessageType serviceType) {
    	// 送信キャンセル中フラグの解除
    	EisaiDFEConnectionService.requestNotCancel();

		// The cancel flag has already been cleared above, whichever result arrived.
		switch (serviceType) {

        // サービスのキャンセルに Error が返された
        case RESULT_CANCEL_ERROR:
            // 送信中ダイアログを閉じる
            UIHelper.dismissProgressDialog(getParentFragmentManager());

            // On a cancel error only the canceling dialog is closed and the screen stays as it is,
            // with the transfer state left unchanged.
            break;

        // サービスのキャンセルに Success が返された
        case RESULT_CANCEL:

            // Activityがすでに終了している場合には画面遷移を行わない
            if (getActivity() == null) {
                // If the activity is already gone there is no context to navigate from, so the
                // result is dropped and mIsSending is left as it was.
                break;
            }

            mIsSending = false;

        	// 送信キャンセル画面に遷移
        	Intent cancelIntent = new Intent(getActivity().getApplicationContext(), JukouProcessCancelActivity.class);
        	cancelIntent.putExtra("INTENT_KEY_APP_TYPE", "02");

        	// 保管中止のメッセージを送信キャンセル画面に渡す
        	cancelIntent.putExtra("INTENT_SCAN_CANCEL_MESSAGE", getString(R.string.message_notice_stop_store));

        	// CLEAR_TOP together with finish() removes this screen, so the cancel screen is not
        	// stacked on top of it.
        	cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(cancelIntent);
        	getActivity().finish();

            break;

        default:
        	// Only the two cancel types reach this method, so this branch only logs.
        	LogHelper.LOGW(TAG, "unkown DFEServiceMessageType : "+serviceType);
        }
    }

    /**
	 * 保管枚数更新メッセージ
	 *
	 */
    private void handleUpdateMessage(Message msg) {
		// This expects the in-progress layout to be showing: it uses mProgressBar, which
		// createInProgressUI assigns, and looks the count view up in mMainLayout.
		mDownloadFileCount = msg.arg1;
		mProgressBar.setProgress(mDownloadFileCount);
        TextView successCountView = (TextView) mMainLayout.findViewById(R.id.scan_file_saving_success_count);
        successCountView.setText(String.valueOf(mDownloadFileCount));
    }

	/**
     * サービススレッドからエラーのメッセージを受け取り、その処理をする
     *
     * @param serviceType
     */
    private void habdleErrorMessage(DFEServiceMessageType serviceType) {

		// TCPコネクション処理中にSDカード抜取り発生のチェック。抜取で抜かれた場合は特定のエラーフローに遷移する。
		if (!JukouHelper.isAvailableSDCard()) {
			// A missing SD card takes priority over the reported type; only the recovery variant
			// of the other-error type maps to the recovery SD error, and every other type maps to
			// the plain unplug error.
			if(serviceType == DFEServiceMessageType.EISAI_OTHER_ERROR_RECOVERY) {
				// 「その他エラー」復帰後はリトライ無しのエラーにし、受取エラーに遷移するようにする。
				AppSettings.setCurrentErrorType(Constant.JukouErrorType.SDCARD_ERR_UNPLUG_RECOVERY);
			} else {
				AppSettings.setCurrentErrorType(Constant.JukouErrorType.SDCARD_ERR_UNPLUG);
			}
			startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			return;
		}

    	Constant.JukouErrorType errorType = null;
		// Each listed service type maps to exactly one JukouErrorType.
		switch (serviceType) {
		case DFE_SERVICE_ERROR:	// サービス不一致
			errorType = Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE;
			break;
		case EISAI_REQUEST_IP_ERROR: //IP不一致
			errorType = Constant.JukouErrorType.TCP_ERR_IP_MISMATCH_SCAN;
			break;
		case EISAI_REQUEST_FORMAT_ERROR: //不正フォーマット
			errorType = Constant.JukouErrorType.TCP_ERR_INVALID_FORMAT;
			break;
		case EISAI_REQUEST_PARAM_ERROR: //不正パラメタ
			errorType = Constant.JukouErrorType.TCP_ERR_INVALID_PARAM;
			break;
		case EISAI_REQUEST_SIGNATURE_ERROR: //シグネチャー不一致
			errorType = Constant.JukouErrorType.TCP_ERR_SIGNATURE_MISMATCH;
			break;
		case EISAI_REQUEST_MSGTYPE_ERROR: //不明メッセージ種別
			errorType = Constant.JukouErrorType.TCP_ERR_MSGTYPE_MISMATCH;
			break;
		case EISAI_DFE_JOB_ERROR: // DFE側予期せぬJOBエラー
			errorType = Constant.JukouErrorType.TCP_ERR_DFE_JOB;
			break;
		case EISAI_DFE_UNKNOWN_ERROR: //不明な通信エラー（DFE側）
			errorType = Constant.JukouErrorType.TCP_ERR_UNKNOWN;
			break;
		case EISAI_DFE_FINISHBTN_ERROR: //受取中に「完了」ボタンを押下された場合を考慮
			errorType = Constant.JukouErrorType.SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED;
			break;

		case OUT_OF_DISC_SPACE_ERROR: // デバイス空き容量不足
			errorType = Constant.JukouErrorType.SCAN_ERR_DEVICE_HAS_NOT_ENOUGH;
			break;

		case TMP_FILE_CREATE_ERROR: // 一時ファイル作成失敗
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_TMP_FILE_CREATE;
			break;

		case EISAI_DFE_CONNECTION_OTHER_ERROR: //その他エラー
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_OTHER;
			break;

		case EISAI_OTHER_ERROR:
			errorType = Constant.JukouErrorType.TCP_SCAN_ERR_SYSTEM_OTHER;
			break;

		case EISAI_OTHER_ERROR_RETRY:
			errorType = Constant.JukouErrorType.TCP_SCAN_ERR_SYSTEM_OTHER_RETRY;
			break;

		case EISAI_SCAN_PARAM_RECEIVE_ERROR_RETRY:
			errorType = Constant.JukouErrorType.TCP_SCAN_ERR_SCAN_PARAM_RECEIVE_RETRY;
			break;

		default:
        	// Unlisted types only log, leave errorType null and open no screen, though the caller
        	// has already cleared mIsSending.
        	LogHelper.LOGW(TAG, "unkown DFEServiceMessageType : "+serviceType);
        	break;
        }

    	// The error type is stored in AppSettings before the detail activity starts, since it is
    	// passed through settings rather than through the intent.
    	if (errorType != null) {
    		AppSettings.setCurrentErrorType(errorType);
    		startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
    		getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    	}
    }

	/**
     * 「OK」押下時の処理
     */
	@Override
    public void onPositiveClicked(String tag) {
		// Confirming the stop sets the service's cancel flag and then calls requestResume, and a
		// progress dialog shows until the service's cancel result arrives in handleCancelMessage.
		if ("CANCEL_DIALOG_IDENTIFIER".equals(tag)) {
	    	// 送信キャンセル中フラグを立てる
	    	EisaiDFEConnectionService.requestCancel();

			EisaiDFEConnectionService.requestResume();

	    	// 送信キャンセル中ダイアログを表示
	    	UIHelper.showProgressDialog(getParentFragmentManager(), AppBean.getContext().getString(R.string.state_canceling));
		}
	}

	/**
     * 「Cancel」押下時の処理
     */
	@Override
    public void onNegativeClicked(String tag) {
		// Declining clears the cancel flag but still calls requestResume, so both buttons resume
		// the service and only the flag differs.
		if ("CANCEL_DIALOG_IDENTIFIER".equals(tag)) {
	    	// 送信キャンセル中フラグを解除する
	    	EisaiDFEConnectionService.requestNotCancel();

			EisaiDFEConnectionService.requestResume();
		}
	}

	/**
     * 初期処理
     */
	@Override
    protected void init() {
		// Starting in a state other than IN_PROGRESS ensures that the first createInProgressUI
		// call inflates the receiving layout.
		mCurrentState = UIState.CONFIRM_SAVE_FILE;
    }

    /**
	 * フラグメント名の取得
	 *
	 */
	@Override
	protected String getFragmentName() {
		return NAME;
	}
}
