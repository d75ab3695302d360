/*
 * Groups color-table settings: three CMY balance objects for shadow, middle and highlight, three
 * matching gamma ints, chroma, mode and a white-keep flag. The balance objects are created with
 * the table, so their getters return a live object rather than null unless a setter replaces it.
 */
package com.elsadex.fb.mcopy.utils.iilib;

public class J_AIPII_ColorTable {
	private J_AIPII_CmyKey m_shadowBalance      = new J_AIPII_CmyKey();    /* シャドーのバランス調整*/
    private J_AIPII_CmyKey m_middleBalance	    = new J_AIPII_CmyKey();    /* 中間のバランス調整    */
    private J_AIPII_CmyKey m_highlightBalance    = new J_AIPII_CmyKey();    /* ハイライトのバランス調整*/
    
    /**
     * Gamma, chroma and mode start at 0 and m_whiteKeep at false until set.
     */
    private int m_shadowGamma	;				/* シャドーガンマ補正    */
    private int m_middleGamma;				/* 中間ガンマ補正         */
    private int m_highlightGamma;				/* ハイライトガンマ補正  */
    private int m_chroma;					/* 彩度調整              */   
    private int m_mode;						/* ColorTableモード       */
    private boolean m_whiteKeep;					/* ホワイトガード         */

	public int getShadowGamma() {		return m_shadowGamma;	}
	public void setShadowGamma(int m_shadowGamma) {		this.m_shadowGamma = m_shadowGamma;	}
	public int getMiddleGamma() {		return m_middleGamma;	}
	public void setMiddleGamma(int m_middleGamma) {		this.m_middleGamma = m_middleGamma;	}
	public int getHighlightGamma() {		return m_highlightGamma;	}
	public void setHighlightGamma(int m_highlightGamma) {		this.m_highlightGamma = m_highlightGamma;	}
	
	public J_AIPII_CmyKey getShadowBalance() {		return m_shadowBalance;	}
	public J_AIPII_CmyKey getShadowBalance(int pIndex) {		return m_shadowBalance;	}
	/**
	 * Replaces the held object, so later writes through the three-int overload go to the new one;
	 * passing null here makes that overload throw NullPointerException.
	 */
	public void setShadowBalance(J_AIPII_CmyKey m_shadowBalance) {		this.m_shadowBalance = m_shadowBalance;	}
	/**
	 * Writes into the current balance object in place, so any caller still holding the object from
	 * getShadowBalance sees the change.
	 */
	public void setShadowBalance( int pC, int pM, int pY) {		this.m_shadowBalance.setCmy( pC, pM, pY);	}
	public J_AIPII_CmyKey getMiddleBalance() {		return m_middleBalance;	}
	public void setMiddleBalance(J_AIPII_CmyKey m_middleBalance) {		this.m_middleBalance = m_middleBalance;	}
	public void setMiddleBalance( int pC, int pM, int pY) {		this.m_middleBalance.setCmy( pC, pM, pY);	}
	public J_AIPII_CmyKey getHighlightBalance() {		return m_highlightBalance;	}
	public void setHhighlightBalance(J_AIPII_CmyKey m_highlightBalance) {		this.m_highlightBalance = m_highlightBalance;	}
	public void setHhighlightBalance( int pC, int pM, int pY) {		this.m_highlightBalance.setCmy( pC, pM, pY);	}
	
	public int getChroma() {		return m_chroma;	}
	public void setChroma(int m_chroma) {		this.m_chroma = m_chroma;	}
	public int getMode() {		return m_mode;	}
	public void setMode(int m_mode) {		this.m_mode = m_mode;	}
	public boolean getWhiteKeep() {		return m_whiteKeep;	}
	public void setWhiteKeep(boolean m_whiteKeep) {		this.m_whiteKeep = m_whiteKeep;	}
    
    
    
    
}
