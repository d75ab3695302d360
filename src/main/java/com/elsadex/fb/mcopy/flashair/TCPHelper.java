package com.elsadex.fb.mcopy.flashair;

import com.elsadex.fb.mcopy.app.DFEProcessResultsType;
import com.elsadex.fb.mcopy.exception.IOTimeoutException;
import com.elsadex.fb.mcopy.utils.BinUtil;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.filetransfer.TimeoutableSocketConnectionOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Access to the shared memory of the SD card over TCP (port 50001 by default). One request and one
 * reply per connection. All integers in the headers are 4 bytes, little-endian.
 *
 * <pre>
 * request:  magic "FASM" | command (1 read, 2 write) | length | address | payload (write only)
 * reply:    magic "FASM" | command (echoed)           | length | status  | payload (read only)
 * </pre>
 *
 * The request length is the number of bytes to read, or the number of payload bytes that follow
 * for a write; the reply length is the number of payload bytes that follow its header. Status 1
 * means done, anything else means refused (e.g. outside the memory). A write is answered by the
 * 16-byte header alone (FlashAirUtils' WRITE_DATE_SIZE); a read of n bytes by the header and n
 * bytes. The header's hex text thus puts the reply length at characters 16-24 and the status at
 * 24-32, which is where FlashAirUtils looks for them.
 */
public class TCPHelper {

    private static final String TAG = LogHelper.makeLogTag("TCPHelper");

    /** Size of every header, request or reply. */
    public static final int HEADER_SIZE = 16;
    /** "FASM" */
    public static final String MAGIC = "4641534D";
    public static final int COMMAND_READ = 1;
    public static final int COMMAND_WRITE = 2;
    public static final int STATUS_OK = 1;

    /** A reply announcing more than this is taken as garbage rather than allocated. */
    private static final int MAX_REPLY_PAYLOAD = 64 * 1024;
    private static final long RETRY_PAUSE_MS = 300;

    /**
     * Header of a write at address 0, as hex text; the hex of the bytes to write follows it. The
     * length field is filled in by {@link #accessToTCP}.
     */
    public static String createWriteCommand() {
        return header(COMMAND_WRITE, 0, 0);
    }

    /**
     * Header of a read at address 0, as hex text; {@link #accessToTCP} puts its dataSize into the
     * length field.
     */
    public static String createReadCommand() {
        return header(COMMAND_READ, 0, 0);
    }

    private static String header(final int command, final int length, final int address) {
        return MAGIC + toLittleEndianHex(command) + toLittleEndianHex(length) + toLittleEndianHex(address);
    }

    /** Four bytes little-endian as 8 hex digits: 16 gives "10000000". */
    static String toLittleEndianHex(final int value) {
        return reverseHexByteOrder(String.format(Locale.ENGLISH, "%08X", value));
    }

    /**
     * Reverses the order of the bytes (pairs of hex digits) of a hex string, turning the
     * little-endian fields of a header into the usual most-significant-first order and back:
     * "10000000" gives "00000010". An odd last digit is dropped.
     */
    public static String reverseHexByteOrder(final String hex) {
        if (hex == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(hex.length());
        for (int i = hex.length() / 2 - 1; i >= 0; i--) {
            sb.append(hex, i * 2, i * 2 + 2);
        }
        return sb.toString();
    }

    /**
     * Sends one request (header hex from createReadCommand/createWriteCommand, followed for a
     * write by the hex of the data) and returns the whole reply, header included.
     *
     * @param request    the request as hex text
     * @param host       host of the card
     * @param port       its shared-memory port
     * @param dataSize   for a read, the number of bytes asked for; for a write, the size of the
     *                   expected reply (the header), only logged
     * @param retryCount attempts made before giving up (at least one); a failed attempt of any
     *                   kind but an unknown host is tried again, reads and writes of the memory
     *                   being repeatable
     * @param timeout    milliseconds for connecting, for sending and for each read of the reply
     * @return TCP_STATUS_SUCCESS with the reply bytes when a complete reply came back, whatever
     * its status; otherwise the error of the last attempt with a null response
     */
    public static TCPConnectResponce accessToTCP(final String request, final String host, final int port,
            final int dataSize, final int retryCount, final int timeout) {
        final byte[] frame = toFrame(request, dataSize);
        if (frame == null) {
            LogHelper.LOGE(TAG, "invalid request");
            return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_UNKNOWN, null);
        }
        LogHelper.LOGD(TAG, "request " + frame.length + " bytes, dataSize=" + dataSize);

        DFEProcessResultsType lastError = DFEProcessResultsType.TCP_ERROR_UNKNOWN;
        final int attempts = Math.max(1, retryCount);
        for (int attempt = 1; attempt <= attempts; attempt++) {
            final TCPConnectResponce result = exchange(frame, host, port, timeout);
            if (result.type == DFEProcessResultsType.TCP_STATUS_SUCCESS
                    || result.type == DFEProcessResultsType.TCP_ERROR_UNKNOWN_HOST) {
                return result;
            }
            lastError = result.type;
            LogHelper.LOGW(TAG, "attempt " + attempt + "/" + attempts + " failed: " + lastError);
            if (attempt < attempts) {
                try {
                    Thread.sleep(RETRY_PAUSE_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return new TCPConnectResponce(lastError, null);
    }

    /**
     * Decodes the hex request and fills in the length field of its header. Null for text that is
     * not a whole header of ours followed by whole bytes.
     */
    private static byte[] toFrame(final String request, final int dataSize) {
        if (request == null || request.length() % 2 != 0 || request.length() < HEADER_SIZE * 2
                || !request.regionMatches(true, 0, MAGIC, 0, MAGIC.length())) {
            return null;
        }
        final byte[] frame;
        try {
            frame = BinUtil.hex2Byte(request);
        } catch (NumberFormatException e) {
            return null;
        }
        final int command = readLittleEndian(frame, 4);
        final int length;
        if (command == COMMAND_WRITE) {
            length = frame.length - HEADER_SIZE;
        } else if (command == COMMAND_READ && frame.length == HEADER_SIZE && dataSize >= 0) {
            length = dataSize;
        } else {
            return null;
        }
        writeLittleEndian(frame, 8, length);
        return frame;
    }

    private static TCPConnectResponce exchange(final byte[] frame, final String host, final int port, final int timeout) {
        final InetSocketAddress address = new InetSocketAddress(host, port);
        if (address.isUnresolved()) {
            return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_UNKNOWN_HOST, null);
        }
        try (Socket socket = new Socket()) {
            try {
                socket.connect(address, timeout);
                socket.setSoTimeout(timeout);
                socket.setTcpNoDelay(true);
            } catch (UnknownHostException e) {
                return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_UNKNOWN_HOST, null);
            } catch (IOException e) {
                LogHelper.LOGW(TAG, "connect " + host + ":" + port, e);
                return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_OPEN_SOCKET, null);
            }

            // A plain socket write has no timeout of its own: this stream closes the socket when a
            // write stalls. Closing the stream at the end closes the socket too.
            try (OutputStream out = new TimeoutableSocketConnectionOutputStream(socket, socket.getOutputStream(), timeout)) {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOTimeoutException e) {
                    LogHelper.LOGW(TAG, "send", e);
                    return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_WRITE_TIMEOUT, null);
                } catch (IOException e) {
                    LogHelper.LOGW(TAG, "send", e);
                    return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_UNKNOWN, null);
                }

                final InputStream in = socket.getInputStream();
                final byte[] header = new byte[HEADER_SIZE];
                readFully(in, header, 0, HEADER_SIZE);
                final int length = readLittleEndian(header, 8);
                if (length < 0 || length > MAX_REPLY_PAYLOAD) {
                    LogHelper.LOGW(TAG, "reply length out of range: " + length);
                    return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_NOT_RES, null);
                }
                final byte[] reply = new byte[HEADER_SIZE + length];
                System.arraycopy(header, 0, reply, 0, HEADER_SIZE);
                readFully(in, reply, HEADER_SIZE, length);
                LogHelper.LOGD(TAG, "reply " + reply.length + " bytes, status " + readLittleEndian(header, 12));
                return new TCPConnectResponce(DFEProcessResultsType.TCP_STATUS_SUCCESS, reply);
            }
        } catch (SocketTimeoutException e) {
            LogHelper.LOGW(TAG, "read", e);
            return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_READ_TIMEOUT, null);
        } catch (EOFException e) {
            LogHelper.LOGW(TAG, "reply cut short", e);
            return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_NOT_RES, null);
        } catch (IOException e) {
            LogHelper.LOGW(TAG, "read", e);
            return new TCPConnectResponce(DFEProcessResultsType.TCP_ERROR_UNKNOWN, null);
        }
    }

    private static void readFully(final InputStream in, final byte[] buffer, final int offset, final int length)
            throws IOException {
        int done = 0;
        while (done < length) {
            final int n = in.read(buffer, offset + done, length - done);
            if (n < 0) {
                throw new EOFException(done + " of " + length + " bytes");
            }
            done += n;
        }
    }

    static int readLittleEndian(final byte[] b, final int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
    }

    static void writeLittleEndian(final byte[] b, final int offset, final int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >>> 8);
        b[offset + 2] = (byte) (value >>> 16);
        b[offset + 3] = (byte) (value >>> 24);
    }

    /**
     * Outcome of one access: type TCP_STATUS_SUCCESS with the whole reply (header and payload),
     * or an error type with a null reply.
     */
    public static class TCPConnectResponce {
        public final DFEProcessResultsType type;
        public final byte[] responce;

        public TCPConnectResponce(final DFEProcessResultsType type, final byte[] responce) {
            this.type = type;
            this.responce = responce;
        }
    }
}
