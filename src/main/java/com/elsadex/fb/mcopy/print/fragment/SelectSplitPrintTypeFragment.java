/*
 * Lets the user choose between a split print of different photos and one of the same photo, stores
 * the choice in the shared photo print settings, and opens the next print screen. onCreate skips
 * ahead when a split type is already stored. onCreateView wires the two choice buttons and the
 * price button. Each choice is saved by updatePrintSettings before gotoNextIntent runs, and that
 * order matters because gotoNextIntent reads the stored split type back.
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
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSplitPrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * 分割プリントのタイプ選択画面のFragment
 */
public class SelectSplitPrintTypeFragment extends JukouBaseFragment {
    private static final String NAME = "SelectSplitPrintTypeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    protected View mMainLayout;

    private RelativeLayout mSameButton;
    private RelativeLayout mDiffButton;

    private Button mPrintPriceButton;
    private PhotoPrintSettings.SplitPrintType mSplitPrintType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-onCreate");
        super.onCreate(savedInstanceState);
        PhotoPrintSettings printSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        // The jump happens only on a fresh creation; a restored fragment keeps showing its two
        // buttons even when a split type is stored.
        if (savedInstanceState == null && printSettings != null && printSettings.getSplitPrintType() != null) {
            //選択済みなので、次のActivityに移動する。
            gotoNextIntent();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        mMainLayout = inflater.inflate(R.layout.fragment_select_split_print_type, container, false);

        // 分割ボタンの初期化
        initSplitButton();

        // 印刷代ボタンの初期化
        initPriceButton();

        return mMainLayout;
    }

    /**
     * Name :  String getFragmentName()
     * 画面名の取得
     *
     * @return null
     */
    @Override
    protected String getFragmentName() {
        return null;
    }


    /**
     * 分割ボタンの初期化
     */
    private void initSplitButton() {
        // The different-photos button is wired before the same-photo one. The order has no effect,
        // because each listener touches only its own enum constant.
        mDiffButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_diff_image_button);
        mDiffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPrintType = PhotoPrintSettings.SplitPrintType.DifferentPhotos;
                // 選択された分割プリントのタイプをセーブ
                updatePrintSettings(mSplitPrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        // Once SamePhoto is stored, gotoNextIntent sends this choice to
        // JukouFileChoiceModeActivity in both branches, whether or not a print file exists.
        mSameButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_split_same_image_button);
        mSameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplitPrintType = PhotoPrintSettings.SplitPrintType.SamePhoto;
                // 選択された分割プリントのタイプをセーブ
                updatePrintSettings(mSplitPrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

    }

    /**
     * 印刷代ボタンの初期化
     */
    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * 印刷設定のセーブ
     * @param splitType
     */
    private void updatePrintSettings(PhotoPrintSettings.SplitPrintType splitType) {
        // Reuses the stored settings or a new object, sets only the split type, then writes it
        // back so that gotoNextIntent and a later onCreate can read it.
        PhotoPrintSettings printSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (printSettings == null) {
            printSettings = new PhotoPrintSettings();
        }
        printSettings.setSplitPrintType(splitType);

        // 印刷設定をセーブ
        AppBean.getAppSettings().updatePhotoPrintSettings(printSettings);
    }

    /**
     * 次の画面に遷移
     */
    private void gotoNextIntent() {
        Intent intent = null;
        PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
        if (!AppBean.getAppSettings().isExistPrintFile(subServiceType)) {
            // ファイルが存在しないので、JukouFileChoiceModeActivityを開始する。
            intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
        } else {
            // The type is read back from the shared settings rather than from mSplitPrintType, so
            // this check also works when called from onCreate, where no button was tapped and the
            // field is still null. Example: with an existing file, a stored DifferentPhotos opens
            // SelectSplitPrintListActivity, while a stored SamePhoto opens
            // JukouFileChoiceModeActivity.
            if (AppBean.getAppSettings().getPhotoPrintSettings().getSplitPrintType() == PhotoPrintSettings.SplitPrintType.SamePhoto) {
                // ファイルが存在するが、同じ画像が指定されたので、JukouFileChoiceModeActivityを開始する。
                intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
            } else {
                // ファイルが存在し、異なる画像が指定されたので、SelectSplitPrintListActivityを開始する。
                intent = new Intent(getActivity().getApplicationContext(), SelectSplitPrintListActivity.class);
            }
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

    }
}
