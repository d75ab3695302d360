/*
 * Background task that builds one printable ID-photo page from a document image and reports the
 * resulting JPEG to a listener. doInBackground copies the source into a "modified" folder under
 * the print save directory, fills PNG transparency with white, enhances the copy while keeping its
 * orientation, and merges it with text, caution and line layouts into one bitmap whose page size
 * depends on the configured ID print type. The bitmap is saved as a quality-100 JPEG named after
 * the source file. onPostExecute hands outputFile to onSuccess or calls onFailed, and every
 * failure path clears outputFile and returns false.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class CreateImageIdPrintTask extends AsyncTask<Void, Void, Boolean> {
    private static final String NAME           = "CreateImageIdPrintTask";
    private static final String TAG            = LogHelper.makeLogTag(NAME);

    /**
     * May be null, in which case onPostExecute reports nothing.
     */
    private final CreatedImageTaskEventListener mListener;

    private JukouDocument document;

    /**
     * Each row is one photo slot's layout; createImageMap gives every slot the same edited image.
     */
    private float[][] sendImagePhotoLayout;
    private float[][] sendPrintTextLayout;
    private float[] sendPrintCautionLayout;
    private float[] sendPrintPLineLayout;
    private float[] sendPrintLLineLayout;
    private float[] sendPrintFontSize;
    private String textFont;
    private String cautionFont;
    private String idType;
    private int imageWidth;
    private int imageHeight;
    private File outputFile = null;
    private boolean isCanApplySmoothSkin;

    /**
     * onSuccess receives the written JPEG file; onFailed carries no detail.
     */
    public interface CreatedImageTaskEventListener {
        void onSuccess(File outputFile);
        void onFailed();
    }

    public CreateImageIdPrintTask(int imageWidth, int imageHeight,
                               float[][] sendImagePhotoLayout,
                               float[][] sendPrintTextLayout,
                               float[] sendPrintCautionLayout,
                               float[] sendPrintPLineLayout,
                               float[] sendPrintLLineLayout,
                               float[] sendPrintFontSize,
                                  String idType,
                               String textFont,
                                  String cautionFont,
                               JukouDocument document,
                                  boolean isCanApplySmoothSkin,
                               CreatedImageTaskEventListener listener) {

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.sendImagePhotoLayout = sendImagePhotoLayout;
        this.sendPrintTextLayout = sendPrintTextLayout;
        this.sendPrintCautionLayout = sendPrintCautionLayout;
        this.sendPrintPLineLayout = sendPrintPLineLayout;
        this.sendPrintLLineLayout = sendPrintLLineLayout;
        this.sendPrintFontSize = sendPrintFontSize;
        this.idType = idType;
        this.textFont = textFont;
        this.cautionFont = cautionFont;
        this.document = document;
        this.isCanApplySmoothSkin = isCanApplySmoothSkin;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        LogHelper.LOGD(TAG, "CreateImageIdPrintTask start onPreExecute()");
        try {
        } finally {
            LogHelper.LOGD(TAG, "CreateImageIdPrintTask end onPreExecute()");
        }
    }

    protected Boolean doInBackground(Void... params) {
        OutputStream out = null;

        try {
            // Working copies and the final JPEG share this folder, which is created on first use.
            final String outputDirectoryPath = AppBean.getAppSettings().getPrintTargetSaveDirectory()
                    + File.separator
                    + "modified";
            File dir = new File(outputDirectoryPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    LogHelper.LOGE(TAG, "Create modified image folder failed");
                    this.outputFile = null;
                    return false;
                }
            }
            final String tmpFilePath = outputDirectoryPath
                    + File.separator
                    + this.document.getFileName();
            // Removes any earlier file with the same name before copying the current source over.
            FileHelper.deleteIfExists(tmpFilePath);
            FileHelper.copyFile(this.document.getFilePath(), tmpFilePath);
            final String editFilePath;
            try {
                String convertedPNGPath = tmpFilePath;
                // Only a file detected as PNG is flattened onto white; otherwise the copied path
                // is passed on unchanged.
                if (FileHelper.isPngHeader(new File(tmpFilePath))) {
                    convertedPNGPath = ImageHelper.fillAlphaChannelWithWhite(tmpFilePath);
                }

                // trim is false here; an exception from flattening or enhancement ends the task
                // with false and no log entry.
                editFilePath = this.enhanceImage(convertedPNGPath, false, isCanApplySmoothSkin);
            } catch (Exception e) {
                this.outputFile = null;
                return false;
            }
            float pageWidth;
            float pageHeight;
            // Size24X30 uses a 91.72 by 131.24 page; every other type swaps the two values.
            if (AppBean.getAppSettings().getPhotoPrintSettings().getIdPrintType() == PhotoPrintSettings.IdPrintType.Size24X30) {
                pageWidth = 91.72f;
                pageHeight = 131.24f;
            } else {
                pageWidth = 131.24f;
                pageHeight = 91.72f;
            }
            // Each photo slot maps to the same edited file; the page size and 0.5f go to the merge
            // helper unchanged.
            final Bitmap tmpBitmap = ImageHelper.mergeBitmapForIdPrint(this.imageWidth,
                                                                       this.imageHeight,
                    this.createImageMap(this.sendImagePhotoLayout, editFilePath),
                    this.sendPrintTextLayout,
                    this.sendPrintCautionLayout,
                    this.sendPrintPLineLayout,
                    this.sendPrintLLineLayout,
                    this.sendPrintFontSize,
                    pageWidth, pageHeight,
                    0.5f,
                            this.idType,
                    this.textFont, this.cautionFont
            );
            // Uses the source file's base name with .jpg, so photo.png becomes photo.jpg; a null
            // source path gives an empty name.
            final String fileName = this.createSendImageFileName();

            try {
                out = new FileOutputStream(new File(outputDirectoryPath, fileName));
                tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Closing and clearing out here keeps the finally block from closing the stream a
                // second time.
                out.close();
                out = null;
                // Built from the same directory and name used for the stream, so it points at the
                // file just written.
                this.outputFile = new File(outputDirectoryPath + File.separator + fileName);
                return true;
            } catch (Exception e) {
                this.outputFile = null;
                return false;
            }
        }
        catch (Exception e) {
            LogHelper.LOGE(TAG, "Create image failed", e);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (Exception e) {
                }
            }
        }

        // Only reached after the outer catch, because every other path returns earlier.
        this.outputFile = null;
        return false;
    }

    /**
     * Produces a new enhanced file, copies the orientation read before enhancement onto it, then
     * deletes the input, so on success only the returned file remains.
     */
    private String enhanceImage(String inputFilepath, boolean trim, boolean isCanApplySmoothSkin) throws Exception {

        // orientationを取得して保持しておく
        int orientation = ImageHelper.getOrientation(inputFilepath);

        // 画像を補正する
        String editFilePath = ImageHelper.enhanceImage(inputFilepath, trim, isCanApplySmoothSkin);
        // A null or empty path from the helper becomes an exception, which the caller's catch
        // turns into a failed result.
        if (StringUtils.isEmpty(editFilePath)) {
            throw new Exception("It failed to enhance image.");
        }

        // orientationを復元する
        ImageHelper.setOrientation(editFilePath, orientation);

        // 補正前のファイルを削除する
        File file = new File(inputFilepath);
        if (file.exists()) {
            file.delete();
        }

        return editFilePath;
    }
    /**
     * Maps each layout array to the same file name; arrays use identity equality, so identical
     * rows stay separate, and LinkedHashMap keeps layout order. A null layout gives a null map.
     */
    private Map<float[], String> createImageMap(float[][] imageLayout, String fileName) {
        if (imageLayout == null) {
            return null;
        }

        Map<float[], String> imageMap = new LinkedHashMap<>();
        for(int i=0; i < imageLayout.length; i++) {
            imageMap.put(imageLayout[i], fileName);
        }

        return imageMap;
    }


    private String createSendImageFileName() {
        String retval;

        if (this.document.getFilePath() != null) {
            final File file = new File(this.document.getFilePath());
            final String fileName = FilenameUtils.removeExtension(file.getName());
            retval = fileName + ".jpg";
        }
        else {
            retval = "";
        }

        return retval;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LogHelper.LOGD(TAG, "CreateImageIdPrintTask start onPostExecute()");
        try {
            // result is true only after outputFile has been set, so onSuccess always receives the
            // written file.
            if (mListener != null) {
                if (result) {
                    this.mListener.onSuccess(this.outputFile);
                }
                else {
                    this.mListener.onFailed();
                }
            }
        } finally {
            LogHelper.LOGD(TAG, "CreateImageIdPrintTask end onPostExecute()");
        }
    }
}
