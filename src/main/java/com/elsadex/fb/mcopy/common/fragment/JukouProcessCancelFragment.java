/*
 * Builds the guidance screen shown after a job is cancelled partway, choosing the layout and
 * action-bar title from the INTENT_KEY_APP_TYPE extra. For "01" it inflates the file-send stop
 * layout and relabels its return button with a text from JukouHelper. For "02" it inflates the
 * scan stop layout and shows the message passed in INTENT_SCAN_CANCEL_MESSAGE. Both extras are
 * read from the host activity's intent each time onCreateView runs, and the header colour is
 * applied whenever an action bar exists.
 */
package com.elsadex.fb.mcopy.common.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * ジョブの途中キャンセル完了時に案内画面を表示するFragment.
 * 
 */
public class JukouProcessCancelFragment extends JukouBaseFragment {
    /**
     * log
     */
    private static final String TAG = LogHelper.makeLogTag("JukouProcessCancelFragment");
    /**
     * fragment名
     */
    private static final String NAME = "JukouProcessCancelFragment";

    /**
     * Root view inflated for the app type; it stays null when the type is neither code, and it is
     * what onCreateView returns.
     */
    private View mMainLayout;

    @Override
    protected String getFragmentName() {
        return TAG;
    }

    /**
     * <p>Fragmentの描画を行います.</p> 
     * <p>Activityの描画完了後に実行されます.</p>
     * 
   * @param inflater Layoutインフレータ
     * @param container ViewGroup
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "JukouProcessCancelFragmentonCreateView");
        String appType = getAppType();
        // 0 means no title was chosen; only the two known app types replace it, and otherwise the
        // action-bar title is left unchanged.
        int actionBarTitle = 0;

        if ("01".equals(appType)) {
            actionBarTitle = R.string.act_send_file;
            mMainLayout = inflater.inflate(R.layout.fragment_file_send_stop_infomation, container, false);
            Button goBackButton = (Button) mMainLayout.findViewById(R.id.go_back_to_print_list_button);
            // The file-send layout uses the button id go_back_to_print_list_button, and its label
            // comes from JukouHelper.getLabelDependOnServiceType.
            goBackButton.setText(JukouHelper.getLabelDependOnServiceType());
        } else if ("02".equals(appType)) {
            actionBarTitle = R.string.act_store_scan_file;
            mMainLayout = inflater.inflate(R.layout.fragment_scan_process_stop_infomation, container, false);
            String cancelMessage = getCancelMessage();
            TextView scanCancelMessage = (TextView) mMainLayout.findViewById(R.id.scan_cancel_message);
            // A missing message extra gives null, which TextView displays as empty text.
            scanCancelMessage.setText(cancelMessage);
        }
        // Without an action bar neither the title nor the header colour is applied, and only a
        // warning is logged.
        if (getActivity().getActionBar() == null) {
            LogHelper.LOGW(TAG, "apptype is Empty...");
        } else {

            if (actionBarTitle != 0) {
                getActivity().getActionBar().setTitle(actionBarTitle);
            } else {
                LogHelper.LOGW(TAG, "apptype is Empty...");
            }
            // The colour is set whenever an action bar exists, even when no title was chosen.
            getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
        return this.mMainLayout;
    }

    /**
     * インテントオブジェクトから印刷区分（ジョブ区分）を取得します.
     * @return String インテントエクストラ(印刷区分)
     */
    private String getAppType() {
        // Returns null when the extra is absent, which matches neither code in onCreateView.
        return getActivity().getIntent().getStringExtra("INTENT_KEY_APP_TYPE");
    }
    
    /**
     * インテントオブジェクトからキャンセルのメッセージを取得します。
     * @return String キャンセルメッセージ
     */
    private String getCancelMessage() {
        return getActivity().getIntent().getStringExtra("INTENT_SCAN_CANCEL_MESSAGE");
    }
    

}
