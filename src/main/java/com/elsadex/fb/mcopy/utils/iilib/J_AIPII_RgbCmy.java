package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief HSV補正
 *        J_AIPII_RgbCmyクラスは、HSV補正パラメータを取り扱うクラスです。
 */
public class J_AIPII_RgbCmy {
	private J_AIPII_RgbCmyKey m_hue; /**< m_hue */
	private J_AIPII_RgbCmyKey m_saturation; /**< m_saturation */
	private J_AIPII_RgbCmyKey m_brightness; /**< m_brightness */

	/**
	 * @brief コンストラクタ
	 */
	public J_AIPII_RgbCmy() {
		// Three separate instances, so editing one does not affect the others. The setters store
		// references, and passing the same object to two of them makes those two share it.
		m_hue = new J_AIPII_RgbCmyKey();
		m_saturation = new J_AIPII_RgbCmyKey();
		m_brightness = new J_AIPII_RgbCmyKey();
	}

	/**
	 * @brief hue
	 * 
	 * @return 値
	 */
	public J_AIPII_RgbCmyKey getHue() {
		return m_hue;
	}

	/**
	 * @brief hue
	 * 
	 * @param[in] m_hue 値
	 */
	public void setHue(J_AIPII_RgbCmyKey m_hue) {
		this.m_hue = m_hue;
	}

	/**
	 * @brief saturation
	 * 
	 * @return 値
	 */
	public J_AIPII_RgbCmyKey getSaturation() {
		return m_saturation;
	}

	/**
	 * @brief saturation
	 * 
	 * @param[in] m_saturation 値
	 */
	public void setSaturation(J_AIPII_RgbCmyKey m_saturation) {
		this.m_saturation = m_saturation;
	}

	/**
	 * @brief brightness
	 * 
	 * @return 値
	 */
	public J_AIPII_RgbCmyKey getBrightness() {
		return m_brightness;
	}

	/**
	 * @brief brightness
	 * 
	 * @param[in] m_brightness 値
	 */
	public void setBrightness(J_AIPII_RgbCmyKey m_brightness) {
		this.m_brightness = m_brightness;
	}

}
