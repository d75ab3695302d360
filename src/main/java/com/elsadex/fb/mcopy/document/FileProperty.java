/*
 * Shared constants for file handling: lowercase extension strings for the supported document and
 * image formats, the MIME type strings that go with them, and the marker extension and size that
 * JukouDocument gives directories. JukouDocument stores CONTENT_TYPE_FOLDER in place of a real
 * extension and FOLDER_SIZE in place of a length, and isFolder compares against that marker
 * instead of asking the file system.
 */
package com.elsadex.fb.mcopy.document;

/**
 * ユーティリティ系の静的定数クラス
 * 
 *
 */
public class FileProperty {

	/** サイズ*/
	public static final int FOLDER_SIZE = 0;
	/** ファイル拡張子*/
	public static final String CONTENT_TYPE_FOLDER = "folder";
	/**
	 * Extensions are kept lowercase and without a leading dot.
	 */
	public static final String CONTENT_TYPE_XDW = "xdw";
	public static final String CONTENT_TYPE_OXPS = "oxps";
	public static final String CONTENT_TYPE_XPS = "xps";
	public static final String CONTENT_TYPE_XBD = "xbd";
    public static final String CONTENT_TYPE_PDF = "pdf";
	public static final String CONTENT_TYPE_JPG = "jpg";
	public static final String CONTENT_TYPE_JPEG = "jpeg";
	public static final String CONTENT_TYPE_JPE = "jpe";
	public static final String CONTENT_TYPE_TIF = "tif";
	public static final String CONTENT_TYPE_TIFF = "tiff";
	public static final String CONTENT_TYPE_PNG = "png";
	public static final String CONTENT_TYPE_BMP = "bmp";

	/** MIME type　*/
	public static final String MIME_TYPE_OXPS = "application/oxps";
	public static final String MIME_TYPE_XPS = "application/vnd.ms-xpsdocument";
    public static final String MIME_TYPE_PDF = "application/pdf";
	public static final String MIME_TYPE_TIFF = "image/tiff";
	public static final String MIME_TYPE_BMP = "image/bmp";
	/**
	 * A second MIME string for BMP, held next to MIME_TYPE_BMP so both spellings can be matched.
	 */
	public static final String MIME_TYPE_BMP_2 = "image/x-ms-bmp";
	public static final String MIME_TYPE_JPEG = "image/jpeg";
	public static final String MIME_TYPE_PNG = "image/png";
	/**
	 * Generic binary MIME type for content that has no specific type.
	 */
	public static final String MIME_TYPE_BIN = "application/octet-stream";
}
