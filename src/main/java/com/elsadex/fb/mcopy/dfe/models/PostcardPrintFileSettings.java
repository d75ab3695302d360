package com.elsadex.fb.mcopy.dfe.models;

/**
 * One file of the postcard presets. Only the file name is sent;
 * it defaults to an empty string.
 */
public class PostcardPrintFileSettings {
    private String fileName = "";

    public PostcardPrintFileSettings() {

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
