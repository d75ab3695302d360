package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 画像情報データクラス
 */
public class J_AIP_Image {
	private int type; /**< type */
	private String file; /**< file */
	/**
	 * The buffer, file name, formats and size are all stored independently. Nothing here checks
	 * that the buffer length matches the width and height.
	 */
	private byte[] buf; /**< buf */
	private int fileFormat; /**< fileFormat */
	private int memFormat; /**< memFormat */
	private int width; /**< width */
	private int height; /**< height */

	/**
	 * @brief 画像データの基本I/F
	 * 
	 * @return 値
	 */
	public int getType() {
		return type;
	}

	/**
	 * @brief 画像データの基本I/F
	 * 
	 * @param[in] type 画像データの基本I/F
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @brief ファイル名
	 * 
	 * @return 値
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @brief ファイル名
	 * 
	 * @param[in] file ファイル名
	 */
	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * @brief 画像データバッファ
	 * 
	 * @return 値
	 */
	public byte[] getBuf() {
		// A null buffer returns null. Otherwise the caller gets a copy, and editing it leaves the
		// stored image unchanged.
		if (buf == null) {
			return null;
		} else {
			byte[] tmp = new byte[buf.length];
			for (int i = 0; i < buf.length; ++i) {
				tmp[i] = buf[i];
			}
			return tmp;
		}
	}

	/**
	 * @brief 画像データバッファ
	 * 
	 * @param[in] buf 画像データバッファ
	 */
	public void setBuf(byte[] buf) {
		if (buf == null) {
			this.buf = null;
		} else {
			// Copies the bytes so later changes to the caller's array are not seen here.
			this.buf = new byte[buf.length];
			for (int i = 0; i < this.buf.length; ++i) {
				this.buf[i] = buf[i];
			}
		}
	}

	/**
	 * @brief ファイル形式
	 * 
	 * @return 値
	 */
	public int getFileFormat() {
		return fileFormat;
	}

	/**
	 * @brief ファイル形式
	 * 
	 * @param[in] fileFormat ファイル形式
	 */
	public void setFileFormat(int fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * @brief メモリ上のデータフォーマット
	 * 
	 * @return 値
	 */
	public int getMemFormat() {
		return memFormat;
	}

	/**
	 * @brief メモリ上のデータフォーマット
	 * 
	 * @param[in] memFormat メモリ上のデータフォーマット
	 */
	public void setMemFormat(int memFormat) {
		this.memFormat = memFormat;
	}

	/**
	 * @brief 幅
	 * 
	 * @return 値
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @brief 幅
	 * 
	 * @param[in] width 幅
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @brief 高さ
	 * 
	 * @return 値
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @brief 高さ
	 * 
	 * @param[in] height 高さ
	 */
	public void setHeight(int height) {
		this.height = height;
	}

}
