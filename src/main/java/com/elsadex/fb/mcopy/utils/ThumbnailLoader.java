/*
 * Shows file thumbnails in ImageViews: renderable image types are decoded through a shared
 * LocalThumbnailLoader, and other types get a fixed icon. initialize must run before
 * loadThumbnail, since the display options are null until then. Each ImageView's tag, keyed by the
 * view's own id, records the path it currently wants. When a decode completes, the displayer
 * compares that tag with the decoded uri and discards results meant for a view that has since been
 * reused or reset.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.StoredConfirmedImageSizeForPrint;
import com.elsadex.fb.mcopy.ui.views.PrintNotConfirmedMark;
import com.elsadex.fb.mcopy.utils.image.DisplayThumbnailOptions;
import com.elsadex.fb.mcopy.utils.image.LocalThumbnailLoader;
import com.elsadex.fb.mcopy.utils.image.ThumbnailDisplayer;

import java.io.File;

public class ThumbnailLoader {

    private static final String TAG = "ThumbnailLoader";
    private final static LocalThumbnailLoader mThumbnailLoader = LocalThumbnailLoader.getInstance();

    private static DisplayThumbnailOptions mDisplayThumbnailOptions;

    private final static int THUMBNAIL_LONGSIDE = 300;

    private ThumbnailLoader() {}

    public static void initialize(Context context) {
        mThumbnailLoader.init();
        // mThumbnailDisplayer is declared lower in the class, but static initializers finish
        // before any static method can run, so it is already set here.
        mDisplayThumbnailOptions = new DisplayThumbnailOptions(THUMBNAIL_LONGSIDE, R.drawable.ic_grid_dummy, mThumbnailDisplayer );
    }
    public static void loadThumbnail(String contentPath, String  fileExt, ImageView imageView, boolean forceDefaultImg) {

        if(imageView == null) {
            LogHelper.LOGD(TAG, "imageView is NULL!!!");
            return;
        }

        if (canRenderThumbnail(fileExt) && !forceDefaultImg) { // Bitmap

            // Set the file uri so the correct bitmap is displayed.
            imageView.setTag(imageView.getId(), contentPath);
            displayImage(contentPath, imageView);

        } else {
            // Clearing the tag makes the displayer discard any decode still pending for this view
            // instead of letting it replace the icon.
            imageView.setTag(imageView.getId(), null);
            imageView.setImageResource(JukouHelper.fileExt2ResId(fileExt));
        }
    }

    private static void displayImage(String uri, ImageView imageView ) {
        mThumbnailLoader.displayThumbnail(uri, imageView, mDisplayThumbnailOptions);
    }

    public static void stop() {
        mThumbnailLoader.stop();
    }

    private final static ThumbnailDisplayer mThumbnailDisplayer = new ThumbnailDisplayer() {
        @Override
        public Bitmap display(Bitmap bitmap, String uri, ImageView imageView) {
            // check whether the imageview is corresponded with uri that tells the
            // thumbnail loader to decode bitmap, use tag.
            Object tag = imageView.getTag(imageView.getId());
            if (tag == null || TextUtils.isEmpty(tag.toString())) {
                if( bitmap != null ) {
                    bitmap.recycle();
                }
                return null;
            }
            String fileUri = tag.toString();
            // A mismatch means the view now wants another path, for example a list row reused for
            // a different file. The stale bitmap is recycled to free its memory and is not shown.
            if (!uri.equals(fileUri)) {
                if( bitmap != null ) {
                    bitmap.recycle();
                }
                return null;
            }
            imageView.setImageBitmap(bitmap);

            // An optional PrintNotConfirmedMark stored under R.id.option_view is shown when the
            // stored image-size check reports the file as not large enough for printing.
            Object optionViewTag = imageView.getTag(R.id.option_view);
            if(optionViewTag != null && optionViewTag instanceof PrintNotConfirmedMark) {
                PrintNotConfirmedMark optionView = (PrintNotConfirmedMark) optionViewTag;
                StoredConfirmedImageSizeForPrint confirmedImageSizeForPrint = StoredConfirmedImageSizeForPrint.getInstance();
                String filePath = UriHelper.uriToFilePath(fileUri);
                optionView.showOption(!confirmedImageSizeForPrint.isEnoughSizeForPrint(filePath, false));
            }
            return bitmap;
        }
    };

    /**
     * Check if the file extension supports displaying thumbnail
     * @param fileType
     * @return
     */
    public static boolean canRenderThumbnail(String fileType) {
        // Matching is exact and case-sensitive: "jpg" passes, but "JPG" or null does not.
        return "jpeg".equals(fileType)
                || "jpg".equals(fileType)
                || "jpe".equals(fileType)
                || "bmp".equals(fileType)
                || "png".equals(fileType)
                ;
    }

    /**
     * Check if the file can have displayed thumbnail.
     * @param file
     * @return
     */
    public static boolean canRenderThumbnail(File file){
        String fileType = FileHelper.getFileExt(file.getName());
        return canRenderThumbnail(fileType);
    }
}
