package com.elsadex.fb.mcopy.dfe.models;

/**
 * One original file (before editing) of the photo and postcard presets. Only the file name is sent;
 * it defaults to an empty string.
 */
public class OriginalFileSettings {
    private String fileName = "";

    public OriginalFileSettings() {

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
