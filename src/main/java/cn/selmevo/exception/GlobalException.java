package cn.selmevo.exception;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception, then hands it to the handler that was installed before, so the
 * process still ends the usual way.
 */
public class GlobalException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "GlobalException";

    private static final GlobalException INSTANCE = new GlobalException();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private GlobalException() {

    }

    public static GlobalException getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
