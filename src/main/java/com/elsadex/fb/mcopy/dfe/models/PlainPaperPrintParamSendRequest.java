/*
 * Pairs a file count with optional plain print presets, in the same shape as the photo and
 * postcard request types.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class PlainPaperPrintParamSendRequest {
    private int fileNum;
    private PlainPrintPresets presets;

    /**
     * Leaves presets null, so getPresets may return null for requests built this way.
     */
    public PlainPaperPrintParamSendRequest(int fileNum) {
        this.fileNum = fileNum;
        this.presets = null;
    }

    /**
     * Keeps the given presets by reference without checking them against fileNum.
     */
    public PlainPaperPrintParamSendRequest(int fileNum, PlainPrintPresets presets) {
        this.fileNum = fileNum;
        this.presets = presets;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public PlainPrintPresets getPresets() {
        return presets;
    }

    public void setPresets(PlainPrintPresets presets) {
        this.presets = presets;
    }
}
