/*
 * Decides at startup whether to show an update notice before moving on to the next screen. When
 * the view is created, the shared AppBean settings are checked: if a newer version exists and the
 * notice is still enabled, a CheckBoxDialog aimed at this fragment is shown, and its OK result
 * comes back through onActivityResult. Otherwise the fragment routes onward straight away. In both
 * cases goToNextActivity picks one screen in this order: consent screen, import-file screen,
 * application guide, permission explanation, or main menu. The host activity is then finished.
 */
package com.elsadex.fb.mcopy.setting.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.help.activities.HowToApplicationGuideActivity;
import com.elsadex.fb.mcopy.help.activities.JukouExplainPermissionActivity;
import com.elsadex.fb.mcopy.main.activities.ImportFileFromExternalAppActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.setting.activities.ConsentToUseActivity;
import com.elsadex.fb.mcopy.ui.dialog.CheckBoxDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * 更新確認ダイアログを表示し、次の画面へ遷移する Fragment です。
 * 
 */
public class ConfirmUpdateDialogFragment extends JukouBaseFragment {
    private static final String TAG = LogHelper.makeLogTag("ConfirmUpdateDialogFragment");

    private static final String NAME = "ConfirmUpdateDialogFragment";
    /**
     * ルート View
     */
    protected View mMainLayout;
    /**
     * Starts as the saved "show update notice" setting, then is overwritten with the dialog's
     * checkbox extra once the dialog returns OK.
     */
    private boolean mIsCheckUpdate = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LOGI(TAG, "onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_confirm_update_dialog, container, false);
        // The notice needs both flags: a newer version with the notice disabled, or no newer
        // version at all, takes the else branch and never creates the dialog.
        mIsCheckUpdate = AppBean.getAppSettings().shouldShowConfirmUpdateDialog();
        if(AppBean.getAppSettings().getExistAppNewerVersionFlag() && mIsCheckUpdate) {
            showConfirmUpdateVersionDialog();
        }else{
            // The host activity is finished right after the next activity starts, so Back from the
            // next screen does not return here, even though this method still returns the inflated
            // layout.
            goToNextActivity();
            getActivity().finish();
        }
        return mMainLayout;
    }

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        super.onResume();
    }

    private void showConfirmUpdateVersionDialog() {
        DialogFragment dialog= new CheckBoxDialog();
        // Targeting this fragment with request code 0 is what delivers the dialog's result to
        // onActivityResult below, which has no request-code check.
        dialog.setTargetFragment(this, 0);
        Bundle arguments = new Bundle();
        // The title, message and checkbox-label strings travel to the dialog under these bundle
        // keys.
        arguments.putString("Dialog_Title", getString(R.string.title_update_news));
        arguments.putString("Dialog_Message", getString(R.string.message_update_info));
        arguments.putString("Dialog_CheckValue", getString(R.string.act_no_show_next_time_dialog));
        dialog.setArguments(arguments);
        dialog.show(getParentFragmentManager(), "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A non-OK result saves nothing and navigates nowhere, so the host activity stays open on
        // this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The data intent is read only after RESULT_OK. A missing extra reads as false.
        mIsCheckUpdate = data.getBooleanExtra("INTENT_KEY_UPDATE_VERSION",false);
        // The value is inverted before saving. A true extra stores false, so later launches skip
        // the dialog because shouldShowConfirmUpdateDialog returns false. A false extra keeps it
        // enabled.
        AppBean.getAppSettings().updateShowConfirmUpdateDialog(!mIsCheckUpdate);
        goToNextActivity();
        getActivity().finish();
    }

    private void goToNextActivity() {
        // If isFinish() reports true, nothing is started. The callers still call finish() on the
        // host activity afterwards.
        if (isFinish()) {
            return;
        }
        final FragmentActivity activity=getActivity();
        // Consent takes priority. While consent is still required, the import, guide and
        // permission checks are not reached in this call.
        if (AppBean.getAppSettings().shouldShowConsentToUse()) {
            // 初回 使用許諾画面 表示
            final Intent intent = new Intent(AppBean.getContext(), ConsentToUseActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
        else if(!goToImportFile()){
            Class<?> nextFragmentClass;

            // The checks run in priority order: guide first, then the permission explanation only
            // if the guide is off, and the main menu as the fallback.
            if( AppBean.getAppSettings().shouldShowApplicationGuide()) {
                //アプリ利用ガイドを起動時に表示の設定であれば「アプリ利用ガイド」を表示する
                nextFragmentClass = HowToApplicationGuideActivity.class;
            }else if(JukouExplainPermissionActivity.canShowRequestPermissionDialog(activity)) { //そうでない。かつ、まだ許可を一度も選択していない場合
                //権限説明画面を表示
                nextFragmentClass = JukouExplainPermissionActivity.class;
            }else {
                //メインメニュー画面を表示
                nextFragmentClass = JukouMainMenuActivity.class;
            }
            final Intent intent = new Intent(AppBean.getContext(), nextFragmentClass);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    private boolean goToImportFile() {
        boolean isGoToImportFile = false;
        AppSettings.HandleImportFile handleImportFile = AppBean.getAppSettings().getHandleImportFiles();
        // All three must be non-null. For example, a set action with a null type gives false, and
        // no import screen is started.
        if(handleImportFile != null && handleImportFile.action != null && handleImportFile.type != null){
            isGoToImportFile = true;
            // 外部アプリから起動された場合はインポートファイル確認画面に遷移
            final Intent intent = new Intent(AppBean.getContext(), ImportFileFromExternalAppActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }

        return isGoToImportFile;
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
