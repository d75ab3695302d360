/*
 * Process-wide loader for local-file thumbnails, backed by a bitmap LRU cache and driven from the
 * main thread. A cache hit is displayed at once. A miss shows the placeholder, records the URI as
 * the view's latest request and queues a LoadAndDisplayTask through a cached pool that submits to
 * a three-thread worker pool. init must run before the first display call because it creates both
 * executors.
 */
package com.elsadex.fb.mcopy.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.elsadex.fb.mcopy.app.StoredConfirmedImageSizeForPrint;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalThumbnailLoader {

	private static final String TAG = LogHelper.makeLogTag("LocalThumbnailLoader");
	private static final int THREAD_POOL_COUNT = 3;
	private static final LocalThumbnailLoader mInstance = new LocalThumbnailLoader();

	private Executor mTaskExecutor;
	private ExecutorService mMainExecutor;
	private final BitmapCache mLruCache;
	/**
	 * Maps an ImageView's hashCode to the URI last queued for it. It is synchronized because
	 * worker threads read it while the main thread writes.
	 */
	private final Map<Integer, String> mRequestMap;

	public static LocalThumbnailLoader getInstance() {
		return mInstance;
	}

	private LocalThumbnailLoader() {
		mLruCache = new BitmapCache();
		mRequestMap = Collections.synchronizedMap(new HashMap<Integer, String>());
	}

	public void putCache(String uri, Bitmap value) {
		mLruCache.put(uri, value);
	}

	boolean isReusingImageView(int imageViewHash, String uri) {
		String recentUri = mRequestMap.get(imageViewHash);

		// No entry counts as not reused. For example, the entry "file:/b" checked against uri
		// "file:/a" returns true.
		return recentUri != null && recentUri.equals(uri) == false;
	}

	public synchronized void init() {
		mTaskExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);
		mMainExecutor = Executors.newCachedThreadPool();
	}

	/**
	 * Shuts down only the task pool; the next queued request recreates it through
	 * initExecutorsIfNeed.
	 */
	public synchronized void stop() {
		((ExecutorService) mTaskExecutor).shutdownNow();
	}

	public synchronized void displayThumbnail(String uri, ImageView imageView, DisplayThumbnailOptions options) {
		validateThread();

		Bitmap cache = mLruCache.get(uri);

		if (cache != null) {
			confirmImageSizeForPrint(uri);
			options.displayer.display(cache, uri, imageView);
			LogHelper.LOGD(TAG, "cache found.");
		} else {
			LogHelper.LOGD(TAG, "cache not found. will create new thumbnail");

			// The stub or an empty drawable replaces the old image, so the view does not show a
			// previous picture while the new one loads.
			if (options.stubImageResId != null) {
				imageView.setImageResource(options.stubImageResId);
			} else {
				imageView.setImageDrawable(null);
			}

			// Recorded before queuing so the task sees this URI as the view's latest request.
			mRequestMap.put(imageView.hashCode(), uri);
			putRequest(new ThumbnailLoadingInfo(uri, imageView, options));
		}
	}

	private void confirmImageSizeForPrint(String uri) {
		String path = UriHelper.uriToFilePath(uri);
		final BitmapFactory.Options options = ImageHelper.loadImageOptions(path);
		StoredConfirmedImageSizeForPrint.getInstance().isConfirmedImageSizeForPrint(path, options);
	}

	private void initExecutorsIfNeed() {
		if (((ExecutorService) mTaskExecutor).isShutdown()) {
			mTaskExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT);
		}
	}

	private void putRequest(final ThumbnailLoadingInfo info) {
		// Created here on the main thread, which validateThread enforces, so it posts back to the
		// main looper.
		final Handler uiHandler = new Handler();
		mMainExecutor.execute(new Runnable() {

			@Override
			public void run() {
				initExecutorsIfNeed();
				mTaskExecutor.execute(new LoadAndDisplayTask(info, uiHandler, LocalThumbnailLoader.this));
			}
		});
	}

	private void validateThread() {
		if (Looper.getMainLooper().getThread().equals(Thread.currentThread()) == false) {
			throw new IllegalStateException("The caller is not the event dispatch thread.");
		}
	}

	static class BitmapCache implements Cache<String, Bitmap> {
		/**
		 * Size is counted in bytes via getByteCount. Five 512x512 ARGB_8888 bitmaps of 1,048,576
		 * bytes each fill the cache, and a sixth evicts the least recently used one.
		 */
		private static final int MAX_CACHE_SIZE = 5 * 1024 * 1024; // 5MB

		private final LruCache<String, Bitmap> mLruCache;

		BitmapCache() {
			mLruCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}

				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
					LogHelper.LOGD(TAG, "key: " + key);
				}
			};
		}

		@Override
		public Bitmap get(String key) {
			return mLruCache.get(createKeyFromPath(key));
		}

		@Override
		public Bitmap put(String key, Bitmap value) {
			return mLruCache.put(createKeyFromPath(key), value);
		}

		@Override
		public void remove(String key) {
			mLruCache.remove(createKeyFromPath(key));
		}

		/**
		 * The key appends the file length and last-modified time to the URI, e.g.
		 * "file:/a.jpg,2048,5000", so an edited file misses the cache. A missing file gives 0 for
		 * both values.
		 */
		static String createKeyFromPath(String uri) {
			String path = UriHelper.uriToFilePath(uri);
			File file = new File(path);
			return uri + "," + file.length() + "," + file.lastModified();
		}
	}

	interface Cache<K, V> {
		V get(K key);

		V put(K key, V reference);

		void remove(K key);
	}

}
