/*
 * Collects the enhancement settings that IIUtils.AIPII_SetEnhanceParamExtend and
 * AIPII_EnhanceImageExtend take, in one object with flat accessors. It holds an output type and an
 * auto red-eye flag directly and owns three nested objects for setup, preference and structure
 * settings, created with it; no method replaces them. Each flat getter or setter reaches one value
 * through those objects, so callers use a single method per value instead of walking the nesting.
 */
package com.elsadex.fb.mcopy.utils.iilib;

public class J_AIPII_EnhanceParamExtend {
	/**
	 * Defaults to 0, which is also the value of AIPII_OUTPUT_TYPE_MID; the setter does not check
	 * the int against the output-type codes.
	 */
	private int m_outputType	= 0;					/* 出力種別              */
	private boolean m_autoRedEye = false;       		/* 自動赤目補正          */
	/**
	 * Created here and never reassigned, so every SetupUserParam accessor below works on this one
	 * instance and sees the others' changes.
	 */
	private J_AIPII_SetupUserParam m_setupUserParam = new J_AIPII_SetupUserParam();
	private J_AIPII_PreferenceUserParam m_preferenceUserParam = new J_AIPII_PreferenceUserParam();
	private J_AIPII_StructureUserParam m_structureUserParam = new J_AIPII_StructureUserParam();

	public int getOutputType() {		return m_outputType;	}
	public void setOutputType(int m_outputType) {		this.m_outputType = m_outputType;	}
	public boolean getAutoRedEye() {		return m_autoRedEye;	}
	public void setAutoRedEye(boolean m_autoRedEye) {		this.m_autoRedEye = m_autoRedEye;	}

	//J_AIPII_SetupUserParam getter
	public boolean     getSetupUserParam_SetupSwitch(){	return m_setupUserParam.getSetupSwitch();}
	public int         getSetupUserParam_AutoWhiteBalanceLevel(){return m_setupUserParam.getAutoWhiteBalanceLevel();}
	public int         getSetupUserParam_AutoExposureLevel(){return m_setupUserParam.getAutoExposureLevel();}
	/**
	 * Index getters go three levels down: the setup param, its Dcmy object, then
	 * DcmyKey.getBalance, which calls getCmy(pIndex) on the balance group; the valid index range
	 * is whatever getCmy accepts.
	 */
	public int         getSetupUserParam_Dcmy_Balance(int pIndex){return m_setupUserParam.getDcmy().getBalance(pIndex);}
	public int         getSetupUserParam_Dcmy_Cmy(int pIndex){return m_setupUserParam.getDcmy().getCmy(pIndex);}
	public int         getSetupUserParam_Dcmy_Density(int pIndex){return m_setupUserParam.getDcmy().getDensity(pIndex);}
	public int         getSetupUserParam_Gamma(){return m_setupUserParam.getGamma();}
	public int         getSetupUserParam_Hypertone_Mode(){return m_setupUserParam.getHypertone_Mode();}
	public int         getSetupUserParam_Hypertone_HighlightKey(){return m_setupUserParam.getHypertone_HighlightKey();}
	public int         getSetupUserParam_Hypertone_ShadowKey(){return m_setupUserParam.getHypertone_ShadowKey();}

	//J_AIPII_SetupUserParam setter
	public void setSetupUserParam_SetupSwitch(boolean pSetupSwitch){m_setupUserParam.setSetupSwitch(pSetupSwitch);}
	public void setSetupUserParam_AutoWhiteBalanceLevel(int pAutoWhiteBalanceLevel){m_setupUserParam.setAutoWhiteBalanceLevel(pAutoWhiteBalanceLevel);}
	public void setSetupUserParam_AutoExposureLevel(int pAutoExposureLevel){m_setupUserParam.setAutoExposureLevel(pAutoExposureLevel);}
	/**
	 * Each Dcmy setter passes its three values in C, M, Y order to the matching setup-param method
	 * in one call; there is no single-channel setter.
	 */
	public void setSetupUserParam_Dcmy_Balance(int pBalanceC,int pBalanceM,int pBalanceY){m_setupUserParam.setDcmy_Balance(pBalanceC, pBalanceM, pBalanceY);}
	public void setSetupUserParam_Dcmy_Cmy(int pCmyC,int pCmyM,int pCmyY){m_setupUserParam.setDcmy_Cmy(pCmyC, pCmyM, pCmyY);}
	public void setSetupUserParam_Dcmy_Density(int pDensityC,int pDensityM,int pDensityY){m_setupUserParam.setDcmy_Density(pDensityC, pDensityM, pDensityY);}
	public void setSetupUserParam_Gamma(int pGamma){m_setupUserParam.setGamma(pGamma);}
	public void setSetupUserParam_Hypertone_Mode(int pHypertone_Mode){m_setupUserParam.setHypertone_Mode(pHypertone_Mode);}
	public void setSetupUserParam_Hypertone_HighlightKey(int pHypertone_HighlightKey){m_setupUserParam.setHypertone_HighlightKey(pHypertone_HighlightKey);}
	public void setSetupUserParam_Hypertone_ShadowKey(int pHypertone_ShadowKey){m_setupUserParam.setHypertone_ShadowKey(pHypertone_ShadowKey);}

