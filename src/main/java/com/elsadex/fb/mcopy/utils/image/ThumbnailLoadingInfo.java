/*
 * Carries one pending request's URI, options and view. The view is held weakly so a queued task
 * does not keep it alive, and a collected view makes the task stop.
 */
package com.elsadex.fb.mcopy.utils.image;

import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadingInfo {
	final String uri;
	final Reference<ImageView> imageViewRef;
	final DisplayThumbnailOptions options;

	public ThumbnailLoadingInfo(String uri, ImageView imageView, DisplayThumbnailOptions options) {
		this.uri = uri;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.options = options;
	}
}
