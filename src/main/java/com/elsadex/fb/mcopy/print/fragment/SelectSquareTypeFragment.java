/*
 * Asks for the square print type (Normal, Borderless, Wide or Lower), stores it in the shared
 * photo print settings and always continues to the square cut line screen. On a fresh creation,
 * onCreate skips straight to that screen when a type is already stored; otherwise onCreateView
 * builds the four choice tiles and the price button. Each tile sets its type in a field, writes it
 * to the settings, then navigates. The stored value is therefore in place before the cut line
 * screen starts.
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
import com.elsadex.fb.mcopy.print.activities.SelectSquareCutLineActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class SelectSquareTypeFragment extends JukouBaseFragment {
    private static final String NAME = "SelectSquareTypeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    protected View mMainLayout;
    private RelativeLayout mNormalButton;
    private RelativeLayout mBorderlessButton;
    private RelativeLayout mWideButton;
    private RelativeLayout mLowerButton;
    private Button mPrintPriceButton;
    /**
     * The last type tapped here. It stays null until one of the four tiles is pressed.
     */
    private PhotoPrintSettings.SquarePrintType mSquarePrintType = null;

    //MessageDialog Label
    private static final String HELP_MESSAGE_DIALOG = "HELP_MESSAGE_DIALOG";
    private static final String PRINT_SETTING_DISPOSE = "PRINT_SETTING_DISPOSE";

    //LifeCycle Event----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSquareTypeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // skip this screen when the square print type is already chosen
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings != null) {
            PhotoPrintSettings.SquarePrintType squarePrintType = photoPrintSettings.getSquarePrintType();
            // Requiring savedInstanceState to be null limits the skip to a fresh creation. A
            // fragment rebuilt from saved state shows the picker again instead of starting the
            // next activity a second time.
            if (savedInstanceState == null && squarePrintType != null) {
                gotoNextIntent();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSquareTypeFragment-CreateView");

        // Inflated without attaching, because the fragment manager places the returned view. Both
        // init methods read mMainLayout, so they must follow this line.
        mMainLayout = inflater.inflate(R.layout.fragment_select_square_type, container, false);

        //set touch event to each button
        initSquareTypeButton();
        initPriceButton();

        return mMainLayout;
    }

    //private Method------------------------------------------------------------------------------------
    private void initSquareTypeButton() {
        // Each of the four tiles maps to exactly one SquarePrintType; for example, tapping
        // mWideButton stores Wide. A later tap on another tile overwrites the earlier choice.
        mNormalButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_square_normal_button);
        mNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSquarePrintType = PhotoPrintSettings.SquarePrintType.Normal;
                updatePrintSettings(mSquarePrintType);
                gotoNextIntent();
            }
        });
        mBorderlessButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_square_borderless_button);
        mBorderlessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSquarePrintType = PhotoPrintSettings.SquarePrintType.Borderless;
                updatePrintSettings(mSquarePrintType);
                gotoNextIntent();
            }
        });
        mWideButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_square_wide_button);
        mWideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSquarePrintType = PhotoPrintSettings.SquarePrintType.Wide;
                updatePrintSettings(mSquarePrintType);
                gotoNextIntent();
            }
        });
        mLowerButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_square_lower_button);
        mLowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSquarePrintType = PhotoPrintSettings.SquarePrintType.Lower;
                updatePrintSettings(mSquarePrintType);
                gotoNextIntent();
            }
        });
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price button leaves the stored settings untouched and only opens the price
                // screen.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                // スライドアニメーション
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Only the square print type changes. Other fields on an already stored settings object keep
     * their values, and a new object is made only when none is stored.
     */
    private void updatePrintSettings(PhotoPrintSettings.SquarePrintType aSquarePrintType) {
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings == null) {
            photoPrintSettings = new PhotoPrintSettings();
        }
        photoPrintSettings.setSquarePrintType(aSquarePrintType);
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

    private void gotoNextIntent() {
        Intent intent = null;

        // The destination is fixed whatever is stored; the cut line screen instead chooses between
        // two next screens.
        intent = new Intent(getActivity().getApplicationContext(), SelectSquareCutLineActivity.class);

        // startActivity is followed directly by the transition override, so the slide applies to
        // this switch.
        startActivity(intent);
        // スライドアニメーション
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    public void showDialog() {
        // Shows a one-button help dialog with the border title, the border help text and a close
        // label. HELP_MESSAGE_DIALOG is passed as the dialog's label.
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.set_item_border), getString(R.string.help_item_border), getString(R.string.act_item_close), HELP_MESSAGE_DIALOG);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
