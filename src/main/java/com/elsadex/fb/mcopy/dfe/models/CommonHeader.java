/*
 * Mutable holder for four header values: an int message type, a signature string, a GUID string
 * and an int data length. The constructor takes all four at once, and each can be replaced
 * afterwards through its setter, so one instance can be edited before it is used.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class CommonHeader {
    private int messageType;
    private String signature;
    private String guid;
    private int dataLength;

    public CommonHeader(int messageType, String signature, String guid, int dataLength) {
        this.messageType = messageType;
        this.signature = signature;
        this.guid = guid;
        this.dataLength = dataLength;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }
}
