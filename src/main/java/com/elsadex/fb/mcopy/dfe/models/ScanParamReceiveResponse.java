/*
 * Holds a file count and a list of name-and-size entries, set separately, so the count need not
 * match the list length.
 */
package com.elsadex.fb.mcopy.dfe.models;

import java.util.ArrayList;
import java.util.List;

public class ScanParamReceiveResponse {
    private int fileNum;
    /**
     * Starts empty, so the getter returns a list rather than null by default.
     */
    private List<ScanFileAttribute> fileAttributes = new ArrayList<>();

    public ScanParamReceiveResponse() {

    }

    public int getFileNum() {
        return this.fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public List<ScanFileAttribute> getFileAttributes() {
        return fileAttributes;
    }

    public void setFileAttributes(List<ScanFileAttribute> fileAttributes) {
        this.fileAttributes = fileAttributes;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing response, and nothing here
     * assigns its fields.
     */
    public class ScanFileAttribute {
        private String fileName;
        private int fileSize;

        public ScanFileAttribute() {}

        public String getFileName() {
            return fileName;
        }

        public int getFileSize() {
            return fileSize;
        }
    }
}
