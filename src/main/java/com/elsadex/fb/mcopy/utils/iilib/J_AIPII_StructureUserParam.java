package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 画像編集処理ユーザパラメータ
 *        J_AIPII_StructureUserParamクラスは、画像編集処理ユーザパラメータを取り扱うクラスです。
 */
public class J_AIPII_StructureUserParam {

	/**
	 * Defaults to 0.0 until set. No minimum is enforced here.
	 */
	private double m_magnify; /**< m_magnify */
	/**
	 * Each switch and its power are stored independently. Setting a power does not turn its switch
	 * on.
	 */
	private boolean m_beautifulSkin; /**< m_beautifulSkin */
	private int m_beautifulSkinPower; /**< m_beautifulSkinPower */
	private boolean m_sharpness; /**< m_sharpness */
	private int m_sharpnessPower; /**< m_sharpnessPower */
	private boolean m_noiseReduction; /**< m_noiseReduction */
	private int m_noiseReductionPower; /**< m_noiseReductionPower */
	/**
	 * Unlike the other switches, this one is an int. It is stored as given.
	 */
	private int m_textureEnhance; /**< m_textureEnhance */
	private int m_textureEnhancePower; /**< m_textureEnhancePower */
	private boolean m_softFocus; /**< m_softFocus */
	private int m_softFocusPower; /**< m_softFocusPower */

	/**
	 * @brief 画像サイズ制御スケール
	 * 
	 * @return 値
	 */
	public double getMagnify() {
		return m_magnify;
	}

	/**
	 * @brief 画像サイズ制御スケール
	 * 
	 * @param[in] m_magnify 拡大倍率
	 */
	public void setMagnify(double m_magnify) {
		this.m_magnify = m_magnify;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @return 値
	 */
	public boolean getBeautifulSkin() {
		return m_beautifulSkin;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @param[in] m_beautifulSkin 美肌フィルタスイッチ
	 */
	public void setBeautifulSkin(boolean m_beautifulSkin) {
		this.m_beautifulSkin = m_beautifulSkin;
	}

	/**
	 * @brief 美肌フィルタ強度
	 * 
	 * @return 値
	 */
	public int getBeautifulSkinPower() {
		return m_beautifulSkinPower;
	}

	/**
	 * @brief 美肌フィルタ強度
	 * 
	 * @param[in] m_beautifulSkinPower 美肌フィルタ強度
	 */
	public void setBeautifulSkinPower(int m_beautifulSkinPower) {
		this.m_beautifulSkinPower = m_beautifulSkinPower;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @return 値
	 */
	public boolean getSharpness() {
		return m_sharpness;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @param[in] m_sharpness 鮮鋭化フィルタスイッチ
	 */
	public void setSharpness(boolean m_sharpness) {
		this.m_sharpness = m_sharpness;
	}

	/**
	 * @brief 鮮鋭化フィルタ強度
	 * 
	 * @return 値
	 */
	public int getSharpnessPower() {
		return m_sharpnessPower;
	}

	/**
	 * @brief 鮮鋭化フィルタ強度
	 * 
	 * @param[in] m_sharpnessPower 鮮鋭化フィルタ強度
	 */
	public void setSharpnessPower(int m_sharpnessPower) {
		this.m_sharpnessPower = m_sharpnessPower;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @return 値
	 */
	public boolean getNnoiseReduction() {
		// The getter for the flag that setNoiseReduction writes. Callers must use this exact name.
		return m_noiseReduction;
	}

	/**
	 * @brief スイッチ
	 * 
	 * @param[in] m_noiseReduction ノイズ除去フィルタスイッチ
	 */
	public void setNoiseReduction(boolean m_noiseReduction) {
		this.m_noiseReduction = m_noiseReduction;
	}

	/**
	 * @brief ノイズ除去フィルタ強度
	 * 
	 * @return 値
	 */
	public int getNoiseReductionPower() {
		return m_noiseReductionPower;
	}

	/**
	 * @brief ノイズ除去フィルタ強度
	 * 
	 * @param[in] m_noiseReductionPower 強度
	 */
	public void setNoiseReductionPower(int m_noiseReductionPower) {
		this.m_noiseReductionPower = m_noiseReductionPower;
	}

	/**
	 * @brief 質感向上フィルタスイッチ
	 * 
	 * @return 値
	 */
	public int getTextureEnhance() {
		return m_textureEnhance;
	}

	/**
	 * @brief 質感向上フィルタスイッチ
	 * 
	 * @param[in] m_textureEnhance 質感向上フィルタスイッチ
	 */
	public void setTextureEnhance(int m_textureEnhance) {
		this.m_textureEnhance = m_textureEnhance;
	}

	/**
	 * @brief 質感向上フィルタ強度
	 * 
	 * @return 値
	 */
	public int getTextureEnhancePower() {
		return m_textureEnhancePower;
	}

	/**
	 * @brief 質感向上フィルタ強度
	 * 
	 * @param[in] m_textureEnhancePower 強度
	 */
	public void setTextureEnhancePower(int m_textureEnhancePower) {
		this.m_textureEnhancePower = m_textureEnhancePower;
	}

	/**
	 * @brief ソフトフォーカススイッチ
	 * 
	 * @return 値
	 */
	public boolean getSoftFocus() {
		return m_softFocus;
	}

	/**
	 * @brief ソフトフォーカススイッチ
	 * 
	 * @param[in] m_softFocus ソフトフォーカススイッチ
	 */
	public void setSoftFocus(boolean m_softFocus) {
		this.m_softFocus = m_softFocus;
	}

	/**
	 * @brief ソフトフォーカス強度
	 * 
	 * @return 値
	 */
	public int getSoftFocusPower() {
		return m_softFocusPower;
	}

	/**
	 * @brief ソフトフォーカス強度
	 * 
	 * @param[in] m_softFocusPower 強度
	 */
	public void setSoftFocusPower(int m_softFocusPower) {
		this.m_softFocusPower = m_softFocusPower;
	}

}
