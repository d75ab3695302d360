/*
 * Shows either the open-source licence list or the end-user licence, chosen by a string extra on
 * the host activity's launching intent. The view is inflated, and initViews then fills the text
 * view from the matching raw resource and sets the activity title to match. No other state is
 * kept.
 */
package com.elsadex.fb.mcopy.setting.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * ライセンス情報 を 表す Fragment です。
 * 
 */
public class JukouLicenseInformationFragment extends JukouBaseFragment {
    private static final String TAG = LogHelper.makeLogTag("JukouLicenseInformationFragment");

    private static final String NAME = "JukouLicenseInformationFragment";
    /**
     * ルート View
     */
    private View mMainLayout;

    // ---------------------------------------------------------------------------------------------
    // < Method >

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LOGD(TAG, "JukouLicenseInformationFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_license_information, container, false);

        initViews();
        return mMainLayout;
    }

    // ---------------------------------------------------------------------------------------------
    // < Private Method >

    /**
     * View を初期化します。
     */
    private void initViews() {
        // ライセンス情報表示
        final TextView licenseInformation = (TextView) mMainLayout.findViewById(R.id.license_information_text);
        // This holds the licence type from the intent extra, not an activity name.
        String finishActivityName =getLicenseType();

        // "KEY_LICENSE" loads android_oss with the licence-information title, and
        // "KEY_LICENSE_EULA" loads android_eula with the consent title. Any other string leaves
        // the text and title as the layout and activity already had them.
        if(finishActivityName.equals("KEY_LICENSE"))
        {
            licenseInformation.setText(AndroidHelper.getTextFromRawResource(R.raw.android_oss, "UTF-8"));
            getActivity().setTitle(R.string.config_license_information);
        }else if(finishActivityName.equals("KEY_LICENSE_EULA")) {
            licenseInformation.setText(AndroidHelper.getTextFromRawResource(R.raw.android_eula, "UTF-8"));
            getActivity().setTitle(R.string.title_consent_to_use);
        }       
    }

    /**
     * ライセンス情報表示Fragmentタイプの種類（オープンソースライセンスだけ、使用許諾）を取得する。
     *
     * @return　型種類。
     */
    private String getLicenseType() {
        // The type is read from the host activity's launching intent, not from fragment arguments,
        // so whatever opens the activity must put INTENT_KEY_LICENSE_TYPE on that intent.
        Intent intent = getActivity().getIntent();
        return intent.getStringExtra("INTENT_KEY_LICENSE_TYPE");
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
