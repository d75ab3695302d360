/*
 * Produces one send image file for a single document, as a Callable run by the list task's thread
 * pool. An unedited document is simply copied under sendFileName into a "modified" folder below
 * the print target save directory. An edited one is copied into a UUID-named work folder, and a
 * PNG has its transparency filled with white. The image is then enhanced, given back its original
 * orientation, merged with the date text and cut line onto a canvas of the given size, and written
 * as a JPEG at quality 100. Failures return null instead of throwing.
 */
package com.elsadex.fb.mcopy.print.models;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.graphics.Bitmap;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * 送信用画像を作成するタスク。
 */
public class CreateImagePhotoPrintTask implements Callable<File> {

    /** 画像の横幅 */
    private int imageWidth;
    /** 画像の高さ */
    private int imageHeight;
    /** 送信用画像写真エリア */
    private float[] imagePhotoLayout;
    /** 送信用画像日付エリア */
    private float[] imageDateLayout;
    /** 送信用画像カットライン */
    private float[] imageCutLineLayout;
    /** 日付の設定 */
    private DateTextInfo dateTextInfo;
    /** 切り出した画像ファイル(イメージエディターで編集した画像) */
    private JukouDocument document;
    /** 画像補正(美肌)を使用しているか */
    private boolean isCanApplySmoothSkin = false;
    /** イメージエディタを使用して編集されているか */
    private boolean isImageEdited = false;
    /** 送信用ファイル名 */
    private String sendFileName = "";

    /** タスク名 */
    private static final String NAME = "CreateImagePhotoPrintListThread";
    /** タグ */
    private static final String TAG = LogHelper.makeLogTag(NAME);

    /**
     * Constructor.
     *
     * @param width The width.
     * @param height The height.
     * @param photoLayout The photo layout.
     * @param dateLayout The date layout.
     * @param cutLinelayout The cut line layout.
     * @param dateTextInfo the dateTextInfo.
     * @param document The document.
     * @param isCanApplySmoothSkin True if you can skin smoothing.
     * @param isImageEdited True if the image was edited.
     * @param sendFileName Save file name.
     */
    public CreateImagePhotoPrintTask(int width, int height, float[] photoLayout, float[] dateLayout,
            float[] cutLinelayout, DateTextInfo dateTextInfo, JukouDocument document, Boolean isCanApplySmoothSkin,
            Boolean isImageEdited, String sendFileName) {
        super();
        this.imageWidth = width;
        this.imageHeight = height;
        this.imagePhotoLayout = photoLayout;
        this.imageDateLayout = dateLayout;
        this.imageCutLineLayout = cutLinelayout;
        this.dateTextInfo = dateTextInfo;
        this.document = document;
        // These Boolean arguments are unboxed on assignment, so passing null throws here.
        this.isCanApplySmoothSkin = isCanApplySmoothSkin;
        this.isImageEdited = isImageEdited;
        this.sendFileName = sendFileName;
    }

    /**
     * スレッド処理。
     *
     * @return 作成した画像ファイル。失敗時はnull。
     */
    @Override
    public File call() {
        try {
            LOGI(TAG, String.format("Start to create image file. [fileName=%s]", this.document.getFilePath()));

            // ファイルを書き出すフォルダを作成
            String savedImageDir =
                    AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator + "modified";
            File f = new File(savedImageDir);
            // The folder is shared by every task and kept between runs; returning null when it
            // cannot be created makes the list task treat this image as failed.
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    LOGE(TAG, "Create modified image folder failed");
                    return null;
                }
            }

            // イメージエディタを使用していない
            if (!isImageEdited) {
                String modifiedPrintOriginalImagePath =
                        savedImageDir + File.separator + this.sendFileName;
                // sendFileName is unique within the batch, so two concurrent tasks of the same
                // batch do not target the same path.
                FileHelper.deleteIfExists(modifiedPrintOriginalImagePath);
                FileHelper.copyFile(document.getFilePath(), modifiedPrintOriginalImagePath);
                File sendFile = new File(modifiedPrintOriginalImagePath);
                return sendFile;
            }

