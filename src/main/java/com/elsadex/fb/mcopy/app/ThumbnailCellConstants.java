/*
 * Works out the edge length of a square thumbnail grid cell once, from the display's short side
 * divided by the grid_num_columns resource.
 */
package com.elsadex.fb.mcopy.app;

import android.content.Context;
import android.content.res.Resources;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.utils.AndroidHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

public class ThumbnailCellConstants {
    private static final String TAG = LogHelper.makeLogTag("ThumbnailCellConstants");

    private final int CELL_SIZE;

    public ThumbnailCellConstants(Context context) {
        int shortSide = AndroidHelper.getDisplayShortSideSize(context);
        LogHelper.LOGD(TAG, "shortSide : " + shortSide);

        Resources res = context.getResources();
        int numColumns = res.getInteger(R.integer.grid_num_columns);
        LogHelper.LOGD(TAG, "numColumns : " + numColumns);

        // Integer division drops the remainder: 1080 over 4 columns gives 270, and over 7 gives
        // 154.
        CELL_SIZE = shortSide / numColumns;
        LogHelper.LOGD(TAG, "CELL_SIZE : " + CELL_SIZE);
    }

    public int getCellSize() {
        return CELL_SIZE;
    }
}
