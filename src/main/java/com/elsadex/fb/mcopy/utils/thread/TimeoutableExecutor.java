/*
 * Runs tasks one at a time on a single lazily started worker thread. The caller blocks until the
 * channel is empty or the timeout passes, then has the task's exception rethrown to it. Caller and
 * worker share only the channel and the worker's stored exception. shutdownRequest and join end
 * the worker, and both assume execute has already started it.
 */
package com.elsadex.fb.mcopy.utils.thread;

import com.elsadex.fb.mcopy.utils.Channel;

import java.util.concurrent.TimeoutException;

public class TimeoutableExecutor {

	private static final String THREAD_NAME = "TimeoutWatchThread";

	private int mTimeoutInMsec = 0;
	private ExecuteWorker mThread = null;
	private final Channel<ThrowableRunnable> mChannel;

	public TimeoutableExecutor(int timeout) {
		mChannel = new Channel<ThrowableRunnable>();
		mTimeoutInMsec = timeout;
	}

	public void execute(ThrowableRunnable runnable) throws Exception {
		if (mThread == null) {
			mThread = createThread();
			mThread.start();
		}
		try {
			mChannel.putRequest(runnable);
		} catch (InterruptedException ie) {
			throw new IllegalStateException("Unexpected state.", ie);
		}
		try {
			// Waits in milliseconds. A TimeoutException from the channel reaches the caller while
			// the task itself keeps running on the worker.
			mChannel.waitUntilQueueEmpty(mTimeoutInMsec);
		} catch (InterruptedException e) {
			throw new RuntimeException("Unexpected behavior.", e);
		}

		Exception exception = getExceptionInThread();
		if (exception != null) {
			throw exception;
		}
	}

	private Exception getExceptionInThread() {
		return mThread.getExceptionInThread();
	}

	public void joinExecute() {
		try {
			mChannel.waitUntilQueueEmpty(mTimeoutInMsec);
		} catch (InterruptedException e) {
			throw new RuntimeException("Unexpected behavior.", e);
		} catch (TimeoutException e) {
			throw new RuntimeException("Unexpected behavior.", e);
		}
	}

	public void join() {
		try {
			mThread.join();
		} catch (InterruptedException e) {
			throw new RuntimeException("Unexpected behavior.", e);
		}
	}

	public void shutdownRequest() {
		mThread.shutdownRequest();
	}

	private ExecuteWorker createThread() {
		return new ExecuteWorker(mChannel, THREAD_NAME);
	}

	static class ExecuteWorker extends ThrowableThread {

		final Channel<ThrowableRunnable> mChannel;
		boolean mIsCanceled = false;

		public ExecuteWorker(Channel<ThrowableRunnable> channel, String name) {
			this.setName(name);
			mChannel = channel;
		}

		public synchronized void shutdownRequest() {
			// The flag stops the loop before the next take, and the interrupt breaks out of a take
			// that throws InterruptedException.
			mIsCanceled = true;
			this.interrupt();
		}

		@Override
		public void runThrowable() throws Exception {
			while (true) {
				if (this.mIsCanceled) {
					break;
				}

				ThrowableRunnable run = null;
				try {
					run = mChannel.getFirstRequest();

					// Cleared first so the caller sees only the latest task's exception.
					this.setExceptionInThread(null);
					run.run();

				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					setExceptionInThread(e);
				} finally {
					if (run != null) {
						// Removed only after the task finishes, so the request stays queued for
						// the whole run that the caller waits on.
						mChannel.removeRequest(run);
					}
				}
			}
		}
	}
}
