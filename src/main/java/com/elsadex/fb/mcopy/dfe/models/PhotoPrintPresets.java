/*
 * Write-only bundle of photo print options: two lists of per-file settings plus string, boolean
 * and int choices for the sub-service, paper size, and the square, ID, split, shuffle and share
 * layouts. Strings start empty, the int at 0, the flag false and both lists null until their
 * setters run. The class declares only setters.
 */
package com.elsadex.fb.mcopy.dfe.models;

import java.util.List;

public class PhotoPrintPresets {
    /**
     * Null until setFileSettingsList is called; the setter keeps the caller's list, so later edits
     * to that list show through here.
     */
    private List<PhotoPrintFileSettings> fileSettings;
    /**
     * Held by reference like fileSettings, and likewise null by default.
     */
    private List<OriginalFileSettings> originalFileSettings;
    private String subServiceType = "";
    private String paperSize = "";
    private String squarePrintType = "";
    private boolean squareCutLine = false;
    private String idPieceType = "";
    private String splitSplitType = "";
    private String splitPieceType = "";
    private int splitPieceNum = 0;
    private String shufflePieceType = "";
    private String shuffleBgColorType = "";
    private String sharePieceType = "";
    private String shareBgColorType = "";

    public PhotoPrintPresets() {

    }

    public void setSubServiceType(String subServiceType) {
        this.subServiceType = subServiceType;
    }

    /**
     * Despite its parameter name, this setter writes the paperSize field.
     */
    public void setPageSize(String pageSize) {
        this.paperSize = pageSize;
    }

    public void setSquarePrintType(String squarePrintType) {
        this.squarePrintType = squarePrintType;
    }

    public void setSquareCutLine(boolean squareCutLine) {
        this.squareCutLine = squareCutLine;
    }

    public void setIdPieceType(String idPieceType) {
        this.idPieceType = idPieceType;
    }

    public void setSplitSplitType(String splitSplitType) {
        this.splitSplitType = splitSplitType;
    }

    public void setSplitPieceType(String splitPieceType) {
        this.splitPieceType = splitPieceType;
    }

    /**
     * Accepts any int, including zero or negative counts.
     */
    public void setSplitPieceNum(int splitPieceNum) {
        this.splitPieceNum = splitPieceNum;
    }

    public void setShufflePieceType(String shufflePieceType) {
        this.shufflePieceType = shufflePieceType;
    }

    public void setShuffleBgColorType(String shuffleBgColorType) {
        this.shuffleBgColorType = shuffleBgColorType;
    }

    public void setSharePieceType(String sharePieceType) {
        this.sharePieceType = sharePieceType;
    }

    public void setShareBgColorType(String shareBgColorType) {
        this.shareBgColorType = shareBgColorType;
    }

    public void setFileSettingsList(List<PhotoPrintFileSettings> fileSettings) {
        this.fileSettings = fileSettings;
    }

    public void setOriginalFileSettings(List<OriginalFileSettings> originalFileSettings) {
        this.originalFileSettings = originalFileSettings;
    }
}
