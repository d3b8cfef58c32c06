/*
 * A process-wide logger that writes info messages and exceptions, with their stack traces, to
 * Android's log under one tag.
 */
package log;

import android.util.Log;

/**
 * Stand-in for the crash-report service: a plain local logger that writes to android.util.Log.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void logException(Exception e) {
        // Passing the exception as well prints its stack trace, not only its text.
        Log.e(TAG, e.toString(), e);
    }
}
