/*
 * Shows one error entry as a screen. onCreateView finds the views and looks the current error type
 * up in Constant.ERROR_ARRAY. It fills the title, image and up to three text sections from that
 * row, then lays them out; a resource id of 0 hides its section. The back button either finishes
 * the host or defers to the host's back(), depending on an intent flag, and the settings button
 * opens a system settings screen picked by error name. Subclasses override the lookup, layout and
 * button hooks, which onCreateView reaches in that order.
 */
package com.elsadex.fb.mcopy.error.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.AppSettings;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.error.activities.JukouErrorDetailActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;

public class JukouErrorDetailFragment extends JukouBaseFragment implements View.OnClickListener {

    private static final String NAME = "JukouErrorDetailFragment";

    protected int mImage;
    protected View mMainLayout;
    protected ImageView mImageError;
    protected TextView mTitleContentError;
    protected TextView mContentErrorTextView;
    protected TextView mTitleContentSolution;
    protected TextView mContentSolutionTextView;
    protected TextView mTitleContentHint;
    protected TextView mContentHintTextView;
    protected Button mBack;
    protected Button mSettingButton;
    protected String mTitle;
    protected String mErrorKey;
    protected String mContentError;
    protected String mContentSolution;
    protected String mContentHint;
    protected String mErrorName;
    protected boolean mHasSettingButton;
    /**
     * Cleared on each view creation; this class only resets it, and subclasses set and read it.
     */
    protected boolean mReconnectWifi;
    /**
     * Read from the host intent. True makes back simply finish the host and gives the button the
     * plain back label.
     */
    private boolean mPrevBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mPrevBack = getActivity().getIntent().getBooleanExtra(
                "INTENT_KEY_ERROR_DIALOG_BACK_PREV_ACTIVITY", false);

        mMainLayout = inflater.inflate(R.layout.fragment_error_detail, container, false);
        mImageError = mMainLayout.findViewById(R.id.image_error);
        mTitleContentError = mMainLayout.findViewById(R.id.title_content_error);
        mContentErrorTextView = mMainLayout.findViewById(R.id.content_error);
        mTitleContentSolution = mMainLayout.findViewById(R.id.title_content_solution);
        mContentSolutionTextView = mMainLayout.findViewById(R.id.content_solution);
        mTitleContentHint = mMainLayout.findViewById(R.id.title_content_hint);
        mContentHintTextView = mMainLayout.findViewById(R.id.content_hint);
        // The button views are found before generateErrorContent runs, because a subclass's
        // setHasSettingButton sets the settings button's text during that lookup.
        mSettingButton = mMainLayout.findViewById(R.id.settings_button);
        mBack = mMainLayout.findViewById(R.id.back_to_list);
        mBack.setOnClickListener(this);
        // With no current error type, the fields keep their previous values, which on a fresh
        // fragment means null texts and hidden sections.
        if (AppSettings.getCurrentErrorType() != null) {
            generateErrorContent(AppSettings.getCurrentErrorType().name());
        }
        mReconnectWifi = false;

        initLayout();

