package utils;

import util.EventLogger;

/**
 * The block tab's name for util.EventLogger.
 */
public class Analytics {
    public static EventLogger getInstance() {
        return EventLogger.getInstance();
    }
}
