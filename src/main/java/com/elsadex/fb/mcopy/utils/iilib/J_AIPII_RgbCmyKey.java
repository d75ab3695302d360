package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief RGB/CMY補正
 *        J_AIPII_RgbCmyKeyクラスは、RGB/CMY補正パラメータを取り扱うクラスです。
 */
public class J_AIPII_RgbCmyKey {
	private J_AIPII_RgbKey m_rgb; /**< m_rgb */
	private J_AIPII_CmyKey m_cmy; /**< m_cmy */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_RgbCmyKey() {
		// Both are created here so getRgbKey and getCmyKey work on a new instance.
		m_rgb = new J_AIPII_RgbKey();
		m_cmy = new J_AIPII_CmyKey();
	}

	/**
	 * @brief RGB値を取得
	 * 
	 * @return 値
	 */
	public J_AIPII_RgbKey getRGB() {
		// Returns the stored object itself, so edits through it change this key.
		return m_rgb;
	}

	/**
	 * @brief RGB値を取得
	 * 
	 * @return 値(index)
	 */
	public int getRgbKey(int index) {
		return m_rgb.getRgb(index);
	}

	/**
	 * @brief RGB値を設定
	 * 
	 * @param[in] color, mode, weight 値
	 */
	public void setRgbKey(int color, int mode, int weight) {
		// The three arguments are passed straight through in the same order.
		m_rgb.setRgb(color, mode, weight);
	}

	/**
	 * @brief CMY値を取得
	 * 
	 * @return 値
	 */
	public J_AIPII_CmyKey getCMY() {
		return m_cmy;
	}

	/**
	 * @brief CMY値を取得
	 * 
	 * @return 値(index)
	 */
	public int getCmyKey(int index) {
		return m_cmy.getCmy(index);
	}

	/**
	 * @brief CMY値を設定
	 * 
	 * @param[in] color, mode, weight 値
	 */
	public void setCmyKey(int color, int mode, int weight) {
		// Changes the stored CMY object in place.
		m_cmy.setCmy(color, mode, weight);
	}

}
