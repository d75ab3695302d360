/*
 * Builds one shuffle print image in the background from a list of documents: each non-empty slot
 * is copied into a "modified" folder under the print save directory, flattened onto white if it is
 * a PNG, and enhanced with no inversion or smoothing. The processed paths are paired in order with
 * the photo layouts and merged by one of three ImageHelper.mergeBitmap overloads, chosen by the
 * slanting flag and by whether title text is given. The result is saved as a quality-100 JPEG
 * named after the first document, and the listener learns of success or failure on the main
 * thread.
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

public class CreateImageShufflePrintTask extends AsyncTask<Void, Void, Boolean> {

	private static final String NAME = "CreateImageShufflePrintTask";
	private static final String TAG = LogHelper.makeLogTag(NAME);

	/**
	 * Callbacks from onPostExecute: onSuccess receives the saved JPEG, and onFailed covers every
	 * failure.
	 */
	public interface CreatedImageTaskEventListener {
		void onSuccess(File outputFile);
		void onFailed();
	}

	private final CreatedImageTaskEventListener mListener;

	/**
	 * Entry i is matched to documents entry i, so documents needs at least as many entries as this
	 * array.
	 */
	private float[][] sendImagePhotoLayout;
	/**
	 * Read only when isSlantingLayout is true.
	 */
	private float[][] sendImageGridLayout;
	private ArrayList<JukouDocument> documents;
	/**
	 * When true, the grid layout is used and any title text is ignored.
	 */
	private boolean isSlantingLayout;
	private File outputFile = null;
	/**
	 * When not null and the layout is not slanted, it must hold at least two entries: the main
	 * title at index 0 and the subtitle at index 1.
	 */
	private List<PrintTextInfo> textInfoList;
	private int imageWidth;
	private int imageHeight;
	private int backGroundColor;

	private static final int MAIN_TITLE_INDEX = 0; // メインタイトルの添字
	private static final int SUB_TITLE_INDEX = 1; // サブタイトルの添字

	public CreateImageShufflePrintTask(final int imageWidth, final int imageHeight, final float[][] sendImagePhotoLayout, final float[][] sendImageGridLayout,
	                                   final ArrayList<JukouDocument> documents, final boolean isSlantingLayout,
	                                   final List<PrintTextInfo> textInfo, final int backGroundColor, final CreatedImageTaskEventListener listener) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.sendImagePhotoLayout = sendImagePhotoLayout;
		this.sendImageGridLayout = sendImageGridLayout;
		this.documents = documents;
		this.isSlantingLayout = isSlantingLayout;
		this.textInfoList = textInfo;
		this.backGroundColor = backGroundColor;
		mListener = listener;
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
			// Gets one entry per document, with null for an empty slot, so the indices stay
			// aligned with the layouts.
			ArrayList<String> photoImagePaths = new ArrayList<String>();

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

			for (JukouDocument document : documents) {
				try {
					if (document == null) {
						photoImagePaths.add(null);
					} else {
						// The copy keeps the document's own file name, and an existing file with
						// that name is deleted first.
						String fileName = document.getFileName();
						String editFilePath = outputPath + File.separator + fileName;
						FileHelper.deleteIfExists(editFilePath);
						FileHelper.copyFile(document.getFilePath(), editFilePath);

						// PNG transparency is flattened onto white, and the returned path is what
						// gets enhanced.
						if(FileHelper.isPngHeader(new File(editFilePath))) {
							editFilePath = ImageHelper.fillAlphaChannelWithWhite(editFilePath);
						}

						// Shuffle prints get neither inversion nor smoothing.
						String temp =	enhanceImage(editFilePath, false, false);
						photoImagePaths.add(temp);
					}
				} catch (Exception e) {
					// A failure in any one slot aborts the whole image without logging.
					outputFile = null;
					return false;
				}
			}

			// 画像の合成
			Bitmap sendBitmap = null;
			// A slanted layout merges with the grid layout; otherwise the presence of title text
			// decides between the plain merge and the merge that draws a main title and subtitle.
			if (isSlantingLayout) {
				// 合成画像の生成：画像の拡大縮小
				sendBitmap = ImageHelper.mergeBitmap(imageWidth, imageHeight,
						createImageMap(sendImagePhotoLayout, photoImagePaths), sendImageGridLayout, backGroundColor);
			} else {
				// 台紙と傾きがない場合
				if (textInfoList == null) {
					// 合成画像の生成：画像の拡大縮小
					sendBitmap = ImageHelper.mergeBitmap(imageWidth, imageHeight,
							createImageMap(sendImagePhotoLayout, photoImagePaths), backGroundColor);
				} else {
					// 文字を見開きに合成
					sendBitmap = ImageHelper.mergeBitmap(imageWidth, imageHeight,
							createImageMap(sendImagePhotoLayout, photoImagePaths),
							textInfoList.get(MAIN_TITLE_INDEX), textInfoList.get(SUB_TITLE_INDEX), backGroundColor);
				}
			}

			// Uses the last segment of the first non-empty document's file path, e.g.
			// "/x/IMG_0002.png" gives "IMG_0002.jpg"; returns "" when every slot is empty.
			String fileName = createSendImageFileName();
			// 合成画像の保存:一時保存場所
			try {
				fileOutputStream = new FileOutputStream(new File(outputPath, fileName));
				// 合成画像を一時フォルダに保存
				sendBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

				// Closed before outputFile is set so the JPEG is complete when success is
				// reported.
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
			// Catches merge failures and the IndexOutOfBoundsException that createImageMap throws
			// when there are fewer documents than layouts.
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
		// An empty result path means enhancement failed, and the thrown exception ends the task as
		// a failure.
		if (StringUtils.isEmpty(resultPath)) {
			throw new Exception("It failed to enhance image.");
		}

		// 拡張ファイルに対して回転角度を設定する
		ImageHelper.setOrientation(resultPath, orientation);
		// The orientation read before processing has been copied onto the result, so the input
		// file is deleted.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		return resultPath;
	}

	/**
	 * Builds a LinkedHashMap from each layout to the path at the same index, keeping slot order;
	 * array keys compare by identity, and null paths stay as empty slots.
	 */
	private Map<float[], String> createImageMap(float[][] layouts, ArrayList<String> photoImagePaths) {
		if (layouts == null)
			return null;

		String filePath;
		Map<float[], String> imagePaths = new LinkedHashMap<float[], String>();
		for (int i = 0; i < layouts.length; i++) {
			filePath = photoImagePaths.get(i);
			imagePaths.put(layouts[i], filePath);
		}

		return imagePaths;
	}

	private String createSendImageFileName() {
		for (int i = 0; i < documents.size(); i++) {
			JukouDocument document = documents.get(i);
			if (document == null)
				continue;

			return FilenameUtils.removeExtension(new File(document.getFilePath()).getName()) + ".jpg";
		}

		return "";
	}

	/**
	 * Runs on the main thread; with no listener the result is only logged.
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
