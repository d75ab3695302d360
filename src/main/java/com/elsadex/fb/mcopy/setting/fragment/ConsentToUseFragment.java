/*
 * Shows the end-user licence text with Accept and Decline buttons, and routes onward once the user
 * agrees. Accepting disables Decline, calls AppBean's AppsFlyer initialisation, and saves consent
 * so the startup flow in ConfirmUpdateDialogFragment skips this screen later. It then opens the
 * import-file screen if an external app handed over a file, or otherwise the guide, the permission
 * explanation or the main menu, and finishes the host activity. Declining sets RESULT_CANCELED and
 * finishes. onResume re-enables both buttons.
 */
package com.elsadex.fb.mcopy.setting.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.help.activities.HowToApplicationGuideActivity;
import com.elsadex.fb.mcopy.help.activities.JukouExplainPermissionActivity;
import com.elsadex.fb.mcopy.main.activities.ImportFileFromExternalAppActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * 使用許諾を表示し、同意を確認する Fragment です。
 * 
 */
public class ConsentToUseFragment extends JukouBaseFragment implements View.OnClickListener {
    private static final String TAG = LogHelper.makeLogTag("ConsentToUseFragment");

    private static final String NAME = "ConsentToUseFragment";
    /**
     * ルート View
     */
    protected View mMainLayout;
    private Button mNotAccept;
    private Button mAccept;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LOGI(TAG, "onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_consent_to_use, container, false);
        initViews();
        return mMainLayout;
    }

    @Override
    public void onResume() {
        LOGI(TAG, "onResume");
        super.onResume();
        // onClick disables the opposite button, so returning to this fragment restores both
        // buttons.
        mNotAccept.setEnabled(true);
        mAccept.setEnabled(true);
    }

    /**
     * View を初期化します。
     */
    private void initViews() {
        // ライセンス情報表示
        final TextView consentToUse = (TextView) mMainLayout.findViewById(R.id.consent_to_use);
        // The licence text comes from the raw android_eula resource decoded as UTF-8, the same
        // resource JukouLicenseInformationFragment shows for the EULA type.
        consentToUse.setText(AndroidHelper.getTextFromRawResource(R.raw.android_eula, "UTF-8"));

        mNotAccept = (Button)mMainLayout.findViewById(R.id.button_not_accept);
        mNotAccept.setOnClickListener(this);
        mNotAccept.setEnabled(true);

        mAccept = (Button)mMainLayout.findViewById(R.id.button_accept);
        mAccept.setOnClickListener(this);
        mAccept.setEnabled(true);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_accept:
                // 許可( 遷移先が決定次第遷移先画面へ遷移 )
                mNotAccept.setEnabled(false);
                // The AppsFlyer initialisation runs only on this accept path, before the consent
                // flag is saved.
                AppBean.initAppsFlyerLib(getActivity());
                // Saving false makes shouldShowConsentToUse false, so the next startup skips this
                // screen.
                AppBean.getAppSettings().updateShowConsentToUse(false);
                // The import screen takes precedence over the normal next screen. Both branches
                // finish the host activity, so this screen does not stay on the back stack.
                if (goToImportFile()) {
                    // 外部アプリから起動された場合はインポートファイル確認画面に遷移
                    getActivity().finish();
                } else {
                    goToNextActivity();
                    // 自画面を 閉じる
                    getActivity().finish();
                }
                break;
            case R.id.button_not_accept:
                // 禁止
                mAccept.setEnabled(false);
                final Activity activity = getActivity();
                // RESULT_CANCELED is the result handed back if the host activity was started for a
                // result. Nothing about consent is saved, so the screen appears again next time.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }

    private boolean goToImportFile() {
        boolean isGoToImportFile = false;
        AppSettings.HandleImportFile handleImportFile = AppBean.getAppSettings().getHandleImportFiles();
        // The same three-way null check as in ConfirmUpdateDialogFragment: a handed-over file
        // counts only when the object, its action and its type are all set.
        if(handleImportFile != null && handleImportFile.action != null && handleImportFile.type != null){
            isGoToImportFile = true;
            // 外部アプリから起動された場合はインポートファイル確認画面に遷移
            final Intent intent = new Intent(AppBean.getContext(), ImportFileFromExternalAppActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }

        return isGoToImportFile;
    }

    private void goToNextActivity() {
        // The consent check is left out here because consent was saved just before this call. The
        // remaining order matches ConfirmUpdateDialogFragment: guide, then the permission
        // explanation, then the main menu.
        if (isFinish()) {
            return;
        }
        final FragmentActivity activity=getActivity();
        Class<?> nextFragmentClass;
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

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
