/*
 * Runs the screen shown while selected documents are sent to a print service, and the screen shown
 * after the send finishes. onCreate reads the document lists, service type, options and index from
 * the host activity's intent. On a fresh start it launches DFEConnectionService with a Messenger
 * whose handler passes each reply back to handleMessage. A reply either advances the sent counter
 * and progress bar, swaps the sending layout for the completion layout, opens the cancel screen or
 * opens the error detail screen. mCurrentState is shared by view creation, the action bar, the
 * options menu and the result given to the calling activity, while mCanFinish tells the host
 * whether leaving is allowed.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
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
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.help.activities.JukouShowHowToUseActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Also receives the button clicks of the confirm dialogs it opens, and tells them apart by the
 * dialog tag string.
 */
public class JukouFileSendFragment extends JukouBaseFragment implements JukouBaseDialog.OnDialogClickListener {

    /** Log tag. */
    private static final String TAG = LogHelper.makeLogTag(JukouFileSendFragment.class.getSimpleName());

    /** 送信停止確認ダイアログのID. */
    protected static final String CANCEL_DIALOG_IDENTIFIER = "CANCEL_DIALOG_IDENTIFIER";
    /** エラーダイアログのID. */
    private static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    /** 送信完了時にWiFi未接続時表示される確認ダイアログのID. */
    private static final String CONNECTION_DIALOG_IDENTIFIER = "CONNECTION_DIALOG_IDENTIFIER";
    /** フラグメント名. */
    private static final String NAME = "JukouFileSendFragment";

    /** 印刷状態. */
    private enum UIState {
        // 送信中
        SENDING,
        // 送信完了
        COMPLETE,
    }

    /** 表示中画面状態. */
    private UIState mCurrentState = UIState.SENDING;

    /** PrintHandlerインスタンス. */
    protected final Handler mMessageHandler = new PrintHandler(this);

    /** Viewインスタンス. */
    private View mMainLayout;

    /** LayoutInflaterインスタンス. */
    private LayoutInflater mInflater;

    /** 送信ファイルリスト. */
    protected ArrayList<JukouDocument> mSelectedDocuments;

    /** ソート前送信ファイルリスト. */
    protected ArrayList<JukouDocument> mOriginalDocument;

    /** プリントを開始するサービスタイプ. */
    protected String mServiceType;

    /** 送信ファイル数. */
    private int mSendFileCount;
    /** 送信済みファイル数. */
    private int mSentFileCount = 0;

    /** 印刷処理中に終了する場合、終了するすか否かを決める変数. */
    protected boolean mCanFinish = false;

    /** プログレスバーインスタンス. */
    private ProgressBar mProgressBar;

    /** 印刷オプションリスト. */
    protected ArrayList<BasePrintOptions> mPrintOptions;

    /** 印刷対象ファイルリスト位置. */
    protected int mIndex;

    /**
     * Holds the fragment only through a WeakReference, so a message posted late by the service
     * does not keep a destroyed fragment alive. Such a message is dropped once the fragment has
     * been collected.
     */
    private static class PrintHandler extends Handler {
        /** JukouFileSendFragment. */
        private final WeakReference<JukouFileSendFragment> mFragment;

