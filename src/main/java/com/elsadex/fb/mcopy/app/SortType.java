/*
 * Two MediaStore image sort orders, each giving an ORDER BY clause on the modified date with the
 * file path ascending as the tie-breaker, plus a lookup from view ids.
 */
package com.elsadex.fb.mcopy.app;

import android.provider.MediaStore;

import com.elsadex.fb.mcopy.R;

public enum SortType {
    DATEMODIFIED_ASC{
        @Override
        public String getOrderBy() {
            return MediaStore.Images.ImageColumns.DATE_MODIFIED + " ASC, " + MediaStore.Images.ImageColumns.DATA + " ASC";
        }
    },
    DATEMODIFIED_DESC{
        @Override
        public String getOrderBy() {
            return MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC, " + MediaStore.Images.ImageColumns.DATA + " ASC";
        }
    };

    public abstract String getOrderBy();

    /**
     * Maps R.id.datemodified_asc or R.id.datemodified_desc to its order; any other id falls back
     * to DATEMODIFIED_ASC.
     */
    public static SortType getSortType(int sortTypeId) {
        SortType sortType = DATEMODIFIED_ASC;
        switch(sortTypeId) {
            case R.id.datemodified_asc:
                sortType = DATEMODIFIED_ASC;
                break;
            case R.id.datemodified_desc:
                sortType = DATEMODIFIED_DESC;
                break;
        }
        return sortType;
    }
}
