/*
 * Mutable options for one file: a name, a copy count, and flags for smooth skin, printed date and
 * an edited image. Fields start as an empty name, zero copies and false flags. The setters accept
 * any value without checks, including negative copies or a null name.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class PhotoPrintFileSettings {
    private String fileName = "";
    private int copies = 0;
    private boolean smoothSkin = false;
    private boolean printDate = false;
    private boolean imageEdited = false;

    public PhotoPrintFileSettings() {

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
     * Getter for the imageEdited flag, named without the is prefix that the other boolean getters
     * use.
     */
    public boolean imageEdited() {
        return imageEdited;
    }

    public void setImageEdited(boolean imageEdited) {
        this.imageEdited = imageEdited;
    }
}
