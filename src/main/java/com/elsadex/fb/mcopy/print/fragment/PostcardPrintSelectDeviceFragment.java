/*
 * Entry screen for postcard printing that routes the user to one of two print flows. On create, if
 * a postcard sub-service type other than NotSettingPrint is already stored, it opens the sub-menu
 * at once. The application button also opens the sub-menu. The multicopy button resets the
 * sub-service type to NotSettingPrint, copies it into the postcard settings, and opens either file
 * selection or the imported file list, depending on whether the print directory is empty. A
 * separate button opens the price list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPrintSubMenuActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;

public class PostcardPrintSelectDeviceFragment extends JukouBaseFragment {

    private static final String TAG = LogHelper.makeLogTag("PostcardPrintSelectDeviceFragment");

    private static final String NAME = "PostcardPrintSelectDeviceFragment";

    protected View mMainLayout;

    private RelativeLayout mApplicationButton, mMulticopyButton;

    private Button mPrintPriceButton;

    public PostcardPrintSelectDeviceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "PostcardPrintSelectDeviceFragment-onCreate");

        super.onCreate(savedInstanceState);
        // With no service type set, the redirect check is skipped and only the buttons are shown.
        if (AppBean.getAppSettings().getServiceType() == null) {
            return;
        }

        PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
        // A stored sub-service type means a flow was already chosen, so the user is sent straight
        // to the sub-menu. This activity is not finished, so going back returns here.
        if (settings != null && settings.getSubServiceType() != PostCardPrintSettings.SubServiceType.NotSettingPrint) {
            Intent intent = new Intent(getActivity(), PostcardPrintSubMenuActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "PostcardPrintSelectDeviceFragment-CreateView");

        mMainLayout = inflater.inflate(R.layout.fragment_postcard_print_select_device, container, false);

        // Get Print Price Button
        initPriceButton();
        // initialize
        initDeviceTypeButton();

        return mMainLayout;
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostcardPrintSelectDeviceFragment.this.getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    private void initDeviceTypeButton() {
        mApplicationButton = mMainLayout.findViewById(R.id.select_application_print_button);
        mApplicationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PostcardPrintSubMenuActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mMulticopyButton = mMainLayout.findViewById(R.id.select_multicopy_print_button);
        mMulticopyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The app-level sub-service type is set before getIntentFromServiceType, because
                // updatePrintSettings copies that value into the postcard settings. Swapping the
                // two steps would store the previous type.
                AppBean.getAppSettings().setPostCardPrintSubServiceType(PostCardPrintSettings.SubServiceType.NotSettingPrint);
                Intent intent = getIntentFromServiceType();
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    private Intent getIntentFromServiceType() {
        updatePrintSettings();
        Intent ret;
        File dir = new File(AppBean.getAppSettings().getPrintTargetSaveDirectory());
        // An empty print directory has nothing to list, so the user is sent to choose files;
        // otherwise the already imported files are shown.
        if (FileHelper.isEmptyPrintDirectory(dir)) {
            ret = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        } else {
            ret = new Intent(getActivity(), JukouImportedFileListActivity.class);
        }
        return ret;
    }

    /**
     * Uses default postcard settings when none exist, copies the app-level sub-service type into
     * them, and writes them back through updatePostcardPrintSettings.
     */
    private void updatePrintSettings() {
        PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
        if (settings == null) {
            settings = new PostCardPrintSettings();
        }
        settings.setSubServiceType(AppBean.getAppSettings().getPostCardPrintSubServiceType());
        AppBean.getAppSettings().updatePostcardPrintSettings(settings);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
