/*
 * Lets the user set batch print options (sheet count, date imprint and image-quality correction,
 * plus border type and cut line for square prints) and hands them back to the calling activity.
 * onCreateView reads the sub-service type from the stored photo print settings, inflates the
 * layout and takes the options from the activity's intent. It then wires the save and cancel
 * buttons, fills the controls from those options, hides two labels and attaches help dialogs.
 * Saving copies the control states into the same options object. For square prints it also writes
 * border and cut line to the app-wide photo print settings, then returns the options as an OK
 * result and finishes the activity.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;
import com.elsadex.fb.mcopy.ui.dialog.JukouConfirmDialog;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class PrintCollectiveSettingsFragment extends JukouBaseFileSelectFragment {
    /**
     * タグ
     */
    private static final String TAG = LogHelper.makeLogTag("PrintCollectiveSettingsFragment");

    /**
     * フラグメント名
     */
    private static final String NAME = "PrintCollectiveSettingsFragment";

    /**
     * 設定ボタン：保存
     */
    private Button mSettingSave;
    /**
     * 設定ボタン：キャンセル
     */
    private Button mSettingCancel;
    /**
     * プリント設定（単一選択対）
     */
    private PhotoPrintOptions mOptions = new PhotoPrintOptions();
    /**
     * SubServiceType
     */
    private PhotoPrintSettings.SubServiceType mSubServiceType;
    /**
     * プリント枚数
     */
    private Spinner mCountSpinner;
    /**
     * 日付入れ
     */
    private Switch mShowDate;

    /**
     * 画質補正
     */
    private Switch mSmoothSkin;
    /**
     * ヘルプアイコン：日付入れ
     */
    private ImageButton mHelpShowDate;
    /**
     * ヘルプアイコン：画質補正
     */
    private ImageButton mHelpSmoothSkin;

    /**
     * スクエアプリント：レイアウト
     */
    private LinearLayout mLayoutBorder;
    /**
     * スクエアプリント：切り取り線
     */
    private LinearLayout mLayoutCutLine;
    /**
     * スクエアプリント：枠
     */
    private Spinner mBorderSpinner;
    /**
     * スクエアプリント：切り取り線スイッチ
     */
    private Switch mCutLine;
    /**
     * スクエアプリント：ヘルプアイコン：枠
     */
    private ImageButton mHelpBorder;
    /**
     * スクエアプリント：ヘルプアイコン：切り取り線
     */
    private ImageButton mHelpCutLine;

    /**
     * 用紙サイズ
     */
    private TextView mPaperSize;

    /**
     * ヘルプアイコン：用紙サイズ
     */
    private ImageButton mHelpPaperSize;

    @Override
    protected String getFragmentName() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "-CreateView");
        // The container can be null when the view is inflated without a parent, so it is logged
        // only when present.
        if (null != container) {
            LogHelper.LOGD("●●●●●●●", container.toString());
        }

        // The sub-service type is read once here and kept in a field, because initCreateView later
        // uses it to choose which rows are visible and which paper size text is shown.
        mSubServiceType = AppBean.getAppSettings().getPhotoPrintSettings().getSubServiceType();
        if (mSubServiceType == PhotoPrintSettings.SubServiceType.SquarePrint) {
            mOptions.setCanUseCutLine(canUseCutLine());
            mOptions.setSquarePrintType(AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintBorder());
        }

        // The view is inflated without attaching it to the container. It must be stored in
        // mMainLayout before the init methods run, since every one of them looks up its controls
        // through findViewById on it.
        mMainLayout = inflater.inflate(R.layout.fragment_print_collective_settings, container, false);
        // Options arrive in the launching intent under the same key that saveSettingItem uses to
        // return them, so the caller gets back the object it passed in, updated.
        mOptions = getActivity().getIntent().getParcelableExtra("INTENT_KEY_PRINT_SETTING_OPTIONS");

        // 設定：画面表示
        initSettingButton();
        // 設定項目:描画
        initCreateView();
        // 未使用項目非表示
        initHideView();
        // ヘルプアイコン表示
        initHelpIcon();

        return mMainLayout;
    }


    /**
     * 切り取り線が可能か確認
     *
     * @return 切り取り線が可能か
     */
    private boolean canUseCutLine() {
        // The stored cut-line setting is the source of truth here; the result is true only when it
        // is exactly ON, and a missing (null) setting counts as false.
        PhotoPrintSettings.SquarePrintCutLine cutLine =
                AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintCutLine();
        return cutLine != null && (cutLine == PhotoPrintSettings.SquarePrintCutLine.ON);
    }


    /**
     * 設定:ボタン描画
     */
    private void initSettingButton() {
        LogHelper.LOGI(TAG, "initSettingButton");

        // 保存ボタン
        mSettingSave = mMainLayout.findViewById(R.id.button_save_setting);
        mSettingSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGI(TAG, "Click button_save_setting");
                // プリント設定保存
                saveSettingItem();
            }
        });

        // キャンセルボタン
        mSettingCancel = mMainLayout.findViewById(R.id.button_cancel_setting);
        mSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGI(TAG, "Click button_cancel_setting");
                // Cancel finishes the activity without calling setResult, so the caller receives
                // no options bundle and keeps its previous settings.
                getActivity().finish();
            }
        });
    }

    /**
     * 設定:項目描画
     */
    private void initCreateView() {
        LogHelper.LOGI(TAG, "initCreateView");

        // プリント枚数
        mCountSpinner = mMainLayout.findViewById(R.id.spinner_print_count);
        // Spinner positions are zero-based while sheet counts start at one, so the count is
        // shifted down by one. For example, 3 sheets selects position 2, and saveSettingItem reads
        // the count back by parsing the selected item's text.
        mCountSpinner.setSelection(mOptions.getSheets() - 1);

        // 日付入れ
        mShowDate = mMainLayout.findViewById(R.id.switch_show_date);
        mShowDate.setChecked(mOptions.isCanApplyDate());

        // 画質補正
        mSmoothSkin = mMainLayout.findViewById(R.id.switch_smooth_skin);
        mSmoothSkin.setChecked(mOptions.isCanApplySmoothSkin());

        mLayoutBorder = mMainLayout.findViewById(R.id.item_square_border_container);
        mLayoutCutLine = mMainLayout.findViewById(R.id.item_square_cut_line_container);
        mBorderSpinner = mMainLayout.findViewById(R.id.spinner_square_border);
        // The four entries are added in a fixed order (normal, borderless, lower, wide), which
        // gives positions 0 to 3. setBorderSpinner selects by those positions and
        // updatePrintSettings matches by their text, so all three must change together.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(getString(R.string.menu_square_type_normal));
        adapter.add(getString(R.string.menu_square_type_borderless));
        adapter.add(getString(R.string.menu_square_type_lower));
        adapter.add(getString(R.string.menu_square_type_wide));

        mBorderSpinner.setAdapter(adapter);
        mCutLine = mMainLayout.findViewById(R.id.switch_cut_line);
        mPaperSize = mMainLayout.findViewById(R.id.text_paper_size);

        // サブサービスの種類により項目表示切替
        if (mSubServiceType == PhotoPrintSettings.SubServiceType.PhotoLPrint){
            // L and 2L prints hide the border and cut-line rows and differ only in the paper size
            // text; every other sub-service type, square print included, falls to the else branch
            // and shows both rows with the L size text.
            mLayoutBorder.setVisibility(View.GONE);
            mLayoutCutLine.setVisibility(View.GONE);
            // 用紙サイズ
            mPaperSize.setText(AppBean.getContext().getString(R.string.set_item_photo_size_l));
        }else if (mSubServiceType == PhotoPrintSettings.SubServiceType.Photo2LPrint){
            mLayoutBorder.setVisibility(View.GONE);
            mLayoutCutLine.setVisibility(View.GONE);
            // 用紙サイズ
            mPaperSize.setText(AppBean.getContext().getString(R.string.set_item_photo_size_2l));
        }else{
            // 枠
            mLayoutBorder.setVisibility(View.VISIBLE);
            mLayoutCutLine.setVisibility(View.VISIBLE);
            // 用紙サイズ
            mPaperSize.setText(AppBean.getContext().getString(R.string.set_item_photo_size_l));

            if (mOptions == null) {
                return;
            }

            // 切り取り線
            mCutLine.setChecked(mOptions.isCanUseCutLine());
            // The border selection comes from the app-wide square print type, not from the options
            // object, so it shows the value last saved by updatePrintSettings.
            setBorderSpinner();
        }

    }

    private void setBorderSpinner() {
        int borderIndex = 0;
        // Each stored type maps to its adapter position. For example, Lower gives index 2, the
        // third entry added in initCreateView. A type not listed keeps the default index 0, which
        // is Normal.
        switch (AppBean.getAppSettings().getPhotoPrintSettings().getSquarePrintType()) {
            case Normal:
                borderIndex = 0;
                break;
            case Borderless:
                borderIndex = 1;
                break;
            case Lower:
                borderIndex = 2;
                break;
            case Wide:
                borderIndex = 3;
                break;
        }
        mBorderSpinner.setSelection(borderIndex);
    }

    /**
     * 未使用項目の非表示
     */
    private void initHideView() {
        // Only the text views with these ids are hidden; the border and cut-line rows themselves
        // are shown or hidden in initCreateView.
        TextView border = mMainLayout.findViewById(R.id.text_border);
        border.setVisibility(View.GONE);

        TextView cutLine = mMainLayout.findViewById(R.id.text_cut_line);
        cutLine.setVisibility(View.GONE);
    }

    /**
     * ヘルプアイコン
     */
    private void initHelpIcon() {
        // All five help icons follow one pattern: a title string, a help message string and a
        // close label passed to showDialog, so adding an icon means adding one more listener of
        // this shape.
        mHelpShowDate = mMainLayout.findViewById(R.id.show_date_icon);
        mHelpShowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日付入れ
                String title = getString(R.string.set_item_show_date);
                String message = getString(R.string.help_item_show_date);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });
        mHelpSmoothSkin = mMainLayout.findViewById(R.id.smooth_skin_icon);
        mHelpSmoothSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 画質補正
                String title = getString(R.string.set_item_smooth_skin);
                String message = getString(R.string.help_item_smooth_skin);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });
        mHelpBorder = mMainLayout.findViewById(R.id.square_border_icon);
        mHelpBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 枠
                String title = getString(R.string.set_item_border);
                String message = getString(R.string.help_item_border);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });
        mHelpCutLine = mMainLayout.findViewById(R.id.square_cut_line_icon);
        mHelpCutLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切り取り線
                String title = getString(R.string.set_item_cut_line);
                String message = getString(R.string.help_item_square_cut_line);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });
        mHelpPaperSize = mMainLayout.findViewById(R.id.paper_size_icon);
        mHelpPaperSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用紙サイズ
                String title = getString(R.string.set_item_photo_size);
                String message = getString(R.string.help_item_photo_size);
                showDialog(title, message, getString(R.string.act_item_close));
            }
        });
    }

    /**
     * ダイアログを表示
     */
    public void showDialog(String title, String message, String okText) {
        // The dialog cannot be dismissed by back or outside taps, so it closes only through its
        // own button.
        DialogFragment newFragment = JukouConfirmDialog.newInstance(new JukouConfirmDialog.DialogSettings(title, message,
                true, okText, false, "", "", true));
        newFragment.setCancelable(false);
        // This fragment is set as the dialog's target with request code 0, so the dialog can
        // report back to it. It is shown with the parent fragment manager under a fixed tag.
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getParentFragmentManager(), "CONFIRM_DIALOG_TAG");
    }

    /**
     * プリント設定保存
     */
    private void saveSettingItem() {
        // プリント枚数
        String countString = (String) mCountSpinner.getSelectedItem();
        // The selected spinner text must be a plain integer, otherwise parseInt throws
        // NumberFormatException.
        mOptions.setSheets(Integer.parseInt(countString));

        // 画質補正
        mOptions.setCanApplySmoothSkin(mSmoothSkin.isChecked());

        // 日付入れ
        mOptions.setCanApplyDate(mShowDate.isChecked());

        //スクエアプリントの場合
        if (AppBean.getAppSettings().getPhotoPrintSubServiceType() == PhotoPrintSettings.SubServiceType.SquarePrint) {
            // 切り取り線
            mOptions.setCanUseCutLine(mCutLine.isChecked());
            mOptions.setSquarePrintType((String) mBorderSpinner.getSelectedItem());

            // Persisting border and cut line to the app settings makes them the values that
            // setBorderSpinner and canUseCutLine read the next time this screen opens.
            updatePrintSettings();
        }

        // Editing is flagged whenever at least one edit-type option (date imprint or image-quality
        // correction) is on, and cleared only when both are off.
        if (mSmoothSkin.isChecked() || mShowDate.isChecked()) {
            // 編集処理の有効化
            mOptions.setIsEdit(true);
        } else {
            // 編集処理の無効化
            mOptions.setIsEdit(false);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The options go back under the same key they were read from in onCreateView, and
        // RESULT_OK tells the caller to read them.
        bundle.putParcelable("INTENT_KEY_PRINT_SETTING_OPTIONS", mOptions);
        intent.putExtras(bundle);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * プリント設定更新
     */
    private void updatePrintSettings() {
        PhotoPrintSettings.SquarePrintType type;
        // The selected entry is matched against the same localized strings that filled the
        // adapter. Anything that matches none of the first three falls through to Wide.
        if (mBorderSpinner.getSelectedItem().equals(getString(R.string.menu_square_type_normal))) {
            type = PhotoPrintSettings.SquarePrintType.Normal;
        } else if (mBorderSpinner.getSelectedItem().equals(getString(R.string.menu_square_type_borderless))) {
            type = PhotoPrintSettings.SquarePrintType.Borderless;
        } else if (mBorderSpinner.getSelectedItem().equals(getString(R.string.menu_square_type_lower))) {
            type = PhotoPrintSettings.SquarePrintType.Lower;
        } else {
            type = PhotoPrintSettings.SquarePrintType.Wide;
        }

        // The stored settings object is changed and then handed back through
        // updatePhotoPrintSettings, so both border type and cut line are written in a single
        // update.
        PhotoPrintSettings settings = AppBean.getAppSettings().getPhotoPrintSettings();
        settings.setSquarePrintType(type);
        settings.setSquarePrintCutLine(convertToSquarePrintCutLine(mCutLine.isChecked()));
        AppBean.getAppSettings().updatePhotoPrintSettings(settings);
    }

    /**
     * SquarePrintCutLineに変換
     *
     * @param isChecked 切り取り線指定有無
     * @return 切り取り線指定
     */
    private PhotoPrintSettings.SquarePrintCutLine convertToSquarePrintCutLine(boolean isChecked) {
        // The mapping is the inverse of canUseCutLine: true becomes ON, false becomes OFF.
        if (isChecked) {
            return PhotoPrintSettings.SquarePrintCutLine.ON;
        } else {
            return PhotoPrintSettings.SquarePrintCutLine.OFF;
        }
    }

}
