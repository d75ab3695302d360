/*
 * Drives the Eisai connect flow from the imported scan file list: the action-bar connect button
 * calls startConnection, which checks location permission and settings and, when configured, the
 * SD card, then chooses a path by the connected SSID. An Eisai SSID either opens
 * EisaiScanProcessActivity directly or first runs a pre-scan service behind a cancelable dialog.
 * The service's reply comes back to handleMessage, which acts only while the pre-scan setting is
 * on: success clears that setting and opens the scan screen, cancel results are ignored and other
 * types open EisaiErrorDetailActivity. A Jukou SSID opens the Wi-Fi guide, and any other SSID
 * opens the QR code reader.
 */
package com.elsadex.fb.mcopy.scan.fragment;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.help.activities.JukouHowToConnectDfeActivity;
import com.elsadex.fb.mcopy.qrcode.activities.QRCodeActivity;
import com.elsadex.fb.mcopy.scan.activities.EisaiScanProcessActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.SDCardHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

public class JukouImportedScanFileListFragment2 extends JukouImportedScanFileListFragment
implements JukouFragmentProgressDialogWithCancel.OnDialogClickListener {

	/**
	 * フラグメント名
	 */
	private static final String NAME = "JukouImportedScanFileListFragment2";

	/**
	 * ダイアログ識別子
	 */
	private static final String CANCEL_DIALOG_IDENTIFIER = "CANCEL_DIALOG_IDENTIFIER";

    /**
	 * メッセージハンドラ（Activityから送信されたメッセージの処理）
	 */
	@Override
	protected void handleMessage(Message msg) {
		// Messages are ignored unless a pre-scan is pending, so replies arriving once the setting
		// has been cleared have no effect here.
		LogHelper.LOGI(TAG, "msg => "+msg.obj);
    	DFEServiceMessageType type = (DFEServiceMessageType) msg.obj;

    	if (AppBean.getAppSettings().shouldProcessPreScanService()) {
    		dismissDialogPreScan();
    		// Cancel results are dropped because onCancelClicked has already closed the dialog and
    		// the user stays on the list.
    		if(type == DFEServiceMessageType.RESULT_CANCEL || type == DFEServiceMessageType.RESULT_CANCEL_ERROR) {
                // キャンセルの完了結果は無効とする
    			return;
    		} else if (type == DFEServiceMessageType.RESULT_SUCCESS) {
    			// The pre-scan setting is cleared before the scan screen opens, so the next
    			// connection goes straight to the scan screen.
    			AppBean.getAppSettings().updateProcessPreScanService(false);
    			startScanService();
    		} else {
    			handleErrorMessage(type);
    		}
    	}
    }

	/**
	 * アクション バーにアイコンを追加する。
	 *
	 * @param actionMenu
	 */
	@Override
	public void initActionBarIcon(Menu actionMenu) {

		// When the menu is null, no icons are set up and the Wi-Fi views stay unassigned.
		if (actionMenu == null) {
			LogHelper.LOGW(TAG, "initActionBarIcon() mActionMenu is NULL");
			return;
		}

		// 直接、アクション アイテムを参照
		MenuItem connectBtnItem = actionMenu.findItem(R.id.action_scan_start_connection_button);
		MenuItem wifiItem = actionMenu.findItem(R.id.action_wifi_icon);

		// 接続ボタン・Wi-Fiアイコンのビューを生成
		View connectBtn = LayoutInflater.from(getActivity()).inflate(R.layout.action_item_connect,null);
		// Both action views are inflated without a parent because they are attached as menu action
		// views below.
		mWifiView = LayoutInflater.from(getActivity()).inflate(R.layout.action_item_wifi,null);

		//接続ボタン
		Button button = (Button)connectBtn.findViewById(R.id.connect_button);
	    button.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// 連続クリックの抑止
				if (!UIHelper.canExecuteClickEvent()) {
            		return;
            	}

				startConnection();
            }
	    });
		connectBtnItem.setActionView(connectBtn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Wi-Fiアイコン設定
		mWifiConnectedSSIDText = (TextView)mWifiView.findViewById(R.id.wifi_connected_ssid);
		mWifiIcon = (ImageView) mWifiView.findViewById(R.id.wifi_icon);
		// onWifiChanged runs last because it updates mWifiIcon and mWifiConnectedSSIDText, which
		// are assigned just above.
		wifiItem.setActionView(mWifiView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// ビューの UI を更新する。
		onWifiChanged();
	}


    @Override
    protected void startConnection () {
        Constant.JukouErrorType locationErrorType = null;

        // 位置情報の権限チェック
        if (!WifiHelper.isLocationPermissionGranted()) {
            locationErrorType = Constant.JukouErrorType.WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF;
        } else if (WifiHelper.isLocationOFF()) {
            locationErrorType = Constant.JukouErrorType.WIFI_ERR_AUTO_LOCATION_OFF;
        }

        if (locationErrorType != null) {
            AppSettings.setCurrentErrorType(locationErrorType);
            // The error type is stored before EisaiErrorDetailActivity starts, since that screen
            // reads it from AppSettings.
            startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

            return;
        }

        LogHelper.LOGW(TAG, "保存可能サイズ=> "+JukouHelper.getFreeStorageSize());

        if (AppBean.getAppSettings().isUseSdcardForScanFileSaveDir()) {
            // SD カードが見つからない場合は SD カード挿入エラーを表示
            if (SDCardHelper.getSdcardsMountPoints().isEmpty()) {
                showSDMountErrorDialog();
                return;
            }
            // SDカードの空き容量に0を返し
            if (JukouHelper.getFreeStorageSize() == 0) {
                showSDMountErrorDialog();
                return;
            }
        }

        // Eisai SSIDの場合
        if (WifiHelper.isAvailableSSID(AppBean.getAppSettings().getWiFiSSIDOfEisai())) {
            AppBean.getAppSettings().setSelectedDfe(Constant.Dfe.EISAI.getString());
            startScan();

            // JUKOU SSIDの場合
        } else if (WifiHelper.isAvailableSSID(AppBean.getAppSettings().getJukouWiFiSSID())) {
            AppBean.getAppSettings().setSelectedDfe(Constant.Dfe.JUKOU.getString());
            // WiFi接続ガイドを表示する。
            showConnectWifiGuide();

            // その他SSIDの場合
        } else {
            // QRコードリーダーを表示する。
            showQrCode();
        }
    }

    /**
     * Eisaiデバイスと通信する。
     */
    private void startScan() {
        // The same setting decides both here and in handleMessage, so a pre-scan is followed by
        // the scan screen once it succeeds.
        if (AppBean.getAppSettings().shouldProcessPreScanService()) {
            startPreScanService();
        } else {
            startScanService();
        }
    }

    /**
     * Eisai事前スキャンサービスを開始する。(発行されたSSIDから)
     */
    private void startPreScanService() {
        // Dialogを表示して事前スキャンサービスを起動する。
        showDialogPreScan();
        Intent intent = new Intent(getActivity().getApplicationContext(), EisaiDFEConnectionService.class);
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", null);
        intent.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
        intent.putExtra("INTENT_KEY_APP_TYPE", "02");
        // The service type code here differs from the one EisaiScanProcessFragment sends, which
        // marks this as the pre-scan request; the messenger sends the reply back to handleMessage.
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "30");
        getActivity().getApplicationContext().startService(intent);
    }

    /**
     * Eisai保存サービスを開始する。(発行されたSSIDから)
     */
    private void startScanService() {
        // アクティビティ遷移の処理
        Intent scanIntent = new Intent(getActivity().getApplicationContext(), EisaiScanProcessActivity.class);
        startActivity(scanIntent);
    }

    // Dialogを表示
    private void showDialogPreScan() {
        UIHelper.showProgressDialogWithCancel(getActivity().getSupportFragmentManager(), this,
                AppBean.getContext().getString(R.string.message_notice_pre_scan),
                AppBean.getContext().getString(R.string.act_item_cancel),
                CANCEL_DIALOG_IDENTIFIER);
    }

    // Dialogを非表示にする。
    private void dismissDialogPreScan() {
        UIHelper.dismissProgressDialogWithCancel(getActivity().getSupportFragmentManager());
    }

    /**
     * キャンセルボタン押下時の処理
     */
    @Override
    public void onCancelClicked(String tag) {
        // Cancel only sets the service's cancel flag and closes the dialog; the service's later
        // cancel result is ignored by handleMessage.
        if (CANCEL_DIALOG_IDENTIFIER.equals(tag)) {
            // Cancelのリクエストをサービスに伝達する。
            EisaiDFEConnectionService.requestCancel();
            dismissDialogPreScan();
        }
    }

    /**
     * WiFi接続ガイド画面に遷移
     */
    private void showConnectWifiGuide() {

        // 解説画面に遷移
        Intent intent = new Intent(getActivity().getApplicationContext(), JukouHowToConnectDfeActivity.class);
        // The app type extra carries the same fixed code used for the Eisai service intents.
        intent.putExtra("INTENT_KEY_APP_TYPE", "02");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * QRコードリーダー画面を表示する。
     */
    private void showQrCode () {
        // This intent is built from the application context held by AppBean rather than the
        // activity, unlike the other screen intents here.
        Intent intent = new Intent(AppBean.getContext(), QRCodeActivity.class);
        intent.putExtra("INTENT_KEY_APP_TYPE", "02");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    private void handleErrorMessage(DFEServiceMessageType type) {

		// TCPコネクション処理中にSDカード抜取り発生のチェック。抜取で抜かれた場合は特定のエラーフローに遷移する。
		if (!JukouHelper.isAvailableSDCard()) {
			// A missing SD card overrides the reported type, and unlike EisaiScanProcessFragment
			// there is no recovery variant here.
			AppSettings.setCurrentErrorType(Constant.JukouErrorType.SDCARD_ERR_UNPLUG);
			startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
			getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			return;
		}

    	Constant.JukouErrorType errorType = null;
		// This mapping covers fewer types than EisaiScanProcessFragment's; any type not listed
		// falls to the default.
		switch (type) {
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

        default:
            // Unlisted types are only logged, errorType stays null and no error screen opens.
            LogHelper.LOGW(TAG, "unknown DFEServiceMessageType : "+type);
        }

    	if (errorType != null) {
    		// As with the location errors, the type is passed to EisaiErrorDetailActivity through
    		// AppSettings before that activity starts.
    		AppSettings.setCurrentErrorType(errorType);
    		startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
    		getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    	}
    }
}
