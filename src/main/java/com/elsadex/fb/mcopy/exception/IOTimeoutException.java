/*
 * Extends IOException, so existing IOException handlers and throws clauses also cover it; each
 * constructor passes a message, a cause or both up.
 */
package com.elsadex.fb.mcopy.exception;

import java.io.IOException;

public class IOTimeoutException extends IOException {
    private static final long serialVersionUID = 1684878549551330578L;

    public IOTimeoutException(final String message) {
        super(message);
    }

    public IOTimeoutException(final Throwable throwable) {
        super(throwable);
    }

    public IOTimeoutException(final String message, final Throwable throwable) {
        super(message, throwable);

    }
}
