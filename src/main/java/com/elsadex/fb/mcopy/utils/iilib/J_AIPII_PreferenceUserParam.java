package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 印刷基本処理ユーザパラメータ
 *        J_AIPII_PreferenceUserParamクラスは、印刷基本処理ユーザパラメータを取り扱うクラスです。
 */
public class J_AIPII_PreferenceUserParam {
	private J_AIPII_MonotoneParam m_monotone; /**< m_monotone */
	private int m_sceneCurve; /**< m_sceneCurve */
	private J_AIPII_ColorTable m_colorTable; /**< m_colorTable */

	/**
	 * m_chroma is separate from the color table's chroma, which setColorTable_Chroma writes.
	 */
	private int m_chroma; /**< m_chroma */
	private boolean m_colorCorrection; /**< m_colorCorrection */
	private J_AIPII_SkinColor m_skinColor; /**< m_skinColor */

	private J_AIPII_RgbCmy m_rgbcmy; /**< m_rgbcmy */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_PreferenceUserParam() {
		// The nested objects are created here so the delegating accessors work at once.
		// m_sceneCurve and m_chroma start at 0 and m_colorCorrection starts false.
		m_monotone = new J_AIPII_MonotoneParam();
		m_colorTable = new J_AIPII_ColorTable();
		m_skinColor = new J_AIPII_SkinColor();
		m_rgbcmy = new J_AIPII_RgbCmy();

	}

	/**
	 * @brief 単色パラメータ
	 * 
	 * @return 値
	 */
	public J_AIPII_MonotoneParam getMonotone() {
		// Returns the shared object, so edits through it change this parameter.
		return m_monotone;
	}

	/**
	 * @brief monotoneBalance値を取得
	 * 
	 * @return 値(index)
	 */
	public int getMonotone_monotoneBalance(int index) {
		// Reads through whichever monotone object is currently stored.
		return m_monotone.getMonotoneBalance(index);
	}

	/**
	 * @brief monotoneLevel値を設定
	 * 
	 * @param[in] level 値
	 */
	public void setMonotone_monotoneBalance(int level) {
		// Writes the monotone level, not a balance entry. The balance values are left unchanged.
		m_monotone.setMonotoneLevel(level);
	}

	/**
	 * @brief 単色パラメータ
	 * 
	 * @param[in] m_monotone 値
	 */
	public void setMonotone(J_AIPII_MonotoneParam m_monotone) {
		// Stores the reference as given. The delegating accessors then read and write this shared
		// object, and they throw if it is null.
		this.m_monotone = m_monotone;
	}

	/**
	 * @brief シーンカーブ
	 * 
	 * @return 値
	 */
	public int getSceneCurve() {
		return m_sceneCurve;
	}

	/**
	 * @brief シーンカーブ
	 * 
	 * @param[in] m_sceneCurve 値
	 */
	public void setSceneCurve(int m_sceneCurve) {
		this.m_sceneCurve = m_sceneCurve;
	}

	/**
	 * @brief カラーテーブル
	 * 
	 * @return 値
	 */
	public J_AIPII_ColorTable getColorTable() {
		// Returns the stored table itself, and the ColorTable_ accessors act on this same object.
		return m_colorTable;
	}

	/**
	 * @brief ShadowBalance値を取得
	 * 
	 * @return 値
	 */
	public int getColorTable_ShadowBalance(int index) {
		// Reads through the table's current balance object.
		return m_colorTable.getShadowBalance().getCmy(index);
	}

	/**
	 * @brief MiddleBalance値を取得
	 * 
	 * @return 値
	 */
	public int getColorTable_MiddleBalance(int index) {
		return m_colorTable.getMiddleBalance().getCmy(index);
	}

	/**
	 * @brief HighlightBalance値を取得
	 * 
	 * @return 値
	 */
	public int getColorTable_HighlightBalance(int index) {
		return m_colorTable.getHighlightBalance().getCmy(index);
	}

	/**
	 * @brief ShadowGamma値を取得
	 * 
	 * @return 値
	 */
	public int getColorTable_ShadowGamma() {
		return m_colorTable.getShadowGamma();
	}

	/**
	 * @brief MiddleGamma値を取得
	 * 
	 * @return 値
	 */
	public int getColorTable_MiddleGamma() {
		return m_colorTable.getMiddleGamma();
	}

	/**
	 * @brief HighlightGamma値を取得
	 * 
	 * @return 値
	 */
	public int getColorTable_HighlightGamma() {
		return m_colorTable.getHighlightGamma();
	}

	/**
	 * @brief カラーテーブル
	 * 
	 * @param[in] m_colorTable 値
	 */
	public void setColorTable(J_AIPII_ColorTable m_colorTable) {
		this.m_colorTable = m_colorTable;
	}

	/**
	 * @brief ShadowBalance値を設定
	 * 
	 * @param[in] one, two, three 値
	 */
	public void setColorTable_ShadowBalance(int one, int two, int three) {
		// Changes the balance object in place, so anyone holding getColorTable() sees the new
		// values.
		m_colorTable.getShadowBalance().setCmy(one, two, three);
	}

