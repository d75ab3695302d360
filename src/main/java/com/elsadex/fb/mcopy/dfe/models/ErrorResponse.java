/*
 * Read-only holder of an integer reason; nothing here assigns it, so a new instance reports 0.
 */
package com.elsadex.fb.mcopy.dfe.models;

public class ErrorResponse {
    private int reason;

    public int getReason() {
        return this.reason;
    }
}
