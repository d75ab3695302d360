/*
 * Runs each write and flush of a DataOutputStream through a TimeoutableExecutor built with a
 * millisecond timeout, so a stalled underlying stream can be abandoned. On timeout, the subclass's
 * timeoutAction releases the underlying connection and joinExecute is called. The caller then gets
 * an IOTimeoutException wrapping the TimeoutException. close stops the executor after the normal
 * close.
 */
package com.elsadex.fb.mcopy.utils.filetransfer;

import com.elsadex.fb.mcopy.exception.IOTimeoutException;
import com.elsadex.fb.mcopy.utils.thread.ThrowableRunnable;
import com.elsadex.fb.mcopy.utils.thread.TimeoutableExecutor;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeoutException;

/**
 * カスタムタイムアウト可能な出力ストリームです。
 */
abstract class TimeoutableOutputStream extends DataOutputStream {
    private final TimeoutableExecutor mExecutor;

    /**
     * Creates a new filter output stream to write data to the
     * specified underlying output stream.
     *
     * @param out     the underlying output stream, to be saved for later
     *                use.
     * @param timeout タイムアウトms
     */
    TimeoutableOutputStream(OutputStream out, int timeout) {
        super(out);
        mExecutor = new TimeoutableExecutor(timeout);
    }

    @SuppressWarnings("WeakerAccess")
    protected abstract void timeoutAction();

    /**
     * IOExceptions from the operation pass through unchanged; any other exception is wrapped in a
     * RuntimeException, which callers see as an unchecked failure.
     */
    private void doByTimeoutableExecutor(ThrowableRunnable runnable) throws IOException {
        try {
            mExecutor.execute(runnable);
        } catch (TimeoutException e) {
            // timeoutAction is called before joinExecute, so the subclass's connection is already
            // released when joinExecute runs.
            timeoutAction();
            mExecutor.joinExecute();
            throw new IOTimeoutException(e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Unexpected exception has occured.", e);
        }
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        doByTimeoutableExecutor(new ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                out.write(b, off, len);
            }
        });
    }

    @Override
    public void write(final byte[] b) throws IOException {
        doByTimeoutableExecutor(new ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                out.write(b);
            }
        });
    }

    @Override
    public void write(final int b) throws IOException {
        doByTimeoutableExecutor(new ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                out.write(b);
            }
        });
    }

    @Override
    public void flush() throws IOException {
        doByTimeoutableExecutor(new ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                out.flush();
            }
        });
    }

    @Override
    public void close() throws IOException {
        try {
            // super.close flushes through the overridden flush, so the final flush is also
            // timeout-bounded before the underlying stream is closed.
            super.close();
            mExecutor.shutdownRequest();
            mExecutor.join();
        } finally {
            // Repeated in finally so the executor is still told to stop when super.close or join
            // throws.
            mExecutor.shutdownRequest();
        }
    }
}
