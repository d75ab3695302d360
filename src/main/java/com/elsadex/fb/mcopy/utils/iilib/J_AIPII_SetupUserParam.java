package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 画像編集品質向上処理ユーザパラメータ
 *        J_AIPII_SetupUserParamクラスは、画像編集品質向上処理ユーザパラメータを取り扱うクラスです。
 */
public class J_AIPII_SetupUserParam {

	/**
	 * The switch defaults to false, and the levels and gamma default to 0.
	 */
	private boolean m_setupSwitch; /**< m_setupSwitch */
	private int m_autoWhiteBalanceLevel; /**< m_autoWhiteBalanceLevel */
	private int m_autoExposureLevel; /**< m_autoExposureLevel */
	private J_AIPII_DcmyKey m_dcmy; /**< m_dcmy */
	private int m_gamma; /**< m_gamma */
	private J_AIPII_Hypertone m_hypertone; /**< m_hypertone */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_SetupUserParam() {
		// Created here so the Dcmy_ and Hypertone_ delegating accessors work at once.
		m_dcmy = new J_AIPII_DcmyKey();
		m_hypertone = new J_AIPII_Hypertone();

	}

	/**
	 * @brief スイッチ
	 * 
	 * @return 値
	 */
	public boolean getSetupSwitch() {
		return m_setupSwitch;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @param[in] m_setupSwitch ユーザ調整機能スイッチ
	 */
	public void setSetupSwitch(boolean m_setupSwitch) {
		this.m_setupSwitch = m_setupSwitch;
	}

	/**
	 * @brief オートホワイトバランスレベル
	 * 
	 * @return 値
	 */
	public int getAutoWhiteBalanceLevel() {
		return m_autoWhiteBalanceLevel;
	}

	/**
	 * @brief オートホワイトバランスレベル
	 * 
	 * @param[in] m_autoWhiteBalanceLevel 自動色補正
	 */
	public void setAutoWhiteBalanceLevel(int m_autoWhiteBalanceLevel) {
		this.m_autoWhiteBalanceLevel = m_autoWhiteBalanceLevel;
	}

	/**
	 * @brief オート露出レベル
	 * 
	 * @return 値
	 */
	public int getAutoExposureLevel() {
		return m_autoExposureLevel;
	}

	/**
	 * @brief オート露出レベル
	 * 
	 * @param[in] m_autoExposureLevel 自動濃度補正
	 */
	public void setAutoExposureLevel(int m_autoExposureLevel) {
		this.m_autoExposureLevel = m_autoExposureLevel;
	}

	/**
	 * @brief DCMY調整
	 * 
	 * @return 値
	 */
	public J_AIPII_DcmyKey getDcmy() {
		// Returns the stored object itself. The Dcmy_ accessors change this same object.
		return m_dcmy;
	}

	/**
	 * @brief Balance値を取得
	 * 
	 * @return 値(index)
	 */
	public int getDcmy_Balance(int index) {
		// Throws NullPointerException if setDcmy was given null.
		return m_dcmy.getBalance(index);
	}

	/**
	 * @brief Cmy値を取得
	 * 
	 * @return 値(index)
	 */
	public int getDcmy_Cmy(int index) {
		return m_dcmy.getCmy(index);
	}

	/**
	 * @brief Density値を取得
	 * 
	 * @return 値(index)
	 */
	public int getDcmy_Density(int index) {
		return m_dcmy.getDensity(index);
	}

	/**
	 * @brief DCMY調整
	 * 
	 * @param[in] m_dcmy 値
	 */
	public void setDcmy(J_AIPII_DcmyKey m_dcmy) {
		// Stores the reference as given, with no copy. Later Dcmy_ calls go to this object.
		this.m_dcmy = m_dcmy;
	}

	/**
	 * @brief Balance値を設定
	 * 
	 * @param[in] one, two, three 値
	 */
	public void setDcmy_Balance(int one, int two, int three) {
		// Changes the current DCMY object in place.
		m_dcmy.setBalance(one, two, three);
	}

	/**
	 * @brief Cmy値を設定
	 * 
	 * @param[in] one, two, three 値
	 */
	public void setDcmy_Cmy(int one, int two, int three) {
		m_dcmy.setCmy(one, two, three);
	}

	/**
	 * @brief Density値を設定
	 * 
	 * @param[in] one, two, three 値
	 */
	public void setDcmy_Density(int one, int two, int three) {
		m_dcmy.setDensity(one, two, three);
	}

	/**
	 * @brief ガンマ
	 * 
	 * @return 値
	 */
	public int getGamma() {
		return m_gamma;
	}

	/**
	 * @brief ガンマ
	 * 
	 * @param[in] m_gamma ガンマ調整
	 */
	public void setGamma(int m_gamma) {
		this.m_gamma = m_gamma;
	}

	/**
	 * @brief ハイパートーン
	 * 
	 * @return 値
	 */
	public J_AIPII_Hypertone getHypertone() {
		// Returns the stored object itself. The Hypertone_ accessors act on this same object.
		return m_hypertone;
	}

	/**
	 * @brief モード値を取得
	 * 
	 * @return 値
	 */
	public int getHypertone_Mode() {
		return m_hypertone.getMode();
	}

	/**
	 * @brief ハイライトチューニ値を取得
	 * 
	 * @return 値
	 */
	public int getHypertone_HighlightKey() {
		return m_hypertone.getHighlightKey();
	}

	/**
	 * @brief シャドーチューニング値を取得
	 * 
	 * @return 値
	 */
	public int getHypertone_ShadowKey() {
		return m_hypertone.getShadowKey();
	}

	/**
	 * @brief ハイパートーン
	 * 
	 * @param[in] m_hypertone 値
	 */
	public void setHypertone(J_AIPII_Hypertone m_hypertone) {
		// Stores the reference as given. After setHypertone(null) every Hypertone_ accessor
		// throws.
		this.m_hypertone = m_hypertone;
	}

	/**
	 * @brief モード値を設定
	 * 
	 * @param[in] value 値
	 */
	public void setHypertone_Mode(int value) {
		// Changes the current hypertone object in place.
		m_hypertone.setMode(value);
	}

	/**
	 * @brief ハイライトチューニ値を設定
	 * 
	 * @param[in] value 値
	 */
	public void setHypertone_HighlightKey(int value) {
		m_hypertone.setHighlightKey(value);
	}

	/**
	 * @brief シャドーチューニング値を設定
	 * 
	 * @param[in] value 値
	 */
	public void setHypertone_ShadowKey(int value) {
		m_hypertone.setShadowKey(value);
	}

}
