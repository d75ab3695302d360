/*
 * Holds two parallel sets of layout data for one shared print layout, one for the display image
 * and one for the send image. Each set has a photo layout, a cut line layout, a list of text
 * settings, a radius array and a pixel width and height. All members are plain getters and
 * setters, with no checks, and arrays and lists are stored by reference.
 */
package com.elsadex.fb.mcopy.print.models;

import java.util.ArrayList;
import java.util.List;

public class SharePrintLayoutElement {

    /**
     * The photo layout, cut line layout and radius arrays start null, so consumers must check them
     * before use.
     */
    private float[][] displayImagePhotoLayout = null;
    private float[] displayImagePhotoCutLineLayout = null;
    /**
     * The text list starts empty rather than null, so entries can be added without calling the
     * setter; the setter replaces the list and accepts null.
     */
    private List<PrintTextInfo> displayImageTextInfoList = new ArrayList<PrintTextInfo>();
    private float[] displayImageRadius = null;
    /**
     * Both image sets default to the same 2134 by 1550 size, so a layout needing a different size
     * must set each set on its own.
     */
    private int displayImageWidth = 2134;
    private int displayImageHeight = 1550;

    /**
     * The send image fields mirror the display image fields one for one; setting one set never
     * changes the other.
     */
    private float[][] sendImagePhotoLayout = null;
    private float[] sendImagePhotoCutLineLayout = null;
    private List<PrintTextInfo> sendImageTextInfoList = new ArrayList<PrintTextInfo>();
    private float[] sendImageRadius = null;
    private int sendImageWidth = 2134;
    private int sendImageHeight = 1550;

    public SharePrintLayoutElement(){

    }

    public float[][] getDisplayImagePhotoLayout() {
        return displayImagePhotoLayout;
    }

    public void setDisplayImagePhotoLayout(float[][] displayImagePhotoLayout) {
        this.displayImagePhotoLayout = displayImagePhotoLayout;
    }

    public float[] getDisplayImagePhotoCutLineLayout() {
        return displayImagePhotoCutLineLayout;
    }

    public void setDisplayImagePhotoCutLineLayout(float[] displayImagePhotoCutLineLayout) {
        this.displayImagePhotoCutLineLayout = displayImagePhotoCutLineLayout;
    }

    /**
     * The live list is returned, so adding to or removing from it changes this element directly.
     */
    public List<PrintTextInfo> getDisplayImageTextInfoList() {
        return displayImageTextInfoList;
    }

    public void setDisplayImageTextInfoList(List<PrintTextInfo> displayImageTextInfoList) {
        this.displayImageTextInfoList = displayImageTextInfoList;
    }

    public float[] getDisplayImageRadius() {
        return displayImageRadius;
    }

    public void setDisplayImageRadius(float[] displayImageRadius) {
        this.displayImageRadius = displayImageRadius;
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

    public float[] getSendImagePhotoCutLineLayout() {
        return sendImagePhotoCutLineLayout;
    }

    public void setSendImagePhotoCutLineLayout(float[] sendImagePhotoCutLineLayout) {
        this.sendImagePhotoCutLineLayout = sendImagePhotoCutLineLayout;
    }

    /**
     * Like the display list, this is returned live rather than copied.
     */
    public List<PrintTextInfo> getSendImageTextInfoList() {
        return sendImageTextInfoList;
    }

    public void setSendImageTextInfoList(List<PrintTextInfo> sendImageTextInfoList) {
        this.sendImageTextInfoList = sendImageTextInfoList;
    }

    public float[] getSendImageRadius() {
        return sendImageRadius;
    }

    public void setSendImageRadius(float[] sendImageRadius) {
        this.sendImageRadius = sendImageRadius;
    }

    public int getSendImageWidth() {
        return sendImageWidth;
    }

    public void setSendImageWidth(int sendImageWidth) {
        this.sendImageWidth = sendImageWidth;
    }

    public int getSendImageHeight() {
        return sendImageHeight;
    }

    /**
     * As with the other size setters, no check is made for zero or negative values.
     */
    public void setSendImageHeight(int sendImageHeight) {
        this.sendImageHeight = sendImageHeight;
    }

}
