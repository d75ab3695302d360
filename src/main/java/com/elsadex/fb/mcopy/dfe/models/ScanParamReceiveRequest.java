/*
 * Holds one scan type string, taken as given, so null or empty values are not rejected.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class ScanParamReceiveRequest {
    private String scanType;

    public ScanParamReceiveRequest(String scanType) {
        this.scanType = scanType;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }
}