	/**
	 * @brief MiddleBalance値を設定
	 * 
	 * @param[in] one, two, three 値
	 */
	public void setColorTable_MiddleBalance(int one, int two, int three) {
		m_colorTable.getMiddleBalance().setCmy(one, two, three);
	}

	/**
	 * @brief HighlightBalance値を設定
	 * 
	 * @param[in] one, two, three 値
	 */
	public void setColorTable_HighlightBalance(int one, int two, int three) {
		m_colorTable.getHighlightBalance().setCmy(one, two, three);
	}

	/**
	 * @brief ShadowGamma値を設定
	 * 
	 * @param[in] shadowGamma 値
	 */
	public void setColorTable_ShadowGamma(int shadowGamma) {
		m_colorTable.setShadowGamma(shadowGamma);
	}

	/**
	 * @brief MiddleGamma値を設定
	 * 
	 * @param[in] middleGamma 値
	 */
	public void setColorTable_MiddleGamma(int middleGamma) {
		m_colorTable.setMiddleGamma(middleGamma);
	}

	/**
	 * @brief HighlightGamma値を設定
	 * 
	 * @param[in] highlightGamma 値
	 */
	public void setColorTable_HighlightGamma(int highlightGamma) {
		m_colorTable.setHighlightGamma(highlightGamma);
	}

	/**
	 * @brief Mode値を設定
	 * 
	 * @param[in] mode 値
	 */
	public void setColorTable_Mode(int mode) {
		m_colorTable.setMode(mode);
	}

	/**
	 * @brief Chroma値を設定
	 * 
	 * @param[in] chroma 値
	 */
	public void setColorTable_Chroma(int chroma) {
		// Sets the table's chroma only. getChroma and setChroma use the separate m_chroma field.
		m_colorTable.setChroma(chroma);
	}

	/**
	 * @brief WhiteKeep値を設定
	 * 
	 * @param[in] whiteKeep 値
	 */
	public void setColorTable_WhiteKeep(boolean whiteKeep) {
		m_colorTable.setWhiteKeep(whiteKeep);
	}

	/**
	 * @brief 彩度
	 * 
	 * @return 値
	 */
	public int getChroma() {
		return m_chroma;
	}

	/**
	 * @brief 彩度
	 * 
	 * @param[in] m_chroma 値
	 */
	public void setChroma(int m_chroma) {
		this.m_chroma = m_chroma;
	}

	/**
	 * @brief 色補正
	 * 
	 * @return 値
	 */
	public boolean getColorCorrection() {
		return m_colorCorrection;
	}

	/**
	 * @brief 色補正
	 * 
	 * @param[in] m_colorCorrection 値
	 */
	public void setColorCorrection(boolean m_colorCorrection) {
		this.m_colorCorrection = m_colorCorrection;
	}

	/**
	 * @brief 肌色補正
	 * 
	 * @return 値
	 */
	public J_AIPII_SkinColor getSkinColor() {
		// Returns the stored object itself. The SkinColor_ accessors act on it in place.
		return m_skinColor;
	}

	/**
	 * @brief Hueを取得
	 * 
	 * @return 値
	 */
	public int getSkinColor_Hue() {
		return m_skinColor.getHue();
	}

	/**
	 * @brief Saturationを取得
	 * 
	 * @return 値
	 */
	public int getSkinColor_Saturation() {
		return m_skinColor.getSaturation();
	}

	/**
	 * @brief Lightnessを取得
	 * 
	 * @return 値
	 */
	public int getSkinColor_Lightness() {
		return m_skinColor.getLightness();
	}

	/**
	 * @brief Toneを取得
	 * 
	 * @return 値
	 */
	public int getSkinColor_Tone() {
		return m_skinColor.getTone();
	}

	/**
	 * @brief 肌色補正
	 * 
	 * @param[in] m_skinColor 値
	 */
	public void setSkinColor(J_AIPII_SkinColor m_skinColor) {
		// Stores the reference as given. Later SkinColor_ calls go to this object.
		this.m_skinColor = m_skinColor;
	}

	/**
	 * @brief Hueを設定
	 * 
	 * @param[in] hue 値
	 */
	public void setSkinColor_Hue(int hue) {
		m_skinColor.setHue(hue);
	}

	/**
	 * @brief Saturationを設定
	 * 
	 * @param[in] saturation 値
	 */
	public void setSkinColor_Saturation(int saturation) {
		m_skinColor.setSaturation(saturation);
	}

	/**
	 * @brief Lightnessを設定
	 * 
	 * @param[in] lightness 値
	 */
	public void setSkinColor_Lightness(int lightness) {
		m_skinColor.setLightness(lightness);
	}

	/**
	 * @brief Toneを設定
	 * 
	 * @param[in] tone 値
	 */
	public void setSkinColor_Tone(int tone) {
		m_skinColor.setTone(tone);
	}

	/**
	 * @brief HSV補正
	 * 
	 * @return 値
	 */
	public J_AIPII_RgbCmy getRgbcmy() {
		// There is no setter, so this is always the instance created in the constructor. Change it
		// in place.
		return m_rgbcmy;
	}

}
