/*
 * Decodes one thumbnail on a loader worker thread, then posts a step to the main handler that
 * passes it to the configured displayer and caches whatever bitmap comes back. The URI is resolved
 * to a path and decoded at the options' long-side size. Both the worker step and the posted step
 * first check whether the target view was collected or rebound to another URI, and stop if so.
 */
package com.elsadex.fb.mcopy.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elsadex.fb.mcopy.app.StoredConfirmedImageSizeForPrint;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UriHelper;

class LoadAndDisplayTask implements Runnable {
	private static final String FILE_URI_PREFIX = "file:";
	private static final String TAG = LogHelper.makeLogTag("LoadAndDisplayTask");

	private final ThumbnailLoadingInfo mThumbnailLoadingInfo;
	private final Handler mUIHandler;
	private final LocalThumbnailLoader mThumbnailLoader;

	LoadAndDisplayTask(ThumbnailLoadingInfo loadingInfo, Handler mainThreadHandler, LocalThumbnailLoader thumbnailLoader) {
		mThumbnailLoadingInfo = loadingInfo;
		mUIHandler = mainThreadHandler;
		mThumbnailLoader = thumbnailLoader;
	}

	@Override
	public void run() {
		// Skips the decode when the view was collected or now belongs to another request.
		if (isReusingImageView()) {
			return;
		}

		final String path = UriHelper.uriToFilePath(mThumbnailLoadingInfo.uri);
		if (TextUtils.isEmpty(path)) {
			LogHelper.LOGW(TAG, "path is empty...");
			return;
		}

		final BitmapFactory.Options options = ImageHelper.loadImageOptions(path);
		StoredConfirmedImageSizeForPrint.getInstance().isConfirmedImageSizeForPrint(path, options);
		final Bitmap thumbnail = ImageHelper.loadImageWithResize(mThumbnailLoadingInfo.options.thumbnailLongside, path, options);

		if (thumbnail != null) {
			mUIHandler.post(new Runnable() {

				@Override
				public void run() {
					// Checked again because the view may have been rebound while the decode ran.
					if (isReusingImageView()) {
						return;
					}

					Bitmap existedBitmap = mThumbnailLoadingInfo.options.displayer.display(thumbnail,
					        mThumbnailLoadingInfo.uri,
					        mThumbnailLoadingInfo.imageViewRef.get());

					// A displayer may recycle or drop the bitmap, as the default one does without
					// a view. Only a live bitmap is cached, under this task's URI.
					if (existedBitmap != null && !existedBitmap.isRecycled()) {
						mThumbnailLoader.putCache(mThumbnailLoadingInfo.uri, existedBitmap);
					}
				}
			});
		} else {
			LogHelper.LOGE(TAG, "load Image failed... " + path);
		}
	}

	/**
	 * True when the view is gone, or when the loader's latest request for that view carries a
	 * different URI.
	 */
	private boolean isReusingImageView() {
		ImageView imageView = mThumbnailLoadingInfo.imageViewRef.get();
		return imageView == null || mThumbnailLoader.isReusingImageView(imageView.hashCode(), mThumbnailLoadingInfo.uri);
	}

	private static String uriToFilePath(String uri) {
		if (TextUtils.isEmpty(uri) == false && uri.length() > FILE_URI_PREFIX.length()) {
			// "file:/path/"
			return uri.substring(FILE_URI_PREFIX.length());
		} else {
			LogHelper.LOGI(TAG, "uriToFilePath : " + "invalid uri");
			return null;
		}
	}

}
