/*
 * Carries a single requested file index, stored as given with no range check, so negative values
 * pass through.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class ScanFileReceiveRequest {
    private int requestFileIndex;

    public ScanFileReceiveRequest(int requestFileIndex) {
        this.requestFileIndex = requestFileIndex;
    }

    public int getRequestFileIndex() {
        return requestFileIndex;
    }

    public void setRequestFileIndex(int requestFileIndex) {
        this.requestFileIndex = requestFileIndex;
    }
}
