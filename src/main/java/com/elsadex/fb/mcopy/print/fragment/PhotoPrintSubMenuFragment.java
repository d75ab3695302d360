/*
 * Shows the photo print sub-menu, where each button stores a photo print sub-service in the shared
 * app settings and opens the screen for it. onCreate reads the saved PhotoPrintSettings. On a
 * first creation where a sub-service is already chosen, it forwards straight to that sub-service's
 * next screen. A button tap goes through gotoNextIntent, which asks getSubPrintNextIntent for the
 * target activity and then has updatePrintSettings copy the sub-service and its photo size into
 * PhotoPrintSettings and save them. The plain photo print button and the fallback branch use
 * getIntentFromServiceType instead, which saves the settings and chooses file selection or the
 * imported file list depending on whether the print directory is empty.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectIdPrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoPrintListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectPhotoSizeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSharePrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectShufflePrintTypeActivity;
import com.elsadex.fb.mcopy.print.activities.SelectSquareTypeActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;

/**
 * 写真印刷のサブメニューフラグメントクラス
 */
public class PhotoPrintSubMenuFragment extends JukouBaseFragment {

    /** ログ用のTAG */
    private static final String TAG = LogHelper.makeLogTag("PhotoPrintSubMenuFragment");
    /** フラグメント名 */
    private static final String NAME = "PhotoPrintSubMenuFragment";

    /**
     * メインレイアウト
     */
    protected View mMainLayout;

    /**
     * Lサイズ印刷
     */
    private RelativeLayout mPhotoLButton;
    /**
     * 2Lサイズ印刷
     */
    private RelativeLayout mPhoto2LButton;
    /**
     * 印刷単価ボタン
     */
    private Button mPrintPriceButton;
    /**
     * スクエア印刷ボタン
     */
    private RelativeLayout mSquarePrintButton;
    /**
     * 分割印刷ボタン
     */
    private RelativeLayout mSplitPrintButton;
    /**
     * シェア印刷ボタン
     */
    private RelativeLayout mSharePrintButton;
    /**
     * シャフル印刷ボタン
     */
    private RelativeLayout mShufflePrintButton;
    /**
     * IDサイズ印刷
     */
    private RelativeLayout mIdPrintButton;
    /**
     * カメラ・スマホ・USBメモリー写真をプリント
     */
    private RelativeLayout mNormalPrintButton;

    @Override
    protected String getFragmentName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-onCreate");
        super.onCreate(savedInstanceState);

