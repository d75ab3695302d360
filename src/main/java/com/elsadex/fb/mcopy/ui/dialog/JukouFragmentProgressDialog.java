/*
 * Progress dialog fragment whose optional message must be set by setMessage before the dialog is
 * built. onCreateDialog builds the dialog once through DeprecatedHelper and returns that cached
 * instance until onDestroy.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.elsadex.fb.mcopy.utils.DeprecatedHelper;

public class JukouFragmentProgressDialog extends JukouBaseDialog {

    /**
     * Per instance: once created, onCreateDialog returns this fragment's own dialog. onDestroy
     * clears it.
     */
    private Dialog mDialog;
    private String message = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (mDialog != null) {
            return mDialog;
        }

        // The default empty message uses the helper's overload without a message, while a null
        // message takes the message branch.
        if (!"".equals(message)) {
            mDialog = DeprecatedHelper.getProgressDialog(getActivity(), message);
        } else {
            mDialog = DeprecatedHelper.getProgressDialog(getActivity());
        }

        return mDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDialog = null;
    }

    /**
     * セットメッセージ
     * @param message .
     */
    public void setMessage(String message) {
        // Has no effect on a dialog already built, because onCreateDialog returns the cached one.
        this.message = message;
    }
}
