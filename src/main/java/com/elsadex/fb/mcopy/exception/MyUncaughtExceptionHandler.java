/*
 * An uncaught-exception handler that tells an optional listener once, drops its references, then
 * passes the thread and throwable to the handler that was the default when this class was first
 * initialized. Because the static field is filled at class initialization, installing an instance
 * as the default captures the handler that was in place before it, not itself.
 */
package com.elsadex.fb.mcopy.exception;

import android.content.Context;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGE;
import static com.elsadex.fb.mcopy.utils.LogHelper.makeLogTag;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = makeLogTag("MyUncaughtExceptionHandler");
    private static final Thread.UncaughtExceptionHandler sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private Context mContext = null;
    private UncaughtExceptionListener mListener = null;

    public MyUncaughtExceptionHandler(final Context context, final UncaughtExceptionListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {

        LOGE(TAG, "uncaughtException thread ID=>" + thread.getId());

        // Clearing the listener after the call means it fires at most once, even if this handler
        // runs again.
        if (mListener != null) {
            mListener.onUncaughtException();
            mListener = null;
        }

        mContext = null;
        //デフォルトの例外ハンドラを呼び出して終了させる
        sDefaultHandler.uncaughtException(thread, throwable);
    }

    public interface UncaughtExceptionListener {
        void onUncaughtException();
    }

}
