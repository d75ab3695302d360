/*
 * Holds three CMY groups, density, cmy and balance, each created with the object. Every group has
 * an object getter and setter, an index getter that reads one entry through getCmy, and a
 * three-int setter that writes C, M and Y into the existing object in place.
 */
package com.elsadex.fb.mcopy.utils.iilib;

public class J_AIPII_DcmyKey {
	private J_AIPII_CmyKey m_density      = new J_AIPII_CmyKey();    /* 濃度で仕上げ量        */
	private J_AIPII_CmyKey m_cmy	      = new J_AIPII_CmyKey();    /* シアン、マゼンタ、イエロー   濃度で仕上げ量           */
	private J_AIPII_CmyKey m_balance      = new J_AIPII_CmyKey();    /* バランス              */
	
	public J_AIPII_CmyKey getDensity() {		return m_density;	}
	/**
	 * Throws NullPointerException if setDensity was earlier given null.
	 */
	public int getDensity( int pIndex) {		return m_density.getCmy( pIndex);	}
	public void setDensity(J_AIPII_CmyKey m_density) {		this.m_density = m_density;	}
	public void setDensity( int pC, int pM, int pY) {		this.m_density.setCmy( pC, pM, pY);	}
	public J_AIPII_CmyKey getCmy() {		return m_cmy;	}
	public int getCmy( int pIndex) {		return m_cmy.getCmy( pIndex);	}
	public void setCmy(J_AIPII_CmyKey m_cmy) {		this.m_cmy = m_cmy;	}
	public void setCmy( int pC, int pM, int pY) {		this.m_cmy.setCmy( pC, pM, pY);	}
	public J_AIPII_CmyKey getBalance() {		return m_balance;	}
	public int getBalance( int pIndex) {		return m_balance.getCmy( pIndex);	}
	public void setBalance(J_AIPII_CmyKey m_balance) {		this.m_balance = m_balance;	}
	public void setBalance( int pC, int pM, int pY) {		this.m_balance.setCmy( pC, pM, pY);	}
}
