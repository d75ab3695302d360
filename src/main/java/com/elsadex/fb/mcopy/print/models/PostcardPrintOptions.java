/*
 * Carries postcard print settings (the sheet count kept by the base class, a color mode, a print
 * page, a boolean flag and a postcard type) as a Parcelable so they can cross Android component
 * boundaries. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.elsadex.fb.mcopy.print.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PostcardPrintOptions extends BasePrintOptions implements Parcelable {

    private int printPage;
    private String colorMode;
    private boolean slightType;
    private String postcardType;
    public static final Creator<PostcardPrintOptions> CREATOR = new Creator<PostcardPrintOptions>() {
        @Override
        public PostcardPrintOptions createFromParcel(Parcel in) {
            // If the constructor throws, the stack trace is printed and null is returned, so
            // callers of createFromParcel must handle a null result.
            try {
                return new PostcardPrintOptions(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public PostcardPrintOptions[] newArray(int size) {
            return new PostcardPrintOptions[size];
        }
    };

    public PostcardPrintOptions() {
    }

    public PostcardPrintOptions(Parcel in){
        // The sheet count lives in the base class and is written first, so it is also read first.
        super.setSheets(in.readInt());
        colorMode = in.readString();
        printPage = in.readInt();
        // The boolean is stored as one byte, 1 for true and 0 for false; any other byte reads as
        // false.
        slightType = in.readByte() == (byte)1;
        postcardType = in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read in the same position by the Parcel constructor, or
        // every later field will be read wrongly.
        dest.writeInt(super.getSheets());
        dest.writeString(colorMode);
        dest.writeInt(printPage);
        dest.writeByte((byte)(slightType?1:0));
        dest.writeString(postcardType);
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public String getColorMode() {
        return colorMode;
    }

    public void setPrintPage(int printPage) {
        this.printPage = printPage;
    }

    public int getPrintPage() {
        return printPage;
    }

    public void setSlightType(boolean slightType) {
        this.slightType = slightType;
    }

    public boolean getSlightType() {
        return slightType;
    }

    public void setPostcardType(String postcardType) {
        this.postcardType = postcardType;
    }

    public String getPostcardType() {
        return postcardType;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
