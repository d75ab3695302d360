/*
 * Progress dialog with an optional cancel button, configured by its own Parcelable DialogSettings
 * passed through the fragment arguments. onCreateDialog reads the settings and passes the message,
 * button flag, button text and a click callback to DeprecatedHelper, which builds the dialog. The
 * callback forwards the settings identifier to the target fragment through this class's
 * OnDialogClickListener. The settings are written and read in one fixed field order.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class JukouFragmentProgressDialogWithCancel extends JukouBaseDialog {

    private static final String TAG = LogHelper.makeLogTag("JukouFragmentProgressDialogWithCancel");
    private static final String BUNDLE_KEY_DIALOG_SETTINGS = "BUNDLE_KEY_DIALOG_SETTINGS";

    /**
     * インスタンスの作成
     *
     * @param dialogSettings ダイアログの設定
     * @return 作成したインスタンス
     */
    public static JukouFragmentProgressDialogWithCancel newInstance(DialogSettings dialogSettings) {
        LogHelper.LOGD(TAG, "JukouFragmentProgressDialogWithCancel_newInstance");
        JukouFragmentProgressDialogWithCancel dialog = new JukouFragmentProgressDialogWithCancel();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_DIALOG_SETTINGS, dialogSettings);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments set by newInstance; a missing settings entry throws below.
        final DialogSettings dialogSettings = getArguments().getParcelable(BUNDLE_KEY_DIALOG_SETTINGS);

        if (dialogSettings == null) {
            throw new NullPointerException("Dialog setting must not be null!");
        }

        return DeprecatedHelper.getProgressDialogWithCancel(getActivity(), dialogSettings.mMessage,
            dialogSettings.mHasCancelButton, dialogSettings.mCancelButtonText,
            new DeprecatedHelper.CancelButtonClick() {
                @Override
                public void doClick() {
                    // The target is looked up at click time. If it does not implement the
                    // listener, the click reports nothing.
                    Fragment fragment = getTargetFragment();
                    // This name refers to the interface declared in this class, which hides the
                    // base class interface of the same name, so the target must implement
                    // onCancelClicked.
                    if (fragment instanceof OnDialogClickListener) {
                        ((OnDialogClickListener) fragment).onCancelClicked(dialogSettings.mIdentifier);
                    }
                }
            });
    }

    // ====================================================================================
    // Public Class
    // ====================================================================================

    /**
     * ProgressDialogWithCancelのCallbacks
     */
    public interface OnDialogClickListener {
        void onCancelClicked(String identifier);
    }

    /**
     * 表示するダイアログの設定
     */
    public static class DialogSettings implements Parcelable {
        /**
         * Separate from JukouConfirmDialog.DialogSettings; only these four fields travel with this
         * dialog.
         */
        final String mMessage;
        final boolean mHasCancelButton;
        final String mCancelButtonText;
        final String mIdentifier;

        /**
         * コンストラクタ
         * @param message .
         * @param hasCancelButton .
         * @param cancelButtonText .
         * @param identifier .
         */
        public DialogSettings(String message, boolean hasCancelButton, String cancelButtonText, String identifier) {
            mMessage = message;
            mHasCancelButton = hasCancelButton;
            mCancelButtonText = cancelButtonText;
            mIdentifier = identifier;
        }

        /**
         * Reads in the order writeToParcel writes: message, cancel flag, button text, identifier.
         * The two must change together.
         */
        private DialogSettings(Parcel in) {
            mMessage = in.readString();
            mHasCancelButton = in.readByte() != 0;
            mCancelButtonText = in.readString();
            mIdentifier = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMessage);
            // The flag is one byte, 1 or 0, and any nonzero byte reads back as true.
            dest.writeByte((byte) (mHasCancelButton ? 1 : 0));
            dest.writeString(mCancelButtonText);
            dest.writeString(mIdentifier);
        }

        public static final Parcelable.Creator<DialogSettings> CREATOR
            = new Parcelable.Creator<DialogSettings>() {
            @Override
            public DialogSettings createFromParcel(Parcel in) {
                return new DialogSettings(in);
            }

            @Override
            public DialogSettings[] newArray(int size) {
                return new DialogSettings[size];
            }
        };
    }


}
