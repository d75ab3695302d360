/*
 * Holds a single interface version string, which is null until setIfVersion is called.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class ConnectionResponse {
    private String ifVersion;

    public String getIfVersion() {
        return ifVersion;
    }

    public void setIfVersion(String ifVersion) {
        this.ifVersion = ifVersion;
    }
}
