/*
 * Lets the user choose between two postcard types, stores the choice in the shared app settings,
 * and moves on to the color mode selection screen. If the settings already hold a postcard type
 * when the fragment is first created, it goes straight to that screen without waiting for a click.
 * A separate button opens the print price screen.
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
import com.elsadex.fb.mcopy.print.activities.SelectColorModeActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Postcard Type select Fragment
 */

public class SelectPostcardTypeFragment extends JukouBaseFragment {
    private final static String TAG = LogHelper.makeLogTag("SelectPostcardTypeFragment");
    private static final String NAME = "SelectPostcardTypeFragment";
    protected View mMainLayout;

    /**
     * Set only by the two type buttons, just before it is written into the settings.
     */
    private PostCardPrintSettings.PostcardType mPostcardType = null;
    private Button mPrintPrice;
    private RelativeLayout mEquippedButton;
    private RelativeLayout mBringingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPostcardTypeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // if already set printSettings, it's move to the next screen.
        final PostCardPrintSettings printSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        // The jump is skipped when state is being restored, so recreating the fragment does not
        // start the color mode screen a second time.
        if (savedInstanceState == null && printSettings != null && printSettings.getPostcardType() != null) {
            gotoNextIntent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPostcardTypeFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_select_postcard_type, container, false);
        initMenuButton();
        return mMainLayout;
    }

    private void initMenuButton() {
        mPrintPrice = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });

        // Both type buttons follow the same sequence: set the type, store it in the settings, then
        // open the next screen.
        mEquippedButton =
                (RelativeLayout) mMainLayout.findViewById(R.id.select_postcard_type_equipped_button);
        mEquippedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPostcardType = PostCardPrintSettings.PostcardType.EQUIPPED;
                updatePrintSettings(mPostcardType);
                gotoNextIntent();
            }
        });

        mBringingButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_postcard_type_bringing_button);
        mBringingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPostcardType = PostCardPrintSettings.PostcardType.BRINGING;
                updatePrintSettings(mPostcardType);
                gotoNextIntent();
            }
        });
    }

    /**
     * Existing settings are reused so that their other fields are kept; new settings are created
     * only when none are stored. Only the type is changed before the settings are written back.
     */
    private void updatePrintSettings(PostCardPrintSettings.PostcardType type) {
        PostCardPrintSettings printSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        if (printSettings == null) {
            printSettings = new PostCardPrintSettings();
        }
        printSettings.setPostcardType(type);
        AppBean.getAppSettings().updatePostcardPrintSettings(printSettings);
    }

    private void gotoNextIntent() {
        // Uses the application context for the intent; the slide transition needs the current
        // activity, so the fragment must be attached.
        final Intent intent = new Intent(getActivity().getApplicationContext(), SelectColorModeActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
