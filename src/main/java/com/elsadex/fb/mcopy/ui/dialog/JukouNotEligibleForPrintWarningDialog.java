/*
 * Shows a non-cancelable confirmation warning that an image is too small and reports which button
 * was pressed back to the target fragment. newInstance stores an image path and a caller-chosen
 * identifier in the fragment arguments. The button handlers and onCancel read the identifier back,
 * so one target fragment can tell several such dialogs apart. A callback reaches the target only
 * if it implements the matching listener interface; otherwise a press just dismisses the dialog.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class JukouNotEligibleForPrintWarningDialog extends JukouBaseDialog {

    private static final String TAG = LogHelper.makeLogTag("JukouNotEligibleForPrintWarningDialog");
    private static final String KEY_FILE_PATH = "KEY_FILE_PATH";
    private static final String DIALOG_IDENTIFIER = "DIALOG_IDENTIFIER";

    /**
     * Values go into arguments rather than fields so they survive the framework recreating the
     * fragment; null strings are stored as given and read back as null.
     */
    public static JukouNotEligibleForPrintWarningDialog newInstance(String imageFilePath, String identifier) {
        LOGD(TAG, "newInstance : " + imageFilePath);
        LOGD(TAG, "dialogIdentifier : " + identifier);
        JukouNotEligibleForPrintWarningDialog dialog = new JukouNotEligibleForPrintWarningDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FILE_PATH, imageFilePath);
        bundle.putString(DIALOG_IDENTIFIER, identifier);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater.from(getActivity().getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_confirm));
        builder.setMessage(getString(R.string.message_warning_image_size_insufficient));
        builder.setPositiveButton(R.string.act_select, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment targetFragment = getTargetFragment();
                // The instanceof test also rejects a null target, so a dialog shown without a
                // target fragment simply closes when a button is pressed.
                if (targetFragment instanceof OnDialogClickListener) {
                    String dialogIdentifier = getArguments().getString(DIALOG_IDENTIFIER);
                    ((OnDialogClickListener) targetFragment).onPositiveClicked(dialogIdentifier);
                }
                dialog.dismiss();
            }
        });
        // Mirrors the positive handler but calls onNegativeClicked with the same identifier, so
        // the target must branch on the callback rather than on the identifier.
        builder.setNegativeButton(R.string.act_item_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment targetFragment = getTargetFragment();
                if (targetFragment instanceof OnDialogClickListener) {
                    String dialogIdentifier = getArguments().getString(DIALOG_IDENTIFIER);
                    ((OnDialogClickListener) targetFragment).onNegativeClicked(dialogIdentifier);
                }
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored by this dialog, leaving the two buttons as the
        // normal way to close it.
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Cancellation is reported through OnDialogCancelListener, which a target may implement
     * independently of OnDialogClickListener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof OnDialogCancelListener) {
            String dialogIdentifier = getArguments().getString(DIALOG_IDENTIFIER);
            ((OnDialogCancelListener) targetFragment).onDialogCancel(dialogIdentifier);
        }
    }
}
