/*
 * Guides the user through connecting to the multifunction device and then sends them on to the
 * next screen. init reads the app type from the hosting activity's intent. initUIContent uses it
 * to choose between a connection-check layout and a file-send layout. A button click hands control
 * to WifiHelper, which calls back into this fragment: setAutoWifiConnectTask stores the task, and
 * goToFileSendActivity, goToStartPreScanService or goToWifiSettingActivity picks the next step.
 * The pre-scan path starts DFEConnectionService with a Messenger around ScanHandler. Each reply
 * arrives in handleMessage, which opens the scan screen on success or maps the reply to an error
 * screen.
 */
package com.elsadex.fb.mcopy.help.fragment;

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

import androidx.core.content.ContextCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.DFEServiceMessageType;
import com.elsadex.fb.mcopy.async_task.AutoMultiCopyWifiConnectTask;
import com.elsadex.fb.mcopy.dfe.DFEConnectionService;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileSendActivity;
import com.elsadex.fb.mcopy.scan.activities.JukouScanProcessActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.WifiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 複合機への接続方法を案内するフラグメント。
 */
public class JukouHowToConnectDfeFragment extends JukouBaseFragment implements View.OnClickListener, JukouBaseDialog.OnDialogClickListener, WifiHelper.AutoConnectCallback, JukouFragmentProgressDialogWithCancel.OnDialogClickListener {

    /**
     * Used both to build the log tag and as the value returned by getFragmentName.
     */
    private static final String NAME = "JukouHowToConnectDfeFragment";

    private static final String TAG = LogHelper.makeLogTag(NAME);
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs it.
     * goToStartPreScanService wraps it in a Messenger so the service's replies reach
     * handleMessage.
     */
    private final Handler mMessageHandler = new ScanHandler(this);
    /**
     * ２つの機能を統合する為に使う機能タイプ<br>
     * "01":モバイルからコピーの場合<br>
     * "02":複合機からコピーの場合
     */
    private String mAppType;
    /**
     * 機能タイプ<br>
     * "01":写真<br>
     * "02":文書<br>
     * "04":ポストカード<br>
     */
    private String mCurrentService;

    /**
     * Stays null until WifiHelper hands a task to setAutoWifiConnectTask. onPositiveClicked passes
     * it on as is, and onCancelClicked cancels it only if it has been set.
     */
    private AutoMultiCopyWifiConnectTask mAutoWifiConnectTask;

    /**
     * 印刷ファイルリスト(選択対象ファイル)
     */
    private ArrayList<JukouDocument> mListDocuments;

    private TextView mExplainDFE;
    private ImageView mImageTriangle;
    private ImageView mImageGuide;
    private Button mSendOrConnect;
    private View mMainLayout;

