/*
 * Offers a choice between color and black-and-white for plain paper or postcard printing, stores
 * it in the app settings and moves to the next screen. When a color mode is already stored for the
 * current service type, onCreate moves on at once without waiting for a tap. Both choice buttons
 * call the updatePrintSettings overload that matches the service type captured in onCreateView,
 * then gotoNextIntent, which picks the destination from the current service type and postcard
 * sub-service. A separate button opens the price screen.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPaperSizeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardLayoutTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardPrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * カラーモード選択 Fragment.
 */
public class SelectColorModeFragment extends JukouBaseFragment {

    /**
     * タグ
     */
    private static final String TAG = LogHelper.makeLogTag("SelectColorModeFragment");

    /**
     * フラグメント名
     */
    private static final String NAME = "SelectColorModeFragment";

    /**
     * サービスタイプ
     */
    private ServiceType mServiceType;

    /**
     * Holds the most recent choice for plain paper; it is set only by the two choice buttons and
     * starts as null.
     */
    private PlainPaperPrintSettings.ColorMode mPlainPaperColorMode = null;

    /**
     * Holds the most recent choice for postcards; it is set only by the two choice buttons and
     * starts as null.
     */
    private PostCardPrintSettings.ColorMode mPostCardColorMode = null;

    private Button mPrintPrice;

    private RelativeLayout mColorButton;
    private RelativeLayout mBWButton;

    /**
     * このフラグメントにおけるメインのレイアウトエリア。
     */
    protected View mMainLayout;

    @Override
    protected String getFragmentName() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectColorModeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // Any service type other than plain paper is handled as postcard, here and in the click
        // handlers and gotoNextIntent alike.
        if (AppBean.getAppSettings().getServiceType() == ServiceType.PLAIN_PAPER_PRINT) {
            PlainPaperPrintSettings settings = AppBean.getAppSettings().getPlainPaperPrintSettings();
            if (settings != null && settings.getColorMode() != null) {
                // プリント設定が選択済みの場合
                gotoNextIntent();
            }
        } else {
            PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
            if (settings != null && settings.getColorMode() != null) {
                // プリント設定が選択済みの場合
                gotoNextIntent();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectColorModeFragment-CreateView");

        // The click handlers use this captured value to pick which settings overload to update.
        mServiceType = AppBean.getAppSettings().getServiceType();

        mMainLayout = inflater.inflate(R.layout.fragment_select_color_mode, container, false);
        initColorModeButton();

        return mMainLayout;
    }

    /**
     * ボタン初期化
     */
    private void initColorModeButton() {

        // 料金の確認
        mPrintPrice = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price screen is opened on top of this screen without finishing it, so the
                // user can come back and choose a mode.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        // カラー
        mColorButton = mMainLayout.findViewById(R.id.select_color_mode_fullColor_button);
        // Full color saves COLOR for whichever service type was captured in onCreateView, then
        // continues to the next screen.
        mColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
                    mPlainPaperColorMode = PlainPaperPrintSettings.ColorMode.COLOR;
                    updatePrintSettings(mPlainPaperColorMode);
                } else {
                    mPostCardColorMode = PostCardPrintSettings.ColorMode.COLOR;
                    updatePrintSettings(mPostCardColorMode);
                }
                gotoNextIntent();
            }
        });

        // 白/黒
        mBWButton = mMainLayout.findViewById(R.id.select_color_mode_wb_button);
        // Black-and-white saves BW for whichever service type was captured in onCreateView, then
        // continues to the next screen.
        mBWButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceType == ServiceType.PLAIN_PAPER_PRINT) {
                    mPlainPaperColorMode = PlainPaperPrintSettings.ColorMode.BW;
                    updatePrintSettings(mPlainPaperColorMode);
                } else {
                    mPostCardColorMode = PostCardPrintSettings.ColorMode.BW;
                    updatePrintSettings(mPostCardColorMode);
                }
                gotoNextIntent();
            }
        });
    }

    /**
     * コントロールを次の遷移先に移す。
     */
    private void gotoNextIntent() {
        Intent intent;
        // The service type is read fresh from the app settings here rather than from mServiceType,
        // because onCreate calls this method before onCreateView has set that field.
        if (AppBean.getAppSettings().getServiceType() == ServiceType.PLAIN_PAPER_PRINT) {
            intent = new Intent(getActivity().getApplicationContext(), SelectPaperSizeActivity.class);
        } else {
            PostCardPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPostCardPrintSubServiceType();
            // Positioning print is checked first and always goes to layout selection. Other
            // postcard types go to the print list when files already exist for that sub-service,
            // otherwise to file selection.
            if (subServiceType == PostCardPrintSettings.SubServiceType.PositioningPrint) {
                intent = new Intent(getActivity().getApplicationContext(), SelectPostcardLayoutTypeActivity.class);
            } else if (AppBean.getAppSettings().isExistPrintFile(subServiceType)) {
                intent = new Intent(getActivity().getApplicationContext(), SelectPostcardPrintListActivity.class);
            } else {
                intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
            }
        }
        startActivity(intent);
        // Every destination uses the same slide-in-from-right transition as the price button.
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * ポストカード用プリント設定更新
     *
     * @param colorMode プリントカラー
     */
    private void updatePrintSettings(PostCardPrintSettings.ColorMode colorMode) {
        PostCardPrintSettings settings = AppBean.getAppSettings().getPostCardPrintSettings();
        // When no postcard settings are stored yet, a new object is created so the color mode can
        // still be saved.
        if (settings == null) {
            settings = new PostCardPrintSettings();
        }
        settings.setColorMode(colorMode);

        AppBean.getAppSettings().updatePostcardPrintSettings(settings);
    }

    /**
     * プリント設定更新
     *
     * @param colorMode プリントカラー
     */
    private void updatePrintSettings(PlainPaperPrintSettings.ColorMode colorMode) {
        PlainPaperPrintSettings settings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        // When no plain paper settings are stored yet, a new object is created so the color mode
        // can still be saved.
        if (settings == null) {
            settings = new PlainPaperPrintSettings();
        }
        settings.setColorMode(colorMode);

        AppBean.getAppSettings().updatePlainPaperPrintSettings(settings);
    }
}
