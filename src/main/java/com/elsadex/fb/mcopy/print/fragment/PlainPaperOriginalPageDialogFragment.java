/*
 * Builds a dialog for choosing the start and end page of an original, plus a switch for printing
 * all pages. Initial values come from the arguments Start_Page, End_Page and all_page_print, so
 * the fragment must be created with those arguments. Both page fields share one input filter that
 * admits only digits, no leading zero at the start and at most three characters. OK sends the
 * normalized pages and the switch state to the target fragment's onActivityResult with RESULT_OK,
 * while Cancel only logs.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.LogHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 原稿ページ設定ダイアログ フラグメント.
 */
public class PlainPaperOriginalPageDialogFragment extends DialogFragment {
    /** ログ用のTAG */
    private static final String TAG = LogHelper.makeLogTag("PlainPaperOriginalPageDialogFragment");

    /** フラグメント名 */
    private static final String NAME = "PlainPaperOriginalPageDialogFragment";
    /** 原稿の印刷開始ページ */
    private int mStartPage;
    /** 原稿の印刷終了ページ */
    private int mEndPage;
    /** 原稿の印刷範囲全選択 */
    private boolean mIsChecked;
    /** 印刷開始ページViewを宣言 */
    private EditText mStartEditText;
    /** 印刷終了ページViewを宣言 */
    private EditText mEndEditText;
    /** 印刷ラベル */
    private TextView mStartTextView;
    /**
     * Label for the end page field, enabled and disabled together with it.
     */
    private TextView mEndTextView;
    /** 全印刷 */
    private Switch mAllPagePrint;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, NAME + "-onCreateDialog");
        final AlertDialog.Builder pagesDlgBuilder = new AlertDialog.Builder(getActivity());
        // アラートをレイアウト
        final View pagesDlgView
                = ((LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_original_pages_dialog, null);
        // 「原稿ページ」を選択した時に設定したページ数を渡す
        mStartPage = getArguments().getInt("Start_Page");
        mEndPage = getArguments().getInt("End_Page");
        // 全選択ページのチェック
        mIsChecked = getArguments().getBoolean("all_page_print");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.print_count_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 印刷ラベル
        mStartTextView = pagesDlgView.findViewById(R.id.text_view_original_page_start);
        mEndTextView = pagesDlgView.findViewById(R.id.text_view_original_page_end);
        // 開始ページと終了ページ
        mStartEditText = pagesDlgView.findViewById(R.id.edit_text_original_page_start);
        // The page values are set before setEditTextInputFilter installs the filter, so these
        // argument values are displayed without passing through it.
        mStartEditText.setText(String.valueOf(mStartPage));
        mEndEditText = pagesDlgView.findViewById(R.id.edit_text_original_page_end);
        mEndEditText.setText(String.valueOf(mEndPage));
        // 入力フィルタの設定
        setEditTextInputFilter();
        // 全ページスイッチ
        mAllPagePrint = pagesDlgView.findViewById(R.id.switch_all_page_print);

        mAllPagePrint.setChecked(mIsChecked);

        // When the switch starts on, setPrintPageEditText(false) replaces the argument pages with
        // 1 and disables both fields. When it starts off, the fields keep the argument values and
        // stay editable.
        setPrintPageEditText(mIsChecked == false);
        //スイッチのリスナを登録する
        mAllPagePrint.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Turning the switch on resets both fields to 1 and disables them. Turning
                        // it off re-enables them but leaves 1 as their text.
                        setPrintPageEditText(isChecked == false);
                    }
                }
        );

        pagesDlgBuilder.setView(pagesDlgView);
        // OK/CANCELボタンの処理
        pagesDlgBuilder
                .setMessage(R.string.set_item_original_pages)
                .setPositiveButton(R.string.act_item_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogHelper.LOGD(TAG, NAME + "-OK Clicked");
                        // Leading zeros that a deletion left are dropped, and empty fields become "1"
                        // so that Integer.valueOf never receives an empty string or page 0.
                        String start = mStartEditText.getText().toString().replaceFirst("^0+", "");
                        if(start.isEmpty()) {
                            start = "1"; // 開始ページを「1」に初期化
                        }
                        String end = mEndEditText.getText().toString().replaceFirst("^0+", "");
                        if(end.isEmpty()) {
                            end = "1"; // 終了ページを「1」に初期化
                        }

                        // Without a target fragment the OK press delivers no result, and the
                        // AlertDialog button still dismisses the dialog.
                        final Fragment targetFragment = getTargetFragment();
                        if (targetFragment == null) {
                            return;
                        }
                        final Intent intent = new Intent();
                        intent.putExtra("INTENT_KEY_ORIGINAL_PAGES_START", Integer.valueOf(start));
                        intent.putExtra("INTENT_KEY_ORIGINAL_PAGES_END", Integer.valueOf(end));
                        intent.putExtra("INTENT_KEY_ALL_PAGES_PRINT", mAllPagePrint.isChecked());
                        // The result goes straight to the target's onActivityResult, using the
                        // request code given through setTargetFragment, instead of travelling
                        // through an activity.
                        targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(R.string.act_item_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        LogHelper.LOGD(TAG, NAME + "-Cancel Clicked");
                    }
                });
        // ダイアログ生成
        final AlertDialog dialog = pagesDlgBuilder.create();
        return dialog;
    }

    /**
     * 入力フィルタの設定
     */
    private void setEditTextInputFilter() {
        final InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String newVal = source.toString();
                // An empty source means characters are being deleted, and deletions are always
                // allowed.
                if (newVal.isEmpty()) {
                    return source;
                }
                // 1.数値のみ許可する
                if (!StringUtils.isNumeric(newVal)) {
                    // Typed or pasted text containing any non-digit is rejected as a whole by
                    // returning an empty replacement.
                    return "";
                }
                // 2.先頭が"0"の時はNG
                if (dstart == 0 && newVal.startsWith("0")) {
                    // dstart 0 means the insert lands at the very start. For example, typing 0
                    // into an empty field is rejected, while typing 0 after 1 gives 10 and is
                    // accepted.
                    return "";
                }
                // 3.999ページまで
                String updatedVal = dest.subSequence(0, dstart).toString() + newVal + dest.subSequence(dend, dest.length());
                // The text after the edit must stay under 4 characters. For
                // example, "99" plus "9" gives 3 and is accepted; "999" plus "1" gives 4 and is
                // rejected, capping pages at 999.
                if (updatedVal.length() >= 4) {
                    return "";
                }

                // Returning source unchanged accepts the input exactly as typed.
                return source;
            }
        };
        // フィルタ設定
        mStartEditText.setFilters(new InputFilter[] {filter});
        mEndEditText.setFilters(new InputFilter[] {filter});
    }

    /**
     * ページ入力欄の活性状態を設定する.
     *
     * @param b 活性にする場合true
     */
    private void setPrintPageEditText(boolean b) {
        // Disabled fields are forced to 1, so OK sends a start and end of 1 whenever all pages is
        // on. setText("1") passes the filter: dstart is 0 but 1 is not a leading zero, and the
        // length is 1. The labels follow the fields' enabled state.
        if (b == false) {
            // 非活性時はページを「1」固定とする
            mStartEditText.setText("1");
            mEndEditText.setText("1");
        }
        mStartTextView.setEnabled(b);
        mEndTextView.setEnabled(b);
        mStartEditText.setEnabled(b);
        mEndEditText.setEnabled(b);
    }
}
