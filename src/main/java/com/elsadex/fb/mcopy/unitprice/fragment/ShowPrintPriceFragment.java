/*
 * Shows a bundled HTML price page in a WebView with a close button, and sets the host activity's
 * title. The page path is built in initView: the asset folder follows the device language, and the
 * file name comes from intent extras on the host activity or, when neither extra is set, from the
 * service type in the app settings. The close button finishes the host activity itself.
 */
package com.elsadex.fb.mcopy.unitprice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * This fragment is used to show print price in different service.
 */
public class ShowPrintPriceFragment extends JukouBaseFragment {
    private static final String TAG = LogHelper.makeLogTag(ShowPrintPriceFragment.class.getSimpleName());
    private static final String NAME = "ShowPrintPriceFragment";

    private View mMainLayout;
    private Button mOKButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {

        LogHelper.LOGD(TAG, "ShowPrintPriceFragment" + "-CreateView");

        // The view is inflated without attaching it, and initView reads mMainLayout, so it must be
        // assigned first.
        mMainLayout = inflater.inflate(R.layout.fragment_show_print_price, container, false);
        initView();
        return mMainLayout;
    }

    private void initView() {
        mOKButton = (Button) mMainLayout.findViewById(R.id.print_price_close);

        mOKButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This ends the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        String htmlUrl;
        if (JukouHelper.isMatchLanguage("ja")) {
            htmlUrl = "file:///android_asset/unitprice-ja/android";
        } else {
            htmlUrl = "file:///android_asset/unitprice/android";
        }
        Intent intent = getActivity().getIntent();
        Boolean isSegueMainMenu = intent.getBooleanExtra("IS_SEGUE_MAIN_MENU", false);
        Boolean isSeguePhotoSubMenu = intent.getBooleanExtra("IS_SEGUE_PHOTO_SUB_MENU", false);
        htmlUrl = htmlUrl + "/" + getPrintPriceFileURL(isSegueMainMenu, isSeguePhotoSubMenu);
        setTitle(isSegueMainMenu);
        WebView mWebView = (WebView) mMainLayout.findViewById(R.id.print_price_web_view);
        mWebView.loadUrl(htmlUrl);
    }

    private String getPrintPriceFileURL(Boolean isSegueMainMenu, Boolean isSeguePhotoSubMenu) {
        // The main-menu extra wins if both extras are true, and the app settings are read only
        // when neither is set.
        if (isSegueMainMenu) {
            return "print_price.htm";
        } else if (isSeguePhotoSubMenu) {
            return "photograph_print_type_price.htm";
        } else if (AppBean.getAppSettings().getServiceType() == ServiceType.PHOTO_PRINT) {
            switch (AppBean.getAppSettings().getPhotoPrintSubServiceType()) {
                case SharePrint:
                    return "share_print_price.htm";
                case ShufflePrint:
                    return "shuffle_print_price.htm";
                case IdPhotoPrint:
                    return "id_photo_print_price.htm";
                case NotSettingPrint:
                    return "photograph_print_type_price.htm";
                default:
                    // Any photo sub-type not named above gets the split-square page.
                    return "photo_split_square_print_price.htm";
            }
        } else if (AppBean.getAppSettings().getServiceType() == ServiceType.PLAIN_PAPER_PRINT) {
            return "plain_paper_print_type_price.htm";
        } else {
            // Every service type besides photo print and plain paper print gets the postcard page.
            return "postcard_print_type_price.htm";
        }
    }

    private void setTitle(Boolean isSegueMainMenu) {

        // Only the main-menu route gets the usage-fee title.
        if (isSegueMainMenu) {
            getActivity().setTitle(R.string.menu_usage_fee);
        } else {
            getActivity().setTitle(R.string.title_print_price);
        }
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
