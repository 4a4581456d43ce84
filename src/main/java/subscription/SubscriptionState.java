/*
 * Stores the subscribed flag in the private "subscription" preferences of the context from
 * EZCallApplication.getAppContext(), so callers pass no Context. markSubscribed sets it true
 * before running its callback, and markUnsubscribed sets it false.
 */
package subscription;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisazo.block.main.EZCallApplication;

/**
 * Stores whether the ad-free subscription is active.
 */
public class SubscriptionState {
    private static final String PREFS = "subscription";
    private static final String KEY_SUBSCRIBED = "subscribed";

    /** Stores the subscribed state, then runs onSubscribed. */
    public static void markSubscribed(Runnable onSubscribed) {
        // apply() updates the in-memory value at once and saves to disk later, so code in
        // onSubscribed already reads true.
        prefs().edit().putBoolean(KEY_SUBSCRIBED, true).apply();
        onSubscribed.run();
    }

    public static void markUnsubscribed() {
        prefs().edit().putBoolean(KEY_SUBSCRIBED, false).apply();
    }

    private static SharedPreferences prefs() {
        return EZCallApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
