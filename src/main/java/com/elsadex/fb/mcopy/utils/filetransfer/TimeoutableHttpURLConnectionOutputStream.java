/*
 * Timeout-bounded stream over an HttpURLConnection's request body; when a write or flush times
 * out, the connection is disconnected.
 */
package com.elsadex.fb.mcopy.utils.filetransfer;

import java.io.IOException;
import java.net.HttpURLConnection;

public class TimeoutableHttpURLConnectionOutputStream extends TimeoutableOutputStream {
    private HttpURLConnection mConnection;

    public TimeoutableHttpURLConnectionOutputStream(HttpURLConnection connection, int timeoutMs) throws IOException {
        super(connection.getOutputStream(), timeoutMs);
        mConnection = connection;
    }

    @Override
    public void timeoutAction() {
        mConnection.disconnect();
    }
}
