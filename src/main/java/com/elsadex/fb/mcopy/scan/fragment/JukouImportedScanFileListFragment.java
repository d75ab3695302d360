/*
 * Shows the imported scan files from the current save storage, lets the user select them, and
 * offers delete, send-by-mail and open-in-app actions on a footer of three buttons whose state
 * follows the selection count. The file list is loaded off the main thread by GetScanFileListTask
 * into mScanImportedInfo. createListAdapter then pushes it into one reused adapter and refreshes
 * the count footer and the buttons. The action bar holds a connect button, which checks location
 * and storage before opening the connection guide, and a Wi-Fi item kept current through
 * WifiReceiver callbacks. Messages posted to mMessageHandler carry a DFEServiceMessageType that
 * either opens the scan process screen or an error screen, and dialog answers return through
 * onPositiveClicked keyed by identifier strings.
 */
package com.elsadex.fb.mcopy.scan.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.async_task.FileDeleteTask;
import com.elsadex.fb.mcopy.async_task.GetScanFileListTask;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.help.activities.JukouHowToConnectDfeActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanProcessActivity;
import com.elsadex.fb.mcopy.scan.adapter.JukouImportedScanFileListAdapter;
import com.elsadex.fb.mcopy.scan.adapter.JukouScanFileListBaseAdapter;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SDCardHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.elsadex.fb.mcopy.wifi.WifiReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JukouImportedScanFileListFragment extends JukouBaseFragment implements JukouBaseDialog.OnDialogClickListener,  WifiReceiver.WifiCallback,View.OnClickListener,
		JukouScanFileListBaseAdapter.OnItemClick {

	/**
	 * Used for the log tag and returned by getFragmentName.
	 */
	private static final String NAME = "JukouImportedScanFileListFragment";
	protected static final String TAG = LogHelper.makeLogTag(NAME);

	private ListView mListView;

	/**
	 * footer
	 */
	private LinearLayout mFileSelectInfo;
	private TextView mFileCountText;
	private TextView mSelectedFileCountValue;
	private TextView mSelectedFileCountLabel;

	/**
	 * action bar
	 */
	protected TextView mWifiConnectedSSIDText;
	protected ImageView mWifiIcon;
	private WifiReceiver mWifiReceiver;
	protected View mWifiView;

	/**
	 * Fragment抽象化
	 */
	private View mMainLayout;
	private TextView mSavePlaceText;

	private TextView mCapacityText;
	private TextView mFileNothingText;
	private TextView mOperationText;

	private ImageButton mDeleteButton;
	private ImageButton mMailButton;
	private ImageButton mAplicationButton;

	/**
	 * Dialog identifiers passed to UIHelper and matched again in onPositiveClicked to decide what
	 * the positive button does.
	 */
	private static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
	private static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
	private static final String DFE_SERVICE_RESULT_DIALOG_IDENTIFIER = "DFE_SERVICE_RESULT_DIALOG_IDENTIFIER";
	private static final String SEND_EXTERNAL_APP_ERROR = "SEND_EXTERNAL_APP_ERROR";

	/**
	 * The same operator serves both the list-loading task in refreshList and the delete task in
	 * startDeleteFileTask.
	 */
	private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

	private JukouImportedScanFileListAdapter mAdapter;

	/**
	 * Holds the last successful list load and is null until the first load finishes. createUI uses
	 * it to rebuild the adapter when the view is recreated.
	 */
	private GetScanFileListTask.ScanFilesInfo mScanImportedInfo;
	/**
	 * Snapshot of the SD-card save setting, taken when an activity is started with request code 2
	 * and compared in onActivityResult to detect a change.
	 */
	private boolean mIsUseSDCard;

	//個別handlerMessage
	protected final Handler mMessageHandler = new ScanHandler(this);

	/**
	 * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive; a
	 * message that arrives after the fragment is collected is dropped.
	 */
	private static class ScanHandler extends Handler {
		private final WeakReference<JukouImportedScanFileListFragment> mFragment;
		ScanHandler(JukouImportedScanFileListFragment fragment) {
			mFragment = new WeakReference<>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			JukouImportedScanFileListFragment fragment = mFragment.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}

	/**
	 * msg.obj must be a DFEServiceMessageType. FINISH_INITIALIZE moves on to the scan process
	 * screen, and every other type goes through the error mapping.
	 */
	protected void handleMessage(Message msg) {
		LogHelper.LOGI(TAG, "msg=>"+msg.obj);
		DFEServiceMessageType type = (DFEServiceMessageType) msg.obj;
		if (type == DFEServiceMessageType.FINISH_INITIALIZE) {
			goToConnectionConfirmActivity();
		} else {
			handleErrorMessage(type);
		}
	}

	/**
	 * Fragment初期化
	 * @param savedInstanceState Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (null != savedInstanceState) {
			// When the fragment is being recreated, dialogs left over from the previous instance
			// are dismissed before anything new is shown.
			UIHelper.dismissForciblyDialog(getParentFragmentManager());
		}
		// The connection service is stopped each time this fragment is created, using the
		// application context.
		Intent scanService = new Intent(getActivity().getApplicationContext(), EisaiDFEConnectionService.class);
		getActivity().getApplicationContext().stopService(scanService);
		// The list load starts before onCreateView, and its result is kept in mScanImportedInfo
		// for the adapter.
		refreshList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogHelper.LOGD(TAG, "JukouImportedScanFileListFragment-CreateView");
		// Inflate the layout for this fragment
		mMainLayout = inflater.inflate(R.layout.fragment_scan_file_list, container, false);

		createUI();
		mWifiReceiver = new WifiReceiver();
		// Registration here pairs with the unregister in onDestroyView, so the receiver lives as
		// long as the view does.
		WifiHelper.registerWifiReceiver(mWifiReceiver, getActivity(), this);
		return mMainLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.LOGD(TAG, "onActivityResult  requestCode  => " + requestCode + " resultCode => " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Code 2 matches the request recorded in startActivityForResult. Only when the SD-card
			// setting differs from the snapshot are the selection cleared and the capacity, save
			// place and list refreshed; an unchanged setting leaves the screen as it was.
			case 2:
				if (mAdapter == null) {
					return;
				} else {
					//保存設定が変更された
					if (AppBean.getAppSettings().isUseSdcardForScanFileSaveDir() != mIsUseSDCard) {
						mAdapter.clearSelectedFiles();
						setButtonEnabled();
						setCapacity();
						setSavePlace();
						refreshList();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mWifiReceiver != null) {
			WifiHelper.unregisterWifiReceiver(mWifiReceiver,  getActivity());
		}
	}

	/**
	 * A new intent only triggers a reload of the list.
	 */
	public void receiveNewIntent(Intent intent) {
		LogHelper.LOGD(TAG, "receiveNewIntent");
		refreshList();
	}

	/**
	 * The progress dialog shown here is dismissed by either callback. On success the selection is
	 * cleared only when an SD card is available and an adapter exists, then the new info replaces
	 * the old and the adapter is rebuilt. The task runs on THREAD_POOL_EXECUTOR, so it is not
	 * queued behind other AsyncTasks on the default serial executor.
	 */
	private void refreshList() {
		LogHelper.LOGD(TAG, "refreshList");
		showProgressDialog();
		new GetScanFileListTask(mJukouFileOperator, new GetScanFileListTask.ScanFileListTaskEventListener() {
			@Override
			public void onSuccess(GetScanFileListTask.ScanFilesInfo info) {

				if (JukouHelper.isAvailableSDCard() && mAdapter != null) {
					mAdapter.clearSelectedFiles();
				}
				mScanImportedInfo = info;
				createListAdapter();
				dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The adapter's current data list is stored in the shared AppSettings before deleting starts.
	 * On success the list reloads, and that reload's callbacks close the progress dialog. On
	 * failure an error dialog appears whose OK finishes the activity.
	 */
	private void startDeleteFileTask() {
		AppSettings appSettings= AppBean.getAppSettings();
		appSettings.setList(mAdapter.getDataList());
		showProgressDialog();
		mJukouFileOperator.startTaskForDeleteFiles(new FileDeleteTask.FileDeleteEventListener() {
			@Override
			public void onSuccessDelete() {
				refreshList();
			}

			@Override
			public void onFailedDelete() {
				dismissProgressDialog();
				UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouImportedScanFileListFragment.this, getString(R.string.title_confirm),
						getString(R.string.message_error_delete), getString(R.string.act_item_ok), ERROR_DIALOG_IDENTIFIER);
			}
		});
	}


	/**
	 * Runs on every view creation and after eject or mount events. With earlier list data it
	 * rebuilds the adapter at once and resets its scrolling flag so rows are drawn in the idle
	 * state.
	 */
	private void createUI() {
		initViews();
		if (mScanImportedInfo != null) {
			createListAdapter();
			mAdapter.setScrolling(false);
		}
		setButtonEnabled();
	}

	/**
	 * All three footer buttons start disabled with their disabled icons, and setButtonEnabled
	 * turns them on later. The one-option footer is hidden so that the three-button footer is
	 * used, and the drawer, if the layout has one, is locked closed.
	 */
	private void initViews() {
		mMainLayout.findViewById(R.id.imported_scan_file_footer_with_one_option).setVisibility(View.GONE);
		mDeleteButton = mMainLayout.findViewById(R.id.image_button_1_of_3_in_footer);
		mDeleteButton.setEnabled(false);
		mDeleteButton.setImageResource(R.drawable.ic_file_delete_disable);
		mAplicationButton = mMainLayout.findViewById(R.id.image_button_2_of_3_in_footer);
		mAplicationButton.setEnabled(false);
		mAplicationButton.setImageResource(R.drawable.ic_open_app_disable);
		mMailButton = mMainLayout.findViewById(R.id.image_button_3_of_3_in_footer);
		mMailButton.setEnabled(false);
		mMailButton.setImageResource(R.drawable.ic_send_mail_disable);

		mOperationText = mMainLayout.findViewById(R.id.scan_operation_information_message);
		mFileNothingText = mMainLayout.findViewById(R.id.scan_nothing_file_information_message);

		mCapacityText = mMainLayout.findViewById(R.id.empty_capacity_information_message);
		setCapacity();
		mSavePlaceText = mMainLayout.findViewById(R.id.save_place_information_message);
		setSavePlace();

		mListView = mMainLayout.findViewById(R.id.imported_scan_file_list);
		// A touch scroll sets the adapter's scrolling flag. Returning to idle clears it and
		// notifies the adapter so the visible rows are redrawn, while a fling leaves the flag as
		// it is.
		mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
						mAdapter.setScrolling(false);
						mAdapter.notifyDataSetChanged();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
						mAdapter.setScrolling(true);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d",
						firstVisibleItem, visibleItemCount, totalItemCount));
			}
		}));
		mFileSelectInfo = mMainLayout.findViewById(R.id.scan_file_list_footer);
		mFileCountText = mMainLayout.findViewById(R.id.file_in_folder_count_value);
		mSelectedFileCountLabel = mMainLayout.findViewById(R.id.selected_file_count_label);
		mSelectedFileCountValue = mMainLayout.findViewById(R.id.selected_file_count_value);
		TextView fileCountText = mMainLayout.findViewById(R.id.file_count_in_folder);
		fileCountText.setText(R.string.attach_file);
		DrawerLayout drawerLayout = mMainLayout.findViewById(R.id.drawer_layout);
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	private void setCapacity() {
		// Label text followed by the free storage size as formatted by JukouHelper.
		mCapacityText.setText(getText(R.string.attach_store_capacity) + JukouHelper.getDisplayFreeStorageSize(getActivity()));
	}

	/**
	 * Builds the text from string resources in the order left parenthesis, store, colon, storage
	 * kind, right parenthesis, with external or internal storage chosen by the current setting.
	 */
	private void setSavePlace() {
		if (AppBean.getAppSettings().isUseSdcardForScanFileSaveDir()) {
			mSavePlaceText.setText(getString(R.string.attach_parenthesis_left) + getString(R.string.attach_store) + getString(R.string.attach_colon)
			+ getString(R.string.attach_external_storage) + getString(R.string.attach_parenthesis_right));
		} else {
			mSavePlaceText.setText(getString(R.string.attach_parenthesis_left) + getString(R.string.attach_store) + getString(R.string.attach_colon)
					+ getString(R.string.attach_internal_storage) + getString(R.string.attach_parenthesis_right));
		}
	}

	/**
	 * Needs mScanImportedInfo and the views to be set. The first call creates the adapter with
	 * this fragment as its callback, and later calls pass new data into the same adapter. The
	 * adapter is set on the list view every time because a recreated view has a new ListView.
	 */
	private void createListAdapter() {
		if (mAdapter == null) {
			mAdapter = new JukouImportedScanFileListAdapter(this, mMainLayout.getContext(), mScanImportedInfo.getImportedsFile());
			mAdapter.setFragmentInstance(this);
		} else {
			mAdapter.updateAdapter(mScanImportedInfo.getImportedsFile());
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		updateFilesSelectedCount();
		setButtonEnabled();
	}

	/**
	 * フォルダ内のファイル数を表示し、footerの有り無しを設定.
	 */
	private void updateFilesSelectedCount() {
		// The number shown comes from getFilesCount, while visibility is decided by getCount. With
		// getCount at 0 the operation text and selection footer are hidden and the no-file message
		// is shown; any other count reverses that.
		int allFileNumber = mAdapter.getCount();
		mFileCountText.setText("" + mAdapter.getFilesCount());
		mSelectedFileCountLabel.setText(getString(R.string.attach_choosing));
		mSelectedFileCountValue.setText("" + mAdapter.getSelectedCount());
		// 添付ファイルが０件の場合はリストを非表示にする。
		if (allFileNumber != 0) {
			mOperationText.setVisibility(View.VISIBLE);
			mFileNothingText.setVisibility(View.GONE);
			mFileSelectInfo.setVisibility(View.VISIBLE);
		} else {
			mOperationText.setVisibility(View.GONE);
			mFileNothingText.setVisibility(View.VISIBLE);
			mFileSelectInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * ボタンの有効・無効を切り替える.
	 */
	private void setButtonEnabled() {
		// With 0 selected all three buttons are disabled, and with exactly 1 all are enabled. With
		// 2 or more, delete and mail stay enabled but open-in-app is disabled. Without an adapter
		// the buttons keep whatever state they had.
		if (mAdapter != null) {
			int selectedFileCount = mAdapter.getSelectedCount();
			if (selectedFileCount == 0) {
				mDeleteButton.setEnabled(false);
				mDeleteButton.setImageResource(R.drawable.ic_file_delete_disable);
				mMailButton.setEnabled(false);
				mMailButton.setImageResource(R.drawable.ic_send_mail_disable);
				mAplicationButton.setEnabled(false);
				mAplicationButton.setImageResource(R.drawable.ic_open_app_disable);
			} else if (selectedFileCount == 1){
				mDeleteButton.setEnabled(true);
				mDeleteButton.setImageResource(R.drawable.ic_file_delete);
				mAplicationButton.setEnabled(true);
				mAplicationButton.setImageResource(R.drawable.ic_open_app);
				mMailButton.setEnabled(true);
				mMailButton.setImageResource(R.drawable.ic_send_mail);
			} else if (selectedFileCount > 1) {
				mDeleteButton.setEnabled(true);
				mDeleteButton.setImageResource(R.drawable.ic_file_delete);
				mAplicationButton.setEnabled(false);
				mAplicationButton.setImageResource(R.drawable.ic_open_app_disable);
				mMailButton.setEnabled(true);
				mMailButton.setImageResource(R.drawable.ic_send_mail);
			}
		}
	}

	private void showProgressDialog() {
		LogHelper.LOGD(TAG, "showProgressDialog");
		UIHelper.showProgressDialog(getParentFragmentManager());
	}

	private void dismissProgressDialog() {
		LogHelper.LOGD(TAG, "dismissProgressDialog");
		UIHelper.dismissProgressDialog(getParentFragmentManager());
	}

	/**
	 * The message is formatted with the selected count and a unit string. The remove button
	 * reaches onPositiveClicked with DELETE_DIALOG_IDENTIFIER, which starts the delete task.
	 */
	public void showListItemDeleteDialog() {
		final int selectedNum = mAdapter.getSelectedCount();
		UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.act_delete_scan_file),
				getString(R.string.message_alert_delete, selectedNum, getString(R.string.attach_number)), getString(R.string.act_remove),
				getString(R.string.act_item_cancel), DELETE_DIALOG_IDENTIFIER);
	}

	/**
	 * Returns 0 before the first list load has built the adapter.
	 */
	public int getImportedFileSize() {
		if (mAdapter == null) {
			return 0;
		}
		return mAdapter.getDataList().size();
	}

	/**
	 * Returns the adapter item at a list position and requires the adapter to exist.
	 */
	public JukouDocument getSelectedDocument(int position) {
		return mAdapter.getItem(position);
	}

	private ArrayList<JukouDocument> getSelectedDocument() {
		return mAdapter.getSelectedDocuments();
	}

	/**
	 * For request code 2 the SD-card setting is recorded before launching, so that
	 * onActivityResult can tell whether the launched screen changed it.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		switch (requestCode) {
			case 2:
				mIsUseSDCard = AppBean.getAppSettings().isUseSdcardForScanFileSaveDir();
				break;
			default:
				break;
		}
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the dialog only while SD-card saving is selected. Its change button switches the save
	 * directory to internal storage in onPositiveClicked.
	 */
	protected void showSDMountErrorDialog() {
		if (AppBean.getAppSettings().isUseSdcardForScanFileSaveDir()) {
			UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
					getString(R.string.message_error_can_not_store_external_storage_not_mount_change_setting),
					getString(R.string.act_change), getString(R.string.act_not_change), "SD_EJECT_DIALOG");
			return;
		}
	}

	/**
	 * With a null menu it logs and returns. Otherwise it inflates the connect button and the Wi-Fi
	 * item as always-visible action views, with connect clicks gated by
	 * UIHelper.canExecuteClickEvent. The final onWifiChanged call fills in the SSID and icon now
	 * that those views exist.
	 */
	public void initActionBarIcon(Menu menu) {

		if (menu == null) {
			LogHelper.LOGW(TAG, "initActionBarIcon() mActionMenu is NULL");
			return;
		}

		MenuItem startItem = menu.findItem(R.id.action_scan_start_connection_button);
		MenuItem wifiIconItem = menu.findItem(R.id.action_wifi_icon);

		View connectButtonView = LayoutInflater.from(getActivity()).inflate(R.layout.action_item_connect, null);
		mWifiView = LayoutInflater.from(getActivity()).inflate(R.layout.action_item_wifi, null);

		Button button = connectButtonView.findViewById(R.id.connect_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UIHelper.canExecuteClickEvent()) {
					startConnection();
				}
			}
		});
		startItem.setActionView(connectButtonView);
		startItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		mWifiConnectedSSIDText = mWifiView.findViewById(R.id.wifi_connected_ssid);
		mWifiIcon = mWifiView.findViewById(R.id.wifi_icon);
		mWifiView.setOnClickListener(this);
		wifiIconItem.setActionView(mWifiView);
		wifiIconItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		onWifiChanged();

	}

	/**
	 * The permission check comes first, so when permission is missing and location is also off,
	 * the permission error is the one shown. With SD-card saving selected, no mount points or a
	 * free size of 0 stops the flow with the storage dialog; otherwise the connection guide opens
	 * with app type "02".
	 */
	protected void startConnection() {
		Constant.JukouErrorType errorType = null;
		if (!WifiHelper.isLocationPermissionGranted()) {
			//位置情報の許可がない
			errorType = Constant.JukouErrorType.WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF;
		} else if (WifiHelper.isLocationOFF()) {
			//位置情報設定OFF
			errorType = Constant.JukouErrorType.WIFI_ERR_AUTO_LOCATION_OFF;
		}
		if (errorType != null) {
			AppSettings.setCurrentErrorType(errorType);
			startActivity(new Intent(getActivity(), JukouErrorDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			return;
		}

		LogHelper.LOGW(TAG, "保存可能サイズ=>"+JukouHelper.getFreeStorageSize());

		if (AppBean.getAppSettings().isUseSdcardForScanFileSaveDir()) {
			//SDCardが外部ストレージに設定されている時外部ストレージが変更されていないかの判定
			if (SDCardHelper.getSdcardsMountPoints().isEmpty() || JukouHelper.getFreeStorageSize() == 0) {
				showSDMountErrorDialog();
				return;
			}
		}
		Intent intent = new Intent(getActivity().getApplicationContext(), JukouHowToConnectDfeActivity.class);
		intent.putExtra("INTENT_KEY_APP_TYPE", "02");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	/**
	 * 画面遷移
	 */
	private void goToConnectionConfirmActivity() {
		mAdapter.clearSelectedFiles();
		startActivity(new Intent(getActivity().getApplicationContext(), JukouScanProcessActivity.class));
	}

	/**
	 * After an eject the selection is cleared first, so the reload and UI rebuild start with
	 * nothing selected.
	 */
	public void handleEjectEvent() {
		if (mAdapter != null) {
			mAdapter.clearSelectedFiles();
		}
		refreshList();
		createUI();
	}

	/**
	 * Attempts to create the scan directory, whose result is only logged, then reloads and
	 * rebuilds the UI.
	 */
	public void handleMountedEvent() {
		if (AppBean.getAppSettings().createScanUseDirectory()){
			LogHelper.LOGD(TAG, "scanディレクトリ生成成功");
		}
		refreshList();
		createUI();
	}

	/**
	 * 外部ストレージ挿入、接続解除後の画面復帰時処理.
	 * 	上記のeject handleMountedEvent時の処理を行う前に復帰してしまった場合の対応で初期化しておく
	 */
	public void handleOnResumeEvent() {
		// Nothing happens without an adapter. With an SD card available the list reloads only when
		// nothing is selected, keeping an existing selection; without one it always reloads.
		if (mAdapter == null) {
			LogHelper.LOGW(TAG, "mAdapter is null");
			return;
		}
		if (JukouHelper.isAvailableSDCard()) {
			if (mAdapter.getSelectedCount() == 0) {
				refreshList();
				createUI();
			}
		} else {
			refreshList();
			createUI();
		}
	}

	/**
	 * Hands the selected documents to JukouHelper.throwIntent. The two failure results each show a
	 * dialog under SEND_EXTERNAL_APP_ERROR, and any other result shows nothing.
	 */
	public void sendExternalApp(JukouHelper.IntentType intentType) {
		ArrayList<JukouDocument> list = getSelectedDocument();
		JukouHelper.ThrowIntentResult throwIntentResult = JukouHelper.throwIntent(getActivity().getApplicationContext(), list, intentType);
		if (throwIntentResult == JukouHelper.ThrowIntentResult.CANNOT_START_INTENT) {
			UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouImportedScanFileListFragment.this,
					getString(R.string.title_confirm), getString(R.string.message_error_support_application_not_found),
					getString(R.string.act_item_ok), SEND_EXTERNAL_APP_ERROR);
		} else if (throwIntentResult == JukouHelper.ThrowIntentResult.CANNOT_CREATE_INTENT) {
			UIHelper.showSingleActionDialog(getParentFragmentManager(), JukouImportedScanFileListFragment.this, getString(R.string.title_confirm),
					getString(R.string.message_error_unexpected_problem), getString(R.string.act_item_ok), SEND_EXTERNAL_APP_ERROR);
		}
	}

	/**
	 * Negative buttons of every dialog shown here take no action.
	 */
	@Override
	public void onNegativeClicked(String dialogIdentifier) {
	}

	/**
	 * Dispatches on the dialog identifier. SD_EJECT_DIALOG moves saving to internal storage and
	 * refreshes selection, buttons, capacity, place and list. An identifier with no branch, such
	 * as DFE_SERVICE_RESULT_DIALOG_IDENTIFIER, does nothing.
	 */
	@Override
	public void onPositiveClicked(String dialogIdentifier) {
		if (DELETE_DIALOG_IDENTIFIER.equals(dialogIdentifier)) {
			startDeleteFileTask();
		} else if (ERROR_DIALOG_IDENTIFIER.equals(dialogIdentifier)) {
			getActivity().finish();
		} else if ("SD_EJECT_DIALOG".equals(dialogIdentifier)) {
			AppBean.getAppSettings().updateScanSaveDirectoryToInternal();
			mAdapter.clearSelectedFiles();
			setButtonEnabled();
			setCapacity();
			setSavePlace();
			refreshList();
		} else if (SEND_EXTERNAL_APP_ERROR.equals(dialogIdentifier)) {
			LogHelper.LOGW(TAG, "application not found error!!!");
		} else if ("WIFI_STATE_SETTING_DIALOG_IDENTIFIER".equals(dialogIdentifier)) {
			openWifiSettingScreen();
		}
	}

	private void openWifiSettingScreen() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	@Override
	protected String getFragmentName() {
		return NAME;
	}

	/**
	 * When the adapter exists, its data list is saved to the shared AppSettings on every pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			AppSettings appSettings= AppBean.getAppSettings();
			appSettings.setList(mAdapter.getDataList());
		}
	}

	@Override
	public void onWifiChanged() {
		if (mWifiIcon == null) {
			return;
		}
		WifiHelper.setWifiState();
		mWifiConnectedSSIDText.setText(WifiHelper.getWifiSSIDText());
		mWifiIcon.setImageResource(WifiHelper.getWifiStateIconId());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == mWifiView.getId()) {
			final Constant.JukouErrorType errorType = WifiHelper.getWifiAndLocationError();
			if (errorType == null) {
				WifiHelper.showWifiDialog(this);
				return;
			}

			AppSettings.setCurrentErrorType(errorType);
			startActivity(new Intent(getActivity(), JukouErrorDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		}
	}

	/**
	 * アダプターからのコールバック(アダプター内連動のため)
	 */
	@Override
	public void onNotifyChanged() {
		setButtonEnabled();
		updateFilesSelectedCount();
	}

	/**
	 * A missing SD card takes precedence, so the unplug error is shown whatever the message type
	 * was. Types that map to no error show nothing.
	 */
	private void handleErrorMessage(DFEServiceMessageType type) {
		if (!JukouHelper.isAvailableSDCard()) {
			AppSettings.setCurrentErrorType(Constant.JukouErrorType.SDCARD_ERR_UNPLUG);
			startActivity(new Intent(getActivity(), JukouErrorDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			return;
		}
		Constant.JukouErrorType errorType = getConstantErrorType(type);
		if (errorType != null) {
			AppSettings.setCurrentErrorType(errorType);
			startActivity(new Intent(getActivity(), JukouErrorDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
		}
	}

	/**
	 * IF_VERSION_ERROR and DFE_PREPARATION_SCAN_FLAG_ERROR both map to VERSION_ERR_NOT_MATCH.
	 * Unlisted types, such as FINISH_INITIALIZE, return null with a warning.
	 */
	private Constant.JukouErrorType getConstantErrorType(DFEServiceMessageType messageType) {
		Constant.JukouErrorType errorType;
		switch (messageType) {
			case COMMAND_ID_ERROR:
				errorType = Constant.JukouErrorType.SCAN_ERR_DFE_IN_CONNECTED_OTHER;
				break;
			case DFE_SERVICE_ERROR:
				errorType = Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE;
				break;
			case IF_VERSION_ERROR:
				errorType = Constant.JukouErrorType.VERSION_ERR_NOT_MATCH;
				break;
			case DFE_PREPARATION_SCAN_FLAG_ERROR:
				errorType = Constant.JukouErrorType.VERSION_ERR_NOT_MATCH;
				break;
			case MEMORY_ACCESS_ERROR:
				errorType = Constant.JukouErrorType.SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED;
				break;
			case OTHER_ERROR:
				errorType = Constant.JukouErrorType.SCAN_ERR_SYSTEM_OTHER;
				break;
			default:
				errorType = null;
				LogHelper.LOGW(TAG, "unkown DFEServiceMessageType : " + messageType);
				break;
		}
		return errorType;
	}

	/**
	 * The identifier has no branch in onPositiveClicked, so closing this dialog only dismisses it.
	 */
	public void showResultSuccess() {
		UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
				getString(R.string.message_notice_success_wifi_connection_sent),
				getString(R.string.act_item_close), DFE_SERVICE_RESULT_DIALOG_IDENTIFIER);
	}
}
