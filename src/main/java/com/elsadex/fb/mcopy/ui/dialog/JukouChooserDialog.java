/*
 * Single-choice list dialog. newInstance stores the items and title in the arguments, and
 * onCreateDialog builds an AlertDialog whose list taps record the chosen index. OK reports that
 * index and its item text to the target fragment, and Cancel calls its onCancel. The built dialog
 * and the chosen index are static fields, so every instance shares them until onDestroy clears the
 * dialog.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class JukouChooserDialog extends JukouBaseDialog {

    private static final String TAG = LogHelper.makeLogTag("JukouChooserDialog");

    public static final String CHOOSER_DIALOG_TAG = "CHOOSER_DIALOG";

    private static final String BUNDLE_KEY_DIALOG_TITLE = "BUNDLE_KEY_DIALOG_TITLE";
    private static final String BUNDLE_KEY_DIALOG_ITEMS = "BUNDLE_KEY_DIALOG_ITEMS";

    private ChooserCallbacks mCallbacks;

    //シングルトン
    private static Dialog mDialog;

    /**
     * Index of the checked item, reset to 0 each time a dialog is built, so pressing OK without
     * tapping reports the first item.
     */
    private static int mChooserPosition;

    /**
     * インスタンスの作成
     *
     * @param items 選択肢
     * @param title タイトル
     * @return 作成したインスタンス
     */
    public static JukouChooserDialog newInstance(CharSequence[] items, String title) {
        LogHelper.LOGD(TAG, "JukouChooserDialog_newInstance");
        JukouChooserDialog fragment = new JukouChooserDialog();
        Bundle args = new Bundle();
        args.putCharSequenceArray(BUNDLE_KEY_DIALOG_ITEMS, items);
        args.putString(BUNDLE_KEY_DIALOG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "ChooserDialog_onCreateDialog");
        if (mDialog != null) {
            return mDialog;
        }
        // Requires arguments set by newInstance, since getArguments() returns null when none were
        // set.
        final String title = getArguments().getString(BUNDLE_KEY_DIALOG_TITLE);
        CharSequence[] items = getArguments().getCharSequenceArray(BUNDLE_KEY_DIALOG_ITEMS);
        mChooserPosition = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, mChooserPosition, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every list and button listener requires the target fragment to implement
                // ChooserCallbacks and throws IllegalStateException otherwise.
                if (!(getTargetFragment() instanceof ChooserCallbacks)) {
                    throw new IllegalStateException("TargetFragmentにCallbacksが実装されていない");
                }
                mCallbacks = (ChooserCallbacks) getTargetFragment();
                // Only records the choice; nothing is reported until OK. For items {"A","B","C"},
                // tapping the second row stores 1.
                mChooserPosition = which;

            }
        });
        builder.setPositiveButton(R.string.act_item_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!(getTargetFragment() instanceof ChooserCallbacks)) {
                    throw new IllegalStateException("TargetFragmentにCallbacksが実装されていない");
                }
                mCallbacks = (ChooserCallbacks) getTargetFragment();
                CharSequence[] items = getArguments().getCharSequenceArray(BUNDLE_KEY_DIALOG_ITEMS);
                // With the example above, OK calls onItemClick(dialog, 1, "B"). A null item array
                // skips the callback.
                if (items != null) {
                    mCallbacks.onItemClick(dialog, mChooserPosition, items[mChooserPosition].toString());
                }
            }
        });
        builder.setNegativeButton(R.string.act_item_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!(getTargetFragment() instanceof ChooserCallbacks)) {
                    throw new IllegalStateException("TargetFragmentにCallbacksが実装されていない");
                }
                mCallbacks = (ChooserCallbacks) getTargetFragment();
                mCallbacks.onCancel(dialog);
            }
        });
        mDialog = builder.create();
        return mDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static dialog so the next onCreateDialog builds a fresh one.
        mDialog = null;
        LogHelper.LOGD(TAG, "ChooserDialog_onDestroy");
    }

    /**
     * ChooserDialogのCallbacks
     */
    public interface ChooserCallbacks {
        void onItemClick(DialogInterface dialog, int which, String item);

        void onCancel(DialogInterface dialog);
    }
}
