/*
 * Shows the postcard print menu and routes the user from it. Choosing normal or positioning print
 * stores that sub service type in app settings and opens postcard type selection. Plain print
 * stores NotSettingPrint and opens either the imported file list or file choice, depending on
 * whether the print target directory is empty. onCreate skips the menu when the stored postcard
 * settings already have a sub service type other than NotSettingPrint. updatePrintSettings copies
 * the current sub service type back into the stored PostCardPrintSettings.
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
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPostcardTypeActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;

/**
 * ハガキ印刷選択画面Fragmentクラス
 */
public class PostcardPrintSubMenuFragment extends JukouBaseFragment {

    /** ログ用タグ文字列 ログ出力クラス名 */
    private static final String TAG = LogHelper.makeLogTag(PostcardPrintSubMenuFragment.class.getSimpleName());

    /** フラグメント名 */
    private static final String NAME = PostcardPrintSubMenuFragment.class.getSimpleName();

    /** 通常ハガキ印刷ElementID */
    private RelativeLayout mNormalPrintButton;

    /** 位置合わせハガキ印刷ElementID */
    private RelativeLayout mPositioningPrintButton;

    /** ハガキ印刷ElementID */
    private RelativeLayout mPostcardPrintButton;

    /** 料金表示ElementID*/
    private Button mPrintPriceButton;

    /** メイン画面View */
    protected View mMainLayout;

    /**
     * 初期化処理
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG,"PostcardPrintSubMenuFragment-onCreate");
        super.onCreate(savedInstanceState);
        // With no service type set, onCreate neither navigates nor reads postcard settings, and
        // the menu is shown.
        if (AppBean.getAppSettings().getServiceType() == null) {
            return;
        }
        // ハガキ印刷設定情報取得
        PostCardPrintSettings postCardSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        // ハガキ印刷設定情報がnullではない場合、かつNotSettingPrint以外の場合、次のActivityに進む
        if (postCardSettings != null &&
                postCardSettings.getSubServiceType() != PostCardPrintSettings.SubServiceType.NotSettingPrint){
            // 画面遷移
            gotoNextIntent(false);
        }
    }

    /**
     * 画面の描画処理
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return 作成されたView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG,"PostcardPrintSubMenuFragment-CreateView");

        // Only the views are built here; any automatic forward navigation was already started in
        // onCreate.
        mMainLayout = inflater.inflate(R.layout.fragment_postcard_print_sub_menu, container, false);

        // 印刷ボタンの設定
        initPrintButton();

        return mMainLayout;
    }

    /**
     * 印刷ボタンの設定
     * */
    private void initPrintButton() {

        // 料金表示ボタン
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        // The price button opens the price screen with the same slide animation as the other
        // transitions.
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        // 通常ハガキ印刷ボタン
        mNormalPrintButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_postcard_normal_print_button);
        // The type is stored first, because gotoNextIntent and getSubPrintNextIntent read it back
        // from AppBean.
        mNormalPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPostCardPrintSubServiceType(
                                PostCardPrintSettings.SubServiceType.NormalPrint);
                // Passing true persists the choice, so a later onCreate skips straight past this
                // menu.
                gotoNextIntent(true);
            }
        });

        // 位置合わせハガキ印刷ボタン
        mPositioningPrintButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_postcard_positioning_print_button);
        mPositioningPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPostCardPrintSubServiceType(
                        PostCardPrintSettings.SubServiceType.PositioningPrint);
                // Positioning print follows the same path as normal print and stores its own type.
                gotoNextIntent(true);
            }
        });

        // 印刷ボタン
        mPostcardPrintButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_postcard_print_button);
        // getIntentFromServiceType calls updatePrintSettings, so NotSettingPrint is written to the
        // stored settings and the next onCreate shows this menu again.
        mPostcardPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SubServiceTypeをNotSettingPrintに設定
                AppBean.getAppSettings().setPostCardPrintSubServiceType(
                        PostCardPrintSettings.SubServiceType.NotSettingPrint);

                // 遷移先のインテント情報取得
                Intent intent = getIntentFromServiceType();
                // 遷移
                startActivity(intent);
                // The intent is built before startActivity because building it also persists the
                // settings.
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

    }


    /**
     * サービスタイプに応じて遷移開始
     * @param isUpdatePrintSettings true:印刷設定画面ステータスの更新が必要 false:ステータスの更新が必要ない
     */
    private void gotoNextIntent(boolean isUpdatePrintSettings) {

        PostCardPrintSettings.SubServiceType type = AppBean.getAppSettings().getPostCardPrintSubServiceType();

        // 遷移先のインテント情報取得
        Intent intent = getSubPrintNextIntent();
        // アプリ設定変更
        if (isUpdatePrintSettings) {
            // Only button presses pass true. The automatic call from onCreate passes false,
            // leaving the stored settings as they are unless getSubPrintNextIntent falls through
            // to getIntentFromServiceType, which updates them itself.
            updatePrintSettings();
        }
        // 遷移
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * 印刷設定画面ステータス更新
     */
    private void updatePrintSettings() {
        // ハガキ印刷設定情報取得
        PostCardPrintSettings postCardSettings = AppBean.getAppSettings().getPostCardPrintSettings();
        // When nothing is stored yet, a new PostCardPrintSettings is created, so the update below
        // always has an object to write.
        if (postCardSettings == null) {
            // NULLなら作る
            postCardSettings = new PostCardPrintSettings();
        }
        // サブサービスを設定
        postCardSettings.setSubServiceType(AppBean.getAppSettings().getPostCardPrintSubServiceType());

        // The sub service type read from AppBean is written back into the stored postcard
        // settings.
        AppBean.getAppSettings().updatePostcardPrintSettings(postCardSettings);
    }

    /**
     * サブサービスタイプに応じた、遷移先のIntent情報取得
     * @return Intent 遷移先のIntent情報
     * @see Intent
     */
    private Intent getSubPrintNextIntent() {

        // サービスタイプ取得
        PostCardPrintSettings.SubServiceType type = AppBean.getAppSettings().getPostCardPrintSubServiceType();

        // Normal and positioning print both lead to the postcard type selection screen.
        if (type == PostCardPrintSettings.SubServiceType.NormalPrint) {
            return new Intent(getActivity(), SelectPostcardTypeActivity.class);
        } else if (type == PostCardPrintSettings.SubServiceType.PositioningPrint){
            return new Intent(getActivity(), SelectPostcardTypeActivity.class);
        } else {
            // Any other value, including NotSettingPrint, takes the file route, which also updates
            // the stored settings.
            return getIntentFromServiceType();
        }
    }

    /**
     * サービスタイプに応じた遷移先のIntent情報取得
     * @return Intent 遷移先のIntent情報
     * @see Intent
     */
    private Intent getIntentFromServiceType() {
        Intent intent;
        // 印刷設定を更新する
        updatePrintSettings();

        // A non-empty print target directory sends the user to the imported file list; an empty
        // one sends them to file choice.
        if (! FileHelper.isEmptyPrintDirectory(new File(AppBean.getAppSettings().getPrintTargetSaveDirectory()))) {
            // 取り込み済みファイル一覧画面へ行く
            intent = new Intent(getActivity(), JukouImportedFileListActivity.class);
        } else {
            // ファイル選択画面へ行く
            intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        }
        return intent;
    }

    /**
     * This fragment reports a null name, not the NAME constant.
     */
    @Override
    protected String getFragmentName() {
        return null;
    }
}