	public int getPreferenceUserParam_MonotoneBalance(int pIndex){return m_preferenceUserParam.getMonotone_monotoneBalance(pIndex);}
	public int getPreferenceUserParam_SceneCurve(){return m_preferenceUserParam.getSceneCurve();}

	/**
	 * Color-table getters fetch the table through getColorTable on each call and read from it, so
	 * they return its state at the time of the call.
	 */
	public int  getPreferenceUserParam_ColorTable_ShadowGamma(){return m_preferenceUserParam.getColorTable().getShadowGamma();}
	public int  getPreferenceUserParam_ColorTable_MiddleGamma(){return m_preferenceUserParam.getColorTable().getMiddleGamma();}
	public int  getPreferenceUserParam_ColorTable_HighlightGamma(){return m_preferenceUserParam.getColorTable().getHighlightGamma();}
	/**
	 * Balance getters add a step: for example a shadow-balance read goes preference param,
	 * getColorTable, getShadowBalance, then getCmy(pIndex).
	 */
	public int  getPreferenceUserParam_ColorTable_ShadowBalance(int pIndex){return m_preferenceUserParam.getColorTable().getShadowBalance().getCmy(pIndex);}
	public int  getPreferenceUserParam_ColorTable_MiddleBalance(int pIndex){return m_preferenceUserParam.getColorTable().getMiddleBalance().getCmy(pIndex);}
	public int  getPreferenceUserParam_ColorTable_HighlightBalance(int pIndex){return m_preferenceUserParam.getColorTable().getHighlightBalance().getCmy(pIndex);}
	public int  getPreferenceUserParam_ColorTable_Chroma(){return m_preferenceUserParam.getColorTable().getChroma();}
	public int  getPreferenceUserParam_ColorTable_Mode(){return m_preferenceUserParam.getColorTable().getMode();}
	public boolean  getPreferenceUserParam_ColorTable_WhiteKeep(){return m_preferenceUserParam.getColorTable().getWhiteKeep();}

	/**
	 * Reads the preference param's own getChroma, not the color table's chroma, which
	 * getPreferenceUserParam_ColorTable_Chroma returns.
	 */
	public int  getPreferenceUserParam_getChroma(){return m_preferenceUserParam.getChroma();}
	public boolean getPreferenceUserParam_ColorCorrection(){return m_preferenceUserParam.getColorCorrection();}
	/**
	 * Skin-color getters read hue, saturation, lightness and tone from the object returned by
	 * getSkinColor, fetched anew on each call.
	 */
	public int  getPreferenceUserParam_SkinColor_Hue(){return m_preferenceUserParam.getSkinColor().getHue();}
	public int  getPreferenceUserParam_SkinColor_Saturation(){return m_preferenceUserParam.getSkinColor().getSaturation();}
	public int  getPreferenceUserParam_SkinColor_Lightness(){return m_preferenceUserParam.getSkinColor().getLightness();}
	public int  getPreferenceUserParam_SkinColor_Tone(){return m_preferenceUserParam.getSkinColor().getTone();}


	public void setPreferenceUserParam_MonotoneBalance(int pMonotoneBalance){m_preferenceUserParam.setMonotone_monotoneBalance(pMonotoneBalance);}
	public void setPreferenceUserParam_SceneCurve(int pSceneCurve){m_preferenceUserParam.setSceneCurve(pSceneCurve);}

	/**
	 * Color-table setters go through the preference param's own setColorTable_ methods, one per
	 * value; the three-int balance setters take C, M, Y in that order.
	 */
	public void setPreferenceUserParam_ColorTable_ShadowGamma(int pShadowGamma){m_preferenceUserParam.setColorTable_ShadowGamma(pShadowGamma);}
	public void setPreferenceUserParam_ColorTable_MiddleGamma(int pMiddleGamma){m_preferenceUserParam.setColorTable_MiddleGamma(pMiddleGamma);}
	public void setPreferenceUserParam_ColorTable_HighlightGamma(int pHighlightGamma){m_preferenceUserParam.setColorTable_HighlightGamma(pHighlightGamma);}
	public void setPreferenceUserParam_ColorTable_ShadowBalance(int pShadowBalanceC,int pShadowBalanceM,int pShadowBalanceY){m_preferenceUserParam.setColorTable_ShadowBalance(pShadowBalanceC,pShadowBalanceM,pShadowBalanceY);}
	public void setPreferenceUserParam_ColorTable_MiddleBalance(int pMiddleBalanceC,int pMiddleBalanceM,int pMiddleBalanceY){m_preferenceUserParam.setColorTable_MiddleBalance(pMiddleBalanceC,pMiddleBalanceM,pMiddleBalanceY);}
	public void setPreferenceUserParam_ColorTable_HighlightBalance(int pHighlightBalanceC,int pHighlightBalanceM,int pHighlightBalanceY){m_preferenceUserParam.setColorTable_HighlightBalance(pHighlightBalanceC,pHighlightBalanceM,pHighlightBalanceY);}
	public void setPreferenceUserParam_ColorTable_Chroma(int pChroma){m_preferenceUserParam.setColorTable_Chroma(pChroma);}
	public void setPreferenceUserParam_ColorTable_Mode(int pMode){m_preferenceUserParam.setColorTable_Mode(pMode);}
	public void setPreferenceUserParam_ColorTable_WhiteKeep(boolean pWhiteKeep){m_preferenceUserParam.setColorTable_WhiteKeep(pWhiteKeep);}

