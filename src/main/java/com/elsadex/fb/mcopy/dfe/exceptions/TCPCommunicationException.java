/*
 * Checked exception that can be created bare, wrapping another exception, or with a text message.
 */
package com.elsadex.fb.mcopy.dfe.exceptions;

public class TCPCommunicationException extends Exception {
    public TCPCommunicationException() {
        super();
    }

    public TCPCommunicationException(Exception e) {
        super(e);
    }

    public TCPCommunicationException(String message) {
        super(message);
    }
}
