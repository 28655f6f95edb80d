/*
 * Thin wrappers over android.util.Log that write messages under one tag at debug, info, warning or
 * error level.
 */
package ru.zenrenix.www.utils;

import android.util.Log;

// Application log (logcat, tag TMDriver)
public class Logger {
    private static final String TAG = "TMDriver";

    public static void debug(String message) {
        // String.valueOf writes a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(Throwable e) {
        // Passing the throwable as the third argument makes logcat print its stack trace after the
        // message.
        Log.e(TAG, String.valueOf(e), e);
    }
}
