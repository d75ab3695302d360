/*
 * Lets the user pick one of ten postcard positionings (five P and five L variants), stores that
 * choice in the shared postcard print settings held by AppBean, and then opens the next activity.
 * gotoNextIntent chooses that activity from whether print files already exist for the current
 * postcard sub-service type: the positioning print list when they do, the file choice mode screen
 * when they don't. A separate price button opens the price screen and leaves the settings
 * unchanged. onCreateView must inflate the layout before either init method runs, because both
 * look up their views inside it.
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
import com.elsadex.fb.mcopy.print.activities.SelectPostcardPositioningPrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectPostcardLayoutTypeFragment extends JukouBaseFragment {
    private static final String NAME = "SelectPostcardLayoutTypeFragment";

    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Holds the most recently tapped positioning. It stays null until a button is clicked, and its
     * only use is as the argument passed to updatePrintSettings.
     */
    private PostCardPrintSettings.Positioning mPositioning = null;

    /**
     * Root view from onCreateView; both init methods call findViewById on it, so it must be
     * assigned before they run.
     */
    protected View mMainLayout;

    /**
     * Ten clickable layouts, each tied to one Positioning constant through its id, for example
     * select_positioning_1p_button to P1 and select_positioning_1l_button to L1.
     */
    private RelativeLayout mP1Button;
    private RelativeLayout mP2Button;
    private RelativeLayout mP3Button;
    private RelativeLayout mP4Button;
    private RelativeLayout mP5Button;
    private RelativeLayout mL1Button;
    private RelativeLayout mL2Button;
    private RelativeLayout mL3Button;
    private RelativeLayout mL4Button;
    private RelativeLayout mL5Button;
    private Button mPrintPriceButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-onCreate");
        super.onCreate(savedInstanceState);
        // This can be null when nothing has been saved yet; the null check below then skips the
        // auto-forward. getActivity, used by gotoNextIntent, is available here because a fragment
        // is attached before its onCreate runs.
        PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
        // Once a positioning is stored, creating this fragment fresh (not restoring it from saved
        // state) goes straight to the next screen without waiting for a click. The view is still
        // inflated afterwards, since onCreateView runs as usual.
        if (savedInstanceState == null && settings != null && settings.getPostcardPositioning() != null) {
            gotoNextIntent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mMainLayout = inflater.inflate(R.layout.fragment_select_postcard_layout_type, container, false);
        // Must follow the inflate: if a lookup finds no view, setOnClickListener on the null
        // result throws a NullPointerException.
        initPostcardTypeButton();
        initPriceButton();
        return mMainLayout;
    }

    @Override
    protected String getFragmentName() {
        return null;
    }

    private void initPostcardTypeButton() {
        mP1Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_1p_button);
        // Every positioning handler repeats the same three steps in order: remember the choice,
        // save it, then navigate, so the next screen reads settings that already hold it. For
        // example, tapping the 3p button stores P3 and then opens the next activity; a second tap
        // starts another one.
        mP1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.P1;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mP2Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_2p_button);
        mP2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.P2;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mP3Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_3p_button);
        mP3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.P3;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mP4Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_4p_button);
        mP4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.P4;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mP5Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_5p_button);
        mP5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.P5;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        // The L buttons follow the same pattern as the P buttons, mapping L1 through L5.
        mL1Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_1l_button);
        mL1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.L1;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mL2Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_2l_button);
        mL2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.L2;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mL3Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_3l_button);
        mL3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.L3;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mL4Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_4l_button);
        mL4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.L4;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
        mL5Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_positioning_5l_button);
        mL5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPositioning = PostCardPrintSettings.Positioning.L5;
                updatePrintSettings(mPositioning);
                gotoNextIntent();
            }
        });
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        // Uses the same slide-in-right and slide-out-left transition as gotoNextIntent, so both
        // forward paths animate the same way.
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Read-modify-write of the shared settings. When no settings object exists yet, a new one is
     * created so that a first selection still works.
     */
    private void updatePrintSettings(PostCardPrintSettings.Positioning positioning) {
        PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
        if (settings == null) {
            settings = new PostCardPrintSettings();
        }
        settings.setPostcardPositioning(positioning);
        // Needed so a newly created settings object reaches AppBean; without this call it would
        // exist only in this local variable and the choice would be lost.
        AppBean.getAppSettings().updatePostcardPrintSettings(settings);
    }

    private void gotoNextIntent() {
        // The sub-service type is read fresh on each call rather than cached, so the branch below
        // reflects the settings at the moment of navigation.
        PostCardPrintSettings.SubServiceType subServiceType =
                AppBean.getAppSettings().getPostCardPrintSubServiceType();
        boolean isExistPrintFiles =
                AppBean.getAppSettings().isExistPrintFile(subServiceType);

        Intent intent;
        // Example: if isExistPrintFile returns true for the current sub-service type, the user
        // goes to SelectPostcardPositioningPrintListActivity; if it returns false, they go to
        // JukouFileChoiceModeActivity to choose files first.
        if (isExistPrintFiles) {
            intent = new Intent(getActivity().getApplicationContext(), SelectPostcardPositioningPrintListActivity.class);
        } else {
            intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
        }

        startActivity(intent);
        // overridePendingTransition is called right after startActivity so that the slide
        // animation applies to this transition rather than the default one.
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }
}
