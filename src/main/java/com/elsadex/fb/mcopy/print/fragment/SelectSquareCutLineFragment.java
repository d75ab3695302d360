/*
 * Asks whether square prints get a cut line and stores ON or OFF in the shared photo print
 * settings. It then sends the user to either the print list or file choice, depending on whether
 * the current sub-service already has print files. As on the other picker screens, onCreate moves
 * on straight away when a choice is already stored. Both tiles write the choice before navigating.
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
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoPrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class SelectSquareCutLineFragment extends JukouBaseFragment {
    private static final String NAME = "SelectSquareCutLineFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    protected View mMainLayout;
    private RelativeLayout mCutLineOnButton;
    private RelativeLayout mCutLineOffButton;
    private Button mPrintPriceButton;
    /**
     * The last value tapped. It stays null until one of the two tiles is pressed.
     */
    private PhotoPrintSettings.SquarePrintCutLine mSquarePrintCutLine = null;

    //MessageDialog Label
    private static final String HELP_MESSAGE_DIALOG = "HELP_MESSAGE_DIALOG";

    //LifeCycle Event----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSquareCutLineFragment-onCreate");
        super.onCreate(savedInstanceState);

        // skip this screen when the cut line setting is already chosen
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings != null) {
            PhotoPrintSettings.SquarePrintCutLine squarePrintCutLine = photoPrintSettings.getSquarePrintCutLine();
            // This check does not look at savedInstanceState. The skip therefore also happens when
            // the fragment is recreated from saved state, as long as a cut line value is stored.
            if (squarePrintCutLine != null) {
                gotoNextIntent();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSquareCutLineFragment-CreateView");

        // The layout is inflated without attaching, and both init methods below depend on
        // mMainLayout being set here.
        mMainLayout = inflater.inflate(R.layout.fragment_select_square_cut_line, container, false);

        //set touch event to each button
        initCutLienButton();
        initPriceButton();

        return mMainLayout;
    }

    //private Method------------------------------------------------------------------------------------
    private void initCutLienButton() {
        // ON and OFF are the only two choices. Each tap overwrites any value stored earlier, then
        // moves on.
        mCutLineOnButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_square_cut_line_on_button);
        mCutLineOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSquarePrintCutLine = PhotoPrintSettings.SquarePrintCutLine.ON;
                updatePrintSettings(mSquarePrintCutLine);
                gotoNextIntent();
            }
        });
        mCutLineOffButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_square_cut_line_off_button);
        mCutLineOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSquarePrintCutLine = PhotoPrintSettings.SquarePrintCutLine.OFF;
                updatePrintSettings(mSquarePrintCutLine);
                gotoNextIntent();
            }
        });
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price screen opens the same way as the other screens, with the same slide
                // transition.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                // スライドアニメーション
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Only the cut line field changes. Any other fields on an already stored settings object keep
     * their values.
     */
    private void updatePrintSettings(PhotoPrintSettings.SquarePrintCutLine aSquarePrintCutLine) {
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings == null) {
            photoPrintSettings = new PhotoPrintSettings();
        }
        photoPrintSettings.setSquarePrintCutLine(aSquarePrintCutLine);
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

    private void gotoNextIntent() {
        Intent intent = null;

        // The destination is decided when navigation happens, from the current sub-service type.
        // If print files already exist for it, the user goes to SelectPhotoPrintListActivity;
        // otherwise to JukouFileChoiceModeActivity. The onCreate skip follows the same rule.
        PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
        if (AppBean.getAppSettings().isExistPrintFile(subServiceType)) {
            intent = new Intent(getActivity().getApplicationContext(), SelectPhotoPrintListActivity.class);
        } else {
            intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
        }

        // The transition override must come right after startActivity to apply to this switch.
        startActivity(intent);
        // スライドアニメーション
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    public void showDialog() {
        // Shows a one-button help dialog with the cut line title, the square cut line help text
        // and a close label. HELP_MESSAGE_DIALOG is passed as the dialog's label, and this
        // fragment as the second argument.
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.set_item_cut_line), getString(R.string.help_item_square_cut_line), getString(R.string.act_item_close), HELP_MESSAGE_DIALOG);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
