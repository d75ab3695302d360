/*
 * Carries two strings, a signature and an input profile file name, between callers; both stay null
 * until set.
 */
package com.elsadex.fb.mcopy.utils.iilib;

public class J_AIPII_AnalysisData {
	private String m_signature;
    private String m_inputProfileFile;
	
	public String getSignature() {		return m_signature;	}
	public void setSignature(String m_signature) {		this.m_signature = m_signature;	}
	
	public String getInputProfileFile() {		return m_inputProfileFile;	}
	public void setInputProfileFile(String m_inputProfileFile) {		this.m_inputProfileFile = m_inputProfileFile;	}
}
