/*
 * Keeps a fixed table of 50 face detection results together with a separately stored face count.
 * The table is copied entry by entry on the way in and on the way out, so callers never hold the
 * stored objects, and setFaces never changes the count.
 */
package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 顔関連情報
 *        J_AIPII_FaceInfoクラスは、顔関連情報を取り扱うクラスです。
 */
public class J_AIPII_FaceInfo {
	/** ＜サポートされる最大の顔座標値.＞ */
	private static final int AIPII_FACE_DETECTION_MAX_COUNT = 50;

	private J_AIPII_FaceDetectionResult m_faces[]; /**< m_faces */
	private int m_faceCount; /**< m_faceCount */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_FaceInfo() {
		m_faces = new J_AIPII_FaceDetectionResult[AIPII_FACE_DETECTION_MAX_COUNT];
		m_faceCount = 0;
		for (int i = 0; i < m_faces.length; ++i) {
			// Each slot is filled here, so getFaces always returns 50 non-null copies, including
			// default zero-valued ones.
			m_faces[i] = new J_AIPII_FaceDetectionResult();
		}
	}

	/**
	 * @brief 顔座標値
	 * 
	 * @return 値
	 */
	public int getFaceCount() {
		return m_faceCount;
	}

	/**
	 * @brief 顔座標値
	 * 
	 * @param[in] m_faceCount 値
	 */
	public void setFaceCount(int m_faceCount) {
		this.m_faceCount = m_faceCount;
	}

	/**
	 * @brief 顔座標値
	 * 
	 * @return 値
	 */
	public J_AIPII_FaceDetectionResult[] getFaces() {
		J_AIPII_FaceDetectionResult[] tmp = new J_AIPII_FaceDetectionResult[m_faces.length];
		J_AIPII_FaceDetectionResult element;
		for (int i = 0; i < m_faces.length; ++i) {
			element = m_faces[i];
			tmp[i] = new J_AIPII_FaceDetectionResult(element);
		}
		return tmp;
	}

	/**
	 * @brief 顔座標値
	 * 
	 * @param[in] faces 値
	 */
	public void setFaces(J_AIPII_FaceDetectionResult[] faces) {
		if (faces != null) {
			int max = AIPII_FACE_DETECTION_MAX_COUNT;
			// Copies min(length, 50) entries: for example, 3 entries replace slots 0-2, and slots
			// 3-49 keep their earlier contents.
			if (faces.length < max) {
				max = faces.length;
			}
			J_AIPII_FaceDetectionResult element;
			for (int i = 0; i < max; ++i) {
				element = faces[i];
				if (element != null) {
					m_faces[i] = new J_AIPII_FaceDetectionResult(element);
				} else {
					// Slots before i have already been replaced when this is thrown.
					throw new IllegalArgumentException(String.format("faces[%d] must not be null", i));
				}
			}
		}
	}

}
