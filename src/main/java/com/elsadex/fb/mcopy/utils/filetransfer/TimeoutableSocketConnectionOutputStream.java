/*
 * Timeout-bounded stream for a socket's output. On a write or flush timeout it closes the socket,
 * printing rather than throwing any close error, so the timeout is still reported.
 */
package com.elsadex.fb.mcopy.utils.filetransfer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class TimeoutableSocketConnectionOutputStream extends TimeoutableOutputStream {
    private final Socket mSocket;

    public TimeoutableSocketConnectionOutputStream(Socket socket, OutputStream out, int timeout) {
        super(out, timeout);
        mSocket = socket;
    }

    @Override
    public void timeoutAction() {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}
