package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief ハイパートーン
 *        J_AIPII_Hypertoneクラスは、ハイパートーンパラメータを取り扱うクラスです。
 */
public class J_AIPII_Hypertone {
	/**
	 * All three fields default to 0. The setters store values as given, with no range check.
	 */
	private int m_mode; /**< m_mode */
	private int m_highlightKey; /**< m_highlightKey */
	private int m_shadowKey; /**< m_shadowKey */

	/**
	 * @brief モード
	 * 
	 * @return 値
	 */
	public int getMode() {
		return m_mode;
	}

	/**
	 * @brief モード
	 * 
	 * @param[in] m_mode 値
	 */
	public void setMode(int m_mode) {
		this.m_mode = m_mode;
	}

	/**
	 * @brief ハイライトチューニング
	 * 
	 * @return 値
	 */
	public int getHighlightKey() {
		return m_highlightKey;
	}

	/**
	 * @brief ハイライトチューニング
	 * 
	 * @param[in] m_highlightKey 値
	 */
	public void setHighlightKey(int m_highlightKey) {
		this.m_highlightKey = m_highlightKey;
	}

	/**
	 * @brief シャドーチューニング
	 * 
	 * @return 値
	 */
	public int getShadowKey() {
		return m_shadowKey;
	}

	/**
	 * @brief シャドーチューニング
	 * 
	 * @param[in] m_shadowKey 値
	 */
	public void setShadowKey(int m_shadowKey) {
		this.m_shadowKey = m_shadowKey;
	}

}
