/*
 * Reuses the base error-detail host, swapping in the Eisai layout through the setContentView hook.
 */
package com.elsadex.fb.mcopy.error.activities;

import com.elsadex.fb.mcopy.R;

public class EisaiErrorDetailActivity extends JukouErrorDetailActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_error_detail_eisai);
    }
}
