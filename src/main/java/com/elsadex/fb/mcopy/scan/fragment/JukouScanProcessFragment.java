/*
 * Drives the scan-receive screen: on creation it generates a connection confirmation number and
 * starts DFEConnectionService with a Messenger, then reacts to the messages the service posts
 * back. A static handler forwards each message to handleMessage. That method advances
 * mCurrentState from confirming the number, to confirming the save, to showing progress, and swaps
 * the inflated layout in the activity's content view to match. Success, cancel and most error
 * messages leave this screen for another activity. Dialog callbacks turn the user's stop or
 * continue choice into cancel and resume requests on the service, and isSending reports whether a
 * transfer is still running.
 */
package com.elsadex.fb.mcopy.scan.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.app.HelpType;
import com.elsadex.fb.mcopy.common.activities.JukouProcessCancelActivity;
import com.elsadex.fb.mcopy.dfe.DFEConnectionService;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.help.activities.JukouShowHowToUseActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanFileListActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.lang.ref.WeakReference;

public class JukouScanProcessFragment extends JukouBaseFragment implements
		JukouBaseDialog.OnDialogClickListener {
	
	private static final String TAG = LogHelper.makeLogTag("JukouScanProcessFragment");
	private static final String NAME = "JukouScanProcessFragment";

	/** Identifiers used to verify DialogClickListener events */
	protected static final String CANCEL_DIALOG_IDENTIFIER = "CANCEL_DIALOG_IDENTIFIER";
	private static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
	private static final String CONNECTION_CONFIRM_CANCEL_DIALOG_IDENTIFIER = "CONNECTION_CONFIRM_CANCEL_DIALOG_IDENTIFIER";
	private static final String CONNECTION_DIALOG_IDENTIFIER = "CONNECTION_DIALOG_IDENTIFIER";

	/**
	 * Screens in the order the service's messages move through them; onCreateView and getMenuResId
	 * both branch on the current value.
	 */
	protected enum UIState {
		CONFIRM_CONNECTION_NUMBER, CONFIRM_SAVE_FILE, IN_PROGRESS
	}

	/**
	 * Starts at the confirm-number screen unless init jumps straight to IN_PROGRESS for a
	 * preparation scan.
	 */
	protected UIState mCurrentState = UIState.CONFIRM_CONNECTION_NUMBER;
	// the number to confirm connection
	private String mConfirmConnectionNumber;
	protected int mTotalFileCount = 0;
	protected String mTotalFileSize;
	protected int mDownloadFileCount = 0;
	protected boolean mIsSending = false;
	private String mErrorMessage;
	private LayoutInflater mInflater;

	private String mCancelMessage;

	/**
	 * startScanService wraps this handler in a Messenger, so every service reply arrives here and
	 * then goes to handleMessage.
	 */
	protected final Handler mMessageHandler = new ScanHandler(this);
	protected View mMainLayout;
	protected ProgressBar mProgressBar;

	/**
	 * Receive message from DFEConnectionService to update UI
	 * 
	 */
	private static class ScanHandler extends Handler {
		/**
		 * Held weakly so the handler, which the service reaches through the Messenger, does not
		 * keep the fragment alive; a message arriving after the fragment is collected is dropped.
		 */
		private final WeakReference<JukouScanProcessFragment> mFragment;

		ScanHandler(JukouScanProcessFragment fragment) {
			mFragment = new WeakReference<JukouScanProcessFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			JukouScanProcessFragment fragment = mFragment.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}

	public void handleMessage(Message msg) {
		LogHelper.LOGI(TAG, "msg=>" + msg.obj);
		// The message's obj must hold a DFEServiceMessageType; arg1 and the data bundle carry
		// counts and sizes for some types.
		DFEServiceMessageType messageType = (DFEServiceMessageType) msg.obj;
		if (messageType == DFEServiceMessageType.RESULT_CANCEL) {
			mIsSending = false;
			habdleCancelMessage();
		} else if (messageType == DFEServiceMessageType.UPDATE_SEND_COUNT) {
			habdleUpdateMessage(msg);
		} else if (messageType == DFEServiceMessageType.RESULT_SUCCESS) {
			// The success screen is only scheduled here, so mIsSending is cleared right after,
			// before the 500 ms delay runs out.
			habdleSuccessMessage();
			mIsSending = false;
		} else if (messageType == DFEServiceMessageType.FINISH_KEY_EXCHANGE) {
			createConfilmSaveFileUI();
		} else if (messageType == DFEServiceMessageType.FINISH_FILE_LIST_DOWNLOAD) {
			// arg1 carries the total file count and the bundle a ready-formatted size string; both
			// must be stored before createInProgressUI reads them.
			mTotalFileCount = msg.arg1;
			mTotalFileSize = msg.getData().getString("BUNDLE_KEY_DOWNLOAD_FILE_SIZE");
			createInProgressUI();
		} else {
			// Any type not matched above is treated as an error and mapped in habdleErrorMessage.
			mIsSending = false;
			habdleErrorMessage(messageType);
		}
	}

	@Override
	protected String getFragmentName() {
		return NAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first so the confirmation number exists before it is put into the service
		// intent.
		init();
		startScanService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.LOGD(TAG, "JukouScanProcessFragment-CreateView");

		// Hold the wake lock while this screen is active
		AppBean.getAppBean().acquireWakeLock();

		mInflater = inflater;
		// Picks the layout from the latest state, so a view recreated after a state change shows
		// the current screen rather than the first one.
		if (mCurrentState == UIState.CONFIRM_CONNECTION_NUMBER) {
			mMainLayout = inflater.inflate(
					R.layout.fragment_scan_connection_confirm, container,
					false);
			createConfilmConnectionNumberUI();
		} else if (mCurrentState == UIState.CONFIRM_SAVE_FILE) {
			mMainLayout = mInflater.inflate(
					R.layout.fragment_scan_file_preservation, null, false);
			createConfilmSaveFileUI();
			setNavigationLabelForPreservation(mMainLayout);
		} else if (mCurrentState == UIState.IN_PROGRESS) {
			mMainLayout = mInflater.inflate(
					R.layout.fragment_scan_file_reception, null, false);
			createInProgressUI();
		}

		return mMainLayout;

	}

	@Override
	public void onDestroy() {
		// Release the wake lock
		AppBean.getAppBean().releaseWakeLock();
		super.onDestroy();
	}

	private void createConfilmConnectionNumberUI() {
		getActivity().setTitle(R.string.title_wifi_connect_scan_number);
		TextView connectionNumber = (TextView) mMainLayout
				.findViewById(R.id.scan_connection_confirm_number);
		connectionNumber.setText(mConfirmConnectionNumber);
	}

	private void createConfilmSaveFileUI() {
		// The ui need switch to file preservation
		if (mCurrentState != UIState.CONFIRM_SAVE_FILE) {
			mCurrentState = UIState.CONFIRM_SAVE_FILE;
			// replaceCurrentView swaps the layout only on an actual state change; when
			// onCreateView calls this with the state already set, only the title and menu are
			// refreshed.
			replaceCurrentView(R.layout.fragment_scan_file_preservation);
		}

		getActivity().setTitle(R.string.act_store_scan_file);
		// Forces the menu to be rebuilt so getMenuResId switches from cancel mode to stop mode.
		getActivity().invalidateOptionsMenu();
	}

	protected void setNavigationLabelForPreservation(View currentView) {
		TextView guideText = (TextView) currentView
				.findViewById(R.id.navigation_text);
		if (guideText != null) {
			guideText.setText(R.string.message_guide_store_start);
		}
	}

	protected void createInProgressUI() {
		// The ui need switch to InProgress
		if (mCurrentState != UIState.IN_PROGRESS) {
			mCurrentState = UIState.IN_PROGRESS;
			replaceCurrentView(R.layout.fragment_scan_file_reception);
		}

		// Looked up after any replacement, so the views come from the layout that was just
		// attached.
		TextView savingTitle = (TextView) mMainLayout
				.findViewById(R.id.scan_file_saving_message);
		TextView savingAll = (TextView) mMainLayout
				.findViewById(R.id.scan_file_saving_all_count);
		TextView savingSuccess = (TextView) mMainLayout
				.findViewById(R.id.scan_file_saving_success_count);
		mProgressBar = (ProgressBar) mMainLayout
				.findViewById(R.id.scan_file_saving_status_progressbar);

		// A preparation scan shows only a connection notice, with both count fields blanked.
		if (AppBean.getAppSettings().isDfeConnectPreparationScan()) {
			getActivity().setTitle(R.string.title_confirm_wifi_connection);

			savingTitle
					.setText(getText(R.string.message_notice_in_progress_wifi_connection_send));
			savingAll.setText("");
			savingSuccess.setText("");
		} else {
			getActivity().setTitle(R.string.state_in_store_scan_file);
			savingTitle.setText(getText(R.string.message_notice_scan));
			int allCount = mTotalFileCount;

			// For 3 files of size "1.2MB" this builds three spaces, the separator string, three
			// spaces, 3, three spaces, the count unit, a newline, then 1.2MB inside the
			// parenthesis strings.
			savingAll.setText("   "
					+ getText(R.string.attach_separator_line) + "   "
					+ allCount + "   "
					+ getText(R.string.attach_number) + "\n"
					+ getString(R.string.attach_parenthesis_left)
					+ mTotalFileSize
					+ getString(R.string.attach_parenthesis_right));

			savingSuccess.setText(String.valueOf(mDownloadFileCount));
		}

		// Progress is counted in files, with the maximum set to the total count, so 2 of 5
		// received fills 40% of the bar.
		mProgressBar.setProgress(mDownloadFileCount);
		mProgressBar.setMax(mTotalFileCount);
		mProgressBar.getProgressDrawable().setColorFilter(
				ActivityCompat.getColor(getContext(),R.color.button_background_color),
				PorterDuff.Mode.SRC_IN);

		getActivity().invalidateOptionsMenu();
	}

	protected void createCompleteUI() {

		// transfer to file list activity
		Intent intent = new Intent(getActivity().getApplicationContext(),
				JukouScanFileListActivity.class);
		if (AppBean.getAppSettings().isDfeConnectPreparationScan()) {
			intent.putExtra("INTENT_KEY_DFE_SERVICE_RESULT",
					"DFE_SERVICE_RESULT_SUCCESS");
		}
		// If the file list activity is already in the task, the activities above it are cleared;
		// finishing this one keeps Back from returning here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Before the number is confirmed the menu offers cancel; in every later state it offers stop.
	 */
	public int getMenuResId() {
		if (mCurrentState == UIState.CONFIRM_CONNECTION_NUMBER) {
			return R.menu.activity_menu_send_file_cancel_mode;
		} else {
			return R.menu.activity_menu_send_file_stop_mode;
		}
	}

	protected void startScanService() {
		// Set before the service starts, so isSending reports true from creation until a result or
		// error clears it.
		mIsSending = true;
		Intent service = new Intent(getActivity().getApplicationContext(),
				DFEConnectionService.class);

		service.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
		service.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT",
				null);
		service.putExtra("INTENT_KEY_APP_TYPE", "02");
		service.putExtra("BUNDLE_KEY_CONNECTION_CONFIRM_NUMBER",
				mConfirmConnectionNumber);
		service.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "03");

		getActivity().getApplicationContext().startService(service);
	}

	public void showSendCancelDialog() {
		UIHelper.showConfirmDialog(getParentFragmentManager(), this,
				getString(R.string.title_confirm),
				getString(R.string.message_alert_stop_store),
				getString(R.string.act_stop),
				getString(R.string.act_continue_to_store),
				CANCEL_DIALOG_IDENTIFIER);
	}

	public void showConnectionConfirmCancelDialog() {
		UIHelper.showConfirmDialog(getParentFragmentManager(), this,
				getString(R.string.title_confirm),
				getString(R.string.message_alert_stop_connect),
				getString(R.string.act_stop),
				getString(R.string.act_continue_to_connection),
				CONNECTION_CONFIRM_CANCEL_DIALOG_IDENTIFIER);
	}

	/**
	 * mCancelMessage is filled only by onPositiveClicked, so a cancel result that arrives without
	 * a dialog choice passes null.
	 */
	private void habdleCancelMessage() {
		Intent goToProcessCancel = new Intent(getActivity()
				.getApplicationContext(), JukouProcessCancelActivity.class);
		// set business type
		goToProcessCancel.putExtra("INTENT_KEY_APP_TYPE",
				"02");
		goToProcessCancel.putExtra("INTENT_SCAN_CANCEL_MESSAGE", mCancelMessage);
		goToProcessCancel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goToProcessCancel);
		getActivity().finish();
	}

	private void habdleUpdateMessage(Message msg) {
		// arg1 holds the number of files received so far; the bar is always updated, the count
		// label only for a connect scan.
		mDownloadFileCount = msg.arg1;

		mProgressBar.setProgress(mDownloadFileCount);

		if (AppBean.getAppSettings().isDfeConnectScan()) {
			TextView savingSuccess = (TextView) mMainLayout
					.findViewById(R.id.scan_file_saving_success_count);
			savingSuccess.setText(String.valueOf(mDownloadFileCount));
		}

	}

	protected void habdleSuccessMessage() {
		// Created on the thread running handleMessage, so createCompleteUI runs on that thread's
		// looper after the 500 ms delay.
		final Handler handler = new Handler();

		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				createCompleteUI();
			}
		};

		// delay 500ms and then execute runnable for creating complete UI
		handler.postDelayed(runnable, 500);
	}

	private void habdleErrorMessage(final DFEServiceMessageType messageType) {
		// A missing SD card takes precedence over whatever type the service reported.
		if (!JukouHelper.isAvailableSDCard()) {
			AppSettings.setCurrentErrorType(Constant.JukouErrorType.SDCARD_ERR_UNPLUG);
			
			startActivity(new Intent(getActivity(),
					JukouErrorDetailActivity.class));
			
			getActivity().overridePendingTransition(
					R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
			return;
		}

		Constant.JukouErrorType errorType = null;
		switch (messageType) {
		case MEMORY_ACCESS_ERROR:
		case POLLING_TIMEOUT_ERROR:
			// The same two service failures map to different error types depending on whether the
			// number was still being confirmed.
			if (mCurrentState == UIState.CONFIRM_CONNECTION_NUMBER) {
				errorType = Constant.JukouErrorType.SCAN_ERR_CONFIRM_PIN_DFE_SERVICE_STOPPED;
			} else {
				errorType = Constant.JukouErrorType.SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED;
			}
			break;
		case RECEIVE_FILE_CORRUPTED:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_RECEIVE_FILE_CORRUPTED;
			break;
		case OUT_OF_DISC_SPACE_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_DEVICE_HAS_NOT_ENOUGH;
			break;
		case FILE_COPY_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_FILE_COPY;
			break;
		case TMP_FILE_DELETE_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_TMP_FILE_DELETE;
			break;
		case ERROR_DOCUMENT_NOT_EXISTS:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_DOCUMENT_NOT_EXISTS;
			break;
		case TMP_FILE_CREATE_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_TMP_FILE_CREATE;
			break;
		case DECRYPT_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_DECRYPT;
			break;
		case ENCRYPT_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_ENCRYPT;
			break;
		case OTHER_ERROR:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_OTHER;
			break;
		case REQUEST_WIFI_NETWORK_FAILED:
			errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_REQUEST_NETWORK;
			break;
		// Unmatched types are only logged: no error screen opens, and mIsSending has already been
		// cleared by the caller.
		default:
			LogHelper.LOGW(TAG, "unkown DFEServiceMessageType : " + messageType);
		}

		if (errorType != null) {
			AppSettings.setCurrentErrorType(errorType);
			startActivity(new Intent(getActivity(),
					JukouErrorDetailActivity.class));
			getActivity().overridePendingTransition(
					R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
		}
	}

	public boolean isSending() {
		return mIsSending;
	}

	// View replaces the current View to the specified View
	protected void replaceCurrentView(int id) {

		// Layouts are swapped directly in the activity's content view; the old view is removed
		// first so only one is attached. mInflater comes from onCreateView, which must have run
		// before any swap.
		ViewGroup parentView = (ViewGroup) getActivity().getWindow()
				.getDecorView().findViewById(android.R.id.content);

		parentView.removeView(mMainLayout);
		mMainLayout = mInflater.inflate(id, null, false);
		parentView.addView(mMainLayout);
	}

	@Override
	public void onPositiveClicked(String identifier) {
		if (CANCEL_DIALOG_IDENTIFIER.equals(identifier)) {
			mCancelMessage = getString(R.string.message_notice_stop_store);
			// Stopping a store stores the notice text for habdleCancelMessage, then requests
			// cancel followed by resume, while choosing to continue requests only the resume.
			DFEConnectionService.requestCancel();
			DFEConnectionService.requestResume();
		} else if (CONNECTION_CONFIRM_CANCEL_DIALOG_IDENTIFIER
				.equals(identifier)) {
			mCancelMessage = getString(R.string.message_notice_stop_connection);
			// Stopping before the connection is confirmed requests only the cancel, with no
			// resume.
			DFEConnectionService.requestCancel();
		} else if (ERROR_DIALOG_IDENTIFIER.equals(identifier)
				|| CONNECTION_DIALOG_IDENTIFIER.equals(identifier)) {
			// user confirm the error, we should shut down the activity
			getActivity().finish();
		}
	}

	@Override
	public void onNegativeClicked(String identifier) {
		if (CANCEL_DIALOG_IDENTIFIER.equals(identifier)) {
			// continue current process
			DFEConnectionService.requestResume();
		} else if (CONNECTION_CONFIRM_CANCEL_DIALOG_IDENTIFIER
				.equals(identifier)) {
			// do-nothing;
		} else if (CONNECTION_DIALOG_IDENTIFIER.equals(identifier)) {
			// For the connection dialog the negative button opens the Wi-Fi help screen, and this
			// activity is finished.
			goToAboutWiFiActivity();
		}
	}

	private void goToAboutWiFiActivity() {
		Intent goToAbout = new Intent(getActivity().getApplicationContext(),
				JukouShowHowToUseActivity.class);
		goToAbout.putExtra("HELP_TYPE",HelpType.WIFI_HELP);
		goToAbout.putExtra("INTENT_KEY_SLIDE_ANIMATION_DISABLE", true);
		getActivity().startActivity(goToAbout);
		getActivity().finish();
	}

	/**
	 * Initialize
	 */
	protected void init() {

		// A preparation scan skips the confirm-number screen and opens directly on the progress
		// screen.
		if (AppBean.getAppSettings().isDfeConnectPreparationScan()) {
			mCurrentState = UIState.IN_PROGRESS;
		}

		// A new number on every init; it is sent to the service in startScanService and shown by
		// createConfilmConnectionNumberUI.
		mConfirmConnectionNumber = JukouHelper.generateConnectionConfirmNumber();
		LogHelper.LOGI(TAG, "get confirm connection number=>"
				+ mConfirmConnectionNumber);
	}
}
