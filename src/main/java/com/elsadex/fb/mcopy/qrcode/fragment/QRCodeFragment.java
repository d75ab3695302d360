/*
 * Shows a QR code that tells a multicopy machine which service to start, then moves the flow on
 * once the user taps the send-or-connect button. onCreate reads the service type, init reads the
 * intent extras, and initViews builds the bitmap through buildQRString and createImageQRCode. The
 * button starts a Wi-Fi connection through WifiHelper, with this fragment as its callback, and the
 * public goTo methods open the next screen. A pre-scan runs in EisaiDFEConnectionService, which
 * reports back through a Messenger to handleMessage. Failures are mapped to a JukouErrorType
 * before EisaiErrorDetailActivity opens.
 */
package com.elsadex.fb.mcopy.qrcode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant.JukouErrorType;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.AutoMultiCopyWifiConnectTask;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.EisaiErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.EisaiFileSendActivity;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;
import com.elsadex.fb.mcopy.scan.activities.EisaiScanProcessActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.QRCodeUtils;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class QRCodeFragment extends JukouBaseFragment implements View.OnClickListener, JukouBaseDialog.OnDialogClickListener, WifiHelper.AutoConnectCallback {

    private static final String NAME = "QRCodeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    protected View mMainLayout;
    protected ImageView mImageQRCode;
    private String mAppType;
    private ServiceType mServiceType;
    private String mServiceTypePrint;
    private AutoMultiCopyWifiConnectTask mAutoWifiConnectTask;
    private ArrayList<BasePrintOptions> mPrintOptions;
    /**
     * Built once with the fragment, so every Messenger sent to the pre-scan service delivers to
     * this same handler.
     */
    private final Handler mMessageHandler = new handlerScan(this);
    private ArrayList<JukouDocument> mListDocuments;
    private ArrayList<JukouDocument> mOriginalDocuments;
    private static final String CANCEL_DIALOG_IDENTIFIER = "CANCEL_DIALOG_IDENTIFIER";
    /**
     * Read with a default of -1, but it stays 0 when the app type is not "01", because init then
     * skips the read.
     */
    private int mIndex;
    private Button mSendOrConnect;
    private boolean mTransitionFlg = false;

    /**
     * Holds the fragment only through a WeakReference, so pending service messages do not keep a
     * destroyed fragment in memory; once the fragment is collected, messages are dropped.
     */
    private static class handlerScan extends Handler {
        private final WeakReference<QRCodeFragment> mFragment;
        handlerScan(QRCodeFragment fragment) { mFragment = new WeakReference<>(fragment); }
        @Override
        public void handleMessage(Message msg) {
            QRCodeFragment f = mFragment.get();
            if (f != null) f.handleMessage(msg);
        }
    }

    /**
     * Acts only while the pre-scan flag in app settings is set, so messages that arrive after the
     * flag is cleared are ignored. msg.obj must be a DFEServiceMessageType or the cast throws. The
     * progress dialog is dismissed for any result: a cancel ends quietly, success opens the scan
     * screen, and anything else goes to handleErrorMessage.
     */
    private void handleMessage(Message msg) {
        LogHelper.LOGI(TAG, "msg => " + msg.obj);
        DFEServiceMessageType dfeMsg = (DFEServiceMessageType) msg.obj;
        
        if (AppBean.getAppSettings().shouldProcessPreScanService()) {
            dismissDialogPreScan();
            if ((dfeMsg == DFEServiceMessageType.RESULT_CANCEL) ||
                (dfeMsg == DFEServiceMessageType.RESULT_CANCEL_ERROR)         ) {
                // Operation cancelled, no further action on QRCode
            } else if (dfeMsg == DFEServiceMessageType.RESULT_SUCCESS) {
                // The flag is cleared first, so a repeat of this message is ignored and a later
                // goToStartPreScanService opens the scan screen directly.
                AppBean.getAppSettings().updateProcessPreScanService(false);
                startScanService();
            } else {
                handleErrorMessage(dfeMsg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Read once here; it picks both the title text in initViews and the app code written into
        // the QR data.
        mServiceType = AppBean.getAppSettings().getServiceType();
        // DFEサービスを終了させておく
        Intent stopIntent = new Intent(getActivity().getApplicationContext(), EisaiDFEConnectionService.class);
        getActivity().getApplicationContext().stopService(stopIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_qrcode, container, false);
        // init must run after inflation and before initViews, since init finds mSendOrConnect in
        // mMainLayout and initViews sets its text.
        init();
        initViews();
        return mMainLayout;
    }

    @Override
    public void onStart() {
        LogHelper.LOGI(TAG, "onStart");
        super.onStart();
        // Undoes the disabled state set in onClick, so the button can be used again each time the
        // fragment becomes visible, for example after returning from another screen.
        mSendOrConnect.setEnabled(true);
        mSendOrConnect.setBackgroundResource(R.drawable.button_confirmation);
    }

    @Override
    public void onStop() {
        LogHelper.LOGI(TAG, "onStop");
        super.onStop();
        // Stops a Wi-Fi connection attempt that is still running when the screen is hidden; the
        // reference stays set, so cancel may be called on it again later.
        if (mAutoWifiConnectTask != null) {
            mAutoWifiConnectTask.cancel();
        }
    }

	/**
	 * on Back press
	 */
	public void onBackPressed() {

        // Same cancel as in onStop, done at once on back so the attempt does not go on while the
        // screen closes.
        if (mAutoWifiConnectTask != null) {
            mAutoWifiConnectTask.cancel();
        }
        // transition slide to left
		finishSlideInLeft();
	}

	/**
	 * transition slide in left
	 */
	private void finishSlideInLeft() {

		// override animation back
		getActivity().overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	/**
	 * transition slide in right
	 */
	private void finish() {

		// override animation forward
		getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	/**
	 * init
	 */
    private void init() {
        // The extras come from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        mAppType = intent.getStringExtra("INTENT_KEY_APP_TYPE");
        // The document lists, print service type, print options and index are read only for app
        // type "01"; for any other type they stay null, or 0 for mIndex.
        if ("01".equals(mAppType)) {
            mListDocuments = intent.getParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");
            mOriginalDocuments = intent.getParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT");
            mServiceTypePrint = intent.getStringExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE");
            mPrintOptions = intent.getParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");
            mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);
        }
        mSendOrConnect = (Button) mMainLayout.findViewById(R.id.send_or_connect);
        // The fragment itself handles the tap; see onClick.
        mSendOrConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disabled before connecting so repeated taps cannot start a second attempt; onStart
        // enables it again.
        mSendOrConnect.setEnabled(false);
        mSendOrConnect.setBackgroundResource(R.drawable.button_confirmation_disable);
        // Passes this fragment both as the fragment and as the AutoConnectCallback;
        // mAutoWifiConnectTask can still be null on the first tap, since it is only assigned
        // through setAutoWifiConnectTask.
        WifiHelper.startConnect(this, this, mAutoWifiConnectTask, mAppType);
    }

    /**
     * set layout (QRCode)
     */
    protected void initViews() {
        TextView title = (TextView) mMainLayout.findViewById(R.id.message_guide_title_qrcode);
        // SCAN gets the connect title, and every other service type gets the send title; photo
        // printing wording is the fallback for any type not listed.
        if (mServiceType == ServiceType.SCAN) {
            getActivity().setTitle(R.string.title_connect_multicopy_machine);
            title.setText(getString(R.string.title_qrcode_scan));
        } else {
            getActivity().setTitle(R.string.title_send_multicopy_machine);
            if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
                title.setText(getString(R.string.title_document_qrcode_print));
            } else if (mServiceType == ServiceType.POSTCARD_PRINT) {
                title.setText(getString(R.string.title_postcard_qrcode_print));
            } else {
                title.setText(getString(R.string.title_qrcode_print));  // photo_service
            }
        }

        Bitmap image = createImageQRCode();
        // On failure the method returns before the image, the guide text and the button text are
        // set, so the button keeps its layout text.
        if (null == image) {
            LogHelper.LOGD(TAG, "could not generate image of QRCode.");
            return;
        }

        mImageQRCode = (ImageView)mMainLayout.findViewById(R.id.image_qrcode);
        mImageQRCode.setImageBitmap(image);

        // button conf
        TextView button = (TextView)mMainLayout.findViewById(R.id.guide_step_2_explain);
        // Button wording depends on the intent's app type, which is checked separately from the
        // service type used for the title.
        if ("02".equals(mAppType)) {
            button.setText(getText(R.string.message_guide_button_connect_dfe_scan));
            mSendOrConnect.setText(getText(R.string.act_connect_start));
        } else {
            button.setText(getText(R.string.message_guide_button_connect_dfe));
            mSendOrConnect.setText(getText(R.string.act_send_start));
        }
    }

    /**
     * set QRCode info.
     *
     * @return Bitmap object of QRCode.
     */
    private Bitmap createImageQRCode() {
        String qrData = buildQRString();
        // buildQRString returns an empty string only when the service type has no QR app code.
        if (qrData.equals("")) {
            LogHelper.LOGD(TAG, "could not set data of QRCode.");
            return null;
        }

        // create qr image.
        if (!QRCodeUtils.setConfig("H", true, AppBean.getAppSettings().getKeySeed())) {
            LogHelper.LOGD(TAG, "could not set configuration.");
            return null;
        }
        // Reached only after setConfig returned true with the key seed from app settings.
        Bitmap res = QRCodeUtils.generateQRCode(qrData);
        if (null == res) {
            LogHelper.LOGD(TAG, "could not create image of QRCode.");
            return null;
        }

        return res;
    }

    /**
     * build string for QRCode
     *
     * @return string data of QRCode
     */
    private String buildQRString() {
        // An UNKNOWN code (0) means the service type has no QR app, and the empty string tells
        // createImageQRCode to stop.
        int app = serviceIdToQRCodeApp();
        if (app == StartDFEApplication.App.UNKNOWN.getInt()) {
            LogHelper.LOGD(TAG, "incorrect service: " + app);
            return "";
        }

        // For example, a Japanese default locale gives args "LangType=ja".
        String strArgs = String.format("LangType=%s", getLanguageType());
        // The Android ID is placed in the sig field of WiFi, with "Android" as os.
        String androidId = AndroidHelper.getAndroidId();

        WiFi wifi = new WiFi(androidId, "Android");
        Options options = new Options(wifi);
        StartDFEApplication sdApp = new StartDFEApplication(app, strArgs, options);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Gson writes the private fields by name, so a SCAN request in English becomes
        // A{"app":4,"args":"LangType=en","opts":{...}}, with "A" placed before the JSON.
        return String.format("A%s", gson.toJson(sdApp));
    }

    /**
     * parse about service type to service ID for dfe
     *
     * @return QRCode app info
     */
    private int serviceIdToQRCodeApp() {
        int app;
        // Maps each print type and SCAN to its App code, for example POSTCARD_PRINT to 2; any
        // other value, including null, gives UNKNOWN (0).
        if (mServiceType == ServiceType.PHOTO_PRINT){
            app = StartDFEApplication.App.PRINT_PHOTO.getInt();
        } else if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
            app = StartDFEApplication.App.PRINT_PLAIN_PAPER.getInt();
        } else if (mServiceType == ServiceType.POSTCARD_PRINT) {
            app = StartDFEApplication.App.PRINT_POSTCARD.getInt();
        } else if (mServiceType == ServiceType.SCAN){
            app = StartDFEApplication.App.SCAN.getInt();
        } else {
            app = StartDFEApplication.App.UNKNOWN.getInt();
            LogHelper.LOGD(TAG, "unknown service.");
        }
        return app;
    }

    /**
     * get letter code of language.
     *
     * @return letter code of language.
     */
    private String getLanguageType() {
        // English is the fallback for every locale not matched below.
        String strLanguageType = "en";
        Locale fullLocale = DeprecatedHelper.getSystemLocale();
        String bLang = fullLocale.getLanguage();
        String cName = fullLocale.getCountry();
        // Simplified Chinese needs both language "zh" and country "CN" from the system locale, so
        // zh-TW falls through. The Japanese check uses Locale.getDefault() instead, which is a
        // separate source.
        if(bLang.equals("zh")
                && cName.equals("CN")){
            strLanguageType = "zh-Hans";
        }else if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            strLanguageType = "ja";
        }
        return strLanguageType;
    }

    /**
     * go to File send activity
     */
    public void goToFileSendActivity() {
        // Forwards the print data received in init, unchanged, to the file send screen.
        Intent intent = new Intent(getActivity().getApplicationContext(), EisaiFileSendActivity.class);
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mListDocuments);
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mOriginalDocuments);
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", mServiceTypePrint);
        intent.putExtra("INTENT_KEY_PRINT_SETTING_OPTIONS", mPrintOptions);
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);
        // Request code 3 is the one onActivityResult checks before passing the result on.
        startActivityForResult(intent, 3);

        // transition
        finish();
    }

    /**
     * go to start of scan service
     */
    public void goToStartPreScanService() {
        // The pre-scan flag decides whether the service must run first; when the flag is clear,
        // the scan screen opens directly.
        if (AppBean.getAppSettings().shouldProcessPreScanService()) {
            startPreScanService();
        } else {
            startScanService();
        }
    }

    /**
     * start pre-scan service
     */
    private void startPreScanService() {
        // The dialog is shown before the service starts so handleMessage has one to dismiss; its
        // cancel button reaches onCancelClicked through CANCEL_DIALOG_IDENTIFIER.
        showDialogPreScan();
        Intent intent = new Intent(getActivity().getApplicationContext(), EisaiDFEConnectionService.class);
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", null);
        // The Messenger wraps mMessageHandler, so service results arrive at handleMessage on this
        // fragment.
        intent.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
        // App type and service type are fixed literals here, independent of the values read in
        // init.
        intent.putExtra("INTENT_KEY_APP_TYPE", "02");
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE",  "30");
        getActivity().getApplicationContext().startService(intent);
    }

    /**
     * start scan service
     */
    private void startScanService() {
        Intent scanIntent = new Intent(getActivity().getApplicationContext(), EisaiScanProcessActivity.class);
        // Started without a request code, so no result from the scan screen reaches
        // onActivityResult.
        startActivity(scanIntent);
        finish();
    }

    /**
     * go to WiFi Setting activity
     */
    public void goToWifiSettingActivity() {
        // Opens EisaiErrorDetailActivity without setting an error type first, unlike
        // handleErrorMessage.
        Intent intent = new Intent(getActivity(), EisaiErrorDetailActivity.class);
        startActivity(intent);

        // transition
        finish();
    }

    public void setAutoWifiConnectTask(AutoMultiCopyWifiConnectTask task) {
        // Kept so that onClick, onStop and onBackPressed can use or cancel the task.
        mAutoWifiConnectTask = task;
    }

    /**
     * show Progress Dialog with cancel
     */
    private void showDialogPreScan() {
        // The identifier passed here is the one onCancelClicked checks.
        UIHelper.showProgressDialogWithCancel(getActivity().getSupportFragmentManager(), this, AppBean.getContext().getString(R.string.message_notice_pre_scan), AppBean.getContext().getString(R.string.act_item_cancel), CANCEL_DIALOG_IDENTIFIER);
    }

    /**
     * dismiss Progress Dialog with cancel
     */
    private void dismissDialogPreScan() {
        UIHelper.dismissProgressDialogWithCancel(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A missing result, such as a back press on the next screen, only plays the back
        // animation; no result is set and this screen stays open.
        if (data == null) {
            // slide animation
            finishSlideInLeft();
            return;
        }

        if (requestCode == 3) {
            // The next screen's data becomes this activity's result with RESULT_OK, whatever
            // resultCode was, and the host activity then closes.
            getActivity().setResult(Activity.RESULT_OK, data);

            // slide animation
            finishSlideInLeft();

            // send or scan success
            getActivity().finish();
        }
    }

    /**
     * cancel click processing
     *
     */
    public void onCancelClicked(String identifier) {
        // Cancels from other dialogs are ignored. Here cancel is requested on the service and the
        // dialog closes; a later cancel result in handleMessage then does nothing more.
        if(CANCEL_DIALOG_IDENTIFIER.equals(identifier)){
            EisaiDFEConnectionService.requestCancel();
            dismissDialogPreScan();
        }
    }

    /**
     * dismiss dialog
     *
     * @param identifier
     *            dialogs type
     */
    @Override
    public void onPositiveClicked(String identifier) {
        // Only logs; no action is bound to the positive button.
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
    }

    /**
     * cancel dialog
     *
     * @param identifier
     *            dialogs type
     */
    @Override
    public void onNegativeClicked(String identifier) {
        // Only logs, like onPositiveClicked.
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    /**
     * message redirect process
     *
     * @param errorType.
     */
    private void handleErrorMessage(DFEServiceMessageType errorType) {
        // check if sdcard available
        if (!JukouHelper.isAvailableSDCard()) {
            // A missing SD card takes priority over whatever error the service reported.
            AppSettings.setCurrentErrorType(JukouErrorType.SDCARD_ERR_UNPLUG);
            startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
            finish();
            return;
        }

        JukouErrorType errType = null;
        // Each listed service error maps to exactly one JukouErrorType; errorType must not be
        // null, since a switch on a null enum throws.
        switch (errorType) {
            case DFE_SERVICE_ERROR:
                errType = JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE;
                break;
            case EISAI_REQUEST_IP_ERROR:
                errType = JukouErrorType.TCP_ERR_IP_MISMATCH_SCAN;
                break;
            case EISAI_REQUEST_FORMAT_ERROR:
                errType = JukouErrorType.TCP_ERR_INVALID_FORMAT;
                break;
            case EISAI_REQUEST_PARAM_ERROR:
                errType = JukouErrorType.TCP_ERR_INVALID_PARAM;
                break;
            case EISAI_REQUEST_SIGNATURE_ERROR:
                errType = JukouErrorType.TCP_ERR_SIGNATURE_MISMATCH;
                break;
            case EISAI_REQUEST_MSGTYPE_ERROR:
                errType = JukouErrorType.TCP_ERR_MSGTYPE_MISMATCH;
                break;
            case EISAI_DFE_JOB_ERROR:
                errType = JukouErrorType.TCP_ERR_DFE_JOB;
                break;
            case EISAI_DFE_UNKNOWN_ERROR:
                errType = JukouErrorType.TCP_ERR_UNKNOWN;
                break;                                                                              
            case EISAI_DFE_FINISHBTN_ERROR:
                errType = JukouErrorType.SCAN_ERR_GET_FILE_DFE_SERVICE_STOPPED;
                break;
            case OUT_OF_DISC_SPACE_ERROR:
                errType = JukouErrorType.SCAN_ERR_DEVICE_HAS_NOT_ENOUGH;
                break;
            case TMP_FILE_CREATE_ERROR:
                errType = JukouErrorType.SCAN_ERR_SYSTEM_TMP_FILE_CREATE;
                break;
            case EISAI_DFE_CONNECTION_OTHER_ERROR:
                errType = JukouErrorType.SCAN_ERR_SYSTEM_OTHER;
                break; 
            case EISAI_OTHER_ERROR:
                errType = JukouErrorType.TCP_SCAN_ERR_SYSTEM_OTHER;
                break;  
            case EISAI_OTHER_ERROR_RETRY:
                errType = JukouErrorType.TCP_SCAN_ERR_SYSTEM_OTHER_RETRY;
                break;       
            // Any type not listed leaves errType null, so nothing opens and the QR screen stays.
            default:
                // should not reach here
                LogHelper.LOGW(TAG, "unknown DFEServiceMessageType : " + errorType);
                break;
        }

        if(errType != null){
            // The error type is stored in AppSettings before EisaiErrorDetailActivity starts, as
            // in the SD card case.
            AppSettings.setCurrentErrorType(errType);
            startActivity(new Intent(getActivity(), EisaiErrorDetailActivity.class));
            finish();
        }
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
