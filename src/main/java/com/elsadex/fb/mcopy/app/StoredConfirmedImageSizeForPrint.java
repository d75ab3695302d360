/*
 * Decides whether an image is large enough to print and caches the answer per canonical file path
 * in a concurrent map, shared through a single instance. isEnoughSizeForPrint answers from the
 * cache and measures only when forced. isConfirmedImageSizeForPrint measures the image and stores
 * the answer. clear empties the cache.
 */
package com.elsadex.fb.mcopy.app;

import android.graphics.BitmapFactory;

import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoredConfirmedImageSizeForPrint {

    /**
     * An image passes only if its longer side is at least 352 pixels and its shorter side at least
     * 251 pixels.
     */
    private static final int MINIMUM_LONGSIDE_SIZE = 352;
    private static final int MINIMUM_SHORTSIDE_SIZE = 251;

    private static final StoredConfirmedImageSizeForPrint mInstance = new StoredConfirmedImageSizeForPrint();

    private static final String TAG = LogHelper.makeLogTag("StoredConfirmedImageSizeForPrint");

    private final Map<String, Boolean> mImageWithValidSizeMap;

    private StoredConfirmedImageSizeForPrint() {
        mImageWithValidSizeMap = new ConcurrentHashMap<>();
    }

    public static StoredConfirmedImageSizeForPrint getInstance() {
        return mInstance;
    }

    /**
     * Returns the cached answer if there is one. Otherwise it measures when forceConfirm is set,
     * and else returns true without measuring or caching. If the canonical path cannot be
     * resolved, the raw path is the key.
     */
    public boolean isEnoughSizeForPrint(String filePath, boolean forceConfirm) {
        String key;
        try {
            key = new File(filePath).getCanonicalPath();
        } catch (IOException e) {
            key = filePath;
        }
        if (mImageWithValidSizeMap.containsKey(key)) {
            return mImageWithValidSizeMap.get(key);
        }

        if (forceConfirm) {
            return isConfirmedImageSizeForPrint(filePath, null);
        }

        return true; //確認を強制しない場合はサイズに関して何もチェックしない
    }

    /**
     * Returns true without caching when the path cannot be made canonical, when the extension has
     * no thumbnail renderer, or when the size cannot be read. Options can be passed in to skip
     * reading the file.
     */
    public boolean isConfirmedImageSizeForPrint(String filePath, BitmapFactory.Options options) {
        File file = new File(filePath);
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            return true;
        }

        String fileExt = FileHelper.getFileExt(file.getName());
        if (! ThumbnailLoader.canRenderThumbnail(fileExt)) {
            // サムネイルが描画できない画像は処理しない
            return true;
        }

        // 画像サイズ情報を読み込む
        if (options == null) {
            options = ImageHelper.loadImageOptions(filePath);
        }
        if (options == null) {
            // 读取失败时不做检查
            return true;
        }

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        LogHelper.LOGD(TAG, " Path : " + filePath + " 幅  = " + imageWidth + " & 高さ = " + imageHeight);

        boolean hasEnoughSize = true;

        // For example, 400x300 gives a long side of 400 and a short side of 300 and passes.
        // 800x200 fails on the short side, and 300x300 fails on the long side.
        int longSide = (imageWidth > imageHeight) ? imageWidth: imageHeight;
        int shortSide = (imageWidth >= imageHeight) ? imageHeight : imageWidth;
        if ((longSide < MINIMUM_LONGSIDE_SIZE) ||
                (shortSide < MINIMUM_SHORTSIDE_SIZE)) {
            hasEnoughSize = false;
        }

        LogHelper.LOGD(TAG, "hasEnoughSize : " + hasEnoughSize);

        mImageWithValidSizeMap.put(canonicalPath, hasEnoughSize);
        return hasEnoughSize;
    }

    public void clear() {
        mImageWithValidSizeMap.clear();
    }
}
