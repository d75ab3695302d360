/*
 * Carries the settings for a plain document print job (color mode, paper size, duplex and booklet
 * strings, two-up, page range and print-all) and moves them through Parcel in a fixed field order
 * that starts with the sheet count held by BasePrintOptions. The Duplex and Booklet enums map
 * stored strings to entries that carry a string resource id for their label.
 */
package com.elsadex.fb.mcopy.print.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.elsadex.fb.mcopy.R;

public class PlainPrintOptions extends BasePrintOptions implements Parcelable {

    // Document Print Options
    private String colorMode;
    /**
     * These strings, like colorMode, stay null until set, and null survives a parcel round trip
     * because writeString and readString carry it.
     */
    private String paperSize;
    private boolean slightType;
    private boolean twoUp;
    private String duplex;
    private String booklet;
    /**
     * The range defaults to page 1 through page 1; nothing here checks that startPage is no
     * greater than endPage or that either is positive.
     */
    private int startPage = 1;
    private int endPage = 1;

    /**
     * Defaults to false and is written as the last byte of the parcel.
     */
    private boolean printAll;

    public PlainPrintOptions() {
    }

    /**
     * Reads in the same order writeToParcel writes; reordering either method shifts every
     * following value, so startPage would, for example, be read from endPage's slot.
     */
    public PlainPrintOptions(Parcel in) {
        super.setSheets(in.readInt());
        this.colorMode = in.readString();
        this.paperSize = in.readString();
        this.slightType = in.readByte() == 1;
        this.twoUp = in.readByte() == 1;
        this.duplex = in.readString();
        this.booklet = in.readString();
        this.startPage = in.readInt();
        this.endPage = in.readInt();
        this.printAll = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(super.getSheets());
        dest.writeString(this.colorMode);
        dest.writeString(this.paperSize);
        dest.writeByte((byte) (this.slightType ? 1 : 0));
        dest.writeByte((byte) (this.twoUp ? 1 : 0));
        dest.writeString(this.duplex);
        dest.writeString(this.booklet);
        dest.writeInt(this.startPage);
        dest.writeInt(this.endPage);
        dest.writeByte((byte) (this.printAll ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Exceptions while reading are printed and swallowed, so createFromParcel can return null.
     */
    public static final Parcelable.Creator<PlainPrintOptions> CREATOR = new Parcelable.Creator<PlainPrintOptions>() {
        public PlainPrintOptions createFromParcel(Parcel in) {
            try {
                return new PlainPrintOptions(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public PlainPrintOptions[] newArray(int size) {
            return new PlainPrintOptions[size];
        }
    };

    public void setPrintAll(final boolean bool) {
        this.printAll = bool;
    }

    public boolean getPrintAll() {
        return this.printAll;
    }

    public void setColorMode(final String str) {
        this.colorMode = str;
    }

    public String getColorMode() {
        return this.colorMode;
    }

    public void setPaperSize(final String str) {
        this.paperSize = str;
    }

    public String getPaperSize() {
        return this.paperSize;
    }

    public void setSlightType(final boolean bool) {
        this.slightType = bool;
    }

    public boolean getSlightType() {
        return this.slightType;
    }

    public void setTwoUp(final boolean bool) {
        this.twoUp = bool;
    }

    public boolean getTwoUp() {
        return this.twoUp;
    }

    public void setDuplex(final String str) {
        this.duplex = str;
    }

    public String getDuplex() {
        return this.duplex;
    }

    public void setBooklet(final String str) {
        this.booklet = str;
    }

    public String getBooklet() {
        return this.booklet;
    }

    public void setStartPage(final int startPage) {
        this.startPage = startPage;
    }

    public int getStartPage() {
        return this.startPage;
    }

    public void setEndPage(final int endPage) {
        this.endPage = endPage;
    }

    public int getEndPage() {
        return this.endPage;
    }

    /**
     * Each entry pairs a stored string, which nameOf matches against, with the string resource id
     * of its label.
     */
    public enum Duplex {

        SIMPLEX("Simplex", R.string.set_item_duplex_off),
        DUPLEX_LONG_EDGE("DuplexLongEdge", R.string.set_item_duplex_long_edge),
        DUPLEX_SHORT_EDGE("DuplexShortEdge", R.string.set_item_duplex_short_edge);

        private final String name;
        private final int stringId;

        Duplex(String name, int stringId) {
            this.name = name;
            this.stringId = stringId;
        }

        public String getName() {
            return this.name;
        }

        public int getStringId() {
            return this.stringId;
        }

        /**
         * Exact, case-sensitive match on the stored string: "DuplexLongEdge" gives
         * DUPLEX_LONG_EDGE, while "duplexlongedge" or null gives null, so callers must handle a
         * null result.
         */
        public static Duplex nameOf(String name) {
            for (Duplex duplex : Duplex.values()) {
                if (duplex.name.equals(name)) {
                    return duplex;
                }
            }
            return null;
        }
    }

    public enum Booklet {

        OFF("Off", R.string.set_item_booklet_off),
        LEFT_UP("LeftUp", R.string.set_item_booklet_left_top_bind),
        RIGHT_DOWN("RightDown", R.string.set_item_booklet_right_bottom_bind);

        private final String name;
        private final int stringId;

        Booklet(String name, int stringId) {
            this.name = name;
            this.stringId = stringId;
        }

        public String getName() {
            return this.name;
        }

        public int getStringId() {
            return this.stringId;
        }

        /**
         * Same lookup for Booklet: "LeftUp" returns LEFT_UP, and any other text, including null,
         * returns null.
         */
        public static Booklet nameOf(String name) {
            for (Booklet booklet : Booklet.values()) {
                if (booklet.name.equals(name)) {
                    return booklet;
                }
            }
            return null;
        }
    }
}
