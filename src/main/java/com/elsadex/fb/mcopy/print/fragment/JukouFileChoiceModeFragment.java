/*
 * Lets the user choose where files are added from: document search, other files, or local storage,
 * plus a button that opens the print price screen. initializeViews hides options according to the
 * current service type and sub-service type from AppBean. It also disables the local option when
 * JukouFileOperator reports no target directory for that service type.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class JukouFileChoiceModeFragment extends JukouBaseFragment {

    private static final String NAME = "JukouFileChoiceModeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private Button mPrintPriceButton;
    private View mMainLayout;

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // Inflate the layout for this fragment
        mMainLayout = inflater.inflate(R.layout.fragment_file_choice_mode, container, false);
        initializeViews();
        initPriceButton();
        return mMainLayout;
    }

    /**
     * Each layout is one source option.
     */
    private void initializeViews() {
        final RelativeLayout search_add_layout = (RelativeLayout) mMainLayout.findViewById(R.id.search_and_add_from_document);
        final RelativeLayout others_layout = (RelativeLayout) mMainLayout.findViewById(R.id.select_others_button);
        final RelativeLayout localFileLayout = (RelativeLayout) mMainLayout.findViewById(R.id.add_from_local);

        final TextView serviceLabel = (TextView) mMainLayout.findViewById(R.id.title_local);
        final TextView serviceExplanation = (TextView) mMainLayout.findViewById(R.id.title_local_explanation);

        // The labels are reset to black first, so they turn grey only when the storage check below
        // disables the local option.
        serviceLabel.setTextColor(Color.BLACK);
        serviceExplanation.setTextColor(Color.BLACK);
        // 写真プリントの場合はドキュメントボタンを非表示にする
        if (AppBean.getAppSettings().getServiceType().equals(ServiceType.PHOTO_PRINT)) {
            search_add_layout.setVisibility(View.GONE);
            if (AppBean.getAppSettings().getPhotoPrintSubServiceType() != PhotoPrintSettings.SubServiceType.NotSettingPrint) {
                others_layout.setVisibility(View.GONE);
            } else {
                localFileLayout.setVisibility(View.GONE);
            }
        }

        // 普通紙プリントの場合は表示しない
        if (AppBean.getAppSettings().getServiceType().equals(ServiceType.PLAIN_PAPER_PRINT)) {
            // For plain paper, TogetherPrint hides document search and NotSettingPrint hides local
            // files; any other sub-service shows all three options.
            if (AppBean.getAppSettings().getPlainPaperPrintSubServiceType() == PlainPaperPrintSettings.SubServiceType.TogetherPrint) {
                search_add_layout.setVisibility(View.GONE);
            } else if (AppBean.getAppSettings().getPlainPaperPrintSubServiceType() == PlainPaperPrintSettings.SubServiceType.NotSettingPrint) {
                localFileLayout.setVisibility(View.GONE);
            }
        }

        // ハガキプリントの場合は表示しない
        if (AppBean.getAppSettings().getServiceType().equals(ServiceType.POSTCARD_PRINT)) {
            // For postcards, PositioningPrint leaves only the local option, while NotSettingPrint
            // hides the local option.
            if (AppBean.getAppSettings().getPostCardPrintSubServiceType() == PostCardPrintSettings.SubServiceType.PositioningPrint) {
                search_add_layout.setVisibility(View.GONE);
                others_layout.setVisibility(View.GONE);
            } else if (AppBean.getAppSettings().getPostCardPrintSubServiceType() == PostCardPrintSettings.SubServiceType.NotSettingPrint) {
                localFileLayout.setVisibility(View.GONE);
            }
        }

        // STORAGEが無い場合は外部記憶装置のボタンをディセーブルにする。
        JukouFileOperator jukouFileOperator = new JukouFileOperator();
        // The local option stays visible but is disabled and greyed when no target directory
        // exists for the service type.
        if (!jukouFileOperator.isExistTargetDirectoryFile(AppBean.getAppSettings().getServiceType())) {
            localFileLayout.setEnabled(false);
            serviceLabel.setTextColor(Color.GRAY);
            serviceExplanation.setTextColor(Color.GRAY);
        }
    }

    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);

        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the price screen with a right-to-left slide.
                final Intent intent = new Intent(getActivity().getApplicationContext(),
                        ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);

            }
        });
    }
}
