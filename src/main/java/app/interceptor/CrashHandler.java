/*
 * Logs every uncaught exception with its thread name, then passes it on to the default handler
 * that was in place earlier.
 */
package app.interceptor;

import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash with its thread, then hands it to the
 * handler found at install, if there was one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        // Read at construction, so build this object before installing it; built afterwards,
        // previous would be this object itself and the call would recurse.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "线程 " + thread.getName() + " 未捕获的异常", throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
