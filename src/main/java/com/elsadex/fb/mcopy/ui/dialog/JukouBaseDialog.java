/*
 * Base dialog fragment that accepts a dismiss request even while the fragment is not resumed. show
 * records the tag it adds the fragment under. dismiss either closes the dialog at once or sets a
 * pending flag. The next onResume looks that tag up in the parent fragment manager, then dismisses
 * and removes the fragment. Subclasses build their own dialogs, and the two nested interfaces are
 * callback contracts for target fragments, keyed by an identifier string.
 */
package com.elsadex.fb.mcopy.ui.dialog;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elsadex.fb.mcopy.utils.LogHelper;

public abstract class JukouBaseDialog extends DialogFragment {

    private static final String TAG = LogHelper.makeLogTag("JukouBaseDialog");
    /**
     * Tag passed to show. onResume can act on a pending dismissal only when it is set; otherwise
     * it just logs a warning.
     */
    private String mDialogTag;
    /**
     * Set by dismiss when the fragment is not resumed. Cleared only after onResume finds the
     * tagged fragment and dismisses it.
     */
    private boolean mDismissFlag;

    @Override
    public void onResume() {
        try {
            // Nothing to do unless dismiss was called while the fragment was not resumed.
            if (!mDismissFlag) {
                return;
            }
            if (!TextUtils.isEmpty(mDialogTag)) {
                // dismiss()が保留されていた場合、ここでダイアログを閉じる
                final FragmentManager manager = getParentFragmentManager();
                Fragment fragment =  manager.findFragmentByTag(mDialogTag);
                LogHelper.LOGI(TAG, "fragment=>" + fragment);
                LogHelper.LOGI(TAG, "mDialogTag=>" + mDialogTag);
                // A missing or non-dialog fragment leaves the flag set, so the lookup repeats at
                // the next resume.
                if (fragment instanceof DialogFragment) {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    dialogFragment.dismiss();
                    // The fragment is both dismissed and explicitly removed, and the flag is
                    // cleared only on this path.
                    getParentFragmentManager().beginTransaction().remove(fragment).commit();
                    mDismissFlag = false;
                }
            } else {
                LogHelper.LOGW(TAG, "タグ未設定");
            }
        } finally {
            // In finally so the superclass onResume runs on every path, including the early return
            // and an exception.
            super.onResume();
        }
    }

    /**
     * Fragmentの追加
     *
     * @param fm  FragmentManager
     * @param tag fragmentのタグ
     */
    @Override
    public final void show(FragmentManager fm, String tag) {
        // Final, so every subclass records its tag here for the lookup in onResume.
        mDialogTag = tag;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, mDialogTag);
        // Allowing state loss lets show commit even after the host's state has been saved, at the
        // cost that this addition may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // When not resumed, the request is only recorded; the next onResume carries it out.
        if (this.isResumed()) {
            LogHelper.LOGI(TAG, "call dismiss");
            super.dismiss();
        }else{
            LogHelper.LOGI(TAG, "not dismiss isResumed()=>"+this.isResumed());
            mDismissFlag = true;
        }
    }

    /**
     * ダイアログのClick用Callback
     */
    public interface OnDialogClickListener {
        void onPositiveClicked(String identifier);

        void onNegativeClicked(String identifier);
    }

    /**
     * ダイアログのCancel用Callback
     */
    public interface OnDialogCancelListener {
        void onDialogCancel(String identifier);
    }
}