    /**
     * メッセージ受信。<br>
     * 定義された値に応じた処理を行う。
     *
     * @param msg メッセージ
     */
    private void handleMessage(final Message msg) {
        LogHelper.LOGI(TAG, "msg=>" + msg.obj);

        // The service is expected to put a DFEServiceMessageType in msg.obj; any other object type
        // fails this cast.
        DFEServiceMessageType messageType = (DFEServiceMessageType) msg.obj;
        // Only FINISH_INITIALIZE counts as success; every other message type goes to the error
        // mapping.
        if (messageType == DFEServiceMessageType.FINISH_INITIALIZE) {
            // 初期化完了時
            goToConnectionConfirmActivity();
        } else {
            //エラーが返された
            handleErrorMessage(messageType);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before init(), because init() looks up its views inside this layout.
        mMainLayout = inflater.inflate(R.layout.fragment_how_to_connect_dfe, container, false);
        init();
        return mMainLayout;
    }


    public void onBackPressed() {
        // Only sets the leftward slide transition on the activity; it does not close anything
        // itself.
        finishSlideInLeft();
    }

    private void finishSlideInLeft() {
        getActivity().overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }

    private void finish() {
        // Sets only the rightward slide transition for the screen change just started; the
        // activity is not closed here.
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    public void init() {
        mSendOrConnect = mMainLayout.findViewById(R.id.send_or_connect);
        mImageTriangle = mMainLayout.findViewById(R.id.image_triangle);
        mImageGuide = mMainLayout.findViewById(R.id.image_guide);
        mExplainDFE = mMainLayout.findViewById(R.id.guide_step_2_explain);
        mSendOrConnect.setOnClickListener(this);

        // Extras come from the hosting activity's intent, not from fragment arguments. The
        // document list and service type are read only for app type "01" and otherwise stay null.
        Intent intent = getActivity().getIntent();
        mAppType = intent.getStringExtra("INTENT_KEY_APP_TYPE");
        if ("01".equals(mAppType)) {
            mListDocuments = intent.getParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");
            mCurrentService = intent.getStringExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE");
        }

        // Must run after mAppType and mCurrentService are set, because it branches on both.
        initUIContent();
    }

    @Override
    public void onClick(View v) {
        // Only mSendOrConnect registers this listener, so any click starts the Wi-Fi connection
        // flow. The fragment is passed twice, together with the app type.
        WifiHelper.startConnect(this, this, mAppType);
    }

    /**
     * ポジティブボタン押下時の処理
     *
     * @param identifier ダイアログの識別子
     */
    @Override
    public void onPositiveClicked(String identifier) {
        // The task may still be null here if WifiHelper has not yet supplied one.
        WifiHelper.onPositiveClick(this, this, mAutoWifiConnectTask, identifier, mAppType);
    }

    /**
     * ネガティブボタン押下時の処理
     *
     * @param identifier ダイアログの識別子
     */
    @Override
    public void onNegativeClicked(String identifier) {
    }

    /**
     * キャンセルボタン押下時の処理
     *
     * @param identifier ダイアログの識別子
     */
    @Override
    public void onCancelClicked(String identifier) {
        // The null check covers a cancel that arrives before any task has been stored.
        if (mAutoWifiConnectTask != null) {
            mAutoWifiConnectTask.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result intent only plays the back transition. Request code 3 matches
        // goToFileSendActivity; its result is forwarded as RESULT_OK whatever resultCode was, and
        // the activity closes. A non-null intent with any other request code is ignored.
        if (intent == null) {
            finishSlideInLeft();
        } else if (requestCode == 3) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            finishSlideInLeft();
            getActivity().finish();

        }
    }

    /**
     * UI初期化
     */
    private void initUIContent() {
        // Only "02" selects the connection-check texts and scan image. Any other value, including
        // a missing extra, selects the file-send texts.
        if ("02".equals(mAppType)) {
            // コネクションチェック時
            getActivity().setTitle(R.string.title_connect_multicopy_machine);
            mSendOrConnect.setText(getText(R.string.act_connect_start));
            mImageGuide.setImageResource(R.drawable.confirm_scan);
            mExplainDFE.setText(getText(R.string.message_guide_start_connect));
        } else {
            // ファイル送信時
            getActivity().setTitle(R.string.title_send_multicopy_machine);
            mSendOrConnect.setText(getText(R.string.act_send_start));

            // Service codes "01", "02" and "04" each pick a guide image; any other code leaves the
            // id at 0.
            int imageIdGuide = 0;
            switch (mCurrentService) {
                case "01":
                    imageIdGuide = R.drawable.confirm_photo;
                    break;
                case "02":
                    imageIdGuide = R.drawable.confirm_document;
                    break;
                case "04":
                    imageIdGuide = R.drawable.confirm_postcard;
                    break;
                default:
                    break;
            }

            mImageGuide.setImageResource(imageIdGuide);
            mExplainDFE.setText(getText(R.string.message_guide_start_send));
        }

        int color = ContextCompat.getColor(AppBean.getContext(), R.color.royal_blue);
        // The triangle is 150 by 30 dp, converted to pixels with the screen density. At density
        // 2.0 this gives 300 by 60 px; at 1.5 it gives 225 by 45 px.
        float scale = getResources().getDisplayMetrics().density;
        int     dpToPxWidth = Math.round(150 * scale);
        int     dpToPxHeight = Math.round(30 * scale);
        Bitmap bitmap = UIHelper.getFigureTriangle(dpToPxWidth, dpToPxHeight, color);
        mImageTriangle.setImageBitmap(bitmap);
    }

    /**
     * ファイル送信のアクティビティに遷移する
     */
    @Override
    public void goToFileSendActivity() {
        // Forwards the document list and service type read in init. Request code 3 is what
        // onActivityResult checks before passing the result up.
        Intent intent = new Intent(getActivity().getApplicationContext(), JukouFileSendActivity.class);
        //モバイルからコピーを選択した場合
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mListDocuments);
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", mCurrentService);
        startActivityForResult(intent, 3);
        finish();
    }

    /**
     * スキャン処理の画面に遷移する
     */
    private void goToConnectionConfirmActivity() {
        // Starts the scan screen with no extras and not for result, so onActivityResult is not
        // involved on this path.
        Intent intent = new Intent(getActivity().getApplicationContext(), JukouScanProcessActivity.class);
        //複合機からコピーを選択した場合
        startActivity(intent);
        finish();
    }

    @Override
    public void goToStartPreScanService() {
        // Started through the application context with fixed extras: app type "02", service type
        // "30", an empty confirm number and a null document list, whatever mAppType holds. The
        // Messenger is the service's only way back to this fragment.
        Intent intent = new Intent(getActivity().getApplicationContext(), DFEConnectionService.class);
        intent.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", null);
        intent.putExtra("INTENT_KEY_APP_TYPE", "02");
        intent.putExtra("BUNDLE_KEY_CONNECTION_CONFIRM_NUMBER", "");
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", "30");
        getActivity().getApplicationContext().startService(intent);
    }

    @Override
    public void goToWifiSettingActivity() {
        // Opens the error detail screen without setting an error type here, so it shows whatever
        // error type is currently stored in AppSettings.
        Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void setAutoWifiConnectTask(AutoMultiCopyWifiConnectTask task) {
        // Kept so that later dialog callbacks can confirm or cancel the same task.
        this.mAutoWifiConnectTask = task;
    }

    /**
     * エラーメッセージの処理
     *
     * @param pErrorType DFEからの応答コード
     */
    private void handleErrorMessage(DFEServiceMessageType pErrorType) {
        // SDカード未挿入のチェックを最初に行う
        if (!JukouHelper.isAvailableSDCard()) {
            // The SD card check runs before the reply is looked at, so an unavailable card always
            // shows SDCARD_ERR_UNPLUG, whatever the service reported.
            AppSettings.setCurrentErrorType(Constant.JukouErrorType.SDCARD_ERR_UNPLUG);
            Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            startActivity(intent);
            finish();
        } else {
            // エラー内容を画面に表示する
            Constant.JukouErrorType errorType = getConstantErrorType(pErrorType);
            // An unmapped reply yields null. Then only a warning is logged, and the user stays on
            // this screen with no feedback.
            if (errorType != null) {
                AppSettings.setCurrentErrorType(errorType);
                Intent intent = new Intent(getActivity(), JukouErrorDetailActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Maps service replies to the error types shown on the detail screen. IF_VERSION_ERROR and
     * DFE_PREPARATION_SCAN_FLAG_ERROR both map to VERSION_ERR_NOT_MATCH. Any other value returns
     * null after a warning.
     */
    private Constant.JukouErrorType getConstantErrorType(DFEServiceMessageType pErrorType) {
        Constant.JukouErrorType errorType = null;
        switch (pErrorType) {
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
                LogHelper.LOGW(TAG, "unkown DFEServiceMessageType : " + pErrorType);
                break;
        }
        return errorType;
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * サービスからのコールバック通知処理。</br>
     * 本クラスを弱参照の形で所持し、メモリリークを回避する。
     */
    private static class ScanHandler extends Handler {

        /**
         * Only a weak reference is held, so a queued reply does not keep the fragment in memory.
         */
        private final WeakReference<JukouHowToConnectDfeFragment> mFragment;

        ScanHandler(final JukouHowToConnectDfeFragment instance) {
            this.mFragment = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(final Message msg) {
            final JukouHowToConnectDfeFragment fragment =
                    this.mFragment.get();
            // Once the fragment has been collected, any reply that is still in flight is dropped
            // without being handled.
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

}