	/**
	 * Writes chroma through getColorTable().setChroma, the same path
	 * getPreferenceUserParam_ColorTable_Chroma reads, instead of through a setter on the
	 * preference param as the setters next to it do.
	 */
	public void setPreferenceUserParam_Chroma(int pChroma){m_preferenceUserParam.getColorTable().setChroma( pChroma);}
	public void setPreferenceUserParam_ColorCorrection(boolean pColorCorrection){m_preferenceUserParam.setColorCorrection(pColorCorrection);}
	/**
	 * Skin-color setters each write one component through the preference param.
	 */
	public void setPreferenceUserParam_SkinColor_Hue(int pHue){m_preferenceUserParam.setSkinColor_Hue(pHue);}
	public void setPreferenceUserParam_SkinColor_Saturation(int pSaturation){m_preferenceUserParam.setSkinColor_Saturation(pSaturation);}
	public void setPreferenceUserParam_SkinColor_Lightness(int pLightness){m_preferenceUserParam.setSkinColor_Lightness(pLightness);}
	public void setPreferenceUserParam_SkinColor_Tone(int pTone){m_preferenceUserParam.setSkinColor_Tone(pTone);}

	/**
	 * Magnify is the only double in this object; every other value here is a boolean or an int.
	 */
	public double getStructureUserParam_Magnify(){return m_structureUserParam.getMagnify();}
	/**
	 * Structure settings come in pairs, a switch and a power, except Magnify and TextureEnhance,
	 * whose mode is an int with its own power.
	 */
	public boolean getStructureUserParam_BeautifulSkin(){return m_structureUserParam.getBeautifulSkin();}
	public int  getStructureUserParam_BeautifulSkinPower(){return m_structureUserParam.getBeautifulSkinPower();}
	public boolean getStructureUserParam_Sharpness(){return m_structureUserParam.getSharpness();}
	public int  getStructureUserParam_SharpnessPower(){return m_structureUserParam.getSharpnessPower();}
	/**
	 * The getter and setter keep the NnoiseReduction spelling here, but the setter calls
	 * setNoiseReduction on the structure param while the getter calls getNnoiseReduction.
	 */
	public boolean getStructureUserParam_NnoiseReduction(){return m_structureUserParam.getNnoiseReduction();}
	public int  getStructureUserParam_NoiseReductionPower(){return m_structureUserParam.getNoiseReductionPower();}
	public int getStructureUserParam_TextureEnhance(){return m_structureUserParam.getTextureEnhance();}
	public int getStructureUserParam_TextureEnhancePower(){return m_structureUserParam.getTextureEnhancePower();}
	public boolean getStructureUserParam_SoftFocus(){return m_structureUserParam.getSoftFocus();}
	public int  getStructureUserParam_SoftFocusPower(){return m_structureUserParam.getSoftFocusPower();}

	/**
	 * Each setter here forwards one value to the structure param with no range check in this
	 * class.
	 */
	public void setStructureUserParam_Magnify(double pMagnify){m_structureUserParam.setMagnify(pMagnify);}
	public void setStructureUserParam_BeautifulSkin(boolean pBeautifulSkin){m_structureUserParam.setBeautifulSkin(pBeautifulSkin);}
	public void setStructureUserParam_BeautifulSkinPower(int pBeautifulSkinPower){m_structureUserParam.setBeautifulSkinPower(pBeautifulSkinPower);}
	public void setStructureUserParam_Sharpness(boolean pSharpness){m_structureUserParam.setSharpness(pSharpness);}
	public void setStructureUserParam_SharpnessPower(int pSharpnessPower){m_structureUserParam.setSharpnessPower(pSharpnessPower);}
	public void setStructureUserParam_NnoiseReduction(boolean pNoiseReduction){m_structureUserParam.setNoiseReduction(pNoiseReduction);}
	public void setStructureUserParam_NoiseReductionPower(int pNoiseReductionPower){m_structureUserParam.setNoiseReductionPower(pNoiseReductionPower);}
	/**
	 * TextureEnhance takes an int mode, so unlike the boolean switches it is not limited to two
	 * states.
	 */
	public void setStructureUserParam_TextureEnhance(int pTextureEnhance){m_structureUserParam.setTextureEnhance(pTextureEnhance);}
	public void setStructureUserParam_TextureEnhancePower(int pTextureEnhancePower){m_structureUserParam.setTextureEnhancePower(pTextureEnhancePower);}
	public void setStructureUserParam_SoftFocus(boolean pSoftFocus){m_structureUserParam.setSoftFocus(pSoftFocus);}
	public void setStructureUserParam_SoftFocusPower(int pSoftFocusPower){m_structureUserParam.setSoftFocusPower(pSoftFocusPower);}


}