        PrintHandler(final JukouFileSendFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JukouFileSendFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * msg.obj must be a DFEServiceMessageType; any other object makes the cast below throw
     * ClassCastException.
     */
    public void handleMessage(Message msg) {
        String tmpStr = TAG;
        LogHelper.LOGI(tmpStr, "msg=>" + msg.obj);

        DFEServiceMessageType messageType = (DFEServiceMessageType) msg.obj;

        // Each message overwrites the flag with the negation of its own isContinuableSending, so
        // only the latest message decides whether the host may leave.
        mCanFinish = !messageType.isContinuableSending();

        if (messageType == DFEServiceMessageType.RESULT_CANCEL) {
            handleCancelMessage();
        } else if (messageType == DFEServiceMessageType.UPDATE_SEND_COUNT) {
            handleUpdateMessage(msg);
        } else if (messageType == DFEServiceMessageType.RESULT_SUCCESS) {
            handleSuccessMessage();
        }else {
            handleErrorMessage(messageType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mCurrentState, the counters and mMessageHandler across
        // configuration changes, so service replies still reach the same object after rotation.
        setRetainInstance(true);

        String tmpStr = TAG;
        LogHelper.LOGI(tmpStr, getFragmentName() + "-onCreate");

        // 印刷ファイル、選択したファイル、対象ファイルインデックス、印刷サービスタイプを取得する
        init();

        // A non-null bundle means the fragment is being restored, and the service is then not
        // started a second time.
        if (savedInstanceState == null) {
            // プリントを開始する
            LogHelper.LOGI(tmpStr, "call startPrintService()");
            startPrintService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String tmpStr = TAG;
        LogHelper.LOGD(tmpStr, "JukouFileSendFragment-CreateView");
        LogHelper.LOGD(tmpStr, "JukouFileSendFragment-CurrentState : " + mCurrentState);

        // CPUスリープさせないようにする
        AppBean.getAppBean().acquireWakeLock();

        // Kept so that replaceCurrentView can inflate the completion layout later, outside
        // onCreateView.
        mInflater = inflater;

        // 送信中画面の場合
        if (mCurrentState == UIState.SENDING) {
            //送信中レイアウトを設定する
            mMainLayout = inflater.inflate(R.layout.fragment_print_send_execute, container, false);
            //送信中UIを作成する
            createSendingUI();

            // 送信完了画面の場合
        } else if (mCurrentState == UIState.COMPLETE) {
            // 送信完了画面レイアウト
            mMainLayout = inflater.inflate(R.layout.fragment_print_send_complete, container, false);
            // 送信完了UIを作成する
            createCompleteUI();
        }
        // Re-inflated on every onCreateView from mCurrentState, so a view created again after the
        // state turned COMPLETE shows the completion layout directly.
        return mMainLayout;
    }

    @Override
    public void onDestroy() {

        // CPUスリープを許可する
        AppBean.getAppBean().releaseWakeLock();
        super.onDestroy();
    }

    /**
     * インテント情報より、送信ファイルリスト、サービスタイプ、印刷オプション、対象ファイルIndexを取得する.
     */
    private void init() {

        // Needs the fragment attached to an activity whose intent carries these extras; the index
        // defaults to -1 when it is absent.
        Intent intent = getActivity().getIntent();

        // プリントファイルリストを取得する
        mSelectedDocuments = intent.getParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT");
        mOriginalDocument = intent.getParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT");

        // プリントサービスタイプ
        mServiceType = intent.getStringExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE");

        // プリントオプション
        mPrintOptions = intent.getParcelableArrayListExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");

        // 対象ファイルIndex
        mIndex = intent.getIntExtra("INTENT_SAVED_ITEM_INDEX", -1);

        // 送信ファイル数を取得する
        if (mSelectedDocuments != null) {
            // The total comes from the selected list when present and from the original list
            // otherwise. For example, 3 selected documents give mSendFileCount 3 and a progress
            // bar maximum of 3.
            mSendFileCount = mSelectedDocuments.size();
        } else {
            mSendFileCount = mOriginalDocument.size();
        }
    }

    /**
     * 送信中画面UIを作成する.
     */
    private void createSendingUI() {

        //アクションバーレイアウトを更新する
        changeActionbarLayout();

        // 送信メッセージを表示する
        TextView sendingMessage = mMainLayout.findViewById(R.id.print_file_sending_message);
        // Shows the total as padded text: separator, count and unit string, each preceded by three
        // spaces.
        TextView allCount = mMainLayout.findViewById(R.id.print_file_sending_all_count);
        sendingMessage.setText(getString(getResorceIdForMessageNoticeSendingPrintFile(),
                mSendFileCount, getString(R.string.attach_number)));
        allCount.setText("   " + getText(R.string.attach_separator_line)
                + "   " + mSendFileCount + "   " + getText(R.string.attach_number));

        // 送信成功数を表示する
        TextView sentFileCount = mMainLayout.findViewById(R.id.print_file_sending_success_count);
        // Uses the retained mSentFileCount, so a view rebuilt mid-send shows the progress so far
        // instead of 0.
        sentFileCount.setText(mSentFileCount + "");

        // プログレスバーを作成する
        mProgressBar = mMainLayout.findViewById(R.id.print_file_sending_status_progressbar);
        // With 2 of 5 sent before a rotation, the rebuilt bar shows 2 out of a maximum of 5.
        mProgressBar.setProgress(mSentFileCount);
        mProgressBar.setMax(mSendFileCount);
        mProgressBar.getProgressDrawable()
                .setColorFilter(ActivityCompat.getColor(getContext(), R.color.button_background_color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * 送信完了画面UIを作成する.
     */
    private void createCompleteUI() {

        // Coming from handleSuccessMessage, the state is still SENDING and the view is swapped in
        // place. Coming from onCreateView, the state is already COMPLETE and mMainLayout is
        // already the completion layout, so no swap happens.
        if (mCurrentState != UIState.COMPLETE) {

            // 送信完了状態に遷移する
            mCurrentState = UIState.COMPLETE;
            replaceCurrentView(R.layout.fragment_print_send_complete);
        }

        //CPUスリープさせる
        AppBean.getAppBean().releaseWakeLock();

        //確認ダイアログを非表示にする
        dismissConfirmDialog();

        // アクションバーレイアウトを更新する
        changeActionbarLayout();

        // 終了可能にする
        mCanFinish = true;

        // 送信完了メッセージを表示する
        TextView sentCompleteMessage = mMainLayout.findViewById(R.id.print_file_send_success_message);
        // The message reports mSendFileCount, the total, and not the counter from the last update.
        sentCompleteMessage.setText(getString(R.string.message_notice_send_complete,
                mSendFileCount, getString(R.string.attach_number)));
    }

    /**
     * 選択された印刷ファイルを印刷を実行するサービスへ送信するサービスを起動する.
     */
    protected void startPrintService() {

        // DFE連携サービス起動インテント
        Intent intent = new Intent(getActivity().getApplicationContext(), DFEConnectionService.class);
        // メッセンジャを設定する
        intent.putExtra("INTENT_KEY_MESSENGER", new Messenger(mMessageHandler));
        // 印刷ファイルリストを設定する
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_SELECTED_DOCUMENT", mSelectedDocuments);
        intent.putParcelableArrayListExtra("INTENT_KEY_SEND_ORIGINAL_DOCUMENT", mOriginalDocument);
        // アプリタイプを設定する
        intent.putExtra("INTENT_KEY_APP_TYPE", "01");
        // 接続時コンファームナンバーを設定する
        intent.putExtra("BUNDLE_KEY_CONNECTION_CONFIRM_NUMBER", "1234");
        // DFEサービスタイプを設定する
        intent.putExtra("INTENT_KEY_SEND_DFE_SERVICE_TYPE", mServiceType);
        // Index
        intent.putExtra("INTENT_SAVED_ITEM_INDEX", mIndex);

        // Started through the application context with the Messenger in the intent. The service
        // answers through mMessageHandler, so replies land in handleMessage.
        getActivity().getApplicationContext().startService(intent);
    }

    /**
     * 送信中断確認ダイアログを表示する.
     */
    public void showSendCancelDialog() {

        // The tag CANCEL_DIALOG_IDENTIFIER routes the stop and continue buttons back to
        // onPositiveClicked and onNegativeClicked.
        UIHelper.showConfirmDialog(getParentFragmentManager(),
                this,
                getString(R.string.title_confirm),
                getString(R.string.message_alert_stop_send),
                getString(R.string.act_stop),
                getString(R.string.act_continue_to_send),
                CANCEL_DIALOG_IDENTIFIER);
    }

    /**
     * 画面遷移可能可否を返却する.
     * @return true：画面遷移可能する/false：画面遷移可能しない
     */
    public boolean canFinish() {
        // False until the first service message, then set by each message, and true for good once
        // createCompleteUI has run.
        return mCanFinish;
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * OptionMenuリソースIDを返却する.
     *
     * @return OptionMenuリソースID
     */
    public int getMenuResId() {
        // Only the sending state has a menu, which holds the stop action; -1 is returned in the
        // completion state.
        if (mCurrentState == UIState.SENDING) {
            return R.menu.activity_menu_send_file_stop_mode;
        }
        return -1;
    }

    /**
     * 画面状態に合わせてアクションバーレイアウトを更新する.
     */
    private void changeActionbarLayout() {
        // Returns quietly when the fragment is detached or the activity has no framework action
        // bar.
        Activity activity = getActivity();
        if (activity == null) {
            LogHelper.LOGD(TAG, "Activity null");
            return;
        }

        // アクションバー取得
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            LogHelper.LOGD(TAG, "ActionBar null");
            return;
        }

        // 戻るボタンを出さない
        actionBar.setDisplayHomeAsUpEnabled(false);

        // ホームを表示する
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);

        // アクションバーの背景色を変更する
        actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));

        // 送信中画面のタイトルを変更する
        if (mCurrentState.equals(UIState.SENDING)) {
            activity.setTitle(R.string.state_sending_file);
            // 送信完了画面のタイトルを変更する
        } else if (mCurrentState.equals(UIState.COMPLETE)) {
            activity.setTitle(R.string.act_send_file);
        }
        // Makes the host rebuild its options menu, so getMenuResId is asked again after a state
        // change.
        activity.invalidateOptionsMenu();
    }

    /**
     * 確認ダイアログを非表示にする.
     */
    private void dismissConfirmDialog() {
        UIHelper.dismissConfirmDialog(getParentFragmentManager());
    }

    /**
     * 送信停止画面を起動する.
     */
    private void handleCancelMessage() {
        // Opens the cancel screen, then records the result. The completion flag is false here
        // unless the state had already reached COMPLETE.
        Intent cancelIntent = new Intent(getActivity().getApplicationContext(), JukouProcessCancelActivity.class);
        // アプリタイプを設定する
        cancelIntent.putExtra("INTENT_KEY_APP_TYPE", "01");
        // Activity切り替わり
        startActivity(cancelIntent);

        // 戻り値を設定する
        createSetResultParameter();
        // 印刷画面を閉じる
        getActivity().finish();
    }

    /**
     * 印刷ファイルの送信数を更新する.
     * @param msg ハンドラーからのメッセージ
     */
    protected void handleUpdateMessage(Message msg) {

        // 送信ファイル数を取得する
        mSentFileCount = msg.arg1;
        // プログレスバーに現在送信ファイル数を設定する
        mProgressBar.setProgress(msg.arg1);
        // 送信成功数を表示する
        TextView sentFileCount = mMainLayout.findViewById(R.id.print_file_sending_success_count);
        // msg.arg1 is the total sent so far, not an increment. For example, arg1 = 2 shows "2" and
        // sets the bar to 2 of 5.
        sentFileCount.setText(mSentFileCount + "");
    }

    /**
     * 印刷処理中に発生したエラーを処理する.
     * @param messageType エラータイプ
     */
    protected void handleErrorMessage(DFEServiceMessageType messageType) {
        // MEMORY_ACCESS_ERROR and OTHER_ERROR both map to PRINT_ERR_SYSTEM_OTHER.
        Constant.JukouErrorType jukouErrorType = null;
        switch (messageType) {
            case COMMAND_ID_ERROR:
                // CommandIDが間違い
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_DFE_IN_CONNECTED_OTHER;
                break;
            case DFE_SERVICE_ERROR:
                // DFEサービスエラー
                jukouErrorType = Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE;
                break;
            case IF_VERSION_ERROR:
                // Ｉ/Ｆバージョン不一致
                jukouErrorType = Constant.JukouErrorType.VERSION_ERR_NOT_MATCH;
                break;
            case MEMORY_ACCESS_ERROR:
                // メモリーアクセスエラー
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_OTHER;
                break;
            case POLLING_TIMEOUT_ERROR:
                // ポーリングタイムアウトエラー
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_DFE_SERVICE_STOPPED;
                break;
            case OTHER_ERROR:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_OTHER;
                break;
            case TMP_FILE_DELETE_ERROR:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_TMP_FILE_DELETE;
                break;
            case OUT_OF_DISC_SPACE_ERROR:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_OUT_OF_DISC_SPACE;
                break;
            case ERROR_DOCUMENT_NOT_EXISTS:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_DOCUMENT_NOT_EXISTS;
                break;
            case ENCRYPT_ERROR:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_ENCRYPT;
                break;
            case DECRYPT_ERROR:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_DECRYPT;
                break;
            case REQUEST_WIFI_NETWORK_FAILED:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_REQUEST_NETWORK;
                break;
            case TMP_FILE_CREATE_ERROR:
                jukouErrorType = Constant.JukouErrorType.PRINT_ERR_SYSTEM_TMP_FILE_CREATE;
                break;
            default:
                LogHelper.LOGW(TAG, "unkown DFEServiceMessageType : " + messageType);
        }

        // An unmapped type is only logged, so no error screen opens and the sending screen stays
        // up.
        if (jukouErrorType != null) {
            // The error type is handed over through AppSettings rather than as an intent extra.
            AppSettings.setCurrentErrorType(jukouErrorType);
            Intent pintErrorIntent = new Intent(getActivity(), JukouErrorDetailActivity.class);
            startActivity(pintErrorIntent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    /**
     * 送信完了料メッセージを処理する.
     */
    protected void handleSuccessMessage() {
        // 500ミリ秒Delay後にコールバックを反映する
        new Handler().postDelayed(new Runnable() {
            // The runnable is posted 500 ms later on a new Handler bound to the looper of the
            // thread handling the message.
            @Override
            public void run() {
                // Without an attached view, the complete screen is shown when the view is created again.
                if (getActivity() == null || getView() == null) {
                    // Recording only the state is enough, because onCreateView later inflates the
                    // completion layout and calls createCompleteUI.
                    mCurrentState = UIState.COMPLETE;
                    return;
                }
                // 画面UIを変更する
                createCompleteUI();

            }
        }, 500);
    }

    /**
     * 現在の状態をレイアウトを変更する.
     * @param id レイアウトのID
     */
    private void replaceCurrentView(int id) {
        // Swaps views directly inside the activity's content frame, not through the fragment
        // manager. It reassigns mMainLayout, so the findViewById calls that follow in
        // createCompleteUI search the new layout.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.removeView(mMainLayout);
        rootView.addView((mMainLayout = mInflater.inflate(id, null, false)));
    }

    /**
     * 戻り値を設定する.
     */
    public void createSetResultParameter() {

        // 戻り値設定用インテント
        Intent intent = new Intent();
        // バンドル
        Bundle bundle = new Bundle();
        // 送信成功した場合
        if (mCurrentState == UIState.COMPLETE) {
            // The result code is always RESULT_OK; only this flag tells the caller whether the
            // send completed.
            bundle.putBoolean("INTENT_KEY_UPLOAD_COMPLETE", true);
        } else {
            // 送信失敗した場合
            bundle.putBoolean("INTENT_KEY_UPLOAD_COMPLETE", false);
        }
        intent.putExtras(bundle);
        // 戻り値を設定する
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * メインメニュー画面に遷移する.
     */
    public void gotoMainMenu() {
        //　編集ファイルを削除する
        String sendFilePath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified";
        // Removes the "modified" directory under the print target save directory. A failed delete
        // is only logged, and navigation still goes ahead.
        File file = new File(sendFilePath);
        if (!FileHelper.rmdirAll(file)) {
            String tmpStr = TAG;
            LogHelper.LOGI(tmpStr, "delete send file fail. " + sendFilePath);
        }

        Intent i = new Intent(getActivity().getApplicationContext(), JukouMainMenuActivity.class);
        // CLEAR_TOP brings back an existing main menu instance and removes the activities above
        // it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        getActivity().finish();
    }

    @Override
    public void onPositiveClicked(String tag) {
        // 送信処理を中止するボタン押下時
        if (CANCEL_DIALOG_IDENTIFIER.equals(tag)) {
            // Only asks the service to stop. This screen changes only when a later message reaches
            // handleMessage.
            DFEConnectionService.requestCancel();

        } else if (ERROR_DIALOG_IDENTIFIER.equals(tag) || CONNECTION_DIALOG_IDENTIFIER.equals(tag)) {
            // 戻り値を設定する
            createSetResultParameter();
            // ファンクションを閉じる
            getActivity().finish();
        }
    }

    @Override
    public void onNegativeClicked(String tag) {
        // Choosing to continue sending on the cancel dialog takes no action here.
        if (CANCEL_DIALOG_IDENTIFIER.equals(tag)) {

        } else if (CONNECTION_DIALOG_IDENTIFIER.equals(tag)) {
            goToAboutWiFiActivity();
        }
    }

    /**
     * WiFi情報画面表示.
     */
    private void  goToAboutWiFiActivity() {
        // Opens the WiFi help with its slide animation turned off, then records the result and
        // closes this screen.
        Intent intent = new Intent(getActivity().getApplicationContext(), JukouShowHowToUseActivity.class);
        intent.putExtra("HELP_TYPE", HelpType.WIFI_HELP);
        intent.putExtra("INTENT_KEY_SLIDE_ANIMATION_DISABLE", true);
        getActivity().startActivity(intent);

        // 戻り値を設定する
        createSetResultParameter();
        // ファンクションを閉じる
        getActivity().finish();
    }

    /**
     * Subclasses may return another string resource here. It must accept the same two format
     * arguments, the count and the unit string, that createSendingUI passes.
     */
    protected int getResorceIdForMessageNoticeSendingPrintFile() {
        return R.string.message_notice_sending_print_file;
    }
}
