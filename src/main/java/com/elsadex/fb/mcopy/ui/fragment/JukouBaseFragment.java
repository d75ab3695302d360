/*
 * Abstract base for fragments that logs its main lifecycle callbacks under the name each subclass
 * returns from getFragmentName, and keeps the instance across configuration changes. Every
 * override calls super first and then logs, so subclasses only supply the name. It also handles
 * one activity result, saving a notice preference and optionally opening a web page.
 */
package com.elsadex.fb.mcopy.ui.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGW;
import static com.elsadex.fb.mcopy.utils.LogHelper.makeLogTag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;

public abstract class JukouBaseFragment extends Fragment {
    private static final String TAG = makeLogTag("JukouBaseFragment");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, so onCreate and
        // onDestroy are skipped on rotation while onAttach and onDetach still run.
        setRetainInstance(true);
        LOGI(TAG, getFragmentName() + "-onCreate");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOGI(TAG, getFragmentName() + "-onDetach");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LOGI(TAG, getFragmentName() + "-onAttach");
        // This check only affects logging; a non-Activity context produces a warning, but
        // attachment still proceeds.
        if (context instanceof Activity) {
            LOGI(TAG, "Attach Activity =>" + context);
        } else {
            LOGW(TAG, "Attach Activity NULL");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOGI(TAG, getFragmentName() + "-onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LOGI(TAG, getFragmentName() + "-onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LOGI(TAG, getFragmentName() + "-onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LOGI(TAG, getFragmentName() + "-onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOGI(TAG, getFragmentName() + "-onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOGI(TAG, getFragmentName() + "-onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGI(TAG, getFragmentName() + "-onDestroy");
    }

    /**
     * Returns true when the fragment has no activity, for example after detaching, or when the
     * host activity is finishing.
     */
    protected boolean isFinish() {
        return (getActivity() == null || getActivity().isFinishing());
    }

    protected abstract String getFragmentName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGD(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 is the only one handled here; any other code gets only the super call.
        if (requestCode == 8) {
            boolean bShowNoticeMultiSave = data.getBooleanExtra("INTENT_KEY_NOTICE_MULTI_SAVE", false);
            // The extra is inverted before saving: true stores false, and a missing extra defaults
            // to false and stores true.
            AppBean.getAppSettings().updateShowNoticeMultiSaveQRDialog(!bShowNoticeMultiSave);

            int dialogClick = data.getIntExtra("INTENT_KEY_CLICK_DIALOG_BUTTON", 0);
            // The click extra defaults to 0, which matches none of the DialogInterface button
            // constants (-1, -2, -3). Only an explicit negative-button result opens the URL from
            // R.string.menu_multi_saved_qr_code_url.
            if (dialogClick == DialogInterface.BUTTON_NEGATIVE) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.menu_multi_saved_qr_code_url)));
                startActivity(intent);
            }

        }
    }
}
