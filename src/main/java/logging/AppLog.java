/*
 * Every alias forwards to a core method. debug, d, logDebug and log write at debug level, and info
 * and its aliases write at info level. event, logClick and logLifecycle add a prefix and then call
 * info. String.valueOf makes a null message the text "null" instead of handing null to Log.
 */
package logging;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag, at the level its name gives.
 */
public final class AppLog {

    private static final String TAG = "Powerball";

    /**
     * Private, so the class is used only through its static methods.
     */
    private AppLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        debug(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void trace(String message) {
        // Verbose is the lowest level, below debug; logcat views filtered at debug or above hide
        // these.
        Log.v(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        info(message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void event(String message) {
        // Because the prefix is joined here, a null message reads "event: null".
        info("event: " + message);
    }

    public static void logClick(String message) {
        info("click: " + message);
    }

    public static void logLifecycle(String message) {
        info("lifecycle: " + message);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        warn(message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        error(message);
    }

    public static void logError(String message) {
        error(message);
    }
}
