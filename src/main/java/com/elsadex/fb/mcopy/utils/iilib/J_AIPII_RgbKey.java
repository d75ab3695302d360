package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief RGB値
 *        J_AIPII_RgbKeyクラスは、レッド・グリーン・ブルーの3値を取り扱うクラスです。
 *        All three start at 0. The index is not checked: 0 is R, 1 is G, 2 is B, and any other
 *        value throws ArrayIndexOutOfBoundsException.
 */
public class J_AIPII_RgbKey {
	private final int[] m_rgb = new int[3]; /**< R, G, B */

	/**
	 * @brief RGB値を取得
	 * 
	 * @param[in] pIndex インデックス (0:R 1:G 2:B)
	 * @return 値
	 */
	public int getRgb(int pIndex) {
		return m_rgb[pIndex];
	}

	/**
	 * @brief RGB値を設定
	 * 
	 * @param[in] pR, pG, pB 値
	 */
	public void setRgb(int pR, int pG, int pB) {
		m_rgb[0] = pR;
		m_rgb[1] = pG;
		m_rgb[2] = pB;
	}
}
