package util;

/**
 * Records analytics events in Logcat under the tag "event".
 */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        LogUtil.log("event", event);
    }
}
