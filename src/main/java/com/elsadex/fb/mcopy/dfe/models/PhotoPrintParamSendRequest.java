/*
 * Pairs a file count with optional photo print presets.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class PhotoPrintParamSendRequest {
    private int fileNum;
    private PhotoPrintPresets presets;

    /**
     * Leaves presets null, so callers of getPresets must handle that case.
     */
    public PhotoPrintParamSendRequest(int fileNum) {
        this.fileNum = fileNum;
        this.presets = null;
    }

    /**
     * Stores presets by reference, and fileNum is not checked against the presets' file lists.
     */
    public PhotoPrintParamSendRequest(int fileNum, PhotoPrintPresets presets) {
        this.fileNum = fileNum;
        this.presets = presets;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public PhotoPrintPresets getPresets() {
        return presets;
    }

    public void setPresets(PhotoPrintPresets presets) {
        this.presets = presets;
    }
}