        // Without a service type or saved photo print settings, onCreate returns before the
        // auto-forward check, so the menu is simply shown.
        if (AppBean.getAppSettings().getServiceType() == null) {
            return;
        }

        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings == null) {
            return;
        }
        // 未選択状態以外だったら、次画面へ遷移
        if (savedInstanceState == null && photoPrintSettings.getSubServiceType() != PhotoPrintSettings.SubServiceType.NotSettingPrint) {
            // savedInstanceState is null only on a first creation, so a fragment recreated after,
            // for example, a rotation does not launch the next screen a second time. false skips
            // re-saving here, and the target is chosen from getPhotoPrintSubServiceType in the app
            // settings rather than from the value just tested.
            gotoNextIntent(false);
        }
    }

    /**
     * Every init step looks up its views in mMainLayout, so the layout must be inflated before any
     * of them runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-CreateView");

        // レイアウトの生成
        mMainLayout = inflater.inflate(R.layout.fragment_photo_print_sub_menu, container, false);
        // アクションバーの初期化
        initActionBar();
        // 印刷単価ボタン設定
        initPriceButton();
        // サブメニューボタン設定
        initSubMenuButton();
        // ヘルプアイコン設定
        initHelpButton();

        return mMainLayout;
    }

    /**
     * アクションバーの初期化を行う.
     */
    private void initActionBar() {
        // アクションバーの初期化
        ActionBar actionBar = getActivity().getActionBar();
        // The action bar title is the service type's toString, so its text depends on how that
        // type renders itself.
        if (actionBar != null) {
            // 戻るボタンを有効にする
            actionBar.setDisplayHomeAsUpEnabled(true);
            // アクションバーにタイトルをセット
            actionBar.setTitle(AppBean.getAppSettings().getServiceType().toString());
            // アクションバーの背景色を変更
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    /**
     * 印刷単価ボタン設定
     */
    private void initPriceButton() {
        // 印刷単価ボタン設定
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // タッチ時の処理
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                // 写真印刷のサブメニュー画面からの呼び出しフラグ設定
                intent.putExtra("IS_SEGUE_PHOTO_SUB_MENU", true);
                startActivity(intent);

                // overridePendingTransition has to follow startActivity to replace the default
                // animation with a slide in from the right. Every forward transition in this
                // fragment uses the same pair.
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * サブメニューボタン設定
     */
    private void initSubMenuButton() {
        // Lサイズ印刷ボタン設定
        mPhotoLButton = mMainLayout.findViewById(R.id.select_photo_print_l_size_button);

        // Each sub-service button takes two steps in this order. First it stores its
        // SubServiceType in the app settings, because getSubPrintNextIntent and
        // updatePrintSettings both read it back from there. Then it calls gotoNextIntent(true) to
        // save the settings and navigate.
        mPhotoLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.PhotoLPrint);
                gotoNextIntent(true);
            }
        });

        // 2Lサイズ印刷ボタン設定
        mPhoto2LButton = mMainLayout.findViewById(R.id.select_photo_print_2l_size_button);

        mPhoto2LButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.Photo2LPrint);
                gotoNextIntent(true);
            }
        });

        // スクエア印刷ボタン設定
        mSquarePrintButton = mMainLayout.findViewById(R.id.select_square_print_button);

        mSquarePrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.SquarePrint);
                gotoNextIntent(true);
            }
        });

        // 分割印刷ボタン設定
        mSplitPrintButton = mMainLayout.findViewById(R.id.select_split_print_button);

        mSplitPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.SplitPrint);
                gotoNextIntent(true);
            }
        });

        // シェア印刷ボタン設定
        mSharePrintButton = mMainLayout.findViewById(R.id.select_share_print_button);

        mSharePrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.SharePrint);
                gotoNextIntent(true);
            }
        });

        // シャッフル印刷ボタン設定
        mShufflePrintButton = mMainLayout.findViewById(R.id.select_shuffle_print_button);

        mShufflePrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.ShufflePrint);
                gotoNextIntent(true);
            }
        });

        // IDサイズ印刷ボタン設定
        mIdPrintButton = mMainLayout.findViewById(R.id.select_id_print_button);

        mIdPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.IdPhotoPrint);
                gotoNextIntent(true);
            }
        });

        // カメラ・スマホ・USBメモリー写真をプリントボタン設定
        mNormalPrintButton = mMainLayout.findViewById(R.id.select_photo_print_button);

        // Unlike the other buttons, this one bypasses getSubPrintNextIntent and always goes to
        // file selection or the imported list. Storing NotSettingPrint first makes
        // updatePrintSettings copy that unselected value into PhotoPrintSettings, which is the
        // field onCreate tests before auto-forwarding. The photo size keeps its previous value
        // because no size branch matches NotSettingPrint.
        mNormalPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未選択状態にする
                AppBean.getAppSettings().setPhotoPrintSubServiceType(PhotoPrintSettings.SubServiceType.NotSettingPrint);
                Intent intent = getIntentFromServiceType();
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * ヘルプボタンが押下されたときの処理を設定する.
     */
    private void initHelpButton() {
        // シェア印刷ヘルプアイコンボタン設定
        ImageButton sharePrintHelpIcon = mMainLayout.findViewById(R.id.share_print_help_icon);
        // Both help icons build the same dialog inputs: a title string, a description message, an
        // illustration ImageView created with this fragment's context, and an OK label, all passed
        // to showDialog.
        sharePrintHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ダイアログのタイトル指定
                String title = getString(R.string.menu_sub_photo_share_print);
                // メッセージ指定
                String message = getString(R.string.message_desc_share_print);
                // 画像指定
                ImageView messageImageView = new ImageView(getContext());
                messageImageView.setImageResource(R.drawable.share_print_pop_up);
                // ボタン指定
                String okButtonLabel = getString(R.string.act_item_ok);
                // ダイアログ表示
                showDialog(title, message, okButtonLabel, messageImageView);
            }
        });

        // シャッフル印刷ヘルプアイコンボタン設定
        ImageButton shufflePrintHelpIcon = mMainLayout.findViewById(R.id.shuffle_print_help_icon);
        shufflePrintHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ダイアログのタイトル指定
                String title = getString(R.string.menu_sub_photo_shuffle_print);
                // メッセージ指定
                String message = getString(R.string.message_desc_shuffle_print);
                // 画像指定
                ImageView messageImageView = new ImageView(getContext());
                messageImageView.setImageResource(R.drawable.shuffle_print_pop_up);
                // ボタン指定
                String okButtonLabel = getString(R.string.act_item_ok);
                // ダイアログ表示
                showDialog(title, message, okButtonLabel, messageImageView);
            }
        });
    }

    /**
     * ダイアログを表示する.
     *
     * @param title             タイトル
     * @param message           メッセージ
     * @param positiveBtnText   ボタン文字列
     * @param view              ビュー
     */
    private void showDialog(String title, String message, String positiveBtnText, ImageView view) {
        // オプションOKメッセージダイアログ生成
        DialogFragment confirmDialogFragment = JukouConfirmDialog.newInstance(
                new JukouConfirmDialog.DialogSettings(
                        title, message, view, true, positiveBtnText,
                        false, "", "", true));
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // it is closed through its button.
        confirmDialogFragment.setCancelable(false);
        // With this fragment set as target under request code 0, the dialog can reach it through
        // getTargetFragment.
        confirmDialogFragment.setTargetFragment(PhotoPrintSubMenuFragment.this, 0);
        // ダイアログ表示
        confirmDialogFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * 次画面へ遷移します。
     */
    private void gotoNextIntent(boolean updateSettings) {
        // The target is computed before the settings are saved. For L and 2L it calls
        // isExistPrintFile with the sub-service held in the app settings. In the fallback branch,
        // getSubPrintNextIntent already saves through getIntentFromServiceType, so with
        // updateSettings true updatePrintSettings runs twice there.
        Intent intent = getSubPrintNextIntent();
        if(updateSettings) {
            updatePrintSettings();
        }
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * 印刷設定を更新(保存)する
     */
    private void updatePrintSettings() {
        // A missing PhotoPrintSettings is replaced by a new instance, so this method always saves
        // a settings object.
        PhotoPrintSettings photoPrintSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        if (photoPrintSettings == null) {
            photoPrintSettings = new PhotoPrintSettings();
        }
        PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
        photoPrintSettings.setSubServiceType(subServiceType);

        // The photo size follows the sub-service. PhotoLPrint, SquarePrint and IdPhotoPrint get L.
        // Photo2LPrint and ShufflePrint get 2L. SplitPrint and SharePrint get null and leave the
        // size unset. Any other value, such as NotSettingPrint, matches no branch and keeps the
        // previous size.
        if (subServiceType == PhotoPrintSettings.SubServiceType.PhotoLPrint) {
            photoPrintSettings.setPhotoSize(PhotoPrintSettings.PhotoSizeType.LSize);
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.Photo2LPrint) {
            photoPrintSettings.setPhotoSize(PhotoPrintSettings.PhotoSizeType.TwoLSize);
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.SquarePrint) {
            photoPrintSettings.setPhotoSize(PhotoPrintSettings.PhotoSizeType.LSize);
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.SplitPrint) {
            photoPrintSettings.setPhotoSize(null);
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.SharePrint) {
            photoPrintSettings.setPhotoSize(null);
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.ShufflePrint) {
            photoPrintSettings.setPhotoSize(PhotoPrintSettings.PhotoSizeType.TwoLSize);
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.IdPhotoPrint) {
            photoPrintSettings.setPhotoSize(PhotoPrintSettings.PhotoSizeType.LSize);
        }

        // The modified object is handed back through updatePhotoPrintSettings, the setter paired
        // with the getPhotoPrintSettings read at the top of this method.
        AppBean.getAppSettings().updatePhotoPrintSettings(photoPrintSettings);
    }

    /**
     * 写真印刷の次画面のIntentを生成します。
     *
     * @return Intent 写真印刷のサブサービスの次画面のIntent
     */
    private Intent getSubPrintNextIntent() {
        // Each selectable sub-service maps to one activity. Only L and 2L depend on existing print
        // files for that sub-service: they go to the photo list if files exist and to file
        // selection otherwise.
        PhotoPrintSettings.SubServiceType subServiceType = AppBean.getAppSettings().getPhotoPrintSubServiceType();
        // 写真Lサイズ
        if (subServiceType == PhotoPrintSettings.SubServiceType.PhotoLPrint
            // 写真2Lサイズ
            || subServiceType == PhotoPrintSettings.SubServiceType.Photo2LPrint) {
            if (AppBean.getAppSettings().isExistPrintFile(subServiceType)) {
                // 写真印刷する画像一覧画面
                return new Intent(this.getActivity(), SelectPhotoPrintListActivity.class);
            } else {
                // ファイル選択画面
                return new Intent(this.getActivity(), JukouFileChoiceModeActivity.class);
            }
        // スクエア印刷
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.SquarePrint) {
            // スクエア印刷のタイプ選択画面
            return new Intent(this.getActivity(), SelectSquareTypeActivity.class);
        // 分割印刷
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.SplitPrint) {
            // 印刷サイズ選択画面
            return new Intent(this.getActivity(), SelectPhotoSizeActivity.class);
        // シェア印刷
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.SharePrint) {
            // シェア印刷のタイプ選択画面
            return new Intent(this.getActivity(), SelectSharePrintTypeActivity.class);
        // シャフル印刷
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.ShufflePrint) {
            // シャフル印刷のタイプ選択画面
            return new Intent(this.getActivity(), SelectShufflePrintTypeActivity.class);
        // 写真IDサイズ
        } else if (subServiceType == PhotoPrintSettings.SubServiceType.IdPhotoPrint) {
            // 写真IDサイズのタイプ選択画面
            return new Intent(this.getActivity(), SelectIdPrintTypeActivity.class);
        } else {
            // NotSettingPrint, null and any unlisted value fall back to the file-presence check in
            // getIntentFromServiceType, which also saves the settings.
            return getIntentFromServiceType();
        }
    }

    /**
     * 印刷対象ファイルの有無に応じた次画面のIntentを生成します。
     *
     * @return Intent 次画面のIntent
     */
    private Intent getIntentFromServiceType() {
        // Settings are saved before the directory check, so every caller of this method persists
        // the current sub-service, including the plain print button.
        updatePrintSettings();

        File file = new File(AppBean.getAppSettings().getPrintTargetSaveDirectory());
        Intent intent;
        // If the print target directory is empty, the user is sent to choose files first.
        // Otherwise the already imported files are listed.
        if (FileHelper.isEmptyPrintDirectory(file)) {
            intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        } else {
            intent = new Intent(getActivity(), JukouImportedFileListActivity.class);
        }

        return intent;
    }

}
