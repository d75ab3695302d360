/*
 * Shows the plain-paper print mode menu and picks the next activity from a sub-service type held
 * in the shared AppBean settings. Tapping normal or together print records that sub-type, copies
 * it into the PlainPaperPrintSettings object and opens colour-mode selection. Document print
 * records NotSettingPrint and opens either the imported-file list or the file-choice screen,
 * depending on whether the print target directory already holds files. When the fragment is
 * created and the stored settings already carry a sub-type other than NotSettingPrint, it moves on
 * at once without waiting for a tap. Two help icons each open a non-cancelable confirm dialog with
 * an explanatory image.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings;
import com.elsadex.fb.mcopy.app.PlainPaperPrintSettings.SubServiceType;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.JukouImportedFileListActivity;
import com.elsadex.fb.mcopy.print.activities.SelectColorModeActivity;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;

/**
 * 普通紙印刷プリントモード選択画面のFragment.
 */
public class PlainPaperPrintSubMenuFragment extends JukouBaseFragment {
    private static final String NAME = "PlainPaperPrintSubMenuFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    protected static final String CLEAR_DIALOG_IDENTIFIER = "CLEAR_DIALOG_IDENTIFIER";

    /**
     * Root view inflated in onCreateView; both init methods look up their buttons inside it, so it
     * must be set before they run.
     */
    protected View mMainLayout;
    private Button mPrintPriceButton;
    private RelativeLayout mNormalPrintButton;
    private RelativeLayout mTogetherPrintButton;
    private RelativeLayout mDocPrintButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "PlainPaperPrintSubMenuFragment-onCreate");
        super.onCreate(savedInstanceState);

        // サービスタイプがnullの場合は何もしない.
        if (AppBean.getAppSettings().getServiceType() == null) {
            // Without a service type there is no print flow to resume, so nothing is forwarded and
            // the menu is simply shown.
            return;
        }

        // プリント設定にサブタイプが残っている場合は、次の画面に遷移する
        final PlainPaperPrintSettings plainPaperPrintSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        // A stored sub-type other than NotSettingPrint means a mode was chosen earlier, so the
        // menu is skipped. gotoNextIntent(false) routes by the sub-type held directly in AppBean
        // rather than this stored one. For normal or together print it leaves the stored settings
        // untouched.
        if ((plainPaperPrintSettings != null) && (plainPaperPrintSettings.getSubServiceType() != SubServiceType.NotSettingPrint)) {
            gotoNextIntent(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "PlainPaperPrintSubMenuFragment-CreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mMainLayout = inflater.inflate(R.layout.fragment_plainpaper_print_sub_menu, container, false);

        initSubMenuButton();
        initHelpButton();

        return mMainLayout;
    }

    /**
     * サブメニューの初期化をします.
     */
    private void initSubMenuButton() {
        // 1.印刷代金確認ボタン
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        // Opens the price screen without reading or changing any print settings.
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        // 2.普通印刷
        mNormalPrintButton = mMainLayout.findViewById(R.id.select_doc_normal_print_button);
        mNormalPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sub-type is stored in AppBean first because gotoNextIntent reads it back
                // from there to choose the next screen.
                AppBean.getAppSettings().setPlainPaperPrintSubServiceType(SubServiceType.NormalPrint);
                gotoNextIntent(true);
            }
        });

        // 3.同時印刷
        mTogetherPrintButton = mMainLayout.findViewById(R.id.select_doc_together_print_button);
        mTogetherPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppBean.getAppSettings().setPlainPaperPrintSubServiceType(SubServiceType.TogetherPrint);
                gotoNextIntent(true);
            }
        });

        // 4.文書印刷
        mDocPrintButton = mMainLayout.findViewById(R.id.select_doc_print_button);
        mDocPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This skips gotoNextIntent and goes straight to the file screens.
                // getIntentFromServiceType copies NotSettingPrint into the print settings, so a
                // later onCreate will not auto-forward past this menu.
                AppBean.getAppSettings().setPlainPaperPrintSubServiceType(SubServiceType.NotSettingPrint);
                final Intent intent = getIntentFromServiceType();
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * 各印刷モードのヘルプ画面を出します.
     */
    private void initHelpButton() {
        // 普通印刷ヘルプボタンのイベント設定
        final ImageButton normalPrintHelpButton = mMainLayout.findViewById(R.id.normal_print_help_icon);
        normalPrintHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ImageView is built on each tap, so every dialog gets its own view.
                final ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.normal_print_pop_up);

                final String header = getString(R.string.menu_sub_document_normal_print);
                final String text = getString(R.string.message_desc_plain_normal_print);
                final String ok = getString(R.string.act_item_ok);
                showDialog(header, text, ok, imageView);
            }
        });

        // 同時印刷ヘルプボタンのイベント設定
        final ImageButton togetherPrintHelpButton = mMainLayout.findViewById(R.id.together_print_help_icon);
        togetherPrintHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.together_print_pop_up);

                final String header = getString(R.string.menu_sub_document_together_print);
                final String text = getString(R.string.message_desc_plain_together_print);
                final String ok = getString(R.string.act_item_ok);
                showDialog(header, text, ok, imageView);
            }
        });
    }

    /**
     * ヘルプ画像付きダイアログを表示させる.
     */
    private void showDialog (String header, String text, String okText, ImageView imageView) {
        // ダイアログのボタン設定
        final JukouConfirmDialog.DialogSettings settings = new JukouConfirmDialog.DialogSettings(
                header,
                text,
                imageView,
                true,
                okText,
                false,
                "",
                "",
                true
        );

        // ダイアログの生成 | 表示
        final DialogFragment dialog = JukouConfirmDialog.newInstance(settings);
        // Back press and outside touches do not dismiss the dialog, so it closes only through its
        // own button.
        dialog.setCancelable(false);
        // Registers this fragment as the dialog's target with request code 0, so the dialog can
        // report its result back here.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * 次の画面へ遷移する.
     *
     * @param isSettingFlag 遷移前にプリント設定を更新する場合はtrue
     *                      更新しない場合はfalse
     */
    private void gotoNextIntent(boolean isSettingFlag) {
        // The intent is resolved before updatePrintSettings runs. For normal and together print,
        // the settings are updated only when isSettingFlag is true. Any other sub-type updates
        // them inside getIntentFromServiceType either way.
        final Intent intent = getSubPrintNextIntent(AppBean.getAppSettings().getPlainPaperPrintSubServiceType());
        if (isSettingFlag) {
            updatePrintSettings();
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * プリントサブタイプに応じた次画面のIntentを返す.
     * 普通印刷・同時印刷の場合は、カラーモード選択.
     * それ以外の場合は、ファイル取り込み関連の画面.
     *
     * @param subPrintType プリントサブタイプ
     * @return 次のIntentオブジェクト
     */
    private Intent getSubPrintNextIntent(SubServiceType subPrintType) {
        final Intent intent;

        // Example: TogetherPrint leads to SelectColorModeActivity, while NotSettingPrint or any
        // other value, including null, falls to the file-import screens.
        if (subPrintType == SubServiceType.NormalPrint
                || subPrintType == SubServiceType.TogetherPrint) {
            intent = new Intent(getActivity(), SelectColorModeActivity.class);
        } else {
            intent = getIntentFromServiceType();
        }

        return intent;
    }

    /**
     * Returns the imported file list screen if files already exist, otherwise the file choice screen.
     */
    private Intent getIntentFromServiceType() {
        // Side effect: the current AppBean sub-type is written into the print settings before a
        // screen is chosen, so callers get this update even when isSettingFlag is false.
        updatePrintSettings();
        final File gatherDir = new File(AppBean.getAppSettings().getPrintTargetSaveDirectory());
        final Intent intent;
        // If FileHelper reports the directory as non-empty, the user goes to the list of already
        // imported files instead of starting a new import.
        final boolean isAlreadyExistFile = !FileHelper.isEmptyPrintDirectory(gatherDir);
        if (isAlreadyExistFile) {
            intent = new Intent(getActivity(), JukouImportedFileListActivity.class);
        } else {
            intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        }
        return intent;
    }

    /**
     * プリント設定情報を更新します.
     */
    private void updatePrintSettings() {
        PlainPaperPrintSettings plainPaperPrintSettings = AppBean.getAppSettings().getPlainPaperPrintSettings();
        // If no settings object exists yet, a new one is built here. Only the sub-type is copied,
        // so other fields of an existing settings object keep their values.
        if(plainPaperPrintSettings == null) {
            plainPaperPrintSettings = new PlainPaperPrintSettings();
        }

        plainPaperPrintSettings.setSubServiceType(AppBean.getAppSettings().getPlainPaperPrintSubServiceType());
        AppBean.getAppSettings().updatePlainPaperPrintSettings(plainPaperPrintSettings);
    }

    /**
     * 画面名.
     *
     * @return 画面名
     */
    @Override
    protected String getFragmentName() {
        return null;
    }
}
