/*
 * Pairs a file count with optional postcard print presets.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class PostcardPrintParamSendRequest {
    private int fileNum;
    private PostcardPrintPresets presets;

    /**
     * Leaves presets null, so code reading getPresets must allow for that.
     */
    public PostcardPrintParamSendRequest(int fileNum) {
        this.fileNum = fileNum;
        this.presets = null;
    }

    /**
     * Stores the given presets reference as is, without comparing fileNum to its file lists.
     */
    public PostcardPrintParamSendRequest(int fileNum, PostcardPrintPresets presets) {
        this.fileNum = fileNum;
        this.presets = presets;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public PostcardPrintPresets getPresets() {
        return presets;
    }

    public void setPresets(PostcardPrintPresets presets) {
        this.presets = presets;
    }
}