        // Guarded because getActionBar returns null when the host has no framework action bar.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar()
                    .setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(this.getContext(),
                            R.color.header_background_color)));
        }

        return mMainLayout;
    }

    protected void initLayout() {
        // Title and key are joined as title(key); for example, a title "Scan error" and key "E12"
        // give "Scan error(E12)".
        getActivity().setTitle(mTitle + "(" + mErrorKey + ")");
        Drawable imageDrawble = DeprecatedHelper.getDrawble(getActivity(), mImage,
                getActivity().getTheme());
        mImageError.setImageDrawable(imageDrawble);
        // Each section's header and body are shown or hidden together, so a null string never
        // leaves an empty heading.
        if (mContentError != null) {
            mTitleContentError.setVisibility(View.VISIBLE);
            mContentErrorTextView.setVisibility(View.VISIBLE);
            mContentErrorTextView.setText(mContentError);
        } else {
            mTitleContentError.setVisibility(View.GONE);
            mContentErrorTextView.setVisibility(View.GONE);
        }

        if (mContentSolution != null) {
            mContentSolutionTextView.setVisibility(View.VISIBLE);
            mTitleContentSolution.setVisibility(View.VISIBLE);
            mContentSolutionTextView.setText(mContentSolution);
        } else {
            mContentSolutionTextView.setVisibility(View.GONE);
            mTitleContentSolution.setVisibility(View.GONE);
        }
        if (mContentHint != null) {
            mContentHintTextView.setVisibility(View.VISIBLE);
            mTitleContentHint.setVisibility(View.VISIBLE);
            mContentHintTextView.setText(mContentHint);
        } else {
            mContentHintTextView.setVisibility(View.GONE);
            mTitleContentHint.setVisibility(View.GONE);
        }
        // The settings listener is attached here, so every re-layout rebinds it; the back listener
        // is set once in onCreateView.
        initSettingAndBackButton();
        mSettingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBack) {
            gotoPreviousActivity();
        } else if (view == mSettingButton) {
            Intent intent;
            // The two location-off errors open location settings, and the two location-permission
            // errors open this app's details page through a package: URI. Anything else opens
            // Wi-Fi settings.
            if (Constant.JukouErrorType.WIFI_ERR_LOCATION_OFF.name().equals(mErrorName)
                    || Constant.JukouErrorType.WIFI_ERR_AUTO_LOCATION_OFF.name().equals(mErrorName)) {
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            } else if (Constant.JukouErrorType.WIFI_ERR_AUTO_LOCATION_PERMISSION_OFF.name().equals(mErrorName)
                    || Constant.JukouErrorType.WIFI_ERR_LOCATION_PERMISSION_OFF.name().equals(mErrorName)) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
            } else {
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            }
            startActivity(intent);
        }
    }

    /**
     * Searches linearly for the row whose ERROR_NAME column equals errorName. The first match
     * wins, and an unknown name returns with every field unchanged.
     */
    protected void generateErrorContent(final String errorName) {
        Object[] arrayData = null;
        for (Object[] items : Constant.ERROR_ARRAY) {
            if (errorName.equals(items[ErrorDistribution.ERROR_NAME.ordinal()])) {
                arrayData = items;
                break;
            }
        }
        if (arrayData == null) {
            return;
        }
        // The key column holds a string resource id, so the key shown is the resolved text, not
        // the number.
        mErrorKey = AppBean.getContext().getResources()
                .getString((int) arrayData[ErrorDistribution.ERROR_KEY.ordinal()]);
        mImage = (int) arrayData[ErrorDistribution.ERROR_IMAGE.ordinal()];
        int id = (int) arrayData[ErrorDistribution.ERROR_TITLE.ordinal()];
        mTitle = id == 0 ? null : AppBean.getContext().getResources().getString(id);
        id = (int) arrayData[ErrorDistribution.ERROR_CONTENT.ordinal()];
        mContentError = id == 0 ? null : AppBean.getContext().getResources().getString(id);
        id = (int) arrayData[ErrorDistribution.ERROR_SOLUTION.ordinal()];
        // For this error the solution is a format string filled with the current service's title;
        // for example, "Open %s" with the title "Copy" becomes "Open Copy".
        if (Constant.JukouErrorType.SERVICE_ERR_APP_DIFF_FROM_DFE.name()
                .equals(arrayData[ErrorDistribution.ERROR_NAME.ordinal()].toString())) {
            String currentTitle = AppBean.getAppSettings().getTitleByService();
            mContentSolution = id == 0 ? null : String.format(AppBean.getContext()
                    .getResources().getString(id), currentTitle);
        } else {
            mContentSolution = id == 0 ? null : AppBean.getContext().getResources().getString(id);
        }
        id = (int) arrayData[ErrorDistribution.ERROR_HINT.ordinal()];
        mContentHint = id == 0 ? null : AppBean.getContext().getResources().getString(id);
        setHasSettingButton(arrayData);
        // onClick compares this name against error type names to pick the settings screen.
        mErrorName = arrayData[ErrorDistribution.ERROR_NAME.ordinal()].toString();
    }

    protected void initSettingAndBackButton() {
        if (mHasSettingButton) {
            mSettingButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            mSettingButton.setVisibility(View.INVISIBLE);
        }

        String labelDependOnServiceType = JukouHelper.getLabelDependOnServiceType();
        // Returning to the previous screen uses the generic back text; otherwise the label comes
        // from JukouHelper and depends on the service type.
        if (mPrevBack) {
            mBack.setText(getString(R.string.act_item_back));
        } else {
            mBack.setText(labelDependOnServiceType);
        }

    }

    protected void setHasSettingButton(Object[] arrayData) {
        // Only BUTTON_SETTING makes the button visible here; other values in that column are left
        // for subclasses.
        mHasSettingButton = ((int) arrayData[ErrorDistribution.ERROR_HAS_SETTING_BUTTON
                .ordinal()] == Constant.BUTTON_SETTING);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    /**
     * Gives the column order of every ERROR_ARRAY row. Lookups use ordinal(), so ERROR_KEY is
     * index 0 and ERROR_NAME is index 7, and reordering these constants shifts every read.
     */
    enum ErrorDistribution {
        ERROR_KEY, ERROR_IMAGE, ERROR_TITLE, ERROR_CONTENT, ERROR_SOLUTION, ERROR_HINT, ERROR_HAS_SETTING_BUTTON, ERROR_NAME,
    }

    /**
     * Also serves as the host's back-key handler. With mPrevBack it finishes the host with a
     * slide-back transition; otherwise the host's back() picks the scan list or main menu and
     * clears the activities above it.
     */
    public void gotoPreviousActivity() {
        if (mPrevBack) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.activity_slide_in_left,
                    R.anim.activity_slide_out_right);
        } else {
            ((JukouErrorDetailActivity) getActivity()).back();
        }
    }
}
