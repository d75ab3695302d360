/*
 * Mutable holder for two parallel sets of print layout data: one for the image shown on screen
 * ("display") and one for the image sent onward ("send"). Each set has a photo layout table, a
 * photo grid layout table, a list of text placements and pixel dimensions. Nothing in the class
 * ties the two sets together, so callers must fill each one on its own. Getters hand back the
 * stored array and list references themselves, so changing a returned object changes this
 * element's state.
 */
package com.elsadex.fb.mcopy.print.models;

import java.util.ArrayList;
import java.util.List;

public class ShufflePrintLayoutElement {
    /**
     * Stays null until the setter is called, so readers must handle a missing layout.
     */
    private float[][] displayImagePhotoLayout = null;
    private float[][] displayImagePhotoGridLayout = null;
    /**
     * Starts as an empty list rather than null, but the setter stores whatever it is given, null
     * included.
     */
    private List<PrintTextInfo> displayImageTextInfoList = new ArrayList<>();
    /**
     * The display and send sizes start at the same 2134 by 1550 values and only differ once a
     * setter changes one of them.
     */
    private int displayImageWidth = 2134;
    private int displayImageHeight = 1550;

    /**
     * Mirrors the display photo layout but for the sent image, and is also null until set.
     */
    private float[][] sendImagePhotoLayout = null;
    private float[][] sendImagePhotoGridLayout = null;
    /**
     * Kept apart from the display text list so text can be positioned differently in the sent
     * image.
     */
    private List<PrintTextInfo> sendImageTextInfoList = new ArrayList<>();
    private int sendImageWidth = 2134;
    private int sendImageHeight = 1550;

    public float[][] getDisplayImagePhotoLayout() {
        return displayImagePhotoLayout;
    }

    public void setDisplayImagePhotoLayout(float[][] displayImagePhotoLayout) {
        this.displayImagePhotoLayout = displayImagePhotoLayout;
    }

    public float[][] getDisplayImagePhotoGridLayout() { return displayImagePhotoGridLayout; }

    public void setDisplayImagePhotoGridLayout(float[][] displayImagePhotoGridLayout) { this.displayImagePhotoGridLayout = displayImagePhotoGridLayout; }

    public List<PrintTextInfo> getDisplayImageTextInfoList() {
        return displayImageTextInfoList;
    }

    public void setDisplayImageTextInfoList(List<PrintTextInfo> displayImageTextInfoList) {
        this.displayImageTextInfoList = displayImageTextInfoList;
    }

    public int getDisplayImageWidth() {
        return displayImageWidth;
    }

    public void setDisplayImageWidth(int displayImageWidth) {
        this.displayImageWidth = displayImageWidth;
    }

    public int getDisplayImageHeight() {
        return displayImageHeight;
    }

    public void setDisplayImageHeight(int displayImageHeight) {
        this.displayImageHeight = displayImageHeight;
    }

    public float[][] getSendImagePhotoLayout() {
        return sendImagePhotoLayout;
    }

    public void setSendImagePhotoLayout(float[][] sendImagePhotoLayout) {
        this.sendImagePhotoLayout = sendImagePhotoLayout;
    }

    public float[][] getSendImagePhotoGridLayout() {return sendImagePhotoGridLayout;}

    public void setSendImagePhotoGridLayout(float[][] sendImagePhotoGridLayout) {this.sendImagePhotoGridLayout = sendImagePhotoGridLayout;}

    public List<PrintTextInfo> getSendImageTextInfoList() {
        return sendImageTextInfoList;
    }

    public void setSendImageTextInfoList(List<PrintTextInfo> sendImageTextInfoList) {
        this.sendImageTextInfoList = sendImageTextInfoList;
    }

    public int getSendImageWidth() {
        return sendImageWidth;
    }

    public void setSendImageWidth(int sendImageWidth) {
        this.sendImageWidth = sendImageWidth;
    }

    public int getSendImageHeight() {return sendImageHeight;}

    public void setSendImageHeight(int sendImageHeight) {this.sendImageHeight = sendImageHeight;}
}
