/*
 * Builds an alert with a custom single-line title, a message, a check box, an OK button and an
 * optional second button, all set from the fragment arguments. Both buttons share one listener. It
 * reports the check box state to the target fragment by calling that fragment's onActivityResult
 * directly, with RESULT_OK and the target request code. Which extras go into the result intent
 * depends on whether the target is exactly a ConfirmUpdateDialogFragment.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.setting.fragment.ConfirmUpdateDialogFragment;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * onCreateDialog reads the keys Dialog_Title, Dialog_Message, Dialog_CheckValue and
 * isShowNegativeButton from the arguments, so arguments must be set before the dialog is shown. A
 * target fragment must be set to receive the result.
 */
public class CheckBoxDialog extends DialogFragment {

    private static final String TAG = LogHelper.makeLogTag("CheckBoxDialog");
    private static final String NAME = "CheckBoxDialog";

    // Color for title
    private static final int COLOR_TEAL = Color.rgb(0, 131, 141);

    /**
     * Assigned in onCreateDialog and read by the click listener, so it exists only once the dialog
     * has been built.
     */
    private CheckBox mCheckBox;

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogHelper.LOGD(TAG, "Clicked: " + which);
            Fragment fragment = getTargetFragment();
            // With no target fragment, a click only logs; the button still closes the dialog as
            // alert buttons do.
            if (fragment == null) {
                return;
            }
            boolean isChecked = mCheckBox.isChecked();
            Intent intent = new Intent();
            // An exact class comparison, so a subclass of ConfirmUpdateDialogFragment takes the
            // else branch. The update target gets only the check state. Other targets also get
            // which, for example BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2), to tell the buttons
            // apart.
            if(fragment.getClass() == ConfirmUpdateDialogFragment.class) {
	            intent.putExtra("INTENT_KEY_UPDATE_VERSION", isChecked);
            } else {
	            intent.putExtra("INTENT_KEY_NOTICE_MULTI_SAVE", isChecked);
	            intent.putExtra("INTENT_KEY_CLICK_DIALOG_BUTTON", which);
            }
            // The result code is always RESULT_OK, even for the second button; the button pressed
            // can be told only from the extra.
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "CheckBoxDialog-onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_check_box, null);
        String title = getArguments().getString("Dialog_Title");
        String message = getArguments().getString("Dialog_Message");
        String checkValue = getArguments().getString("Dialog_CheckValue");
        // getBoolean returns false when the key is missing, and the second button is then left
        // out.
        Boolean isShowNegativeButton = getArguments().getBoolean("isShowNegativeButton");
        mCheckBox = (CheckBox) view.findViewById(R.id.dialog_check_box);
        mCheckBox.setText(checkValue);

        builder.setView(view);

        // Create title
        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(title);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tvTitle.setMaxLines(1);
        // Padding is given in raw pixels, not dp, so it looks smaller on dense screens.
        tvTitle.setPadding(48, 48, 48, 48);
        DeprecatedHelper.setTextAppearance(getActivity(), R.style.title_dialog, tvTitle);
        builder.setCustomTitle(tvTitle);
        // The message is shown by the alert itself, while the custom view above holds the check
        // box.
        builder.setMessage(message);
        // Add OK button
        builder.setPositiveButton(R.string.act_item_ok, dialogClickListener);
        if (isShowNegativeButton) {
            // Add the negative button on the dialog.
            builder.setNegativeButton(R.string.act_detail_here, dialogClickListener);
        }

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Set title color
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                Dialog alertDialog = (Dialog) di;
                // Looks up the framework's title and divider views by resource name at show time,
                // since their ids are not public constants.
                int alertTitleId = alertDialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = ((TextView) alertDialog.findViewById(alertTitleId));
                alertTitle.setTextColor(COLOR_TEAL);
                int titleDividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = alertDialog.findViewById(titleDividerId);
                titleDivider.setBackgroundColor(COLOR_TEAL);
            }
        });
        return dialog;
    }
}
