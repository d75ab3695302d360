package com.elsadex.fb.mcopy.dfe.models;

/**
 * One file of the plain paper presets. Only the file name is sent;
 * it defaults to an empty string.
 */
public class PlainPaperFileSettings {
    private String fileName = "";

    public PlainPaperFileSettings() {

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
