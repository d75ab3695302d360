/*
 * Confirmation dialog configured by a Parcelable DialogSettings held in the fragment arguments.
 * onCreateDialog builds an AlertDialog with a plain or custom title, an optional image view, the
 * message and optional positive and negative buttons, then restyles it when it is shown. Button
 * clicks go to the target fragment. The base class OnDialogClickListener, which receives the
 * settings identifier, takes precedence over DialogResultCallbacks, which receives the dialog.
 * DialogSettings is written to and read from a Parcel field by field in one fixed order, except
 * for the image view, which is not written.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

public class JukouConfirmDialog extends JukouBaseDialog {

    private static final String TAG = LogHelper.makeLogTag("JukouConfirmDialog");
    private static final String BUNDLE_KEY_DIALOG_SETTINGS = "BUNDLE_KEY_DIALOG_SETTINGS";
    public static final String CONFIRM_DIALOG_TAG = "CONFIRM_DIALOG_TAG";
    /**
     * Refreshed from the target fragment at each click that goes through DialogResultCallbacks.
     */
    private DialogResultCallbacks mCallbacks;

    /**
     * Teal applied to the platform title text and divider in the show listener.
     */
    private static final int COLOR_TEAL = Color.rgb(0, 131, 141);

    /**
     * Selects the title layout in setTitle. NO_CUSTOM gives the builder's plain title unless the
     * settings' custom-title flag is set.
     */
    public enum CustomTitleType {
        NO_CUSTOM,
        CUSTOM_SINGLE_LINE,
        CUSTOM_MULTI_LINE,
    }

    /**
     * インスタンスの作成
     *
     * @param dialogSettings ダイアログの設定
     * @return 作成したインスタンス
     */
    public static JukouConfirmDialog newInstance(DialogSettings dialogSettings) {
        LogHelper.LOGD(TAG, "JukouConfirmDialog_newInstance");
        JukouConfirmDialog dialog = new JukouConfirmDialog();
        Bundle args = new Bundle();
        // Once the arguments have been parcelled, as on recreation, the image view comes back null
        // because it is not written.
        args.putParcelable(BUNDLE_KEY_DIALOG_SETTINGS, dialogSettings);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "onCreateDialog");
        final DialogSettings dialogSettings = getArguments().getParcelable(BUNDLE_KEY_DIALOG_SETTINGS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog;

        // Missing settings throw here, before any title or button is set up.
        if (dialogSettings == null) {
            throw new NullPointerException("Dialog setting must not be null!");
        }

        // カスタムタイトルのセット
        setTitle(builder, dialogSettings);

        // The image view becomes the dialog's content view, and the message is still set below.
        if (dialogSettings.mImage != null) {
            builder.setView(dialogSettings.mImage);
        }

        builder.setMessage(dialogSettings.mMessage);

        // Each button is added only when its has-flag is true, with its text taken from the
        // settings.
        if (dialogSettings.mHasPositiveButton) {
            builder.setPositiveButton(dialogSettings.mPositiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Fragment fragment = getTargetFragment();
                    // A target implementing both interfaces gets only onPositiveClicked with the
                    // identifier. A target implementing neither gets no callback, but the step
                    // below still runs.
                    if (fragment instanceof OnDialogClickListener) {
                        ((OnDialogClickListener) fragment).onPositiveClicked(dialogSettings.mIdentifier);
                    } else if (fragment instanceof DialogResultCallbacks) {
                        mCallbacks = (DialogResultCallbacks) getTargetFragment();
                        mCallbacks.onPositive(dialog);
                    }
                    // Passes the parent fragment manager and the same string as
                    // CONFIRM_DIALOG_TAG.
                    UIHelper.dismissPreviousDialog(getParentFragmentManager(),"CONFIRM_DIALOG_TAG");
                }
            });
        }
        if (dialogSettings.mHasNegativeButton) {
            builder.setNegativeButton(dialogSettings.mNegativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Fragment fragment = getTargetFragment();
                    if (fragment instanceof OnDialogClickListener) {
                        ((OnDialogClickListener) fragment).onNegativeClicked(dialogSettings.mIdentifier);
                    } else if (fragment instanceof DialogResultCallbacks) {
                        mCallbacks = (DialogResultCallbacks) getTargetFragment();
                        mCallbacks.onCancel(dialog);
                    }
                    // Cancels the dialog after the target has been told, whichever interface it
                    // implements.
                    dialog.cancel();
                }
            });
        }
        dialog = builder.create();
        // Styling happens in the show listener because the button and title views are looked up
        // from the shown dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                AlertDialog dialog = (AlertDialog) d;
                // Colors the positive button text red only when the settings ask for it.
                if (dialogSettings.mChangeColorParam) {
                    Button positiveButton = ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.RED);
                }
                // The title and divider are looked up by their platform resource names, and the
                // null checks leave the dialog unchanged where a view is not found.
                int titleId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView title = dialog.findViewById(titleId);
                if (title != null) {
                    title.setTextColor(COLOR_TEAL);
                }
                int titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = dialog.findViewById(titleDividerId);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(COLOR_TEAL);
                }
            }
        });
        return dialog;
    }

    // ====================================================================================
    // PrivateMethod
    // ====================================================================================

    private void setTitle(AlertDialog.Builder builder, DialogSettings dialogSettings) {
        // The multi-line type is checked first, and the single-line branch is taken when either
        // the boolean flag or the single-line type is set. For example, mIsCustomTitle true with
        // CUSTOM_MULTI_LINE gives the multi-line title, while false with NO_CUSTOM gives the
        // builder's plain title.
        if (dialogSettings.mCustomTitleType == CustomTitleType.CUSTOM_MULTI_LINE) {
            TextView title = new TextView(getActivity());
            title.setText(dialogSettings.mTitle);
            // Padding values are in pixels, as View.setPadding takes them.
            title.setPadding(48, 48, 48, 48);
            DeprecatedHelper.setTextAppearance(getActivity(), R.style.title_dialog, title);
            builder.setCustomTitle(title);
        } else if (dialogSettings.mIsCustomTitle || dialogSettings.mCustomTitleType == CustomTitleType.CUSTOM_SINGLE_LINE) {
            TextView title = new TextView(getActivity());
            title.setText(dialogSettings.mTitle);
            // A long title is kept to one line and cut in the middle with an ellipsis, so both
            // ends stay visible.
            title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            title.setMaxLines(1);
            title.setPadding(48, 48, 48, 48);
            DeprecatedHelper.setTextAppearance(getActivity(), R.style.title_dialog, title);
            builder.setCustomTitle(title);
        } else {
            builder.setTitle(dialogSettings.mTitle);
        }
    }

    // ====================================================================================
    // Public Class
    // ====================================================================================

    /**
     * ConfirmDialogのCallbacks
     */
    public interface DialogResultCallbacks {
        void onPositive(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * 表示するダイアログの設定
     */
    public static class DialogSettings implements Parcelable {
        /**
         * The final fields are set by every constructor. The other fields keep their defaults when
         * a constructor does not take them.
         */
        final String mTitle;
        final String mMessage;
        final boolean mHasPositiveButton;
        final String mPositiveButtonText;
        final boolean mHasNegativeButton;
        final String mNegativeButtonText;
        final String mIdentifier;
        boolean mIsCustomTitle;
        /**
         * Defaults to NO_CUSTOM. Only the constructor taking a CustomTitleType changes it, and
         * that constructor leaves mIsCustomTitle false.
         */
        CustomTitleType mCustomTitleType = CustomTitleType.NO_CUSTOM;
        /**
         * Not written to the Parcel, so it is null in settings recreated from one.
         */
        ImageView mImage;
        /**
         * When true, the show listener colors the positive button text red.
         */
        boolean mChangeColorParam;

        /**
         * The constructors differ only in which optional fields they set: image, title type and
         * the red-button flag.
         */
        public DialogSettings(String title, String message, boolean hasPositiveButton, String positiveButtonText,
                              boolean hasNegativeButton, String negativeButtonText, String identifier, boolean isCustomTitle) {
            mTitle = title;
            mMessage = message;
            mHasPositiveButton = hasPositiveButton;
            mPositiveButtonText = positiveButtonText;
            mHasNegativeButton = hasNegativeButton;
            mNegativeButtonText = negativeButtonText;
            mIdentifier = identifier;
            mIsCustomTitle = isCustomTitle;
        }

        /**
         * コンストラクタ（CustomTitleTypeを指定可能）
         * @param title .
         * @param message .
         * @param hasPositiveButton .
         * @param positiveButtonText .
         * @param hasNegativeButton .
         * @param negativeButtonText .
         * @param customTitleType .
         */
        public DialogSettings(String title, String message, boolean hasPositiveButton, String positiveButtonText,
                              boolean hasNegativeButton, String negativeButtonText, String identifier, CustomTitleType customTitleType) {
            mTitle = title;
            mMessage = message;
            mHasPositiveButton = hasPositiveButton;
            mPositiveButtonText = positiveButtonText;
            mHasNegativeButton = hasNegativeButton;
            mNegativeButtonText = negativeButtonText;
            mIdentifier = identifier;
            mCustomTitleType = customTitleType;
        }

        public DialogSettings(String title, String message, ImageView image, boolean hasPositiveButton, String positiveButtonText,
                              boolean hasNegativeButton, String negativeButtonText, String identifier, boolean isCustomTitle) {
            mTitle = title;
            mMessage = message;
            mImage = image;
            mHasPositiveButton = hasPositiveButton;
            mPositiveButtonText = positiveButtonText;
            mHasNegativeButton = hasNegativeButton;
            mNegativeButtonText = negativeButtonText;
            mIdentifier = identifier;
            mIsCustomTitle = isCustomTitle;
        }

        /**
         * Same as the first constructor, plus the flag that turns the positive button red.
         */
        public DialogSettings(String title, String message, boolean hasPositiveButton, String positiveButtonText,
                              boolean hasNegativeButton, String negativeButtonText, String identifier, boolean isCustomTitle, boolean changeColorParam) {
            mTitle = title;
            mMessage = message;
            mHasPositiveButton = hasPositiveButton;
            mPositiveButtonText = positiveButtonText;
            mHasNegativeButton = hasNegativeButton;
            mNegativeButtonText = negativeButtonText;
            mIdentifier = identifier;
            mIsCustomTitle = isCustomTitle;
            mChangeColorParam = changeColorParam;
        }

        public DialogSettings(String title, String message, ImageView image, boolean hasPositiveButton, String positiveButtonText,
                              boolean hasNegativeButton, String negativeButtonText, String identifier, boolean isCustomTitle, boolean changeColorParam) {
            mTitle = title;
            mMessage = message;
            mImage = image;
            mHasPositiveButton = hasPositiveButton;
            mPositiveButtonText = positiveButtonText;
            mHasNegativeButton = hasNegativeButton;
            mNegativeButtonText = negativeButtonText;
            mIdentifier = identifier;
            mIsCustomTitle = isCustomTitle;
            mChangeColorParam = changeColorParam;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two must change
         * together. The image is not read and stays null.
         */
        private DialogSettings(Parcel in) {
            mTitle = in.readString();
            mMessage = in.readString();
            mHasPositiveButton = in.readByte() != 0;
            mPositiveButtonText = in.readString();
            mHasNegativeButton = in.readByte() != 0;
            mNegativeButtonText = in.readString();
            mIdentifier = in.readString();
            mIsCustomTitle = in.readByte() != 0;
            // The enum is stored as a Serializable. A null type reads back as null, and setTitle
            // then decides by mIsCustomTitle alone.
            mCustomTitleType = (CustomTitleType) in.readSerializable();
            mChangeColorParam = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no content flags.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeString(mMessage);
            // Each boolean is stored as one byte, 1 or 0, and the reader treats any nonzero byte
            // as true.
            dest.writeByte((byte) (mHasPositiveButton ? 1 : 0));
            dest.writeString(mPositiveButtonText);
            dest.writeByte((byte) (mHasNegativeButton ? 1 : 0));
            dest.writeString(mNegativeButtonText);
            dest.writeString(mIdentifier);
            dest.writeByte((byte) (mIsCustomTitle ? 1 : 0));
            dest.writeSerializable(mCustomTitleType);
            dest.writeByte((byte) (mChangeColorParam ? 1 : 0));
        }

        /**
         * Required by the Parcelable contract; the framework calls it to rebuild the settings from
         * a Parcel.
         */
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
