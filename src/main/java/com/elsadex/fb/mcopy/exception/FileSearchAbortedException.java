/*
 * A checked exception that callers can catch apart from other exceptions; it only passes a
 * message, a cause or both to Exception.
 */
package com.elsadex.fb.mcopy.exception;

public class FileSearchAbortedException extends Exception {
    private static final long serialVersionUID = -5487306803141794782L;

    public FileSearchAbortedException(final String message) {
        super(message);
    }

    public FileSearchAbortedException(final Throwable throwable) {
        super(throwable);
    }

    public FileSearchAbortedException(final String message, final Throwable throwable) {
        super(message, throwable);

    }
}
