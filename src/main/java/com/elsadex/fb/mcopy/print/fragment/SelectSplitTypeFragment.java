/*
 * Lets the user pick how one sheet is split into several photos. The choice is a pair of a photo
 * shape (Normal or Square) and a count per sheet; the screen stores that pair in the app-wide
 * photo print settings and then opens the split print type screen. On a fresh creation, onCreate
 * reads the stored settings first, and if both halves of the pair are already set it moves on at
 * once without waiting for a tap. Otherwise onCreateView inflates the layout and wires the choice
 * tiles and the price button. Every choice tile runs the same steps in order: set the fields,
 * write the settings, then start the next activity.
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
import com.elsadex.fb.mcopy.print.activities.SelectSplitPrintTypeActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectSplitTypeFragment extends JukouBaseFragment {

    private static final String NAME = "SelectSplitTypeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    protected View mMainLayout;
    private RelativeLayout mSplit2Button;
    private RelativeLayout mSplit4Button;
    private RelativeLayout mSplit6Button;
    private RelativeLayout mSplit8Button;
    private RelativeLayout mSplit12Button;
    private RelativeLayout mSquareSplit2Button;
    private RelativeLayout mSquareSplit6Button;
    private RelativeLayout mSquareSplit12Button;
    private RelativeLayout mSquareSplit24Button;
    private Button mPrintPriceButton;
    /**
     * The last pair chosen on this screen. Both start null, and every tile listener sets both
     * together.
     */
    private PhotoPrintSettings.SplitPhotoType mSplitPhotoType = null;
    private PhotoPrintSettings.SplitType mSplitType = null;

    //LifeCycle Event----------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSplitTypeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // skip this screen when the split settings are already chosen
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings != null) {
            PhotoPrintSettings.SplitPhotoType splitPhotoType = photoPrintSettings.getSplitPhotoType();
            PhotoPrintSettings.SplitType splitType = photoPrintSettings.getSplitType();
            // Both halves must be present to skip, so a stored split type with no photo type keeps
            // the user here. Requiring savedInstanceState to be null limits the skip to a fresh
            // creation. A fragment rebuilt from saved state, for example after a configuration
            // change, shows the picker instead of starting the next activity again.
            if (savedInstanceState == null && splitPhotoType != null && splitType != null) {
                gotoNextIntent();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSplitTypeFragment-CreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mMainLayout = inflater.inflate(R.layout.fragment_select_split_type, container, false);

        //set touch event to each button
        initSplitButton();
        // Both init methods look views up in mMainLayout, so they must run after the inflate
        // above.
        initPriceButton();

        return mMainLayout;
    }

    //private Method------------------------------------------------------------------------------------
    private void initSplitButton() {
        // Nine tiles each map to one fixed (photo type, split type) pair: Normal with 2, 4, 6, 8
        // or 12 per sheet, and Square with 2, 6, 12 or 24. For example, tapping
        // select_split_type_square_6 stores Square and Type6In1. The casts expect each id to be a
        // RelativeLayout in fragment_select_split_type.
        mSplit2Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_2);
        mSplit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Normal;
                mSplitType = PhotoPrintSettings.SplitType.Type2In1;
                // The settings are written before navigating, so the pair is already stored when
                // the next activity starts.
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSplit4Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_4);
        mSplit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Normal;
                mSplitType = PhotoPrintSettings.SplitType.Type4In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSplit6Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_6);
        mSplit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Normal;
                mSplitType = PhotoPrintSettings.SplitType.Type6In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSplit8Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_8);
        mSplit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Normal;
                mSplitType = PhotoPrintSettings.SplitType.Type8In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSplit12Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_12);
        mSplit12Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Normal;
                mSplitType = PhotoPrintSettings.SplitType.Type12In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        // The Square tiles reuse the same SplitType values as the Normal ones. Only SplitPhotoType
        // tells Normal Type2In1 apart from Square Type2In1.
        mSquareSplit2Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_square_2);
        mSquareSplit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Square;
                mSplitType = PhotoPrintSettings.SplitType.Type2In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSquareSplit6Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_square_6);
        mSquareSplit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Square;
                mSplitType = PhotoPrintSettings.SplitType.Type6In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSquareSplit12Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_square_12);
        mSquareSplit12Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Square;
                mSplitType = PhotoPrintSettings.SplitType.Type12In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
        mSquareSplit24Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_type_square_24);
        mSquareSplit24Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPhotoType = PhotoPrintSettings.SplitPhotoType.Square;
                mSplitType = PhotoPrintSettings.SplitType.Type24In1;
                updatePrintSettings(mSplitPhotoType, mSplitType);
                gotoNextIntent();
            }
        });
    }

    private void initPriceButton() {
        // The price button opens the price screen without touching the stored settings or the
        // fields above.
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built on the application context. The activity is then started
                // through the fragment's own startActivity.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                // overridePendingTransition has to follow startActivity directly to apply to this
                // switch. Here it slides the new screen in from the right and this one out to the
                // left.
                startActivity(intent);
                // スライドアニメーション
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Reuses the stored settings object when there is one, so fields set on other screens keep
     * their values. A new PhotoPrintSettings is created only when nothing is stored yet. Both
     * setters run before updatePhotoPrintSettings, so the update always receives the complete
     * pair.
     */
    private void updatePrintSettings(PhotoPrintSettings.SplitPhotoType aSplitPhotoType, PhotoPrintSettings.SplitType aSplitType) {
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings == null) {
            photoPrintSettings = new PhotoPrintSettings();
        }
        photoPrintSettings.setSplitPhotoType(aSplitPhotoType);
        photoPrintSettings.setSplitType(aSplitType);
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

    private void gotoNextIntent() {
        // The destination is always the split print type activity, with no check of the stored
        // values. Both the onCreate skip and every tile use this same path.
        Intent intent = new Intent(getActivity().getApplicationContext(), SelectSplitPrintTypeActivity.class);
        startActivity(intent);
        // スライドアニメーション
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    @Override
    protected String getFragmentName() {
        return null;
    }
}
