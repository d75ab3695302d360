/*
 * Checks that TimeoutableSocketConnectionOutputStream delivers bytes to a loopback peer that reads
 * them. It also checks that a write to a peer that has stopped reading fails with
 * IOTimeoutException in well under ten seconds and leaves the socket closed.
 */
package com.elsadex.fb.mcopy.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elsadex.fb.mcopy.exception.IOTimeoutException;
import com.elsadex.fb.mcopy.utils.filetransfer.TimeoutableSocketConnectionOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Socket writes run through TimeoutableExecutor and its Channel. */
@RunWith(RobolectricTestRunner.class)
public class TimeoutableWriteTest {

    @Test
    public void writeReachesAReadingPeerAndTimesOutOnAStalledOne() throws Exception {
        // All three sockets share one try block, so they close together at the end, whichever
        // assertion fails.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            TimeoutableSocketConnectionOutputStream out =
                    new TimeoutableSocketConnectionOutputStream(socket, socket.getOutputStream(), 1000);
            byte[] small = "hello machine".getBytes("UTF-8");
            out.write(small);
            out.flush();
            InputStream in = peer.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // Loops until all 13 bytes of "hello machine" have arrived, since one read may return
            // fewer.
            while (got.size() < small.length) {
                got.write(in.read());
            }
            assertArrayEquals(small, got.toByteArray());

            // The peer stops reading: the socket's buffers fill and the write must give up.
            long start = System.currentTimeMillis();
            try {
                // 64 MiB is far more than the loopback socket buffers hold, so with the peer idle
                // the write blocks until the timeout ends it.
                out.write(new byte[64 * 1024 * 1024]);
                fail("a write to a peer that doesn't read must time out");
            } catch (IOTimeoutException expected) {
                assertTrue(System.currentTimeMillis() - start < 10_000);
                assertTrue(socket.isClosed());
            }
        }
    }
}
