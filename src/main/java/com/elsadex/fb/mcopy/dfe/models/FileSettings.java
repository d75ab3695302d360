/*
 * Mutable per-file options: a file name, a copy count and three flags. A new instance starts with
 * an empty name, zero copies and all flags false, so a caller only needs to set the values that
 * differ.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class FileSettings {
    private String fileName = "";
    private int copies = 0;
    private boolean smoothSkin = false;
    private boolean printDate = false;
    private boolean imageEdited = false;

    public FileSettings() {

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public boolean isSmoothSkin() {
        return smoothSkin;
    }

    public void setSmoothSkin(boolean smoothSkin) {
        this.smoothSkin = smoothSkin;
    }

    public boolean isPrintDate() {
        return printDate;
    }

    public void setPrintDate(boolean printDate) {
        this.printDate = printDate;
    }

    /**
     * Returns the flag set by setImageEdited, which is false by default.
     */
    public boolean imageEdited() {
        return imageEdited;
    }

    public void setImageEdited(boolean imageEdited) {
        this.imageEdited = imageEdited;
    }
}
