package com.elsadex.fb.mcopy.dfe.exceptions;

/**
 * Thrown when the user's cancel request could not be sent to the DFE. A checked exception that is
 * not a DFEException, so callers catch it before DFEException. getErrorCode() is the DFE reason
 * or OTHER_ERROR_CODE, as given to finishErrorProcess.
 */
public class CancelFailedException extends Exception {
    private final int errorCode;

    public CancelFailedException(int errorCode) {
        super("Cancel failed. [ErrorCode=" + errorCode + "]");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
