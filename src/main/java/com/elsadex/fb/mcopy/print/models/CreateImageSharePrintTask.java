/*
 * Builds one shared print image in the background: each slot's document, the edited version when
 * there is one and the original otherwise, is copied into a "modified" folder under the print save
 * directory, flattened onto white if it is a PNG, and enhanced with optional smoothing. The
 * processed paths are paired in slot order with the photo layouts and merged with cut lines,
 * corner radii, optional titles and a background color into one bitmap. That bitmap is saved as a
 * quality-100 JPEG in the same folder, and onPostExecute reports the file or the failure to the
 * listener on the main thread.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class CreateImageSharePrintTask extends AsyncTask<Void, Void, Boolean> {

	private static final String NAME = "CreateImageSharePrintTask";
	private static final String TAG = LogHelper.makeLogTag(NAME);

	/**
	 * Callbacks fired from onPostExecute: onSuccess gets the saved JPEG, and onFailed is called
	 * for any failure without saying why.
	 */
	public interface CreatedImageTaskEventListener {
		void onSuccess(File outputFile);
		void onFailed();
	}


	private final CreatedImageTaskEventListener mListener;
	/**
	 * Passed as the smoothing flag for every non-empty slot.
	 */
	private boolean isCanApplySmoothSkin;

	/**
	 * One layout per slot; entry i is matched to documents entry i, so documents needs at least as
	 * many entries as this array.
	 */
	private float[][] sendImagePhotoLayout;
	private float[] sendImagePhotoCutLineLayout;
	private float[] sendImagePhotoRadius;
	private int backGroundColor;
	private ArrayList<EditDocumentInfo> documents;
	private File outputFile = null;
	/**
	 * When not null, it must hold at least two entries: index 0 is the main title and index 1 the
	 * subtitle.
	 */
	private List<PrintTextInfo> textInfoList;
	private int imageWidth;
	private int imageHeight;

	private static final int MAIN_TITLE_INDEX = 0; // メインタイトルの添字
	private static final int SUB_TITLE_INDEX = 1; // サブタイトルの添字

	public CreateImageSharePrintTask(final int imageWidth, final int imageHeight,
	                                 final float[][] sendImagePhotoLayout, final float[] sendImagePhotoCutLineLayout, final float[] sendImagePhotoRadius,
	                                 final ArrayList<EditDocumentInfo> documents, final List<PrintTextInfo> textInfo, final int backGroundColor, final boolean isCanApplySmoothSkin,
	                                 final CreatedImageTaskEventListener listener) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.sendImagePhotoLayout = sendImagePhotoLayout;
		this.sendImagePhotoCutLineLayout = sendImagePhotoCutLineLayout;
		this.sendImagePhotoRadius = sendImagePhotoRadius;
		this.documents = documents;
		this.textInfoList = textInfo;
		this.backGroundColor = backGroundColor;
		mListener = listener;
		this.isCanApplySmoothSkin = isCanApplySmoothSkin;
	}

	@Override
	protected void onPreExecute() {
		LogHelper.LOGD(TAG, NAME + " start onPreExecute()");
		try {
		} finally {
			LogHelper.LOGD(TAG, NAME + " end onPreExecute()");
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FileOutputStream fileOutputStream = null;
		try {
			// Gets one entry per document, with null for an empty slot, so each path keeps the
			// index of its layout slot.
			ArrayList<String> photoImagePaths = new ArrayList<String>();

			// Working folder shared by the per-slot copies, their processed results and the final
			// composite.
			String outputPath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator
					+ "modified";

			File makedirs = new File(outputPath);
			if (!makedirs.exists()) {
				if (!makedirs.mkdirs()) {
					LogHelper.LOGE(TAG, "Create modified image folder failed");
					outputFile = null;
					return false;
				}
			}

			for (EditDocumentInfo documentInfo : documents) {
				try {
					if (documentInfo == null) {
						photoImagePaths.add(null);
					} else {

						// The edited version wins; the original is used only when no edit exists.
						JukouDocument document = documentInfo.getEditDocument();
						if (document == null)
							document = documentInfo.getOriginalDocument(); //編集なし
						// 元ファイル名で出力する。
						String fileName = document.getFileName();

						String editFilePath = outputPath + File.separator + fileName;
						// A stale file of the same name is removed first, so the copy starts from
						// the source content.
						FileHelper.deleteIfExists(editFilePath);
						FileHelper.copyFile(document.getFilePath(), editFilePath);

						// PNG transparency is flattened onto white before enhancement, and
						// enhancement then works on the returned path.
						if(FileHelper.isPngHeader(new File(editFilePath))) {
							editFilePath = ImageHelper.fillAlphaChannelWithWhite(editFilePath);
						}

						// The processed image's path, not the working copy's, is what gets merged.
						String temp =	enhanceImage(editFilePath, false, isCanApplySmoothSkin);
						photoImagePaths.add(temp);
					}
				} catch (Exception e) {
					// A failure in any one slot aborts the whole image, and unlike the outer
					// handler nothing is logged here.
					outputFile = null;
					return false;
				}
			}

			// 画像の合成
			Bitmap sendBitmap = null;
			// Without text info both title arguments are null; with it, the first two entries
			// supply the main title and the subtitle.
			if (textInfoList == null) {
				// 合成画像の生成：画像の拡大縮小
				sendBitmap = ImageHelper.mergeBitmapForSharePrint(imageWidth, imageHeight, createImageMap(sendImagePhotoLayout, photoImagePaths),sendImagePhotoCutLineLayout,sendImagePhotoRadius,null,null,backGroundColor);
			} else {
				// 合成画像の生成：画像の拡大縮小
				sendBitmap = ImageHelper.mergeBitmapForSharePrint(imageWidth, imageHeight, createImageMap(sendImagePhotoLayout, photoImagePaths),sendImagePhotoCutLineLayout,sendImagePhotoRadius,textInfoList.get(MAIN_TITLE_INDEX),textInfoList.get(SUB_TITLE_INDEX),backGroundColor);
			}

			// Named after the first non-empty slot's original document, e.g. "IMG_0001.png"
			// becomes "IMG_0001.jpg".
			String fileName = createSendImageFileName();
			// 合成画像の保存:一時保存場所

			try {
				fileOutputStream = new FileOutputStream(new File(outputPath, fileName));
				// 合成画像を一時フォルダに保存
				sendBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

				// Closed here so the JPEG is fully written before success is reported; the finally
				// blocks cover paths that throw before this point.
				fileOutputStream.close();

				outputFile = new File(outputPath + File.separator + fileName);

				return true;
			} catch (Exception e) {
				outputFile = null;
				return false;
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
						fileOutputStream = null;
					}
				} catch (Exception e) {
					; // ignore
				}
			}

		} catch (Exception e) {
			// Catches failures outside the per-slot and save blocks, such as a failed merge or an
			// IndexOutOfBoundsException from createImageMap when there are fewer documents than
			// layouts.
			LogHelper.LOGE(TAG, "Create image failed", e);
			outputFile = null;

			return false;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}
			} catch (Exception e) {
				; // ignore
			}
		}
	}

	/**
	 * 画像に対して加工を行う
	 *
	 * @param filePath    入力画像パス
	 * @param isInvert    ネガポジ変換をする場合はtrue、しないならfalse
	 * @param isSmoothing スムージングを行う場合はtrue、しないならfalse
	 */
	private String enhanceImage(String filePath, boolean isInvert, boolean isSmoothing) throws Exception {

		// 画像の回転角度の情報を取得
		int orientation = ImageHelper.getOrientation(filePath);

		// 画像加工
		String resultPath = ImageHelper.enhanceImage(filePath, isInvert, isSmoothing);
		// An empty result path is treated as failure and thrown, so doInBackground abandons the
		// image.
		if (StringUtils.isEmpty(resultPath)) {
			throw new Exception("It failed to enhance image.");
		}

		// 拡張ファイルに対して回転角度を設定する
		ImageHelper.setOrientation(resultPath, orientation);
		// Orientation was read from the input before processing and has been copied onto the
		// result, so the input file is deleted and the processed file is the one merged.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		return resultPath;
	}

	/**
	 * Pairs layouts[i] with path i in a LinkedHashMap so the merge follows slot order; array keys
	 * compare by identity, so two layouts with equal numbers still get separate entries. Returns
	 * null when there are no layouts, and a null path stays as an empty slot.
	 */
	private Map<float[], String> createImageMap(float[][] layouts, ArrayList<String> photoImagePaths) {
		if (layouts == null)
			return null;

		Map<float[], String> imagePaths = new LinkedHashMap<float[], String>();
		for (int i = 0; i < layouts.length; i++) {
			String filePath = photoImagePaths.get(i);
			imagePaths.put(layouts[i], filePath);
		}

		return imagePaths;
	}

	/**
	 * Skips empty slots and takes the name from the first filled one; returns "" when every slot
	 * is empty.
	 */
	private String createSendImageFileName() {
		for (int i = 0; i < documents.size(); i++) {
			EditDocumentInfo document = documents.get(i);
			if (document == null)
				continue;

			// プリントの場合、jpegに変換する。
			return FilenameUtils.removeExtension(document.getOriginalDocument().getFileName()) + ".jpg";
		}

		return "";
	}

	/**
	 * Runs on the main thread with the value from doInBackground; nothing is called when no
	 * listener was given.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		LogHelper.LOGD(TAG, NAME + " start onPostExecute()");
		try {
			if (mListener != null) {
				if (result) {
					mListener.onSuccess(outputFile);
				} else {
					mListener.onFailed();
				}
			}
		} finally {
			LogHelper.LOGD(TAG, NAME + " end onPostExecute()");
		}
	}
}
