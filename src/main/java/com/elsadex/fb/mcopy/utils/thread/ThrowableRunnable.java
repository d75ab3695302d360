/*
 * A task body that may throw checked exceptions; ThrowableThread workers run it.
 */
package com.elsadex.fb.mcopy.utils.thread;

public interface ThrowableRunnable {
	void run() throws Exception;
}
