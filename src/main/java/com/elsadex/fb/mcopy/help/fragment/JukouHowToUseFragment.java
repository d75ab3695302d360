/*
 * Shows the help menu layout and provides two actions for callers outside this fragment.
 * goToHowToUsePage opens the per-feature help screen and passes it a HelpType. showContactPage
 * opens the contact URL in an external viewer when an external network is reachable, and otherwise
 * shows a one-button dialog.
 */
package com.elsadex.fb.mcopy.help.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.HelpType;
import com.elsadex.fb.mcopy.help.activities.JukouShowHowToUseActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;

/**
 * 使い方のフラグメント。
 */
public class JukouHowToUseFragment extends JukouBaseFragment {

    private final static String    NAME            = "JukouHowToUseFragment";
    private final static String    TAG             = LogHelper.makeLogTag(NAME);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouHowToUseFragment-CreateView");
        // No views are wired here; the layout or host is left to call the public methods below.
        View mainLayout = inflater.inflate(R.layout.fragment_how_to_use, container, false);
        return mainLayout;
    }

    /**
     * 機能毎の使い方説明ページに遷移する
     */
    public void goToHowToUsePage(HelpType ht) {
        Intent intent = new Intent(getActivity().getApplicationContext(), JukouShowHowToUseActivity.class);
        // The key "HELP_TYPE" must match the one JukouShowHowToUseFragment reads with
        // getSerializableExtra.
        intent.putExtra("HELP_TYPE", ht);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * 「お問い合わせ」ボタンの選択処理
     */
    public void showContactPage() {
        // The network is checked first so that the ACTION_VIEW intent is sent only when the
        // contact page can load.
        boolean isConnected = JukouHelper.canConnectExternalNetwork();
        if (isConnected) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.menu_how_to_use_url)));
            getActivity().startActivity(intent);
        } else {
            // The dialog is attached to the parent fragment manager, with this fragment as its
            // listener and null as the last argument.
            UIHelper.showSingleActionDialog(
                    getParentFragmentManager(),
                    this,
                    getString(R.string.title_confirm),
                    getString(R.string.message_error_internet_not_connect),
                    getString(R.string.act_item_ok),
                    null);
        }
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
