/*
 * Exposes the native image analysis and enhancement library to Java as static methods. Loading the
 * class first loads the native libraries. Each public method then forwards its arguments unchanged
 * to a private native twin and returns that function's int result without checking or translating
 * it, so any status or error code comes straight from native code.
 */
package com.elsadex.fb.mcopy.utils.iilib;

public class IIUtils {

    //JNI Initialize
    static {
        // Runs once, when the class is first initialized, loading the libraries one at a time in
        // this order; if one cannot be found, loadLibrary throws UnsatisfiedLinkError, the rest
        // are not loaded and the class fails to initialize.
        System.loadLibrary("iconv");
        System.loadLibrary("fdiatool");
        System.loadLibrary("fdiabase");
        System.loadLibrary("fdiafile");
        System.loadLibrary("fdiaprofile");
        System.loadLibrary("fdiaconv");
        System.loadLibrary("fdiaprofileex");
        System.loadLibrary("fdiapreference");
        System.loadLibrary("fdiasetup");
        System.loadLibrary("ffaipii");
        System.loadLibrary("imageeditor");
    }
    
    public static int SetEnv(String pArg0, String pArg1){
        return NATIVE_SetEnv(pArg0, pArg1); 
    }

    public static int AIPII_Initialize(String profileFolder){
        return NATIVE_AIPII_Initialize( profileFolder);    
    }

    public static int AIPII_AnalyzeImage(J_AIP_Image image, 
										 int imageType, 
										 J_AIPII_AnalysisData ppAnalysisData,
										 String strThumbnail,
										 J_AIPII_TagData pTagData,
                                         J_AIPII_FaceInfo faceInfo){
        return NATIVE_AIPII_AnalyzeImage( image, imageType, ppAnalysisData, strThumbnail, pTagData, faceInfo);         
	}
	
    public static int AIPII_SetEnhanceParamExtend(int pDcVersion, 
    		J_AIPII_EnhanceParamExtend pParam){
        return NATIVE_AIPII_SetEnhanceParamExtend(pDcVersion, pParam);         
	}

    public static int AIPII_EnhanceImageExtend(J_AIP_Image inImage, 
    		J_AIP_Image ouImage,
    		J_AIPII_AnalysisData pAnalysisData,
    		J_AIPII_EnhanceParamExtend pParam,
    		String strfrm) { 
        return NATIVE_AIPII_EnhanceImageExtend(inImage, 
        									   ouImage, 
        									   pAnalysisData, 
        									   pParam, 
        									   strfrm);
    }
    
    //JNI Functions
    private native static int NATIVE_SetEnv(String strEnvName, String strPath);
	
    /**
     * Under standard JNI lookup each native method binds to an exported symbol built from the
     * package, class and method name, so renaming any of these needs matching changes in the
     * native library unless it registers its methods itself.
     */
    private native static int NATIVE_AIPII_Initialize(String profileFolder);
    
    private native static int NATIVE_AIPII_AnalyzeImage(J_AIP_Image image, 
														int imageType, 
														J_AIPII_AnalysisData ppAnalysisData,
														String strThumbnail,
														J_AIPII_TagData pTagData,
                                                        J_AIPII_FaceInfo faceInfo);

    private native static int NATIVE_AIPII_SetEnhanceParamExtend(int pDcVersion, 
    		J_AIPII_EnhanceParamExtend pParam);

    private native static int NATIVE_AIPII_EnhanceImageExtend(J_AIP_Image inImage, 
    		J_AIP_Image ouImage,
    		J_AIPII_AnalysisData pAnalysisData,
			J_AIPII_EnhanceParamExtend pParam, 
			String strfrm); 
}
