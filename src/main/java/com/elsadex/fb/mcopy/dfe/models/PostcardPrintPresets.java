/*
 * Write-only postcard print options: per-file and original-file settings lists, postcard type,
 * page, direction, positioning image number, colour mode, a reduction flag and copies. Strings
 * default to empty, ints to 0, the flag to false and both lists to null, and only setters are
 * declared.
 */
package com.elsadex.fb.mcopy.dfe.models;

import java.util.List;

public class PostcardPrintPresets {
    private List<PostcardPrintFileSettings> fileSettings;
    private List<OriginalFileSettings> originalFileSettings;
    private String subServiceType = "";
    private String postcardType = "";
    /**
     * page, positioningImageNum and copies accept any int, so zero or negative values are stored
     * unchanged.
     */
    private int page = 0;
    private String postcardDirection = "";
    private int positioningImageNum = 0;
    private String colorMode = "";
    private boolean slightReduction = false;
    private int copies = 0;

    public PostcardPrintPresets() {

    }

    public void setSubServiceType(String subServiceType) {
        this.subServiceType = subServiceType;
    }

    public void setPostcardType(String postcardType) {
        this.postcardType = postcardType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPostcardDirection(String postcardDirection) {
        this.postcardDirection = postcardDirection;
    }

    public void setPositioningImageNum(int positioningImageNum) {
        this.positioningImageNum = positioningImageNum;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public void setSlightReduction(boolean slightReduction) {
        this.slightReduction = slightReduction;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * Both list setters keep the caller's list reference, so later edits to those lists show
     * through here.
     */
    public void setFileSettingsList(List<PostcardPrintFileSettings> fileSettings) {
        this.fileSettings = fileSettings;
    }

    public void setOriginalFileSettings(List<OriginalFileSettings> originalFileSettings) {
        this.originalFileSettings = originalFileSettings;
    }
}
