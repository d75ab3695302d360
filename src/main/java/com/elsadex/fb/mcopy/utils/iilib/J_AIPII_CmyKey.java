package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief CMY値
 *        J_AIPII_CmyKeyクラスは、シアン・マゼンタ・イエローの3値を取り扱うクラスです。
 *        All three start at 0. The index is not checked: 0 is C, 1 is M, 2 is Y, and any other
 *        value throws ArrayIndexOutOfBoundsException.
 */
public class J_AIPII_CmyKey {
	private final int[] m_cmy = new int[3]; /**< C, M, Y */

	/**
	 * @brief CMY値を取得
	 * 
	 * @param[in] pIndex インデックス (0:C 1:M 2:Y)
	 * @return 値
	 */
	public int getCmy(int pIndex) {
		return m_cmy[pIndex];
	}

	/**
	 * @brief CMY値を設定
	 * 
	 * @param[in] pC, pM, pY 値
	 */
	public void setCmy(int pC, int pM, int pY) {
		m_cmy[0] = pC;
		m_cmy[1] = pM;
		m_cmy[2] = pY;
	}
}
