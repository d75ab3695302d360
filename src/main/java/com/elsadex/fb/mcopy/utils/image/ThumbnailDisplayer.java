/*
 * Shows a thumbnail in a view and returns the bitmap to cache, or null.
 */
package com.elsadex.fb.mcopy.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ThumbnailDisplayer {
	Bitmap display(Bitmap thumbnail, String uri, ImageView imageView);
}
