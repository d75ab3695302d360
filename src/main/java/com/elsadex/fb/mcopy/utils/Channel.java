package com.elsadex.fb.mcopy.utils;

import java.util.LinkedList;
import java.util.concurrent.TimeoutException;

/**
 * Unbounded FIFO of requests shared by producers and one worker. The worker peeks at the first
 * request, runs it, and only then removes it, so waitUntilQueueEmpty returns once the work is done.
 */
public class Channel<T> {

    private final LinkedList<T> mQueue = new LinkedList<T>();

    /**
     * Adds a request at the end and wakes the waiting threads.
     */
    public synchronized void putRequest(T request) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        mQueue.addLast(request);
        notifyAll();
    }

    /**
     * Returns the first request without removing it, blocking while the queue is empty.
     */
    public synchronized T getFirstRequest() throws InterruptedException {
        while (mQueue.isEmpty()) {
            wait();
        }
        return mQueue.getFirst();
    }

    /**
     * Removes the given request (compared with equals) and wakes the waiting threads.
     */
    public synchronized void removeRequest(T request) {
        mQueue.remove(request);
        notifyAll();
    }

    /**
     * Blocks until the queue is empty. A timeout of 0 or less waits without limit.
     *
     * @throws TimeoutException when the queue is still not empty after timeoutInMsec
     */
    public synchronized void waitUntilQueueEmpty(int timeoutInMsec)
            throws InterruptedException, TimeoutException {
        if (timeoutInMsec <= 0) {
            while (!mQueue.isEmpty()) {
                wait();
            }
            return;
        }
        final long deadline = System.currentTimeMillis() + timeoutInMsec;
        while (!mQueue.isEmpty()) {
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0) {
                throw new TimeoutException("Queue is not empty after " + timeoutInMsec + " ms.");
            }
            wait(remaining);
        }
    }
}
