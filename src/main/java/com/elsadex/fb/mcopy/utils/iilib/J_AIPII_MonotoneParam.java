package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief グレースケール
 *        J_AIPII_MonotoneParamクラスは、グレースケールパラメータを取り扱うクラスです。
 */
public class J_AIPII_MonotoneParam {
	private int m_monotoneLevel; /**< m_monotoneLevel */
	private J_AIPII_CmyKey m_monotoneBalance; /**< m_monotoneBalance */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_MonotoneParam() {
		// Created here so getMonotoneBalance(int) works on a new instance. The level defaults to
		// 0.
		m_monotoneBalance = new J_AIPII_CmyKey();
	}

	/**
	 * @brief レベル
	 * 
	 * @return 値
	 */
	public int getMonotoneLevel() {
		return m_monotoneLevel;
	}

	/**
	 * @brief レベル
	 * 
	 * @param[in] m_monotoneLevel 値
	 */
	public void setMonotoneLevel(int m_monotoneLevel) {
		this.m_monotoneLevel = m_monotoneLevel;
	}

	/**
	 * @brief 色調整
	 * 
	 * @return 値
	 */
	public J_AIPII_CmyKey getMonotoneBalance() {
		// Returns the stored object itself, so edits through it change this parameter.
		return m_monotoneBalance;
	}

	/**
	 * @brief 色調整
	 * 
	 * @param[in] index インデックス
	 * @return 値
	 */
	public int getMonotoneBalance(int index) {
		// Throws NullPointerException if the balance was set to null.
		return m_monotoneBalance.getCmy(index);
	}

	/**
	 * @brief 色調整
	 * 
	 * @param[in] m_monotoneBalance 値
	 */
	public void setMonotoneBalance(J_AIPII_CmyKey m_monotoneBalance) {
		// The reference is stored as given, and null is accepted.
		this.m_monotoneBalance = m_monotoneBalance;
	}

}
