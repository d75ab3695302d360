package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 肌色補正
 *        J_AIPII_SkinColorクラスは、肌色補正パラメータを取り扱うクラスです。
 */
public class J_AIPII_SkinColor {

	/**
	 * All four fields default to 0 and are stored as given, with no range check.
	 */
	private int m_hue; /**< m_hue */
	private int m_saturation; /**< m_saturation */
	private int m_lightness; /**< m_lightness */
	private int m_tone; /**< m_tone */

	/**
	 * @brief Hue
	 * 
	 * @return 値
	 */
	public int getHue() {
		return m_hue;
	}

	/**
	 * @brief Hue
	 * 
	 * @param[in] m_hue 値
	 */
	public void setHue(int m_hue) {
		this.m_hue = m_hue;
	}

	/**
	 * @brief Saturation
	 * 
	 * @return 値
	 */
	public int getSaturation() {
		return m_saturation;
	}

	/**
	 * @brief Saturation
	 * 
	 * @param[in] m_saturation 値
	 */
	public void setSaturation(int m_saturation) {
		this.m_saturation = m_saturation;
	}

	/**
	 * @brief Lightness
	 * 
	 * @return 値
	 */
	public int getLightness() {
		return m_lightness;
	}

	/**
	 * @brief Lightness
	 * 
	 * @param[in] m_lightness 値
	 */
	public void setLightness(int m_lightness) {
		this.m_lightness = m_lightness;
	}

	/**
	 * @brief Tone
	 * 
	 * @return 値
	 */
	public int getTone() {
		return m_tone;
	}

	/**
	 * @brief Tone
	 * 
	 * @param[in] m_tone 値
	 */
	public void setTone(int m_tone) {
		this.m_tone = m_tone;
	}

}
