/*
 * Builds one split print image in the background from an array of documents, each slot showing a
 * photo and a date. Each distinct source is copied into a "modified" folder and processed once,
 * and different sources that share a file name get numbered names. PNGs are flattened onto white,
 * and each result takes the orientation of its copy. Processed images keyed by photo layout and
 * dates read from the sources keyed by date layout are merged with the date style and rectangle
 * flag. The result is saved as a quality-100 JPEG, and the listener hears the outcome on the main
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class CreateImageSplitPrintTask extends AsyncTask<Void, Void, Boolean> {

	private static final String NAME = "CreateImageSplitPrintTask";
	private static final String TAG = LogHelper.makeLogTag(NAME);

	/* コールバックイベント */
	public interface CreatedImageTaskEventListener {
		/**
		 * Called from onPostExecute with the saved JPEG; onFailed covers every failure.
		 */
		void onSuccess(File outputFile);
		void onFailed();
	}

	private final CreatedImageTaskEventListener mListener;

	private File outputFile = null;

	private float[][] sendImagePhotoLayout;
	/**
	 * One rectangle per slot for the date text; it must not be null, since createDateMap reads its
	 * length without a check.
	 */
	private float[][] sendImageDateLayout;
	private DateTextInfo dateTextInfo;
	/**
	 * Entry i fills slot i in both layout arrays, and null entries are empty slots.
	 */
	private JukouDocument[] documents;
	private boolean isRectangleLayout;
	private int imageWidth;
	private int imageHeight;

	public CreateImageSplitPrintTask(final int imageWidth, final int imageHeight, final float[][] sendImagePhotoLayout, final float[][] sendImageDateLayout,final DateTextInfo dateTextInfo,
	                                 final JukouDocument[] documents, final boolean isRectangleLayout, final CreatedImageTaskEventListener listener) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.sendImagePhotoLayout = sendImagePhotoLayout;
		this.sendImageDateLayout = sendImageDateLayout;
		this.dateTextInfo = dateTextInfo;
		this.documents = documents;
		this.isRectangleLayout = isRectangleLayout;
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
			String outputPath = AppBean.getAppSettings().getPrintTargetSaveDirectory() + File.separator
					+ "modified";

			JukouDocument document;

			File makedirs = new File(outputPath);
			if (!makedirs.exists()) {
				if (!makedirs.mkdirs()) {
					LogHelper.LOGE(TAG, "Create modified image folder failed");
					outputFile = null;
					return false;
				}
			}

			ArrayList<String> photoImagePaths = new ArrayList<String>();
			ArrayList<String> dateImagePaths = new ArrayList<String>();

			// Maps a source path to its processed image path.
			Map<String, String> dateImagePathMap = new HashMap<String, String>();
			// Working paths already taken in this run, used to keep same-named sources apart.
			HashSet<String> usedEditFilePaths = new HashSet<String>();

			for (int i = 0; i < documents.length; i++) {
				try {
					document = documents[i];

					if (document == null) {
						photoImagePaths.add(null);
						dateImagePaths.add(null);
					} else {

						// The source path, not the copy, is recorded for reading the date, and it
						// is added before the reuse check so the date and photo lists stay the
						// same length.
						dateImagePaths.add(document.getFilePath());

						// 元ファイル名で出力する。
						String fileName = document.getFileName();
						String editFilePath = makedirs.getAbsolutePath() + File.separator + fileName;
						// Slots with the same source file reuse the first processed image; copying
						// and processing run once per source. Different sources sharing a file name
						// get distinct working paths.
						if (dateImagePathMap.containsKey(document.getFilePath())) {
							photoImagePaths.add(dateImagePathMap.get(document.getFilePath()));
							continue;
						}
						// Example: for two different sources both named "IMG.jpg", the second
						// tries "1_IMG.jpg"; a third would find that taken and use "2_IMG.jpg".
						for (int n = 1; usedEditFilePaths.contains(editFilePath); n++) {
							editFilePath = makedirs.getAbsolutePath() + File.separator + n + "_" + fileName;
						}
						usedEditFilePaths.add(editFilePath);

						FileHelper.deleteIfExists(editFilePath);

						FileHelper.copyFile(document.getFilePath(), editFilePath);


						// 画像の回転角度の情報を取得
						int orientation = ImageHelper.getOrientation(editFilePath);

						String enhanceSourcePath = editFilePath;
						if(FileHelper.isPngHeader(new File(editFilePath))) {
							enhanceSourcePath = ImageHelper.fillAlphaChannelWithWhite(editFilePath);
						}

						// enhanceImage deletes its input after processing, so the working file at
						// enhanceSourcePath does not stay behind.
						String temp =	enhanceImage(enhanceSourcePath, false, false); //台紙には加工無し

						// 加工後のファイルに元のファイルの回転角度を設定する
						ImageHelper.setOrientation(temp, orientation);

						photoImagePaths.add(temp);

						// Stored only after processing succeeds, so later slots with this source
						// reuse a finished image.
						dateImagePathMap.put(document.getFilePath(), temp);
					}
				} catch (Exception e) {
					// A failure in any slot aborts the whole image without logging.
					outputFile = null;
					return false;
				}
			}

			// 画像の合成
			Bitmap sendBitmap = null;

			// 合成画像の生成：画像の拡大縮小
			sendBitmap = ImageHelper.mergeBitmap(imageWidth, imageHeight,
					createImageMap(photoImagePaths), createDateMap(dateImagePaths), dateTextInfo, isRectangleLayout);

			// Named after the first slot with a non-null path, e.g. "/x/IMG_0003.png" gives
			// "IMG_0003.jpg".
			String fileName = createSendImageFileName();
			// 合成画像の保存:一時保存場所

			try {
				fileOutputStream = new FileOutputStream(new File(outputPath, fileName));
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
			// Also catches the IndexOutOfBoundsException from createImageMap or createDateMap when
			// there are fewer documents than layouts.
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

		// 画像加工
		String resultPath = ImageHelper.enhanceImage(filePath, isInvert, isSmoothing);
		// An empty result path is thrown as a failure, which aborts the task.
		if (StringUtils.isEmpty(resultPath)) {
			throw new Exception("It failed to enhance image.");
		}

		// Orientation is not handled here; doInBackground reads it before this call and restores
		// it afterwards.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		return resultPath;
	}

	/**
	 * Skips empty slots and slots without a file path; returns "" when none is left.
	 */
	private String createSendImageFileName() {
		for (int i = 0; i < documents.length; i++) {
			JukouDocument document = documents[i];
			if (document == null || document.getFilePath() == null)
				continue;

			return FilenameUtils.removeExtension(new File(documents[i].getFilePath()).getName()) + ".jpg";
		}

		return "";
	}

	/**
	 * Wraps each processed path in a new JukouDocument keyed by its photo layout, in slot order; a
	 * null path stays null, and a missing photo layout gives a null map.
	 */
	private Map<float[], JukouDocument> createImageMap(ArrayList<String> photoImagePaths) {

		if (sendImagePhotoLayout == null)
			return null;

		String filePath;
		Map<float[], JukouDocument> imagePaths = new LinkedHashMap<float[], JukouDocument>();
		for (int i = 0; i < sendImagePhotoLayout.length; i++) {
			filePath = photoImagePaths.get(i);
			if(filePath == null) {
				imagePaths.put(sendImagePhotoLayout[i], null);
			} else {
				imagePaths.put(sendImagePhotoLayout[i], new JukouDocument(new File(filePath)));
			}
		}

		return imagePaths;
	}

	/**
	 * Reads each slot's date string with ImageHelper.getDateTimeString from the source path and
	 * keys it by date layout in slot order; an empty slot gets null text.
	 */
	private Map<float[], String> createDateMap(ArrayList<String> dateImagePaths) {

		Map<float[], String> dateImagePathsSend = new LinkedHashMap<float[], String>();

		for (int i = 0; i < sendImageDateLayout.length; i++) {

			String path = dateImagePaths.get(i);

			if (path == null) {

				dateImagePathsSend.put(sendImageDateLayout[i], null);
			} else {

				String date = ImageHelper.getDateTimeString(path);
				dateImagePathsSend.put(sendImageDateLayout[i], date);
			}
		}

		return dateImagePathsSend;
	}

	/**
	 * Runs on the main thread; nothing is called when no listener was given.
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
