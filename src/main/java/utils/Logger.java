package utils;

import util.LogUtil;

/**
 * The block tab's name for util.LogUtil.
 */
public class Logger {
    public static boolean debug = LogUtil.DEBUG;

    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
