package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 顔検出
 *        J_AIPII_FaceDetectionResultクラスは、顔検出情報を取り扱うクラスです。
 */
public class J_AIPII_FaceDetectionResult {
	/**
	 * Each point is stored privately and copied on the way in, so later changes to a caller's
	 * point do not reach this object. The left-eye and face-center getters also return copies.
	 */
	private J_AIP_Point m_rightEyeCenter; /**< m_rightEyeCenter */
	private J_AIP_Point m_leftEyeCenter; /**< m_leftEyeCenter */
	private J_AIP_Point m_faceCenter; /**< m_faceCenter */
	private int m_faceSize; /**< m_faceSize */
	private int m_faceScore; /**< m_faceScore */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_FaceDetectionResult() {
		m_rightEyeCenter = new J_AIP_Point();
		m_leftEyeCenter = new J_AIP_Point();
		m_faceCenter = new J_AIP_Point();
		m_faceSize = 0;
		m_faceScore = 0;
	}

	/**
	 * @brief コピーコンストラクタ
	 * 
	 * @param[in] src コピー元オブジェクト
	 */
	public J_AIPII_FaceDetectionResult(J_AIPII_FaceDetectionResult src) {
		// A null source leaves all three points null and both ints zero, unlike the no-argument
		// constructor, which creates points at the origin.
		if (src != null) {
			// The setters copy each point. A null point in the source leaves the matching field
			// null here.
			this.setRightEyeCenter(src.m_rightEyeCenter);
			this.setLeftEyeCenter(src.m_leftEyeCenter);
			this.setFaceCenter(src.m_faceCenter);
			this.setFaceSize(src.m_faceSize);
			this.setFaceScore(src.m_faceScore);
		}
	}

	/**
	 * @brief 右目の中心座標
	 * 
	 * @return 値
	 */
	public J_AIP_Point getRightEyeCenter() {
		// Returns the stored point itself, not a copy, so changes made through it alter this
		// result.
		return m_rightEyeCenter == null ? null : m_rightEyeCenter;
	}

	/**
	 * @brief 右目の中心座標
	 * 
	 * @param[in] m_rightEyeCenter 値
	 */
	public void setRightEyeCenter(J_AIP_Point m_rightEyeCenter) {
		// A null argument is ignored and the previous point is kept.
		if (m_rightEyeCenter != null) {
			this.m_rightEyeCenter = new J_AIP_Point(m_rightEyeCenter);
		}
	}

	/**
	 * @brief 左目の中心座標
	 * 
	 * @return 値
	 */
	public J_AIP_Point getLeftEyeCenter() {
		// Returns a fresh copy, so editing it leaves this result unchanged.
		return m_leftEyeCenter == null ? null : new J_AIP_Point(m_leftEyeCenter);
	}

	/**
	 * @brief 左目の中心座標
	 * 
	 * @param[in] m_leftEyeCenter 値
	 */
	public void setLeftEyeCenter(J_AIP_Point m_leftEyeCenter) {
		if (m_leftEyeCenter != null) {
			this.m_leftEyeCenter = new J_AIP_Point(m_leftEyeCenter);
		}
	}

	/**
	 * @brief 顔の中心座標
	 * 
	 * @return 値
	 */
	public J_AIP_Point getFaceCenter() {
		return m_faceCenter == null ? null : new J_AIP_Point(m_faceCenter);
	}

	/**
	 * @brief 顔の中心座標
	 * 
	 * @param[in] m_faceCenter 値
	 */
	public void setFaceCenter(J_AIP_Point m_faceCenter) {
		if (m_faceCenter != null) {
			this.m_faceCenter = new J_AIP_Point(m_faceCenter);
		}
	}

	/**
	 * @brief 顔の大きさ
	 * 
	 * @return 値
	 */
	public int getFaceSize() {
		return m_faceSize;
	}

	/**
	 * @brief 顔の大きさ
	 * 
	 * @param[in] m_faceSize 値
	 */
	public void setFaceSize(int m_faceSize) {
		this.m_faceSize = m_faceSize;
	}

	/**
	 * @brief 顔/目スコア(0%~100%)
	 * 
	 * @return 値
	 */
	public int getFaceScore() {
		return m_faceScore;
	}

	/**
	 * @brief 顔/目スコア(0%~100%)
	 * 
	 * @param[in] m_faceScore 値
	 */
	public void setFaceScore(int m_faceScore) {
		// Stored as given. Nothing here limits it to the documented 0 to 100 range.
		this.m_faceScore = m_faceScore;
	}

}
