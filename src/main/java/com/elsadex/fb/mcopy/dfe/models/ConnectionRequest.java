package com.elsadex.fb.mcopy.dfe.models;

/**
 * Body of the connection request (message type 1000), serialized with Gson, so the field names
 * are the JSON keys. The values are stored as given.
 */
public class ConnectionRequest {
    private String os;
    private String osVersion;
    private String model;
    private String appVersion;
    private long freeSpace;
    private String saveDirName;

    public ConnectionRequest(String os, String osVersion, String model, String appVersion,
                             long freeSpace, String saveDirName) {
        this.os = os;
        this.osVersion = osVersion;
        this.model = model;
        this.appVersion = appVersion;
        this.freeSpace = freeSpace;
        this.saveDirName = saveDirName;
    }
}
