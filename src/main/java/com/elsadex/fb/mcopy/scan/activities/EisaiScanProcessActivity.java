/*
 * Reuses the scan process screen with its own layout, and casts the hosted fragment to
 * EisaiScanProcessFragment, so that layout must contain that fragment type.
 */
package com.elsadex.fb.mcopy.scan.activities;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.scan.fragment.EisaiScanProcessFragment;

public class EisaiScanProcessActivity extends JukouScanProcessActivity {
    @Override
    protected void setContentViewAndFragment() {
        setContentView(R.layout.activity_scan_process_eisai);
        mScanFileSaveFragment = (EisaiScanProcessFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_scan_file_save);
    }
}