            // The date string is read from the source document, before any copying or enhancement.
            Map<float[], String> dateMap = createDateMap(this.document.getFilePath());
            // 生成するファイルの保存先ディレクトリを決定
            String fileName = this.document.getFileName();
            // A random folder name keeps the work files of concurrent tasks apart, even when two
            // documents have the same file name.
            String dirName = UUID.randomUUID().toString();
            String directoryPath = savedImageDir + File.separator + dirName;
            String filePath = directoryPath + File.separator + fileName;
            File resultFile = null;
            String enhanceImagePath = "";
            FileOutputStream out = null;
            try {
                FileHelper.deleteIfExists(filePath);
                FileHelper.copyFile(this.document.getFilePath(), filePath);

                // 画像を合成
                int orientation = ImageHelper.getOrientation(filePath);
                // path starts as the copy and is replaced by the white-filled file when a PNG
                // header is found.
                String path = filePath;

                // PNG画像の場合は透過部分を白で塗りつぶす
                if (FileHelper.isPngHeader(new File(filePath))) {
                    path = ImageHelper.fillAlphaChannelWithWhite(filePath);
                }

                // On success enhanceImage deletes its input, and the returned path is kept so that
                // the finally block can delete the enhanced file.
                enhanceImagePath = enhanceImage(path, false, this.isCanApplySmoothSkin);

                // 補正後の画像に元画像の向きを設定
                ImageHelper.setOrientation(enhanceImagePath, orientation);

                // The image map is null when there is no photo layout.
                Bitmap bitmap =
                        ImageHelper.mergeBitmap(this.imageWidth, this.imageHeight, createImageMap(enhanceImagePath),
                                dateMap, this.dateTextInfo, this.imageCutLineLayout);

                try {
                    // The final JPEG goes directly into the shared folder, not the work folder, so
                    // the cleanup below does not delete it.
                    out = new FileOutputStream(new File(savedImageDir, this.sendFileName));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // The stream is closed here and again in finally, where a second close error
                    // is ignored; the early null return still runs the outer cleanup.
                    out.close();
                } catch (Exception ex) {
                    // 書き込みに失敗した場合はnullを返却する
                    return null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ex) {
                        }
                    }
                }

                LOGI(TAG, String.format("End to create image file. [fileName=%s]", this.document.getFilePath()));
                resultFile = new File(savedImageDir + File.separator + this.sendFileName);
            } finally {
                File directory = new File(directoryPath);
                // enhanceImagePath stays empty if the work stopped before enhancement, and then
                // only the work folder is passed to deleteFileEmptyFolder.
                if (!StringUtils.isEmpty(enhanceImagePath)) {
                    File enhancedImageFile = new File(enhanceImagePath);
                    enhancedImageFile.delete();
                }
                FileHelper.deleteFileEmptyFolder(directory);
            }

            return resultFile;
        } catch (Exception e) {
            LOGE(TAG, "Create image failed", e);
            return null;
        }
    }

    private String enhanceImage(String filePath, boolean isTransparentImage, boolean isCanApplySmoothSkin)
            throws Exception {
        String enhancedPath = ImageHelper.enhanceImage(filePath, isTransparentImage, isCanApplySmoothSkin);
        // A null or empty path is turned into an exception, which call catches and turns into a
        // null result.
        if (StringUtils.isEmpty(enhancedPath)) {
            throw new Exception("It failed to enhance image.");
        }

        // 画像補正に使用した元画像は削除
        File deletedPath = new File(filePath);
        // The input is deleted only after enhancement succeeded, so on failure it is left for the
        // caller's cleanup.
        if (deletedPath.exists()) {
            deletedPath.delete();
        }

        return enhancedPath;
    }

    /**
     * 写真エリアのレイアウトと画像パスのマップを作成する。
     *
     * @return 写真エリアのレイアウトと画像パスがセットされたマップ。写真エリアのレイアウトがない場合はnull。
     */
    private Map<float[], String> createImageMap(String path) {
        if (this.imagePhotoLayout == null) {
            return null;
        }

        // Array keys use identity equality, so the map holds exactly this one layout entry.
        Map<float[], String> map = new LinkedHashMap<float[], String>();
        map.put(this.imagePhotoLayout, path);
        return map;
    }

    /**
     * 日付エリアのレイアウトと日付文字列のマップを作成する。
     *
     * @return 日付エリアのレイアウトと日付文字列がセットされたマップ。
     */
    private Map<float[], String> createDateMap(String path) {
        Map<float[], String> map = new HashMap<float[], String>();

        String dateTimeString = ImageHelper.getDateTimeString(path);

        // The key is null when there is no date layout, which HashMap allows, and the entry is
        // added even when dateTextInfo is null.
        map.put(this.imageDateLayout, dateTimeString);

        return map;
    }
}
