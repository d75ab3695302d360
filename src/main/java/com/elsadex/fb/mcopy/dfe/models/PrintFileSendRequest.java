package com.elsadex.fb.mcopy.dfe.models;

/**
 * JSON part of the print file send request (message type 3100), serialized with Gson. fileNo is
 * 1-based; lastModifiedDate is already formatted by the caller.
 */
public class PrintFileSendRequest {
    private String fileName;
    private int fileNo;
    private String lastModifiedDate;

    public PrintFileSendRequest(String fileName, int fileNo, String lastModifiedDate) {
        this.fileName = fileName;
        this.fileNo = fileNo;
        this.lastModifiedDate = lastModifiedDate;
    }
}
