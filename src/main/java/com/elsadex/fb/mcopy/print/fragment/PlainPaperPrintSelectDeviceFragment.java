/*
 * Lets the user choose between the application print flow and the multicopy print flow for plain
 * paper printing, and offers a button that opens the print price screen. On creation it reads the
 * stored plain paper settings and, if a sub service type other than NotSettingPrint is saved,
 * immediately opens the sub menu activity. Choosing multicopy resets the sub service type to
 * NotSettingPrint and writes it into the stored settings. It then opens either the file choice
 * screen or the imported file list, depending on whether the print target directory is empty. The
 * selection state is read from and written to the settings held by AppBean.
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
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperPrintSubMenuActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;

public class PlainPaperPrintSelectDeviceFragment extends JukouBaseFragment {
    private static final String NAME = "PlainPaperPrintSelectDeviceFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    protected View mMainLayout;
    private Button mPrintPriceButton;
    private RelativeLayout mMulticopyButton;
    private RelativeLayout mApplicationButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "PlainPaperPrintSelectDeviceFragment-onCreate");
        super.onCreate(savedInstanceState);
        // Returns early without redirecting when no service type is set; onCreateView does not
        // depend on this check, so the layout is still shown.
        if (null == AppBean.getAppSettings().getServiceType()) {
            return;
        }

        PlainPaperPrintSettings setting = AppBean.getAppSettings().getPlainPaperPrintSettings();
        if (null == setting) {
            return;
        }

        // The host activity is not finished here, so the sub menu opens on top of it and back
        // navigation returns to this screen.
        if (setting.getSubServiceType() != PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
            Intent intent = new Intent(getActivity(), PlainPaperPrintSubMenuActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "PlainPaperPrintSelectDeviceFragment-CreateView");
        // Inflated with attachToRoot false because the framework attaches the returned view to the
        // container itself.
        mMainLayout = inflater.inflate(R.layout.fragment_plain_paper_print_select_device, container, false);

        initPriceButton();
        initDeviceTypeButton();
        return mMainLayout;
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is enough here because startActivity is called through
                // the fragment.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
    }

    private void initDeviceTypeButton() {
        mApplicationButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_application_print_button);
        mApplicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the multicopy button, this path leaves the saved sub service type
                // unchanged.
                Intent intent = new Intent(getActivity(), PlainPaperPrintSubMenuActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
        mMulticopyButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_multicopy_print_button);
        mMulticopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sub service type must be set before getIntentFromServiceType runs, because
                // updatePrintSettings copies the current value into the stored settings. Without
                // this step, an earlier sub type would persist, and onCreate would redirect to the
                // sub menu on the next visit.
                AppBean.getAppSettings().setPlainPaperPrintSubServiceType(PlainPaperPrintSettings.SubServiceType.NotSettingPrint);
                Intent intent = getIntentFromServiceType();
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Persists the settings first, then chooses the destination screen: an empty print directory
     * goes to file choice mode, and one that already holds files goes to the imported file list.
     */
    private Intent getIntentFromServiceType() {
        updatePrintSettings();

        File floder = new File(AppBean.getAppSettings().getPrintTargetSaveDirectory());
        if (FileHelper.isEmptyPrintDirectory(floder)) {
            return new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        } else {
            return new Intent(getActivity(), JukouImportedFileListActivity.class);
        }
    }

    private void updatePrintSettings() {
        PlainPaperPrintSettings printSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        // A fresh settings object is used when none is stored, so updatePlainPaperPrintSettings
        // always receives a non-null value.
        if (null == printSettings) {
            printSettings = new PlainPaperPrintSettings();
        }
        PlainPaperPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPlainPaperPrintSubServiceType();
        printSettings.setSubServiceType(subServiceType);

        AppBean.getAppSettings().updatePlainPaperPrintSettings(printSettings);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

}
