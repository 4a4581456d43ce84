package broadcast;

import android.content.Context;
import android.content.Intent;

import s0.a_2;

/**
 * Sends in-app broadcasts through the app's local broadcast manager.
 */
public class LocalBroadcaster {
    private final a_2 manager;

    private LocalBroadcaster(a_2 manager) {
        this.manager = manager;
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(a_2.b(context));
    }

    public void sendBroadcast(Intent intent) {
        manager.d(intent);
    }
}
