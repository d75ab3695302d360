/*
 * Mutable holder for one photo-print selection: the document to print, the number of copies, a
 * per-frame int array, and two on/off options for skin smoothing and the shooting date.
 */
package com.elsadex.fb.mcopy.document;

public class PhotoPrintSelectDocument {
    // 枚数
    int copies;
    // 選択フレーム
    int[] selectFrame;

    // プリント対象ファイル
    JukouDocument document;

    // スムース
    boolean smoothSkin;
    // 撮影日付
    boolean showDate;

    /**
     * Leaves selectFrame null and all other fields at their defaults.
     */
    public PhotoPrintSelectDocument(){

    }

    public PhotoPrintSelectDocument(int frameCount){
        // Each of the frameCount slots starts at 0; a negative frameCount throws
        // NegativeArraySizeException.
        this.selectFrame = new int[frameCount];
    }

    public void setDocument(JukouDocument document){
        this.document = document;
    }

    public JukouDocument getDocument(){
        return this.document;
    }

    public void setCopies(int copies){
        this.copies = copies;
    }

    public int getCopies(){
        return this.copies;
    }

    public void setSmoothSkin(boolean smoothSkin){
        this.smoothSkin = smoothSkin;
    }

    public boolean getSmoothSkin(){
        return this.smoothSkin;
    }

    public void setShowDate(boolean showDate){
        this.showDate = showDate;
    }

    public boolean getShowDate(){
        return this.showDate;
    }
}
