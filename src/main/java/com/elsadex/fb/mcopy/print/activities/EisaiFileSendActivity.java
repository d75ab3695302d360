/*
 * Specialises the file-send screen: it loads its own layout, binds the fragment as an
 * EisaiFileSendFragment into the inherited field, and reads the cancel state from
 * EisaiDFEConnectionService instead of DFEConnectionService.
 */
package com.elsadex.fb.mcopy.print.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.dfe.EisaiDFEConnectionService;
import com.elsadex.fb.mcopy.print.fragment.EisaiFileSendFragment;

public class EisaiFileSendActivity extends JukouFileSendActivity {

    @Override
    protected void setContentViewAndFragment() {
        setContentView(R.layout.activity_file_send_eisai);
        mJukouFileSendFragment = (EisaiFileSendFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_file_send);
    }

    @Override
    protected boolean isCancel() {
        return EisaiDFEConnectionService.isCancel();
    }

}
