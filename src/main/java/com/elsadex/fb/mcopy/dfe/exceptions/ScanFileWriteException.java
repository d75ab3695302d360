/*
 * Checked exception built empty, around a wrapped cause, or from a message, so callers must catch
 * or declare it.
 */
package com.elsadex.fb.mcopy.dfe.exceptions;

public class ScanFileWriteException extends Exception {
    public ScanFileWriteException() {
        super();
    }

    public ScanFileWriteException(Exception e) {
        super(e);
    }

    public ScanFileWriteException(String message) {
        super(message);
    }
}
