/*
 * Shows one feature's help page. It reads the HelpType extra from the hosting activity's intent,
 * sets the title from it, and loads its help URL into a WebView.
 */
package com.elsadex.fb.mcopy.help.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.HelpType;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * 機能毎の使い方説明ページのフラグメント。
 */
public class JukouShowHowToUseFragment extends JukouBaseFragment {

    private final static String NAME = "JukouShowHowToUseFragment";

    private final static String TAG = LogHelper.makeLogTag(NAME);

    private View mMainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouShowHowToUseFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_show_how_to_use, container, false);
        // Must run after mMainLayout is assigned, because the WebView is looked up inside it.
        initView();
        return mMainLayout;
    }

    private void initView() {
        Intent intent = getActivity().getIntent();
        // The extra is required: ht is used without a null check, and its key must match the one
        // JukouHowToUseFragment writes.
        HelpType ht = (HelpType) intent.getSerializableExtra("HELP_TYPE");
        getActivity().setTitle(ht.getTitle());
        WebView webView = mMainLayout.findViewById(R.id.how_to_use_webview);
        // The page comes entirely from the URL that the HelpType supplies; this fragment
        // configures no other WebView settings.
        webView.loadUrl(ht.getHelpURL());
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }
}
