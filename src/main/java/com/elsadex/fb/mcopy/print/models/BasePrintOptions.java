/*
 * Parcelable holder for a print copy count that defaults to one and travels through a Parcel as a
 * single int.
 */
package com.elsadex.fb.mcopy.print.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePrintOptions implements Parcelable {

    public static final Creator<BasePrintOptions> CREATOR = new Creator<BasePrintOptions>() {
        public BasePrintOptions createFromParcel(Parcel source) {
            // If reading the parcel throws, the stack trace is printed and null is returned in
            // place of an object.
            BasePrintOptions dto = null;

            try {
                dto = new BasePrintOptions(source);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dto;
        }

        public BasePrintOptions[] newArray(int size) {

            return new BasePrintOptions[size];
        }
    };

    private int sheets;                               //  部数

    public BasePrintOptions() {
        sheets = 1;
    }

    /**
     * Reads the same single int that writeToParcel writes, so both must keep matching field order.
     */
    public BasePrintOptions(Parcel source) {
        sheets = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sheets);
    }

    public int getSheets() {
        return sheets;
    }

    public void setSheets(int sheets) {
        this.sheets = sheets;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
