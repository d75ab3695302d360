/*
 * Thread that runs a ThrowableRunnable, or an overriding runThrowable. Any Exception it throws is
 * stored instead of ending the thread uncaught, so another thread can read it afterwards.
 */
package com.elsadex.fb.mcopy.utils.thread;

class ThrowableThread extends Thread {

	private ThrowableRunnable mRun = null;
	private volatile Exception mException = null;

	ThrowableThread() {
		;
	}

	private ThrowableThread(ThrowableRunnable run) {
		mRun = run;
	}

	ThrowableThread(ThrowableRunnable run, String threadName) {
		this(run);
		this.setName(threadName);
	}

	void runThrowable() throws Exception {
		if (mRun != null) {
			mRun.run();
		}
	}

	@Override
	public final void run() {
		try {
			runThrowable();
		} catch (Exception e) {
			setExceptionInThread(e);
		}
	}

	public synchronized Exception getExceptionInThread() {
		return mException;
	}

	synchronized void setExceptionInThread(Exception exception) {
		mException = exception;
	}
}
