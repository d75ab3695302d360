package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief タグ情報
 *        J_AIPII_TagDataクラスは、タグ情報を取り扱うクラスです。
 */
public class J_AIPII_TagData {
	/**
	 * The buffer and m_tagDataSize are set separately. Setting the buffer does not update the
	 * size, so a 10-byte buffer still reports size 0 until setTagDataSize is called.
	 */
	private byte m_tagDataBuf[]; /**< m_tagDataBuf */
	private int m_tagDataSize; /**< m_tagDataSize */

	/**
	 * @brief タグ情報バッファ
	 * 
	 * @return 値
	 */
	public byte[] getTagDataBuf() {
		// A null buffer returns null. Otherwise the caller gets a full-length copy, and editing it
		// leaves this object unchanged.
		if (m_tagDataBuf == null) {
			return null;
		} else {
			byte[] tmp = new byte[m_tagDataBuf.length];
			for (int i = 0; i < m_tagDataBuf.length; ++i) {
				tmp[i] = m_tagDataBuf[i];
			}
			return tmp;
		}
	}

	/**
	 * @brief タグ情報バッファ
	 * 
	 * @param[in] tagDataBuf タグ情報バッファ
	 */
	public void setTagDataBuf(byte[] tagDataBuf) {
		if (tagDataBuf == null) {
			m_tagDataBuf = null;
		} else {
			// Copies the bytes so later changes to the caller's array are not seen here.
			m_tagDataBuf = new byte[tagDataBuf.length];
			for (int i = 0; i < m_tagDataBuf.length; ++i) {
				m_tagDataBuf[i] = tagDataBuf[i];
			}
		}

	}

	/**
	 * @brief タグ情報バッファサイズ
	 * 
	 * @return 値
	 */
	public int getTagDataSize() {
		return m_tagDataSize;
	}

	/**
	 * @brief タグ情報バッファサイズ
	 * 
	 * @param[in] m_tagDataSize タグ情報バッファサイズ
	 */
	public void setTagDataSize(int m_tagDataSize) {
		this.m_tagDataSize = m_tagDataSize;
	}

}
