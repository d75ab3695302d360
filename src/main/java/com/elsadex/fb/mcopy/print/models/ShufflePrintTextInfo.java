/*
 * Mutable holder for the settings used to draw one text item, keeping separate layout arrays and
 * font sizes for a display image and a send image alongside a shared typeface, colours, alignment,
 * stroke settings and text. It has only plain getters and setters, with no validation and no
 * dependence between fields.
 */
package com.elsadex.fb.mcopy.print.models;

import android.graphics.Color;
import android.graphics.Typeface;

public class ShufflePrintTextInfo {
	/**
	 * Both layout arrays start as null until set, and their setters keep the caller's array
	 * reference, so later changes to that array show through the getters.
	 */
	private float[] displayImageTextLayout			= null;
	private float[] sendImageTextLayout;
	private Typeface typeFace 				= Typeface.DEFAULT;;
	/**
	 * Font sizes and stroke width default to 0 until a setter gives them a value.
	 */
	private float displayImageFontSize 		= 0;
	private float sendImageFontSize 		= 0;
	private int fontColor 					= Color.BLACK;
	/**
	 * Alignment starts as null, so callers of getTextAlign must handle a null result when it was
	 * never set.
	 */
	private TextAlign textAlign 			= null;
	private int strokeColor 				= Color.WHITE;
	private float strokeWidth 				= 0;
	/**
	 * Starts false and is stored independently of stroke colour and width.
	 */
	private boolean isNecessaryDrawStroke 	= false;
	/**
	 * Starts as an empty string, but setText accepts null and stores it unchanged.
	 */
	private String text 					= "";
	
	
	public float[] getDisplayImageTextLayout() {
		return displayImageTextLayout;
	}

	public void setDisplayImageTextLayout( float[] displayTextLayout ) {
		this.displayImageTextLayout = displayTextLayout;
	}

	public float[] getSendImageTextLayout() {
		return sendImageTextLayout;
	}

	public void setSendImageTextLayout( float[] sendTextLayout ) {
		this.sendImageTextLayout = sendTextLayout;
	}

	public Typeface getTypeFace() {
		return typeFace;
	}
	
	public void setTypeFace( Typeface typeFace ) {
		this.typeFace = typeFace;
	}
	
	public float getDisplayImageFontSize() {
		return displayImageFontSize;
	}
	
	public void setDisplayImageFontSize( float displayImageFontSize ) {
		this.displayImageFontSize = displayImageFontSize;
	}

	public float getSendImageFontSize() {
		return sendImageFontSize;
	}

	public void setSendImageFontSize( float sendImageFontSize ) {
		this.sendImageFontSize = sendImageFontSize;
	}

	public int getFontColor() {
		return fontColor;
	}
	
	public void setFontColor( int fontColor ) {
		this.fontColor = fontColor;
	}
	
	public TextAlign getTextAlign() {
		return textAlign;
	}
	
	public void setTextAlign( TextAlign textAlign ) {
		this.textAlign = textAlign;
	}
	
	public int getStrokeColor() {
		return strokeColor;
	}
	
	public void setStrokeColor( int strokeColor ) {
		this.strokeColor = strokeColor;
	}
	
	public float getStrokeWidth() {
		return strokeWidth;
	}
	
	public void setStrokeWidth( float strokeWidth ) {
		this.strokeWidth = strokeWidth;
	}
	
	public boolean isNecessaryDrawStroke() {
		return isNecessaryDrawStroke;
	}
	
	public void setNecessaryDrawStroke( boolean isNecessaryDrawStroke ) {
		this.isNecessaryDrawStroke = isNecessaryDrawStroke;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText( String text ) {
		this.text = text;
	}
	
	
}
