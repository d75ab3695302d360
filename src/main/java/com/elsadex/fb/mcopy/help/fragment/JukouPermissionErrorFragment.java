/*
 * Shows a permission error screen whose title and origin come from the hosting activity's intent
 * extras. onBackPressed uses the origin to choose where to go. The KEY_INTENT_FROM_ADD_FILE origin
 * returns to the file choice screen, and any other value, including KEY_INTENT_FROM_SHARE or a
 * missing extra, returns to the main menu. Both paths clear the activities above the target, apply
 * the same slide transition and finish the current activity.
 */
package com.elsadex.fb.mcopy.help.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;

/**
 * 権限エラーアクティビティのフラグメント。
 */
public class JukouPermissionErrorFragment extends JukouBaseFragment {

    private static final String NAME = "JukouPermissionErrorFragment";
    public static final String KEY_INTENT_TITLE = "KEY_INTENT_TITLE";
    public static final String KEY_INTENT_FROM = "KEY_INTENT_FROM";
    public static final String KEY_INTENT_FROM_ADD_FILE = "KEY_INTENT_FROM_ADD_FILE";
    /**
     * Not checked in this fragment; this origin takes the same main-menu path as a missing origin.
     */
    public static final String KEY_INTENT_FROM_SHARE = "KEY_INTENT_FROM_SHARE";
    /**
     * Read only in onBackPressed; it is null if the intent has no KEY_INTENT_FROM extra.
     */
    String mStartFrom;
    private View mMainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mMainLayout = inflater.inflate(R.layout.fragment_permission_error, container, false);
        Intent intent = getActivity().getIntent();
        String title = intent.getStringExtra(KEY_INTENT_TITLE);
        getActivity().setTitle(title);
        mStartFrom = intent.getStringExtra(KEY_INTENT_FROM);
        return mMainLayout;
    }

    public void onBackPressed() {
        if (KEY_INTENT_FROM_ADD_FILE.equals(mStartFrom)) {
            returnToFileChoiceMode();
        } else {
            returnToMainMenu();
        }
    }

    /**
     * ファイル選択の画面へ戻る
     */
    private void returnToFileChoiceMode() {
        Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        // CLEAR_TOP removes the activities above an existing file choice screen instead of
        // stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        // The permission screen is finished after the target starts, so back navigation does not
        // return to it.
        getActivity().finish();
    }

    /**
     * メインメニューの画面へ戻る
     */
    private void returnToMainMenu() {
        // Same flags, transition and finish as returnToFileChoiceMode, but with the main menu as
        // the target.
        Intent intent = new Intent(getActivity(), JukouMainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        getActivity().finish();
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
