/*
 * Write-only set of plain paper print options: a per-file settings list, a page range, colour
 * mode, paper size, layout flags, duplex and booklet strings, and a copy count. Strings start
 * empty, ints at 0, flags false and the list null, and the class declares only setters.
 */
package com.elsadex.fb.mcopy.dfe.models;

import java.util.List;

public class PlainPrintPresets {
    private List<PlainPaperFileSettings> fileSettings;
    private String subServiceType = "";
    private boolean printAll = false;
    /**
     * startPage and endPage are stored independently; nothing here checks that the start does not
     * exceed the end, so a range such as 5 to 2 is stored as given.
     */
    private int startPage = 0;
    private int endPage = 0;
    private String colorMode = "";
    private String paperSize = "";
    private boolean slightReduction = false;
    private boolean twoUp = false;
    private String duplex = "";
    private String booklet = "";
    private int copies = 0;

    public PlainPrintPresets() {

    }

    public void setSubServiceType(String subServiceType) {
        this.subServiceType = subServiceType;
    }

    public void setPrintAll(boolean printAll) {
        this.printAll = printAll;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public void setSlightReduction(boolean slightReduction) {
        this.slightReduction = slightReduction;
    }

    public void setTwoUp(boolean twoUp) {
        this.twoUp = twoUp;
    }

    public void setDuplex(String duplex) {
        this.duplex = duplex;
    }

    public void setBooklet(String booklet) {
        this.booklet = booklet;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setFileSettingsList(List<PlainPaperFileSettings> fileSettings) {
        this.fileSettings = fileSettings;
    }
}
