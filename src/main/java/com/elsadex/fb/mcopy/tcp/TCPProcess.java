/*
 * Connects to a TCP server and then writes and reads raw bytes over that one socket. The host and
 * port come from the system properties mcopy.tcp.host and mcopy.tcp.port, with built-in defaults.
 * Callers must run connect or tryConnect before any send or receive, because the streams are
 * created only there; disconnect closes the output, the input and then the socket. Each of the
 * three try methods attempts its operation up to six times, sleeping three seconds after each
 * failure, and then makes one last attempt whose exception reaches the caller. Failures are logged
 * and rethrown as TCPCommunicationException.
 */
package com.elsadex.fb.mcopy.tcp;

import com.elsadex.fb.mcopy.dfe.exceptions.TCPCommunicationException;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.filetransfer.TimeoutableSocketConnectionOutputStream;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
* Class TCP/IP etc. for connecting for server. 
*/
public class TCPProcess {
    private static final String TAG = LogHelper.makeLogTag("TCPProcess");
    private Socket mSocket = null;
    private DataOutputStream mOs = null;
    private InputStream mIs = null;

    /**
     * Read once when the class loads, so changing a property later has no effect.
     * Integer.getInteger also uses the default when the property is not a valid integer.
     */
    private static final String SERVER = System.getProperty("mcopy.tcp.host", "192.168.137.1");
    private static final int SERVER_PORT = Integer.getInteger("mcopy.tcp.port", 50024);
    /**
     * With six tries plus a final one, a server that never answers is attempted seven times. Each
     * connect can wait up to the three-second timeout, so tryConnect can block for about 6*(3+3)+3
     * = 39 seconds before it throws.
     */
    private static final int RETRY_COUNT = 6;
    private static final int RETRY_INTERVAL = 3000;
    /**
     * Used both as the connect timeout and as the timeout passed to the output stream wrapper.
     */
    private static final int TCP_TIMEOUT = 3000;

    /**
     * Try to connect the server.
     * @throws Exception Exception.
     */
    public void tryConnect() throws Exception {
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                try {
                    connect();
                    return;
                } catch (Exception e) {
                    // The outer catch also swallows an interrupted sleep, so the loop goes on to
                    // the next attempt rather than stopping.
                    Thread.sleep(RETRY_INTERVAL);
                }
            } catch (Exception e) {
            }
        }
        // This final attempt sits outside the loop, so its failure reaches the caller.
        connect();
    }

    /**
     * Connect the server.
     * @throws Exception Exception.
     */
    public void connect() throws Exception {
        try {
            // Each attempt creates a new Socket and overwrites the fields.
            mSocket = new Socket();
            SocketAddress socketAddress =
                new InetSocketAddress(SERVER, SERVER_PORT);
            mSocket.connect(socketAddress, TCP_TIMEOUT);
            // Output is wrapped together with the socket and TCP_TIMEOUT. Reads use the socket's
            // plain input stream, and no read timeout is set on the socket here.
            mOs = new TimeoutableSocketConnectionOutputStream(
                    mSocket,
                    mSocket.getOutputStream(), TCP_TIMEOUT);
            mIs = mSocket.getInputStream();
        } catch (Exception e) {
            LogHelper.LOGW(TAG, String.format("It failed to connect to %s:%d.", SERVER,
                                    SERVER_PORT), e);
            throw new TCPCommunicationException(e);
        }
    }

    /**
     * Try send data to server.
     * @param data data
     * @throws Exception Exception.
     */
    public void trySend(byte[] data) throws Exception {
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                try {
                    send(data);
                    return;
                } catch (Exception e) {
                    Thread.sleep(RETRY_INTERVAL);
                }
            } catch (Exception e) {
            }
        }
        // This final attempt sits outside the loop, so its failure reaches the caller.
        send(data);
    }

    /**
     * Send data to server.
     * @param data data
     * @throws Exception Exception.
     */
    private void send(byte[] data) throws Exception {
        try {
            // mOs is null until connect succeeds, so a write before that throws and is wrapped
            // like any other failure.
            mOs.write(data);
        } catch (Exception e) {
            LogHelper.LOGW(TAG, String.format("It failed to send data to %s:%d.", SERVER,
                                    SERVER_PORT), e);
            throw new TCPCommunicationException(e);
        }
    }

    /**
     * Try receive data from server.
     * @param data data
     * @throws Exception Exception.
     */
    public int tryReceive(byte[] data) throws Exception {
        for (int i = 0; i < RETRY_COUNT; i++) {
            try {
                try {
                    // Any failure, including end of stream, is retried on the same stream after a
                    // sleep.
                    return receive(data);
                } catch (Exception e) {
                    Thread.sleep(RETRY_INTERVAL);
                }
            } catch (Exception e) {
            }
        }
        return receive(data);
    }

    /**
     * receive data from server.
     * @param data data
     * @throws Exception Exception.
     */
    private int receive(byte[] data) throws Exception {
        try {
            if (data != null && data.length > 0) {
                int requestedLen = data.length;
                // read may return fewer bytes than requested, so a recursive call fills the
                // shortfall into a new buffer, which is then copied after the bytes already read.
                // For example, a 10-byte buffer that first gets 4 bytes asks for 6 more and copies
                // them into data[4..9].
                int recvLen = mIs.read(data);
                // -1 means the server closed the stream before the buffer was full.
                if (recvLen < 0) {
                    throw new TCPCommunicationException(
                        "It failed to read receive data.");
                }
                int remainingLen = requestedLen - recvLen;
                if (remainingLen > 0) {
                    byte[] remainingData = new byte[remainingLen];
                    receive(remainingData);
                    for (int i = 0; i < remainingLen; i++) {
                        int index = recvLen + i;
                        data[index] = remainingData[i];
                    }
                }
                // On success this always returns the full buffer length; a null or empty buffer
                // returns 0 without touching the stream.
                return data.length;
            }
            return 0;
        } catch (Exception e) {
            LogHelper.LOGW(TAG, String.format("It failed to receive data from %s:%d.",
                                    SERVER, SERVER_PORT), e);
            // A nested failure is logged and wrapped again at each recursion level.
            throw new TCPCommunicationException(e);
        }
    }

    /**
     * receive data from server all.
     */
    public void receiveAllData() {
        // Reads and discards single bytes until the server closes the stream. Any exception,
        // including one from a null mIs, just ends the loop. With no read timeout set, this blocks
        // for as long as the server keeps the connection open.
        try {
            // Receive all of data from server.
            while (mIs.read() != -1) {
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Disconnect the server.
     */
    public void disconnect() {
        // Each resource is closed on its own, so a failure closing one still lets the others
        // close; a field is set to null only when its close succeeded.
        if (mOs != null) {
            try {
                mOs.close();
                mOs = null;
            } catch (Exception exp) {
                LogHelper.LOGW(TAG, "Exception" + exp);
            }
        }
        if (mIs != null) {
            try {
                mIs.close();
                mIs = null;
            } catch (Exception exp) {
                LogHelper.LOGW(TAG, "Exception" + exp);
            }
        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (Exception exp) {
                LogHelper.LOGW(TAG, "Exception" + exp);
            }
        }
    }
}
