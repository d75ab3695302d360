/*
 * Carries a saved file count together with a result string; the constructor sets both, and setters
 * can replace them.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class ScanFileSaveNotificationRequest {
    private int savedFileNum;
    /**
     * Free-form text, and no set of allowed values is enforced here.
     */
    private String saveResult;

    public ScanFileSaveNotificationRequest(int savedFileNum, String saveResult) {
        this.savedFileNum = savedFileNum;
        this.saveResult = saveResult;
    }

    public int getSavedFileNum() {
        return savedFileNum;
    }

    public void setSavedFileNum(int savedFileNum) {
        this.savedFileNum = savedFileNum;
    }

    public String getSaveResult() {
        return saveResult;
    }

    public void setSaveResult(String saveResult) {
        this.saveResult = saveResult;
    }
}
