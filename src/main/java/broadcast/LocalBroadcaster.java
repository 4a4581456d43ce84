/*
 * Thin wrapper over LocalBroadcastManager. getInstance builds a new wrapper on each call around
 * the manager for the given context, and sendBroadcast hands intents straight to that manager.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends in-app broadcasts through the app's local broadcast manager.
 */
public class LocalBroadcaster {
    private final LocalBroadcastManager manager;

    private LocalBroadcaster(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(LocalBroadcastManager.getInstance(context));
    }

    public void sendBroadcast(Intent intent) {
        manager.sendBroadcast(intent);
    }
}
