/*
 * Lets the user pick one of thirteen shuffle print layouts, stores the choice in the shared photo
 * print settings, and moves on to the next print screen. onCreate first checks those settings and,
 * if a shuffle type is already stored, skips straight ahead. Otherwise onCreateView inflates the
 * layout and wires one click listener per layout button, plus a price button. Every layout
 * listener follows the same order: record the enum constant, write it through updatePrintSettings,
 * then call gotoNextIntent. gotoNextIntent opens the file choice screen or the shuffle list
 * screen, depending on whether a print file exists for the current sub-service type.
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
import com.elsadex.fb.mcopy.print.activities.SelectShufflePrintListActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * シャッフルプリントのタイプ選択画面のFragment
 */
public class SelectShufflePrintTypeFragment extends JukouBaseFragment {
    private static final String NAME = "SelectShufflePrintTypeFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Root view inflated in onCreateView. Every findViewById in the init methods runs against it,
     * so those methods work only after inflation.
     */
    protected View mMainLayout;

    /**
     * One clickable row per shuffle layout; each is looked up and given its listener in
     * initShuffleButton.
     */
    private RelativeLayout mShuffle3Button;
    private RelativeLayout mShuffle4Button;
    private RelativeLayout mShuffle4sButton;
    private RelativeLayout mShuffle6pButton;
    private RelativeLayout mShuffle6lutton;
    private RelativeLayout mShuffle7Button;
    private RelativeLayout mShuffle8Button;
    private RelativeLayout mShuffle10Button;
    private RelativeLayout mShuffle12Button;
    private RelativeLayout mShuffle13Button;
    private RelativeLayout mShuffle15Button;
    private RelativeLayout mShuffle16Button;
    private RelativeLayout mShuffle19Button;

    private Button         mPrintPriceButton;
    /**
     * Last layout the user tapped, null until a tap. It is handed straight to updatePrintSettings,
     * while the lasting copy lives in the shared PhotoPrintSettings.
     */
    private PhotoPrintSettings.ShufflePrintType mShufflePrintType = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-onCreate");
        super.onCreate(savedInstanceState);
        PhotoPrintSettings printSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        // A non-null savedInstanceState means the fragment is being restored, and then a stored
        // type does not trigger another forward jump. On a fresh creation with a stored type such
        // as Shuffle4, the next activity is started from onCreate, before any button exists.
        if (savedInstanceState == null && printSettings != null && printSettings.getShufflePrintType() != null) {
            //選択済みなので、次のActivityに移動する。
            gotoNextIntent();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mMainLayout = inflater.inflate(R.layout.fragment_select_shuffle_print_type, container, false);

        // シャッフルボタンの初期化
        initShuffleButton();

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
     * シャッフルボタンの初期化
     */
    private void initShuffleButton() {
        // Each button id maps to exactly one ShufflePrintType constant, and every listener repeats
        // the same three steps, so a new layout needs a view id, a field and a listener of this
        // shape.
        mShuffle3Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_3_button);
        mShuffle3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this row stores Shuffle3. With no print file for the current sub-service
                // type it then opens JukouFileChoiceModeActivity; with a file it opens
                // SelectShufflePrintListActivity instead.
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle3;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle4Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_4_button);
        mShuffle4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle4;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle4sButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_4s_button);
        mShuffle4sButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle4S;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle6pButton = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_6p_button);
        mShuffle6pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle6P;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        // The field is named mShuffle6lutton; it is bound to the 6l button id and selects
        // Shuffle6L.
        mShuffle6lutton = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_6l_button);
        mShuffle6lutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle6L;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle7Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_7_button);
        mShuffle7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 7, 8, 12, 13 and 16 buttons map to the T-suffixed constants, while 3, 4, 10,
                // 15 and 19 use plain ones, so the enum name cannot be built from the button
                // number.
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle7T;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle8Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_8_button);
        mShuffle8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle8T;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle10Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_10_button);
        mShuffle10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle10;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle12Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_12_button);
        mShuffle12Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle12T;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle13Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_13_button);
        mShuffle13Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle13T;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle15Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_15_button);
        mShuffle15Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle15;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle16Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_16_button);
        mShuffle16Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle16T;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

        mShuffle19Button = (RelativeLayout) mMainLayout.findViewById(R.id.select_shuffle_type_19_button);
        mShuffle19Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShufflePrintType = PhotoPrintSettings.ShufflePrintType.Shuffle19;
                // 選択されたシャッフルタイプをセーブ
                updatePrintSettings(mShufflePrintType);

                // 次の印刷開始処理
                gotoNextIntent();
            }
        });

    }

    /**
     * 印刷代ボタンの初期化
     */
    private void initPriceButton() {
        // The price button neither reads nor changes the stored settings; it only opens the price
        // screen.
        mPrintPriceButton = (Button)mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                // overridePendingTransition has to follow startActivity directly to replace the
                // default animation with a slide from the right; the same pair is used for every
                // forward move here.
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * 印刷設定のセーブ
     * @param shuffleType
     */
    private void updatePrintSettings(PhotoPrintSettings.ShufflePrintType shuffleType) {
        // Starts from the stored settings, or from a fresh PhotoPrintSettings when none are
        // stored, so a choice is saved even the first time; only the shuffle type is set here.
        PhotoPrintSettings printSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (printSettings == null) {
            printSettings = new PhotoPrintSettings();
        }
        printSettings.setShufflePrintType(shuffleType);

        // 印刷設定をセーブ
        AppBean.getAppSettings().updatePhotoPrintSettings(printSettings);
    }

    /**
     * 次の画面に遷移
     */
    private void gotoNextIntent() {
        Intent intent = null;
        // The destination depends on the sub-service type from the app settings, not on the chosen
        // layout. Without a print file for that type it goes to JukouFileChoiceModeActivity;
        // otherwise it goes to SelectShufflePrintListActivity.
        PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
        if (!AppBean.getAppSettings().isExistPrintFile(subServiceType)) {
            intent = new Intent(getActivity().getApplicationContext(), JukouFileChoiceModeActivity.class);
        } else {
            intent = new Intent(getActivity().getApplicationContext(), SelectShufflePrintListActivity.class);
        }
        startActivity(intent);
        // getActivity() is dereferenced here, so this method is called only while the fragment is
        // attached: from onCreate or from a click on a shown button.
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

    }
}
