/*
 * Wrappers over android.util.Log: d writes at debug level, log at info level.
 */
package util;

import android.util.Log;

/**
 * Logs to Logcat.
 */
public class LogUtil {
    public static final boolean DEBUG = true;
    /**
     * A mutable copy of DEBUG; neither method here checks either flag.
     */
    public static boolean isDebug = DEBUG;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
