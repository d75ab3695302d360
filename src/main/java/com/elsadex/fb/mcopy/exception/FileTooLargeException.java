/*
 * A checked exception with no state of its own; each of its three constructors hands a message, a
 * cause or both to Exception.
 */
package com.elsadex.fb.mcopy.exception;

public class FileTooLargeException extends Exception {
    private static final long serialVersionUID = -2725477765862692235L;

    public FileTooLargeException(final String message) {
        super(message);
    }

    public FileTooLargeException(final Throwable throwable) {
        super(throwable);
    }

    public FileTooLargeException(final String message, final Throwable throwable) {
        super(message, throwable);

    }
}
