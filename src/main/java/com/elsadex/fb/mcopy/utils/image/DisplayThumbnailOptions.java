/*
 * Immutable settings for one thumbnail request: the target long-side size, an optional placeholder
 * resource, and the displayer that puts the bitmap into the view. When no displayer is given, a
 * built-in one is used.
 */
package com.elsadex.fb.mcopy.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class DisplayThumbnailOptions {

	public final int thumbnailLongside;
	public final Integer stubImageResId;
	public final ThumbnailDisplayer displayer;

	public DisplayThumbnailOptions(int thumbnailLongside, Integer stubImageResId, ThumbnailDisplayer displayer) {
		this.thumbnailLongside = thumbnailLongside;
		this.stubImageResId = stubImageResId;

		if (displayer != null) {
			this.displayer = displayer;
		} else {
			this.displayer = createDefaultDisplayer();
		}
	}

	private ThumbnailDisplayer createDefaultDisplayer() {
		return new ThumbnailDisplayer(){

			@Override
			public Bitmap display(Bitmap thumbnailImage, String uri, ImageView imageView) {
				// Without a view, the bitmap is recycled and null is returned, so the caller
				// caches nothing.
				if (imageView != null) {
					imageView.setImageBitmap(thumbnailImage);
					return thumbnailImage;
				} else {
					if (thumbnailImage != null) {
						thumbnailImage.recycle();
					}
					return null;
				}
			}

		};
	}
}
