/*
 * Builds a title-less pop-up on a transparent background with two buttons and an underlined text
 * action. Taps are forwarded to the target fragment. The caller must set a target fragment that
 * implements OnDialogClickListener; otherwise the buttons do nothing and the underlined text does
 * not close the dialog.
 */
package com.elsadex.fb.mcopy.saved.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class SavedPrintDialogFragment  extends DialogFragment {


    private static final String TAG = LogHelper.makeLogTag("SavePrintDialogFragment");

    /**
     * Public no-argument constructor, which DialogFragment needs in order to recreate the dialog.
     */
    public SavedPrintDialogFragment()
    {
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        LogHelper.LOGD(TAG, "onCreateDialog");

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_saved_print_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the user must pick one of the dialog's actions.
        dialog.setCanceledOnTouchOutside(false);

        ((Button) dialog.findViewById(R.id.act_print_immediately))
                .setOnClickListener(v -> {
                    // The target is checked on each tap, so a missing or non-listener target turns
                    // the tap into a no-op.
                    final Fragment fragment = getTargetFragment();
                    if (fragment instanceof OnDialogClickListener) {
                        ((OnDialogClickListener) fragment).onClickPrintImmediately();
                    }
                });

        ((Button) dialog.findViewById(R.id.act_back_to_main_menu))
                .setOnClickListener(v -> {
                    final Fragment fragment = getTargetFragment();
                    if (fragment instanceof  OnDialogClickListener) {
                        ((OnDialogClickListener) fragment).onClickTopMenu();
                    }
                });

        TextView textview = (TextView) dialog.findViewById(R.id.act_back_to_saved_print_list);
        // Adds the underline flag while keeping the existing paint flags.
        textview.setPaintFlags(textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textview.setOnClickListener(v -> {

                    // Only closes the dialog; no listener method is called.
                    if (getTargetFragment() instanceof  OnDialogClickListener) {
                        LogHelper.LOGD(TAG, "Display saved print list.");
                        dismiss();
                    }
                });

        return dialog;
    }


    /**
     * ダイアログ用コールバック
     */
    public interface OnDialogClickListener {

        /**
         * 「すぐにプリントする」ボタン押下
         */
        void onClickPrintImmediately();

        /**
         * トップ画面に戻るボタン押下
         */
        void onClickTopMenu();

    }
}
