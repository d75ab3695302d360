/*
 * Checked exception carrying an integer reason code and an optional wrapped cause.
 */
package com.elsadex.fb.mcopy.dfe.exceptions;

public class DFEException extends Exception {
    /**
     * Stays 0 unless setReason is called, because neither constructor sets it.
     */
    private int reason;

    public DFEException() {
        super();
    }

    public DFEException(Exception e) {
        super(e);
    }

    public int getReason() {
        return this.reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
