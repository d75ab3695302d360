/*
 * Loads one resized bitmap per slot off the main thread, hands each to the shuffle print settings
 * fragment, and then reports success or failure to a listener. The loop pairs the i-th entry of
 * the view map, in the map's iteration order, with the i-th document. It passes the bitmap and
 * that document's file path to updateImageView at the same index. Any exception ends the loop and
 * yields false, so slots after the failing one are not updated.
 */
package com.elsadex.fb.mcopy.print.models;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.fragment.ShufflePrintSettingFragment;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageShuffleListTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = LogHelper.makeLogTag("ImageShuffleListTask");

    public interface ImageShuffleListTaskEventListener {
        void onSuccess();
        void onFailed();
    }
    private ArrayList<JukouDocument> mDocumentList;
    /**
     * Replaced by the constructor's map; doInBackground uses it only for how many slots to fill.
     */
    private Map<View, String> mImageViewMap = new LinkedHashMap<>();
    private PhotoPrintSettings.ShufflePrintType mShuffleType;
    /**
     * Held weakly so the fragment can still be collected; if get() returns null the call throws,
     * and the catch turns that into a false result.
     */
    private WeakReference<ShufflePrintSettingFragment> mShufflePrintSettingFragmentWeakReference;
    private final ImageShuffleListTaskEventListener mListener;

    public ImageShuffleListTask(final ArrayList<JukouDocument> documentList,
                                final PhotoPrintSettings.ShufflePrintType type,
                                final Map<View, String> imageViewMap,
                                final WeakReference<ShufflePrintSettingFragment> fragmentWeakReference,
                                final ImageShuffleListTaskEventListener listener) {
        super();
        this.mDocumentList = documentList;
        this.mShuffleType = type;
        this.mImageViewMap = imageViewMap;
        this.mShufflePrintSettingFragmentWeakReference = fragmentWeakReference;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        try {
            LOGD(TAG, "ImageShuffleListTask start onPreExecute()");
        } finally {
            LOGD(TAG, "ImageShuffleListTask end onPreExecute()");
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            int idx = 0;
            for (Map.Entry entry : mImageViewMap.entrySet()) {
                // Needs at least as many documents as map entries; a shorter list throws
                // IndexOutOfBoundsException and the task reports failure.
                String filePath = mDocumentList.get(idx).getFilePath();
                Bitmap image = ImageHelper.loadImageWithResize(1540, filePath, null);
                // シャッフル印刷画面のImageViewの表示
                mShufflePrintSettingFragmentWeakReference.get().updateImageView(idx, image, filePath);
                idx += 1;
            }
            return true;
        } catch (Exception e){
            LOGE(TAG, "Image shuffle failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        LOGD(TAG, "ImageShuffleListTask start onPostExecute()");
        try {
            if (mListener != null) {
                // Unboxes the Boolean; doInBackground only ever returns true or false.
                if (success == true) {
                    mListener.onSuccess();
                } else {
                    mListener.onFailed();
                }
            }
        } finally {
            LOGD(TAG, "ImageShuffleListTask end onPostExecute()");
        }
    }

    private static final String NAME = "ImageShuffleListTask";
}
