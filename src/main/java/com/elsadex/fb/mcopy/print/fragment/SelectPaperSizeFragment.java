/*
 * Lets the user pick one of four paper sizes for plain-paper printing, stores it in the app-wide
 * PlainPaperPrintSettings held by AppBean, and moves on to the next print screen. onCreateView
 * inflates the layout and wires the buttons. Each size button saves its size through
 * updatePrintSettings and then calls gotoNextIntent. onCreate reads the same shared settings
 * first, so on a fresh start with a size already stored the fragment jumps straight ahead.
 * gotoNextIntent picks the target activity from the sub-service type and whether a print file
 * exists for it.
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
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainPaperPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPlainTogetherPrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SelectPaperSizeFragment extends JukouBaseFragment {

    private static final String NAME = "SelectPaperSizeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Stays null until a size button is pressed. It is only written and passed on; the stored size
     * lives in the shared settings.
     */
    private PlainPaperPrintSettings.PaperSize mPaperSize = null;        // 用紙サイズ
    private Button mPrintPrice;                                         // プリント料金ボタン
    private RelativeLayout mB5Button;                                   // B5ボタン
    private RelativeLayout mA4Button;                                   // A4ボタン
    private RelativeLayout mB4Button;                                   // B4ボタン
    private RelativeLayout mA3Button;                                   // A3ボタン
    /**
     * Must be set before initPaperSizeButton runs, because every button lookup goes through this
     * view.
     */
    protected View mMainLayout;                                         // メインレイアウト

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogHelper.LOGD(TAG, "SelectPaperSizeFragment-onCreate");
        super.onCreate(savedInstanceState);

        // May return null when no settings object has been stored yet, which is why the check
        // below tests settings before reading the size.
        PlainPaperPrintSettings settings = AppBean.getAppSettings().getPlainPaperPrintSettings();

        // 用紙が選択済みの場合
        if (savedInstanceState == null && settings != null && settings.getPaperSize() != null) {
            // 次画面に遷移
            gotoNextIntent();
        }
    }

    /**
     * The layout is inflated with attachToRoot false so the fragment container adds it itself, and
     * buttons are wired only after inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogHelper.LOGD(TAG, "SelectPaperSizeFragment-CreateView");
        this.mMainLayout = inflater.inflate(R.layout.fragment_select_paper_size, container, false);

        // ボタンを初期化
        this.initPaperSizeButton();

        return this.mMainLayout;
    }

    /**
     * ボタンを初期化
     */
    private void initPaperSizeButton() {

        /* プリント料金ボタン */
        this.mPrintPrice = (Button) mMainLayout.findViewById(R.id.print_price_button);
        // Opens the price list only; it leaves the paper size and the shared settings untouched.
        this.mPrintPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // プリント料金一覧画面を起動
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                // アニメーション
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        /* B5ボタン */
        this.mB5Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_paper_size_b5_button);
        // All four size buttons follow the same order: store the size first, then navigate. A
        // later fresh onCreate of this fragment then finds the size and skips ahead.
        this.mB5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 用紙サイズをB5に設定
                mPaperSize = PlainPaperPrintSettings.PaperSize.B5;
                // ヘルパーを更新
                updatePrintSettings(mPaperSize);
                // 次画面に遷移
                gotoNextIntent();
            }
        });

        /* A4ボタン */
        this.mA4Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_paper_size_a4_button);
        this.mA4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 用紙サイズをA4に設定
                mPaperSize = PlainPaperPrintSettings.PaperSize.A4;
                // ヘルパーを更新
                updatePrintSettings(mPaperSize);
                // 次画面に遷移
                gotoNextIntent();
            }
        });

        /* B4ボタン */
        this.mB4Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_paper_size_b4_button);
        this.mB4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 用紙サイズをB4に設定
                mPaperSize = PlainPaperPrintSettings.PaperSize.B4;
                // ヘルパーを更新
                updatePrintSettings(mPaperSize);
                // 次画面に遷移
                gotoNextIntent();
            }
        });

        /* A3ボタン */
        this.mA3Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_paper_size_a3_button);
        this.mA3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 用紙サイズをA3に設定
                mPaperSize = PlainPaperPrintSettings.PaperSize.A3;
                // ヘルパーを更新
                updatePrintSettings(mPaperSize);
                // 次画面に遷移
                gotoNextIntent();
            }
        });
    }

    /**
     * ヘルパーを更新
     *
     * @param size 用紙サイズ
     */
    private void updatePrintSettings(PlainPaperPrintSettings.PaperSize size) {

        // Reads the current shared settings, so fields set elsewhere, such as the sub-service
        // type, are kept and only the paper size changes.
        PlainPaperPrintSettings settings = AppBean.getAppSettings().getPlainPaperPrintSettings();

        if (settings == null) {
            // ヘルパーが初期化されていない場合は新規作成
            settings = new PlainPaperPrintSettings();
        }

        // 用紙サイズを更新
        settings.setPaperSize(size);
        // The settings are written back whether or not they were newly created, so the first
        // selection also leaves a settings object in AppBean.
        AppBean.getAppSettings().updatePlainPaperPrintSettings(settings);
    }

    /**
     * 次画面に遷移
     */
    private void gotoNextIntent() {

        // The type is read once and used both for the file check and for choosing the list screen.
        // For example, NormalPrint with an existing file opens SelectPlainPaperPrintListActivity,
        // and any other type with a file opens SelectPlainTogetherPrintListActivity.
        PlainPaperPrintSettings.SubServiceType type = AppBean.getAppSettings().getPlainPaperPrintSubServiceType();
        Intent intent;
        if (AppBean.getAppSettings().isExistPrintFile(type)) {
            // 印刷ファイルが既に存在する場合

            if (type == PlainPaperPrintSettings.SubServiceType.NormalPrint) {
                // 通常印刷
                intent = new Intent(getActivity().getApplicationContext(), SelectPlainPaperPrintListActivity.class);
            } else {
                // まとめ印刷
                intent = new Intent(getActivity().getApplicationContext(), SelectPlainTogetherPrintListActivity.class);
            }
        } else {
            // 印刷ファイルが存在しない場合
            intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
        }
        // This activity is not finished, so Back returns here. overridePendingTransition must
        // follow startActivity to apply the slide animation to this transition.
        startActivity(intent);

        // アニメーション
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * Returns null instead of the NAME constant.
     */
    @Override
    protected String getFragmentName() {
        return null;
    }
}
